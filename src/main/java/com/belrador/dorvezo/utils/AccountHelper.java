/*
 * Manages the signed-in account on the client: it tears down session-bound services on logout,
 * sends signed SMS code requests, and keeps two copies of the user record in step. Saving writes a
 * UserAccountInfo as JSON into the Configs.USERINFO preferences. When its user ID is non-zero, it
 * also mirrors ID, phone, nickname and avatar into MyUserManager, which HasLogin, getCurrentUserID
 * and isCurrentUser read. Reading merges the two copies, letting MyUserManager's user win when the
 * stored record is absent or carries another user ID.
 */
package com.belrador.dorvezo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.api.AccountAPI;
import com.belrador.dorvezo.common.MyApplication;
import com.belrador.dorvezo.entity.DorvezoRequestParams;
import com.belrador.dorvezo.entity.LoginResultEntity;
import com.belrador.dorvezo.entity.UserAccountInfo;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.my.modules.message.MyMessageUtil;
import com.belrador.dorvezo.my.modules.ugc.model.MyUserModel;
import com.belrador.dorvezo.my.modules.ugc.post.base.MyUGCUtil;
import com.belrador.dorvezo.my.utils.MyNotificationUtil;
import com.belrador.dorvezo.push.PushUtil;
import com.belrador.dorvezo.utils.analytics.AnalyticsUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;

public class AccountHelper {

    /**
     * 退出登录 清数据
     */
    public static void Logout(Context context) {
        // Logout does not touch the Configs.USERINFO preferences, so once MyUserManager reports no
        // login, GetUserAccout still returns the stored record because there is no user to replace
        // it.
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
        // A null or empty ID is never the current user; otherwise the result is true only when it
        // equals MyUserManager's current ID.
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
        final DorvezoRequestParams params = new DorvezoRequestParams();
        params.put("phoneNum", phoneNum);
        // The sign is added after phoneNum is put, so the signing step sees the full parameter
        // map; the result reaches the user only as a toast, and nothing is reported back to the
        // caller.
        SecurityUtil.addSign(params, "sendConfirmSMS40");
        AccountAPI.getInstance().sendConfirmSMS(params.toMap(), new Subscriber<String>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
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
        // Same flow as SendConfirmCode under a different sign key and endpoint; this error toast
        // uses the caller's context rather than the application instance.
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

    /**
     * The context argument is ignored; login state comes from MyUserManager alone.
     */
    public static boolean HasLogin(Context context) {
        return MyUserManager.Companion.isLogin();
    }

    public static String getCurrentUserID(Context context) {
        return MyUserManager.Companion.getUserID();
    }

    /**
     * The legacy account record (JSON in the Configs.USERINFO preferences), or one made from the user
     * that MyUserManager holds when that record is missing or another user's; null when neither exists.
     */
    public static UserAccountInfo GetUserAccout(Context context) {
        String json = userInfoPreferences(context).getString(Configs.USERINFOEntity, null);
        UserAccountInfo info = json == null ? null : new Gson().fromJson(json, UserAccountInfo.class);
        // Only a logged-in user can replace the stored record; when logged out, the stored record,
        // or null, is returned unchanged.
        MyUserModel user = MyUserManager.Companion.isLogin() ? MyUserManager.Companion.getUser() : null;
        if (user != null && (info == null || info.UserID != user.getUserID())) {
            // The rebuilt record carries only ID, phone, nickname and avatar, so other fields from
            // the stored JSON, such as the DesPassword value, are not present in it.
            info = new UserAccountInfo();
            info.UserID = user.getUserID();
            info.Phone = user.getMobile();
            info.setNickName(user.getNickName());
            info.Avatar = user.getAvatarUrl();
        }
        return info;
    }

    public static void SaveUserAccountInfo(Context context, UserAccountInfo info) {
        // The JSON is written even when UserID is 0, but only a non-zero ID is mirrored into
        // MyUserManager; parseUserID yields 0 for missing or non-numeric IDs.
        userInfoPreferences(context).edit().putString(Configs.USERINFOEntity, new Gson().toJson(info)).apply();
        if (info.UserID != 0) {
            Map<String, Object> dic = new HashMap<>();
            dic.put("userID", info.UserID);
            dic.put("mobile", info.Phone == null ? "" : info.Phone);
            // Nickname falls back to UserName, then to an empty string; showPartner is read back
            // from MyUserManager so saving keeps its current value.
            dic.put("nickName", info.getNickName() == null ? (info.UserName == null ? "" : info.UserName) : info.getNickName());
            dic.put("avatarUrl", info.Avatar == null ? "" : info.Avatar);
            dic.put("showPartner", MyUserManager.Companion.showPartner());
            MyUserManager.Companion.saveUser(dic);
        }
    }

    public static void SaveUserAccountInfo(Context context, LoginResultEntity result, String desPassword) {
        // Access_Token is stored whole under accessToken, and only when it is present and holds an
        // access_token entry; otherwise saveUserToken is not called at all.
        if (result.Access_Token != null && result.Access_Token.containsKey("access_token")) {
            Map<String, Object> token = new HashMap<>();
            token.put("accessToken", result.Access_Token);
            MyUserManager.Companion.saveUserToken(token);
        }
        UserAccountInfo info = new UserAccountInfo();
        // Data carries the user ID as text, e.g. "10086" becomes 10086.
        info.UserID = parseUserID(result.Data);
        info.Phone = result.Mobile;
        info.Avatar = result.Avatar;
        info.UserPrivilegeNames = result.UserPrivilegeNames;
        info.setPersonalSignature(result.PersonalSignature);
        info.setPersonalSignatureMaxLength(result.PersonalSignatureMaxLength);
        info.setThemeCodeSN(result.ThemeCodeSN);
        info.setCustomerType(result.CustomerType);
        info.setCustomerTypeDescribe(result.CustomerTypeDescribe);
        info.setCustomerTypeInterests(result.CustomerTypeInterests);
        info.setCustomerTypeInterestsUrl(result.CustomerTypeInterestsUrl);
        info.setSaveMoneyDesc(result.SaveMoneyDesc);
        info.setHelloWord(result.HelloWord);
        info.setHelloTip(result.HelloTip);
        info.setFollowersCount(result.FollowersCount);
        info.setFollowingsCount(result.FollowingsCount);
        info.setDesPassword(desPassword);
        SaveUserAccountInfo(context, info);
    }

    public static void SaveUserAccountInfo(Context context, String phone, String userID, String desPassword) {
        UserAccountInfo info = new UserAccountInfo();
        info.UserID = parseUserID(userID);
        info.Phone = phone;
        info.setDesPassword(desPassword);
        SaveUserAccountInfo(context, info);
    }

    /**
     * Returns 0 for null or unparseable input: " 42 " trims to 42, while "abc" or a value beyond
     * the long range gives 0.
     */
    private static long parseUserID(String userID) {
        try {
            return userID == null ? 0 : Long.parseLong(userID.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The account JSON is kept in this private preferences file under the Configs.USERINFOEntity
     * key.
     */
    private static SharedPreferences userInfoPreferences(Context context) {
        return context.getSharedPreferences(Configs.USERINFO, Context.MODE_PRIVATE);
    }

}
