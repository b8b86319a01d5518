/*
 * Base for screens that need a signed-in user. Each onResume sends a logged-out user to the login
 * screen for a result, and a logged-in user triggers doUniqueActionAfterLogin at most once per
 * activity instance. The login result, request 23, finishes the screen if the user is still logged
 * out.
 */
package com.belrador.dorvezo.view;

import android.content.Intent;
import android.os.Bundle;

import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.Utils;

/**
 * 需要登录才能继续的页面统一父类
 *
 */

public abstract class BaseNeedLoginActivity extends BaseActivity {

    /**
     * This guard is shared by onResume and onActivityResult. onActivityResult runs before onResume
     * on return from login, so both can see a logged-in user, but only the first one runs the
     * action.
     */
    boolean mHasDoLoginAction = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHasDoLoginAction = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!MyUserManager.Companion.isLogin()) {
            //没登录跳到登录页面
            Utils.go.gotoLoginActivityForResult(this, null);
        } else if (!mHasDoLoginAction) {
            //已经登录，并没有做过登录后的状态之后的事情，那么本次跳过去
            mHasDoLoginAction = true;
            doUniqueActionAfterLogin();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 23: 登录页面返回
        if (requestCode == 23) {
            // The screen finishes with the exit animation, so the next onResume does not send the
            // user straight back to login.
            if (!MyUserManager.Companion.isLogin()) {
                finish();
                MyUtils.animExit(this);
            } else {
                if(!mHasDoLoginAction) {
                    mHasDoLoginAction = true;
                    doUniqueActionAfterLogin();
                }
            }
        }
    }

    protected abstract void doUniqueActionAfterLogin();
}
