/*
 * Confirms a change of the user's phone number with an SMS code. onCreate reads the new phone and
 * password from the intent, binds the views and starts a 60-second resend countdown. A worker
 * thread posts message 1 each second to the handler, which counts down on the UI thread and, at
 * zero, clears timerThread so ResendConfirmCode may send again. Submitting checks the code length,
 * passes phone and password through SecurityUtil.des, calls modifyUserPhone, and on success
 * updates the cached user phone and opens ProfilesActivity.
 */
package com.belrador.dorvezo.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.api.AccountAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.LoginResultEntity;
import com.belrador.dorvezo.entity.ModifyUserPhoneItem;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.my.modules.ugc.model.MyUserModel;
import com.belrador.dorvezo.utils.AccountHelper;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.SecurityUtil;

public class ModifyPhoneSMSConfirmActivity extends BaseActivity {

    private TextView modify_phone_sms_confirm_phone;
    private Button modify_phone_resend_smsconfirm;
    private EditText modify_phone_sms_confirm;
    private TextView modify_phone_sms_confirm_ok;

    private String newPhone;
    private String password;

    /**
     * Countdown length in seconds; timerLenght is reset to it each time the timer starts and when
     * a countdown ends.
     */
    private static int defaultTimerLenght = 60;
    private int timerLenght = defaultTimerLenght;
    /**
     * Serves as the running timer's token: a TimerThread loops only while it is the thread stored
     * here, so setting null or a new thread stops the old one. Null also means a resend is
     * allowed.
     */
    private volatile Thread timerThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_phone_sms_confirm);

        // Extras from the calling screen; either is null if the caller did not put it.
        newPhone = getIntent().getStringExtra("newPhone");
        password = getIntent().getStringExtra("password");

        InitView();
        Init();
    }

    private void InitView() {
        modify_phone_sms_confirm_phone = findViewById(R.id.modify_phone_sms_confirm_phone);
        modify_phone_resend_smsconfirm = findViewById(R.id.modify_phone_resend_smsconfirm);
        modify_phone_sms_confirm = findViewById(R.id.modify_phone_sms_confirm);
        modify_phone_sms_confirm_ok = findViewById(R.id.modify_phone_sms_confirm_ok);
    }

    private void Init() {
        modify_phone_sms_confirm_phone.setText(newPhone);

        modify_phone_sms_confirm_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModifyPhone();
            }
        });

        modify_phone_resend_smsconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResendConfirmCode();
            }
        });

        // The countdown starts at once, so the resend button is blocked for the first 60 seconds
        // on this screen.
        startTimer();

        LinearLayout modify_phone_sms_confirm_back = (LinearLayout)findViewById(R.id.modify_phone_sms_confirm_back);
        modify_phone_sms_confirm_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.GoBackTo(ModifyPhoneSMSConfirmActivity.this, ModifyPhoneActivity.class);
            }
        });
    }

    private void ResendConfirmCode() {
        // A resend is accepted only when timerThread is null, which happens after the handler
        // reaches zero or after onDestroy; taps during a countdown are ignored.
        if (timerThread == null){
            AccountHelper.SendConfirmCode(ModifyPhoneSMSConfirmActivity.this, newPhone);
            startTimer();
        }
    }

    private void ModifyPhone() {
        String confirmCode = modify_phone_sms_confirm.getText().toString();
        // Codes shorter than 6 characters are rejected locally with a toast; longer input is still
        // sent to the server.
        if (confirmCode.length()<6) {
            MyUtils.showToast(ModifyPhoneSMSConfirmActivity.this, "验证码录入不正确，请重新录入！");
            return;
        }

        MyUserModel user = MyUserManager.Companion.getUser();

        ModifyUserPhoneItem requestdata = new ModifyUserPhoneItem();
        requestdata.password=SecurityUtil.des(password);
        requestdata.newPhone= SecurityUtil.des(newPhone);
        requestdata.confirmCode=confirmCode;
        requestdata.userid=user.getUserID();

        AccountAPI.getInstance().modifyUserPhone(requestdata, new ProgressSubscriber<LoginResultEntity>() {
            @Override
            public void onNext(LoginResultEntity result) {
                // The cached phone is updated before the dialog appears, so it already holds the
                // new number when ProfilesActivity opens.
                if (result.Success) {
                    MyUserManager.Companion.updatePhone(newPhone);
                    new AlertDialog.Builder(ModifyPhoneSMSConfirmActivity.this).setMessage("手机号修改成功。")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(ModifyPhoneSMSConfirmActivity.this, ProfilesActivity.class);
                                    ModifyPhoneSMSConfirmActivity.this.startActivity(intent);
                                    // Finishing removes this screen, so going back from the
                                    // profile does not return here.
                                    ModifyPhoneSMSConfirmActivity.this.finish();
                                }
                            }).show();
                } else {
                    MyUtils.showToast(ModifyPhoneSMSConfirmActivity.this, result.Message);
                }
            }

            @Override
            public void onException(Throwable t) {
                MyUtils.showToast(ModifyPhoneSMSConfirmActivity.this, "修改手机号失败，请稍后再试，谢谢！");
            }
        });
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * UI thread and may change the button.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Ticks that arrive after timerThread was cleared are dropped, so a stale message
            // cannot restart the display.
            if (msg.what == 1 && timerThread != null) {
                // Each tick lowers the count first: from 60 the label shows 59 down to 0, and the
                // tick after that resets to 60 and restores "重发验证码", about 61 seconds after start.
                if (timerLenght > 0 ) {
                    timerLenght -= 1;
                    modify_phone_resend_smsconfirm.setTextColor(Color.GRAY);
                    modify_phone_resend_smsconfirm.setText(String.valueOf(timerLenght) + "秒后重发");
                } else {
                    timerLenght = defaultTimerLenght;
                    timerThread = null;
                    modify_phone_resend_smsconfirm.setTextColor(getResources().getColor(R.color.grey_hoteldetail_mid));
                    modify_phone_resend_smsconfirm.setText("重发验证码");
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        // Clearing the token ends the worker's loop, and removing queued message 1 stops ticks
        // from reaching the handler after destroy.
        timerThread = null;
        handler.removeMessages(1);
        super.onDestroy();
    }

    //倒计时
    private void startTimer() {
        // Replacing timerThread makes any earlier TimerThread see a mismatch and exit, so only one
        // thread sends ticks.
        timerLenght = defaultTimerLenght;
        timerThread = new Thread(new TimerThread());
        timerThread.start();
    }

    public class TimerThread implements Runnable {
        @Override
        public void run() {
            while (Thread.currentThread() == timerThread) {
                try {
                    Thread.sleep(1000);
                    // Checked again after the sleep so a timer cleared or replaced during that
                    // second does not post one more tick.
                    if (Thread.currentThread() != timerThread) break;
                    Message msg = new Message();
                    msg.what = 1;  //消息(一个整型值)
                    handler.sendMessage(msg);// 每隔1秒发送一个msg给handler
                } catch (Exception e) {
                }
            }
        }
    }
}
