/*
 * First step of changing the account phone number, where the user enters the current password and
 * a new number. onTextChanged copies both trimmed inputs into fields and enables submit only when
 * the password is non-empty and the number passes Utils.isMobileNo. onSubmitClick first asks
 * AccountAPI whether the new number already has an account; only if it doesn't does checkPassword
 * verify the DES-encrypted password against the user ID. When both checks pass, the plain password
 * and the new number go as extras to ModifyPhoneActivityConfirm_ and this screen finishes.
 * Submission depends on onTextChanged having filled password and newPhone.
 */
package com.belrador.dorvezo.view.useraccount;

import android.content.Intent;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.api.AccountAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.CheckUserIDAndPasswordItem;
import com.belrador.dorvezo.entity.CheckUserIDAndPasswordResponse;
import com.belrador.dorvezo.entity.ExistsMobileAccountResponse;
import com.belrador.dorvezo.entity.DorvezoRequestParams;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.utils.AndroidBug5497Workaround;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.SecurityUtil;
import com.belrador.dorvezo.utils.StatusBarUtils;
import com.belrador.dorvezo.utils.UIHelper;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.BaseActivity;

import dorvezo.belrador.com.lib.view.DorvezoButton;
import dorvezo.belrador.com.lib.view.DorvezoFormEditText;

public class ModifyPhoneActivity extends BaseActivity {

    EditText editTextPassword;
    DorvezoFormEditText editTextNewPhone;
    TextView viewShowPassword;
    DorvezoButton viewSubmit;
    RelativeLayout layoutTitle;
    TextView textViewYourPhone;

    private String phone;
    private String password;
    private String newPhone;


    void init() {
        // When the keyboard opens, the ScrollView scrolls to the focused view's top offset so that
        // the field being edited stays reachable.
        AndroidBug5497Workaround.assistActivity(this, new AndroidBug5497Workaround.OnKeyboardShowListener() {
            @Override
            public void onKeyboardShow() {
                View viewFocus = getCurrentFocus();
                if (viewFocus != null) {
                    ScrollView scrollView = (ScrollView) ModifyPhoneActivity.this.findViewById(R.id.scrollView);
                    scrollView.smoothScrollTo(0, viewFocus.getTop());
                }
            }
        });
        // Starts in the same state as the empty-password branch of onTextChanged: disabled, with
        // the password prompt as its message.
        viewSubmit.setEnabled(false);
        viewSubmit.setErrorMessage("请输入密码");
        textViewYourPhone.setText(MyUserManager.Companion.getPhone());

        // 透明状态栏
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        // The margin is the status bar height in dp minus 24. A 24 dp bar gives 0, a 30 dp bar
        // gives 6 dp, and a 20 dp bar gives a negative margin of -4 dp.
        int topMargin = DensityUtil.px2dip(this, statusBarHeight) - 24;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutTitle.getLayoutParams();
        layoutParams.topMargin = DensityUtil.dip2px(this, topMargin);
        layoutTitle.setLayoutParams(layoutParams);

    }

    void back() {
        onBackPressed();
    }

    void onTextChanged() {
        // Both inputs are trimmed, so a password made only of spaces counts as empty.
        password = editTextPassword.getText().toString().trim();
        newPhone = editTextNewPhone.getText().toString().trim();

        // The password is checked first, so its message wins when both inputs are invalid.
        if (TextUtils.isEmpty(password)) {
            viewSubmit.setEnabled(false);
            viewSubmit.setErrorMessage("请输入密码");
        } else if (!Utils.isMobileNo(newPhone)) {
            viewSubmit.setEnabled(false);
            viewSubmit.setErrorMessage("请输入正确的手机号号码");
        } else {
            viewSubmit.setEnabled(true);
        }
    }

    void togglePasswordVisible() {
        // If the password transformation is not in use, the text is visible: this branch hides it
        // and relabels the toggle "show". Otherwise it reveals the text and relabels it "hide".
        if (!PasswordTransformationMethod.getInstance().equals(editTextPassword.getTransformationMethod())) {
            viewShowPassword.setText("显示");
            editTextPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏密码
        } else {
            viewShowPassword.setText("隐藏");
            editTextPassword.setTransformationMethod(null);//显示密码
        }
        Selection.setSelection(editTextPassword.getText(), editTextPassword.getText().toString().length());//光标移到末尾
    }

    void onSubmitClick() {
        // 校验手机号码格式
        if (Utils.CheckPhone(this, newPhone)) {
            DorvezoRequestParams params = new DorvezoRequestParams();
            params.put("phone", newPhone);
            SecurityUtil.addSign(params, "ExistsMobileAccount40");

            AccountAPI.getInstance().checkNewPhone(params.toMap(), new ProgressSubscriber<ExistsMobileAccountResponse>() {

                @Override
                protected boolean showProgressbar() {
                    return false;
                }

                @Override
                public void onException(Throwable e) {
                    MyUtils.showToast(ModifyPhoneActivity.this, "检验手机号失败，请稍后再试，谢谢！");
                }

                @Override
                public void onNext(ExistsMobileAccountResponse response) {

                    // A number that already has an account stops the flow with a toast naming that
                    // number. Otherwise the password check runs next.
                    if (response.ExistsMobileAccount) {
                        UIHelper.CloseDialog();
                        MyUtils.showToast(ModifyPhoneActivity.this, "手机号" + newPhone + "已注册过，不能修改为此手机号，谢谢！");
                    } else {
                        checkPassword();
                    }
                }
            });
        }
    }

    /**
     * 检验密码输入
     */
    private void checkPassword() {
        // Passwords shorter than six characters are rejected locally without a request; for
        // example, "12345" only shows a toast.
        if (password.length() < 6) {
            MyUtils.showToast(this, "密码录入不正确，请检查！");
        } else {
            CheckUserIDAndPasswordItem item = new CheckUserIDAndPasswordItem();
            item.password = SecurityUtil.des(password);
            // The user ID is parsed as a long, so a non-numeric ID throws NumberFormatException
            // before any request is made.
            item.userid = Long.parseLong(MyUserManager.Companion.getUserID());
            AccountAPI.getInstance().checkUserIdAndPassword(item, new ProgressSubscriber<CheckUserIDAndPasswordResponse>() {
                @Override
                public void onException(Throwable e) {
                    MyUtils.showToast(ModifyPhoneActivity.this, "检验用户信息失败，请稍后再试，谢谢！");
                }

                @Override
                public void onNext(CheckUserIDAndPasswordResponse response) {
                    if (!response.UserIDAndPasswordCorrect)
                        MyUtils.showToast(ModifyPhoneActivity.this, "！密码不正确");
                    else {
                        // The plain password and the new number are passed on, and finish()
                        // removes this step so that Back from the next screen skips it.
                        Intent intent = new Intent(ModifyPhoneActivity.this, ModifyPhoneActivityConfirm_.class);
                        intent.putExtra("password", password);
                        intent.putExtra("newPhone", newPhone);
                        startActivity(intent);
                        finish();
                    }
                }
            });
        }
    }
}
