/*
 * Collects a phone number, asks the server to text a confirmation code to it, then checks the
 * typed code with the server and returns both to the caller. Tapping send validates the number,
 * starts a worker thread that posts one message a second, and fires the send request. The handler
 * alone changes timerLenght and the send button's label, on the main thread. Tapping confirm
 * re-reads the number, checks that the code is digits only and sends both for checking. A positive
 * answer sets result code 2014 with both values as extras and closes the screen.
 */
package com.belrador.dorvezo.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.api.AccountAPI;
import com.belrador.dorvezo.entity.DorvezoRequestParams;
import com.belrador.dorvezo.utils.BorderTextViews;
import com.belrador.dorvezo.utils.D;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.SecurityUtil;
import com.belrador.dorvezo.utils.StatusBarUtils;
import com.belrador.dorvezo.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Subscriber;

public class PhoneConfirmActivity extends BaseActivity {
	private EditText phone_confirm_phone;
	private EditText phone_confirm_confirmcode;
	LinearLayout back;
	private BorderTextViews phone_confirm_sendconfirmcode;
	private TextView phone_confirm_checkconfirmcode;
	private String phone;
	private String confirmCode;
	/**
	 * Seconds left in the resend countdown; 30 means idle, and the send button refuses to start
	 * while it holds any other value.
	 */
	private int timerLenght = 30;
	/**
	 * Handles one message per timer tick. Ticks 1 through 30 step the count from 30 down to 0 and
	 * show the remaining seconds in gray. The next tick finds 0, puts the count back to 30 and
	 * restores the resend label and color, so the send button works again.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (timerLenght > 0) {
					timerLenght -= 1;
					phone_confirm_sendconfirmcode
							.setTextColor(Color.GRAY);
					phone_confirm_sendconfirmcode.setText("请稍等..."
							+ timerLenght + "秒");
				} else {
					timerLenght = 30;
					phone_confirm_sendconfirmcode
							.setTextColor(getResources().getColor(
									R.color.grey_hoteldetail_mid));
					phone_confirm_sendconfirmcode.setText("重新获取验证码");
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_comfirm);
		// Sizes the spacer view under the status bar to the status bar height, converting pixels
		// to dp and back to pixels before setting it.
		int statusHeight=StatusBarUtils.getStatusBarHeight(this);
		int dpStatusHeight= DensityUtil.px2dip(this,statusHeight);
		View statusBarView=findViewById(R.id.status_bar_view);
		LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)statusBarView.getLayoutParams();
		layoutParams.height=DensityUtil.dip2px(this,dpStatusHeight);
		statusBarView.setLayoutParams(layoutParams);

		phone_confirm_phone = (EditText) findViewById(R.id.phone_confirm_phone);
		phone_confirm_confirmcode = (EditText) findViewById(R.id.phone_confirm_confirmcode);
		phone_confirm_sendconfirmcode = (BorderTextViews) findViewById(R.id.phone_confirm_sendconfirmcode);
		phone_confirm_checkconfirmcode = (TextView) findViewById(R.id.phone_confirm_checkconfirmcode);

		// Focusing the code field greys the send button and highlights the confirm button, moving
		// the emphasis to the next step.
		phone_confirm_confirmcode
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							setLowButton(phone_confirm_sendconfirmcode);
							setHightButton(phone_confirm_checkconfirmcode);
						}
					}
				});

		phone_confirm_sendconfirmcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A count other than 30 means a countdown is still running, so repeated taps send
				// nothing.
				if (timerLenght != 30)
					return;
				// CheckPhone also stores the typed number in phone, which sendConfirmCode then
				// uses.
				if (CheckPhone()) {
					setLowButton(phone_confirm_sendconfirmcode);
					// 开始倒计时
					startTimer();
					// 发送短信验证码请求
					sendConfirmCode(phone);
				}
			}
		});
		phone_confirm_checkconfirmcode
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// preCheckConfirmCode fills both phone and confirmCode from the fields
						// before the check request reads them.
						if (preCheckConfirmCode()) {
							checkConfirmCode(phone, confirmCode);
						}
					}
				});
		back = (LinearLayout) findViewById(R.id.phone_confirm_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		// 友盟_确认手机页面
		MobclickAgent.onEvent(this, "ConfirmPhone", "");
		

		phone_confirm_phone.setFocusable(true); 
		phone_confirm_phone.requestFocus();
	}
	
	/**
	 * 
	 * @return 手机号是否正确
	 */
	private Boolean CheckPhone() {
		// The field is read again on each call, so phone holds the latest typed text;
		// Utils.CheckPhone decides validity.
		phone = phone_confirm_phone.getText().toString();
		return Utils.CheckPhone(this, phone);
	}

