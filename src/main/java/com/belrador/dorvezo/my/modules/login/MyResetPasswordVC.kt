/*
 * Screen where the user sets a new password after a code has been verified. gotoVC passes the
 * phone and code as extras, and onCreate reads them and sizes a spacer to the status bar. initView
 * then wires the clear, show/hide and submit buttons, and every edit re-runs updateNextButton.
 * Submitting sends the new password through AccountAPI, and on success backToLogin closes the
 * flow.
 */
package com.belrador.dorvezo.my.modules.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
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
import com.belrador.dorvezo.entity.LoginResultEntity
import com.belrador.dorvezo.entity.ResetPasswordItem
import com.belrador.dorvezo.my.base.MyBaseActivity
import com.belrador.dorvezo.my.base.utils.MyNavigationManager
import com.belrador.dorvezo.my.base.views.MyButton
import com.belrador.dorvezo.utils.DensityUtil
import com.belrador.dorvezo.utils.MyUtils
import com.belrador.dorvezo.utils.SecurityUtil
import com.belrador.dorvezo.utils.StatusBarUtils
import dorvezo.belrador.com.lib.utils.Tinter

/**
 * 设置新密码：验证码通过后（找回密码、修改密码）输入新密码
 */
class MyResetPasswordVC : MyBaseActivity() {
    /**
     * Both are filled from the intent extras in onCreate and are "" when an extra is missing.
     */
    var phone: String = ""
    var code: String = ""

    companion object {
        fun gotoVC(context: Context, phone: String, code: String) {
            val intent = Intent(context, MyResetPasswordVC::class.java)
            intent.putExtra("phone", phone)
            intent.putExtra("code", code)
            context.startActivity(intent)
            MyUtils.animEnter(context)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_reset_password)
        phone = intent.getStringExtra("phone") ?: ""
        code = intent.getStringExtra("code") ?: ""
        Tinter.enableIfSupport(this, true)
        // The status bar height is turned into whole dips and then back into pixels, so the spacer
        // is a whole number of dips tall.
        val heightDip: Int = DensityUtil.px2dip(this, StatusBarUtils.getStatusBarHeight(this))
        val params = findViewById<View>(R.id.topSpace).layoutParams as RelativeLayout.LayoutParams
        params.height = DensityUtil.dip2px(this, heightDip.toFloat())
        findViewById<View>(R.id.topSpace).layoutParams = params
        findViewById<View>(R.id.nav_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.nav_help).setOnClickListener { showHelpAlert() }
        initView()
    }

    override fun initView() {
        super.initView()
        // 清空密码
        findViewById<ImageView>(R.id.clear_button).setOnClickListener { findViewById<EditText>(R.id.pwd_et).setText("") }
        // 密码显示隐藏按钮
        findViewById<ImageView>(R.id.pwd_switch_button).setOnClickListener {
            // The tag starts null, so the first tap counts as hidden and shows the password; after
            // that it flips between 1 and 0.
            if (findViewById<ImageView>(R.id.pwd_switch_button).tag != 1) {
                findViewById<ImageView>(R.id.pwd_switch_button).tag = 1
                findViewById<ImageView>(R.id.pwd_switch_button).setImageResource(R.drawable.pwd_on)
                findViewById<EditText>(R.id.pwd_et).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            } else {
                findViewById<ImageView>(R.id.pwd_switch_button).tag = 0
                findViewById<ImageView>(R.id.pwd_switch_button).setImageResource(R.drawable.pwd_off)
                findViewById<EditText>(R.id.pwd_et).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
            // Changing inputType can move the cursor, so it is put back at the end of the text.
            findViewById<EditText>(R.id.pwd_et).setSelection(findViewById<EditText>(R.id.pwd_et).text.toString().length)
        }
        // 确定按钮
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
        // Sets the button and the clear icon once for the starting text, before any typing fires
        // the watcher.
        updateNextButton()
    }

    // 确定按钮状态
    fun updateNextButton() {
        // Empty means whatever MyAppUtils.isNull reports for the text, and that one test drives
        // all three changes below.
        val isEmpty = MyAppUtils.isNull(findViewById<EditText>(R.id.pwd_et).text.toString())
        // INVISIBLE rather than GONE keeps the icon's space, so the field does not shift when the
        // icon appears.
        findViewById<ImageView>(R.id.clear_button).visibility = if (isEmpty) View.INVISIBLE else View.VISIBLE
        // The button stays disabled and half transparent while the field is empty, so an empty
        // password cannot be sent.
        findViewById<MyButton>(R.id.next_button).isEnabled = !isEmpty
        findViewById<MyButton>(R.id.next_button).alpha = if (isEmpty) 0.5f else 1f
    }

    // 提交新密码
    fun nextAction() {
        val password = findViewById<EditText>(R.id.pwd_et).text.toString()
        // Both paths below hide this dialog, whether the request throws or returns.
        showDialog()
        val item = ResetPasswordItem()
        // The phone and the new password go through SecurityUtil.des, while the code is sent as
        // received.
        item.Phone = SecurityUtil.des(phone)
        item.newpassword = SecurityUtil.des(password)
        item.confirmCode = code
        // Runs after all fields are set, with the request name ResetPasswordWithPhone40.
        SecurityUtil.addSingToModel(item, "ResetPasswordWithPhone40")
        AccountAPI.getInstance().resetPassword(item, object : ProgressSubscriber<LoginResultEntity>() {
            override fun onException(e: Throwable) {
                this@MyResetPasswordVC.hideDialog()
                e.printStackTrace()
                // Any thrown error gives the same fixed message, whatever its cause.
                MyAppUtils.showToast("重置密码失败，请稍后再试，谢谢！")
            }

            override fun onNext(result: LoginResultEntity) {
                this@MyResetPasswordVC.hideDialog()
                // Success is compared with true, so a null value counts as failure and shows the
                // server's Message.
                if (result.Success == true) {
                    MyAppUtils.showToast("密码修改成功")
                    backToLogin()
                } else {
                    MyAppUtils.showToast(result.Message)
                }
            }
        })
    }

    /**
     * After "forgot password" the user goes back to the password login, closing the phone and code
     * screens; after "modify password" only this screen closes.
     */
    private fun backToLogin() {
        // Iterates over the copy made by toMutableList rather than over activityList itself, so
        // the loop is unaffected if that list changes as activities finish.
        val list = MyNavigationManager.activityList.toMutableList()
        // If several login screens are open, the last one in the stack is used.
        val loginIndex = list.indexOfLast { it is MyLoginWithPwdVC }
        if (loginIndex >= 0) {
            // For example, with A, Login, B, C and this screen, loginIndex is 1 and drop(2)
            // finishes B, C and this screen, which leaves Login on top.
            list.drop(loginIndex + 1).forEach { it.finish() }
        } else {
            // There is no login screen in the stack, so only this one closes.
            finish()
        }
    }
}
