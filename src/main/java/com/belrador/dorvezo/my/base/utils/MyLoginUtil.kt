/*
 * Drives WeChat login. wxLogin sends an auth request and registers a one-shot handler for the
 * token notification. That handler posts the token to the third-party login endpoint. On success,
 * saveUser stores the token and fetches user info, then signals login and unwinds the activity
 * stack. A failure that asks for phone binding keeps the WeChat data in wxEntry and opens the
 * phone input screen.
 */
package com.belrador.dorvezo.my.base.utils

import android.content.Context
import com.selnomex.basesdk.base.util.MyAppUtils
import com.tencent.mm.sdk.modelmsg.SendAuth
import com.tencent.mm.sdk.openapi.WXAPIFactory
import com.belrador.dorvezo.DorvezoApp
import com.belrador.dorvezo.entity.BusCenter
import com.belrador.dorvezo.entity.WXLoginEntiry
import com.belrador.dorvezo.my.base.MyBaseActivity
import com.belrador.dorvezo.my.base.common.MyUserManager
import com.belrador.dorvezo.my.utils.MyNotificationUtil
import com.belrador.dorvezo.push.PushUtil
import com.belrador.dorvezo.utils.Utils
import com.belrador.dorvezo.view.HotelOTAPageActivity
import de.greenrobot.event.EventBus
import com.selnomex.basesdk.base.util.MyJsonUtil
import com.belrador.dorvezo.my.modules.login.MyInputPhoneVC
import com.belrador.dorvezo.my.utils.MyRequestUtil

///使用这种方式直接进入登录
class MyLoginUtil {

    companion object {
        val instance = MyLoginUtil()
    }

    var wxEntry: WXLoginEntiry = WXLoginEntiry()
    /**
     * Called once with true after a successful login, then cleared so it cannot fire again.
     */
    var loginBlock: ((Boolean) -> Unit)? = null
    var isLogining: Boolean = false ///是否正在登录


    ///保存用户信息
    fun saveUser(context: Context, map: Map<String, Any>) {
        MyUserManager.saveUserToken(map)
        MyUserManager.requestUserInfo {
            PushUtil.addUserIDAlias()
            MyNotificationUtil.instance.call("my_notification_login_success")
            EventBus.getDefault().post(BusCenter.LoginStateChangeEvent.newInstance(true))
            if (loginBlock != null) {
                loginBlock!!(true)
                loginBlock = null
            }
            // Walks the stack from the top and counts the activities above the nearest
            // HotelOTAPageActivity. For [Main, HotelOTA, Login, Phone], the reversed walk reaches
            // HotelOTA at index 2, so popToTop(2) finishes Login and Phone. If none is found, or
            // it is on top, destIndex stays 0 and everything but the bottom activity is finished.
            var index = 0

            var destIndex = 0
            for (act in MyNavigationManager.activityList.toMutableList().reversed()) {
                if (act is HotelOTAPageActivity) {
                    destIndex = index
                    break
                }
                index++
            }

            MyNavigationManager.popToTop(destIndex)
        }
    }


    ///微信登录
    fun wxLogin(context: MyBaseActivity) {
        (context.application as DorvezoApp).isWXPay = false
        val wxAPI =
            WXAPIFactory.createWXAPI(
                context,
                Utils.WXAPP_ID,
                true
            );
        // When WeChat is missing, a toast is shown, but the token handler below is still
        // registered.
        if (wxAPI.isWXAppInstalled) {
            val req =
                SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_login";
            wxAPI.registerApp(Utils.WXAPP_ID);
            wxAPI.sendReq(req);
        } else {
            MyAppUtils.showToast("登录失败，请使用其他登录方式")
        }
        // Drops any earlier handler so repeated wxLogin calls do not stack listeners on the
        // singleton.
        MyNotificationUtil.instance.unregister(this);

        MyNotificationUtil.instance
            .register("my_notification_getwxtoken_success", this) {

                if (it is WXLoginEntiry) {
                    // One token per login attempt; drop the handler so the activity is not kept.
                    MyNotificationUtil.instance.unregister(this)
                    // The token can arrive after the login activity has closed, and then it is
                    // ignored.
                    if (context.isFinishing || context.isDestroyed) {
                        return@register
                    }
                    val entiry = it
                    val openid = entiry!!.openid
                    val unionid = entiry!!.unionid

                    val token = entiry!!.access_token

                    val map = hashMapOf<String, Any>()
                    map["accessToken"] = token
                    map["openId"] = openid
                    map["thirdType"] = 12
                    map["unionId"] = unionid
                    context.showDialog()

                    MyRequestUtil.post("account/frontuser/third/login", map) { code, res ->
                        context.hideDialog()
                        // Code 0 means success, and the response text is parsed into the map that
                        // saveUser stores.
                        if (code == 0) {
                            val json = MyJsonUtil.toMap(res.toString())
                            instance.saveUser(context, json)

                        } else {
                            // The WeChat entity is kept in the singleton before MyInputPhoneVC is
                            // opened with 1.
                            if (res.toString().contains("绑定手机")) {
                                instance.wxEntry = entiry
                                MyInputPhoneVC.gotoVC(context, 1)
                            } else {
                                MyAppUtils.showToast(res.toString())
                            }
                        }

                    }
                }


            }

    }


}
