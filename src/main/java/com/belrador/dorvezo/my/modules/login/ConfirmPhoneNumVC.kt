/*
 * Screen where the signed-in user confirms their stored phone number with an SMS code and then
 * deregisters the account. Tapping the get-code view sends a code and starts a 60-second
 * countdown. The countdown's value in timeDownToGetSMS blocks re-sending until it reaches zero.
 * Submitting verifies the code on the server, and success opens a confirmation popup. Agreeing
 * there fetches a timestamp and only then calls logOff, whose result code chooses between logging
 * out and returning home, a failure popup, or a toast.
 */
package com.belrador.dorvezo.my.modules.login

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import com.velvatix.rangepickerlibrary.Util
import com.selnomex.basesdk.base.util.MyAppUtils
import com.belrador.dorvezo.R
import com.belrador.dorvezo.api.AccountAPI
import com.belrador.dorvezo.api.ProgressSubscriber
import com.belrador.dorvezo.entity.LogoffEntity
import com.belrador.dorvezo.entity.SuccessMessageBooleanResponse
import com.belrador.dorvezo.my.base.MyBaseActivity
import com.belrador.dorvezo.my.base.common.MyUserManager
import com.belrador.dorvezo.my.base.extentions.logout
import com.belrador.dorvezo.my.base.utils.MyNavigationManager
import com.belrador.dorvezo.my.utils.MyAppUtil
import com.belrador.dorvezo.my.utils.MyNavigationUtil
import com.belrador.dorvezo.my.utils.MyRequestUtil
import com.belrador.dorvezo.utils.AccountHelper
import com.belrador.dorvezo.utils.DensityUtil
import com.belrador.dorvezo.utils.MyUtils
import com.belrador.dorvezo.utils.PopupLayout
import com.belrador.dorvezo.utils.SecurityUtil
import com.belrador.dorvezo.utils.StatusBarUtils
import com.belrador.dorvezo.utils.Utils

import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.confirm_phone_num.*

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

import dorvezo.belrador.com.lib.utils.Tinter

/**
 * 验证手机号
 */
class ConfirmPhoneNumVC : MyBaseActivity() {
    /**
     * Trimmed contents of the code field, refreshed on each text change and used only to decide
     * whether submit is enabled.
     */
    private var smsCode: String? = null
    /**
     * Seconds left before another code may be requested. It starts at 0, so the first tap always
     * goes through, and the countdown rewrites it each tick.
     */
    private var timeDownToGetSMS: Int = 0
    /**
     * Handle on the running countdown so a new request or onDestroy can stop it.
     */
    private var countdownSubscription: Subscription? = null

    override fun onDestroy() {
        // Stops the interval before teardown so its callback no longer writes to this screen's
        // views.
        countdownSubscription?.unsubscribe()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.confirm_phone_num)
        Tinter.enableIfSupport(this,true)
        // The status bar height is converted from px to dp and back to px, then applied to
        // topSpace so the content starts below the status bar.
        val statusBarHeightDp = DensityUtil.px2dip(this, StatusBarUtils.getStatusBarHeight(this)).toFloat()
        val topParam = topSpace.layoutParams as RelativeLayout.LayoutParams
        topParam.height = DensityUtil.dip2px(this, statusBarHeightDp)
        topSpace.layoutParams = topParam
        nav_back.setOnClickListener { finish() }
        viewGetSMSCode.setOnClickListener {
            // Taps are ignored while the countdown is above zero; the final tick sets it to 0 and
            // re-enables requesting.
            if (timeDownToGetSMS <= 0) {
                checkPhone()
            }
        }

        editTextSMSCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs on every edit, so the submit state always follows the current field
                // contents.
                this@ConfirmPhoneNumVC.smsCode = editTextSMSCode.text.toString().trim()
                if (TextUtils.isEmpty(smsCode)) {
                    viewSubmit.isEnabled = false
                    // An empty or whitespace-only field disables submit and attaches an error
                    // message to it.
                    viewSubmit.setErrorMessage("请输入验证码")
                } else {
                    viewSubmit.isEnabled = true
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        initView()
    }

    override fun initView() {
        super.initView()
        textViewYourPhone.text = MyUserManager.phone
        viewSubmit.setOnClickListener {
            checkSMS()
        }
    }

