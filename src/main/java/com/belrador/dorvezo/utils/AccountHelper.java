package com.belrador.dorvezo.utils;

import android.content.Context;

import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.api.AccountAPI;
import com.belrador.dorvezo.common.MyApplication;
import com.belrador.dorvezo.entity.DorvezoRequestParams;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.my.modules.message.MyMessageUtil;
import com.belrador.dorvezo.my.modules.ugc.post.base.MyUGCUtil;
import com.belrador.dorvezo.my.utils.MyNotificationUtil;
import com.belrador.dorvezo.push.PushUtil;
import com.belrador.dorvezo.utils.analytics.AnalyticsUtil;

import rx.Subscriber;

/**
 * Logout clears the stored user only as the final step, so every earlier cleanup call still runs
 * while the user is logged in.
 */
public class AccountHelper {

    /**
     * 退出登录 清数据
     */
    public static void Logout(Context context) {
        MyApplication.logoutUDesk();
        MyMessageUtil.Companion.clearUdeskMessage2();
        MyNotificationUtil.Companion.getInstance().unregisterAll();
        PushUtil.removeUserIDAlias();
        AnalyticsUtil.onLogout();
        Utils.sendBroadcast(context, "BROAD_ACTION_LOGOUT");
        MyUGCUtil.Companion.
                deleteDraft();
        MyUserManager.Companion.
                clearUser();
    }


    /**
     * 当前登录用户
     */
    public static boolean isCurrentUser(Context mContext, String userId) {
        // A null or empty id never counts as the current user, even when no one is logged in.
        if (Utils.isEmpty(userId)) {
            return false;
        }
        if (userId.equals(MyUserManager.Companion.
                getUserID())) {
            return true;
        }
        return false;
    }


    /**
     * 发送注册验证码
     */
    public static void SendConfirmCode(final Context context, String phoneNum) {
        // addSign receives the filled params, so any new parameter must be put before it. Failures
        // only show a toast and the callback ignores the reply body.
        final DorvezoRequestParams params = new DorvezoRequestParams();
        params.put("phoneNum", phoneNum);
        SecurityUtil.addSign(params, "sendConfirmSMS40");
        AccountAPI.getInstance().sendConfirmSMS(params.toMap(), new Subscriber<String>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Uses the application context, so the toast does not depend on the caller's
                // context.
                MyUtils.showToast(DorvezoApp.getInstance(), "发送短信认证码失败！");
            }

            @Override
            public void onNext(String s) {
                D.toast("获取验证码成功！");
            }
        });
    }

    /**
     * 找回密码--发送验证码
     */
    public static void SendNewPasswordSMS(final Context context, String phoneNum) {
        final DorvezoRequestParams params = new DorvezoRequestParams();
        params.put("phoneNum", phoneNum);
        SecurityUtil.addSign(params, "sendNewPasswordSMS40");
        AccountAPI.getInstance().sendNewPasswordSMS(params.toMap(), new Subscriber<String>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                MyUtils.showToast(context, "获取验证码失败！");
            }

            @Override
            public void onNext(String s) {
                D.toast("获取验证码成功！");
            }
        });
    }



}
