/*
 * Changes the account's mobile number in two checks before handing off to SMS confirmation.
 * Tapping next step first validates the new number's format and asks the server whether an account
 * already uses it, and only if none does does it check the entered password against the current
 * user. When the password check passes, a confirmation code is sent to the new number and
 * ModifyPhoneSMSConfirmActivity is opened with the password and new number, and this screen
 * closes.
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
import com.belrador.dorvezo.entity.CheckUserIDAndPasswordItem;
import com.belrador.dorvezo.entity.CheckUserIDAndPasswordResponse;
import com.belrador.dorvezo.entity.ExistsMobileAccountResponse;
import com.belrador.dorvezo.entity.DorvezoRequestParams;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.my.modules.ugc.model.MyUserModel;
import com.belrador.dorvezo.utils.AccountHelper;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.SecurityUtil;
import com.belrador.dorvezo.utils.UIHelper;
import com.belrador.dorvezo.utils.Utils;

public class ModifyPhoneActivity extends BaseActivity {
	private EditText modify_phone_passowrd;
	private EditText modify_phone_newphone;
	private TextView modify_phone_nextstep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_phone);
		InitView();
		Init();
    }

	private void InitView() {
		modify_phone_passowrd = (EditText)findViewById(R.id.modify_phone_passowrd);
		modify_phone_newphone = (EditText)findViewById(R.id.modify_phone_newphone);
		modify_phone_nextstep = (TextView)findViewById(R.id.modify_phone_nextstep);
	}

	/**
	 * Wires the next step button to the two-stage check and the back layout to the same navigation
	 * as the back key.
	 */
	private void Init() {
		modify_phone_nextstep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckNewPhone();
			}
		});

		((LinearLayout) findViewById(R.id.modify_phone_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	/**
	 * Back returns to ProfilesActivity through MyUtils.GoBackTo instead of the default back
	 * handling.
	 */
	@Override
	public void onBackPressed() {
		MyUtils.GoBackTo(this, ProfilesActivity.class);
	}

	/**
	 * Nothing is sent unless Utils.CheckPhone accepts the number; the request is signed with the
	 * method name before going to the server.
	 */
	private void CheckNewPhone() {
		final String newPhone = modify_phone_newphone.getText().toString();
		if(Utils.CheckPhone(this, newPhone)){
			DorvezoRequestParams params = new DorvezoRequestParams();
			params.put("phone", newPhone);
			SecurityUtil.addSign(params, "ExistsMobileAccount40");
			AccountAPI.getInstance().checkNewPhone(params.toMap(), new ProgressSubscriber<ExistsMobileAccountResponse>() {
				@Override
				public void onException(Throwable e) {
					MyUtils.showToast(ModifyPhoneActivity.this, "检验手机号失败，请稍后再试，谢谢！");
				}

				@Override
				protected boolean showProgressbar() {
					return false;
				}

				@Override
				public void onNext(ExistsMobileAccountResponse response) {
					// A number already tied to an account stops the flow with a toast; any other
					// answer continues to the password check.
					if(response.ExistsMobileAccount){
						UIHelper.CloseDialog();
						MyUtils.showToast(ModifyPhoneActivity.this, "手机号" + newPhone + "已注册过，不能修改为此手机号，谢谢！");
					}
					else{
						CheckPassword();
					}
				}
			});
		}
	}

	/**
	 * Passwords shorter than 6 characters are rejected locally without a request.
	 */
	private void CheckPassword() {
		final String password = modify_phone_passowrd.getText().toString();
		final String newPhone = modify_phone_newphone.getText().toString();
		if(password.length() < 6){
			MyUtils.showToast(ModifyPhoneActivity.this, "密码录入不正确，请检查！");
			return;
		}
		MyUserModel user = MyUserManager.Companion.getUser();
		CheckUserIDAndPasswordItem item = new CheckUserIDAndPasswordItem();
		// The password is passed through SecurityUtil.des before it is sent, together with the
		// logged-in user's id.
		item.password = SecurityUtil.des(password);
		item.userid = user.getUserID();

		AccountAPI.getInstance().checkUserIdAndPassword(item, new ProgressSubscriber<CheckUserIDAndPasswordResponse>() {
			@Override
			public void onException(Throwable e) {
				MyUtils.showToast(ModifyPhoneActivity.this, "检验用户信息失败，请稍后再试，谢谢！");
			}

			@Override
			public void onNext(CheckUserIDAndPasswordResponse response) {
				if (!response.UserIDAndPasswordCorrect)
				{
					MyUtils.showToast(ModifyPhoneActivity.this, "密码不正确，谢谢！");
				} else {
					// On a correct password the confirmation code goes to the new number, and the
					// next screen receives the password as typed and the new number.
					AccountHelper.SendConfirmCode(ModifyPhoneActivity.this, newPhone);
					Intent intent = new Intent(ModifyPhoneActivity.this, ModifyPhoneSMSConfirmActivity.class);
					intent.putExtra("password", password);
					intent.putExtra("newPhone", newPhone);
					startActivity(intent);
					finish();
				}
			}
		});
	}
}
