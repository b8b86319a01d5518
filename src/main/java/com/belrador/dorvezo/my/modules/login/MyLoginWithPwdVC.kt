/*
 * Password login screen: the user enters a phone number and a password, and a login request is
 * posted once the number passes a format check. Text watchers on both fields call
 * updateNextButton, and the phone watcher also regroups the digits with spaces. updateNextButton
 * shows or hides the clear buttons and enables the next button only when both fields have text.
 * nextAction strips the spaces, encrypts both values with SecurityUtil.des, passes a successful
 * response to MyLoginUtil and shows any failure as a toast.
 */
package com.belrador.dorvezo.my.modules.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnomex.basesdk.base.util.MyAppUtils
import com.selnomex.basesdk.base.util.MyJsonUtil
import com.belrador.dorvezo.R
import com.belrador.dorvezo.DorvezoApp
import com.belrador.dorvezo.my.base.MyBaseActivity
import com.belrador.dorvezo.my.base.utils.MyLoginUtil
import com.belrador.dorvezo.my.base.views.MyButton
import com.belrador.dorvezo.my.utils.MyRequestUtil
import com.belrador.dorvezo.utils.DensityUtil
import com.belrador.dorvezo.utils.KeyboardHelper
import com.belrador.dorvezo.utils.MyUtils
import com.belrador.dorvezo.utils.SecurityUtil
import com.belrador.dorvezo.utils.StatusBarUtils
import com.belrador.dorvezo.utils.Utils
import java.util.HashMap
import dorvezo.belrador.com.lib.utils.Tinter

/**
 * 密码登录
 */
class MyLoginWithPwdVC : MyBaseActivity() {
    companion object {
        /**
         * Starts this screen from any context, then applies the MyUtils enter animation.
         */
        fun gotoVC(context: Context, type: Int? = 0) {
            context.startActivity(Intent(context, MyLoginWithPwdVC::class.java))
            MyUtils.animEnter(context)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_login_pwd)
        Tinter.enableIfSupport(this, true)
        // The top spacer's height is set from the status bar height, converted to dip and back to
        // pixels, so the layout leaves room for the status bar.
        val statusBarHeight: Int = StatusBarUtils.getStatusBarHeight(this)
        var heightDip: Int = DensityUtil.px2dip(this, statusBarHeight)
        val params = findViewById<View>(R.id.topSpace).layoutParams as RelativeLayout.LayoutParams
        params.height = DensityUtil.dip2px(this, heightDip.toFloat())
        findViewById<View>(R.id.topSpace).layoutParams = params
        findViewById<View>(R.id.nav_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.nav_help).setOnClickListener { showHelpAlert() }
        // initView must run after setContentView because every listener it sets looks up views
        // from this layout.
        initView()
    }

