/*
 * Launcher activity that decides where the app goes when it starts. onCreate turns a deep link in
 * the launching Intent into a target Intent, or navigates for it at once. It then shows a
 * first-run guide, waits for remote app configuration and checks for an update. nextStep finally
 * opens the target, an ad or the home screen. The call chain is init, nextPage,
 * startRequestPermision, nextPageAfterPermissionRequest, getAppConfig, then update or gotoNext,
 * then requestData and checkUpDate, and nextStep last. The fields intentNext and
 * hasGotoNextActivity, set by getNextIntent, are what nextStep reads to choose.
 */
package com.belrador.dorvezo.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.geetest.sdk.Bind.GT3GeetestUtilsBind;
import com.snail.antifake.jni.EmulatorDetectUtil;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.api.AccountAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.common.MyApplication;
import com.belrador.dorvezo.core.FileUtils;
import com.belrador.dorvezo.entity.AppConfigEntity;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.CheckUpdateEntiry;
import com.belrador.dorvezo.entity.DorvezoRequestParams;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.my.base.extentions.MyAppUtil_ConfigKt;
import com.belrador.dorvezo.my.base.utils.ZMDebugUtil;
import com.belrador.dorvezo.my.base.views.MyAlertView;
import com.belrador.dorvezo.my.base.views.MyUpdateView;
import com.belrador.dorvezo.my.modules.ad.MyAdManager;
import com.belrador.dorvezo.my.modules.login.ConfirmPhoneNumVC;
import com.belrador.dorvezo.my.utils.MyAppUtil;
import com.belrador.dorvezo.my.utils.MyNavigationUtil;
import com.belrador.dorvezo.utils.CollectOrFavoriteUtil;
import com.belrador.dorvezo.utils.D;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.ExitApplication;
import com.belrador.dorvezo.utils.LoadingDialog;
import com.belrador.dorvezo.utils.LocalHtml5Util;
import com.belrador.dorvezo.utils.MyDialog;
import com.belrador.dorvezo.utils.MyDialogListener;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.UIHelper;
import com.belrador.dorvezo.utils.UtilShare;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.analytics.AnalyticsUtil;
import com.belrador.dorvezo.view.customview.LoadingImageViewPager;
import com.belrador.dorvezo.view.review.ReviewViewpagerActivity50;
import com.belrador.dorvezo.view.review.ReviewViewpagerActivity50_;
import com.belrador.dorvezo.view.shang.CommentDetailActivity_;
import com.belrador.dorvezo.view.shang.HolidayPartnersActivity;
import com.belrador.dorvezo.view.shang.HomeActivity_;
import com.belrador.dorvezo.view.shang.SimpleFragmentActivity_;
import com.belrador.dorvezo.view.shang.StrategyListActivity_;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

import kotlin.Unit;

import dorvezo.belrador.com.lib.utils.Tinter;

public class MainActivity extends FragmentActivity {

	/**
	 * With this true, onCreate stops at a no-network dialog instead of running init when the
	 * device is offline.
	 */
	private static final boolean needNetWork = true;
	private static final boolean needLogin = false;
	/**
	 * Delay in milliseconds that AutoEnter sleeps before calling nextPage.
	 */
	private static final int defaultTime = 500;
	private static final String captchaURL = "http://www.geetest.com/demo/gt/register-slide";
	private static final String validateURL = "http://www.geetest.com/demo/gt/validate-slide";
	private LoadingDialog dialog;
	private LoadingImageViewPager imageViewPager;

	/**
	 * Target built by getNextIntent from the launch URI. It is null when there is no deep link,
	 * when the link already navigated by itself, or when the link matched a branch that builds
	 * nothing.
	 */
	Intent intentNext;

