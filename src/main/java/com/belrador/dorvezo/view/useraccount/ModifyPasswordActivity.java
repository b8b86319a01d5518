/*
 * Lets a logged-in user change their password by giving the old one and the new one twice. init
 * only wires keyboard-show scrolling and disables submit. Each edit in any of the three fields
 * re-reads them into shared fields and enables submit only when the old password is present and
 * the new pair is non-empty and equal. Two toggles reveal or mask the old field and the new pair
 * through one shared helper. Submit also enforces a minimum length of six, sends both passwords
 * encrypted along with the cached user ID, and on success asks the user to log in again.
 */
package com.belrador.dorvezo.view.useraccount;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.api.AccountAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.LoginResultEntity;
import com.belrador.dorvezo.entity.ModifyPasswordItem;
import com.belrador.dorvezo.entity.UserAccountInfo;
import com.belrador.dorvezo.utils.AccountHelper;
import com.belrador.dorvezo.utils.AndroidBug5497Workaround;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.SecurityUtil;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

import dorvezo.belrador.com.lib.view.DorvezoButton;
import dorvezo.belrador.com.lib.view.DorvezoFormEditText;

@EActivity(R.layout.activity_modify_password)
public class ModifyPasswordActivity extends BaseActivity {

    @ViewById
    RelativeLayout layoutTitle;

    @ViewById
    DorvezoFormEditText editTextOldPassword;

    @ViewById
    DorvezoFormEditText editTextPassword;
    @ViewById
    DorvezoFormEditText editTextPasswordRepeat;
    @ViewById
    TextView viewShowPassword;

    @ViewById
    TextView viewShowOldPassword;

    @ViewById
    DorvezoButton viewSubmit;

    @ViewById
    TextView textViewTitle;


    /**
     * Trimmed values from the latest text change, read by onSubmitClick.
     */
    private String oldPassword;

    private String password;
    private String passwordRepeat;

    @AfterViews
    void init(){

        // 当软键盘弹出时，会触发调用onKeyboardShow方法
        AndroidBug5497Workaround.assistActivity(this, new AndroidBug5497Workaround.OnKeyboardShowListener() {
            @Override
            public void onKeyboardShow() {
                // 找到当前获得焦点的EditText
                View focusView = getCurrentFocus();

                if (null != focusView) {
                    ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView); // 父容器ScrollView
                    // The offset is measured from the focused view's direct parent, so it matches
                    // the scroll position only for fields placed directly in the scroll content.
                    int top = focusView.getTop(); // 子View距离父容器的高度

                    // 让ScrollView滚动到当前的focusView
                    scrollView.smoothScrollTo(0, top);
                }
            }
        });


        viewSubmit.setEnabled(false);
        viewSubmit.setErrorMessage("请输入密码");
    }

    @Click(R.id.viewBack)
    void back(){
        onBackPressed();
    }

    /**
     * The checks run in order, so only the first failing rule's message is set: empty old
     * password, then empty new password, then mismatch. For example, old "x", new "abc" and repeat
     * "abd" gives the mismatch message.
     */
    @TextChange({R.id.editTextOldPassword, R.id.editTextPassword, R.id.editTextPasswordRepeat})
    void onTextChanged(){

        oldPassword = editTextOldPassword.getText().toString().trim();
        password = editTextPassword.getText().toString().trim();
        passwordRepeat = editTextPasswordRepeat.getText().toString().trim();

        if(TextUtils.isEmpty(oldPassword)){
            viewSubmit.setEnabled(false);
            viewSubmit.setErrorMessage("请输入密码");
        }else if(TextUtils.isEmpty(password)){
            viewSubmit.setEnabled(false);
            viewSubmit.setErrorMessage("请输入新密码");
        } else if (!password.equals(passwordRepeat)){
            viewSubmit.setEnabled(false);
            viewSubmit.setErrorMessage("两次输入的密码不一致");
        }else{
            viewSubmit.setEnabled(true);
        }
    }

    //设置密码是隐藏还是显示
    @Click(R.id.viewShowPassword)
    void togglePasswordVisible(){
        togglePasswordState(viewShowPassword,editTextPassword,editTextPasswordRepeat);
    }

    @Click(R.id.viewShowOldPassword)
    void toggleOldPasswordVisible(){
        // Passes null as the second field, so only the old-password field changes.
        togglePasswordState(viewShowOldPassword,editTextOldPassword,null);
    }

    private void togglePasswordState(TextView displayButton,EditText editText1,EditText editText2){
        // State is read from editText1 alone, and both fields follow it. The label switches
        // between its two texts to name the next action.
        boolean isHidden = PasswordTransformationMethod.getInstance().equals(editText1.getTransformationMethod());
        if(isHidden){
            displayButton.setText("隐藏");
            // These checks guard only the updates. editText1 is read before them and again at the
            // cursor step, so callers must pass a non-null editText1.
            if(editText1 != null){
                editText1.setTransformationMethod(null);
            }

            if(editText2 != null){
                editText2.setTransformationMethod(null);
            }

        }else{
            displayButton.setText("显示");
            if(editText1 != null){
                editText1.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

            if(editText2 != null){
                editText2.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

        }

        // Puts the cursor at the end of editText1's text after the transformation is swapped.
        Selection.setSelection(editText1.getText(), editText1.getText().toString().length());
    }

    @Click(R.id.viewSubmit)
    void onSubmitClick(){

        // Length is counted on the trimmed new password: "abcde" (5) is rejected with a toast, and
        // "abcdef" (6) goes through. Submit is already disabled on a mismatch, so the equality
        // check repeats onTextChanged's rule.
        if(password.length() < 6){
            MyUtils.showToast(this,"密码长度至少为6位，请检查");
        }else {
            if(!password.equals(passwordRepeat)){
                MyUtils.showToast(this,"两次输入的密码不一致，请检查");
            }else {
                UserAccountInfo accountInfo =  AccountHelper.GetUserAccout(this);

                ModifyPasswordItem item = new ModifyPasswordItem();
                // The user ID comes from the cached account, and updateIP is sent as an empty
                // string.
                item.userid = accountInfo.UserID;
                item.oldpassword = SecurityUtil.des(oldPassword);
                item.newpassword = SecurityUtil.des(password);
                item.updateIP = "";
                AccountAPI.getInstance().modifyPassword(item, new ProgressSubscriber<LoginResultEntity>() {
                    @Override
                    public void onException(Throwable e) {
                        MyUtils.showToast(ModifyPasswordActivity.this,"失败，请稍后再试，谢谢！");
                    }

                    @Override
                    public void onNext(LoginResultEntity loginResultEntity) {
                        if(loginResultEntity.Success){
                            // The dialog's only button logs the user out locally, opens
                            // LoginActivity40 with needGotoHome set to true, and finishes this
                            // screen.
                            new android.app.AlertDialog.Builder(ModifyPasswordActivity.this)
                                    .setMessage("密码修改成功，请重新登录。")
                                    .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            //注销用户
                                            AccountHelper.Logout(ModifyPasswordActivity.this);
                                            Intent intent = new Intent(ModifyPasswordActivity.this,LoginActivity40.class);
                                            intent.putExtra("needGotoHome",true);
                                            startActivity(intent);
                                            finish();
                                        }
                                    })
                                    .show();
                        }else{
                            // Success false shows the server's Message; a failed call gets a fixed
                            // toast in onException.
                            MyUtils.showToast(ModifyPasswordActivity.this,loginResultEntity.Message);
                        }

                    }
                });
            }
        }



    }

    private void gotoNextPage(){
        //下一步 跳转到主题列表页
        Utils.go.gotoThemeListActivity(this);
    }
}
