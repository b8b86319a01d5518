/*
 * Collects a six-digit SMS verification code through six single-character EditText fields and
 * submits it in the way set by the type passed to gotoVC. Typed digits build up in code, and
 * updateInput copies them into the six display TextViews and enables only the field at index
 * code.length, so each keystroke lands in the next slot while the EditTexts themselves are reset
 * after every change. onCreate either resumes a countdown stored per phone in the application's
 * codeTime map or calls sendSMS, and startTimer counts secondsLeft down and writes it back to that
 * map, so reopening the screen does not resend early. When six characters are collected,
 * nextAction sends the code for the current type, and on failure clears code and reopens the first
 * field.
 */
package com.belrador.dorvezo.my.modules.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnomex.basesdk.base.util.MyAppUtils
import com.selnomex.basesdk.base.util.MyJsonUtil
import com.selnomex.basesdk.base.util.MyTimeUtil
import com.belrador.dorvezo.R
import com.belrador.dorvezo.api.AccountAPI
import com.belrador.dorvezo.api.ProgressSubscriber
import com.belrador.dorvezo.common.MyApplication
import com.belrador.dorvezo.entity.SuccessMessageBooleanResponse
import com.belrador.dorvezo.entity.DorvezoRequestParams
import com.belrador.dorvezo.my.base.MyBaseActivity
import com.belrador.dorvezo.my.base.common.MyUserManager
import com.belrador.dorvezo.my.base.extentions.formatPhone
import com.belrador.dorvezo.my.base.utils.MyLoginUtil
import com.belrador.dorvezo.my.utils.MyAppUtil
import com.belrador.dorvezo.my.utils.MyRequestUtil
import com.belrador.dorvezo.utils.D
import com.belrador.dorvezo.utils.DensityUtil
import com.belrador.dorvezo.utils.MyUtils
import com.belrador.dorvezo.utils.SecurityUtil
import com.belrador.dorvezo.utils.StatusBarUtils
import kotlinx.android.synthetic.main.my_input_code.*
import rx.Subscriber
import dorvezo.belrador.com.lib.utils.Tinter

/**
 * Holds the entered digits in code, and the EditTexts only capture one keystroke at a time before
 * being reset to a placeholder.
 */
class MyInputCodeVC : MyBaseActivity() {
    var timer:MyTimeUtil? = null
    var type:Int = 0
    var phone:String = ""
    /**
     * Digits entered so far, in order; its length is the index of the one EditText that
     * updateInput enables.
     */
    var code = StringBuffer()
    /**
     * The six hidden entry fields from the layout, in slot order; index 0 is input1, the only
     * field without a space placeholder.
     */
    val inputList by lazy { return@lazy listOf<EditText>(input1,input2,input3,input4,input5,input6) }
    val showList by lazy { return@lazy listOf<TextView>(show1,show2,show3,show4,show5,show6) }
    /**
     * Seconds until the retry text becomes tappable; values at or below zero mean a new SMS may be
     * requested.
     */
    var secondsLeft = 60

