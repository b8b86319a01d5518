/*
 * Handles the phone-number step of several account flows, picked by the integer type that gotoVC
 * passes as an extra. onCreate stores that extra in the type field before calling initView, so the
 * screen's title, tip and password-login link and nextAction's branch all follow the same value.
 * Two text watchers on the phone field work together: one rewrites the text into spaced groups,
 * and the other enables the next button whenever the field is non-empty. nextAction strips the
 * spaces and validates the number. Types 0 and 4 then go straight to the code screen, while types
 * 1 and 2 first ask the server.
 */
package com.belrador.dorvezo.my.modules.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.selnomex.basesdk.base.util.MyAppUtils
import com.belrador.dorvezo.R
import com.belrador.dorvezo.api.AccountAPI
import com.belrador.dorvezo.api.ProgressSubscriber
import com.belrador.dorvezo.entity.CheckThircPartyBindModel
import com.belrador.dorvezo.entity.ExistsMobileAccountResponse
import com.belrador.dorvezo.entity.LoginResultEntity
import com.belrador.dorvezo.entity.DorvezoRequestParams
import com.belrador.dorvezo.my.base.MyBaseActivity
import com.belrador.dorvezo.my.base.utils.MyLoginUtil
import com.belrador.dorvezo.my.base.utils.ZMAppUtils
import com.belrador.dorvezo.my.base.views.MyButton
import com.belrador.dorvezo.my.utils.MyNavigationUtil
import com.belrador.dorvezo.my.utils.MyNotificationUtil
import com.belrador.dorvezo.utils.DensityUtil
import com.belrador.dorvezo.utils.MyUtils
import com.belrador.dorvezo.utils.SecurityUtil
import com.belrador.dorvezo.utils.StatusBarUtils

import dorvezo.belrador.com.lib.utils.Tinter

class MyInputPhoneVC : MyBaseActivity() {

    companion object {
        /**
         * @param type 1 微信；2 设置新手机号
         */
        fun gotoVC(context: Context, type: Int? = 0) {
            val intent = Intent(context, MyInputPhoneVC::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
            MyUtils.animEnter(context)
        }
    }

    /**
     * Only 0, 1, 2 and 4 are handled; any other value keeps the layout's defaults, and nextAction
     * does nothing after validation.
     */
    var type:Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_input_phone)

        // Without the extra, type stays 0, the plain phone-entry flow.
        if (intent.hasExtra("type")) {
            type = intent.getIntExtra("type", 0)
        }

