/*
 * Starts password recovery. The phone field is filled from the "phone" extra, and Next accepts any
 * 11-character entry. It then sends a confirmation code through AccountHelper.SendConfirmCode and
 * shows a dialog whose OK button opens ResetPasswordActivity with the number and finishes this
 * screen.
 */
package com.belrador.dorvezo.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.utils.AccountHelper;
import com.belrador.dorvezo.utils.MyUtils;

public class ForgetPasswordActivity extends BaseActivity {
	private EditText forget_password_phone;
	private TextView forget_password_nextstep;
	/**
	 * Starts as the incoming extra; SendSMSConfirm overwrites it with the current field text, so
	 * the dialog passes on the number that was actually submitted.
	 */
	private String phone;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password);
		phone = getIntent().getStringExtra("phone");
		InitView();
		Init();
	}

	private void InitView() {
		forget_password_phone = (EditText) findViewById(R.id.forget_password_phone);
		forget_password_nextstep = (TextView) findViewById(R.id.forget_password_nextstep);
	}

	private void Init() {
		forget_password_phone.setText(phone);
		forget_password_nextstep.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				SendSMSConfirm();
			}
		});
		LinearLayout back = (LinearLayout) findViewById(R.id.forget_password_back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void SendSMSConfirm() {
		phone = forget_password_phone.getText().toString();
		// Only the length is checked: for example "12345678901" passes and a 10-digit entry is
		// rejected, with no check on the characters themselves.
		if (phone.length() == 11) {
			// The code is sent before the dialog appears, so dismissing the dialog without
			// pressing OK leaves the code sent while this screen stays open.
			AccountHelper.SendConfirmCode(ForgetPasswordActivity.this, phone);

			new AlertDialog.Builder(ForgetPasswordActivity.this)
					.setMessage("验证码已通过短信发给您，请立即修改密码。")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											ForgetPasswordActivity.this,
											ResetPasswordActivity.class);
									intent.putExtra("phone", phone);
									startActivity(intent);
									// Finishing removes this screen, so Back from the reset screen
									// skips past it.
									finish();
								}
							}).show();
		} else {
			MyUtils.showToast(this, "手机号不正确，请检查！");
		}

	}
}
