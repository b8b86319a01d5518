/*
 * Second step of phone sign-up. It reads the number passed in the "phone" extra and shows it in a
 * tip, then collects a password typed twice and the SMS code. It sends the DES-encrypted phone and
 * password through AccountAPI.registPhoneUser. On success it saves the account locally, opens
 * HomeActivity_ and closes itself. Its other two controls are a back link to FastRegistActivity
 * and a customer-service call button that only works when CALL_PHONE is already granted.
 */
package com.belrador.dorvezo.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.api.AccountAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.OperationResult;
import com.belrador.dorvezo.entity.RegistPhoneUserItem;
import com.belrador.dorvezo.utils.AccountHelper;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.SecurityUtil;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.shang.HomeActivity_;

public class FastRegist2Activity extends BaseActivity {

    private TextView fast_regist2_ok, fast_regist2_tip;
    private View viewCall;
    private EditText fast_regist2_password;
    private EditText fast_regist2_passwordconfirm;
    private EditText fast_regist2_confirmCode;
    /**
     * Set once in onCreate from the "phone" extra and null if the caller gave none. It is used
     * three ways: for the tip text, encrypted as the request's Phone, and in plain form when the
     * account is saved.
     */
    private String phone;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fast_regist2);
        // Must be read before Init(), because Init builds the tip text from it.
        phone = getIntent().getStringExtra("phone");
        // InitView has to run first, because Init dereferences every view field it assigns.
        InitView();
        Init();
    }

    private void InitView() {
        fast_regist2_password = (EditText) findViewById(R.id.fast_regist2_password);
        fast_regist2_passwordconfirm = (EditText) findViewById(R.id.fast_regist2_passwordconfirm);
        fast_regist2_confirmCode = (EditText) findViewById(R.id.fast_regist2_confirmCode);
        fast_regist2_tip = (TextView) findViewById(R.id.fast_regist2_tip);
        fast_regist2_ok = (TextView) findViewById(R.id.fast_regist2_ok);
        viewCall = findViewById(R.id.viewCall);
    }


    private void Init() {
        // If the extra was missing, string concatenation shows the word "null" after the prefix.
        fast_regist2_tip.setText("接收验证码的手机号码为" + phone);
        fast_regist2_ok.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                FastRegist();
            }
        });
        LinearLayout back = (LinearLayout) findViewById(R.id.fast_regist2_back);
        back.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Goes back with GoBackTo instead of onBackPressed, because FastRegistActivity
                // finishes itself before starting this screen, so it is no longer on the back
                // stack.
                MyUtils.GoBackTo(FastRegist2Activity.this, FastRegistActivity.class);
            }

        });

        viewCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCallDialog();
            }
        });
    }

    //拨打客服电话
    private void showCallDialog() {
        final String message = "拨打示例旅行客服电话：400-000-0000";
        Uri uri = Uri.parse("tel:4000000000");
        // No runtime permission request is made here; if CALL_PHONE is not already granted, the
        // user only gets a toast pointing to settings.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            Utils.go.showCall(FastRegist2Activity.this, message, uri);
        } else {
            MyUtils.showToast(this, "请进入设置打开拨打电话的权限");
        }
    }

    private void FastRegist() {
        final String Password, ConfirmCodce, PasswordConfirm;
        Password = fast_regist2_password.getText().toString();
        ConfirmCodce = fast_regist2_confirmCode.getText().toString();
        PasswordConfirm = fast_regist2_passwordconfirm.getText().toString();

        // Only equality is checked, so two empty fields pass and are sent on to the server.
        if (!Password.equals(PasswordConfirm)) {
            MyUtils.showToast(this, "密码两次录入不一致，请重新录入，谢谢！");
        } else {
            RegistPhoneUserItem ai = new RegistPhoneUserItem();
            // The phone and the password go through SecurityUtil.des, while the text of the
            // confirmation-code field goes into ConfirmPassword as typed.
            ai.Phone = SecurityUtil.des(phone);
            ai.ConfirmPassword = ConfirmCodce;
            // Kept final so the onNext callback can save exactly the same encrypted string that
            // was sent.
            final String desPassword = SecurityUtil.des(Password);
            ai.password = desPassword;
            AccountAPI.getInstance().registPhoneUser(ai, new ProgressSubscriber<OperationResult>() {
                @Override
                public void onException(Throwable e) {
                    // On a transport error the user stays on this screen with the fields intact,
                    // so they can try again.
                    MyUtils.showToast(FastRegist2Activity.this, "快速注册失败，请稍后再试，谢谢！");
                }

                @Override
                public void onNext(OperationResult result) {
                    if (result.Success) {
                        MyUtils.showToast(FastRegist2Activity.this, "您已注册成功！");
                        // Stores the plain phone, the server's result.Data and the encrypted
                        // password, not the typed one.
                        AccountHelper.SaveUserAccountInfo(FastRegist2Activity.this, phone, result.Data, desPassword);
                        Intent intent = new Intent(FastRegist2Activity.this, HomeActivity_.class);
                        startActivity(intent);
                        // Finishing stops Back from the home screen returning to this registration
                        // step.
                        finish();
                    } else {
                        // When the server reports failure, its own Message is shown as it is.
                        MyUtils.showToast(FastRegist2Activity.this, result.Message);
                    }
                }
            });
        }
    }
}
