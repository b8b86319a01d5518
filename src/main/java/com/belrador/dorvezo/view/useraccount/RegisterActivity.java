/*
 * Runs the first step of sign-up: the user enters a phone number, requests an SMS code, then
 * submits that code and an optional invitation code before moving to the next registration screen.
 * Requesting a code goes from checkPhone to a server check that the number has no account, then to
 * a server query on whether extra verification is needed. From there it goes either straight to
 * onCheckPhoneOK or through a slide-captcha flow (startVerify, RequestAPI1, continueVerify,
 * RequestAPI2) that ends in onCheckPhoneOK. onCheckPhoneOK sends the SMS and runs a countdown held
 * in timeDownToGetSMS, which blocks new requests while it is positive.
 */
package com.belrador.dorvezo.view.useraccount;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvatix.rangepickerlibrary.Util;
import com.geetest.sdk.Bind.GT3GeetestBindListener;
import com.geetest.sdk.Bind.GT3GeetestUtilsBind;
import com.geetest.sdk.GTCallBack;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.api.AccountAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.ExistsMobileAccountResponse;
import com.belrador.dorvezo.entity.IsNeedAddationalCheckResponse;
import com.belrador.dorvezo.entity.SuccessMessageBooleanResponse;
import com.belrador.dorvezo.entity.DorvezoRequestParams;
import com.belrador.dorvezo.utils.AccountHelper;
import com.belrador.dorvezo.utils.AndroidBug5497Workaround;
import com.belrador.dorvezo.utils.D;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.SecurityUtil;
import com.belrador.dorvezo.utils.StatusBarUtils;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.BaseActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

import dorvezo.belrador.com.lib.view.DorvezoButton;

/**
 * 描述：注册页
 */
