/*
 * Lets a signed-in user change their password. InitView binds the three input fields, the confirm
 * button and the header back button; Init then makes the confirm button hide the keyboard and run
 * ModifyPassword. ModifyPassword checks the input locally and then calls
 * AccountAPI.modifyPassword. If the server accepts the change, the user is logged out and sent to
 * the login screen. If it rejects the change, the server's message is shown, and any error gives a
 * generic toast; back navigation goes to ProfilesActivity.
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
import com.belrador.dorvezo.api.AccountAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.LoginResultEntity;
import com.belrador.dorvezo.entity.ModifyPasswordItem;
import com.belrador.dorvezo.entity.UserAccountInfo;
import com.belrador.dorvezo.utils.AccountHelper;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.SecurityUtil;
import com.belrador.dorvezo.view.useraccount.LoginActivity40;

public class ModifyPasswordActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// InitView must run after setContentView, because it looks up views in this layout, and
		// before Init, which attaches a listener to the button it finds.
		setContentView(R.layout.modify_password);
		InitView();
		Init();
	}

	private EditText modify_password_oldpassowrd;
	private EditText modify_password_password;
	private EditText modify_password_confirmpassword;
	private TextView modify_password_btnok;

	private void InitView() {
		modify_password_oldpassowrd = (EditText) findViewById(R.id.modify_password_oldpassowrd);
		modify_password_password = (EditText) findViewById(R.id.modify_password_password);
		modify_password_confirmpassword = (EditText) findViewById(R.id.modify_password_confirmpassword);
		modify_password_btnok = (TextView) findViewById(R.id.modify_password_btnok);
		LinearLayout back = (LinearLayout) findViewById(R.id.modify_password_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the header back button through the overridden onBackPressed, so both ways
				// out lead to ProfilesActivity.
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		MyUtils.GoBackTo(this, ProfilesActivity.class);
	}

	private void Init() {
		modify_password_btnok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden first, using whichever view currently has focus, before
				// validation and the request run.
				MyUtils.HideSoftwareKeyboard(getCurrentFocus());
				ModifyPassword();
			}
		});
	}

	/**
	 * 修改密码
	 */
	private void ModifyPassword() {
		String oldpassword = modify_password_oldpassowrd.getText().toString();
		String password = modify_password_password.getText().toString();
		String confirmPassword = modify_password_confirmpassword.getText().toString();
		// The checks run in order: a new password shorter than 6 characters is rejected before the
		// two entries are compared, so "abc" and "abd" report the length message, not the
		// mismatch.
		if (password.length() < 6) {
			MyUtils.showToast(ModifyPasswordActivity.this, "密码长度至少为6位，请检查");
		} else if (!password.equals(confirmPassword)) {
			MyUtils.showToast(ModifyPasswordActivity.this, "两次输入的密码不一致，请检查");
		} else {
			UserAccountInfo userInfo = AccountHelper.GetUserAccout(ModifyPasswordActivity.this);
			ModifyPasswordItem passwordItem = new ModifyPasswordItem();
			passwordItem.userid = userInfo.UserID;
			// Both the old and the new password go through SecurityUtil.des before they are placed
			// in the request item; the user id comes from the stored account.
			passwordItem.oldpassword = SecurityUtil.des(oldpassword);
			passwordItem.newpassword = SecurityUtil.des(password);
			passwordItem.updateIP = "";
			AccountAPI.getInstance().modifyPassword(passwordItem, new ProgressSubscriber<LoginResultEntity>() {

				@Override
				public void onException(Throwable e) {
					MyUtils.showToast(ModifyPasswordActivity.this, "失败，请稍后再试，谢谢！");
				}

				@Override
				public void onNext(LoginResultEntity loginResultEntity) {
					// A successful change forces a new login: confirming the dialog logs out
					// locally, opens LoginActivity40 with needGotoHome set, and finishes this
					// screen.
					if (loginResultEntity.Success) {
						new AlertDialog.Builder(ModifyPasswordActivity.this).setMessage("密码修改成功，请重新登录。").setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								AccountHelper.Logout(ModifyPasswordActivity.this);
								Intent intent = new Intent(ModifyPasswordActivity.this, LoginActivity40.class);
								intent.putExtra("needGotoHome", true);
								startActivity(intent);
								finish();
							}
						}).show();
					} else {
						// When the change is rejected, the server-supplied Message is shown as it
						// is.
						MyUtils.showToast(ModifyPasswordActivity.this, loginResultEntity.Message);
					}
				}
			});
		}
	}

}