        Tinter.enableIfSupport(this, true)
        // The status-bar height goes from px to dip here and back to px on the next line, so the
        // spacer matches the status bar up to rounding.
        val top = DensityUtil.px2dip(this, StatusBarUtils.getStatusBarHeight(this))
        val topSpaceParams = findViewById<View>(R.id.topSpace).layoutParams as RelativeLayout.LayoutParams
        topSpaceParams.height = DensityUtil.dip2px(this, top.toFloat())
        findViewById<View>(R.id.topSpace).layoutParams = topSpaceParams
        findViewById<View>(R.id.nav_back).setOnClickListener { this.finish() }
        findViewById<TextView>(R.id.nav_help).setOnClickListener {
            showHelpAlert()
        }
        // afterTextChanged also fires for the formatting watcher's own setText, so the button
        // state follows the final formatted text.
        findViewById<EditText>(R.id.phone_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                updateNextButton()
            }
        })
        findViewById<ImageView>(R.id.closeBtn).setOnClickListener {
            findViewById<EditText>(R.id.phone_et).setText("")
            updateNextButton()
        }
        findViewById<MyButton>(R.id.next_button).setOnClickListener { nextAction() }
        // Sets the initial state: the field is empty, so the next button is disabled at half alpha
        // and the clear icon is hidden.
        updateNextButton()
        // Must run after type is read, because initView branches on it.
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        MyNotificationUtil.instance.unregister(this)
    }

    override fun initView() {
        super.initView()

        if(type == 0){
            findViewById<TextView>(R.id.title_tv).setText("请输入手机号")
        }else if(type == 1){
            findViewById<TextView>(R.id.title_tv).setText("绑定手机号")
            findViewById<TextView>(R.id.tip_tv).setVisibility(View.INVISIBLE)
            findViewById<TextView>(R.id.pwd_login_button).setVisibility(View.VISIBLE)
        }else if(type == 2){
            findViewById<TextView>(R.id.tip_tv).setVisibility(View.INVISIBLE)
            findViewById<TextView>(R.id.pwd_login_button).setVisibility(View.INVISIBLE)
        }else if(type == 4){
            findViewById<TextView>(R.id.title_tv).setText("请输入手机号")
            findViewById<TextView>(R.id.tip_tv).setVisibility(View.INVISIBLE)
            findViewById<TextView>(R.id.pwd_login_button).setVisibility(View.INVISIBLE)
        }

        // Formats the phone number as "xxx xxxx xxxx" while typing
        findViewById<EditText>(R.id.phone_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Example: "13812345678" has 11 digits, so a space goes in at 3 to give "138
            // 12345678", then at 8 (which counts the first space) to give "138 1234 5678". "13812"
            // becomes "138 12", and three or fewer digits stay unspaced.
            override fun afterTextChanged(editable: Editable?) {
                var content = editable.toString()
                val sb = StringBuffer(content.replace(" ", ""))
                if (sb.length >= 8){
                    sb.insert(3, " ")
                    sb.insert(8, " ")
                }else if(sb.length >= 4){
                    sb.insert(3, " ")
                }
                content = sb.toString()
                // setText calls this watcher again. The comparison makes that second pass find
                // equal text and stop instead of looping.
                if (content != findViewById<EditText>(R.id.phone_et).text.toString()) {
                    findViewById<EditText>(R.id.phone_et).setText(sb.toString())
                    // After each rewrite the cursor jumps to the end, even if the edit was in the
                    // middle.
                    findViewById<EditText>(R.id.phone_et).setSelection(findViewById<EditText>(R.id.phone_et).text.toString().length)
                }
            }
        })
        // Switches to password login and closes this screen, so back does not return here.
        findViewById<TextView>(R.id.pwd_login_button).setOnClickListener {
            MyNavigationUtil.gotoVC(this, MyLoginWithPwdVC().javaClass)
            finish()
        }
    }

    /**
     * Spaces count as content, but the formatter removes a lone space, so "non-empty" means at
     * least one character remains after formatting.
     */
    fun updateNextButton() {
        val hasContent =
            findViewById<EditText>(R.id.phone_et).text.toString().isNotEmpty()
        findViewById<ImageView>(R.id.closeBtn).visibility =
            if (hasContent) View.VISIBLE else View.INVISIBLE
        findViewById<MyButton>(R.id.next_button).isEnabled = hasContent
        findViewById<MyButton>(R.id.next_button).alpha = if (hasContent) 1f else 0.5f
    }

    fun nextAction() {
        // Ignores rapid repeat taps so a request or screen is not started twice.
        if(MyAppUtils.isFastClick()) {
            return
        }
        // Removes the formatter's spaces, so the check and the server see bare digits.
        val phone =
            findViewById<EditText>(R.id.phone_et).text.toString().replace(" ", "")
        if (ZMAppUtils.checkPhoneNo(phone)) {
            if(type == 0){
                MyInputCodeVC.gotoVC(this, 0, phone)
            }else if(type == 1){
                // Type 1 asks the server to check the number against the third-party login data
                // held in MyLoginUtil.instance.wxEntry. Only a Success result opens the code
                // screen. Otherwise the server's Message is shown and the user stays here.
                val subscriber: ProgressSubscriber<LoginResultEntity> =
                    object : ProgressSubscriber<LoginResultEntity>() {
                        override fun onNext(loginResult: LoginResultEntity) {
                            if (loginResult.Success) {
                                MyInputCodeVC.gotoVC(this@MyInputPhoneVC, 1, phone)
                            } else {
                                MyAppUtils.showToast(loginResult.Message)
                            }
                        }

                        override fun onException(t: Throwable) {
                            MyAppUtils.showToast("检验手机号失败，请稍后再试，谢谢！")
                        }
                    }

                AccountAPI.getInstance().checkThircPartyBind(
                    CheckThircPartyBindModel().apply {
                        // The phone is sent through SecurityUtil.des, while type 2 below sends it
                        // as plain text with a signature.
                        Phone = SecurityUtil.des(phone)
                        LoginType = "12"
                        Openid = MyLoginUtil.instance.wxEntry.openid
                        Unionid = MyLoginUtil.instance.wxEntry.unionid
                        AccessToken = MyLoginUtil.instance.wxEntry.access_token
                    }, subscriber
                )
            }else if(type == 2){
                // Type 2 signs the request under the "ExistsMobileAccount40" name. If the server
                // reports the number already has an account, the dialog is hidden and a toast
                // shown; otherwise the flow moves to the code screen with type 2.
                val params = DorvezoRequestParams()
                params.put("phone", phone)
                SecurityUtil.addSign(params, "ExistsMobileAccount40")
                AccountAPI.getInstance().checkNewPhone(
                    params.toMap(),
                    object : ProgressSubscriber<ExistsMobileAccountResponse>() {
                        override fun onNext(existsMobileAccountResponse: ExistsMobileAccountResponse) {
                            if (existsMobileAccountResponse.ExistsMobileAccount) {
                                this@MyInputPhoneVC.hideDialog()
                                MyAppUtils.showToast("手机号已被注册，请登录~")
                            } else {
                                MyInputCodeVC.gotoVC(this@MyInputPhoneVC, 2, phone)
                            }
                        }

                        override fun onException(t: Throwable) {
                            MyAppUtils.showToast("检验手机号失败，请稍后再试，谢谢！")
                        }
                    })
            }else if(type == 4){
                MyInputCodeVC.gotoVC(this, 4, phone)
            }
        } else {
            // Reached for any number that ZMAppUtils.checkPhoneNo rejects, including an empty
            // field if the button was somehow enabled.
            MyAppUtils.showToast("手机号输入错误，请重新输入~")
        }
    }
}
