/*
 * Completes a phone registration by collecting an optional nickname and a password entered twice,
 * then registers and logs the user in. Text-change handlers keep trimmed copies of the inputs in
 * fields and maintain two validity flags. The submit button is enabled only while both flags are
 * true. The nickname flag is set by an asynchronous server check. Submitting sends the encrypted,
 * signed fields to the registration call. On success it posts a sticky register event and runs
 * gotoNextPage, which logs in with the same phone and password and then closes the screen.
 */
package com.belrador.dorvezo.view.useraccount;

import android.text.Selection;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.api.AccountAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.AccountInfoItem;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.LoginResultEntity;
import com.belrador.dorvezo.entity.OperationResult;
import com.belrador.dorvezo.entity.SuccessMessageResponse;
import com.belrador.dorvezo.entity.DorvezoRequestParams;
import com.belrador.dorvezo.push.PushUtil;
import com.belrador.dorvezo.utils.AccountHelper;
import com.belrador.dorvezo.utils.AndroidBug5497Workaround;
import com.belrador.dorvezo.utils.CollectOrFavoriteUtil;
import com.belrador.dorvezo.utils.D;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.SecurityUtil;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.analytics.AnalyticsUtil;
import com.belrador.dorvezo.view.BaseActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

import dorvezo.belrador.com.lib.view.DorvezoButton;
import dorvezo.belrador.com.lib.view.DorvezoFormEditText;

/**
 * 功能：完善资料页面
 */
@EActivity(R.layout.activity_register_more_info)
public class RegisterMoreInfoActivity extends BaseActivity {

    @ViewById
    DorvezoFormEditText editTextName;
    @ViewById
    DorvezoFormEditText editTextPassword;
    @ViewById
    DorvezoFormEditText editTextPasswordRepeat;
    @ViewById
    TextView viewShowPassword;
    @ViewById
    DorvezoButton viewSubmit;
    @ViewById
    RelativeLayout layoutTitle;
    @ViewById
    TextView textViewTitle;
    @ViewById
    TextView textviewInvalidNickName;

    /**
     * Injected from the launching intent's extras by AndroidAnnotations; phone is DES-encrypted
     * before it goes into either request.
     */
    @Extra
    String phone;
    @Extra
    String smsCode;
    @Extra
    String invitationCode;

    /**
     * Trimmed copies of the inputs, refreshed by the text-change handlers; onSubmitClick and
     * gotoNextPage read these fields rather than the views.
     */
    private String name;
    private String password;
    private String passwordRepeat;
    /**
     * validPassword starts false because both password boxes start empty; validNickName starts
     * true because the nickname is optional, so an empty name never blocks submit.
     */
    private boolean validPassword = false;
    private boolean validNickName = true;

    @AfterViews
    void init() {
        // When the soft keyboard opens, the scroll view moves so the focused field's top edge is
        // at the top of the visible area.
        AndroidBug5497Workaround.assistActivity(this, new AndroidBug5497Workaround.OnKeyboardShowListener() {
            @Override
            public void onKeyboardShow() {
                View currentFocusView = getCurrentFocus();
                if (currentFocusView != null) {
                    ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
                    scrollView.smoothScrollTo(0, currentFocusView.getTop());
                }
            }
        });

        // The initial state matches validPassword being false: disabled, with the same message
        // onTextChange shows for an empty password.
        viewSubmit.setEnabled(false);
        viewSubmit.setErrorMessage("请输入密码");
        textviewInvalidNickName.setVisibility(View.INVISIBLE);
    }

    @Click(R.id.buttonleft)
    void back() {
        onBackPressed();
    }

    @TextChange({R.id.editTextPassword, R.id.editTextPasswordRepeat})
    void onTextChange() {
        // Trimming means a password of only spaces counts as empty, and trailing spaces are
        // ignored when comparing and submitting.
        password = editTextPassword.getText().toString().trim();
        passwordRepeat = editTextPasswordRepeat.getText().toString().trim();

        if (TextUtils.isEmpty(password)) {
            validPassword = false;
            viewSubmit.setEnabled(false);
            viewSubmit.setErrorMessage("请输入密码");
            return;
        }

        // For example, "abc" against "ab" disables submit with the mismatch message; the check
        // passes only when both trimmed strings are equal.
        if (!password.equals(passwordRepeat)) {
            validPassword = false;
            viewSubmit.setEnabled(false);
            viewSubmit.setErrorMessage("两次输入的密码不一致");
            return;
        }

        validPassword = true;
        // Matching passwords alone are not enough: if the nickname check has failed, the button
        // stays disabled.
        viewSubmit.setEnabled(true && validNickName && validPassword);
    }

    @TextChange(R.id.editTextName)
    void onNickNameTextChange() {
        name = editTextName.getText().toString().trim();
        // A non-empty name leaves the button state alone until the server answers; clearing the
        // name resets it to valid at once and hides the warning.
        if (!TextUtils.isEmpty(name)) {
            checkNicknameOnline(name);
        }
        else
        {
            validNickName = true;
            textviewInvalidNickName.setVisibility(View.GONE);
            viewSubmit.setEnabled(true && validNickName && validPassword);
        }
    }

    @Click(R.id.viewShowPassword)
    void togglePasswordVisible() {
        // Whichever mode is current, both password boxes switch together, so they always show or
        // mask in the same way.
        if (!PasswordTransformationMethod.getInstance().equals(editTextPassword.getTransformationMethod())) {
            viewShowPassword.setText("显示");
            editTextPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            editTextPasswordRepeat.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            viewShowPassword.setText("隐藏");
            editTextPassword.setTransformationMethod(null);
            editTextPasswordRepeat.setTransformationMethod(null);
        }
        // Puts the cursor back at the end of the first password box after the transformation
        // change.
        Selection.setSelection(editTextPassword.getText(),
                editTextPassword.getText().toString().length());
    }

