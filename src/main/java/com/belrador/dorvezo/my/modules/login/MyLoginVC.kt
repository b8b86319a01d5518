/*
 * Runs a login screen with a muted, looping background video, a back control and four sign-in or
 * register actions. Each action is gated by showCheckAlert on the agreement checkbox. If the box
 * is unticked, a centered popup asks the user to agree: agreeing ticks the box and runs the
 * action, while refusing clears it and skips the action. Both the screen and the popup open the
 * user and privacy protocol addresses from AppConfig. finish resets MyLoginUtil's isLogining flag
 * and plays the exit animation, and onRestart starts the video again.
 */
package com.belrador.dorvezo.my.modules.login

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import com.velvatix.rangepickerlibrary.Util
import com.belrador.dorvezo.R
import com.belrador.dorvezo.common.MyApplication
import com.belrador.dorvezo.my.base.AppConfig
import com.belrador.dorvezo.my.base.MyBaseActivity
import com.belrador.dorvezo.my.base.utils.MyLoginUtil
import com.belrador.dorvezo.my.base.views.MyButton
import com.belrador.dorvezo.my.base.views.MyVideoView
import com.belrador.dorvezo.my.utils.MyNavigationUtil
import com.belrador.dorvezo.utils.DensityUtil
import com.belrador.dorvezo.utils.MyUtils
import com.belrador.dorvezo.utils.PopupLayout
import com.belrador.dorvezo.utils.StatusBarUtils
import com.belrador.dorvezo.utils.Utils
import dorvezo.belrador.com.lib.utils.Tinter

class MyLoginVC : MyBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_login)
        Tinter.enableIfSupport(this, true)

        // The status bar height goes from px to dp and back to px, so the topSpace spacer ends up
        // as tall as the status bar. Assigning layoutParams again after changing the height makes
        // the view apply the new value.
        val statusbarH = DensityUtil.px2dip(this, StatusBarUtils.getStatusBarHeight(this))
        val p = findViewById<View>(R.id.topSpace).layoutParams
        (p as RelativeLayout.LayoutParams).height = DensityUtil.dip2px(this, statusbarH.toFloat())
        findViewById<View>(R.id.topSpace).layoutParams = p

        findViewById<View>(R.id.nav_back).setOnClickListener { finish() }

        findViewById<TextView>(R.id.nav_help).setOnClickListener { showHelpAlert() }


        // Each entry button runs its action only when showCheckAlert passes true. That happens at
        // once if the box is already ticked, or later when the user taps agree in the popup.
        findViewById<MyButton>(R.id.login_button1).setOnClickListener{
            showCheckAlert {
                if (it) {
                    MyLoginUtil.instance.wxLogin(this)
                }
            }
        }

        findViewById<MyButton>(R.id.login_button2).setOnClickListener{
            showCheckAlert {
                if (it) {
                    MyApplication.sharedInstance().gotoMyAuth(this)
                }
            }
        }

        findViewById<TextView>(R.id.register_button).setOnClickListener {
            showCheckAlert {
                if (it) {
                    MyInputPhoneVC.Companion.gotoVC(this, 2)
                }
            }
        }

        findViewById<TextView>(R.id.pwd_login_button).setOnClickListener {
            showCheckAlert {
                if (it) {
                    MyNavigationUtil.gotoVC(this, MyLoginWithPwdVC().javaClass)
                }
            }
        }

        findViewById<TextView>(R.id.userProtocol).setOnClickListener {
            Utils.go.gotoAction(this, AppConfig.UserProtocolURL)
            MyUtils.animEnter(this)
        }

        findViewById<TextView>(R.id.privacyProtocol).setOnClickListener {
            Utils.go.gotoAction(this, AppConfig.PrivacyProtocolURL)
            MyUtils.animEnter(this)
        }

        playVideo()
    }

    /**
     * Clears MyLoginUtil.instance.isLogining whenever this screen closes, whichever control or
     * path closes it.
     */
    override fun finish() {
        super.finish()
        MyLoginUtil.instance.isLogining = false
        MyNavigationUtil.presentExitAnimation(this)
    }

    fun playVideo() {
        // Loads the raw resource login_bg through an android.resource URI built from the package
        // name and resource id. The prepared listener sets volume to zero and the completion
        // listener calls start again, which gives a silent loop.
        findViewById<MyVideoView>(R.id.login_vv).setVideoURI(Uri.parse("android.resource://" + this.packageName + "/" + R.raw.login_bg))
        findViewById<MyVideoView>(R.id.login_vv).setOnPreparedListener {
            it.setVolume(0f, 0f)
        }
        findViewById<MyVideoView>(R.id.login_vv).setOnCompletionListener {
            findViewById<MyVideoView>(R.id.login_vv).start()
        }
        findViewById<MyVideoView>(R.id.login_vv).start()
    }

    /**
     * With the box ticked, block runs before this method returns. Otherwise it runs later from a
     * popup button, with true on agree and false on not agree.
     */
    fun showCheckAlert(block: (Boolean) -> Unit) {
        val isAgreed = findViewById<CheckBox>(R.id.login_check).isChecked
        if (isAgreed) {
            block(true)
        } else {
            val customView = layoutInflater.inflate(R.layout.login_alertview_layout, null)
            val agreeBtn = customView.findViewById<Button>(R.id.agreeBtn)
            val popupLayout = PopupLayout.init(this, customView)
            agreeBtn.setOnClickListener {
                block(true)
                // The checkbox is ticked after block runs, so the next button tap skips the popup.
                findViewById<CheckBox>(R.id.login_check).isChecked = true
                popupLayout.dismiss()
            }
            customView.findViewById<Button>(R.id.noAgreeBtn).setOnClickListener {
                block(false)
                findViewById<CheckBox>(R.id.login_check).isChecked = false
                popupLayout.dismiss()
            }
            val textView1 = customView.findViewById<TextView>(R.id.userProtocol)
            val textView2 = customView.findViewById<TextView>(R.id.privacyProtocol)
            textView1.setOnClickListener {
                Utils.go.gotoAction(this, AppConfig.UserProtocolURL)
                MyUtils.animEnter(this)
            }

            textView2.setOnClickListener {
                Utils.go.gotoAction(this, AppConfig.PrivacyProtocolURL)
                MyUtils.animEnter(this)
            }

            // The popup width is the screen width in dp minus 70. For example, a 1080 px wide
            // screen at density 3 gives 360 - 70 = 290.
            popupLayout.setWidth(Util.px2dip(this, Utils.screenWidth) - 70, true)
            popupLayout.show(PopupLayout.POSITION_CENTER)
            // Making the dialog non-cancelable after show leaves agree and not agree as the shown
            // ways to close it.
            popupLayout.mPopupDialog.setCancelable(false)
            popupLayout.setDismissListener {

            }
        }
    }

    /**
     * Starts the background video again when the activity comes back after being stopped.
     */
    override fun onRestart() {
        playVideo()
        super.onRestart()
    }
}
