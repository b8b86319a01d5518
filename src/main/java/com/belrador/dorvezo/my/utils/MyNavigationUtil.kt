/*
 * Collects static navigation helpers that play fixed transition animations, start activities from
 * a given context or from DorvezoApp, open web pages, launch a WeChat mini program and unwind to
 * the home screen. Starts from a context that is not an Activity add FLAG_ACTIVITY_NEW_TASK. Enter
 * animations are applied after startActivity, because overridePendingTransition only affects the
 * transition just requested. Login hands its result back through a callback stored on the
 * MyLoginUtil singleton, and web paths are passed on to ZMNavigationUtil.
 */
package com.belrador.dorvezo.my.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.belrador.dorvezo.R
import com.belrador.dorvezo.DorvezoApp
import com.belrador.dorvezo.common.MyApplication
import com.belrador.dorvezo.my.base.utils.MyLoginUtil
import com.belrador.dorvezo.my.base.utils.ZMDebugUtil
import com.belrador.dorvezo.my.base.utils.ZMNavigationUtil
import com.belrador.dorvezo.my.common.MyAndroidUtil
import com.belrador.dorvezo.my.modules.login.MyLoginVC
import com.belrador.dorvezo.my.modules.webview.ZMWebViewActivity
import com.belrador.dorvezo.utils.ExitApplication
import com.belrador.dorvezo.utils.MyUtils
import com.belrador.dorvezo.view.shang.HomeActivity

class MyNavigationUtil {

    companion object {

        /**
         * Each of these three helpers must run right after startActivity or finish on act, since
         * the override applies only to the transition that was just started.
         */
        fun pushAnimation(act: Activity) {
            act.overridePendingTransition(R.anim.in_to_left, R.anim.out_to_left)
        }

        fun presentAnimation(act: Activity) {
            act.overridePendingTransition(R.anim.in_buttomtotop, R.anim.exit_top)
        }

        fun presentExitAnimation(act: Activity) {
            // Passing 0 as the enter animation leaves the incoming screen unanimated, so only the
            // outgoing one moves.
            act.overridePendingTransition(0, R.anim.top_to_bottom_animation)
        }

        fun gotoLogin(activity: Context, loginBlock :((isLogin: Boolean) -> Unit)) {
            // The callback is stored on the shared MyLoginUtil before the login screen starts, and
            // it replaces any callback still pending from an earlier call.
            MyLoginUtil.instance.loginBlock = loginBlock
            val loginIntent = Intent(activity, MyLoginVC::class.java)
            val isActivity = activity is Activity
            if (!isActivity) {
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            activity.startActivity(loginIntent)
            // Only an Activity can override its transition, so a service or application context
            // gets no animation.
            if (isActivity) {
                presentAnimation(activity as Activity)
            }
        }

        /**
         * No NEW_TASK flag is added here, so context is expected to be an Activity;
         * MyUtils.animEnter then receives the same context.
         */
        fun gotoVC(context: Context, clazz: Class<Any>) {
            context.startActivity(Intent(context, clazz))
            MyUtils.animEnter(context)
        }

        fun pushVC(clazz: Class<Any>) {
            // Starts from DorvezoApp.getInstance() instead of a caller's context and always adds
            // NEW_TASK, so it can be called without any Activity at hand.
            val intent = Intent(DorvezoApp.getInstance(), clazz)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            DorvezoApp.getInstance().startActivity(intent)
            MyUtils.animEnter(DorvezoApp.getInstance())
        }

        fun gotoH5Page(url : String) {
            val context = DorvezoApp.getInstance()
            val intent = Intent(context, ZMWebViewActivity::class.java)
            intent.putExtra("url", url)

            // The branch depends on the runtime type of the shared instance, and only the Activity
            // branch plays the enter animation.
            if (context is Activity) {
                context.startActivity(intent)
                MyUtils.animEnter(context)
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)//如果intent对象在参数不是Activity时，必须添加此代码行，否则报下列错误：Calling startActivity() from outside of an Activity  context requires the FLAG_ACTIVITY_NEW_TASK flag
                context.startActivity(intent)
            }
        }

        fun intoH5Page(url : String) {
            ZMNavigationUtil.gotoH5(url)
        }

        fun intoH5PageWithPath(path: String) {
            ZMNavigationUtil.gotoH5WithPath(path)
        }

        fun intoUserPage(userId: String) {
            // For userId 42 the path becomes h5/account/personal/42?navAimation=1, which is then
            // handed to ZMNavigationUtil.gotoH5WithPath.
            val path = String.format("h5/account/personal/%s?navAimation=1", userId)
            intoH5PageWithPath(path)
        }

        fun intoMyPager(userId: String) {
            // Builds the same path as intoUserPage, but builds and opens it only inside the block
            // given to MyAppUtil.isLogin.
            MyAppUtil.isLogin {
                val path = String.format("h5/account/personal/%s?navAimation=1", userId)
                intoH5PageWithPath(path)
            }
        }

        fun intoMiniApp(path: String) {
            // The WeChat API object is created on every call from the base context of the current
            // Activity.
            val context = DorvezoApp.getCurrentActivity()
            val wxApi = WXAPIFactory.createWXAPI(context.baseContext, "YOUR_WX_APP_ID")
            val req = WXLaunchMiniProgram.Req()
            req.userName = "YOUR_MINI_PROGRAM_ID"
            req.path = path
            // 0: 正式版, 1: 开发版, 2: 体验版
            val type = when {
                MyApplication.sharedInstance().isDebug(DorvezoApp.getInstance()) -> {
                    when (ZMDebugUtil.getServerIndex()) {
                        0 -> 1
                        1 -> 2
                        else -> {
                            0
                        }
                    }
                }
                else -> 0
            }
            req.miniprogramType = type
            wxApi.sendReq(req)
        }

        fun gotoPostUGC(type: Int, id: String, name: String) {
            MyAndroidUtil.gotoUGCPostActivity(type, id, name)
        }

        fun backHome() {
            val exitApplication = ExitApplication.getInstance()
            // HomeActivity is kept and switched to its first tab, and every other tracked activity
            // is finished, so the home screen ends up on top.
            for (activity in exitApplication.activityList) {
                if (activity is HomeActivity) {
                    activity.tabView.setSelected(0)
                } else {
                    activity.finish()
                }
            }

        }

    }
}
