/*
 * Resets the password for the phone number passed in the launching intent, using an SMS code and a
 * new password typed twice. On submit, the two passwords are compared, the password and phone are
 * passed through SecurityUtil.des, and the request is signed and sent through AccountAPI; on
 * success a dialog leads to ProfilesActivity. A background TimerThread posts message 1 once a
 * second to handler, which counts timerLenght down on the main thread and relabels the resend
 * button. Resend is accepted only while timerLenght equals the default. The countdown starts from
 * Init, and onDestroy stops the thread and drops queued ticks.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.api.AccountAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.LoginResultEntity;
import com.belrador.dorvezo.entity.ResetPasswordItem;
import com.belrador.dorvezo.utils.AccountHelper;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.SecurityUtil;
import com.belrador.dorvezo.utils.StatusBarUtils;

public class ResetPasswordActivity extends BaseActivity {
    private RelativeLayout navbar;

    private EditText newpassword_confirmcode;
    private EditText newpassword_password;
    private EditText newpassword_confirmpassword;
    private Button newpassword_resend_smsconfirm;
    private TextView newpassword_ok;

    private String phone;
    /**
     * Seconds left in the current resend countdown. It is only changed on the main thread, by
     * startTimer and by handler.
     */
    private int timerLenght = 60;
    private Thread timerThread;
    /**
     * Created with no looper argument during activity construction, so it is bound to the main
     * thread's looper and may touch the button views. Each message 1 is one tick: 60 ticks take
     * the counter to 0, and the 61st restores 60 and re-enables the resend label.
     */
    final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (timerLenght > 0) {
                        timerLenght = timerLenght - 1;
                        newpassword_resend_smsconfirm.setTextColor(Color.GRAY);
                        newpassword_resend_smsconfirm.setText(timerLenght + "秒后重发");
                    } else {
                        // The static field defaultTimerLenght is declared further down, but static
                        // initialisation runs before any instance exists, so it already holds 60
                        // here.
                        timerLenght = defaultTimerLenght;
                        newpassword_resend_smsconfirm.setTextColor(getResources().getColor(R.color.grey_hoteldetail_mid));
                        newpassword_resend_smsconfirm.setText("重发验证码");
                    }
                    break;

            }
            super.handleMessage(msg);
        }

    };
    private static int defaultTimerLenght = 60;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resetpassword);
        navbar = (RelativeLayout) findViewById(R.id.navbar);
        // Converts the status bar height to dp, subtracts 24 dp and applies the rest as the
        // navbar's top margin. A 24 dp bar gives margin 0 and a 32 dp bar gives 8 dp; a bar under
        // 24 dp gives a negative margin.
        int statusBarHeight = DensityUtil.px2dip(this, StatusBarUtils.getStatusBarHeight(this));
        statusBarHeight = statusBarHeight - 24;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) navbar.getLayoutParams();
        layoutParams.topMargin = DensityUtil.dip2px(this, statusBarHeight);
        navbar.setLayoutParams(layoutParams);

        //手机号码
        phone = getIntent().getStringExtra("phone");
        InitView();
        Init();
    }

    @Override
    protected void onDestroy() {
        if (timerThread != null) {
            timerThread.interrupt();
        }
        // Clears ticks already queued so handler does not update views after the activity is
        // destroyed.
        handler.removeMessages(1);
        super.onDestroy();
    }

    private void InitView() {
        newpassword_confirmcode = (EditText) findViewById(R.id.newpassword_confirmcode);
        newpassword_resend_smsconfirm =
                (Button) findViewById(R.id.newpassword_resend_smsconfirm);
        newpassword_password = (EditText) findViewById(R.id.newpassword_password);
        newpassword_confirmpassword =
                (EditText) findViewById(R.id.newpassword_confirmpassword);
        newpassword_ok = (TextView) findViewById(R.id.newpassword_ok);
    }

    private void Init() {

        newpassword_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ModifyPassword();
            }
        });

        newpassword_resend_smsconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResendConfirmCode();
            }
        });

        //倒计时
        startTimer();

        LinearLayout back = (LinearLayout) findViewById(R.id.reset_password_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyUtils.GoBackTo(ResetPasswordActivity.this, ForgetPasswordActivity.class);
            }
        });
    }


    //重新发送验证码
    private void ResendConfirmCode() {
        // True once the final tick has reset the counter, and also in the first second of a new
        // countdown, before any tick arrives.
        if (timerLenght == defaultTimerLenght) {
            //重新发送验证码
            AccountHelper.SendConfirmCode(this, phone);
            startTimer();
        }

    }

    private void ModifyPassword() {
        String confirmcode = newpassword_confirmcode.getText().toString();
        String password = newpassword_password.getText().toString();
        String confirmpassword = newpassword_confirmpassword.getText().toString();
        // This is the only input check; the code field and empty passwords are sent as they are.
        if (!password.equals(confirmpassword)) {
            MyUtils.showToast(this, "两次密码录入不一致，请重新录入！");
            return;
        }

        ResetPasswordItem resetPasswordItem = new ResetPasswordItem();
        resetPasswordItem.newpassword = SecurityUtil.des(password);
        resetPasswordItem.Phone = SecurityUtil.des(phone);
        resetPasswordItem.confirmCode = confirmcode;
        // Called after the three fields are filled, with the operation name the request is signed
        // for.
        SecurityUtil.addSingToModel(resetPasswordItem,"ResetPasswordWithPhone40");
        AccountAPI.getInstance().resetPassword(resetPasswordItem,new ProgressSubscriber<LoginResultEntity>(){
            @Override
            public void onException(Throwable e) {
                MyUtils.showToast(ResetPasswordActivity.this, "重置密码失败，请稍后再试，谢谢！");
                return;
            }

            @Override
            public void onNext(LoginResultEntity loginResultEntity) {
                // When Success is false, the server's Message is shown and the user stays on this
                // screen.
                if (loginResultEntity.Success) {
                    //跳转到我的  修改密码成功
                    new AlertDialog.Builder(ResetPasswordActivity.this)
                            .setMessage("密码重置成功。")
                            .setPositiveButton("确定", new DialogInterface.
                                    OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface,
                                                    int i) {
                                    Intent mIntent = new Intent(ResetPasswordActivity.this,
                                            ProfilesActivity.class);
                                    // Passes the same phone on; finish() removes this screen from
                                    // the back stack.
                                    mIntent.putExtra("phone", phone);
                                    startActivity(mIntent);
                                    finish();
                                }
                            }).show();

                } else {
                    MyUtils.showToast(ResetPasswordActivity.this, loginResultEntity.Message);
                    return;
                }
            }
        });

    }
    /**
     * Puts the counter back to 60 before any new tick can run. Interrupting the old thread ends
     * its sleep with an exception, so it returns. removeMessages drops ticks it had already
     * queued, which would otherwise shorten the new countdown.
     */
    private void startTimer() {
        timerLenght = defaultTimerLenght;
        if (timerThread != null) {
            timerThread.interrupt();
        }
        handler.removeMessages(1);
        timerThread = new Thread(new TimerThread());
        timerThread.start();
    }

    /**
     * The loop runs 61 times because i goes from 0 to 60 inclusive. That is one more tick than the
     * countdown, which handler uses to restore the resend label.
     */
    public class TimerThread implements Runnable {

        @Override
        public void run()
        {
            for (int i = 0; i <= defaultTimerLenght; i++) {
                try {
                    Thread.sleep(1000);
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    return;
                }
            }
        }
    }
}
