/*
 * Account security settings screen: it shows the logged-in user's phone number masked and links to
 * third-party binding, password change, phone change and account deletion. The top bar is resized
 * to the status bar height in onCreate. The phone label is refreshed in onResume, so it reflects
 * changes made on the screens opened from here.
 */
package com.belrador.dorvezo.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.my.modules.login.MyInputCodeVC;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.StatusBarUtils;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.analytics.AnalyticsUtil;
import com.belrador.dorvezo.view.useraccount.ModifyPhoneActivity_;

public class AccountSecurityActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_security);
		this.InitView();
		
		// The status bar height is converted from pixels to an int dp value and back to pixels, so
		// the bar height is the status bar height rounded through a whole dp. The cast requires
		// topBar's parent to be a LinearLayout.
		int statusBarHeight = DensityUtil.px2dip(this,
				StatusBarUtils.getStatusBarHeight(this));
		View layout = findViewById(R.id.topBar);
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) layout
				.getLayoutParams();
		params.height = DensityUtil.dip2px(this, statusBarHeight);
		layout.setLayoutParams(params);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so the no-push alert check and the phone refresh repeat each
		// time the screen returns to the front.
		Utils.showNoPushAlertView(this);
		Init();

	}
	
	private void InitView() {
		
		RelativeLayout v= (RelativeLayout) this.findViewById(R.id.profiles_third_binding);
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils.go.gotoURL(AccountSecurityActivity.this, null,
						Utils.common.getAppConfigEntity().ThirdPartyAccountPage);
				
				MyUtils.animEnter(AccountSecurityActivity.this );
			}
		});
		RelativeLayout modifyPasswordLayout = (RelativeLayout) this.findViewById(R.id.profiles_modify_password);
		modifyPasswordLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the code-input screen with mode 3 and an empty extra.
				MyInputCodeVC.Companion.gotoVC(AccountSecurityActivity.this, 3, "");
			}
		});
		this.findViewById(R.id.profiles_modify_phone).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				AnalyticsUtil.onEvent("EVUpdatePhoneNum_SettingPage");
		        Intent intent = new Intent(AccountSecurityActivity.this,ModifyPhoneActivity_.class);
			    startActivity(intent);
			    MyUtils.animEnter(AccountSecurityActivity.this );
			    // This screen finishes after launching the phone change screen, so returning from
			    // it does not land back here.
			    finish();
			}
		});
		
		this.findViewById(R.id.profiles_modify_logoff).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

		        Utils.go.gotoURL(AccountSecurityActivity.this, "注销账号", Utils.LogoffPageURL);
			}
		});
		
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	private void Init() {
		boolean logined = MyUserManager.Companion.isLogin();
		if(logined){
			
			String phone = MyUserManager.Companion.getPhone();
			TextView phoneTv = (TextView) this.findViewById(R.id.profiles_phone);
			// Numbers longer than 8 characters keep the first three and everything from index 7,
			// so "13812345678" becomes "138****5678"; shorter numbers are shown unmasked.
			if(phone.length()>8){
				phoneTv.setText(phone.substring(0, 3)+"****"+phone.substring(7));
			}else{
				phoneTv.setText(phone);
			}
		}else{
			this.GotoLogin();
		}
		
		
	}

	private void GotoLogin() {
	}
	
}
