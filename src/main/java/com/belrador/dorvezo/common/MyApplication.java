/*
 * One eagerly created instance, reached through sharedInstance, holds mutable app-wide state. That
 * state covers the three server hosts, production by default and replaced at startup in debug
 * builds, plus badge counters, the home tab view and UGC parameters. Its methods check the
 * debuggable flag, route one-tap login to the SMS code screen and open the service-center H5 page.
 * handleSysMessage polls the system-message and follow-feed counts and posts notifications from
 * them.
 */
package com.belrador.dorvezo.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.belrador.dorvezo.entity.AppConfigEntity;
import com.belrador.dorvezo.my.base.AppConfig;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.my.base.define.Api;
import com.belrador.dorvezo.my.base.define.MyNotification;
import com.belrador.dorvezo.my.common.MyCommonRequestUtil;
import com.belrador.dorvezo.my.modules.login.MyInputPhoneVC;
import com.belrador.dorvezo.my.utils.MyNavigationUtil;
import com.belrador.dorvezo.my.utils.MyNotificationUtil;
import com.belrador.dorvezo.my.utils.MyRequestUtil;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.customview.ShangHomeTabView;
import com.selnomex.basesdk.base.util.MyAppUtils;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

/**
 * App-wide state: server hosts, badge counts, the home tab bar; one-tap login and support desk are stand-ins.
 */
public class MyApplication {

    private static final MyApplication instance = new MyApplication();

    public String serverHost = AppConfig.kServerHost_PRO;
    public String serverHost_UGC = AppConfig.kServerHost_UGC_PRO;
    public String serverHost_Web = AppConfig.kServerHost_Web_PRO;
    public int serverHostIndex = 2;

    public int sysMessageCount = 0;
    public HashMap<String, Integer> codeTime = new HashMap<>();
    public ShangHomeTabView tabView;
    public int currentTabSelectedIndex = 0;
    public HashMap<String, Object> ugcParams = new HashMap<>();

    private MyApplication() {
    }

    public static MyApplication sharedInstance() {
        return instance;
    }

    /**
     * Reads FLAG_DEBUGGABLE from the installed app's flags, so the result follows how the build
     * was made, not any runtime setting.
     */
    public boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** The operator one-tap sign-in SDK is not part of this build, so there is nothing to set up. */
    public void initMyAuth() {
    }

    public void gotoMyAuth(Context context) {
        MyAppUtils.showToast("本机号码一键登录暂不可用，请使用验证码登录");
        // After the toast, sign-in always continues on the phone-number input screen.
        MyInputPhoneVC.Companion.gotoVC(context, 0);
    }

    public static void gotoUDesk(Map<String, Object> params) {
        // Jumping is the default: null params, no isJumpServiceCenterH5 key or any value other
        // than Boolean.FALSE all count as true; an explicit false or a missing or empty
        // ServiceCenterH5Url shows the toast instead.
        boolean jumpServiceCenter = params == null || !Boolean.FALSE.equals(params.get("isJumpServiceCenterH5"));
        AppConfigEntity config = Utils.common.getAppConfigEntity();
        String url = config == null ? null : config.ServiceCenterH5Url;
        if (jumpServiceCenter && !TextUtils.isEmpty(url)) {
            MyNavigationUtil.Companion.gotoH5Page(url);
        } else {
            MyAppUtils.showToast("在线客服暂不可用，请稍后再试");
        }
    }

    /** The support desk is a stand-in with no session of its own. */
    public static void logoutUDesk() {
    }

    public static void handleSysMessage() {
        // Logged-out users trigger no requests and no notifications.
        if (!MyUserManager.Companion.isLogin()) {
            return;
        }
        MyCommonRequestUtil.Companion.getSysmsgCount(count -> {
            // Only a change notifies, so polls returning the same count stay silent; since the
            // field starts at 0, the first non-zero count after launch does notify.
            if (count != instance.sysMessageCount) {
                instance.sysMessageCount = count;
                MyNotificationUtil.Companion.getInstance().call("my_notification_system_new_message");
            }
            return Unit.INSTANCE;
        });
        // The count of new posts in the follow feed, for the community tab's badges.
        MyRequestUtil.Companion.get(Api.ugcFollowNewsCount, null, (code, data) -> {
            if (code == 0 && data != null) {
                // Parsing through Double accepts values such as "3.0", which is cut to 3 and
                // posted as the string "3"; any non-zero code or null data posts nothing.
                MyNotificationUtil.Companion.getInstance().call(MyNotification.ugcFollowListNewMessage, String.valueOf((int) Double.parseDouble(data.toString().trim())));
            }
            return Unit.INSTANCE;
        });
    }
}
