/*
 * First step of phone sign-up. After Utils.CheckPhone accepts the number, it asks the server
 * through checkNewPhone, with signed parameters, whether the number is already registered. For a
 * new number it triggers an SMS through AccountHelper.SendNewPasswordSMS and hands the number to
 * FastRegist2Activity in the "phone" extra, then finishes. The agreement link opens the
 * user-agreement page.
 */
package com.belrador.dorvezo.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.api.AccountAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.ExistsMobileAccountResponse;
import com.belrador.dorvezo.entity.DorvezoRequestParams;
import com.belrador.dorvezo.utils.AccountHelper;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.SecurityUtil;
import com.belrador.dorvezo.utils.Utils;

public class FastRegistActivity extends BaseActivity {

    private TextView fast_regist_nextstep;
    private EditText fast_regist_phone;
    private View textview_agreement;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fast_regist);
        InitView();
        Init();
    }

    private void InitView() {
        fast_regist_phone = (EditText) findViewById(R.id.fast_regist_phone);
        fast_regist_nextstep = (TextView) findViewById(R.id.fast_regist_nextstep);
        textview_agreement = findViewById(R.id.textview_agreement);
    }

    private void Init() {
        fast_regist_nextstep.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                String phone = fast_regist_phone.getText().toString();
                // ExistsPhone runs only when CheckPhone returns true; it reads the field again
                // instead of taking this local value.
                if (Utils.CheckPhone(FastRegistActivity.this, phone)) {
                    ExistsPhone();
                }
            }
        });
        LinearLayout back = (LinearLayout) findViewById(R.id.fast_regist_back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        textview_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.go.gotoUserAgreementPage(FastRegistActivity.this);
            }
        });
    }

    private void ExistsPhone() {
        String phone = fast_regist_phone.getText().toString();

        DorvezoRequestParams params = new DorvezoRequestParams();
        params.put("phone", phone);
        // Called after the phone has been put, so the map built by toMap carries whatever addSign
        // adds for the "ExistsMobileAccount40" name.
        SecurityUtil.addSign(params, "ExistsMobileAccount40");
        AccountAPI.getInstance().checkNewPhone(params.toMap(), new ProgressSubscriber<ExistsMobileAccountResponse>() {
            @Override
            public void onException(Throwable e) {
                MyUtils.showToast(FastRegistActivity.this, "检验手机号失败，请稍后再试，谢谢！");
            }

            @Override
            public void onNext(ExistsMobileAccountResponse existsMobileAccountResponse) {
                if (existsMobileAccountResponse.ExistsMobileAccount) {
                    // This branch closes the activity dialog explicitly before showing the toast;
                    // the new-number branch goes straight to GoToNextStep.
                    FastRegistActivity.this.hideDialog();
                    MyUtils.showToast(FastRegistActivity.this, "手机号已注册过，不能注册此手机号，谢谢！");
                } else {
                    // GoToNextStep re-reads the EditText, so an edit made while the request was in
                    // flight changes the number that is used.
                    GoToNextStep();
                }
            }
        });
    }

    private void GoToNextStep() {
        String phone = fast_regist_phone.getText().toString();
        // The SMS is requested before the screen switches; the next screen gets the same number
        // through the "phone" extra.
        AccountHelper.SendNewPasswordSMS(FastRegistActivity.this, phone);
        Intent intent = new Intent(FastRegistActivity.this, FastRegist2Activity.class);
        intent.putExtra("phone", phone);
        startActivity(intent);
        // Finishing takes this screen off the back stack, which is why FastRegist2Activity
        // navigates back to it explicitly.
        finish();

    }
}
