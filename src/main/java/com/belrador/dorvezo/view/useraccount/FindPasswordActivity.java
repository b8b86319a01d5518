/*
 * Drives a phone-verification screen that serves three flows chosen by intent extras: binding a
 * phone to a third-party login, verifying the phone before account deletion, and verifying it for
 * a password reset. Requesting a code runs checkPhone, asks the server whether a slider captcha is
 * needed, optionally runs that captcha through two background requests, and then sends the SMS and
 * starts a 60-second countdown. Submitting either logs in by SMS for binding, or checks the code
 * and moves on to the reset screen or the deletion dialogs. The fields phone, smsCode and
 * timeDownToGetSMS carry state between these steps.
 */
package com.belrador.dorvezo.view.useraccount;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvatix.rangepickerlibrary.Util;
import com.geetest.sdk.Bind.GT3GeetestBindListener;
import com.geetest.sdk.Bind.GT3GeetestUtilsBind;
import com.geetest.sdk.GTCallBack;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.api.AccountAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.AccountInfoItem;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.CheckThircPartyBindModel;
import com.belrador.dorvezo.entity.IsNeedAddationalCheckResponse;
import com.belrador.dorvezo.entity.LoginResultEntity;
import com.belrador.dorvezo.entity.LogoffEntity;
import com.belrador.dorvezo.entity.SuccessMessageBooleanResponse;
import com.belrador.dorvezo.entity.DorvezoRequestParams;
import com.belrador.dorvezo.utils.AccountHelper;
import com.belrador.dorvezo.utils.AndroidBug5497Workaround;
import com.belrador.dorvezo.utils.D;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.PopupLayout;
import com.belrador.dorvezo.utils.SecurityUtil;
import com.belrador.dorvezo.utils.StatusBarUtils;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.AccountSecurityActivity;
import com.belrador.dorvezo.view.BaseActivity;
import com.belrador.dorvezo.view.MainActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

import dorvezo.belrador.com.lib.view.DorvezoButton;