    /*
    获取验证码
     */
    private fun checkPhone() {
        // Code entry is enabled once a code has been requested.
        editTextSMSCode.isEnabled = true
        onCheckPhoneOK()
    }

    private fun onCheckPhoneOK() {
        AccountHelper.SendConfirmCode(this, MyUserManager.phone)
        // Cancels any earlier countdown so two intervals never update the label at the same time.
        countdownSubscription?.unsubscribe()
        // interval(0, 1s) emits 0 at once and then one value each second, and take(61) keeps ticks
        // 0..60. These map to 60..0, so the label shows 60s down to 1s, and the last tick (0)
        // restores the request text about 60 seconds after the tap.
        countdownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(61)
                .observeOn(AndroidSchedulers.mainThread())
                .map { aLong -> (60 - aLong!!).toInt() }
                .subscribe { integer ->
                    timeDownToGetSMS = integer
                    if (timeDownToGetSMS > 0) {
                        viewGetSMSCode.setTextColor(resources.getColor(R.color.shang_gray_text_91))
                        viewGetSMSCode.text = timeDownToGetSMS.toString() + "s后重新获取"
                    } else {
                        viewGetSMSCode.setTextColor(resources.getColor(R.color.blue_50))
                        viewGetSMSCode.text = "重新获取验证码"
                    }
                }
    }

    private fun checkSMS() {
        // The phone, an empty invitation code and the trimmed entered code are signed together
        // with the operation name by SecurityUtil before sending.
        val params = java.util.HashMap<String, String>()
        params["phone"] = MyUserManager.phone
        params["InvitationCode"] = ""
        params["SMSCode"] = editTextSMSCode.text.toString().trim()
        AccountAPI.getInstance().checkSMSCodeAndInvitationCode(SecurityUtil.getCurrentSignOptionMap(params, "ExistsSMSCodeAndInvitationCode"), object : ProgressSubscriber<SuccessMessageBooleanResponse>() {
            override fun onException(e: Throwable) {
                hideDialog()
                e.printStackTrace()
                MyAppUtils.showToast("验证码验证失败，请重试！")
            }

            override fun onNext(result: SuccessMessageBooleanResponse) {
                hideDialog()
                // Only a successful check opens the deregistration popup; otherwise the server's
                // message is shown.
                if (result.isSuccess) {
                    showAlertView()
                } else {
                    MyAppUtils.showToast(result.message)
                }
            }
        })
    }

    /**
     * 提示窗口
     */
    private fun showAlertView() {
        val view = layoutInflater.inflate(R.layout.logout_alertview, null)
        // 选择同意
        val agreeBtn = view.findViewById(R.id.agreeBtn) as Button
        // 选择不同意
        val noAgreeBtn = view.findViewById(R.id.noAgreeBtn) as Button

        val popup = PopupLayout.init(this, view)
        agreeBtn.setOnClickListener {
            popup.dismiss()
            requestTimeStamp()
        }
        noAgreeBtn.setOnClickListener {
            popup.dismiss()
            // Declining closes the popup and calls popToTop with 2.
            MyNavigationManager.popToTop(2)
        }
        popup.setWidth(Util.px2dip(this, Utils.screenWidth.toFloat()) - 70, true)
        popup.show(PopupLayout.POSITION_CENTER)
        // Non-cancelable, so the user must choose one of the two buttons.
        popup.mPopupDialog.setCancelable(false)
        popup.setDismissListener { }
    }

    /**
     * 获取注销 timeStamp
     */
    private fun requestTimeStamp() {
        // Only response code 0 with a timestamp that parses to a positive int continues. For
        // example, code 0 with "1700" calls logOff("1700"). Any other result shows a
        // network-failure toast.
        MyRequestUtil.getOld("Comm/GetTimeStamp", null) { responseCode, data ->
            val timeStamp = data as String
            when {
                responseCode == 0 && timeStamp.toInt() > 0 -> //获取注销的TimeStamp,并注销
                    logOff(timeStamp)
                else -> //请求错误
                    MyUtils.showToast(this, "网络请求失败")
            }
        }
    }

