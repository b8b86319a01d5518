/*
 * Shows the account settings screen and wires each row to its action: the password and
 * notification screens, the app's system settings page, logout, an about page, a support call,
 * feedback and store rating. onCreate sizes the status bar spacer and looks up views in InitView.
 * It then runs Init, which applies the server-supplied view config, attaches the click listeners
 * and refreshes the push status label. Init runs again on every onResume and whenever a
 * UserInfoChangeEvent arrives through EventBus, so listeners are reattached and the label stays
 * current. The EventBus registration made in onCreate is removed in onDestroy.
 */
package com.belrador.dorvezo.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.entity.AppConfigEntity;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.my.base.extentions.MyAppUtil_UserKt;
import com.belrador.dorvezo.my.utils.MyAppUtil;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.StatusBarUtils;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.analytics.AnalyticsUtil;

import java.lang.reflect.Method;
import java.lang.reflect.Type;

import de.greenrobot.event.EventBus;

public class ProfilesActivity extends BaseActivity {
	private View profiles_modify_password;
	private RelativeLayout profiles_servicephone;
	private View profiles_advice;
	private View profiles_score;
	private View profiles_about;
	private View profiles_logout;
	private View textViewTitle;
	private TextView profiles_phone;
	private TextView profilespush;
	private RelativeLayout profiles_push_layout;
	private RelativeLayout notification;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profiles);

		setTitleViewType(false);
		InitView();
		Init();
		// Raises the title bar above its siblings in drawing order so views laid out later do not
		// cover it.
		findViewById(R.id.layoutTitle).bringToFront();
		EventBus.getDefault().register(this);
	}

	private void InitView() {
		textViewTitle = findViewById(R.id.textViewTitle);
		profiles_modify_password = findViewById(R.id.profiles_modify_password);
		profiles_servicephone = (RelativeLayout) findViewById(R.id.profiles_servicephone);
		profiles_advice = findViewById(R.id.profiles_advice);
		profiles_score = findViewById(R.id.profiles_score);
		profiles_about = findViewById(R.id.profiles_about);
		profiles_logout = findViewById(R.id.profiles_logout);
		profilespush = (TextView) findViewById(R.id.profilespush);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});


		profiles_push_layout = (RelativeLayout) findViewById(R.id.profilespush_layout);
		// Opens the system app details page for the named package, where notifications can be
		// switched; the push label is refreshed by Init when this screen resumes.
		profiles_push_layout.setOnClickListener(new View.OnClickListener() {// 手机推送
					@Override
					public void onClick(View v) {

						Intent intent = new Intent(
								"android.settings.APPLICATION_DETAILS_SETTINGS");
						intent.setData(Uri.fromParts("package",
								"com.belrador.dorvezo", null));
						startActivity(intent);
						MyUtils.animEnter(ProfilesActivity.this);
					}
				});

		notification = (RelativeLayout) findViewById(R.id.notification);
		hasNotchAtHuawei(this);

	}

	/**
	 * Sets the spacer height in dp. The 44 added and then subtracted cancel out, leaving the
	 * status bar height, plus 16 more in full-screen mode. With a 24dp status bar, false gives
	 * 24dp and true gives 40dp.
	 */
	public void setTitleViewType(boolean isFullScreen){
		int statusHeight=StatusBarUtils.getStatusBarHeight(this);
		int dpStatusHeight= DensityUtil.px2dip(this,statusHeight);
		int height=44;
		if(isFullScreen){
			height=60+dpStatusHeight;
		}else {
			height=44+dpStatusHeight;
		}
		height=height-44;
		View statusBarView=findViewById(R.id.status_bar_view);
		LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)statusBarView.getLayoutParams();
		layoutParams.height=DensityUtil.dip2px(this,height);
		statusBarView.setLayoutParams(layoutParams);
	}

	/**
	 * 通过反射判断华为手机是否有刘海
	 * @param context
	 * @return 华为手机是否有刘海
	 */
	public boolean hasNotchAtHuawei(Context context) {
		boolean ret = false;
		try {
			ClassLoader classLoader = context.getClassLoader();
			// The class is loaded by name at run time, so the code runs on devices that lack it.
			// invoke passes the class object as receiver, which reflection ignores when the method
			// is static.
			Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
			ret = (boolean) get.invoke(HwNotchSizeUtil);
		} catch (ClassNotFoundException e) {
			Log.e("Notch", "hasNotchAtHuawei ClassNotFoundException");
		} catch (NoSuchMethodException e) {
			Log.e("Notch", "hasNotchAtHuawei NoSuchMethodException");
		} catch (Exception e) {
			Log.e("Notch", "hasNotchAtHuawei Exception");
		} finally {
			// Returning from finally makes any failure logged above yield false.
			return ret;
		}
	}


	private void Init() {
		// The settings JSON is parsed only when the shared config and its string exist and the
		// string is non-empty. ShowAboutUs of 0 hides the about row; any other value leaves the
		// row as it was.
		if(Utils.common.getAppConfigEntity()!=null && Utils.common.getAppConfigEntity().getAppSettingViewConfig()!=null){
		    String appSettingViewConfig=Utils.common.getAppConfigEntity().getAppSettingViewConfig();
		    if(appSettingViewConfig!=null && appSettingViewConfig.length()>0){
		        Gson gson=new Gson();
		        Type type=new TypeToken<AppConfigEntity.AppSettingViewConfigItem>(){

                }.getType();
                AppConfigEntity.AppSettingViewConfigItem appSettingViewConfigItem=gson.fromJson(appSettingViewConfig,type);
                if(appSettingViewConfigItem.ShowAddress==1){

                }
                if(appSettingViewConfigItem.ShowAboutUs==0){
                    profiles_about.setVisibility(View.GONE);
                }
            }
        }

		profiles_modify_password
				.setOnClickListener(new View.OnClickListener() {// 修改密码
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(ProfilesActivity.this, AccountSecurityActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("isFromLoginOut", true);
								startActivity(intent);
								MyUtils.animEnter(ProfilesActivity.this);
							}
						});
        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(ProfilesActivity.this,NotificationSetting.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                MyUtils.animEnter(ProfilesActivity.this);
            }
        });

		profiles_logout.setOnClickListener(new View.OnClickListener() {// 退出登录
			@Override
			public void onClick(View v) {
				// The Kotlin extension is called with MyAppUtil.Companion as its receiver, and the
				// screen closes right after.
				MyAppUtil_UserKt.logout(MyAppUtil.Companion);
				finish();
			}
		});

		profiles_about.setOnClickListener(new View.OnClickListener() {// 关于我们
					@Override
					public void onClick(View v) {
						Utils.go.gotoURL(ProfilesActivity.this, null, Utils.common.getConfigAboutApp(getApplicationContext()));
						AnalyticsUtil.onEvent("EVAboutPage_SettingPage");
					}
				});
		profiles_servicephone.setOnClickListener(new View.OnClickListener() {// 客服电话
			@Override
			public void onClick(View v) {
				showCallDialog();
				AnalyticsUtil.onEvent("EVCall_SettingPage");
			}
		});

		profiles_advice.setOnClickListener(new View.OnClickListener() {// 意见反馈
					@Override
					public void onClick(View v) {
						Utils.go.gotoWriteAdviceActivity(ProfilesActivity.this);
						AnalyticsUtil.onEvent("EVSuggestion_SettingPage");
					}
				});

		profiles_score.setOnClickListener(new View.OnClickListener() {// 应用评分
					@Override
					public void onClick(View v) {
						Utils.go.gotoMarketAndOpenDetails(ProfilesActivity.this);
						AnalyticsUtil.onEvent("EVRating_SettingPage");
					}
				});
		// Refreshed on each Init, so returning from the system settings page updates the label to
		// enabled or disabled with its matching color.
		if (Utils.isNotificationEnable(this)) {
			profilespush.setText("已开启");
			profilespush.setTextColor(getResources().getColor(R.color.gray_555));
		} else {
			profilespush.setTextColor(getResources().getColor(R.color.blue_50));
			profilespush.setText("未开启");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults){
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onEventMainThread(Object obj) {
		// Only user info changes rerun Init, but every event delivered here hides the dialog.
		if (obj instanceof BusCenter.UserInfoChangeEvent) {
			Init();
		}
		hideDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Init runs on each resume as well as from onCreate, so on first start it runs twice.
		Utils.showNoPushAlertView(this);
		Init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void showCallDialog(){
		Uri uri = Uri.parse("tel:4000000000");
		// Without CALL_PHONE already granted only a toast appears; no permission request is made
		// here, and onRequestPermissionsResult just forwards to the superclass.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
			Utils.go.showCall(this,"拨打示例旅舍客服电话：4000-000-000",uri);
		} else {
			MyUtils.showToast(this, "请进入设置打开拨打电话的权限");
		}
	}

}
