/*
 * Ends the signed-in session. logout closes the Udesk customer-service session on the UI thread
 * and removes the push alias. It then deletes UGC drafts, clears the stored user and token, resets
 * the system message count and sends my_notification_login_out. logout2 does all of that, then
 * goes back home, opens the login screen and shows an expiry toast.
 */
package com.belrador.dorvezo.my.base.extentions

import android.content.Context
import com.selnomex.basesdk.base.util.MyAppUtils
import com.belrador.dorvezo.DorvezoApp
import com.belrador.dorvezo.common.MyApplication
import com.belrador.dorvezo.my.base.common.MyUserManager
import com.belrador.dorvezo.my.base.utils.MyLoginUtil
import com.belrador.dorvezo.my.modules.message.MyMessageUtil
import com.belrador.dorvezo.my.modules.ugc.post.base.MyUGCUtil
import com.belrador.dorvezo.my.utils.MyAppUtil
import com.belrador.dorvezo.my.utils.MyNavigationUtil
import com.belrador.dorvezo.my.utils.MyNotificationUtil
import com.belrador.dorvezo.push.PushUtil
import com.belrador.dorvezo.utils.Utils

fun MyAppUtil.Companion.removeToken() {
    // commit writes synchronously, so the token is already gone when the logout notification is
    // sent.
    getMySharePreferences().edit().remove("user_token").commit()
}

fun MyAppUtil.Companion.deleteUser() {
    MyUserManager.clearUser()
}

fun MyAppUtil.Companion.logout() {
    // 关闭优达客服
    DorvezoApp.getCurrentActivity().runOnUiThread {
        // 清除客服信息
        MyApplication.logoutUDesk()
        MyMessageUtil.clearUdeskMessage2()
    }

    PushUtil.removeUserIDAlias()

    // 删除草稿
    MyUGCUtil.deleteDraft()

    deleteUser()
    removeToken()

    MyApplication.sharedInstance().sysMessageCount = 0

    MyNotificationUtil.instance.call("my_notification_login_out")
}

fun MyAppUtil.Companion.logout2() {
    logout()

    MyNavigationUtil.backHome()
    MyLoginUtil.instance.isLogining = true
    Utils.go.gotoLoginActivity(DorvezoApp.getCurrentActivity() as Context,null)
    MyAppUtils.showToast("登录信息过期，请重新登录~")
}
