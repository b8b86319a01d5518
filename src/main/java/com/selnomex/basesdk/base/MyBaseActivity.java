/*
 * Gives activities a common base. On creation it stores the instance and applies the status-bar
 * setup. It offers a typed view lookup. It forwards every permission result to MyPermissionUtil,
 * so callbacks requested through that utility only arrive for activities extending this class.
 */
package com.selnomex.basesdk.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selnomex.basesdk.base.util.MyPermissionUtil;
import com.selnomex.basesdk.base.util.MyStatusBarUtil;

/**
 * 此类为内部功能改造
 * 带功能的
 */

public class MyBaseActivity extends FragmentActivity {
    protected Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept as a field so subclasses and their inner listeners can reach the activity without
        // qualifying this.
        mActivity = this;
        //全屏沉靛颜色
        //颜色
        MyStatusBarUtil.fullScreen(this);
        MyStatusBarUtil.setStatusBarTextColor(MyBaseActivity.this, true);
    }


    /**
     * T is inferred from the assignment target, so callers need no cast; a wrong target type fails
     * only when the view is used.
     */
    protected <T extends View> T myFindViewById(int id) {
        //根据ID返回对应的控件
        T view = findViewById(id);
        return view;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding, MyPermissionUtil listeners would never be told the outcome.
        MyPermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
