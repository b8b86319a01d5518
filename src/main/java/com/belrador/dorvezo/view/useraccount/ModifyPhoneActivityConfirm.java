/*
 * Second step of the phone change. It shows the new number, sends an SMS code to it as soon as
 * init runs, and starts a 60-second countdown that blocks requesting another code. onTextChanged
 * enables submit only for a valid number and a non-empty code. onSubmitClick sends the
 * DES-encrypted password and number, the code and the user ID to AccountAPI.modifyUserPhone. On
 * success, the stored phone is updated and a dialog leads to ProfilesActivity; on failure, the
 * server message is shown. countDownSubscription links the countdown to onDestroy, which
 * unsubscribes it.
 */
package com.belrador.dorvezo.view.useraccount;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selnomex.basesdk.base.util.MyAppUtils;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.api.AccountAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.LoginResultEntity;
import com.belrador.dorvezo.entity.ModifyUserPhoneItem;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.utils.AccountHelper;
import com.belrador.dorvezo.utils.AndroidBug5497Workaround;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.SecurityUtil;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.BaseActivity;
import com.belrador.dorvezo.view.ProfilesActivity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

import dorvezo.belrador.com.lib.view.DorvezoButton;

public class ModifyPhoneActivityConfirm extends BaseActivity {

    /**
     * Both fields must be set before init runs, because init displays newPhone and sends the first
     * code to it.
     */
    String password;
    String newPhone;

    TextView textViewYourPhone;
    EditText editTextSMSCode;
    TextView viewGetSMSCode;
    DorvezoButton viewSubmit;

    private String smsCode;
    /**
     * Seconds left before another code may be requested; 0 means a request is allowed.
     */
    private int timeDownToGetSMS = 0;
    private Subscription countDownSubscription;

    void init() {
        AndroidBug5497Workaround.assistActivity(this, new AndroidBug5497Workaround.OnKeyboardShowListener() {
            @Override
            public void onKeyboardShow() {
                View viewFocus = getCurrentFocus();
                if (viewFocus != null) {
                    ScrollView scrollView = (ScrollView) ModifyPhoneActivityConfirm.this.findViewById(R.id.scrollView);
                    scrollView.smoothScrollTo(0, viewFocus.getTop());
                }
            }
        });
        textViewYourPhone.setText(newPhone);
        onCheckPhoneOK();
    }

    void back() {
        onBackPressed();
    }

    void onGetSMSCodeClick() {
        // Clicks are ignored while the countdown is still above zero.
        if (timeDownToGetSMS > 0)
            return;
        checkPhone();
    }

    void onTextChanged() {
        // smsCode is set only here, so submit sends null if the code field has never changed.
        smsCode = editTextSMSCode.getText().toString().trim();

        // 校验手机号码格式
        if (!Utils.isMobileNo(newPhone)) {
            viewSubmit.setEnabled(false);
            viewSubmit.setErrorMessage("请输入正确的手机号码");

        } else if (TextUtils.isEmpty(smsCode)) {
            viewSubmit.setEnabled(false);
            viewSubmit.setErrorMessage("请输入验证码");
        } else {
            viewSubmit.setEnabled(true);
        }
    }

    void onSubmitClick() {
        ModifyUserPhoneItem item = new ModifyUserPhoneItem();
        item.password = SecurityUtil.des(password);
        item.newPhone = SecurityUtil.des(newPhone);
        item.confirmCode = smsCode;
        // The user ID is parsed as a long, so a non-numeric ID throws before the request is sent.
        item.userid = Long.parseLong(MyUserManager.Companion.getUserID());

        AccountAPI.getInstance().modifyUserPhone(item, new ProgressSubscriber<LoginResultEntity>() {
            @Override
            public void onException(Throwable e) {
                MyUtils.showToast(ModifyPhoneActivityConfirm.this, "修改手机号失败，请稍后再试，谢谢！");
            }

            @Override
            public void onNext(LoginResultEntity loginResult) {
                if (loginResult.Success) {
                    // The stored phone is updated as soon as the server confirms, before the
                    // dialog appears, so it changes even if the dialog never gets its click.
                    MyUserManager.Companion.updatePhone(newPhone);
                    new AlertDialog.Builder(ModifyPhoneActivityConfirm.this).setMessage("手机号修改成功。")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(ModifyPhoneActivityConfirm.this, ProfilesActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }).show();
                } else {
                    MyAppUtils.showToast(loginResult.Message);
                }
            }
        });
    }

    /**
     * 启用验证码输入框并重新获取验证码
     */
    private void checkPhone() {
        // Re-enables the code field before a new code is sent and the countdown starts again.
        editTextSMSCode.setEnabled(true);
        onCheckPhoneOK();
    }

    /**
     * 获取验证码并开始倒计时
     */
    private void onCheckPhoneOK() {
        AccountHelper.SendConfirmCode(this, newPhone);
        // take(61) lets the counts 0 through 60 through, which map turns into 60 down to 0. The
        // first tick, at 0 s, shows "60s", and the one at 60 s shows the re-request text. The
        // field is reassigned only once timeDownToGetSMS has reached 0, by which time the earlier
        // stream has already emitted its last value.
        countDownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS) //每秒发射一次
                .take(MAX_TIME + 1) //最多取MAX_TIME+1个
                .observeOn(AndroidSchedulers.mainThread()) //在主线程中处理
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long incTime) {
                        return MAX_TIME - incTime.intValue();
                    }
                })
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer secondsLeft) {
                        timeDownToGetSMS = secondsLeft;
                        // Gray countdown text while waiting; blue "get code again" text once the
                        // count reaches 0.
                        if (timeDownToGetSMS > 0) {
                            viewGetSMSCode.setTextColor(getResColor(R.color.shang_gray_text_91));
                            viewGetSMSCode.setText(timeDownToGetSMS + "s后重新获取");
                        } else {
                            viewGetSMSCode.setTextColor(getResColor(R.color.blue_50));
                            viewGetSMSCode.setText("重新获取验证码");
                        }
                    }
                });
    }

    private void gotoNextPage() {
    }

    @Override
    protected void onDestroy() {
        // The subscription is null only if the countdown never started. Unsubscribing stops later
        // ticks from updating views after the activity has been destroyed.
        if (countDownSubscription != null) {
            countDownSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Length of the SMS re-request countdown, in seconds.
     */
    public static final int MAX_TIME = 60;
}