@EActivity(R.layout.activity_find_password)
public class FindPasswordActivity extends BaseActivity {
    @ViewById
    EditText editTextPhone;
    @ViewById
    EditText editTextSMSCode;
    /**
     * Serves both as the request button and as the countdown label; onGetSMSCodeClick ignores taps
     * while timeDownToGetSMS is above zero.
     */
    @ViewById
            (R.id.viewGetSMSCode)
    TextView viewGetSMSCode;
    /**
     * Enabled by onTextChanged only when the phone passes Utils.isMobileNo and a non-empty code
     * has been typed.
     */
    @ViewById
            (R.id.viewSubmit)
    DorvezoButton viewSubmit;
    @ViewById
            (R.id.mTopSpace)
    View mTopSpace;
    @ViewById
            (R.id.textViewTitle)
    TextView textViewTitle;
    /**
     * openid, unionid and access_token are read only in the binding flow, where they go into both
     * the bind check and the SMS login request.
     */
    @Extra
    String openid;
    @Extra
    String unionid;
    @Extra
    String access_token;
    //验证码发送倒计时
    private int timeDownToGetSMS = 0;
    /**
     * Holds the running countdown so onDestroy can unsubscribe it; without that the timer would
     * keep writing to viewGetSMSCode after the screen is gone.
     */
    private Subscription countDownSubscription;
    /**
     * Read from the isChangePassword intent extra in init rather than injected; together with
     * isLogoff it decides whether the phone field is locked.
     */
    private boolean isChangePassword = false;
    /**
     * Countdown length in seconds; the interval emits MAX_TIME + 1 ticks so the label can run from
     * 60 down to 0.
     */
    public static final int MAX_TIME=60;
    /**
     * 是否是绑定手机号
     */
    @Extra
    boolean isBindingType = false;
    /**
     * 是否是注销类型
     */
    @Extra
    boolean isLogoff = false;
    /**
     * Prefills the phone field; afterwards it is overwritten with the trimmed field text by
     * onTextChanged, checkPhone, onCheckPhoneOK and startLogOff, so later requests use what is on
     * screen.
     */
    @Extra
    String phone;
    @AfterViews
    void init() {
        // When the soft keyboard appears, scrolls the ScrollView so the top edge of the focused
        // input is in view; with nothing focused it does nothing.
        AndroidBug5497Workaround.assistActivity(this, new AndroidBug5497Workaround.OnKeyboardShowListener() {
            @Override
            public void onKeyboardShow() {
                View view = getCurrentFocus();
                if (view != null) {
                    ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
                    scrollView.smoothScrollTo(0, view.getTop());
                }
            }
        });

        // The status bar height goes through DensityUtil.px2dip, loses 24 and is turned back with
        // dip2px as the top margin of mTopSpace; for example a px2dip result of 24 gives dip2px of
        // 0, and 32 gives dip2px of 8.
        int statusHeight = DensityUtil.px2dip(this, StatusBarUtils.getStatusBarHeight(this));
        statusHeight = statusHeight - 24;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTopSpace.getLayoutParams();
        layoutParams.topMargin = DensityUtil.dip2px(this, statusHeight);
        mTopSpace.setLayoutParams(layoutParams);
        // Binding is tested before logoff, so if both extras are true the binding title and button
        // text win; onSubmitClick and onCheckPhoneOK also test isBindingType first.
        if (isBindingType) {
            textViewTitle.setText("绑定手机");
            viewSubmit.setText("确定");
        } else if (isLogoff) {
            textViewTitle.setText("验证手机");
            viewSubmit.setText("确定");
        } else {
            textViewTitle.setText("验证手机");
            viewSubmit.setText("下一步");
        }
        editTextPhone.setText(phone);
        // Moves the cursor to the end of the prefilled number.
        Selection.setSelection(editTextPhone.getText(), editTextPhone.getText().toString().length());
        isChangePassword = getIntent().getBooleanExtra("isChangePassword", false);
        // For password change and account deletion the number comes from the caller and the field
        // is disabled, so it cannot be edited.
        if (isChangePassword || isLogoff) {
            editTextPhone.setText("" + phone);
            editTextPhone.setEnabled(false);
        }
        // The captcha helper is created here and reused by startVerify, continueVerify and
        // RequestAPI2; the timeout values passed are 15000 and 10000.
        gt3GeetestUtils = new GT3GeetestUtilsBind(this);
        gt3GeetestUtils.setDebug(false);
        gt3GeetestUtils.setTimeout(15000);
        gt3GeetestUtils.setWebviewTimeout(10000);
    }
    @Click(R.id.btnBack)
    void back() {
        onBackPressed();
    }
    @Override
    protected void onDestroy() {
        // Stops the countdown so no tick reaches the views of a destroyed activity.
        super.onDestroy();
        if (countDownSubscription != null) {
            countDownSubscription.unsubscribe();
        }
    }
    @Click(R.id.viewGetSMSCode)
    void onGetSMSCodeClick() {
        // While a countdown is running timeDownToGetSMS is positive, so taps are ignored until it
        // reaches 0 again.
        if (timeDownToGetSMS <= 0) {
            checkPhone();
        }
    }
    /**
     * Fires after edits to either field and keeps phone and smsCode in step with the inputs;
     * onSubmitClick reads these fields rather than the views.
     */
    @TextChange({R.id.editTextPhone, R.id.editTextSMSCode})
    void onTextChanged() {
        phone = editTextPhone.getText().toString().trim();
        smsCode = editTextSMSCode.getText().toString().trim();
        // Example: a number that fails Utils.isMobileNo disables submit even with a code typed; a
        // valid number plus a non-empty trimmed code enables it.
        if (!Utils.isMobileNo(phone)) {
            viewSubmit.setEnabled(false);
        } else {
            if (TextUtils.isEmpty(smsCode)) {
                viewSubmit.setEnabled(false);
            } else {
                viewSubmit.setEnabled(true);
            }
        }
    }
    /**
     * Clears the local login through AccountHelper.Logout and starts MainActivity with NEW_TASK
     * and CLEAR_TASK, so the whole back stack, this screen included, is dropped; the isFromLogoff
     * extra marks the start.
     */
    void logoffSuccess() {
        AccountHelper.Logout(this);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("isFromLogoff", true);
        startActivity(intent);
        MyUtils.animEnter(this);
    }
    /**
     * Second step of deletion: sends the on-screen phone, the server timestamp from confirmLogoff
     * and the current user ID to AccountAPI.logOff.
     */
    void startLogOff(String timeStamp) {
        DorvezoRequestParams params = new DorvezoRequestParams();
        phone = editTextPhone.getText().toString().trim();
        params.put("Phone", phone);
        params.put("TimeStamp", timeStamp);
        params.put("UserID", AccountHelper.getCurrentUserID(this));
        AccountAPI.getInstance().
                logOff(params.toMap(), new Subscriber<LogoffEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MyUtils.showToast(FindPasswordActivity.this, "网络错误，请稍后再试，谢谢！");
                    }

                    @Override
                    public void onNext(LogoffEntity logoffEntity) {
                        // Code 0 is success; codes 4, 5 and 6 open the failure popup with the
                        // server message; any other code shows that message as a toast, or a
                        // generic network error when it is null or empty.
                        if (logoffEntity.Code == 0) {
                            logoffSuccess();
                        } else if (logoffEntity.Code == 4
                                || logoffEntity.Code == 5
                                || logoffEntity.Code == 6) {
                            showLogoffFailAlertView(logoffEntity.Message);
                        } else if (null != logoffEntity.Message && logoffEntity.Message.length() > 0) {
                            MyUtils.showToast(FindPasswordActivity.this, logoffEntity.Message);
                        } else {
                            MyUtils.showToast(FindPasswordActivity.this, "网络错误，请稍后再试，谢谢！");
                        }
                    }
                });
    }
    /**
     * Builds a centred popup from the shared alert layout: the agree button opens the deletion
     * agreement page through Utils.go.gotoURL and closes the popup, the other button returns to
     * AccountSecurityActivity.
     */
    void showLogoffFailAlertView(String text) {
        View view = FindPasswordActivity.this
                .getLayoutInflater()
                .inflate(R.layout.home_custom_alertview_layout, null);
        TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        titleTextView.setText("注销失败");
        TextView contentTextView = (TextView) view.findViewById(R.id.contentTextView);
        contentTextView.setText(text);
        final Button agreenBtn = (Button) view.findViewById(R.id.agreeBtn);
        agreenBtn.setText("用户注销协议");
        final Button noAgreenBtn = (Button) view.findViewById(R.id.noAgreeBtn);
        noAgreenBtn.setText("取消注销");
        // PopupLayout.init wraps the inflated view; both button listeners capture this instance to
        // dismiss it.
        final PopupLayout popupLayout = PopupLayout.init(this, view);
        agreenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.go.gotoURL(FindPasswordActivity.this,
                        "注销协议",
                        "http://www.hotelapp.example/active/activepage?pageid=2720");
                popupLayout.dismiss();
            }
        });
        noAgreenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupLayout.dismiss();
                Intent intent = new Intent(FindPasswordActivity.this, AccountSecurityActivity.class);
                FindPasswordActivity.this.startActivity(intent);
                // Finishing after the start means this screen is not left beneath
                // AccountSecurityActivity.
                FindPasswordActivity.this.finish();
                FindPasswordActivity.this.animExit();
            }
        });
        // The width is the screen width run through Util.px2dip minus 70; if that conversion gives
        // 360, the popup gets 290.
        popupLayout.setWidth(Util.px2dip(this, Utils.screenWidth) - 70, true);
        popupLayout.show(PopupLayout.POSITION_CENTER);
        // Makes the popup non-cancelable, leaving the two buttons as the way out.
        popupLayout.mPopupDialog.setCancelable(false);
        popupLayout.setDismissListener(new PopupLayout.DismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }
    /**
     * Final confirmation before deletion, reached from gotoNextPage after the SMS code checks out;
     * confirming runs confirmLogoff, cancelling goes back to AccountSecurityActivity and finishes
     * this screen.
     */
    void showLogoffAlertView() {
        View view = FindPasswordActivity.this
                .getLayoutInflater()
                .inflate(R.layout.home_custom_alertview_layout, null);
        TextView contentTextView = (TextView) view.findViewById(R.id.contentTextView);
        contentTextView.setText("账户一经注销不可恢复，确认注销？");
        final Button agreenBtn = (Button) view.findViewById(R.id.agreeBtn);
        agreenBtn.setText("确认注销");
        final Button noAgreenBtn = (Button) view.findViewById(R.id.noAgreeBtn);
        noAgreenBtn.setText("取消注销");
        final PopupLayout popupLayout = PopupLayout.init(this, view);
        agreenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // confirmLogoff only starts an asynchronous request, so the popup is closed right
                // away and the result arrives later on this activity.
                confirmLogoff();
                popupLayout.dismiss();
            }
        });
        noAgreenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupLayout.dismiss();
                Intent intent = new Intent(FindPasswordActivity.this, AccountSecurityActivity.class);
                FindPasswordActivity.this.startActivity(intent);
                FindPasswordActivity.this.finish();
                FindPasswordActivity.this.animExit();
            }
        });
        popupLayout.setWidth(Util.px2dip(this, Utils.screenWidth) - 70, true);
        popupLayout.show(PopupLayout.POSITION_CENTER);
        popupLayout.mPopupDialog.setCancelable(false);
        popupLayout.setDismissListener(new PopupLayout.DismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }
    /**
     * First step of deletion: fetches a server timestamp with an empty parameter map and hands it
     * to startLogOff; a failure shows a network-error toast.
     */
    void confirmLogoff() {
        DorvezoRequestParams params = new DorvezoRequestParams();
        AccountAPI.getInstance().
                getTimeStamp(params.toMap(), new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        MyUtils.showToast(FindPasswordActivity.this, "网络错误，请稍后再试，谢谢！");
                    }
                    @Override
                    public void onNext(String s) {
                        // A null or empty timestamp ends the deletion flow here with no message.
                        if (null != s && s.length() > 0) {
                            startLogOff(s);
                        }
                    }
                });
    }
    /**
     * Trimmed code from the SMS field, kept current by onTextChanged.
     */
    private String smsCode;
    @Click(R.id.viewSubmit)
    void onSubmitClick() {
        if (isBindingType) {
            // Binding: logs in by SMS with LoginType "12", IsMobile 1, the phone passed through
            // SecurityUtil.des, the typed code and the third-party identifiers.
            AccountInfoItem ai = new AccountInfoItem();
            ai.IsMobile = 1;
            ai.Phone = SecurityUtil.des(phone);
            ai.ConfirmCode = smsCode;
            ai.LoginType = "12";
            ai.Openid = openid;
            ai.Unionid = unionid;
            ai.AccessToken = access_token;
            ProgressSubscriber<LoginResultEntity> loginProgress = new ProgressSubscriber<LoginResultEntity>() {
                @Override
                public void onException(Throwable t) {
                    MyUtils.showToast(FindPasswordActivity.this, "登录失败，请稍后再试，谢谢！");
                }
                @Override
                public void onNext(LoginResultEntity loginResult) {
                    if (loginResult.Success) {
                        // Other screens learn of the bind through an OnWXLoginBindingSuccessEvent
                        // carrying the login result on the default EventBus; this screen then
                        // finishes.
                        EventBus.getDefault().post(BusCenter.OnWXLoginBindingSuccessEvent.newInstance(loginResult));
                        finish();
                    } else {
                        MyUtils.showToast(FindPasswordActivity.this, loginResult.Message);
                    }
                }
            };
            AccountAPI.getInstance().loginViaSMS(
                    ai,
                    loginProgress);
        } else {
            // Other flows: the phone and code, with an empty invitation code, are signed by
            // SecurityUtil.getCurrentSignOptionMap under the ExistsSMSCodeAndInvitationCode name
            // and checked; only a successful check reaches gotoNextPage, a failed one shows the
            // server message.
            Map<String, String> map = new HashMap<>();
            map.put("phone", phone);
            map.put("InvitationCode", "");
            map.put("SMSCode", smsCode);
            AccountAPI.getInstance()
                    .checkSMSCodeAndInvitationCode(
                            SecurityUtil.getCurrentSignOptionMap(map, "ExistsSMSCodeAndInvitationCode"),
                            new ProgressSubscriber<SuccessMessageBooleanResponse>() {
                                @Override
                                public void onException(Throwable throwable) {
                                    throwable.printStackTrace();
                                    D.toastWhileDebug("ExistsSMSCodeAndInvitationCode出错");
                                    MyUtils.showToast(FindPasswordActivity.this, "网络错误，请稍后再试，谢谢！");
                                }
                                @Override
                                public void onNext(SuccessMessageBooleanResponse result) {
                                    if (result.isSuccess()) {
                                        gotoNextPage();
                                    } else {
                                        D.toast(result.getMessage());
                                    }
                                }
                            });
        }
    }
    /**
     * Asks the server whether APPFunctionID 2 needs the slider captcha before a code is sent; Code
     * 0 with NeedAddationalCheck true leads to startVerify, Code 0 with false goes straight to
     * onCheckPhoneOK, and any other Code shows Msg as a toast.
     */
    private void isNeedAddationalCheck() {
        ProgressSubscriber<IsNeedAddationalCheckResponse> loginProgress = new ProgressSubscriber<IsNeedAddationalCheckResponse>() {
            @Override
            public void onException(Throwable t) {
                MyUtils.showToast(FindPasswordActivity.this, "网络错误，请稍后再试，谢谢！");
            }
            @Override
            public void onNext(IsNeedAddationalCheckResponse isNeedAddationalCheckResponse) {
                if (isNeedAddationalCheckResponse.Code==0){
                    if (isNeedAddationalCheckResponse.Data.get("NeedAddationalCheck")){
                        startVerify();
                    }else{
                        onCheckPhoneOK();
                    }
                }else {
                    MyUtils.showToast(FindPasswordActivity.this, isNeedAddationalCheckResponse.Msg);
                }
            }
        };
        Integer appFunctionID = 2;
        HashMap<String,Integer> map =new HashMap<>();
        map.put("APPFunctionID",appFunctionID);
        AccountAPI.getInstance()
                .isNeedAddationalCheck(
                         map,
                        loginProgress);
    }
    /**
     * Shows the captcha loading dialog with touches disabled, then fetches the captcha
     * registration data off the main thread with RequestAPI1, whose result continues in
     * continueVerify.
     */
    private void startVerify(){
        gt3GeetestUtils.showLoadingDialog(FindPasswordActivity.this,null);
        gt3GeetestUtils.setDialogTouch(false);
        RequestAPI1 requestAPI1 = new RequestAPI1();
        requestAPI1.execute();
    }
    private GT3GeetestUtilsBind gt3GeetestUtils;
    /**
     * Log tag for the captcha callbacks; it is taken from LoginActivity40, so these logs appear
     * under that class name.
     */
    private static String TAG = LoginActivity40.class.getSimpleName();
    /**
     * Registration endpoint fetched by RequestAPI1 and passed, with the validation endpoint below,
     * to getGeetest; RequestAPI2 posts to the validation endpoint.
     */
    private static final String captchaURL = "https://www.geetest.com/demo/gt/register-slide";
    private static final String validateURL = "https://www.geetest.com/demo/gt/validate-slide";
    /**
     * Validates the typed number before any request: an empty or malformed number only gets a
     * toast, a valid one continues.
     */
    private void checkPhone() {
        phone = editTextPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            D.toast(this, "手机号码不能为空！");
        } else if (!Utils.isMobileNo(phone)) {
            D.toast(this,"手机号码不正确，请检查！");
        } else {
            // The code field is enabled as soon as the number is valid, before any server reply.
            editTextSMSCode.setEnabled(true);
            isNeedAddationalCheck();
        }
    }
    /**
     * Reached either directly when no captcha is needed or from the captcha success callback. For
     * binding, the server first checks the third-party bind with the des-encoded phone, and only a
     * successful check sends the code and starts the countdown; other flows do both at once.
     */
    private void onCheckPhoneOK() {
        if (isBindingType) {
            ProgressSubscriber<LoginResultEntity> loginProgress = new ProgressSubscriber<LoginResultEntity>() {
                @Override
                public void onException(Throwable t) {
                    MyUtils.showToast(FindPasswordActivity.this, "登录失败，请稍后再试，谢谢！");
                }

                @Override
                public void onNext(LoginResultEntity loginResult) {
                    if (loginResult.Success) {
                        AccountHelper.SendConfirmCode(FindPasswordActivity.this, phone);
                        // interval(0, 1, SECONDS) ticks 0, 1, 2 at once and then every second, and
                        // take(61) stops after tick 60; map turns tick n into 60 - n, so the label
                        // shows 60s down to 1s in gray and then the retry text in blue at 0, which
                        // also reopens onGetSMSCodeClick. observeOn moves ticks to the main thread
                        // before they touch viewGetSMSCode.
                        countDownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                                .take(MAX_TIME + 1)
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(new Func1<Long, Integer>() {
                                    @Override
                                    public Integer call(Long aLong) {
                                        return MAX_TIME - aLong.intValue();
                                    }
                                })
                                .subscribe(new Action1<Integer>() {
                                    @Override
                                    public void call(Integer value) {
                                        timeDownToGetSMS = value;
                                        if (timeDownToGetSMS > 0) {
                                            viewGetSMSCode.setTextColor(getResColor(R.color.shang_gray_text_91));
                                            viewGetSMSCode.setText(timeDownToGetSMS + "s后重新获取");
                                        } else {
                                            viewGetSMSCode.setTextColor(getResColor(R.color.blue_50));
                                            viewGetSMSCode.setText("重新获取验证码");
                                        }
                                    }
                                });
                    } else {
                        MyUtils.showToast(FindPasswordActivity.this, loginResult.Message);
                    }
                }
            };

            // Re-reads the field so the bind check uses the number currently on screen.
            phone = editTextPhone.getText().toString().trim();
            CheckThircPartyBindModel ai = new CheckThircPartyBindModel();
            ai.Phone = SecurityUtil.des(phone);
            ai.LoginType = "12";
            ai.Openid = openid;
            ai.Unionid = unionid;
            ai.AccessToken = access_token;
            AccountAPI.getInstance().checkThircPartyBind(ai, loginProgress);
        } else {
            AccountHelper.SendConfirmCode(FindPasswordActivity.this, phone);
            // Same countdown as in the binding branch, without the bind check: 61 ticks mapped to
            // 60 down to 0.
            countDownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .take(MAX_TIME + 1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Func1<Long, Integer>() {
                        @Override
                        public Integer call(Long aLong) {
                            return MAX_TIME - aLong.intValue();
                        }
                    })
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer value) {
                            timeDownToGetSMS = value;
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
    }
    /**
     * After a successful code check, deletion shows the final confirmation popup; otherwise phone
     * and smsCode are passed as extras to FindPasswordActivityReset_.
     */
    private void gotoNextPage() {
        if (isLogoff) {
            showLogoffAlertView();
        } else {
            Intent intent = new Intent(this, FindPasswordActivityReset_.class);
            intent.putExtra("phone", phone);
            intent.putExtra("smsCode", smsCode);
            Utils.go.animGo(this, intent);
        }
    }
    //----------------极验验证码接入部分代码------------------<
    private void continueVerify(JSONObject parmas) {
        // Gives the captcha helper the registration JSON fetched by RequestAPI1 before opening the
        // captcha; parmas is null when that response could not be parsed.
        gt3GeetestUtils.gtSetApi1Json(parmas);

        // Because gt3SetIsCustom returns true, the two-argument gt3GetDialogResult is the callback
        // that drives validation through RequestAPI2.
        gt3GeetestUtils.getGeetest(FindPasswordActivity.this, captchaURL, validateURL, null, new GT3GeetestBindListener() {

            /**
             * 点击关闭验证码浮层的×，关闭验证码
             * num  点击关闭按钮次数
             */
            @Override
            public void gt3CloseDialog(int num) {
                Log.i(TAG, "gt3CloseDialog-->num: " + num);
            }

            /**
             * 拼接api_1参数
             * @return api_1请求参数
             */
            @Override
            public Map<String, String> gt3CaptchaApi1() {
                Log.i(TAG, "gt3CaptchaApi1");
                Map<String, String> map = new HashMap<>();
                // The only api_1 parameter is the current time in milliseconds.
                map.put("time", "" + System.currentTimeMillis());
                return map;
            }

            /**
             * 获取api_1接口返回的数据
             * jsonObject   api_1接口返回的数据
             */
            @Override
            public void gt3FirstResult(JSONObject jsonObject) {
                Log.i(TAG, "gt3FirstResult-->" + jsonObject);
            }

            /**
             * 验证码加载完成
             */
            @Override
            public void gt3DialogReady() {
                Log.i(TAG, "gt3DialogReady");
            }

            /**
             * 验证过程的统计数据
             */
            @Override
            public void gt3GeetestStatisticsJson(JSONObject jsonObject) {
                Log.i(TAG, "gt3GeetestStatisticsJson-->" + jsonObject);
            }

            /**
             * 选择验证方式：1.需要自定义返回true   2.使用默认，返回false
             * @return 返回true是使用定制化验证功能，需要配合gt3GetDialogResult一起使用
             *         返回false是使用默认模式
             */
            @Override
            public boolean gt3SetIsCustom() {
                Log.i(TAG, "gt3SetIsCustom");
                return true;
            }

            /**
             * @param result geetest_challenge/geetest_validate/geetest_seccode三个参数
             */
            @Override
            public void gt3GetDialogResult(String result) {
                Log.i(TAG, "gt3GetDialogResult-->" + result);
            }

            @Override
            public void gt3GetDialogResult(boolean status, String result) {
                Log.i(TAG, "gt3GetDialogResult-->status: " + status + "result: " + result);
                // status true means the user passed the slider; the parsed result is serialized
                // again and posted by RequestAPI2, a parse failure only prints the stack trace,
                // and status false closes the captcha.
                if (status) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        Map<String, String> validateParams = new HashMap<>();
                        validateParams.put("geetest_challenge", jsonObject.getString("geetest_challenge"));
                        validateParams.put("geetest_validate", jsonObject.getString("geetest_validate"));
                        validateParams.put("geetest_seccode", jsonObject.getString("geetest_seccode"));
                        validateParams.put("test", "test");//自定义参数
                        RequestAPI2 requestAPI2 = new RequestAPI2();
                        requestAPI2.execute(jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    gt3GeetestUtils.gt3TestClose();
                }
            }

            @Override
            public Map<String, String> gt3SecondResult() {
                Log.i(TAG, "gt3SecondResult");
                Map<String, String> map = new HashMap<>();
                map.put("test", "test");
                return map;
            }

            /**
             * 自定义验证流程执行成功，执行动画
             */
            @Override
            public void gt3DialogSuccessResult(String result) {
                Log.i(TAG, "gt3DialogSuccessResult-->" + result);
                // Handles a result reported by the helper the same way RequestAPI2.onPostExecute
                // does: status "success" finishes the captcha and registers a callback that runs
                // onCheckPhoneOK, while another status or an empty result closes it.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        if ("success".equals(status)) {

                            gt3GeetestUtils.gt3TestFinish();
                            gt3GeetestUtils.setGtCallBack(new GTCallBack() {
                                @Override
                                public void onCallBack() {
                                    onCheckPhoneOK();
                                }
                            });
                        } else {
                            gt3GeetestUtils.gt3TestClose();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    gt3GeetestUtils.gt3TestClose();
                }
            }

            @Override
            public void gt3DialogOnError(String error) {
                Log.i(TAG, "gt3DialogOnError-->" + error);
            }
        });

    }
    /**
     * Fetches the captcha registration JSON with HttpUtils.requestGet on a background thread;
     * onPostExecute runs on the main thread and passes the parsed object, or null when parsing
     * failed, to continueVerify.
     */
    class RequestAPI1 extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(Void... params) {
            String resultJson = HttpUtils.requestGet(captchaURL);
            JSONObject parmas = null;
            try {
                parmas = new JSONObject(resultJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return parmas;
        }

        @Override
        protected void onPostExecute(JSONObject parmas) {
            continueVerify(parmas);
        }
    }

    /**
     * Posts the captcha result JSON to the validation endpoint on a background thread;
     * onPostExecute then decides whether the SMS step continues.
     */
    class RequestAPI2 extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String validateResult = null;
            // An empty argument skips the request and yields null, which onPostExecute treats as a
            // failure.
            if (!TextUtils.isEmpty(params[0])) {
                //自定义http请求
                validateResult = HttpUtils.requestPost(validateURL, params[0]);
            }
            return validateResult;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i(TAG, "RequestAPI2-->onPostExecute: " + result);
            // A non-empty reply whose status is "success" finishes the captcha and registers
            // onCheckPhoneOK as the GTCallBack to run afterwards; a different status, an
            // unparsable reply or an empty one closes the captcha, so no SMS is sent.
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if ("success".equals(status)) {

                        gt3GeetestUtils.gt3TestFinish();
                        gt3GeetestUtils.setGtCallBack(new GTCallBack() {
                            @Override
                            public void onCallBack() {
                                onCheckPhoneOK();
                            }
                        });
                    } else {
                        gt3GeetestUtils.gt3TestClose();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    gt3GeetestUtils.gt3TestClose();
                }
            } else {
                gt3GeetestUtils.gt3TestClose();
            }

        }
    }

    //----------------end------------------>
}
