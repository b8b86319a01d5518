/*
 * Runs a login screen that signs users in by phone and password, by phone and SMS code, or through
 * the WeChat SDK. The boolean isPSWLoginMethod decides which fields are shown, read, validated and
 * sent. A shared text watcher re-checks the login button on every edit. Requesting an SMS code
 * first asks AccountAPI whether an extra check is needed. If it is, a Geetest slide captcha runs
 * through two AsyncTask requests before the code is sent and a 60-second countdown starts. On
 * success, login() and the two onEvent handlers save the account, register the push alias, route
 * by the launching intent's extras, post a login-state event and finish.
 */
package com.belrador.dorvezo.view.useraccount;

import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvatix.rangepickerlibrary.Util;
import com.geetest.sdk.Bind.GT3GeetestBindListener;
import com.geetest.sdk.Bind.GT3GeetestUtilsBind;
import com.geetest.sdk.GTCallBack;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.api.AccountAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.AccountInfoItem;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.IsNeedAddationalCheckResponse;
import com.belrador.dorvezo.entity.LoginResultEntity;
import com.belrador.dorvezo.entity.UserAccountInfo;
import com.belrador.dorvezo.entity.WXLoginEntiry;
import com.belrador.dorvezo.push.PushUtil;
import com.belrador.dorvezo.utils.AccountHelper;
import com.belrador.dorvezo.utils.AndroidBug5497Workaround;
import com.belrador.dorvezo.utils.CollectOrFavoriteUtil;
import com.belrador.dorvezo.utils.D;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.SecurityUtil;
import com.belrador.dorvezo.utils.StatusBarUtils;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.analytics.AnalyticsUtil;
import com.belrador.dorvezo.view.BaseActivity;
import com.belrador.dorvezo.view.shang.HomeActivity_;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

import dorvezo.belrador.com.lib.view.DorvezoButton;

/**
 * Registered on the default EventBus from onCreate until onDestroy, so the two onEvent methods can
 * receive WeChat login and binding results while the screen exists.
 */
public class LoginActivity40 extends BaseActivity
{
	/**
	 * Log tag used by the captcha listener and RequestAPI2 callbacks.
	 */
	private static String TAG = LoginActivity40.class.getSimpleName();

	/**
	 * true selects password mode and false selects SMS-code mode; login, updateLoginBtnSate and
	 * the onEvent handlers all read it to decide which input counts and whether a password is
	 * saved.
	 */
	private boolean isPSWLoginMethod = true;
	/**
	 * Registration endpoint: RequestAPI1 fetches it with GET, and it is also handed to getGeetest.
	 */
	private static final String captchaURL = "https://www.geetest.com/demo/gt/register-slide";
	/**
	 * Validation endpoint: RequestAPI2 posts the captcha result here, and it is also handed to
	 * getGeetest.
	 */
	private static final String validateURL = "https://www.geetest.com/demo/gt/validate-slide";
	/**
	 * Created in onCreate; startVerify and continueVerify both depend on it, so they must not run
	 * before onCreate.
	 */
	private GT3GeetestUtilsBind gt3GeetestUtils;
	/**
	 * Extra naming an activity class; when present, a successful login starts that class through
	 * getNextPageIntent before any other routing option is checked.
	 */
	public static final String EXTRA_FLAG_NEXT_PAGE = "nextPage";
	/**
	 * Extra whose value, if set, is the key under which getNextPageIntent stores the logged-in
	 * user's ID for the next page.
	 */
	public static final String EXTRA_FLAG_NEED_USER_ID = "userIdKey";
	/**
	 * When this boolean extra is true, success opens the launching intent's "url" and "title"
	 * extras through gotoUrlWithLogin.
	 */
	public static final String EXTRA_FLAG_IS_GOTO_URL = "isGotoUrl";
	private EditText login_phone;// 用户名
	private EditText login_password;// 密码
	private TextView textViewShowPassword;// 显示密码
	private DorvezoButton login_btnlogin;// 登录
	private TextView login_forget_poassword, login_register;

	/**
	 * Length of the SMS resend countdown in seconds; onCheckPhoneOK takes MAX_TIME + 1 ticks so
	 * the display runs from 60 down to 0.
	 */
	public static final int MAX_TIME = 60;
	private RelativeLayout wx_login_btn;
	private RelativeLayout vcode_login_btn;
	private ImageView vcode_login_image;
	private TextView login_switch_login_method;
	private View login_psw_container;
	private View login_sms_container;
	private EditText textview_login_smscode;
	private RelativeLayout tips_layout,forget_layout;
	private TextView textView_getSMSCode;
	/**
	 * Seconds left before another SMS code may be requested; while above zero,
	 * getSMSCodeClickListener ignores taps, and it starts at 0 so the first request is allowed.
	 */
	private int timeDownToGetSMS = 0;
	private TextView wx_login_textview;
	private View imageViewClose;
	/**
	 * Holds the current countdown so onDestroy can stop it; each call to onCheckPhoneOK replaces
	 * it with a new interval.
	 */
	private Subscription smsCountDownSubscription;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// BaseActivity setup runs first; the static setShouldExitApp(false) call follows it.
		super.onCreate(savedInstanceState);
		LoginActivity40.setShouldExitApp(false);
		// The layout must be inflated before InitView, because every findViewById there depends on
		// it.
		setContentView(R.layout.activity_login);
		InitView();
		// Init runs after InitView because it reads login_phone, login_btnlogin and the other
		// views InitView assigns.
		Init();
		// Registration lets the onEvent methods below receive WeChat results posted elsewhere;
		// onDestroy undoes it.
		EventBus.getDefault().register(this);
		// The workaround helper is attached with a keyboard listener whose only action is a
		// getCurrentFocus call whose result is not used.
		AndroidBug5497Workaround.assistActivity(this, new AndroidBug5497Workaround.OnKeyboardShowListener()
		{
			@Override
			public void onKeyboardShow()
			{
				getCurrentFocus();
			}
		});