@EActivity(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {
    @ViewById
    EditText editTextPhone;
    @ViewById
    TextView viewGetSMSCode;
    @ViewById
    EditText editTextSMSCode;
    @ViewById
    EditText editTextInvitationCode;
    @ViewById
    TextView userProtocol;
    @ViewById
    DorvezoButton viewSubmit;
    @ViewById
    RelativeLayout layout_title;
    @ViewById
    LinearLayout tipsLayout;
    @ViewById
    TextView privacyProtocol;
    @ViewById
    View invitation_code_line;
    @ViewById
    TextView textViewTitle;
    @ViewById
    TextView textViewTip;

    /**
     * Log tag used by the captcha callbacks and by the second-stage result handler.
     */
    private static String TAG = LoginActivity40.class.getSimpleName();
    /**
     * Trimmed field values cached by onTextChanged; onSubmitClick sends these cached copies rather
     * than rereading the inputs, and checkPhone refreshes phone itself before checking.
     */
    private String smsCode;
    private String phone;
    private String invitationCode;
    /**
     * Seconds left before another SMS request is accepted. Zero means a request is allowed, and
     * only the countdown subscriber in onCheckPhoneOK changes it.
     */
    private int timeDownToGetSMS = 0;
    /**
     * Kept so onDestroy can stop the one-second ticker, so it does not keep updating views of a
     * destroyed activity.
     */
    private Subscription smsCountDownSubscription;

    //获取极验验证码
    private GT3GeetestUtilsBind gt3GeetestUtils;
    //获取验证码的服务地址（第一次验证）
    private static final String captchaURL = "https://www.geetest.com/demo/gt/register-slide";
    //二次验证地址
    private static final String validateURL = "https://www.geetest.com/demo/gt/validate-slide";

    @AfterViews
    void init() {
        //标题栏顶部边距按状态栏高度调整
        int statusBarHeightPx = StatusBarUtils.getStatusBarHeight(this);
        // The status bar height is converted to dp and reduced by 24, so the title gets only the
        // extra height above 24dp. For example, a 25dp bar gives a 1dp top margin and a 24dp bar
        // gives 0.
        int statusBarHeightDp = DensityUtil.px2dip(this, statusBarHeightPx);
        statusBarHeightDp -= 24;

        // The cast requires layout_title to sit directly in a LinearLayout; any other parent type
        // throws ClassCastException.
        LinearLayout.LayoutParams mLinearLayoutParams = (LinearLayout.LayoutParams) layout_title.getLayoutParams();
        mLinearLayoutParams.topMargin = DensityUtil.dip2px(this, statusBarHeightDp);
        layout_title.setLayoutParams(mLinearLayoutParams);

        AndroidBug5497Workaround.assistActivity(this, new AndroidBug5497Workaround.OnKeyboardShowListener() {
            @Override
            public void onKeyboardShow() {
                getCurrentFocus();
            }
        });
        // Fills the invitation tip text up front; layoutInviteCodeTipDesClick decides later
        // whether it is shown.
        textViewTip.setText(Utils.common.getConfigInvitationCodeTip(this));

        // The captcha helper is configured with a 15 s request timeout and a 10 s web view
        // timeout.
        gt3GeetestUtils = new GT3GeetestUtilsBind(this);
        //设置是否为debug状态，默认为false，开发者自己定义，该方法可以不调用
        gt3GeetestUtils.setDebug(false);
        //设置请求时的超时时长，单位毫秒，可以不设置
        gt3GeetestUtils.setTimeout(15 * 1000);
        //设置webview请求超时，单位毫秒，可以不设置
        gt3GeetestUtils.setWebviewTimeout(10 * 1000);

        // The tips block sits 36dp above the bottom, plus the virtual navigation bar height when
        // that bar is visible, so the bar does not cover it.
        int margin = Util.dip2px(this, 36);
        if (Utils.isNavigationBarShow(this))
            margin += Utils.getVirtualBarHeigh(this);
        // The cast requires tipsLayout's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) tipsLayout.getLayoutParams();
        mLayoutParams.bottomMargin = margin;
        tipsLayout.setLayoutParams(mLayoutParams);

        userProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the user agreement page and plays the enter transition.
                Utils.go.gotoAction(RegisterActivity.this, Utils.UserProtocolURL);
                MyUtils.animEnter(RegisterActivity.this);
            }
        });
        privacyProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as above for the privacy policy page.
                Utils.go.gotoAction(RegisterActivity.this, Utils.PrivacyProtocolURL);
                MyUtils.animEnter(RegisterActivity.this);
            }
        });

        LinearLayout contentlayout = (LinearLayout) findViewById(R.id.inputContentLayout);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) contentlayout.getLayoutParams();
        // The input area is taken to need 458dp. On a taller screen, a quarter of the leftover
        // height minus 44dp becomes its top margin. Example at density 3 on a 2000px screen: 458dp
        // = 1374px, left = 626, 626/4 = 156, and 156 − 132 = 24px. A screen no taller than 458dp
        // keeps the layout's margin.
        int height_total = Util.dip2px(this, 458);
        int left = Utils.screenHeight - height_total;
        if (Utils.screenHeight > height_total) {
            linearParams.topMargin = left / 4 - Util.dip2px(this, 44);
            contentlayout.setLayoutParams(linearParams);
        }
    }

    @Click({R.id.layout_left1})
    void back() {
        // Bound to the title bar's left button; it behaves like the system back key.
        onBackPressed();
    }

    @Click(R.id.viewGetSMSCode)
    void onGetSMSCodeClick() {
        // Taps during the countdown are ignored. The last tick sets the value back to 0, which
        // allows requests again.
        if (timeDownToGetSMS > 0)
            return;
        checkPhone();
    }

    @Click(R.id.layoutInviteCodeTipDes)
    void layoutInviteCodeTipDesClick() {
        // The invitation input and its underline appear only after this tap. The tip shows only
        // when the configured tip text is non-empty.
        findViewById(R.id.layoutInviteCodeTipDes).setVisibility(View.GONE);
        editTextInvitationCode.setVisibility(View.VISIBLE);
        invitation_code_line.setVisibility(View.VISIBLE);
        if (Utils.common.getConfigInvitationCodeTip(this).length() > 0) {
            textViewTip.setVisibility(View.VISIBLE);
            textViewTip.setText(Utils.common.getConfigInvitationCodeTip(this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Closes this screen once the user is logged in, or when a sticky RegisterEvent is
        // present. The event is removed first so that a later instance of this screen does not
        // also close on it.
        if (AccountHelper.HasLogin(this))
            finish();
        else if (EventBus.getDefault().getStickyEvent(BusCenter.RegisterEvent.class) != null) {
            EventBus.getDefault().removeStickyEvent(BusCenter.RegisterEvent.class);
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        // The subscription is null when no code was ever requested, so it is checked before
        // unsubscribing.
        if (smsCountDownSubscription != null && !smsCountDownSubscription.isUnsubscribed())
            smsCountDownSubscription.unsubscribe();
        super.onDestroy();
    }

    @TextChange({R.id.editTextPhone, R.id.editTextSMSCode, R.id.editTextInvitationCode})
    void onTextChanged() {
        // Runs after an edit to any of the three inputs. Submit is enabled only for a well-formed
        // mobile number and a non-empty SMS code; the invitation code is never required.
        phone = editTextPhone.getText().toString().trim();
        smsCode = editTextSMSCode.getText().toString().trim();
        invitationCode = editTextInvitationCode.getText().toString().trim();

        if (!Utils.isMobileNo(phone))
            viewSubmit.setEnabled(false);//手机号码格式不正确  不能点击
        else if(TextUtils.isEmpty(smsCode))
            viewSubmit.setEnabled(false);
        else viewSubmit.setEnabled(true);
    }

    @Click(R.id.viewSubmit)
    void onSubmitClick() {
        // The invitation code may be an empty string here. The parameters are signed under the
        // operation name "ExistsSMSCodeAndInvitationCode" before the request is sent.
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("phone", phone);
        mapParams.put("InvitationCode", invitationCode);
        mapParams.put("SMSCode", smsCode);
        Map<String, String> parmasMap = SecurityUtil.getCurrentSignOptionMap(mapParams, "ExistsSMSCodeAndInvitationCode");
        AccountAPI.getInstance().checkSMSCodeAndInvitationCode(parmasMap, new ProgressSubscriber<SuccessMessageBooleanResponse>() {
            @Override
            public void onException(Throwable e) {
                e.printStackTrace();
                D.toastWhileDebug("ExistsSMSCodeAndInvitationCode出错");
                MyUtils.showToast(RegisterActivity.this, "网络错误，请稍后再试，谢谢！");
            }

            @Override
            public void onNext(SuccessMessageBooleanResponse baseResponse) {
                // Only a success response moves on to the next page; otherwise the server's
                // message is shown.
                if (baseResponse.isSuccess())
                    gotoNextPage();
                else
                    D.toast("消息：" + baseResponse.getMessage());
            }
        });
    }

    private void checkPhone() {
        phone = editTextPhone.getText().toString().trim();

        // An empty number and a malformed number both give the same toast and stop before any
        // request.
        if (TextUtils.isEmpty(phone)) {
            D.toast(RegisterActivity.this, "手机号码格式不正确");
            return;
        } else if (!Utils.isMobileNo(phone)) {
            D.toast(RegisterActivity.this, "手机号码格式不正确");
            return;
        } else {
            // The SMS code field becomes editable as soon as the format passes, before any server
            // check.
            editTextSMSCode.setEnabled(true);
            DorvezoRequestParams params = new DorvezoRequestParams();
            params.put("phone", phone);
            // The existence check is signed under the operation name "ExistsMobileAccount40".
            SecurityUtil.addSign(params, "ExistsMobileAccount40");
            AccountAPI.getInstance().checkNewPhone(params.toMap(), new ProgressSubscriber<ExistsMobileAccountResponse>() {
                @Override
                public void onException(Throwable e) {
                    MyUtils.showToast(RegisterActivity.this, "检验手机号失败，请稍后再试，谢谢！");
                }

                @Override
                public void onNext(ExistsMobileAccountResponse existsMobileAccountResponse) {
                    // True means the number already has an account, so the progress dialog is
                    // hidden and a toast is shown. False moves on to the extra-verification query.
                    boolean retResponse = existsMobileAccountResponse.ExistsMobileAccount;
                    if (retResponse) {
                        hideDialog();
                        MyUtils.showToast(RegisterActivity.this, "手机号已注册过，不能注册此手机号，谢谢！");
                    } else {
                        isNeedAddationalCheck();
                    }
                }
            });
        }
    }

    private void isNeedAddationalCheck() {
        ProgressSubscriber<IsNeedAddationalCheckResponse> mProgressSubscriber = new ProgressSubscriber<IsNeedAddationalCheckResponse>() {
            @Override
            public void onException(Throwable e) {
                MyUtils.showToast(RegisterActivity.this, "网络错误，请稍后再试，谢谢！");
            }

            @Override
            public void onNext(IsNeedAddationalCheckResponse isNeedAddationalCheckResponse) {
                // Code 0 means the answer is usable. The Data map must contain
                // NeedAddationalCheck, because the Boolean is unboxed into a primitive. Any other
                // code shows the server's Msg.
                if (isNeedAddationalCheckResponse.Code == 0) {
                    Map<String, Boolean> ret = isNeedAddationalCheckResponse.Data;
                    boolean needAddationalCheck = ret.get("NeedAddationalCheck");
                    if (!needAddationalCheck) {//不需要
                        onCheckPhoneOK();
                    } else {//需要额外验证
                        startVerify();
                    }
                } else {
                    MyUtils.showToast(RegisterActivity.this, isNeedAddationalCheckResponse.Msg);
                }
            }
        };
        // Function ID 1 is the value this screen sends to tell the server which feature is asking.
        Integer appFunctionID = 1;
        HashMap<String, Integer> map = new HashMap<>();
        map.put("APPFunctionID", appFunctionID);
        AccountAPI.getInstance().isNeedAddationalCheck(map, mProgressSubscriber);
    }

    private void startVerify() {
        // Shows the SDK's loading dialog, which touches cannot dismiss, before the first-stage
        // data is fetched off the main thread.
        gt3GeetestUtils.showLoadingDialog(RegisterActivity.this, null);
        gt3GeetestUtils.setDialogTouch(false);
        //请求验证地址,获取加密字符串
        new RequestAPI1().execute();
    }

    private void onCheckPhoneOK() {
        // Sends the SMS and then starts the countdown. interval(0, 1s).take(61) emits 0 to 60 and
        // the map turns that into 60 down to 0. The first tick comes at once, so the button reads
        // 60s straight away, and the final 0 restores the re-request text. observeOn moves the
        // ticks onto the main thread so they can update the views.
        AccountHelper.SendNewPasswordSMS(RegisterActivity.this, phone);
        smsCountDownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS).take(MAX_TIME + 1)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long aLong) {
                        return MAX_TIME - aLong.intValue();
                    }
                })
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer secondsLeft) {
                        timeDownToGetSMS = secondsLeft;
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
        // The next screen receives the phone number and invitation code; the SMS code is not
        // forwarded.
        Intent intent = new Intent(RegisterActivity.this, RegisterMoreInfoActivity_.class);
        intent.putExtra("phone", phone);
        intent.putExtra("invitationCode", invitationCode);
        Utils.go.animGo(RegisterActivity.this, intent);
    }

    /**
     * 继续验证
     *
     * @param jsonObject 服务器返回的验证信息
     */
    private void continueVerify(JSONObject jsonObject) {
        //启动验证
        gt3GeetestUtils.gtSetApi1Json(jsonObject);
        // The first-stage JSON is given to the SDK before getGeetest starts the dialog. It is null
        // if RequestAPI1 could not parse the response.
        gt3GeetestUtils.getGeetest(RegisterActivity.this, captchaURL, validateURL, null, new GT3GeetestBindListener() {

            // 引入的 SDK 向开发者请求服务器第一次验证数据，点击验证自动触发
            @Override
            public Map<String, String> gt3CaptchaApi1() {
                Log.i(TAG, "gt3CaptchaApi1");
                Map<String, String> map = new HashMap<>();
                //用于拼接第一次向服务器请求数据
                map.put("time", System.currentTimeMillis() + "");
                return map;
            }

            // 引入的 SDK 向开发者请求二次验证服务器地址
            @Override
            public Map<String, String> gt3SecondResult() {
                Log.i(TAG, "gt3SecondResult");
                Map<String, String> map = new HashMap<>();
                //请求二次验证的数据
                map.put("test", "test");
                //带入到http请求
                return map;
            }

            // 验证出错回调
            @Override
            public void gt3DialogOnError(String s) {
                Log.i(TAG, "gt3DialogOnError-->" + s);
            }

            @Override
            public boolean gt3SetIsCustom() {
                // 设置是否使用自定义加载组件
                Log.i(TAG, "gt3SetIsCustom");
                return true;
            }

            // 引入的 SDK 加载验证码组件回调
            @Override
            public void gt3DialogReady() {
                Log.i(TAG, "gt3DialogReady");
            }

            @Override
            public void gt3FirstResult(JSONObject jsonObject) {
                Log.i(TAG, "gt3FirstResult-->" + jsonObject);
            }

            @Override
            public void gt3GeetestStatisticsJson(JSONObject jsonObject) {
                Log.i(TAG, "gt3GeetestStatisticsJson-->" + jsonObject);
            }

            @Override
            public void gt3GetDialogResult(String s) {
                Log.i(TAG, "gt3GetDialogResult-->" + s);
            }

            // 引入的 SDK 验证完成的数据回调给开发者使用
            @Override
            public void gt3GetDialogResult(boolean success, String result) {
                Log.i(TAG, "gt3GetDialogResult-->status: " + success + "result: " + result);
                // On success the SDK result is parsed and the whole JSON string is posted to
                // validateURL by RequestAPI2. A parse failure is only logged, and the dialog is
                // left as it is. A failed captcha closes the dialog.
                if (success) {
                    // 异步提交二次验证数据
                    try {
                        JSONObject res_json = new JSONObject(result);
                        Map<String, String> validateParams = new HashMap<>();
                        validateParams.put("geetest_challenge", res_json.getString("geetest_challenge"));
                        validateParams.put("geetest_validate", res_json.getString("geetest_validate"));
                        validateParams.put("geetest_seccode", res_json.getString("geetest_seccode"));
                        validateParams.put("test", "test");

                        new RequestAPI2().execute(res_json.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // 验证不通过，结束验证
                    gt3GeetestUtils.gt3TestClose();
                }
            }

            @Override
            public void gt3DialogSuccessResult(String result) {
                Log.i(TAG, "gt3DialogSuccessResult-->" + result);
                // An empty result closes the dialog. A status of "success" finishes it and
                // registers a callback that runs onCheckPhoneOK. Any other status closes it, and a
                // parse error is only logged.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject res_json = new JSONObject(result);
                        String status = res_json.getString("status");

                        if ("success".equals(status)) {
                            gt3GeetestUtils.gt3TestFinish();
                            // onCheckPhoneOK is reached through this SDK callback rather than
                            // being called directly after gt3TestFinish.
                            gt3GeetestUtils.setGtCallBack(new GTCallBack() {
                                @Override
                                public void onCallBack() {
                                    onCheckPhoneOK();
                                }
                            });
                        } else {
                            // 服务器二次验证不成功，结束验证
                            gt3GeetestUtils.gt3TestClose();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    gt3GeetestUtils.gt3TestClose();
                }
            }

            // 用户关闭验证码
            @Override
            public void gt3CloseDialog(int i) {
                Log.i(TAG, "gt3CloseDialog-->num: " + i);
            }
        });
    }

    /**
     * 异步获取第一次验证数据
     */
    class RequestAPI1 extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... params) {
            // Runs on a background thread. If the response cannot be parsed, null is returned, and
            // that null still reaches continueVerify.
            String result = HttpUtils.requestGet(captchaURL);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            //检验返回的字符串
            continueVerify(jsonObject);
        }
    }

    /**
     * 异步提交二次验证的数据信息
     */
    class RequestAPI2 extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String result_validate = null;
            // A null or empty payload skips the POST and yields null, which onPostExecute treats
            // as failure.
            if (!TextUtils.isEmpty(params[0]))
                result_validate = HttpUtils.requestPost(validateURL, params[0]);
            return result_validate;
        }

        @Override
        protected void onPostExecute(String s) {
            // 二次验证结果
            Log.i(TAG, "RequestAPI2-->onPostExecute: " + s);
            // A "success" status finishes the dialog and registers onCheckPhoneOK as the SDK
            // callback. An empty result, any other status or unparseable JSON closes the dialog
            // instead.
            if (!TextUtils.isEmpty(s)) {
                try {
                    JSONObject result = new JSONObject(s);
                    String status = result.getString("status");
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

    /**
     * Countdown length in seconds; onCheckPhoneOK takes MAX_TIME + 1 ticks so that the final value
     * shown is 0.
     */
    public static final int MAX_TIME = 60;
}