	private static final String CALL_PHONE = "android.permission.CALL_PHONE";
	boolean appVersionOk = false;
	private boolean appHtmlZipVersionOk = false;
	/**
	 * True once getNextIntent has started navigation itself; nextStep then only finishes this
	 * activity.
	 */
	private boolean hasGotoNextActivity = false;
	/**
	 * Copied from the "isInApp" extra of the launching Intent.
	 */
	private boolean isNextIntentFromApp = false;// Intent是否是应用内页跳转过来的
	private View rootView;
	public static final int REQUEST_PERMISSION_CODE = 11011;
	private static final String[] permissions = new String[] { CALL_PHONE,
			android.Manifest.permission.ACCESS_FINE_LOCATION,
			android.Manifest.permission.ACCESS_COARSE_LOCATION,
			android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
			android.Manifest.permission.READ_EXTERNAL_STORAGE,
			"android.permission.ACCESS_BACKGROUND_LOCATION"
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tinter.enableIfSupport(this, true);
        // Debug builds take their server hosts from the debug utility: index 0 is the main host, 1
        // the UGC host and 2 the web host.
        if(MyApplication.sharedInstance().isDebug(this)) {
            String[] hostURLs = ZMDebugUtil.getServerHost();
            MyApplication.sharedInstance().serverHost = hostURLs[0];
            MyApplication.sharedInstance().serverHost_UGC = hostURLs[1];
            MyApplication.sharedInstance().serverHost_Web = hostURLs[2];
            MyApplication.sharedInstance().serverHostIndex = ZMDebugUtil.getServerIndex();
        }
		GT3GeetestUtilsBind gt3GeetestUtils = new GT3GeetestUtilsBind(this);
		// Registers with the activity stack helper; onDestroy removes it again.
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_main);
		// Needed for onEvent to receive the HTML zip event; paired with unregister in onDestroy.
		EventBus.getDefault().register(this);
		initView();
		// Must run before the doAtOnce check, because that branch reads both intentNext and
		// hasGotoNextActivity.
		intentNext = getNextIntent();
		// "doAtOnce" skips the guide, config and update steps. It opens intentNext, or the theme
		// list when there is no target and nothing has navigated yet, and finishes in every case.
		if (getIntent().getBooleanExtra("doAtOnce", false)) {
			if (intentNext != null && !hasGotoNextActivity) {
				startActivity(intentNext);
                MyUtils.animEnter(this);
			} else if (!hasGotoNextActivity) {
				Utils.go.gotoThemeListActivity(this);
                MyUtils.animEnter(this);
			}
			finish();
			return;
		}
		// If this activity is not the task root, it finishes unless both "isFromLoginOut" and
		// "isFromLogoff" are true. For example, loginOut true with logoff false passes the first
		// test and is caught by the second.
		if (!isTaskRoot()
				&& !getIntent().getBooleanExtra("isFromLoginOut", false)) {
			D.dTimer("退出： !isTaskRoot()");
			finish();
			return;
		} else if (!isTaskRoot()
				&& !getIntent().getBooleanExtra("isFromLogoff", false)) {
			D.dTimer("退出： !isTaskRoot()");
			finish();
			return;
		}
		 DensityUtil.InitMetricWith(getWindowManager());
		// Returns before init, so with no network nothing is loaded or navigated, and the dialog's
		// confirm button closes the activity.
		if (needNetWork && !MyUtils.isNetWork(this)) {// 没有联网
			MyDialog.createDialog(this).setTitle("联网提示")
					.setMessage("还未联网，请开启网络!")
					.setSureListener(new MyDialogListener() {
						@Override
						public void OnSureListener() {
							super.OnSureListener();
							MainActivity.this.finish();
						}
					}).show();
			return;
		}
		// Restores the last selected city into the shared static before any later screen reads it.
		Utils.selectedCity = Utils.getLastSelectedCity(getApplication());
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			Glide.get(this).setMemoryCategory(MemoryCategory.NORMAL);
		}
		// init either starts the flow at once or shows the first-run guide; auth setup follows in
		// both cases.
		init();
		MyApplication.sharedInstance().initMyAuth();
	}

	/**
	 * Starts the theme list and then the home activity on top of it, passing "isFromLogoff"
	 * through. It then finishes the splash so back does not return here.
	 */
	private void gotoHomeAcitivity() {
		Utils.go.gotoThemeListActivity(this);
		Intent it = new Intent(this, HomeActivity_.class);
		if (Boolean.valueOf(getIntent().getBooleanExtra("isFromLogoff", false)))
			it.putExtra("isFromLogoff", true);
		startActivity(it);
		finish();
	}

	// 展示广告
	public void showAd(){
		// The ad is shown inside rootView. When it ends, the callback goes home first and, if the
		// ad gave a non-empty scheme, opens that H5 page on top of home.
		MyAdManager.getIntance().showAD(this,(RelativeLayout) findViewById(R.id.rootView),new MyAdManager.AdListener() {
			@Override
			public void finish(String schem) {
                gotoHomeAcitivity();
                if(schem.length() > 0) {
                    MyNavigationUtil.Companion.intoH5Page(schem);
                }
			}
		});
	}

	/**
	 * Builds the loading dialog lazily, sized to the full screen from
	 * Utils.screenWidth/screenHeight. It is reused while it exists and is only shown if not
	 * already visible.
	 */
	public void showDialog() {
		if (dialog == null) {
			dialog = new LoadingDialog(this, R.style.myprogressdialog);
			dialog.setContentView(R.layout.loading_dialog_new);
			dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
			dialog.setCancelable(true);
			WindowManager.LayoutParams params = dialog.getWindow()
					.getAttributes();
			params.gravity = Gravity.CENTER;
			params.width = Utils.screenWidth;
			params.height = Utils.screenHeight;
			dialog.getWindow().setAttributes(params);
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
		dialog.setBlackBackground(true);
	}

	/**
	 * Dismisses the dialog and drops the reference, so the next showDialog builds a new one.
	 */
	public void hideDialog() {
		if (dialog == null)
			return;
		dialog.dismiss();
		dialog = null;
	}

	/**
	 * Makes no runtime permission request and continues directly to
	 * nextPageAfterPermissionRequest.
	 */
	private void startRequestPermision(){
		nextPageAfterPermissionRequest();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// For this request code on API 23+, the flow goes on to nextPageAfterPermissionRequest
		// whatever the user granted; the loop only sets the local flag.
		if (requestCode == REQUEST_PERMISSION_CODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			boolean hasAllPermission = true;
			for (int i = 0; i < grantResults.length; ++i) {
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				} else {
					//用户选择了禁止不再询问
					if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
						hasAllPermission = false;
					} else {//选择禁止
						hasAllPermission = false;
					}
				}
			}
			if (hasAllPermission) {
				// 用户允许权限
				nextPageAfterPermissionRequest();
			} else{
				// 缺少权限
				nextPageAfterPermissionRequest();
			}
		}
	}

	/**
	 * Opens this app's system settings page with request code 123; onActivityResult finishes for
	 * any request code other than 23.
	 */
	private void goToAppSetting() {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", getPackageName(), null);
		intent.setData(uri);
		startActivityForResult(intent, 123);
	}

	@Override
	protected void onDestroy() {
		ExitApplication.getInstance().removeActivity(this);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * A new Intent whose "EXIT_TAG" extra is "SINGLETASK" closes this instance.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String Exit_Tag = intent.getStringExtra("EXIT_TAG");
		if (Exit_Tag != null && !TextUtils.isEmpty(Exit_Tag)
				&& "SINGLETASK".equals(Exit_Tag)) {
			finish();
		}
	}

	/**
	 * Called by EventBus on the thread it delivers on once the HTML zip update finishes.
	 */
	public void onEvent(BusCenter.OnHtmlZipUpdateFinishEvent event) {
		appHtmlZipVersionOk = true;
	}

	/**
	 * Only URIs with the app's deep-link scheme prefix are parsed. Branches are tested in order
	 * and the first match wins, so substring tests placed earlier, such as "/gotopage", take
	 * precedence over later ones. Branches that navigate themselves set hasGotoNextActivity and
	 * return null; unmatched links fall back to the home Intent.
	 */
	private Intent getNextIntent() {
		Uri uri = getIntent().getData();
		isNextIntentFromApp = getIntent().getBooleanExtra("isInApp", false);
		// Removed so that a later read of the same launching Intent no longer reports it as
		// in-app.
		getIntent().removeExtra("isInApp");
		hasGotoNextActivity = false;
		Intent it = null;
		if (uri != null && uri.toString().startsWith("whotelapp")) {
			String sh = uri.toString();// 得到完整的url
			Uri uri2 = Uri.parse(sh); // 得到大url，对它再作分析

			// Login is required when "needlogin" equals "true" in any case, or "realuserid" is "1"
			// either on the link itself or on the embedded "url" parameter.
			if (sh.contains("/gotopage")) {/** /gotopage */
				String url = uri.getQueryParameter("url");
				// 判断是否需要登录才能打开该链接
				if ("true".equalsIgnoreCase(uri
						.getQueryParameter("needlogin"))
						|| "1".equals(uri2.getQueryParameter("realuserid"))
						|| (url != null && "1".equals(Uri.parse(url).getQueryParameter(
						"realuserid")))) {
					Utils.go.gotoUrlWithLogin(this, "", url);
				} else {
					Utils.go.gotoURL(this, "", url);
				}
				hasGotoNextActivity = true;
			} else if (sh.contains("whotelapp://www.belrador.com/personal/comments")) {// 点赞通知，个人中心-点评界面
				// Takes the text after "/personal/comments/" and strips one trailing slash;
				// "…/personal/comments/123/" gives "123". With no ID, it stays null and the flow
				// later goes home.
				if (sh.split("/personal/comments/").length > 1) {
					String commentIDStr = sh.split("/personal/comments/")[1];
					if (commentIDStr.endsWith("/")) {
						commentIDStr = commentIDStr.substring(0,
								commentIDStr.length() - 1);
					}
					it = new Intent(this, CommentDetailActivity_.class);
					it.putExtra("commentID", commentIDStr);
				}
			} else if (sh.contains("/hotel") && sh.contains("/packages")) {
				it = getIntentGotoHotelBookActivityFromH5();
			} else if (sh.toLowerCase(Locale.CHINA).contains("whotelapp://www.belrador.com/strategylist")){
				it = new Intent(this, StrategyListActivity_.class);
				it.putExtra("queryData", uri);
			} else if (sh.contains("whotelapp://www.belrador.com/personal/cancellationAccounts")){//注销帐号跳转
				it = new Intent(this, ConfirmPhoneNumVC.class);
				it.putExtra("cancellationAccounts", uri);
			} else if (sh.toLowerCase(Locale.CHINA).startsWith("whotelapp://www.belrador.com/reviews")){// 打开 主-点评界面
                String TFTType = uri2.getQueryParameter("TFTType");
                String TFTID = uri2.getQueryParameter("TFTID");
				String Hotel = uri2.getQueryParameter("Hotel");
                String title = uri2.getQueryParameter("title");
				// Falls back to the lowercase "hotel" parameter when "Hotel" is absent or empty.
				if(TextUtils.isEmpty(Hotel)){
                    Hotel = uri2.getQueryParameter("hotel");
                }
				// True only when TFTType and TFTID are each null, "" or "0". For example, TFTType
				// "0" with no TFTID opens the main review list, while TFTID "12" opens the
				// specific review list.
				if (Arrays.asList(null, "", "0").containsAll(Arrays.asList(TFTType, TFTID))){ // 空值 主点评界面
                    it = new Intent(this, ReviewViewpagerActivity50_.class);
                    it.putExtra("from", ReviewViewpagerActivity50.REVIEW_FROM_GOODBAD);
                    it.putExtra("reviewtype", 0);
                    it.putExtra("score", "0");
				} else {  // 首页  旅游点评/夏季去哪 点评
                    it = new Intent(this, ReviewViewpagerActivity50_.class);
                    it.putExtra("TFTID", TFTID);
                    it.putExtra("TFTType", TFTType);
                    it.putExtra("from", ReviewViewpagerActivity50.REVIEW_FROM_HOTEL_FOOD_ETC);
				}
                if(!TextUtils.isEmpty(Hotel)){
                   it.putExtra("hotelid",Hotel);
                }
                if (!TextUtils.isEmpty(title)) {
                    it.putExtra("title", title);
                }
                it.putExtra("interestID", 0);
			}else if (sh.contains("whotelapp://www.belrador.com/hotel/") || sh.contains("whotelapp://www.zmjd100.com/hotel/")){ // 首页 猜你喜欢 酒店详情
				// The hotel ID is the last slash-separated piece with any query cut off;
				// "…/hotel/456?x=1" gives "456", which is put into a web page URL together with
				// the current user ID.
				String[] urlParts = uri.toString().split("/");
				String id = urlParts[urlParts.length - 1];
                if(id.contains("?")) id = id.substring(0,id.indexOf("?"));// 删掉首页跳转多余参数
				it = new Intent(this,HotelOTAPageActivity.class);
				String url = "http://www.hotelsite.example/hotel/"+ id + "?userid=" + MyUserManager.Companion.getUserID();
				it.putExtra("url",url);
				it.putExtra("canGoBack",true);
				it.putExtra("isFromThemeList",true);
			} else if (sh.startsWith("whotelapp://www.belrador.com/personal/order")) {// 点赞通知，个人中心-订单界面
				// The order ID is cut at the first "/" and then at "?";
				// "…/personal/order/789?tabTag=2" gives "789". With nothing after the prefix, the
				// order list opens instead.
				if (sh.split("/personal/order/").length > 1) {
					String orderIDStr = sh.split("whotelapp://www.belrador.com/personal/order/")[1];
					if (orderIDStr.contains("/")) {
						orderIDStr = orderIDStr.split("/")[0];
					}
					// 要支持 ?tabTag=2进入后，进入页面会自动选择全部订单 如果有这个参数
					if (orderIDStr.contains("?")) {
						orderIDStr = orderIDStr.split("\\?")[0];
					}
					it = new Intent(this, OrderDetailActivity.class);
					it.putExtra("OrderID", orderIDStr);// 订单详情
				} else {
					it = new Intent(this, SimpleFragmentActivity_.class);
					it.putExtra("type", "FragmentMyOrderList");
				}
			} else if (sh.contains("whotelapp://www.belrador.com/personal/homepage")) {// app内部跳转
			} else if (sh.startsWith("whotelapp://www.belrador.com/hotelBook")) {

				// Query values are passed through as they are; missing parameters become null
				// extras.
				it = new Intent(this, PackageBookActivity.class);
				it.putExtra("checkIn", uri.getQueryParameter("checkIn"));
				it.putExtra("checkOut", uri.getQueryParameter("checkOut"));
				it.putExtra("hotelName", uri.getQueryParameter("hotelName"));
				it.putExtra("packageID", uri.getQueryParameter("packageID"));
				it.putExtra("hotelID", uri.getQueryParameter("hotelID"));
				it.putExtra("packageType",
						uri.getQueryParameter("packageType"));

			} else if (sh.toLowerCase().startsWith(
					"whotelapp://www.belrador.com/app/reccomments")) {
				it = new Intent(this, SimpleFragmentActivity_.class);
				it.putExtra("type", "FragmentRecommendCommentList");
			} else if (sh.toLowerCase().startsWith("whotelapp://www.belrador.com/magicall")){//魔呼
				String url = Utils.common.getConfigMagiCallUrl(this);
				Uri uri3 = Uri.parse(url);
				// The link's query parameters are appended to the configured URL and the result is
				// URL-decoded before use. The URL is used unchanged when the link has no
				// parameters or either URI is not hierarchical.
				if(uri3.isHierarchical() && uri2.isHierarchical() && !uri2.getQueryParameterNames().isEmpty()){
					Uri.Builder builder = uri3.buildUpon();
					Set<String> names = uri2.getQueryParameterNames();
					for(String name : names){
						builder.appendQueryParameter(name,uri2.getQueryParameter(name));
					}
					uri3 = builder.build();
					Utils.go.gotoUrlWithLogin(this,null, Uri.decode(uri3.toString()));
				} else {
					Utils.go.gotoUrlWithLogin(this,null, url);
				}
				// Opening this page clears the unread flag and tells listeners through EventBus.
				UtilShare.setUnreadMagiCall(false);
				EventBus.getDefault().post(BusCenter.NoticeGotoMagic.newInstance());
				hasGotoNextActivity = true;
			} else if (sh.toLowerCase().startsWith("whotelapp://www.belrador.com/personal/setting")) {//设置
                startActivity(new Intent(MainActivity.this, ProfilesActivity.class));
                MyUtils.animEnter(this);
				hasGotoNextActivity = true;
			} else if (sh.toLowerCase().startsWith("whotelapp://www.belrador.com/personal/collection")) {//我的收藏
                Utils.go.gotoFavoritesPage(this);
                hasGotoNextActivity = true;
			} else if (sh.toLowerCase().startsWith("whotelapp://www.belrador.com/personal/invitation")) {// 加入有礼(设置界面)
                Utils.go.gotoURL(this, null, Utils.common.getConfigUserRecommendUrl(this));
				AnalyticsUtil.onEvent("EVRecommand_SettingPage");
                hasGotoNextActivity = true;
			} else if (sh.toLowerCase().startsWith(
					"whotelapp://www.belrador.com/personal/apprate")) {// 商店评论
                Utils.go.gotoMarketAndOpenDetails(this);
                AnalyticsUtil.onEvent("EVRating_SettingPage");
                hasGotoNextActivity = true;
			} else if ("whotelapp://www.belrador.com/".equalsIgnoreCase(sh) || "whotelapp://www.belrador.com".equalsIgnoreCase(sh)) {// 主页
				it = justGotoHome();
			} else if (sh.toLowerCase().startsWith("whotelapp://www.belrador.com/channel/index")){//惠游同行
            	it = new Intent(this, HolidayPartnersActivity.class);
            	String index = Uri.parse(sh).getQueryParameter("index");
				String title = Uri.parse(sh).getQueryParameter("title");
				it.putExtra("index", index);
				it.putExtra("title",title);
            } else {// 无效链接，回到首页
				it = justGotoHome();
			}

		}
		// Every Intent built here also carries the original URI as "queryData"; for the strategy
		// list this overwrites the same key with the same value.
		if (it != null)
			it.putExtra("queryData", uri);
		return it;

	}

	private Intent justGotoHome() {
		return new Intent(this, HomeActivity_.class);
	}

	/**
	 * The hotel ID is the second-to-last "/" piece of the full URI;
	 * "…/hotel/123/packages?checkIn=x" gives "123". Missing check-in or check-out dates become
	 * "0".
	 */
	private Intent getIntentGotoHotelBookActivityFromH5() {
		String[] urlParts = getIntent().getData().toString().split("/");
		String id = urlParts[urlParts.length - 2];
		String checkInTime = getIntent().getData().getQueryParameter(
				"checkIn");
		String checkoutTime = getIntent().getData().getQueryParameter(
				"checkOut");
		if (null == checkInTime) {
			checkInTime = "0";
		}
		if (null == checkoutTime) {
			checkoutTime = "0";
		}
		Intent intentTo = new Intent(this, HotelBookActivity.class);
		intentTo.putExtra("id", id);
		intentTo.putExtra("checkIn", checkInTime);
		intentTo.putExtra("checkOut", checkoutTime);
		return intentTo;
	}

	private void initView() {
		rootView = findViewById(R.id.rootView);
		imageViewPager = (LoadingImageViewPager) findViewById(R.id.imageViewPager);
	}

	private void init() {

		// Ends the whole process at once on a detected emulator, before any navigation.
		if (EmulatorDetectUtil.isEmulator(this)) {
			System.exit(0);
		}

		// The start count is only raised in nextPageAfterPermissionRequest, so the guide keeps
		// showing on each launch until the flow reaches that point. Both inner branches call
		// nextPage immediately.
		int appCurrentStartTimes = Utils.common
				.getAppCurrentStartTimes(this);
		if (appCurrentStartTimes > 0) {// 非首次进入
			imageViewPager.setVisibility(View.GONE);
            if(isNextIntentFromApp){
                nextPage();// 立即跳转
            }else{
			    nextPage();
            }
		} else {
			// First run shows five guide images; the pager runs nextPage when the user finishes
			// it.
			imageViewPager.setVisibility(View.VISIBLE);
			int[] resouresIds = {R.drawable.guide_1,
					R.drawable.guide_2, R.drawable.guide_3,
					R.drawable.guide_4, R.drawable.guide_5};
			imageViewPager.setImageResoures(resouresIds);
			imageViewPager.setNextAction(new Runnable() {
				@Override
				public void run() {
					nextPage();
				}
			});
		}
	}

	/**
	 * Calls nextPage from a background thread after defaultTime milliseconds; exceptions,
	 * including interruption, are ignored.
	 */
	class AutoEnter extends Thread {
		@Override
		public void run() {
			try {
				sleep(MainActivity.defaultTime);
				nextPage();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Removes a previously downloaded APK if present; the result shows as a toast only in debug,
	 * and errors are only printed.
	 */
	private void deleteOldApkFileOnDisk() {
		try {
			File file = new File(LocalHtml5Util.PATH_DOWNLOAD_APK);
			if (file.exists()) {
				boolean suc = file.delete();
				D.toastWhileDebug("删除文件:" + suc);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * If a config is already cached, the flow continues at once and the request only refreshes it.
	 * Otherwise a loading dialog waits for the callback: still no config posts a retry alert to
	 * the UI thread that calls nextPage again, and a config continues the flow. The callback acts
	 * only when hasConfig was false at entry.
	 */
	final void nextPage() {
		boolean hasConfig = MyAppUtil_ConfigKt.hasConfig(MyAppUtil.Companion);
		if (!hasConfig) {
			showDialog();
		} else {
			startRequestPermision();
		}
		MyAppUtil_ConfigKt.requestAppConfig(MyAppUtil.Companion, () -> {
			if (!hasConfig) {
				hideDialog();
				if (!MyAppUtil_ConfigKt.hasConfig(MyAppUtil.Companion)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MyAlertView.Companion.show(MainActivity.this, "温馨提示", "您当前网络不稳定，请重试～～", new String[]{"重试"}, integer -> {
								nextPage();
								return Unit.INSTANCE;
							});
						}
					});
				} else {
					startRequestPermision();
				}
			}
			return Unit.INSTANCE;
		});
	}

	/**
	 * The start count goes up right after the config request is sent, before its result arrives.
	 */
	private void nextPageAfterPermissionRequest() {
		getAppConfig();
		Utils.common.addAppCurrentStartTimes(getApplicationContext());
	}

	/**
	 * True when there is no pending target or the link has already navigated.
	 */
	private boolean shouldGotoHomePage() {
		if (intentNext == null || hasGotoNextActivity)
			return true;
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 23 with RESULT_OK restarts the flow; any other result closes the
		// splash.
		if (requestCode == 23 && resultCode == Activity.RESULT_OK) {
			nextPage();
		} else {
			finish();
		}
	}

	private void getAppConfig() {
		CollectOrFavoriteUtil.getAppConfig(DorvezoApp.getInstance(),
				new CollectOrFavoriteUtil.OnWebResult() {

					@Override
					public void onFailure() {
						D.d("getAppConfigError");
					}

					@Override
					public void onSuccess(Object... objs) {
						// A success without an AppConfigEntity as its first value skips the update
						// check and navigates directly.
						if (objs.length > 0 && objs[0] instanceof AppConfigEntity) {
							update((AppConfigEntity) objs[0]);
						} else {
							gotoNext();
						}
					}
				});
	}
	/**
	 * Set while an update dialog or APK download is in progress.
	 */
	boolean isUploadDialogShowing = false;

	/**
	 * 老版本更新提示方法
	 * @param url
	 * @param title
	 * @param msg
	 */
	public void showUpdateDialog2(final String url,String title,String msg) {
		// The dialog cannot be cancelled, so one of the two buttons must be chosen. Both continue
		// navigation, and "download" also starts the APK download, clearing the flags 300 ms
		// later.
		isUploadDialogShowing = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		CharSequence text = Html.fromHtml(msg);
		builder.setMessage(text).setTitle("更新提示").setCancelable(false)
				.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						FileUtils.downloadAPK(url);
						nextStep();
						rootView.postDelayed(new Runnable() {

							@Override
							public void run() {
								appVersionOk = true;
								isUploadDialogShowing = false;
							}
						}, 300);

					}
				}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						nextStep();
						isUploadDialogShowing = false;
						appVersionOk = true;
					}
				});
		AlertDialog d = builder.create();
		UIHelper.setWindowAlpha(d, getWindow(), 0.5f);
		d.show();
	}

	private void showUpdateDialog(String title, String tips, Boolean isMandatory, final String url) {
		// Choice -1 continues navigation after 300 ms. Any other choice with a non-empty URL
		// navigates, starts the download and marks the update as pending; with an empty URL that
		// choice does nothing.
		MyUpdateView.Companion.show(this, title, tips, isMandatory, integer -> {
			if(integer == -1){
				rootView.postDelayed(new Runnable() {
					@Override
					public void run() {
						nextStep();
					}
				}, 300);
			} else {
				if(url != null && url.length() > 0){
					rootView.postDelayed(new Runnable() {
						@Override
						public void run() {
							nextStep();
							FileUtils.downloadAPK(url);
							appVersionOk = false;
							isUploadDialogShowing = true;
						}
					}, 300);
				}
			}
			return Unit.INSTANCE;
		});
	}


	/**
	 * Decides from values cached by requestData, so it also works after a failed request when an
	 * earlier response was stored. No cached title means no check. Only a mandatory version newer
	 * than the installed one opens the dialog: with mandatory "2.1" and installed "2.0.5",
	 * compareVersion returns 1.
	 */
	private void checkUpDate(){
		SharedPreferences sp = getSharedPreferences("CheckUpdate", Context.MODE_PRIVATE);
		String title = sp.getString("CheckUpdateTitle",null);
		if (title == null){
			nextStep();
			return;
		}
		String tips = sp.getString("CheckUpdateTips",null);
		sp.getInt("CheckUpdateDays",3);
		String mandatoryVersion = sp.getString("CheckUpdateMandatorVersion",null);
		String proposedVersion = sp.getString("CheckUpdateProposeVersion",null);
		sp.getString("CheckUpdateShowVersion",null);
		sp.getString("CheckUpdateShowDate",null);
		// An empty string by default, so showUpdateDialog's non-empty URL test can fail without a
		// null check.
		String apkUrlStr = sp.getString("CheckUpdateUrl", "");
		String currentVersion = Utils.getVersion(DorvezoApp.getInstance());
		if(mandatoryVersion != null && compareVersion(mandatoryVersion,currentVersion) > 0){
			// 强制更新
			showUpdateDialog(title,tips,true,apkUrlStr);
		} else if(proposedVersion != null && compareVersion(proposedVersion,currentVersion) > 0){
			// 提议更新
			nextStep();
		} else {
			nextStep();
		}
	}

	/**
	 * Fetches update info from the account API; both success and exception end in checkUpDate.
	 */
	private void requestData(){
		DorvezoRequestParams dorvezoRequestParams = new DorvezoRequestParams();
		dorvezoRequestParams.put("ccc","ccc");
        ProgressSubscriber<CheckUpdateEntiry> subscriber = new ProgressSubscriber<CheckUpdateEntiry>() {
			@Override
			public void onException(Throwable e) {
				checkUpDate();
			}

			@Override
			public void onNext(CheckUpdateEntiry checkUpdateEntiry) {
				// An unsuccessful response keeps the earlier cached values.
				if (checkUpdateEntiry.Success){
					SharedPreferences sp = getSharedPreferences("CheckUpdate", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("CheckUpdateTitle",checkUpdateEntiry.Title);
					editor.putString("CheckUpdateTips",checkUpdateEntiry.Tips);
					editor.putString("CheckUpdateMandatorVersion",checkUpdateEntiry.MandatoryVersion);
					editor.putString("CheckUpdateProposeVersion",checkUpdateEntiry.ProposedVersion);
					editor.putInt("CheckUpdateDays",checkUpdateEntiry.Days);
					editor.putString("CheckUpdateUrl",checkUpdateEntiry.URL);
					// commit is synchronous, so checkUpDate, called right after, reads the new
					// values.
					editor.commit();
				}
				checkUpDate();
			}
		};
		AccountAPI.getInstance().checkUpdate(dorvezoRequestParams.toMap(), subscriber);
	}

	/**
	 * When no update tip is needed, the update request is skipped. Any exception here falls back
	 * to checking the cached values.
	 */
	private void update(AppConfigEntity appConfig) {
		try {
			if(Utils.needlessShowUpdateTip()){
				appVersionOk = true;
                gotoNext();
			} else {
				requestData();
			}
		} catch (Exception e) {
			e.printStackTrace();
            checkUpDate();
		}
	}

	/**
	 * Navigation starts first; the HTML zip flag is then set from whether the H5 version entity
	 * asks for an update.
	 */
	private void gotoNext() {
		nextStep();
		AppConfigEntity.AppVerEntity h5AppVerEntity = Utils.common
				.getH5AppVerEntity(DorvezoApp.getInstance());
		if (h5AppVerEntity != null && h5AppVerEntity.needUpdate()) {// 需要大版本升级的更新的h5压缩包
			appHtmlZipVersionOk = false;
		} else {
			appHtmlZipVersionOk = true;
		}
	}

	/**
	 * Three cases: a pending target starts and the splash closes; with no target and no earlier
	 * navigation, an ad shows if enabled, otherwise home; if the link already navigated, the
	 * splash just closes.
	 */
	final void nextStep() {
		if (intentNext != null && !hasGotoNextActivity) {
			startActivity(intentNext);
			finish();
		} else if (!hasGotoNextActivity) {
			if(MyAdManager.getIntance().isShowAD()){
				showAd();
			} else {
				gotoHomeAcitivity();
			}
		} else {
			finish();
		}
	}

	/**
	 * 比较两个字符串类型的版本名称 或者 版本号码，比较规则参考equals方法
	 *
	 * @param A
	 * @param B
	 * @return 如果相同返回0，如果A>B返回 1 否则返回-1
	 */
	public static int compareVersion(final String A, final String B) {
		if (A.equals(B)) {
			return 0;
		}

		// Parts are compared numerically, not as text, so "1.10" against "1.9" gives 1. A
		// non-numeric part throws NumberFormatException.
		final String[] a = A.split("\\."), b = B.split("\\.");
		final int minLength = Math.min(a.length, b.length);
		int diff = 0;
		int i = 0;
		// The loop stops at the first unequal part, with diff holding that difference; when all
		// shared parts match, diff stays 0 and i equals minLength.
		for (i = 0; i < minLength
				&& (diff = Integer.parseInt(a[i]) - Integer.parseInt(b[i])) == 0; i++) {

		}

		// Extra trailing parts count only if non-zero: "1.2.0" against "1.2" gives 0, and "1.2.1"
		// against "1.2" gives 1.
		if (diff == 0) {
			for (int j = i; j < a.length; j++) {
				if (Integer.parseInt(a[j]) > 0) {
					return 1;
				}
			}
			for (int j = i; j < b.length; j++) {
				if (Integer.parseInt(b[j]) > 0) {
					return -1;
				}
			}
			return 0;
		} else {
			return diff > 0 ? 1 : -1;
		}
	}

	/**
	 * 获取日期间隔天数
	 */
	public static int getGapCount(Date startDate, Date endDate) {
		// Both dates are cut to midnight in the default time zone before subtracting. Rounding the
		// day count keeps 23- or 25-hour days whole, and the result is negative when endDate is
		// before startDate.
		Calendar fromCalendar = Calendar.getInstance();
		fromCalendar.setTime(startDate);
		fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
		fromCalendar.set(Calendar.MINUTE, 0);
		fromCalendar.set(Calendar.SECOND, 0);
		fromCalendar.set(Calendar.MILLISECOND, 0);
		Calendar toCalendar = Calendar.getInstance();
		toCalendar.setTime(endDate);
		toCalendar.set(Calendar.HOUR_OF_DAY, 0);
		toCalendar.set(Calendar.MINUTE, 0);
		toCalendar.set(Calendar.SECOND, 0);
		toCalendar.set(Calendar.MILLISECOND, 0);

		return (int) Math.round((toCalendar.getTime().getTime() - fromCalendar.getTime()
				.getTime()) / (double) (1000 * 60 * 60 * 24));
	}

	/**
	 * These lifecycle and touch overrides only call the superclass.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