		// The captcha helper is configured with a 15000 ms (15 s) request timeout and a 10000 ms
		// (10 s) web view timeout.
		gt3GeetestUtils = new GT3GeetestUtilsBind(LoginActivity40.this);
		gt3GeetestUtils.setDebug(false);
		gt3GeetestUtils.setTimeout(15000);
		gt3GeetestUtils.setWebviewTimeout(10000);
	}

	/**
	 * Looks up every view, wires the click and key listeners, and adjusts margins for the status
	 * bar, the screen height and the navigation bar.
	 */
	private void InitView()
	{
		textview_login_smscode = (EditText) findViewById(R.id.textview_login_smscode);
		textView_getSMSCode = (TextView) findViewById(R.id.textView_getSMSCode);
		login_psw_container = findViewById(R.id.login_psw_container);
		login_sms_container = findViewById(R.id.login_sms_container);
		login_switch_login_method = (TextView) findViewById(R.id.login_switch_login_method);
		wx_login_textview = (TextView) findViewById(R.id.wx_login_textview);

		textView_getSMSCode.setOnClickListener(getSMSCodeClickListener);
		vcode_login_btn = (RelativeLayout) findViewById(R.id.vcode_login_btn);
		wx_login_btn = (RelativeLayout)findViewById(R.id.wx_login_btn);
		vcode_login_image = (ImageView) findViewById(R.id.vcode_login_image);
		forget_layout = (RelativeLayout)findViewById(R.id.forget_layout);
		tips_layout = (RelativeLayout)findViewById(R.id.tips_layout);


		wx_login_btn.setOnClickListener(wxLoginMethodListener);
		vcode_login_btn.setOnClickListener(vCodeLoginMethodListener);
		login_phone = (EditText) findViewById(R.id.login_phone);
		login_password = (EditText) findViewById(R.id.login_password);
		textViewShowPassword = (TextView) findViewById(R.id.textViewShowPassword);
		login_btnlogin = (DorvezoButton) findViewById(R.id.login_btnlogin);
		login_forget_poassword = (TextView) findViewById(R.id.login_forget_poassword);
		login_register = (TextView) findViewById(R.id.login_register);
		imageViewClose = findViewById(R.id.imageViewClose);

		login_password.setOnKeyListener(onKeyListener);
		imageViewClose.setOnClickListener(onCloseClickListener);
		textViewShowPassword.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// If the password is not currently masked, it masks it and the label reads "显示"
				// (show); otherwise it unmasks it and the label reads "隐藏" (hide). The label
				// therefore names the action the next tap will perform.
				if (!PasswordTransformationMethod.getInstance().equals(
						login_password.getTransformationMethod()))
				{
					textViewShowPassword.setText("显示");
					login_password
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
				} else
				{
					textViewShowPassword.setText("隐藏");
					login_password.setTransformationMethod(null);
				}
				// Puts the cursor back at the end of the text after the transformation method is
				// swapped.
				Selection.setSelection(login_password.getText(),
						login_password.getText().toString().length());
			}
		});
		// Converts the status bar height from px to dp and then back to px for the close button's
		// top margin; with the usual conversions, 72 px at density 3 becomes 24 dp and then 72 px
		// again.
		int statusbarHeight = DensityUtil.px2dip(LoginActivity40.this, StatusBarUtils.getStatusBarHeight(LoginActivity40.this));
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageViewClose.getLayoutParams();
		lp.topMargin = DensityUtil.dip2px(LoginActivity40.this, statusbarHeight );
		imageViewClose.setLayoutParams(lp);

		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
		// Centers the content block vertically when the screen is taller than 458 dp; at density 3
		// the limit is 1374 px, so a 1920 px screen gets a top margin of (1920 - 1374) / 2 = 273
		// px.
		int limmitHeight =Util.dip2px(LoginActivity40.this,458.0F);
		if(Utils.screenHeight>limmitHeight)
		{
			contentLayoutParams.topMargin = (Utils.screenHeight - limmitHeight) / 2;
			contentLayout.setLayoutParams(contentLayoutParams);
		}

		// The tips block sits 36 dp above the bottom, plus the virtual navigation bar height when
		// that bar is showing, so the bar does not cover it.
		int bottomMargin = Util.dip2px(LoginActivity40.this, 36);
		if (Utils.isNavigationBarShow(LoginActivity40.this)) {
			bottomMargin += Utils.getVirtualBarHeigh(LoginActivity40.this);
		}

		LinearLayout tipsLayout = (LinearLayout) findViewById(R.id.tipsLayout);
		RelativeLayout.LayoutParams tipsLayouLP = (RelativeLayout.LayoutParams) tipsLayout.getLayoutParams();
		tipsLayouLP.bottomMargin = bottomMargin;
		tipsLayout.setLayoutParams(tipsLayouLP);

		TextView userProtocol = (TextView)findViewById(R.id.userProtocol);
		TextView privacyProtocol = (TextView)findViewById(R.id.privacyProtocol);
		// The two protocol links open their pages through Utils.go.gotoAction and then play the
		// enter animation.
		userProtocol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Utils.go.gotoAction(LoginActivity40.this,Utils.UserProtocolURL);
				MyUtils.animEnter(LoginActivity40.this);

			}
		});
		privacyProtocol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Utils.go.gotoAction(LoginActivity40.this,Utils.PrivacyProtocolURL);
				MyUtils.animEnter(LoginActivity40.this);
			}
		});
	}

	/**
	 * Starts the captcha flow: it shows the loading dialog, then RequestAPI1 fetches the
	 * registration JSON off the main thread and passes it to continueVerify.
	 */
	private void startVerify(){
		gt3GeetestUtils.showLoadingDialog(LoginActivity40.this, null);
		gt3GeetestUtils.setDialogTouch(false);//设置个性化弹框点击关闭
		new RequestAPI1().execute();
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops EventBus delivery to a destroyed activity, and unsubscribing stops
		// the countdown from writing to views that no longer exist.
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (smsCountDownSubscription != null) {
			smsCountDownSubscription.unsubscribe();
		}
	}

	/**
	 * Pressing Enter in the password field triggers the login button. The handler acts only on
	 * key-up, so one press fires once, and it returns false so the key event is not consumed.
	 */
	private View.OnKeyListener onKeyListener = new View.OnKeyListener()
	{
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event)
		{
			if (keyCode == KeyEvent.KEYCODE_ENTER
					&& event.getAction() == KeyEvent.ACTION_UP)
			{// 如果按下的是回车键
				if (null != login_btnlogin)
				{
					login_btnlogin.performClick();
				}
			}
			return false;
		}
	};


	private View.OnClickListener onSwitchLoginMethodListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			isPSWLoginMethod = !isPSWLoginMethod;
			updateLoginBtnSate();
			updateViewComponents();
		}
	};

	/**
	 * Starts WeChat authorization: it resets the application's isWXPay flag and, if WeChat is
	 * installed, registers the app ID and sends a SendAuth request; otherwise it shows a toast
	 * asking the user to install WeChat.
	 */
	private View.OnClickListener wxLoginMethodListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			DorvezoApp application = (DorvezoApp) getApplication();
			application.isWXPay = false;
			IWXAPI api = WXAPIFactory.createWXAPI(LoginActivity40.this, Utils.WXAPP_ID, true);
			if (api.isWXAppInstalled())
			{
				SendAuth.Req req = new SendAuth.Req();
				// Requests the snsapi_userinfo scope with a fixed state string; the response is
				// not handled in this listener.
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk_login";
				api.registerApp(Utils.WXAPP_ID);
				api.sendReq(req);
			} else
			{
				MyUtils.showToast(LoginActivity40.this, "请安装微信");
			}
		}

	};

	/**
	 * Toggles the login mode, then re-checks the button before swapping the visible views. The
	 * mode switch label shows the other mode, the icon changes with the mode, the tips block
	 * appears only in SMS mode, and the forgot-password block appears only in password mode.
	 */
	private View.OnClickListener vCodeLoginMethodListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			isPSWLoginMethod = !isPSWLoginMethod;
			updateLoginBtnSate();
			if (isPSWLoginMethod)
			{
				login_switch_login_method.setText("验证码登录");
				login_sms_container.setVisibility(View.GONE);
				login_psw_container.setVisibility(View.VISIBLE);
				vcode_login_image.setImageDrawable(getResources().getDrawable(R.drawable.vcode_login));
				tips_layout.setVisibility(View.GONE);
				forget_layout.setVisibility(View.VISIBLE);
			} else
			{
				login_switch_login_method.setText("密码登录");
				login_sms_container.setVisibility(View.VISIBLE);
				login_psw_container.setVisibility(View.GONE);
				vcode_login_image.setImageDrawable(getResources().getDrawable(R.drawable.psw_login));
				tips_layout.setVisibility(View.VISIBLE);
				forget_layout.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * Hides the keyboard, logs the cancel event, and leaves through onBackPressed, which also
	 * plays the exit animation.
	 */
	private View.OnClickListener onCloseClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Utils.hideSoftInput(LoginActivity40.this);
			AnalyticsUtil.onEvent("EVCancelLogin_LoginPage");
			LoginActivity40.this.onBackPressed();
		}
	};
	//校验手机号并发送验证码
	private void checkPhone()
	{
		// An empty number and a badly formatted number both lead to the same "手机号码格式不正确" (invalid
		// phone number format) toast and stop here, before any network call.
		String phone = login_phone.getText().toString().trim();
		if (TextUtils.isEmpty(phone))
		{
			D.toast(LoginActivity40.this, "手机号码格式不正确");
			return;
		}
		if (!Utils.isMobileNo(phone))
		{
			D.toast(LoginActivity40.this, "手机号码格式不正确");
			return;
		}
		// The code field is enabled only after the number passes validation; isNeedAddationalCheck
		// then decides whether the captcha runs before the code is sent.
		this.textview_login_smscode.setEnabled(true);
		isNeedAddationalCheck();
	}

	//点击获取验证码
	private View.OnClickListener getSMSCodeClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Taps during the countdown do nothing, which blocks a second code request until the
			// counter reaches 0.
			if (timeDownToGetSMS > 0){
				return;
			}
			checkPhone();
		}
	};

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data)
	{
		String type = data.getStringExtra("from");
		MyUtils.showToast(this, "测试:" + type);
		if (type.equals("WXEntryActivity"))
		{
			final WXLoginEntiry wxloginbean = (WXLoginEntiry) data.getSerializableExtra("WXLoginEntiry");
		} else if (type.equals(""))
		{
			final LoginResultEntity result = (LoginResultEntity) data.getSerializableExtra("loginResult");
			setResult(RESULT_OK);
			PushUtil.addUserIDAlias();
			AnalyticsUtil.onLogin(AccountHelper.getCurrentUserID(LoginActivity40.this));
			if (getIntent().getStringExtra(EXTRA_FLAG_NEXT_PAGE) != null) {
				Intent intent = getNextPageIntent();
				startActivity(intent);
			} else if (getIntent().getBooleanExtra(EXTRA_FLAG_IS_GOTO_URL,
					false)) {
				String url = getIntent().getStringExtra("url");
				String title = getIntent().getStringExtra("title");
				Utils.go.gotoUrlWithLogin(
						LoginActivity40.this, title, url);

			} else if (getIntent().getBooleanExtra("needFinishResult", false)) {
				finish();
				Utils.setLoginChanged(true);
			} else if (getIntent().getBooleanExtra("needGotoHome", false)) {
				Intent intent = new Intent(
						this,
						HomeActivity_.class);
				intent.putExtra("phone", result.Mobile);
				startActivity(intent);
			}

			EventBus.getDefault().post(
					BusCenter.LoginStateChangeEvent.newInstance(true));
			CollectOrFavoriteUtil.getAppConfig(LoginActivity40.this, null);
			CollectOrFavoriteUtil.getUserNotices(LoginActivity40.this, null);
			finish();
		}
	}


	private void isNeedAddationalCheck() {
		// A response Code of 0 means Data is used: a true "NeedAddationalCheck" entry starts the
		// captcha, and false sends the code at once. Any other Code shows the server's Msg.
		// Network errors show a generic toast.
		ProgressSubscriber<IsNeedAddationalCheckResponse> loginProgress = new ProgressSubscriber<IsNeedAddationalCheckResponse>() {

			@Override
			public void onException(Throwable e) {
				MyUtils.showToast(LoginActivity40.this, "网络错误，请稍后再试，谢谢！");
			}

			@Override
			public void onNext(IsNeedAddationalCheckResponse isNeedAddationalCheckResponse) {
				if (isNeedAddationalCheckResponse.Code == 0) {
					Boolean data = isNeedAddationalCheckResponse.Data.get("NeedAddationalCheck");
					if (data) {
						startVerify();
					} else {
						String phone = login_phone.getText().toString().trim();
						onCheckPhoneOK(phone);
					}
				} else {
					MyUtils.showToast(LoginActivity40.this, isNeedAddationalCheckResponse.Msg);
				}
			}
		};
		Integer appFunctionID = 2;
		HashMap<String, Integer> map = new HashMap<>();
		map.put("APPFunctionID", appFunctionID);
		// The request map carries APPFunctionID with the value 2; the reply goes to the subscriber
		// above.
		AccountAPI.getInstance().isNeedAddationalCheck( map, loginProgress);
	}

	private void onCheckPhoneOK(String phone) {
		// Sends the confirmation code first; the countdown below only drives the button label and
		// the resend lock.
		AccountHelper.SendConfirmCode(LoginActivity40.this, phone);
		// interval(0, 1 s) emits 0, 1, 2, … starting at once. take(61) stops after 61 ticks, and
		// map turns tick n into 60 - n. Tick 0 shows "60s后重新获取" (retry after 60s); tick 60 yields
		// 0, which restores "获取验证码" (get code) and re-enables requests.
		smsCountDownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)

				.take(MAX_TIME + 1)//控制产生的次数
				.observeOn(AndroidSchedulers.mainThread())//设置回调的线程
				.map(new Func1<Long, Integer>() {
					@Override
					public Integer call(Long aLong) {
						return MAX_TIME - aLong.intValue();
					}
				})
				.subscribe(new Action1<Integer>() {
					@Override
					public void call(Integer secondsLeft) {
						// Writing the count into the field is what makes getSMSCodeClickListener
						// refuse taps until the count reaches 0.
						timeDownToGetSMS = secondsLeft;

						if (timeDownToGetSMS > 0) {
							textView_getSMSCode.setTextColor(getResColor(R.color.shang_gray_text_91));
							textView_getSMSCode.setText(timeDownToGetSMS + "s后重新获取");
						} else { //结束
							textView_getSMSCode.setTextColor(getResColor(R.color.blue_50));
							textView_getSMSCode.setText("获取验证码");
						}
					}
				});
	}

	/**
	 * Enables the login button only if the phone passes Utils.isMobileNo and the input for the
	 * current mode is non-empty: the password in password mode, the SMS code in SMS mode. The
	 * first failing check disables it.
	 */
	private void updateLoginBtnSate()
	{
		if (!Utils.isMobileNo(login_phone.getText().toString()))
		{
			login_btnlogin.setEnabled(false);
		} else if (isPSWLoginMethod && TextUtils.isEmpty(login_password.getText().toString()))
		{
			login_btnlogin.setEnabled(false);
		} else if (!isPSWLoginMethod && TextUtils.isEmpty(this.textview_login_smscode.getText().toString()))
		{
			login_btnlogin.setEnabled(false);
		} else
		{
			login_btnlogin.setEnabled(true);
		}
	}

	/**
	 * Shows the password or SMS container that matches isPSWLoginMethod and sets the switch label
	 * to the other mode.
	 */
	private void updateViewComponents()
	{
		if (isPSWLoginMethod)
		{
			login_switch_login_method.setText("手机号验证登录");
			login_sms_container.setVisibility(View.GONE);
			login_psw_container.setVisibility(View.VISIBLE);
			tips_layout.setVisibility(View.VISIBLE);
			forget_layout.setVisibility(View.GONE);
		} else
		{
			login_switch_login_method.setText("密码登录");
			login_sms_container.setVisibility(View.VISIBLE);
			login_psw_container.setVisibility(View.GONE);
			tips_layout.setVisibility(View.GONE);
			forget_layout.setVisibility(View.VISIBLE);
		}
	}

	//微信绑定手机号成功
	public void onEvent(BusCenter.OnWXLoginBindingSuccessEvent e)
	{
		// Handles a finished WeChat phone binding. Routing checks the next page, then the URL
		// flag, then needFinishResult, then needGotoHome, and only the first match acts; the event
		// post and the final finish then always run.
		setResult(RESULT_OK);
		String password = "";
		// A password is saved only in password mode; in SMS mode SaveUserAccountInfo receives an
		// empty string.
		if (isPSWLoginMethod)
			password = login_password.getText().toString().trim();
		AccountHelper.SaveUserAccountInfo(LoginActivity40.this, e.getLoginResult(), password);
		PushUtil.addUserIDAlias();
		AnalyticsUtil.onLogin(AccountHelper.getCurrentUserID(LoginActivity40.this));
		if (getIntent().getStringExtra(EXTRA_FLAG_NEXT_PAGE) != null) {
			Intent intent = getNextPageIntent();
			startActivity(intent);
		} else if (getIntent().getBooleanExtra(EXTRA_FLAG_IS_GOTO_URL,
				false)) {
			String url = getIntent().getStringExtra("url");
			String title = getIntent().getStringExtra("title");
			Utils.go.gotoUrlWithLogin(
					LoginActivity40.this, title, url);

		} else if (getIntent().getBooleanExtra("needFinishResult", false)) {
			Utils.setLoginChanged(true);
			finish();
		} else if (getIntent().getBooleanExtra("needGotoHome", false)) {
			Intent intent = new Intent(
					LoginActivity40.this,
					HomeActivity_.class);
			intent.putExtra("phone", e.getLoginResult().Mobile);
			startActivity(intent);
		}

		EventBus.getDefault().post(
				BusCenter.LoginStateChangeEvent.newInstance(true));
		CollectOrFavoriteUtil.getAppConfig(LoginActivity40.this, null);
		CollectOrFavoriteUtil.getUserNotices(LoginActivity40.this, null);
		finish();

	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	//微信登录成功
	public void onEvent(final BusCenter.OnWXLoginSeccessEvent e)
	{
		String password = "";
		if (isPSWLoginMethod)
			password = login_password.getText().toString().trim();
		// The WeChat openid, unionid and access token are captured as finals so the subscriber can
		// forward them to the binding screen.
		final String openid = e.getWxLoginEntiry().openid;
		final String unionid = e.getWxLoginEntiry().unionid;
		final String access_token = e.getWxLoginEntiry().access_token;

		final String finalPassword = password;
		ProgressSubscriber<LoginResultEntity> loginProgress = new ProgressSubscriber<LoginResultEntity>()
		{
			@Override
			public void onException(Throwable e)
			{
				MyUtils.showToast(LoginActivity40.this, "登录失败，请稍后再试，谢谢！");
			}

			@Override
			public void onNext(final LoginResultEntity loginResult)
			{
				// Both Success branches treat Status the same way. Status 0 completes the login
				// and routing. Status 1 opens FindPasswordActivity_ in binding mode with the
				// WeChat identifiers so a phone can be linked. Any other status shows the message
				// together with the status number.
				if (loginResult.Success)
				{
					if (loginResult.Status == 0) {
						setResult(RESULT_OK);
						AccountHelper.SaveUserAccountInfo(LoginActivity40.this, loginResult, finalPassword);
						PushUtil.addUserIDAlias();
						AnalyticsUtil.onLogin(AccountHelper.getCurrentUserID(LoginActivity40.this));
						if (getIntent().getStringExtra(EXTRA_FLAG_NEXT_PAGE) != null) {
							Intent intent = getNextPageIntent();
							startActivity(intent);
						} else if (getIntent().getBooleanExtra(EXTRA_FLAG_IS_GOTO_URL,
								false)) {
							String url = getIntent().getStringExtra("url");
							String title = getIntent().getStringExtra("title");
							Utils.go.gotoUrlWithLogin(
									LoginActivity40.this, title, url);

						} else if (getIntent().getBooleanExtra("needFinishResult", false)) {
							Utils.setLoginChanged(true);
							finish();
						} else if (getIntent().getBooleanExtra("needGotoHome", false)) {
							Intent intent = new Intent(
									LoginActivity40.this,
									HomeActivity_.class);
							intent.putExtra("phone", loginResult.Mobile);
							startActivity(intent);
						}

						EventBus.getDefault().post(
								BusCenter.LoginStateChangeEvent.newInstance(true));
						CollectOrFavoriteUtil.getAppConfig(LoginActivity40.this, null);
						CollectOrFavoriteUtil.getUserNotices(LoginActivity40.this, null);
						finish();
					} else if (loginResult.Status == 1) {
						Intent intent = new Intent(LoginActivity40.this, FindPasswordActivity_.class);
						intent.putExtra("isBindingType", true);

						intent.putExtra("openid",openid);
						intent.putExtra("unionid",unionid);
						intent.putExtra("access_token",access_token);
						Utils.go.animGo(LoginActivity40.this, intent);
					} else {
						MyUtils.showToast(LoginActivity40.this, loginResult.Message + "status:" + loginResult.Status);
					}
				} else {
					if (loginResult.Status == 0) {
						setResult(RESULT_OK);
						AccountHelper.SaveUserAccountInfo(LoginActivity40.this, loginResult, finalPassword);
						PushUtil.addUserIDAlias();
						AnalyticsUtil.onLogin(AccountHelper.getCurrentUserID(LoginActivity40.this));
						if (getIntent().getStringExtra(EXTRA_FLAG_NEXT_PAGE) != null) {
							Intent intent = getNextPageIntent();
							startActivity(intent);
						} else if (getIntent().getBooleanExtra(EXTRA_FLAG_IS_GOTO_URL,
								false)) {
							String url = getIntent().getStringExtra("url");
							String title = getIntent().getStringExtra("title");
							Utils.go.gotoUrlWithLogin(
									LoginActivity40.this, title, url);

						} else if (getIntent().getBooleanExtra("needFinishResult", false)) {
							Utils.setLoginChanged(true);
							finish();
						} else if (getIntent().getBooleanExtra("needGotoHome", false)) {
							Intent intent = new Intent(
									LoginActivity40.this,
									HomeActivity_.class);
							intent.putExtra("phone", loginResult.Mobile);
							startActivity(intent);
						}

						EventBus.getDefault().post(
								BusCenter.LoginStateChangeEvent.newInstance(true));
						CollectOrFavoriteUtil.getAppConfig(LoginActivity40.this, null);
						CollectOrFavoriteUtil.getUserNotices(LoginActivity40.this, null);
						finish();
					} else if (loginResult.Status == 1) {
						Intent intent = new Intent(LoginActivity40.this, FindPasswordActivity_.class);
						intent.putExtra("isBindingType", true);

						intent.putExtra("openid",openid);
						intent.putExtra("unionid",unionid);
						intent.putExtra("access_token",access_token);
						Utils.go.animGo(LoginActivity40.this, intent);
					} else {
						MyUtils.showToast(LoginActivity40.this, loginResult.Message + "status:" + loginResult.Status);
					}
				}
			}

		};
		AccountInfoItem ai = new AccountInfoItem();
		ai.IsMobile = 1;
		ai.Phone = SecurityUtil.des("");
		ai.LoginType ="12";
		ai.AccessToken = access_token;
		ai.Openid = openid;
		ai.Unionid = unionid;
		// Sends the WeChat identifiers to thirdLogin; the subscriber above handles the reply on
		// success or failure.
		AccountAPI.getInstance().thirdLogin(ai, loginProgress);
	}

	private void thirdLogin() {
		String password = "";
		if (isPSWLoginMethod)
			password = login_password.getText().toString().trim();
		final String openid = "YOUR_WX_OPENID";
		final String unionid = "YOUR_WX_UNIONID";
		final String access_token = "YOUR_WX_ACCESS_TOKEN";

		final String finalPassword = password;
		ProgressSubscriber<LoginResultEntity> loginProgress = new ProgressSubscriber<LoginResultEntity>()
		{
			@Override
			public void onException(Throwable e)
			{
				MyUtils.showToast(LoginActivity40.this, "登录失败，请稍后再试，谢谢！");
			}

			@Override
			public void onNext(final LoginResultEntity loginResult)
			{
				if (loginResult.Success)
				{
					if (loginResult.Status == 0) {
						AccountHelper.SaveUserAccountInfo(LoginActivity40.this, loginResult, finalPassword);
					} else if (loginResult.Status == 1) {
						Intent intent = new Intent(LoginActivity40.this, FindPasswordActivity_.class);
						intent.putExtra("isBindingType", true);

						intent.putExtra("openid",openid);
						intent.putExtra("unionid",unionid);
						intent.putExtra("access_token",access_token);
						Utils.go.animGo(LoginActivity40.this, intent);
					} else {
						MyUtils.showToast(LoginActivity40.this, loginResult.Message);
					}
				} else {
					MyUtils.showToast(LoginActivity40.this, loginResult.Message);
				}
			}

		};
		AccountInfoItem ai = new AccountInfoItem();
		ai.IsMobile = 1;
		ai.Phone = SecurityUtil.des("");
		ai.LoginType ="12";
		ai.AccessToken = access_token;
		ai.Openid = openid;
		ai.Unionid = unionid;
		AccountAPI.getInstance().thirdLogin(ai, loginProgress);

	}

	private void Init()
	{
		// Prefills the phone from the stored account. With no stored account the button starts
		// disabled, and the text watcher enables it later.
		UserAccountInfo item = AccountHelper.GetUserAccout(LoginActivity40.this);
		if (item != null)
		{
			login_phone.setText(item.Phone);
		} else
		{
			login_btnlogin.setEnabled(false);
		}
		login_register.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(LoginActivity40.this, RegisterActivity_.class);
				startActivity(intent);
				MyUtils.animEnter(LoginActivity40.this);
			}
		});
		login_btnlogin.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				login();
			}
		});
		// One watcher is shared by the password, phone and code fields, so any edit re-runs
		// updateLoginBtnSate.
		TextWatcher textWatcher = new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				updateLoginBtnSate();
			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		};
		login_password.addTextChangedListener(textWatcher);
		login_phone.addTextChangedListener(textWatcher);
		textview_login_smscode.addTextChangedListener(textWatcher);
		login_forget_poassword.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The forgot-password screen receives whatever is currently typed in the phone
				// field, without trimming.
				Intent intent = new Intent(LoginActivity40.this, FindPasswordActivity_.class);
				intent.putExtra("phone", login_phone.getText().toString());
				startActivity(intent);
				MyUtils.animEnter(LoginActivity40.this);
			}
		});

	}

	//登录
	private void login()
	{
		// Only the input for the current mode is read; the other stays "", so an SMS login sends
		// an empty password and a password login sends an empty code.
		String password = "";
		if (isPSWLoginMethod)
			password = login_password.getText().toString().trim();
		final String phone = login_phone.getText().toString();
		String smscode = "";
		if (!isPSWLoginMethod)
			smscode = this.textview_login_smscode.getText().toString().trim();

		// Empty-input checks run before the phone check, so an empty password or code is reported
		// even when the number is also wrong. Login continues only when Utils.CheckPhone returns
		// true.
		if (isPSWLoginMethod && password.equals(""))
		{
			MyUtils.showToast(LoginActivity40.this, "密码不能为空！");
		} else if (!isPSWLoginMethod && smscode.equals(""))
		{
			MyUtils.showToast(LoginActivity40.this, "验证码不能为空！");
		} else if (Utils.CheckPhone(LoginActivity40.this, phone))
		{
			// The password and phone are encrypted with SecurityUtil.des, but the SMS code is sent
			// as typed after trimming. The encrypted password is what SaveUserAccountInfo
			// receives.
			String dpassword = "";
			if (isPSWLoginMethod)
				dpassword = SecurityUtil.des(password);
			AccountInfoItem ai = new AccountInfoItem();
			ai.IsMobile = 1;
			ai.Phone = SecurityUtil.des(phone);
			ai.Password = dpassword;
			ai.ConfirmCode = smscode;
			final String finalPassword = dpassword;
			ProgressSubscriber<LoginResultEntity> loginProgress = new ProgressSubscriber<LoginResultEntity>()
			{
				@Override
				public void onException(Throwable e)
				{
					MyUtils.showToast(LoginActivity40.this, "登录失败，请稍后再试，谢谢！");
				}

				@Override
				public void onNext(final LoginResultEntity loginResult)
				{
					if (loginResult.Success)
					{
						// Routes in the same priority order as the onEvent handlers. Here
						// needFinishResult only sets the login-changed flag, because finish runs
						// below in every success case.
						setResult(RESULT_OK);
						AccountHelper.SaveUserAccountInfo(LoginActivity40.this, loginResult, finalPassword);
						PushUtil.addUserIDAlias();
						AnalyticsUtil.onLogin(AccountHelper.getCurrentUserID(LoginActivity40.this));
						if (getIntent().getStringExtra(EXTRA_FLAG_NEXT_PAGE) != null) {
							Intent intent = getNextPageIntent();
							startActivity(intent);
						} else if (getIntent().getBooleanExtra(EXTRA_FLAG_IS_GOTO_URL,
								false)) {
							String url = getIntent().getStringExtra("url");
							String title = getIntent().getStringExtra("title");
							Utils.go.gotoUrlWithLogin(
									LoginActivity40.this, title, url);

						} else if (getIntent().getBooleanExtra("needFinishResult", false)) {
							Utils.setLoginChanged(true);
						} else if (getIntent().getBooleanExtra("needGotoHome", false)) {
							Intent intent = new Intent(
									LoginActivity40.this,
									HomeActivity_.class);
							intent.putExtra("phone", loginResult.Mobile);
							startActivity(intent);
						} else if (getIntent().getBooleanExtra("needGotoHome", false)) {
						}

						EventBus.getDefault().post(
								BusCenter.LoginStateChangeEvent.newInstance(true));
						CollectOrFavoriteUtil.getAppConfig(LoginActivity40.this, null);
						CollectOrFavoriteUtil.getUserNotices(LoginActivity40.this, null);
						finish();
					} else
					{
						MyUtils.showToast(LoginActivity40.this, loginResult.Message);
					}
				}

			};
			// The same subscriber handles both endpoints; only the API call depends on the mode.
			if (isPSWLoginMethod) {
				AccountAPI.getInstance().login(ai, loginProgress);
			} else {
				AccountAPI.getInstance().loginViaSMS(ai, loginProgress);
			}

			// The click event is logged for every attempt that passes validation, before the
			// server replies.
			AnalyticsUtil.onEvent("EVLoginClick_LoginPage");
		}
	}

	@Override
	public void onBackPressed()
	{
		// The exit animation is applied after super.onBackPressed, so the close button and the
		// system back key look the same.
		super.onBackPressed();
		MyUtils.animExit(LoginActivity40.this);
	}

	/**
	 * Builds the next-page intent from the class name in EXTRA_FLAG_NEXT_PAGE and copies every
	 * extra of the launching intent. If EXTRA_FLAG_NEED_USER_ID names a key such as "uid", the
	 * stored UserID (for example 42) is added as the string "42". Callers invoke it after
	 * SaveUserAccountInfo, so the stored account is the new one.
	 */
	private Intent getNextPageIntent() {
		String nextPageName = getIntent().getStringExtra(EXTRA_FLAG_NEXT_PAGE);
		Intent nextPageIntent = new Intent();
		nextPageIntent.setComponent(new ComponentName(LoginActivity40.this,
				nextPageName));
		nextPageIntent.putExtras(getIntent().getExtras());
		if (getIntent().getStringExtra(EXTRA_FLAG_NEED_USER_ID) != null) {
			nextPageIntent.putExtra(
					getIntent().getStringExtra(EXTRA_FLAG_NEED_USER_ID),
					"" + AccountHelper.GetUserAccout(LoginActivity40.this).UserID);
		}
		return nextPageIntent;
	}

	@Override
	protected boolean useTinter()
	{
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes the screen whenever it resumes with a user already logged in, for example on
		// return from a screen that completed the login.
		if (AccountHelper.HasLogin(DorvezoApp.getInstance())) {
			finish();
		}
	}

	/**
	 * Fetches the captcha registration data on a background thread and parses it. A parse failure
	 * is printed and yields null, which onPostExecute still passes to continueVerify on the main
	 * thread.
	 */
	class RequestAPI1 extends AsyncTask<Void, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(Void... voids) {
			String resultRegister = HttpUtils.requestGet(captchaURL);
			JSONObject JsonParams= null;
			try {
				JsonParams = new JSONObject(resultRegister);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return JsonParams;
		}

		@Override
		protected void onPostExecute(JSONObject parmas) {
			continueVerify(parmas);
		}
	}

	/**
	 * Passes the registration JSON to the SDK and opens the captcha with the two endpoints. The
	 * listener logs most callbacks. A passed slide goes to RequestAPI2 for server validation, and
	 * only a "success" status from validation leads to onCheckPhoneOK.
	 */
	private void continueVerify(JSONObject parmas) {
		gt3GeetestUtils.gtSetApi1Json(parmas);
		gt3GeetestUtils.getGeetest(LoginActivity40.this, captchaURL, validateURL, null, new GT3GeetestBindListener() {
			@Override
			public void gt3CloseDialog(int i) {
				Log.i(TAG, "gt3CloseDialog-->num: " + i);
			}

			@Override
			public Map<String, String> gt3CaptchaApi1() {
				Log.i(TAG, "gt3CaptchaApi1");
				Map<String, String> map = new HashMap<>();
				// The first-step parameters carry the current time in milliseconds as a string.
				map.put("time", System.currentTimeMillis() + "");
				return map;
			}

			@Override
			public void gt3FirstResult(JSONObject jsonObject) {
				Log.i(TAG, "gt3FirstResult-->" + jsonObject);
			}

			@Override
			public void gt3DialogReady() {
				Log.i(TAG, "gt3DialogReady");
			}


			@Override
			public void gt3GeetestStatisticsJson(JSONObject jsonObject) {
				Log.i(TAG, "gt3GeetestStatisticsJson-->" + jsonObject);
			}

			@Override
			public boolean gt3SetIsCustom() {
				Log.i(TAG, "gt3SetIsCustom");
				return true;
			}

			@Override
			public void gt3GetDialogResult(String s) {
				Log.i(TAG, "gt3GetDialogResult-->" + s);
			}

			/**
			 * 验证结果回调，成功时将结果提交二次校验
			 */
			@Override
			public void gt3GetDialogResult(boolean status, String result) {
				Log.i(TAG, "gt3GetDialogResult-->status: " + status + "result: " + result);
				// A passed slide posts the SDK's raw result JSON through RequestAPI2. A failed
				// slide, or a result missing one of the three geetest fields, closes nothing here
				// and sends no SMS; only a false status calls gt3TestClose.
				if (status) {
					try {
						JSONObject res_json = new JSONObject(result);
						Map<String, String> validateParams = new HashMap<>();
						validateParams.put("geetest_challenge", res_json.getString("geetest_challenge"));
						validateParams.put("geetest_validate", res_json.getString("geetest_validate"));
						validateParams.put("geetest_seccode", res_json.getString("geetest_seccode"));
						validateParams.put("test", "test");
						new RequestAPI2().execute(res_json.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					gt3GeetestUtils.gt3TestClose();
				}
			}

			@Override
			public Map<String, String> gt3SecondResult() {
				Log.i(TAG, "gt3SecondResult");
				Map<String, String> map = new HashMap<>();
				map.put("test", "test");
				return map;
			}

			/**
			 * 自定义api2回调
			 */
			@Override
			public void gt3DialogSuccessResult(String result) {
				Log.i(TAG, "gt3DialogSuccessResult-->" + result);
				// Uses the same rule as RequestAPI2: only a JSON body whose "status" is "success"
				// finishes the dialog and registers a callback that sends the SMS. Any other
				// status or an empty result closes the dialog; a parse error is only printed.
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject res_json = new JSONObject(result);
						String status = res_json.getString("status");
						if ("success".equals(status)) {
							gt3GeetestUtils.gt3TestFinish();
							gt3GeetestUtils.setGtCallBack(new GTCallBack() {//验证成功后，倒计时动画结束后的回调
								@Override
								public void onCallBack() {
									// Reads the phone again when the callback fires, so an edit
									// made during the captcha is the number that receives the
									// code.
									String phone = login_phone.getText().toString().trim();
									onCheckPhoneOK(phone);

								}
							});
						} else {
							gt3GeetestUtils.gt3TestClose();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					gt3GeetestUtils.gt3TestClose();
				}


			}

			@Override
			public void gt3DialogOnError(String s) {
				Log.i(TAG, "gt3DialogOnError-->" + s);
			}
		});
	}

	/**
	 * Posts the captcha result to the validation endpoint off the main thread. An empty argument
	 * skips the request and returns null, which onPostExecute then treats as a failure.
	 */
	class RequestAPI2 extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			if (!TextUtils.isEmpty(params[0])) {
				return HttpUtils.requestPost(validateURL, params[0]);
			}
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			Log.i(TAG, "RequestAPI2-->onPostExecute: " + result);
			// A "success" status finishes the dialog and sends the SMS once the SDK calls back. A
			// different status, an empty reply or unparseable JSON closes the dialog, so no code
			// is sent.
			if (!TextUtils.isEmpty(result)) {
				try {
					JSONObject res_json = new JSONObject(result);
					String status = res_json.getString("status");
					if ("success".equals(status)) {
						gt3GeetestUtils.gt3TestFinish();
						gt3GeetestUtils.setGtCallBack(new GTCallBack() {//验证成功后，倒计时动画结束后的回调
							@Override
							public void onCallBack() {
								String phone = login_phone.getText().toString().trim();
								onCheckPhoneOK(phone);
							}
						});
					} else {
						gt3GeetestUtils.gt3TestClose();
					}
				} catch (Exception e) {
					e.printStackTrace();
					gt3GeetestUtils.gt3TestClose();
				}
			} else {
				gt3GeetestUtils.gt3TestClose();
			}
		}
	}


}