    private fun logOff(timeStamp: String) {
        val params = HashMap<String, String?>()
        // The phone, the fetched timestamp, a fixed source ID and the user ID form the
        // deregistration request.
        params["Phone"] = MyUserManager.phone
        params["TimeStamp"] = timeStamp
        params["SourceID"] = "1"
        params["UserID"] = MyUserManager.userID
        // A progress dialog is shown before the request, and every callback path hides it.
        showDialog()

        AccountAPI.getInstance().logOff(params, object : ProgressSubscriber<LogoffEntity>() {
            override fun onException(e: Throwable?) {
                showonException(e)
                hideDialog()
            }

            override fun onNext(t: LogoffEntity?) {
                hideDialog()
                // Code 0 is success: toast, app logout, clearing the stored user, then navigating
                // home, in that order.
                if (t != null && t.Code == 0) { //成功
                    MyAppUtils.showToast("注销成功！")
                    MyAppUtil.logout()
                    MyUserManager.clearUser()
                    MyNavigationUtil.backHome()
                } else if ((t != null && t.Code == 4) ||
                        (t != null && t.Code == 5) ||
                        (t != null && t.Code == 6)) {
                    // Codes 4, 5 and 6 show the failure popup with the server's message. The
                    // branch condition already guarantees t is non-null.
                    showFailAlertView(t!!.Message)
                } else {
                    // Any other code toasts the server message, or a generic network-failure text
                    // when the message is null.
                    if (t?.Message != null)
                        MyUtils.showToast(this@ConfirmPhoneNumVC.baseContext, t?.Message)
                    else
                        MyUtils.showToast(this@ConfirmPhoneNumVC.baseContext, "网络请求失败")
                }
            }
        })
    }

    /**
     * 错误码4，5，6操作
     */
    private var isShow: Boolean = false
    /**
     * When the failure popup has set isShow, the next exception only clears the flag and shows no
     * toast. Otherwise a deregistration-failed toast appears.
     */
    private fun showonException(e: Throwable?) {
        if (isShow) {
            isShow = false
        } else {
            MyAppUtils.showToast("注销失败，请稍后再试，谢谢！")
        }
    }

    /**
     * 提示窗口
     */
    private fun showFailAlertView(message: String?) {
        // Flags that the failure popup is up, so showonException suppresses its toast once.
        isShow = true
        val view = layoutInflater.inflate(R.layout.logout_alertview, null)
        // 选择同意
        val agreeBtn = view.findViewById(R.id.agreeBtn) as Button
        // 选择不同意
        val noAgreeBtn = view.findViewById(R.id.noAgreeBtn) as Button
        // 标题
        val titleTextView = view.findViewById(R.id.titleTextView) as TextView
        // 内容
        val contentTextView = view.findViewById(R.id.contentTextView) as TextView
        // Reuses the confirmation layout but relabels the agree button as the agreement link and
        // fills the title and body with the failure text.
        agreeBtn.text = "用户注销协议"
        titleTextView.text = "注销失败"
        contentTextView.text = message
        val popup = PopupLayout.init(this, view)
        agreeBtn.setOnClickListener {
            popup.dismiss()
            // Opens the agreement page through gotoAction, then applies the enter animation.
            Utils.go.gotoAction(this.baseContext, "http://www.hotelapp.example/active/activepage?pageid=2720")
            MyUtils.animEnter(baseContext)
        }
        noAgreeBtn.setOnClickListener {
            popup.dismiss()
            // Closing calls popToTop with 3.
            MyNavigationManager.popToTop(3)
        }
        // Popup width is the screen width in dp minus 70.
        popup.setWidth(Util.px2dip(baseContext, Utils.screenWidth.toFloat()) - 70, true)
        popup.show(PopupLayout.POSITION_CENTER)
        popup.mPopupDialog.setCancelable(false)
        popup.setDismissListener { }
    }

    /**
     * 获取签名
     */
    fun getSign(time: String, sourceId: String, md5Key: String, requestType: String): Any {
        // Concatenates sourceId, time, md5Key and requestType in that order, upper-cases the whole
        // string, then hashes it. For example, "1", "100", "ab", "x" gives "1100abx", which
        // becomes "1100ABX" before SecurityUtil.md5.
        val source = sourceId + time + md5Key + requestType
        var md5 = source.toUpperCase(Locale.ROOT)
        md5 = SecurityUtil.md5(md5)
        return md5
    }

}