    companion object {
        // type 0:登录 1:绑定手机 2注册 3找回密码
        fun gotoVC(context: Context,type:Int,phoneNum:String? = "") {
            val intent = Intent(context, MyInputCodeVC::class.java)
            // The !! throws a NullPointerException if a caller passes null explicitly; an empty
            // phone is not stored, so onCreate keeps its empty default unless type is 3.
            if (phoneNum!!.length > 0) {
                intent.putExtra("phone",phoneNum)
            }
            intent.putExtra("type",type)
            context.startActivity(intent)
            MyUtils.animEnter(context)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_input_code)
        if (intent.hasExtra("phone")) {
            phone = intent.getStringExtra("phone")
        }
        if (intent.hasExtra("type")) {
            type = intent.getIntExtra("type",0)
        }

        // For type 3 the phone from MyUserManager replaces any phone passed in the intent.
        if (type == 3) {
            phone = MyUserManager.phone
        }
        Tinter.enableIfSupport(this, true)
        // Sizes topSpace to the status bar height by converting the pixel height to dip and back
        // to pixels.
        val top = DensityUtil.px2dip(this,StatusBarUtils.getStatusBarHeight(this))
        val topSpaceLP = topSpace.layoutParams as RelativeLayout.LayoutParams
        topSpaceLP.height = DensityUtil.dip2px(this,top.toFloat())
        topSpace.layoutParams = topSpaceLP

        nav_back.setOnClickListener {
            finish()
        }

        nav_help.setOnClickListener {
            showHelpAlert()
        }

        initView()

        updateInput()

        // Taps are ignored while the countdown runs; once it reaches zero a tap restarts at 60 and
        // requests a new code.
        retry_tv.setOnClickListener {
            if (secondsLeft <= 0) {
                secondsLeft = 60
                sendSMS()
            }
        }

        // codeTime maps phone to remaining seconds from an earlier visit, e.g. 42 left resumes at
        // 42 without sending; a missing or non-positive entry sends a new SMS instead.
        val seconds = MyApplication.sharedInstance().codeTime.get(phone)
        if (seconds != null && seconds > 0) {
            secondsLeft = seconds
        } else {
            sendSMS()
        }

        // Runs in both cases; if sendSMS succeeds it calls startTimer again, which stops this
        // timer and starts a fresh one.
        startTimer()
        MyAppUtil.delay(300L) {
            val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(inputList[0], InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * Only one timer is kept: any running one is stopped before the new one replaces it.
     */
    fun startTimer() {
        this.timer?.stop()
        this.timer = null

        this.timer = MyTimeUtil()
        // Each tick lowers secondsLeft by one and saves it under phone, so 60 ticks run the label
        // from 59 down to 0.
        this.timer!!.start(1000,object : MyTimeUtil.TimeListener {
            override fun run() {
                secondsLeft -= 1
                MyApplication.sharedInstance().codeTime.put(phone,secondsLeft)
                retry_tv.setText("${secondsLeft}S后重发")
                retry_tv.setTextColor(getColor(R.color.black60))
                if (secondsLeft <= 0) {
                    timer!!.stop()
                    retry_tv.setText("重发")
                    retry_tv.setTextColor(getColor(R.color.themeColor))
                    // Clears every phone's entry, not only this one, so a later visit for any
                    // number sends a new SMS.
                    MyApplication.sharedInstance().codeTime.clear()
                }
            }
        })
    }

    /**
     * Shows the progress dialog until the request returns, then either restarts the countdown or
     * zeroes it.
     */
    fun sendSMS() {
        showDialog()
        val params = DorvezoRequestParams()
        params.put("phoneNum",phone)
        SecurityUtil.addSign(params,"sendNewPasswordSMS40")
        AccountAPI.getInstance().sendNewPasswordSMS(params.toMap(), object : Subscriber<String>() {
            override fun onError(e: Throwable) {
                this@MyInputCodeVC.hideDialog()
                // Zeroing secondsLeft lets the retry tap work at once; if a timer is still
                // running, its next tick takes the value below zero and switches the label to
                // retry.
                this@MyInputCodeVC.secondsLeft = 0
                e.printStackTrace()
                MyAppUtils.showToast("获取验证码失败！")
            }

            override fun onNext(s: String) {
                this@MyInputCodeVC.hideDialog()
                D.toast("获取验证码成功！")
                // Restarts the countdown from the current secondsLeft, which is 60 after a retry
                // tap.
                this@MyInputCodeVC.startTimer()
            }

            override fun onCompleted() {
            }
        })
    }

    override fun initView() {
        super.initView()
        des_tv.setText("验证码已发送至 +86 "+MyAppUtil.formatPhone(phone))

        input_layout.setOnClickListener {
            showKeyboard()
        }

        // One watcher per field; each removes itself before calling setText so its own resets do
        // not re-enter onTextChanged.
        for (i in 0..5) {
            val input = inputList.get(i)
            input.addTextChangedListener(object :TextWatcher{
                override fun afterTextChanged(s: Editable) {

                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                // Fields other than input1 hold a single space, so backspace on such a field
                // deletes the space and leaves an empty string, which is read as deleting the last
                // digit.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    if (s.toString()==""){
                        if (code.length>0){
                            // E.g. code "123" with input4 active: backspace leaves "12", and
                            // updateInput moves focus back to input3.
                            code.deleteCharAt(code.length-1)
                            updateInput()
                        }
                        input.removeTextChangedListener(this)
                        if (input != input1) {
                            input.setText(" ")
                        }
                        input.addTextChangedListener(this)
                    }else if (s.toString()==" "){
                        input.removeTextChangedListener(this)
                        if (input != input1) {
                            input.setText(" ")
                            input.setSelection(1)
                        }
                        input.addTextChangedListener(this)
                    }else{
                        // Trimming drops the placeholder, so " 5" appends "5"; all of a
                        // multi-character insertion is appended.
                        this@MyInputCodeVC.code.append(s.toString().trim())
                        // Runs before the field is reset, so the next slot is already enabled and
                        // focused when this field returns to its placeholder.
                        this@MyInputCodeVC.updateInput()
                        input.removeTextChangedListener(this)
                        if (input != input1) {
                            input.setText(" ")
                        } else {
                            input.setText("")
                        }
                        input.addTextChangedListener(this)

                        // Uses >= because an insertion of several characters can take code past
                        // six in one step.
                        if (this@MyInputCodeVC.code.length >= 6) {
                            MyAppUtil.hideKeyboard()
                            nextAction()
                        }
                    }
                }
            })
        }
    }

    /**
     * Dispatches on type; types 0, 1 and 2 get back a status and result, and types 3 and 4 get a
     * SuccessMessageBooleanResponse through AccountAPI.
     */
    fun nextAction() {
        showDialog()
        if (type == 0) {
            val params = HashMap<String,Any>()
            // Here code is put as the StringBuffer object, while the type 3/4 branch sends
            // code.toString().
            params.put("code",this@MyInputCodeVC.code)
            params.put("phone",SecurityUtil.des(this@MyInputCodeVC.phone))
            MyRequestUtil.post("account/frontuser/login/phone/code",params)
            { status: Int, result: Any? ->
                this@MyInputCodeVC.hideDialog()
                // A status of 0 means success: the result is parsed as JSON into a map, saved
                // through MyLoginUtil, and the stored countdowns are cleared.
                if (status == 0) {
                    val data = MyJsonUtil.toMap(result.toString())
                    MyLoginUtil.instance.saveUser(this@MyInputCodeVC, data)
                    MyApplication.sharedInstance().codeTime.clear()
                } else {
                    MyAppUtils.showToast(result.toString())
                    // A new empty buffer replaces code; after 300 ms, updateInput clears the
                    // display and enables input1 for a fresh attempt.
                    this@MyInputCodeVC.code = StringBuffer()
                    MyAppUtil.delay(300L) {
                        this@MyInputCodeVC.updateInput()
                        val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.showSoftInput(this@MyInputCodeVC.inputList[0], InputMethodManager.SHOW_IMPLICIT)
                    }
                }
            }
        } else if (type == 1) {
            val params = HashMap<String,Any>()
            params.put("code",this@MyInputCodeVC.code)
            params.put("phone",SecurityUtil.des(this@MyInputCodeVC.phone))
            // Binding also sends a fixed thirdType and the unionid from MyLoginUtil's wxEntry.
            params.put("thirdType",12)
            val unionid = MyLoginUtil.instance.wxEntry.unionid
            params.put("unionId", unionid)
            MyRequestUtil.patch("account/frontuser/third/bind/phone",params)
            { status: Int, result: Any? ->
                this@MyInputCodeVC.hideDialog()
                if (status == 0) {
                    val data = MyJsonUtil.toMap(result.toString())
                    MyLoginUtil.instance.saveUser(this@MyInputCodeVC, data)
                    MyApplication.sharedInstance().codeTime.clear()
                } else {
                    MyAppUtils.showToast(result.toString())
                    this@MyInputCodeVC.code = StringBuffer()
                    MyAppUtil.delay(300L) {
                        this@MyInputCodeVC.updateInput()
                        val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.showSoftInput(this@MyInputCodeVC.inputList.get(0), InputMethodManager.SHOW_IMPLICIT)
                    }
                }
            }
        } else if (type == 2) {
            val params = HashMap<String,Any>()
            params.put("code",this@MyInputCodeVC.code)
            params.put("phone",SecurityUtil.des(this@MyInputCodeVC.phone))
            MyRequestUtil.post("account/frontuser/register/phone/code",params)
            { status: Int, result: Any? ->
                this@MyInputCodeVC.hideDialog()
                if (status == 0) {
                    val data = MyJsonUtil.toMap(result.toString())
                    MyLoginUtil.instance.saveUser(this@MyInputCodeVC, data)
                    MyApplication.sharedInstance().codeTime.clear()
                } else {
                    MyAppUtils.showToast(result.toString())
                    this@MyInputCodeVC.code = StringBuffer()
                    MyAppUtil.delay(300L) {
                        this@MyInputCodeVC.updateInput()
                        val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.showSoftInput(this@MyInputCodeVC.inputList.get(0), InputMethodManager.SHOW_IMPLICIT)
                    }
                }
            }
        } else if (type == 3 || type == 4) {
            // Unlike the branches above, the phone goes unencrypted, with an empty InvitationCode,
            // and the map is signed by SecurityUtil.getCurrentSignOptionMap.
            val params = HashMap<String,String>()
            params.put("phone",this@MyInputCodeVC.phone)
            params.put("InvitationCode","")
            params.put("SMSCode",this@MyInputCodeVC.code.toString())
            AccountAPI.getInstance().checkSMSCodeAndInvitationCode(SecurityUtil.getCurrentSignOptionMap(params,"ExistsSMSCodeAndInvitationCode"),
                object : ProgressSubscriber<SuccessMessageBooleanResponse>() {
                    override fun onException(e: Throwable) {
                        this@MyInputCodeVC.hideDialog()
                        e.printStackTrace()
                        D.toastWhileDebug("ExistsSMSCodeAndInvitationCode出错")
                        D.toast("验证失败，请重试")
                        this@MyInputCodeVC.code = StringBuffer()
                        MyAppUtil.delay(300L) {
                            this@MyInputCodeVC.updateInput()
                            val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.showSoftInput(this@MyInputCodeVC.inputList.get(0), InputMethodManager.SHOW_IMPLICIT)
                        }
                    }

                    override fun onNext(result: SuccessMessageBooleanResponse) {
                        this@MyInputCodeVC.hideDialog()
                        // On success the entered code goes to MyResetPasswordVC and this screen
                        // finishes; on failure the server's message is shown and entry restarts.
                        if (result.isSuccess) {
                            MyApplication.sharedInstance().codeTime.clear()
                            MyResetPasswordVC.gotoVC(this@MyInputCodeVC,this@MyInputCodeVC.phone,this@MyInputCodeVC.code.toString())
                            this@MyInputCodeVC.finish()
                        } else {
                            D.toast(result.getMessage())
                            this@MyInputCodeVC.code = StringBuffer()
                            MyAppUtil.delay(300L) {
                                this@MyInputCodeVC.updateInput()
                                val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                imm.showSoftInput(this@MyInputCodeVC.inputList.get(0), InputMethodManager.SHOW_IMPLICIT)
                            }
                        }
                    }
                })
        }
    }

    /**
     * Focuses the field for the next empty slot; with all six digits entered there is no slot, so
     * it does nothing.
     */
    fun showKeyboard() {
        val len = code.length
        if (len >= 0 && len <= 5) {
            inputList[len].requestFocus()
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(inputList[len], InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * Rebuilds the whole display from code each time, so it can be called after any append, delete
     * or reset.
     */
    fun updateInput() {
        for (i in 0..5) {
            val input = inputList.get(i)
            val show = showList.get(i)

            show.setText("")
            show.setOnClickListener {
                showKeyboard()
            }
            // Every field is disabled first, so at most one EditText is editable after this
            // method.
            setEditTextEnable(input,false)

            // E.g. code "12" shows "1" in show1 and "2" in show2 and leaves show3 to show6 blank.
            if (code.length > 0 && i <= (code.length - 1)) {
                val number = code.substring(i,i+1)
                show.setText(number)
            }
        }

        val len = code.length
        // With six or more digits no field is enabled, which blocks input while nextAction runs.
        if (len < 6) {
            setEditTextEnable(inputList[len],true)
            inputList[len].requestFocus()
        }
    }

    /**
     * Turns one entry field on or off for touch, focus and keyboard input.
     */
    fun setEditTextEnable(editText: EditText, model:Boolean) {
        editText.setFocusable(model)
        editText.setFocusableInTouchMode(model)
        editText.setLongClickable(model)
        editText.setClickable(model)

        // TYPE_NULL gives a disabled field no keyboard input type, and an enabled one gets the
        // numeric keypad.
        editText.setInputType(if(model) InputType.TYPE_CLASS_NUMBER else InputType.TYPE_NULL)
        if (model) {
            if (editText != input1) {
                // Puts the cursor after the space placeholder; setSelection(1) needs the field to
                // hold at least one character, which the watcher's resets to " " provide.
                editText.setSelection(1)
            }
        }
    }
}