    override fun initView() {
        super.initView()
        // 清空手机号
        findViewById<ImageView>(R.id.clear_button).setOnClickListener { findViewById<EditText>(R.id.phone_et).setText("") }
        // 清空密码
        findViewById<ImageView>(R.id.clear_button2).setOnClickListener { findViewById<EditText>(R.id.pwd_et).setText("") }
        // 密码显示隐藏按钮
        findViewById<ImageView>(R.id.pwd_switch_button).setOnClickListener {
            // The tag is unset at first, so the first tap shows the password. Tag 1 means visible
            // and 0 means hidden.
            if (findViewById<ImageView>(R.id.pwd_switch_button).tag != 1) {
                findViewById<ImageView>(R.id.pwd_switch_button).tag = 1
                findViewById<ImageView>(R.id.pwd_switch_button).setImageResource(R.drawable.pwd_on)
                findViewById<EditText>(R.id.pwd_et).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            } else {
                findViewById<ImageView>(R.id.pwd_switch_button).tag = 0
                findViewById<ImageView>(R.id.pwd_switch_button).setImageResource(R.drawable.pwd_off)
                findViewById<EditText>(R.id.pwd_et).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
            // After inputType changes, the cursor is put back at the end of the current text.
            findViewById<EditText>(R.id.pwd_et).postInvalidate()
            findViewById<EditText>(R.id.pwd_et).setSelection(findViewById<EditText>(R.id.pwd_et).text.toString().length)
        }
        // 下一步按钮
        findViewById<MyButton>(R.id.next_button).setOnClickListener { nextAction() }
        // 密码输入
        findViewById<EditText>(R.id.pwd_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateNextButton()
            }
        })
        // 电话输入
        findViewById<EditText>(R.id.phone_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Regroups the number as 3, 4 and the remaining digits. For example, "13800138000"
                // has its spaces removed; inserting at 3 gives "138 00138000", and inserting at 8
                // gives "138 0013 8000". With 4 to 7 digits only the first space is added, so
                // "1380" becomes "138 0".
                val str = s.toString()
                val strBuffer = StringBuffer(str.replace(" ", ""))
                if (strBuffer.length >= 8) {
                    strBuffer.insert(3, " ")
                    strBuffer.insert(8, " ")
                } else if (strBuffer.length >= 4) {
                    strBuffer.insert(3, " ")
                }
                // setText fires this watcher again. The second pass builds the same string, so
                // this comparison ends the recursion. The cursor is then moved to the end of the
                // text.
                if (strBuffer.toString() != findViewById<EditText>(R.id.phone_et).text.toString()) {
                    findViewById<EditText>(R.id.phone_et).setText(strBuffer.toString())
                    findViewById<EditText>(R.id.phone_et).setSelection(findViewById<EditText>(R.id.phone_et).text.toString().length)
                }
                updateNextButton()
            }
        })
        // 忘记密码
        findViewById<TextView>(R.id.forget_pwd_button).setOnClickListener {
            // Opens the phone input screen with type 4 and keeps this screen open underneath.
            MyInputPhoneVC.gotoVC(this, 4)
        }
        // 验证码登录
        findViewById<TextView>(R.id.code_login_button).setOnClickListener {
            // Switches to code login with type 0 and closes this screen.
            MyInputPhoneVC.gotoVC(this, 0)
            finish()
        }
        // Sets the starting state of the clear buttons and the next button.
        updateNextButton()
    }

    // 下一步按钮状态
    fun updateNextButton() {
        // clear按钮隐藏和显示
        if (MyAppUtils.isNull(findViewById<EditText>(R.id.phone_et).text.toString().replace(" ", ""))) {
            findViewById<ImageView>(R.id.clear_button).visibility = View.INVISIBLE
        } else {
            findViewById<ImageView>(R.id.clear_button).visibility = View.VISIBLE
        }
        if (MyAppUtils.isNull(findViewById<EditText>(R.id.pwd_et).text.toString().replace(" ", ""))) {
            findViewById<ImageView>(R.id.clear_button2).visibility = View.INVISIBLE
        } else {
            findViewById<ImageView>(R.id.clear_button2).visibility = View.VISIBLE
        }
        // 下一步按钮状态
        if (MyAppUtils.isNull(findViewById<EditText>(R.id.phone_et).text.toString())
            || MyAppUtils.isNull(findViewById<EditText>(R.id.pwd_et).text.toString())
        ) {
            // The button is enabled only when both fields have text; while disabled it is drawn at
            // half opacity.
            findViewById<MyButton>(R.id.next_button).isEnabled = false
            findViewById<MyButton>(R.id.next_button).alpha = 0.5f
        } else {
            findViewById<MyButton>(R.id.next_button).isEnabled = true
            findViewById<MyButton>(R.id.next_button).alpha = 1f
        }
    }

    // 下一步动作
    fun nextAction() {
        // Spaces added by the formatter are removed before the number is checked and sent. The
        // password is sent exactly as typed.
        val phone = findViewById<EditText>(R.id.phone_et).text.toString().replace(" ", "")
        val password = findViewById<EditText>(R.id.pwd_et).text.toString()
        val isMobile: Boolean = Utils.isMobileNo(phone)
        // An invalid number only shows a toast, and no request is made.
        if (isMobile) {
            // The progress dialog is hidden in the callback on both success and failure.
            showDialog()
            val paramMap = HashMap<String, Any>()
            // Each value is encrypted separately and sent under the keys password and phone.
            var str = SecurityUtil.des(password)
            paramMap["password"] = str
            str = SecurityUtil.des(phone)
            paramMap["phone"] = str
            val url = "account/frontuser/login/phone/password"
            MyRequestUtil.post(url, paramMap) { code, res ->
                hideDialog()
                // Code 0 means success: the response is parsed into a map and saved by
                // MyLoginUtil. Any other code shows the response text as a toast.
                if (code == 0) {
                    // 登录成功
                    val map = MyJsonUtil.toMap(res.toString())
                    MyLoginUtil.instance.saveUser(this, map)
                } else {
                    // 登录失败
                    MyAppUtils.showToast(res.toString())
                }
            }
        } else {
            MyAppUtils.showToast("手机号格式不正确")
        }
    }

    // 点击空白处收起键盘
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The activity gets only the touches that no view consumed, such as taps on blank areas.
        // On ACTION_DOWN the keyboard is hidden through the phone field, and the event is still
        // passed to super. A null event throws here.
        if (event!!.action == MotionEvent.ACTION_DOWN) {
            KeyboardHelper.getInstance().hideKeyBoard(findViewById<EditText>(R.id.phone_et), DorvezoApp.getInstance())
        }
        return super.onTouchEvent(event)
    }
}