    @Click(R.id.viewSubmit)
    void onSubmitClick() {
        Map<String, String> map = new HashMap<>();
        // Phone, password and confirmation are DES-encrypted, while the invitation code and
        // nickname go in plain; NickName is left out entirely when empty.
        map.put("Phone", SecurityUtil.des(phone));
        map.put("InvitationCode", invitationCode);
        if (!Utils.isEmpty(name)) {
            map.put("NickName", name);
        }
        map.put("Password", SecurityUtil.des(password));
        map.put("ConfirmPassword", SecurityUtil.des(passwordRepeat));
        // The parameter map is signed together with the operation name before it is sent.
        AccountAPI.getInstance().registPhoneUser50(SecurityUtil.getCurrentSignOptionMap(map, "RegistPhoneUser50"), new ProgressSubscriber<OperationResult>() {
            @Override
            public void onException(Throwable e) {
                e.printStackTrace();
                D.toast("注册失败，请稍后再试");
                D.toastWhileDebug("RegistPhoneUser50出错");
            }

            @Override
            public void onNext(OperationResult result) {
                if (result.Success) {
                    MyUtils.showToast(RegisterMoreInfoActivity.this, "注册成功");
                    // Posted sticky so subscribers that register later still receive the
                    // registration event.
                    EventBus.getDefault().postSticky(BusCenter.RegisterEvent.newInstance());
                    gotoNextPage();
                } else {
                    D.toast(RegisterMoreInfoActivity.this, result.Message);
                }
            }
        });
    }

    private void gotoNextPage() {
        // Encrypted once and reused both in the login request and when saving the account after a
        // successful login.
        String desPassword = SecurityUtil.des(password);
        AccountInfoItem accountInfoItem = new AccountInfoItem();
        accountInfoItem.IsMobile = 1;
        accountInfoItem.Phone = SecurityUtil.des(phone);
        accountInfoItem.Password = desPassword;

        ProgressSubscriber<LoginResultEntity> progressSubscriber = new ProgressSubscriber<LoginResultEntity>() {
            @Override
            public void onException(Throwable e) {
                MyUtils.showToast(RegisterMoreInfoActivity.this, "登录失败，请稍后再试，谢谢！");
                // The activity closes even when login fails, because registration has already
                // succeeded at this point.
                finish();
            }

            @Override
            public void onNext(LoginResultEntity loginResultEntity) {
                if (loginResultEntity.Success) {
                    // Saving the account first lets getCurrentUserID below return the newly
                    // logged-in user for analytics.
                    AccountHelper.SaveUserAccountInfo(RegisterMoreInfoActivity.this, loginResultEntity,
                            desPassword);
                    PushUtil.addUserIDAlias();
                    AnalyticsUtil.onLogin(AccountHelper.getCurrentUserID(RegisterMoreInfoActivity.this));
                    EventBus.getDefault().post(BusCenter.LoginStateChangeEvent.newInstance(true));
                    CollectOrFavoriteUtil.getAppConfig(RegisterMoreInfoActivity.this, null);
                    CollectOrFavoriteUtil.getUserNotices(RegisterMoreInfoActivity.this, null);
                    finish();
                }else{
                    MyUtils.showToast(RegisterMoreInfoActivity.this,loginResultEntity.Message);
                    finish();
                }
            }
        };

        AccountAPI.getInstance().login(accountInfoItem, progressSubscriber);
    }


    private void checkNicknameOnline(String nickName) {
        DorvezoRequestParams params = new DorvezoRequestParams();
        params.put("nickName", nickName);
        params.put("userID", "1");
        ProgressSubscriber<SuccessMessageResponse> subscriber = new ProgressSubscriber<SuccessMessageResponse>() {

            @Override
            public void onException(Throwable e) {
                // Drops stale replies: typing "ab" then "abc" sends two checks, and if the "ab"
                // reply arrives last, name is "abc", so it is ignored.
                if (!nickName.equals(name)) {
                    return;
                }
                MyUtils.showToast(RegisterMoreInfoActivity.this, "昵称无法验证");
                // A failed check blocks submit until a later check succeeds or the nickname is
                // cleared.
                validNickName = false;
                viewSubmit.setEnabled(true && validNickName && validPassword);
            }

            @Override
            public void onNext(SuccessMessageResponse successMessageResponse) {
                if (!nickName.equals(name)) {
                    return;
                }
                // A success value of zero hides the warning and accepts the name; any other value
                // shows the warning and blocks submit.
                if (successMessageResponse.getSuccess().intValue() == 0) {
                    textviewInvalidNickName.setVisibility(View.GONE);
                    validNickName = true;
                } else {
                    textviewInvalidNickName.setVisibility(View.VISIBLE);
                    validNickName = false;
                }
                viewSubmit.setEnabled(true && validNickName && validPassword);
            }

            @Override
            protected boolean showProgressbar() {
                // These checks run on every nickname edit, so no progress indicator is shown for
                // them.
                return false;
            }
        };
        // The subscriber is tracked in the inherited subscriptionList alongside the activity's
        // other requests.
        subscriptionList.add(subscriber);
        AccountAPI.getInstance().checkNickName(params.toMap(), subscriber);
    }
}
