/*
 * Lets a user set a new password as the final step of a phone-based reset, using the phone number
 * and SMS code handed in as Intent extras. init moves the title bar below the status bar, scrolls
 * the focused field into view when the keyboard shows, and starts with submit disabled. Each edit
 * in either password field re-reads both fields into the shared password fields and enables submit
 * only when they are non-empty and equal. onSubmitClick encrypts the stored values, signs the
 * request and, on server success, moves on to the theme list.
 */
package com.belrador.dorvezo.view.useraccount;

import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.api.AccountAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.LoginResultEntity;
import com.belrador.dorvezo.entity.ResetPasswordItem;
import com.belrador.dorvezo.utils.AndroidBug5497Workaround;
import com.belrador.dorvezo.utils.D;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.SecurityUtil;
import com.belrador.dorvezo.utils.StatusBarUtils;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

import dorvezo.belrador.com.lib.view.DorvezoButton;
import dorvezo.belrador.com.lib.view.DorvezoFormEditText;

@EActivity(R.layout.activity_find_password_reset)
public class FindPasswordActivityReset extends BaseActivity {

    @ViewById
    RelativeLayout layoutTitle;

    @ViewById
    DorvezoFormEditText editTextPassword;
    @ViewById
    DorvezoFormEditText editTextPasswordRepeat;
    @ViewById
    TextView viewShowPassword;
    @ViewById
    DorvezoButton viewSubmit;

    @ViewById
    TextView textViewTitle;
    /**
     * Filled by AndroidAnnotations from the launching Intent's extras, and null if that extra was
     * not supplied.
     */
    @Extra
    String phone;

    @Extra
    String smsCode;

    /**
     * Trimmed copies of the two fields, refreshed by onTextChanged and read by onSubmitClick; both
     * stay null until the first text change, while submit is still disabled.
     */
    private String password;
    private String passwordRepeat;

    @AfterViews
    void init(){
        // The status bar height, converted to dp and minus 24 dp, becomes the title's top margin.
        // A 24 dp status bar gives 0, and a 32 dp one gives 8 dp, converted back to pixels. The
        // cast requires layoutTitle's parent to be a LinearLayout.
        int toppadding = DensityUtil.px2dip(this, StatusBarUtils.getStatusBarHeight(this));
        toppadding -=24;
        LinearLayout.LayoutParams relativeParams = (LinearLayout.LayoutParams)layoutTitle.getLayoutParams();
        relativeParams.topMargin=DensityUtil.dip2px(this, toppadding);
        layoutTitle.setLayoutParams(relativeParams);
        // 当软键盘弹出时，会触发调用onKeyboardShow方法
        AndroidBug5497Workaround.assistActivity(this, new AndroidBug5497Workaround.OnKeyboardShowListener() {
            @Override
            public void onKeyboardShow() {
                // 找到当前获得焦点的EditText
                View focusView = getCurrentFocus();

                if (null != focusView) {
                    ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView); // 父容器ScrollView
                    // getTop is measured from the view's direct parent, so the scroll lands on the
                    // field only when it sits directly inside the ScrollView's child.
                    int top = focusView.getTop(); // 子View距离父容器的高度

                    // 让ScrollView滚动到当前的focusView
                    scrollView.smoothScrollTo(0, top);
                }
            }
        });


        // Submit stays disabled until onTextChanged sees a matching non-empty pair; the button
        // starts out paired with the empty-password message.
        viewSubmit.setEnabled(false);
        viewSubmit.setErrorMessage("请输入密码");
    }

    @Click(R.id.viewBack)
    void back(){
        onBackPressed();
    }

    /**
     * Runs on every edit in either field. The comparison uses trimmed text, so "abc " and "abc"
     * match and "abc" is what gets sent. An empty first field takes priority over the mismatch
     * message.
     */
    @TextChange({R.id.editTextPassword, R.id.editTextPasswordRepeat})
    void onTextChanged(){
        password = editTextPassword.getText().toString().trim();
        passwordRepeat = editTextPasswordRepeat.getText().toString().trim();

        if(TextUtils.isEmpty(password)){
            viewSubmit.setEnabled(false);
            viewSubmit.setErrorMessage("请输入密码");
        }else {
            if(!password.equals(passwordRepeat)){
                viewSubmit.setEnabled(false);
                viewSubmit.setErrorMessage("两次输入的密码不一致");
            }else{
                viewSubmit.setEnabled(true);
            }
        }


    }

    @Click(R.id.viewShowPassword)
    void togglePasswordVisible(){
        // The first field's current transformation decides the direction, and both fields always
        // switch together to the same state.
        boolean isHidden = PasswordTransformationMethod.getInstance().equals(editTextPassword.getTransformationMethod());
        if(!isHidden){
            viewShowPassword.setText("显示");
            editTextPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            editTextPasswordRepeat.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }else{
            viewShowPassword.setText("隐藏");
            editTextPassword.setTransformationMethod(null);
            editTextPasswordRepeat.setTransformationMethod(null);
        }
    }
    @Click(R.id.viewSubmit)
    void onSubmitClick(){
        ResetPasswordItem item = new ResetPasswordItem();
        // The password and phone go through SecurityUtil.des, while the SMS code is sent as is.
        // The signing call, with the operation name ResetPasswordWithPhone40, comes after all
        // three fields are set.
        item.newpassword = SecurityUtil.des(password);

        item.Phone = SecurityUtil.des(phone);

        item.confirmCode = smsCode;

        SecurityUtil.addSingToModel(item, "ResetPasswordWithPhone40");
        AccountAPI.getInstance().resetPassword(item, new ProgressSubscriber<LoginResultEntity>() {
            @Override
            public void onException(Throwable e) {
                MyUtils.showToast(FindPasswordActivityReset.this, "重置密码失败，请稍后再试，谢谢！");
            }

            @Override
            public void onNext(LoginResultEntity loginResultEntity) {
                // Success false shows the server's Message, and the page does not move on. A
                // failed call reaches onException with a fixed message instead.
                if (loginResultEntity.Success) {
                    D.toast(FindPasswordActivityReset.this, "密码修改成功");
                    gotoNextPage();
                } else {
                    MyUtils.showToast(FindPasswordActivityReset.this,loginResultEntity.Message);
                }
            }
        });
    }

    private void gotoNextPage(){
        //下一步 跳转到主题列表页
        Utils.go.gotoThemeListActivity(this);
    }
}