	/**
	 * 
	 * @return 手机号正确且验证码只含数字
	 */
	private Boolean preCheckConfirmCode() {
		if (CheckPhone()) {
			confirmCode = phone_confirm_confirmcode.getText().toString();
			// The pattern allows zero or more digits, so an empty code passes here and is sent to
			// the server; letters or spaces fail with a toast.
			Pattern p = Pattern.compile("^\\d*$");
			Matcher m = p.matcher(confirmCode);
			Boolean isValid = m.matches();
			if(!isValid)MyUtils.showToast(this, "验证码录入不正确！");
			return isValid;
		}
		return false;
	}

	/**
	 * 
	 * @param v
	 *            设置灰色按钮状态
	 */
	
	private void setLowButton(TextView v) {
		v.setTextColor(getResources().getColor(R.color.grey_hoteldetail_mid));
		v.setBackgroundColor(getResources().getColor(R.color.gray_title_bg));
	}

	/**
	 * 
	 * @param v
	 *            设置橙色按钮状态
	 */
	private void setHightButton(TextView v) {
		v.setTextColor(Color.WHITE);
		v.setBackgroundColor(getResources().getColor(R.color.orange));
	}

	@Override
	protected void onResume() {
		super.onResume();
		InputMethodManager inm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 判断是否是按下手机上的 “返回键”
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void back() {
		finish();
		MyUtils.animExit(this);
	}

	/**
	 * 第一步：发送验证码
	 * 
	 * @param phone
	 */
	private void sendConfirmCode(String phone) {
		DorvezoRequestParams params = new DorvezoRequestParams();
		params.put("phoneNum", phone);
		// Signing is given the request name and runs after the phone number is added and before
		// toMap builds the request map.
		SecurityUtil.addSign(params, "sendConfirmSMS40");
		// 调用发送验证码
		AccountAPI.getInstance().sendConfirmSMS(params.toMap(), new Subscriber<String>() {
			@Override
			public void onCompleted(){
			}

			@Override
			public void onError(Throwable e) {
				MyUtils.showToast(DorvezoApp.getInstance(), "发送短信认证码失败！");
				// Setting 0 makes the next timer tick take the handler's else branch, which
				// restores the resend label and resets the count to 30.
				timerLenght = 0;
			}

			@Override
			public void onNext(String response) {
				D.toastWhileDebug("获取验证码成功" + response);
			}
		});
	}

	/**
	 * 第二步：检查短信验证码是否正确！
	 */
	private void checkConfirmCode(final String phone, final String ConfirmCode) {
		DorvezoRequestParams params = new DorvezoRequestParams();
		params.put("phoneNum", phone);
		params.put("confirmCode", ConfirmCode);
		SecurityUtil.addSign(params, "checkConfirmSMS40");
		AccountAPI.getInstance().checkConfirmSMS(params.toMap(), new Subscriber<String>() {
			@Override
			public void onCompleted(){
			}

			@Override
			public void onError(Throwable e) {
				MyUtils.showToast(PhoneConfirmActivity.this, "验证短信认证码失败！");
			}

			@Override
			public void onNext(String response) {
				// Only a reply of false, in any letter case, is treated as a wrong code; every
				// other reply counts as success.
				if (response.toLowerCase().equals("false")) {
					MyUtils.showToast(PhoneConfirmActivity.this, "短信验证码错误，请检查录入是否正确！");
					return;
				}
				OnConfirmSucceed(phone, ConfirmCode);
			}
		});
	}

	public void OnConfirmSucceed(String phone, String ConfirmCode) {
		Intent intent = new Intent();
		intent.putExtra("phoneNum", phone);
		intent.putExtra("confirmCode", ConfirmCode);
		// The caller receives result code 2014 with phoneNum and confirmCode extras; setResult
		// comes before finish so the result is delivered.
		setResult(2014, intent);
		finish();
		MyUtils.animExit(this);
	}

	private void startTimer() {
		timerLenght = 30;
		new Thread(new TimerThread()).start();
	}

	/**
	 * Posts 31 ticks, one a second, while the screen is not closing: 30 count down and the last
	 * restores the resend label. It does not read timerLenght, which the handler changes on the
	 * main thread. Exceptions during sleep are ignored and the loop continues.
	 */
	public class TimerThread implements Runnable {

		@Override
		public void run() {
			for (int i = 0; i <= 30 && !isFinishing(); i++) {
				try {
					Thread.sleep(1000);
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				} catch (Exception e) {
				}
			}
		}
	}
}
