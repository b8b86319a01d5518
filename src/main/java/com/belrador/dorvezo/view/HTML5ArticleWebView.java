/*
 * Hosts H5 pages in a WebView subclass that builds its own title bar, error panel and input bar
 * around itself, sends every plain URL load through one routing method, and exposes native
 * features to page scripts. init inflates the surrounding layout, which callers attach through
 * getLayout, applies WebSettings, registers this object as the JavaScript interface named dorvezo
 * and wires a MyJSBridge whose handlers are reached through h5ToApp. loadUrl(String) and
 * MyWebViewClient both defer to the private shouldOverrideUrlLoading, which handles app-scheme,
 * share, phone and new-page links natively and otherwise loads the URL with app headers.
 * Script-facing methods mostly post their work to the UI thread and answer by loading javascript:
 * calls to callback names the page passes in. The host activity must forward file chooser results
 * to onReceivedFileValue and call destroy when done.
 */
package com.belrador.dorvezo.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.selnomex.basesdk.base.util.H5DataCache;
import com.selnomex.basesdk.base.util.MyAppUtils;
import com.selnomex.basesdk.base.util.MyJsonUtil;
import com.selnomex.basesdk.base.util.MyLogUtil;
import com.selnomex.basesdk.base.util.MyShareUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;
import com.unionpay.UPQuerySEPayInfoCallback;
import com.vondear.rxui.view.dialog.RxDialogSure;
import com.belrador.dorvezo.DNSHijackException;
import com.belrador.dorvezo.HtmlControlCenterActivity;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.api.CommentAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.common.CommonWebAlertFragment;
import com.belrador.dorvezo.common.MyApplication;
import com.belrador.dorvezo.core.AsyncImageLoader;
import com.belrador.dorvezo.entity.AppConfigEntity;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.CityEntity;
import com.belrador.dorvezo.entity.CommentShareInfo;
import com.belrador.dorvezo.entity.CommonAD;
import com.belrador.dorvezo.entity.JsEditTextParameterPasserEntity;
import com.belrador.dorvezo.entity.OpenCommentDetailEntity;
import com.belrador.dorvezo.entity.OpenHotelCommentEntity;
import com.belrador.dorvezo.entity.OpenLocationDataEntity;
import com.belrador.dorvezo.entity.OpenPackagePageEntity;
import com.belrador.dorvezo.entity.OpenReviewCommentsEntity;
import com.belrador.dorvezo.entity.PageBackParameterPasserEntity;
import com.belrador.dorvezo.entity.PaymentDataEntity;
import com.belrador.dorvezo.entity.PreviewImagesEntity;
import com.belrador.dorvezo.entity.DorvezoRequestParams;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.my.base.extentions.MyAppUtil_UserKt;
import com.belrador.dorvezo.my.base.utils.MyLocationUtil;
import com.belrador.dorvezo.my.base.utils.MyNetUtil;
import com.belrador.dorvezo.my.base.views.MyFeedBackAlertView;
import com.belrador.dorvezo.my.base.views.MyShareView;
import com.belrador.dorvezo.my.common.MyJSBridge;
import com.belrador.dorvezo.my.modules.ugc.post.base.MyUGCUtil;
import com.belrador.dorvezo.my.modules.ugc.post.normal.ZMUGCPostActivity_;
import com.belrador.dorvezo.my.modules.ugc.video.post.ZMUGCVideoUtil;
import com.belrador.dorvezo.my.utils.MyAppUtil;
import com.belrador.dorvezo.my.utils.MyNavigationUtil;
import com.belrador.dorvezo.my.utils.MyNotificationUtil;
import com.belrador.dorvezo.utils.Base64;
import com.belrador.dorvezo.utils.D;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.ExitApplication;
import com.belrador.dorvezo.utils.ImagePickerUtil;
import com.belrador.dorvezo.utils.LocalHtml5Util;
import com.belrador.dorvezo.utils.MyDialogListener;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.SecurityUtil;
import com.belrador.dorvezo.utils.StatusBarUtils;
import com.belrador.dorvezo.utils.TextUtil;
import com.belrador.dorvezo.utils.UIHelper;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.analytics.AnalyticsUtil;
import com.belrador.dorvezo.view.customview.AlertADDialog;
import com.belrador.dorvezo.view.review.ReviewViewpagerActivity50_;
import com.belrador.dorvezo.view.shang.HolidayPartnersActivity;
import com.belrador.dorvezo.view.shang.HomeActivity;
import com.belrador.dorvezo.view.shang.HotelActivity;
import com.belrador.dorvezo.view.shang.OutingInfoEditActivity_;
import com.belrador.dorvezo.view.shang.SimpleFragmentActivity_;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import dorvezo.belrador.com.lib.view.ColorImageView;

/**
 * Construct it with a MyDialogListener for full setup; the host adds getLayout() to its view tree,
 * not this view.
 */
public class HTML5ArticleWebView extends WebView {
	public ImageView closeBtn;
	private FrameLayout mLayout;
	static final String LOGTAG = "HTML5ArticleWebView";
	/**
	 * Shared static params, used in init to make the inflated layout fill mLayout.
	 */
	static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	/**
	 * Context given to init; many paths cast it to Activity without checking, while
	 * shouldOverrideUrlLoading checks instanceof before some Activity-only calls.
	 */
	private  Context mContext;
	public Context content;
	/**
	 * Value reported to pages by getOffsetTop as a string; 83 unless a caller changes this public
	 * field.
	 */
	public int    statusOffset = 83;
	/**
	 * Callback names stored by weixinBind for the code that handles the WeChat authorization
	 * reply.
	 */
	public String wxSuccess     = "";
	public String wxFail        = "";
	public String currentLoadUrl = "";
	public boolean isLoaded = false;
	private EditText popupInputEditText;
	View layoutSearchTitleView;
	public View layoutTitleLeftLayout;
	View layoutTitleRightLayout;
	public ColorImageView searchShareBtn;
	private TextView searchTitleTextView;
	private ImageView searchTitleBackImgView;
	private boolean isLoginSuccessNotRefresh = true;
	private int num = 0;
	/**
	 * Callback names and raw JSON stored by setShareConfig and setMoreConfig; showShareAlertView
	 * reads shareContent and shareSuccess, and onEvent reuses shareSuccess.
	 */
	String shareSuccess;
	String moreSuccess;
	String shareContent;
	String moreContent;
	/**
	 * Function names called by saveSuccess and saveFail; they stay empty unless assigned from
	 * outside.
	 */
	String imageSaveSuccess = "";
	String imageSaveFail    = "";
	private View layoutShare;
	private View layoutMore;
	private View titleFit;
	private TextView textViewTitle;
	/**
	 * When set together with search title mode, updateTitle also copies page titles into the
	 * search bar text.
	 */
	private boolean shouldRefreshTitle = false;
	/**
	 * When set, shouldOverrideUrlLoading opens every non-script URL in a new page instead of this
	 * view, for Activity contexts.
	 */
	private boolean alwaysOpenInNewPage = false;
	/**
	 * While true, canGoBack reports false, so back key handling does not walk the page history.
	 */
	private boolean shouldClearHistoryLater = false;
	/**
	 * Script URLs run through loadUrl; the location template keeps its brace placeholders as
	 * written and is passed on to Utils.detailUrl inside shouldOverrideUrlLoading.
	 */
	public static final String APP_ON_RESUME_LOAD_JS = "javascript:appOnResume()";
	public static final String APP_ON_LOCATION_FINISH = "javascript:appOnLocationFinish({userlat},{userlng},'{usercity}')";
	public static final int ACTION_CLOSE = 11;
	public static final int ACTION_LOAD_URL = 13;
	public static final int ACTION_NOTHING = 17;
	public static final int ACTION_CLOSE_THEN_LOAD_URL = 19;
	/**
	 * Request codes for startActivityForResult; the host activity tells results apart by them, and
	 * only the two file chooser codes are handled in this class, by onReceivedFileValue.
	 */
	public static final int REQUEST_CODE_GOTO_SEAERCH = 21;
	public static final int REQUEST_CODE_GOTO_PAY = 7;
	public static final int REQUEST_CODE_GOTO_SHARE = 3;
	public static final int REQUEST_CODE_LOAD_JS = 5;
	public static final int REQUEST_CODE_FILE_CHOOSER_ANDROID_5 = 23;
	public static final int REQUEST_CODE_FILE_CHOOSER_ANDROID_OLD = 29;
	public static final int REQUEST_CODE_GOTO_OUTING_INFO = 300;
	/**
	 * Set by showLoading and cleared by hideLoading; loadOnLocationFinishJavaScript waits while it
	 * is true.
	 */
	boolean isLoading = false;
	private MyWebChromeClient mWebChromeClient;
	/**
	 * Hook called from onPageStarted with every started URL; empty here so subclasses can check
	 * payment results.
	 */
	protected void checkOrderPayResult(String url) {
	}
	/**
	 * Runs after each finished load, once the loading dialog has closed; an override drops the
	 * SecurityUtil injection unless it calls super.
	 */
	protected void onPageFinish() {
		SecurityUtil.injectInfoToWebView(this);
	}
	/**
	 * Hook for a main-frame load error, called before the error panel is shown.
	 */
	protected void onPageError(String url) {
		
	}
	/**
	 * Hook for the text close menu and the appClosePage script call; does nothing unless
	 * overridden.
	 */
	protected void onWebViewCallClose() {};
	/**
	 * Transparent title mode keeps the title text hidden, including against the delayed show in
	 * init and in checkTitleFit.
	 */
	boolean useTransparentTitle = false;
	/**
	 * Chooses the colour of the title menu text and custom icon in transparent mode: 0 uses
	 * ACTION_COLOR_DEFAULT, any other value the dark 2C grey.
	 */
	int actionColorType = 0;
	int ACTION_COLOR_2C = Color.parseColor("#FF2C2C2C");
	int ACTION_COLOR_DEFAULT = Color.WHITE;
	private View viewRetry;
	private TextView textViewErrorMessage;
	private View layoutWebError;
	int actionColor = ACTION_COLOR_DEFAULT;
	private boolean shouldRefreshView = false;
	private boolean isSearchViewTitleType = false;
	/**
	 * Flag only; a caller checks it and then calls refreshView, which clears it.
	 */
	public boolean shouldRefreshView() {
		return shouldRefreshView;
	}
	public void enableRefreshView() {
		this.shouldRefreshView = true;
	}
	public void disableRefreshView() {
		this.shouldRefreshView = false;
	}
	/**
	 * Reloads the current URL with fresh app headers, rewriting _newpage=1 to _newpage=0 so the
	 * URL no longer carries the marker that shouldOverrideUrlLoading treats as a new-page request.
	 * It goes straight to the header-taking loadUrl, so only the Authorization rule there applies.
	 * Any throw, such as a null getUrl() before the first load, is printed and swallowed, and then
	 * the refresh flag stays set.
	 */
	public void refreshView() {
		try {
			String newUrl = getUrl().replaceAll("_newpage=1", "_newpage=0");
			loadUrl(newUrl, getHeaderInfo());
			disableRefreshView();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	};
	/**
	 * Same rewrite and reload as refreshView, but with no catch and without touching the refresh
	 * flag.
	 */
	public void reloadWebView() {
		loadUrl(getUrl().replaceAll("_newpage=1", "_newpage=0"), getHeaderInfo());
	}
	/**
	 * Sizes the title bar for the chosen mode: status bar height in dp plus 60 dp for the search
	 * title or 44 dp otherwise, converted back to pixels. A 72 px status bar at density 3 gives 24
	 * + 60 = 84 dp, about 252 px. The title text then gets left and right margins equal to the
	 * right container's width, so it stays centred between the side buttons.
	 */
	public void setTitleViewType(boolean showSearchTitle) {
		isSearchViewTitleType = showSearchTitle;
		StatusBarUtils.layoutStatusView( this.getContext(), true, webViewGroup.findViewById(R.id.titleStatusBarLayout) );
		int height = DensityUtil.px2dip(getContext(), StatusBarUtils.getStatusBarHeight(getContext()) ) + (showSearchTitle ? 60 : 44);
		getLayoutSearchView().setVisibility(showSearchTitle ? View.VISIBLE : View.GONE);	
		((RelativeLayout.LayoutParams)layoutTitle.getLayoutParams()).height = DensityUtil.dip2px(getContext(), height);
		RelativeLayout.LayoutParams title = (RelativeLayout.LayoutParams) textViewTitle.getLayoutParams();
		RelativeLayout.LayoutParams layoutTitleRightParams = (RelativeLayout.LayoutParams) layoutTitleRightLayout.getLayoutParams();
		int sideContainerWidth = layoutTitleRightParams.width;
		title.setMargins(sideContainerWidth, 0, sideContainerWidth, 0);
		textViewTitle.setLayoutParams(title);
	}
	private ViewGroup webViewGroup;
	private ColorImageView imageViewRightCustomIcon;
	private View layoutRightCustomIcon;
	private ImageView imageViewMore;
	private ImageView imageViewShare;
	private ImageView imageViewBack;
	private MyJSBridge bridge;


	public onScrollChangeCallback getCallback() {
		return callback;
	}

	public void setCallback(onScrollChangeCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * The field is copied to a local first, so the null check and the call use the same reference.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		onScrollChangeCallback scrollCallback = this.callback;
		if (scrollCallback != null) {
			scrollCallback.onScroll(l, t);
		}
	}

	/**
	 * A plain class, not an interface, with an empty onScroll; callers subclass it and override
	 * onScroll.
	 */
	public static class onScrollChangeCallback {

		public void onScroll(int l, int t) {
			
		}
	}

	private TextView textViewTitleMenu;
	private onScrollChangeCallback callback;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * INVISIBLE on the status bar spacer keeps its height, so the content below does not move up.
	 */
	public void hiddenSomeView() {
		webViewGroup.findViewById(R.id.titleStatusBarLayout).setVisibility(View.INVISIBLE);
		imageViewBack.setVisibility( View.GONE );
		imageViewShare.setVisibility( View.GONE );
	}
	/**
	 * This constructor and the SwipeRefreshLayout one skip init, so title views, settings, the
	 * JavaScript interface and the bridge are never set up and those fields stay null; attrs is
	 * also not passed to super.
	 */
	public HTML5ArticleWebView( Context context, AttributeSet attrs ) {
		super( context );
	}

    /**
     * Keeps the refresh layout reference but, like the constructor before it, does not call init.
     */
    public HTML5ArticleWebView ( Context context,  SwipeRefreshLayout swipeRefreshLayout) {
		super( context );
        this.swipeRefreshLayout = swipeRefreshLayout;

    }

	/**
	 * The remaining constructors all call init; only the last one lets the caller show the text
	 * close menu.
	 */
	public HTML5ArticleWebView( Context context, MyDialogListener listener, String title )
	{
		super( context );
		init( context, listener, title, false );
	}
	public HTML5ArticleWebView( Context context, MyDialogListener listener, String title, AttributeSet attrs )
	{
		super( context, attrs );
		init( context, listener, title, false );
	}
	public HTML5ArticleWebView( Context context, MyDialogListener listener, String title, AttributeSet attrs, int id )
	{
		super( context, attrs, id );
		init( context, listener, title, false );
	}

	public HTML5ArticleWebView( Context context, MyDialogListener listener, String title, boolean showCloseBtn ) {
		super( context );
		init( context, listener, title, showCloseBtn );
	}
	
	/**
	 * Views are looked up from the inflated layout before listeners and settings use them, and
	 * this view joins the content frame only after the JavaScript interface is registered. The
	 * listener is kept for the back buttons and pageBack, and the given title seeds both the title
	 * text and the search share button's share info.
	 */
	private void init( final Context context, final MyDialogListener listener, final String title, boolean showCloseBtn )
	{
        this.listener = listener;
		this.mContext = context;		
		// Remote debugging of page content is on only for builds whose ApplicationInfo carries
		// FLAG_DEBUGGABLE.
		WebView.setWebContentsDebuggingEnabled( ( context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE ) != 0 );
		mLayout = new FrameLayout(context);
		final LayoutInflater factory = LayoutInflater.from(context);
		// Inflated with no parent, then placed into mLayout with full-screen params; getLayout
		// returns that frame, not this view.
		webViewGroup = (ViewGroup)factory.inflate(R.layout.custom_screen_article, null);
		this.contentFrameLayout = (FrameLayout) webViewGroup.findViewById(R.id.main_content);	
		this.layoutTitle        = webViewGroup.findViewById(R.id.layoutTitle);
		closeBtn                = (ImageView) webViewGroup.findViewById(R.id.backWebViewImage);
		textViewTitleMenu       = (TextView) webViewGroup.findViewById(R.id.textViewTitleMenu);
		layoutWebError          = webViewGroup.findViewById(R.id.layoutWebError);
		
		viewRetry               = webViewGroup.findViewById(R.id.viewRetry);
		textViewErrorMessage    = (TextView) webViewGroup.findViewById(R.id.textViewErrorMessage);
		layoutWebError.setVisibility(View.GONE);
		// Retry reloads the page and drops the back history; onPageFinished hides the error panel
		// again when the reload succeeds.
		viewRetry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
                clearHistory();
            }
        });
		// The close image finishes the activity with a top-to-bottom exit animation; mContext must
		// be an Activity here.
		closeBtn.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				 ((Activity)(mContext)).finish();
                 ((Activity)(mContext)).overridePendingTransition(R.anim.activity_none_animation,
                         R.anim.top_to_bottom_animation);
			}
		});
		
		popupInputFromWebview = webViewGroup.findViewById(R.id.popupInputFromWebview);
		popupInputFromWebview.setVisibility(GONE);
		popupInputEditText         = (EditText)webViewGroup.findViewById(R.id.editTextInputMessage);
		popupInputEditText.setVisibility(GONE);
		sendButtonTextView         = (TextView) webViewGroup.findViewById(R.id.textViewSendButton);
		sendButtonTextView.setVisibility(GONE);
		titleFit       = webViewGroup.findViewById(R.id.titleFit);
		layoutShare    = webViewGroup.findViewById(R.id.layout_share);
		layoutMore     = webViewGroup.findViewById(R.id.layout_more);		
		imageViewBack         = (ImageView)webViewGroup.findViewById(R.id.mImageViewBack);
		imageViewShare        = (ImageView)webViewGroup.findViewById(R.id.mImageViewShare);
		imageViewMore         = (ImageView)webViewGroup.findViewById(R.id.mImageViewMore);
		imageViewRightCustomIcon = (ColorImageView) webViewGroup.findViewById( R.id.imageViewRightCustomIcon );
		layoutRightCustomIcon = webViewGroup.findViewById( R.id.layoutRightCustomIcon );
		mLayout.addView( webViewGroup, COVER_SCREEN_PARAMS );
		textViewTitle = (TextView)webViewGroup.findViewById(R.id.hotel_book_tv);		
		textViewTitle.setVisibility( View.INVISIBLE );
		// The title text starts INVISIBLE and is shown one second later unless transparent title
		// mode was switched on in the meantime.
		new Handler().postDelayed( new Runnable()
		{			
			@Override
			public void run()
			{
				if ( !useTransparentTitle )
				{
					textViewTitle.setVisibility( View.VISIBLE );
				}				
			}
		}, 1000 );	
		// The client caches the default video poster and the loading view after first use.
		mWebChromeClient = new MyWebChromeClient();
		this.setWebChromeClient( mWebChromeClient );
		webViewGroup.findViewById(R.id.layoutTitle).bringToFront();
		textViewTitle.setText(title);
		layoutTitleLeftLayout = webViewGroup.findViewById(R.id.hotel_book_back);		
		layoutTitleRightLayout = webViewGroup.findViewById(R.id.layoutTitleRight);
		// Both back buttons call the listener with a null Intent; pageBack calls it with a filled
		// one.
		layoutTitleLeftLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.OnPageBackListener(null);
			}
		});
		// Only when requested does the right menu start as a text close button; appTitleMenu can
		// later replace its text and click action.
		if(showCloseBtn){
			textViewTitleMenu.setVisibility(View.VISIBLE);
			textViewTitleMenu.setText("关闭");			
			textViewTitleMenu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onWebViewCallClose();
				}
			});
		}
		searchTitleBackImgView    = (ImageView) webViewGroup.findViewById(R.id.searchTitleBackImgView);
		searchTitleTextView       = (TextView) webViewGroup.findViewById(R.id.searchTitleTextView);
		layoutSearchTitleView     = webViewGroup.findViewById(R.id.layoutSearchTitleView);
		searchShareBtn            = (ColorImageView) webViewGroup.findViewById(R.id.search_share_btn);
		// Shares the constructor's title as both title and content, the decoded current URL as the
		// link and a fixed logo image.
		searchShareBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CommentShareInfo shareInfo = new CommentShareInfo();
				shareInfo.setTitle( title );
				shareInfo.setContent( title );
				shareInfo.setShareLink( SharePopupWindow.getDecodeUrl( getUrl() ) );
				shareInfo.setPhotoUrl( "http://static.example/app/img/app-logo.png" );
				new MyShareView( mContext ).show( shareInfo , null);
			}
		});
		searchTitleBackImgView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.OnPageBackListener(null);
			}
		});
		// 拦截搜索标题栏的点击，不做处理
		layoutSearchTitleView.setOnClickListener( new OnClickListener() {			
			@Override
			public void onClick( View v ) {
			}
		} );

		WebSettings ws = getSettings();
		// Appends " belrador/<versionName>/<versionCode>" to the default user agent string.
		ws.setUserAgentString(ws.getUserAgentString() + " belrador/" + MyAppUtils.getAppVersionName() + "/" + MyAppUtils.getAppVersionCode());
		ws.setBuiltInZoomControls(true);	
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);		
		// Wide viewport with overview mode zooms out so the page width fits the screen on first
		// load.
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		ws.setSavePassword(true);
		ws.setSaveFormData(true);
		// JavaScript must be on for both the dorvezo interface and the bridge; DOM storage backs
		// the pages' localStorage.
		ws.setJavaScriptEnabled(true);
		ws.setGeolocationEnabled(true);
		ws.setGeolocationDatabasePath("/data/data/org.itri.HTML5ArticleWebView/databases/");
		ws.setDomStorageEnabled(true);
		// Media may start playing without a tap.
		ws.setMediaPlaybackRequiresUserGesture(false);
		// From Lollipop on, mixed content runs in compatibility mode, so some plain HTTP
		// subresources still load on HTTPS pages.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		// Exposes every @JavascriptInterface method of this class to page scripts as
		// window.dorvezo; those calls arrive on a WebView background thread, which is why most of
		// them post to the UI thread.
		this.addJavascriptInterface( this, "dorvezo" );
		// This view goes inside the inflated layout's content frame, below the title bar unless
		// useTransparentTitle moves it.
		this.contentFrameLayout.addView(this);
		// Registered so onEvent receives share success events; a failure here is only printed.
		try {
			EventBus.getDefault().register(this);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Handlers registered here are reached through h5ToApp.
		registerJSBridge();
		requestFocus();
	}

    /**
     * Creates a fresh MyWebViewClient and hands it with this view to MyJSBridge, then registers
     * named handlers. Each handler gets the decoded data and a function that sends a reply back to
     * the page; a handler that never calls it leaves the page without a reply.
     */
    public void registerJSBridge() {
		final MyWebViewClient client = new MyWebViewClient();
		bridge = MyJSBridge.Companion.bridgeForWebView(this, client);
		// Expects data to be a Map; anything else fails the cast.
		bridge.registerHandler("openUdesk",(data, function) -> {
			MyApplication.gotoUDesk((Map) data);
			return Unit.INSTANCE;
		});
		// Opens the string form of data with ACTION_VIEW from the app's current activity, leaving
		// this page in place.
		bridge.registerHandler("openUrlInbrowser",(data,function) ->{
			Uri uri = Uri.parse(data.toString());
			if (uri != null) {
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				DorvezoApp.getCurrentActivity().startActivity(intent);
			}
			return Unit.INSTANCE;
		});
		// Treats data as a package name and starts that app's launch intent from the current
		// activity.
		bridge.registerHandler("openApp",(data,function)->{
			if (data != null) {
				Intent intent = DorvezoApp.getInstance().getPackageManager().getLaunchIntentForPackage(data.toString());
				DorvezoApp.getCurrentActivity().startActivity(intent);
			}
			return Unit.INSTANCE;
		});
		// checkEnable2 reports -1 when location cannot be used; the reply is then latitude and
		// longitude 0.0 rather than an error, so pages should read that pair as no fix. Otherwise
		// one fix is requested and returned.
		bridge.registerHandler("getLocation",(data,function)-> {
			MyLocationUtil.Companion.getInstance().checkEnable2(integer -> {
				if (integer == -1) {
					Map<String, Object> dic = new HashMap<String, Object>();
					dic.put("latitude", 0.0);
					dic.put("longitude", 0.0);
					function.invoke(dic);

				} else {
					MyLocationUtil.Companion.getInstance().startLocation(getContext(), location -> {
						Map<String, Object> dic = new HashMap<String, Object>();
						dic.put("latitude", location.getLatitude());
						dic.put("longitude", location.getLongitude());
						function.invoke(dic);
						return Unit.INSTANCE;
					});
				}
				return Unit.INSTANCE;
			});
			return Unit.INSTANCE;
		});
		// The topic id goes through Double, so a JSON number decoded as 12.0 and a string "12"
		// both become 12. The success block replies once and then clears itself, so a later post
		// does not reply to this page again.
		bridge.registerHandler("openPostUGC",(data ,function) -> {
			Map map = (Map)data;
			int topicId = Double.valueOf(map.get("id").toString()).intValue();
			String name = map.get("name").toString();
			MyUGCUtil.Companion.getInstance().setCurrentTopicId(topicId);
			MyUGCUtil.Companion.getInstance().setCurrentTopicName(name);
			MyUGCUtil.Companion.getInstance().setSuccessBlock(dic->{
				function.invoke(dic);
				MyUGCUtil.Companion.getInstance().setSuccessBlock(null);
				return Unit.INSTANCE;
			});
			MyUGCUtil.Companion.gotoUGCPostVC();
			return Unit.INSTANCE;
		});
		// Same one-shot success block as openPostUGC, then the post screen as type 2 with the
		// product id and name.
		bridge.registerHandler("writeComment",(data,function)->{
			Map map = (Map)data;
			String productId = map.get("id").toString();
			String name = map.get("name").toString();
			MyUGCUtil.Companion.getInstance().setSuccessBlock(dic->{
				function.invoke(dic);
				MyUGCUtil.Companion.getInstance().setSuccessBlock(null);
				return Unit.INSTANCE;
			});
			MyNavigationUtil.Companion.gotoPostUGC(2,productId,name);
			return Unit.INSTANCE;
		});
		// Opens the post screen as type 1 for a hotel order; each of the three keys must be
		// present, since toString on a missing value throws.
		bridge.registerHandler("writeHotelComment",(data,function)->{
			Map map = (Map)data;
			String hotelId = map.get("hotelID").toString();
			String hotelName = map.get("hotelName").toString();
			String orderId = map.get("orderID").toString();
			MyUGCUtil.Companion.getInstance().setSuccessBlock(dic->{
				function.invoke(dic);
				MyUGCUtil.Companion.getInstance().setSuccessBlock(null);
				return Unit.INSTANCE;
			});
			Intent intent = new Intent(DorvezoApp.getCurrentActivity().getBaseContext(), ZMUGCPostActivity_.class);
			intent.putExtra("type", 1);
			intent.putExtra("orderID",orderId);
			intent.putExtra("hotelName",hotelName);
			intent.putExtra("hotelID",hotelId);

			DorvezoApp.getCurrentActivity().startActivity(intent);
			return Unit.INSTANCE;
		});
		// Passes data to the product view held by MyUGCUtil and then closes the hosting activity,
		// so this page is gone once a product is picked.
		bridge.registerHandler("selectProduct",(data,function)->{
			MyUGCUtil.Companion.getInstance().getUpdateProductView().invoke(data);
			((Activity)getContext()).finish();
			return Unit.INSTANCE;
		});
		// A null data opens the mini program with an empty path.
		bridge.registerHandler("openMiniApp",(data,function)->{
			String path = "";
			if(data != null){
				Map map = (Map)data;
				path = map.get("path").toString();
			}
			MyNavigationUtil.Companion.intoMiniApp(path);
			return Unit.INSTANCE;
		});
		// Here data is parsed as a URI and viewed with ACTION_VIEW from mContext.
		bridge.registerHandler("openApp",(data,function)->{
			if(data != null){
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.toString()));
				((Activity)mContext).startActivity(intent);
			}
			return Unit.INSTANCE;
		});
		bridge.registerHandler("showUserFeedBackAlertView",(data,function)->{
			Map map = (Map) data;
			String title = map.get("title").toString();
			String des = map.get("content").toString();
			MyFeedBackAlertView.Companion.show(DorvezoApp.getCurrentActivity(),title,des);
			return Unit.INSTANCE;
		});
		// Replies "1" only from the login callback; a login that never completes leaves the page
		// waiting.
		bridge.registerHandler("openLogin",(data,function)->{

			MyNavigationUtil.Companion.gotoLogin(DorvezoApp.getCurrentActivity(), b -> {
				function.invoke("1");
				return Unit.INSTANCE;
			});
			return Unit.INSTANCE;
		});
		// Replies with a boolean.
		bridge.registerHandler("isWifi",(data,function)->{
			function.invoke(MyNetUtil.isWifi());
			return Unit.INSTANCE;
		});
		// Logs the user out; no reply is sent.
		bridge.registerHandler("relogin",(data,function)->{
			MyAppUtil_UserKt.logout2(MyAppUtil.Companion);
			return Unit.INSTANCE;
		});
		// Writes a value into H5DataCache on the shared executor. The group defaults to "1" when
		// type is absent, and expires must arrive as an Integer because it is cast directly; it is
		// passed on as a string such as "3600". Only success replies, with null; a failed write
		// sends nothing back.
		bridge.registerHandler("setWebCache",(data,function)->{
			Map map = (Map)data;
			String key = map.get("key").toString();
			String value = map.get("content").toString();
			String group = "1";
			if(map.containsKey("type")){
				group = map.get("type").toString();
			}
			int expire = (Integer) map.get("expires");
			H5DataCache.MyWriteTask writeTask = new H5DataCache.MyWriteTask(new H5DataCache.Callback() {
				@Override
				public void onSuccess() {
					function.invoke(null);
				}

				@Override
				public void onFail(Throwable e) {

				}
			});
			writeTask.executeOnExecutor(threadPoolExecutor, group, key, value,"" + expire);
			return Unit.INSTANCE;
		});
		// Reads the value for group and key on the shared executor and replies with it; as with
		// the write, a failure sends no reply.
		bridge.registerHandler("getWebCache",(data,function)->{
			Map map = (Map)data;
			String key = map.get("key").toString();
			String group = "1";
			if(map.containsKey("type")){
				group = map.get("type").toString();
			}
			H5DataCache.MyReadTask readTask = new H5DataCache.MyReadTask(new H5DataCache.Callback() {
				@Override
				public void onSuccess(String value) {
					function.invoke(value);
				}

				@Override
				public void onFail(Throwable e) {

				}
			});
			readTask.executeOnExecutor(threadPoolExecutor, group, key);
			return Unit.INSTANCE;
		});
		bridge.registerHandler("relogin",(data,function)->{
			MyAppUtil_UserKt.logout2(MyAppUtil.Companion);
			return Unit.INSTANCE;
		});

		// Passes the whole map to the video player list.
		bridge.registerHandler("openVideoList",(data,function)->{
			ZMUGCVideoUtil.gotoPlayerList((Map)data);
			return Unit.INSTANCE;
		});
    }


	/**
	 * Shared by every instance for cache reads and writes. With an unbounded LinkedBlockingQueue,
	 * ThreadPoolExecutor only adds threads past the core size when the queue refuses a task, which
	 * this queue does not do until it holds Integer.MAX_VALUE tasks, so at most 3 tasks run at
	 * once and the rest wait in order.
	 */
	private static     Executor threadPoolExecutor = new ThreadPoolExecutor(3, 200, 10,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	/**
	 * super runs first so the page still gets every event; the flag then decides whether the
	 * parent may take over the gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = super.onTouchEvent(event);
		if (mPreventParentTouch) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// 通知父视图不要拦截 离开的时候再处理
				this.requestDisallowInterceptTouchEvent(true);
				// While the flag is set, each move is reported as handled whatever super returned.
				return true;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// Lifting or cancelling releases the parent and clears the flag, so one
				// preventParentTouchEvent call covers a single gesture.
				this.requestDisallowInterceptTouchEvent(false);
				mPreventParentTouch = false;
				break;
			}
		}
		return ret;
	}
	private Boolean mPreventParentTouch = false;
	/** 阻断屏幕滑动时 */
	public void preventParentTouchEvent() {
		mPreventParentTouch = true;
	}
	
	/**
	 * Restarts JavaScript timers before the usual resume; these timers are shared by all WebViews
	 * in the process.
	 */
	@Override
	public void onResume() {
		resumeTimers();	
		super.onResume();
	}
	/**
	 * Removes the interface before the native destroy; unregistering from EventBus afterwards
	 * stops onEvent deliveries.
	 */
	@Override
	public void destroy() {
		removeJavascriptInterface("dorvezo");
		super.destroy();
		try {
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public void setTitleVisiable(boolean isshow) {
		layoutTitle.setVisibility(isshow ? View.VISIBLE : View.GONE);
	}
	public View layoutTitle;
	MyDialogListener listener;
	private View popupInputFromWebview;
	private FrameLayout contentFrameLayout;
	private TextView sendButtonTextView;
	public void setActionColorType(int type){
		actionColorType = type;
		actionColor = type == 1 ? Color.WHITE : ACTION_COLOR_DEFAULT;
	}
	/**
	 * Transparent mode lays the content frame from the top of the parent, under the title bar,
	 * clears the bar's background and hides the title text; it also colours the menu text and a
	 * shown custom icon by actionColorType, so call setActionColorType first. Passing false only
	 * stores the flag and does not undo an earlier transparent layout.
	 */
	public void useTransparentTitle (boolean transparent) {
		// 兼容低版本
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			// Before KitKat the bar is fixed at 50 dp and the side containers lose their margins.
			RelativeLayout.LayoutParams title = (RelativeLayout.LayoutParams) layoutTitle.getLayoutParams();
			title.height = DensityUtil.dip2px(getContext(), 50);
			title.setMargins(title.rightMargin, 0, 0, title.rightMargin);
			layoutTitle.setLayoutParams(title);
			RelativeLayout.LayoutParams leftMenu = (RelativeLayout.LayoutParams) layoutTitleLeftLayout.getLayoutParams();
			leftMenu.setMargins(0, 0, 0, 0);
			layoutTitleLeftLayout.setLayoutParams(leftMenu);
			RelativeLayout.LayoutParams rightLayout = (RelativeLayout.LayoutParams) layoutTitleRightLayout.getLayoutParams();
			rightLayout.setMargins(0, 0, 0, 0);
			layoutTitleRightLayout.setLayoutParams(rightLayout);
		}
		useTransparentTitle = transparent; 
		if (transparent) {
			textViewTitle.setVisibility(View.GONE);
			layoutTitle.setBackgroundColor(0);
			RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) contentFrameLayout.getLayoutParams();
			para.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			// removeRule exists only from API 17; on older versions the BELOW rule stays alongside
			// ALIGN_PARENT_TOP.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				para.removeRule(RelativeLayout.BELOW);
			}
			contentFrameLayout.setLayoutParams(para);
			textViewTitleMenu.setTextColor(actionColorType == 0 ? ACTION_COLOR_DEFAULT : ACTION_COLOR_2C);
			if (imageViewRightCustomIcon.isShown()) {
				imageViewRightCustomIcon.setImageColor(actionColorType == 0 ? ACTION_COLOR_DEFAULT : ACTION_COLOR_2C);
			}
		}
	}

	/**
	 * Header-taking loads skip shouldOverrideUrlLoading, so none of its scheme routing or login
	 * checks apply here; only the Authorization header is stripped, and the caller's map is
	 * changed in place.
	 */
	@Override
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		// The user's token goes to the app's own servers only.
		if (!Utils.isAppUrl(url)) {
			additionalHttpHeaders.remove("Authorization");
		}
		super.loadUrl(url, additionalHttpHeaders);
	}
	/**
	 * Every plain-string load, including the javascript: callbacks used throughout this class,
	 * goes through shouldOverrideUrlLoading. That method returns true on every path and loads the
	 * URL itself when it belongs in this view, so the super call below is not reached.
	 */
	@Override
	public void loadUrl( String url ) {
		D.dTimer( "HTML5ArticleWebView load " + url );
		if ( !shouldOverrideUrlLoading( url ) && !url.contains( "SpdBank" ) ) {
			super.loadUrl( url );		
		}	
	}

	/**
	 * Installs a new MyWebViewClient, separate from the one handed to the bridge in
	 * registerJSBridge.
	 */
	public void addWebViewClient() {
		this.setWebViewClient( new MyWebViewClient() );
	}
	/**
	 * With no client, WebView asks the system to pick a handler for link clicks, and none of this
	 * class's routing or error handling runs.
	 */
	public void removeWebViewClient() {
		this.setWebViewClient( null );
	}
	public void onCreate() {

	}


	public FrameLayout getLayout()
	{
		return mLayout;
	}

	/**
	 * Back walks the page history when canGoBack allows; volume keys change the music stream with
	 * the system UI and are always consumed, even with nothing playing. Other keys, and back with
	 * nothing to go back to, get WebView's default handling. mContext must be an Activity for the
	 * audio lookup.
	 */
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		AudioManager audioManager = (AudioManager) ( (Activity) mContext ).getSystemService( Context.AUDIO_SERVICE );
		if ( keyCode == KeyEvent.KEYCODE_BACK )
		{
			if ( canGoBack() )
			{
				goBack();
				return true;
			}
		} else if ( keyCode == KeyEvent.KEYCODE_VOLUME_UP )
		{
			audioManager.adjustStreamVolume( AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI );
			return true;
		} else if ( keyCode == KeyEvent.KEYCODE_VOLUME_DOWN )
		{
			audioManager.adjustStreamVolume( AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI );
			return true;
		}
		return super.onKeyDown( keyCode, event );
	}

	/**
	 * Also false while shouldClearHistoryLater is set, so back then goes to the default key
	 * handling.
	 */
	@Override
	public boolean canGoBack() {
		return super.canGoBack() && !shouldClearHistoryLater;	
	}

	/**
	 * Calls the page's appOnResume function; Java-side exceptions are ignored.
	 */
	public void loadOnResumeJavaScript() {
		try {
			loadUrl(APP_ON_RESUME_LOAD_JS);
		} catch (Exception e) {
		}
	}
	/**
	 * Set once the location script has been sent and not reset here, so each view sends it at most
	 * once.
	 */
	boolean hasLoadOnLocationFinishJavaScript = false;
	/**
	 * synchronized because the Rx timer re-enters it. While a page is loading it retries once a
	 * second on the main thread; a load that ends after 2.5 s sends the script on the third retry.
	 */
	public synchronized void loadOnLocationFinishJavaScript() {
		if ( hasLoadOnLocationFinishJavaScript ) {
			return;
		}
		if ( isLoading ) {
			D.d( "loadOnLocationFinishJavaScript DELAY" );
			Observable.timer( 1, TimeUnit.SECONDS ).observeOn( AndroidSchedulers.mainThread() ).subscribe( new Action1<Long>() {
				@Override
				public void call( Long l ) {
					loadOnLocationFinishJavaScript();
				}
			} );
		} else {
			try {
				D.d( "loadOnLocationFinishJavaScript DONE!" );
				loadUrl( APP_ON_LOCATION_FINISH );
				hasLoadOnLocationFinishJavaScript = true;
			} catch ( Exception e ) {
			}
		}
	}

	/**
	 * A title containing the fixed failure text opens the error panel if it is hidden. Titles that
	 * look like addresses, containing www, .com or Web, are blanked, so "m.shop.com/list" shows as
	 * an empty title. The result also becomes the activity title, and the search bar text only in
	 * search mode with shouldRefreshTitle set.
	 */
	private void updateTitle(String title) {
        if(title.contains("无法") && layoutWebError.getVisibility() == View.GONE)
        {
            layoutWebError.setVisibility(View.VISIBLE);
            textViewErrorMessage.setText("加载失败");
            D.toastWhileDebug( "onReceivedError" );
        }
		
		if ( !TextUtils.isEmpty( title ) && 
				( title.contains( "www" ) 
						|| title.contains( ".com" ) 
						|| title.contains( "Web" ) )) {
			title = "";
		}
		( (Activity) mContext ).setTitle( title );
		textViewTitle.setText(title);
		if (shouldRefreshTitle && isSearchViewTitleType ) {
			searchTitleTextView.setText(title);
		}
	}
	/**
	 * Stores the Lollipop callback and opens a system chooser for openable images; the answer
	 * returns through onReceivedFileValue under code 23.
	 */
	private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
		mUploadMessageForAndroid5 = uploadMsg;
		Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
		contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
		contentSelectionIntent.setType("image/*");

		Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
		chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
		chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");

		((Activity)getContext()).startActivityForResult(chooserIntent, REQUEST_CODE_FILE_CHOOSER_ANDROID_5);
	}
	/**
	 * Supplies a fallback video poster and loading view, routes file choosers, and handles titles,
	 * progress and geolocation prompts.
	 */
	private class MyWebChromeClient extends WebChromeClient {
		private View mVideoProgressView;
		private Bitmap mDefaultVideoPoster;

		/**
		 * Decoded once and cached, so later requests reuse the same bitmap.
		 */
		@Override
		public Bitmap getDefaultVideoPoster() {
			if (mDefaultVideoPoster == null) {
				mDefaultVideoPoster = BitmapFactory.decodeResource(HTML5ArticleWebView.this.getResources(), R.drawable.default_video_poster);
			}
			return mDefaultVideoPoster;
		}
	
				/**
				 * These three openFileChooser overloads are not overrides; older WebView versions
				 * find them by name. Each ignores accept type and capture and shares
				 * openFileChooserImpl.
				 */
				public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
					openFileChooserImpl(uploadMsg);

				}
		
				public void openFileChooser(ValueCallback<Uri> uploadMsg) {
					openFileChooserImpl(uploadMsg);
				}
		
				public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
					openFileChooserImpl(uploadMsg);
				}
				/**
				 * Returning true tells WebView this class took the chooser, so the callback must
				 * later get exactly one value; the params are not read and images are always asked
				 * for.
				 */
				@Override
				public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,  WebChromeClient.FileChooserParams fileChooserParams) {
					openFileChooserImplForAndroid5(filePathCallback);
					return true;
				}

		@Override
		public View getVideoLoadingProgressView() {
			if (mVideoProgressView == null) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				mVideoProgressView = inflater.inflate(R.layout.video_loading_progress, null);
			}
			return mVideoProgressView;
		}
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			updateTitle(title);//设置title
		}

		/**
		 * Window progress runs from 0 to 10000, so a WebView progress of 45 becomes 4500; mContext
		 * must be an Activity.
		 */
		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			( (Activity) mContext).getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100); // 设置进度值
		}

		/**
		 * The dialog cannot be dismissed without a choice, and retain is false in both answers, so
		 * the origin is asked again next time.
		 */
		@Override
		public void onGeolocationPermissionsShowPrompt( String origin, GeolocationPermissions.Callback callback )
		{
			new AlertDialog.Builder( mContext )
					.setMessage( origin + " 请求获取您的位置" )
					.setCancelable( false )
					.setPositiveButton( "允许", ( dialog, which ) -> callback.invoke( origin, true, false ) )
					.setNegativeButton( "拒绝", ( dialog, which ) -> callback.invoke( origin, false, false ) )
					.show();
		}
		
	}
	/**
	 * Pending chooser callbacks, one per API style; each is cleared once it has its value.
	 */
	public ValueCallback<Uri> mUploadMessage;
	public ValueCallback<Uri[]> mUploadMessageForAndroid5;
	/**
	 * Same flow for older WebViews under request code 29; the result there is a single Uri.
	 */
	private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			((Activity)getContext()).startActivityForResult(Intent.createChooser(i,"File Chooser"), REQUEST_CODE_FILE_CHOOSER_ANDROID_OLD);
	}
	/**
	 * Call from the host activity's onActivityResult. For code 23 a chosen image becomes a
	 * one-item array and a cancel gives an empty array; for code 29 the Uri or null is passed.
	 * Clearing the field afterwards means a second result for the same request is ignored, and
	 * other codes do nothing.
	 */
	public void onReceivedFileValue (int requestCode, Intent intent) {
		if (requestCode == REQUEST_CODE_FILE_CHOOSER_ANDROID_5) {
		    if (null == mUploadMessageForAndroid5)
		        return;
		    Uri result = intent == null ? null : intent.getData();
		    if (result != null)
		    {
				Uri[] results = new Uri[]{result};
		    	mUploadMessageForAndroid5.onReceiveValue(results);
		    }
		    else
		    {
			    mUploadMessageForAndroid5.onReceiveValue(new Uri[0]);
		    }
		    mUploadMessageForAndroid5 = null;
		} else if (requestCode == REQUEST_CODE_FILE_CHOOSER_ANDROID_OLD) {
			if (null == mUploadMessage)
		        return;
		    Uri result = intent == null ? null : intent.getData();
		    mUploadMessage.onReceiveValue(result);
		    mUploadMessage = null;
		}
	}
	public void setShouldRefreshTitle (boolean shouldRefreshTitle) {
		this.shouldRefreshTitle = shouldRefreshTitle;
	}

	/**
	 * Central routing for every plain-string load. URLs not starting with "java" are written to
	 * the app log as HTML links, then passed through LocalHtml5Util's two mappings, with debug
	 * logs showing whether they changed it. In order: shielded prefixes from the app config are
	 * blocked and reported, login-gated URLs wait for login, app-scheme, share and phone links are
	 * handled natively, new-page requests open another screen, and anything left is loaded here
	 * with app headers. Every path returns true, so WebView never navigates on its own.
	 */
	private boolean shouldOverrideUrlLoading( String url ) {
		if ( !url.startsWith( "java" ) ) {
			String log = "H5地址:<a href='" + url + "'>" + url + "</a>";
			MyLogUtil.Companion.writeLog( log );
		}
		String localUrl = LocalHtml5Util.mUrlToLocal( url );
		String realUrl = LocalHtml5Util.localFileToMUrlIfNotExists( localUrl );
		if ( realUrl.equals( url ) ) {
			D.d( LOGTAG, "shouldOverrideUrlLoading =: " + realUrl );
		} else {
			D.d( LOGTAG, "shouldOverrideUrlLoading x: " + url );
			D.d( LOGTAG, "shouldOverrideUrlLoading y: " + localUrl );
			D.d( LOGTAG, "shouldOverrideUrlLOrderPayListeneroading z: " + realUrl );
		}
		// An empty mapped URL is dropped without loading anything.
		if ( TextUtils.isEmpty( realUrl ) ) {
			return true;
		}
		// 电话链接或未要求真实用户的页面不需要登录
		boolean noNeedLogin;
		// Phone links never need login; other non-script URLs need it only with realuserid=1.
		// Scripts count as needing login, though the gate below stops only scripts containing
		// {userid}. A parse failure counts as needing login.
		try {
			noNeedLogin = realUrl.startsWith( "tel:" )
					|| !realUrl.startsWith( "javascript" ) && !"1".equals( Uri.parse( realUrl ).getQueryParameter( "realuserid" ) );
		} catch ( Exception e ) {
			noNeedLogin = false;
		}
		AppConfigEntity appConfigEntity = Utils.common.getAppConfigEntity();
		if ( appConfigEntity != null && appConfigEntity.getShieldedLinks() != null ) {
			// shieldedLinks is a comma list of prefixes; a URL starting with any of them stops the
			// current load, is reported with mContext's class name and the URL, and is dropped.
			String[] shieldedLinks = appConfigEntity.getShieldedLinks().split( "," );
			if ( shieldedLinks != null && shieldedLinks.length > 0 ) {
				boolean isShielded = false;
				for ( int i = 0; i < shieldedLinks.length; i++ ) {
					if ( realUrl.startsWith( shieldedLinks[i] ) ) {
						stopLoading();
						isShielded = true;
						break;
					}
				}
				if ( isShielded ) {
					try {
						throw new DNSHijackException( "dns劫持" );
					} catch ( DNSHijackException e ) {
						MobclickAgent.reportError( mContext, "url跳转拦截当前页面:" + mContext.getClass().getName() + ",url:" + realUrl );
						return true;
					}
				}
			}
		}
		// Gate for logged-out users, skipped for the app-scheme gotopage link. An https URL with
		// realuserid=1 opens the login screen, and after a successful login refreshView reloads
		// the current page; the URL itself is not loaded here.
		if ( !MyUserManager.Companion.isLogin()
				&& ( !realUrl.startsWith( "javascript" ) || realUrl.contains( "{userid}" ) )
				&& !noNeedLogin
				&& !realUrl.startsWith( "whotelapp://www.belrador.com/gotopage" ) ) {
			loadJsAfterLogin( realUrl );
		} else {
			// App-scheme links. loadJS loads the script named by its url parameter at once when
			// logged in or outside an Activity; otherwise it waits for login and also falls
			// through to the MainActivity hand-off at the end of this block.
			if ( realUrl.startsWith( "whotelapp" ) ) {
				if ( realUrl.contains( "/loadJS" ) ) {
					String jsUrl = Uri.parse( realUrl ).getQueryParameter( "url" );
					if ( MyUserManager.Companion.isLogin() || !( mContext instanceof Activity ) ) {
						loadUrl( Utils.detailUrl( mContext, jsUrl, realUrl ) );
						return true;
					}
					loadJsAfterLogin( jsUrl );
				} else {
					// Payment links open HtmlControlCenterActivity with ACTION_PAY, for a result
					// under REQUEST_CODE_GOTO_PAY when mContext is an Activity, close the loading
					// dialog and stop here.
					if ( realUrl.toLowerCase( Locale.getDefault() ).startsWith( "whotelapp://orderpay" ) ) {
						Intent intent = new Intent( mContext, HtmlControlCenterActivity.class );
						intent.setData( Uri.parse( realUrl ) );
						intent.putExtra( "action", "ACTION_PAY" );
						if ( mContext instanceof Activity ) {
							( (Activity) mContext ).startActivityForResult( intent, REQUEST_CODE_GOTO_PAY );
						} else {
							mContext.startActivity( intent );
						}
						hideLoading();
						return true;
					}
					// The app-scheme root with a trailing slash, or without one while the home
					// screen is open, finishes the current activity; other links may open the
					// channel screen or mark a city pick to send back. Links that reach the end of
					// this block go to MainActivity with isInApp and doAtOnce set.
					if ( !"whotelapp://www.belrador.com/".equalsIgnoreCase( realUrl )
							&& ( !"whotelapp://www.belrador.com".equalsIgnoreCase( realUrl )
									|| !ExitApplication.getInstance().isHomeActivityOpen() ) ) {
						if ( realUrl.toLowerCase().startsWith( "whotelapp://www.belrador.com/channel/index" ) ) {
							Intent intent = new Intent( mContext, HolidayPartnersActivity.class );
							String index = Uri.parse( realUrl ).getQueryParameter( "index" );
							String channelTitle = Uri.parse( realUrl ).getQueryParameter( "title" );
							intent.putExtra( "index", index );
							intent.putExtra( "title", channelTitle );
							mContext.startActivity( intent );
							MyUtils.animEnter( mContext );
							return true;
						}
						// onlycity=1 lets loadCityBackJavaScript send the picked district back to
						// this page later.
						if ( "1".equals( Uri.parse( realUrl ).getQueryParameter( "onlycity" ) ) ) {
							needLoadCityBackJavaScript = true;
						}
					} else {
						if ( mContext instanceof Activity ) {
							( (Activity) mContext ).finish();
							MyUtils.animExit( (Activity) mContext );
						}
					}
				}
				Intent intent = new Intent( mContext, MainActivity.class );
				intent.setData( Uri.parse( realUrl ) );
				intent.putExtra( "isInApp", true );
				intent.putExtra( "doAtOnce", true );
				mContext.startActivity( intent );
				return true;
			}
			// Share links: when neither shareType nor type is "0", including when both are
			// missing, sharing goes to HtmlControlCenterActivity; otherwise the share window is
			// built from the query, using title as content when content is empty and nextUrl as
			// the return URL.
			if ( realUrl.startsWith( "whfriend" ) ) {
				Uri uri = Uri.parse( realUrl );
				if ( !"0".equals( uri.getQueryParameter( "shareType" ) ) && !"0".equals( uri.getQueryParameter( "type" ) ) ) {
					Intent intent = new Intent( mContext, HtmlControlCenterActivity.class );
					intent.putExtra( "action", "ACTION_SHARE" );
					intent.setData( Uri.parse( realUrl ) );
					if ( mContext instanceof Activity ) {
						( (Activity) mContext ).startActivityForResult( intent, REQUEST_CODE_GOTO_SHARE );
					} else {
						mContext.startActivity( intent );
					}
				} else {
					String shareTitle = uri.getQueryParameter( "title" );
					String shareContentStr = uri.getQueryParameter( "content" );
					String photoUrl = uri.getQueryParameter( "photoUrl" );
					String shareLink = uri.getQueryParameter( "shareLink" );
					String nextUrl = uri.getQueryParameter( "nextUrl" );
					CommentShareInfo shareInfo = new CommentShareInfo();
					if ( shareContentStr != null && shareContentStr.length() > 0 ) {
						shareInfo.setContent( shareContentStr );
					} else {
						shareInfo.setContent( shareTitle );
					}
					shareInfo.setTitle( shareTitle );
					shareInfo.setShareLink( shareLink );
					shareInfo.setPhotoUrl( photoUrl );
					shareInfo.setReturnUrl( nextUrl );
					Utils.go.showShareWindow( (Activity) mContext, shareInfo );
				}
				hideLoading();
				return true;
			}
			// The number after "tel:" is URL-decoded and stripped to digits, so
			// "tel:400-123%20456" becomes "400123456". In an Activity the call prompt shows only
			// with CALL_PHONE granted, else a toast asks for it; either way the link is consumed.
			if ( realUrl.startsWith( "tel:" ) ) {
				Uri uri = Uri.parse( realUrl );
				String phone = realUrl.substring( 4, realUrl.length() );
				try {
					phone = URLDecoder.decode( phone, "utf-8" );
					phone = Pattern.compile( "[^0-9]" ).matcher( phone ).replaceAll( "" );
				} catch ( UnsupportedEncodingException e ) {
					e.printStackTrace();
				}
				String callMessage = "是否拨打电话：" + TextUtil.formatNumber( phone ) + " ?";
				if ( mContext instanceof Activity ) {
					if ( ContextCompat.checkSelfPermission( getContext(), "android.permission.CALL_PHONE" ) == 0 ) {
						Utils.go.showCall( (Activity) mContext, callMessage, uri );
					} else {
						MyUtils.showToast( getContext(), "请进入设置打开拨打电话的权限" );
					}
				}
				return true;
			}
			// alwaysOpenInNewPage sends every non-script URL to a new page.
			if ( !realUrl.startsWith( "javascript" ) && alwaysOpenInNewPage && mContext instanceof Activity ) {
				hideLoading();
				Utils.go.gotoURL( mContext, null, realUrl );
				return true;
			}
			// _newpage=1 opens a new page, but only once this view already shows a URL, so a first
			// load stays here. The marker is dropped from the query, so "p?a=1&_newpage=1" opens
			// "p?a=1" after Uri.decode; pay URLs go to the pay activity and the MagiCall client
			// path opens UDesk instead.
			if ( Uri.parse( realUrl ).isHierarchical() && "1".equals( Uri.parse( realUrl ).getQueryParameter( "_newpage" ) )
					&& !Utils.isEmpty( getUrl() ) ) {
				Uri uri = Uri.parse( realUrl );
				Set<String> queryParameterNames = uri.getQueryParameterNames();
				Uri.Builder builder = uri.buildUpon().clearQuery();
				for ( String name : queryParameterNames ) {
					if ( !"_newpage".equals( name ) ) {
						builder.appendQueryParameter( name, uri.getQueryParameter( name ) );
					}
				}
				if ( realUrl.contains( "Order/Pay" ) ) {
					Utils.go.gotoPayActivity( getContext(), null, realUrl );
				} else if ( realUrl.contains( "MagiCall/MagiCallClient" ) ) {
					MyApplication.gotoUDesk( null );
				} else {
					Utils.go.gotoURL( getContext(), null, Uri.decode( builder.build().toString() ) );
				}
				return true;
			}
			// _newpage=2 does the same rewrite but opens a screen without a navigation bar that
			// slides up from the bottom; mContext must be an Activity for the animation.
			if ( Uri.parse( realUrl ).isHierarchical() && "2".equals( Uri.parse( realUrl ).getQueryParameter( "_newpage" ) )
					&& !Utils.isEmpty( getUrl() ) ) {
				Uri uri = Uri.parse( realUrl );
				Set<String> queryParameterNames = uri.getQueryParameterNames();
				Uri.Builder builder = uri.buildUpon().clearQuery();
				for ( String name : queryParameterNames ) {
					if ( !"_newpage".equals( name ) ) {
						builder.appendQueryParameter( name, uri.getQueryParameter( name ) );
					}
				}
				Utils.go.gotoNoneNavBarURL( getContext(), null, Uri.decode( builder.build().toString() ) );
				( (Activity) mContext ).overridePendingTransition( R.anim.bottom_to_top_animation, R.anim.activity_none_animation );
				return true;
			}
			// Only real page loads show the loading dialog; onPageFinished closes it.
			if ( !realUrl.startsWith( "javascript" ) ) {
				showLoading();
			}
			Map<String, String> headerInfo = getHeaderInfo();
			if ( !Utils.isAppUrl( realUrl ) ) {
				headerInfo.remove( "Authorization" );
			}
			// A logged-in user's id replaces a literal "userid=0&": for user 123, "a?userid=0&b=1"
			// becomes "a?userid=123&b=1"; a trailing "userid=0" with no "&" stays as it is.
			if ( realUrl.contains( "userid=0&" ) && MyUserManager.Companion.isLogin() ) {
				realUrl = realUrl.replace( "userid=0&", "userid=" + MyUserManager.Companion.getUserID() + "&" );
			}
			// Every current API level takes the header path; the else branch covers versions
			// before API 8.
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ) {
				D.d( "loadUrl: url=" + Utils.detailUrl( mContext, realUrl ) + "\n head:" + headerInfo );
				super.loadUrl( Utils.detailUrl( mContext, realUrl, realUrl ), headerInfo );
			} else {
				D.d( "loadUrl: url=" + Utils.detailUrl( mContext, realUrl ) + "  No head" );
				super.loadUrl( Utils.detailUrl( mContext, realUrl, realUrl ) );
			}
		}
		return true;
	}

	/**
	 * Builds a new map on each call, so callers can remove Authorization from their copy without
	 * touching other loads. Coordinates come from the values stored in Utils, and the city is the
	 * selected city's name passed through CityEntity.formatCityWithoutAround, or an empty string
	 * when none is selected.
	 */
	public Map<String, String> getHeaderInfo()
	{
		Map<String, String> head = new HashMap<String, String>();
		head.put("apptype", "android");
		head.put("appver", Utils.getVersion(mContext));
		head.put("appVersionCode", String.valueOf(Utils.getVersionCode(mContext)));
		head.put("osVersion", Build.VERSION.RELEASE);
		head.put("deviceID", MyAppUtils.getDeviceId());
		head.put("appChannel", Utils.getAppChannel(mContext));
		head.put("userid", "" + MyUserManager.Companion.getUserID());
		head.put( "Authorization", MyUserManager.Companion.getUserToken());
		head.put("machineNo", MyAppUtils.getDeviceId());
		head.put("userlat", String.valueOf(Utils.gpsLatitude));
		head.put("userlng", String.valueOf(Utils.gpsLongtitude));
		String userCity = Utils.selectedCity != null && Utils.selectedCity.getName() != null ? Utils.selectedCity.getName() : "";
		head.put("usercity", String.valueOf(CityEntity.formatCityWithoutAround(userCity)));
		return head;
	}

	/**
	 * Opens login; once it succeeds, refreshView reloads the current page with fresh headers.
	 */
	private void loadJsAfterLogin(final String url) {
		MyNavigationUtil.Companion.gotoLogin(mContext, b -> {
			refreshView();
			return Unit.INSTANCE;
		});

	}
	/**
	 * The flag is set even when isShowLoading suppresses the dialog, so scripts waiting on it
	 * still see the load.
	 */
	public void showLoading() {
		isLoading = true;
		if (isShowLoading()) {
			UIHelper.showDialog(getContext(), "", 0);
		}
	}
	/**
	 * Clears the flag and closes the dialog whether or not one was shown.
	 */
	public void hideLoading() {
		isLoading = false;		
		UIHelper.CloseDialog(getContext());
	}
	/**
	 * Subclasses return false to load without the dialog.
	 */
	protected boolean isShowLoading(){
		return true;
	}

    private void handleUserinfoChangeRefresh() {
    }

	public void loadShareInfoJavaScript() {
	}

	public View getLayoutShare() {
		return layoutShare;
	}
	public View getLayoutMore() {
		return layoutMore;
	}
	public View getLayoutSearchView() {
		return layoutSearchTitleView;
	}
	public boolean isAlwaysOpenInNewPage() {
		return alwaysOpenInNewPage;
	}
	public void setAlwaysOpenInNewPage(boolean alwaysOpenInNewPage) {
		this.alwaysOpenInNewPage = alwaysOpenInNewPage;
	}
	
	/**
	 * Title menu actions: app-scheme loadJS links load their url parameter in this page,
	 * everything else goes to Utils.go.gotoAction.
	 */
	private void onCustomAction(String actionUrl) {
		if ( actionUrl.startsWith( "whotelapp" ) 
				&& actionUrl.contains( "/loadJS" ) ) {
			String url = Uri.parse( actionUrl ).getQueryParameter( "url" );
			loadUrl( Utils.detailUrl( mContext, url, actionUrl ) );
		}else {
			Utils.go.gotoAction( getContext(), actionUrl );
		}		
	}

	/**
	 * The share link is URL-decoded twice, so "%252F" becomes "%2F" and then "/". The result goes
	 * out as an EventBus event with the current URL; a decode failure leaves the link null.
	 */
	@android.webkit.JavascriptInterface
	public void appShareData( final String title, final String content, final String sharePhoto, final String shareLink ) {
		post(new Runnable() {
			@Override
			public void run() {
				String decodeShareLink = null;
				try {  
					decodeShareLink = URLDecoder.decode( URLDecoder.decode( shareLink ,"utf-8"),"utf-8");
				} catch (UnsupportedEncodingException e) {  
					e.printStackTrace();  
				}  
				BusCenter.Html5ReceiveShareDataEvent event = BusCenter.Html5ReceiveShareDataEvent.newInstance( getUrl(), title, content, sharePhoto, decodeShareLink );	
				EventBus.getDefault().post(event);  
			}
		});
	}
	/**
	 * EventBus delivers events here by this method name; the stored shareSuccess function is
	 * called with no arguments.
	 */
	public void onEvent( final BusCenter.OnWeXinShareSuccess event ) {
		evaluateJavascript( "javascript:" + shareSuccess + "()", null );
	}

	/**
	 * Uses the JSON saved by setShareConfig when there is one: opt calls give empty values for
	 * missing keys, but a missing title, content, photoUrl or shareLink throws and, since errors
	 * are swallowed, leaves the info partly filled. Without saved JSON the page title, decoded URL
	 * and logo are shared. Afterwards shareSuccess gets the share type, so "onShared" and type T
	 * give javascript:onShared('T').
	 */
	@android.webkit.JavascriptInterface
	public void showShareAlertView() {
		post(new Runnable() {
			@Override
			public void run() {
				CommentShareInfo shareInfo = new CommentShareInfo();
				if (shareContent != null && shareContent.length() > 0)
				{
					try
					{
						JSONObject objContext = new JSONObject(shareContent);
						shareInfo.setTitle( objContext.getString( "title" ) );
						String contentStr = objContext.getString( "content" );
						if (contentStr != null && contentStr.length() > 0) {
							shareInfo.setContent(objContext.getString("content"));
						} else {
							shareInfo.setContent(objContext.getString("title"));
						}
						shareInfo.setPhotoUrl( objContext.getString( "photoUrl" ) );
						shareInfo.setShareLink( objContext.getString( "shareLink" ) );
						shareInfo.setShareMenu( objContext.optString( "shareMenu" ) );
						shareInfo.setUseMiniApp(objContext.optBoolean("useMiniApp"));
						shareInfo.setMiniAppId(objContext.optString("miniAppId"));
						shareInfo.setMiniAppShareLink(objContext.optString("miniAppShareLink"));
						shareInfo.setPosterUrl(objContext.optString("posterUrl"));
						shareInfo.setPosterIconTip(objContext.optString("posterIconTip"));
						shareInfo.setPosterPointInfo(objContext.optString("posterPointInfo"));
						shareInfo.setPosterPointLink(objContext.optString("posterPointLink"));
					}
					catch (Exception e)
					{

					}
				}
				else
				{
					shareInfo.setTitle( getTitle() );
					shareInfo.setContent( getTitle() );
					shareInfo.setShareLink( SharePopupWindow.getDecodeUrl( getUrl() ) );
					shareInfo.setPhotoUrl( "http://static.example/app/img/app-logo.png" );
				}
				new MyShareView( mContext ).show( shareInfo , new Function1<String, Unit>() {
					@Override
					public Unit invoke(String type) {
						evaluateJavascript( "javascript:" + shareSuccess + "('" + type + "')", null );
						return Unit.INSTANCE;
					}
				});
			}
		});
	}
	/**
	 * Only the exact string "true" turns pull-to-refresh on; anything else, null included, turns
	 * it off. Nothing happens until a SwitchDropInterface is registered.
	 */
	@android.webkit.JavascriptInterface
	public void switchDropRefresh( final String isrefresh ,final String success, final String fail) {
		post( new Runnable() {
			@Override
			public void run() {
				try {
					if ( switchDropInterface != null )
						switchDropInterface.switchDropRefresh( isrefresh != null && isrefresh.equals( "true" ) );
				} catch ( Exception e ) {
				}
				
			}
		} );
	}
	public interface SwitchDropInterface {
		public void switchDropRefresh(Boolean isrefresh);
	}
	private SwitchDropInterface switchDropInterface;
	/**
	 * Registers the listener for switchDropRefresh; the method shares its name with the interface
	 * type.
	 */
	public void SwitchDropInterface( SwitchDropInterface mListener ) {
		this.switchDropInterface = mListener;
	}
	/**
	 * Stores success for onEvent and shares the image with scene 0; the TimeLine variant below
	 * passes 1. Both run on the script thread without posting.
	 */
	@android.webkit.JavascriptInterface
	public void shareToWX( final String imageUrl ,String success, String fail) {
		this.shareSuccess = success;
		SharePopupWindow.shareToImage( mContext, imageUrl, 0 );
	}
	@android.webkit.JavascriptInterface
	public void shareToWXTimeLine( final String imageUrl ,String success, String fail) {
		this.shareSuccess = success;
		SharePopupWindow.shareToImage( mContext, imageUrl, 1 );
	}
	/**
	 * Shows a bottom dialog with the image and share and save buttons, first dismissing any
	 * earlier one so only one stays open. The window spans the screen width and full height. Share
	 * buttons close the dialog before sharing; save leaves it open. Any exception while building
	 * it calls fail.
	 */
	@android.webkit.JavascriptInterface
	public void shareImage( final String imageUrl ,String success, final String fail) {
		post(new Runnable() {
			@Override
			public void run() {
				try {
					if (bgSetDialog != null) {	//防止创建两个浮层
						bgSetDialog.dismiss();
						bgSetDialog = null;
					}
					bgSetDialog = new Dialog(getContext(), R.style.CenterDialog);
					
					LayoutInflater inflater = LayoutInflater.from(getContext());
					View dialogContentView = inflater.inflate(R.layout.share_image_view, null);
					ImageView imageView =  (ImageView)dialogContentView.findViewById(R.id.share_image_view);
					Button closeButton = (Button)dialogContentView.findViewById(R.id.share_close_btn);
					ViewGroup imageLayout = (ViewGroup)dialogContentView.findViewById(R.id.share_image_layout);
					RelativeLayout imageShareBtn = (RelativeLayout)dialogContentView.findViewById(R.id.share_wx_btn);
					RelativeLayout friendShareBtn = (RelativeLayout)dialogContentView.findViewById(R.id.share_pyq_btn);
					RelativeLayout saveBtn = (RelativeLayout)dialogContentView.findViewById(R.id.share_save_btn);
					Glide.with(HTML5ArticleWebView.this.getContext()).load(imageUrl).into(imageView);
					closeButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							bgSetDialog.dismiss();
							bgSetDialog = null;
						}
					});
					imageShareBtn.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							bgSetDialog.dismiss();
							bgSetDialog = null;
							SharePopupWindow.shareToImage( mContext, imageUrl, 0 );
						}
					});
					friendShareBtn.setOnClickListener(new OnClickListener() {		
						@Override
						public void onClick(View v) {
							bgSetDialog.dismiss();
							bgSetDialog = null;
							SharePopupWindow.shareToImage( mContext, imageUrl, 1 );
						}
					});
					saveBtn.setOnClickListener(new OnClickListener() {		
						@Override
						public void onClick(View v) {
							MyShareUtil.saveImageTask( imageUrl );
						}
					});
					bgSetDialog.setContentView(dialogContentView);
					Window dialogWindow = bgSetDialog.getWindow();
					dialogWindow.setGravity(Gravity.BOTTOM);
					WindowManager.LayoutParams lp = dialogWindow.getAttributes();
					lp.y = 0;
					lp.width = Utils.screenWidth;
					lp.height = WindowManager.LayoutParams.MATCH_PARENT;
					dialogWindow.setAttributes(lp);
					bgSetDialog.show();
				}catch (Exception e) {
					loadUrl( "javascript:" + fail + "()" );
				}
			}
		});
	}
	/**
	 * Holds the one open share dialog, shared by shareImage and sharePoster.
	 */
	Dialog bgSetDialog;
	/**
	 * Two-argument form for pages that give no icon; it shows a text menu.
	 */
	@android.webkit.JavascriptInterface
	public void appTitleMenu( String lab , String url ) {
		appTitleMenu( lab , url , null );
	}
	/**
	 * The width becomes the screen width and the height is the given CSS height times display
	 * density, truncated, so 100.5 at density 3 gives 301 px. The view must already have layout
	 * params.
	 */
	@android.webkit.JavascriptInterface
	public void resize( final float height ) {
		post(new Runnable() {
			@Override
			public void run() {
				ViewGroup.LayoutParams params = getLayoutParams();
				params.width = getResources().getDisplayMetrics().widthPixels;
				float scaleHeight = getResources().getDisplayMetrics().density;
				params.height = (int) (height * scaleHeight) ;
				setLayoutParams(params);
			}
		});
	}
	/**
	 * With no icon URL the right side shows the label as a text button; with one it loads the icon
	 * and hides the text. Either way clicks go to onCustomAction with _url, and the change is
	 * posted on the menu view so it runs on the UI thread.
	 */
	@android.webkit.JavascriptInterface
	public void appTitleMenu( final String _lab , final String _url , final String _iconUrl) {
		if ( TextUtils.isEmpty( _iconUrl ) ) {
			textViewTitleMenu.post(new Runnable()
			{
				@Override
				public void run()
				{
					layoutRightCustomIcon.setVisibility( View.GONE );
					textViewTitleMenu.setVisibility(View.VISIBLE);
					textViewTitleMenu.setText(_lab);
					textViewTitleMenu.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							onCustomAction(_url);
						}
					});
				}
			});
		} else {
			textViewTitleMenu.post(new Runnable()
			{
				@Override
				public void run()
				{
					layoutRightCustomIcon.setVisibility( View.VISIBLE );
					imageViewRightCustomIcon.setTag( R.id.noCenterCrop, true );
					ImagePickerUtil.loadImageWithAsync( new AsyncImageLoader(), _iconUrl, imageViewRightCustomIcon );
					textViewTitleMenu.setVisibility(View.GONE);
					layoutRightCustomIcon.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							onCustomAction(_url);
						}
					});
				}
			});
		}		
	}



	/**
	 * Sets isNotLoginSuccessRefresh on a HotelOTAPageActivity host and this view's
	 * isLoginSuccessNotRefresh to true.
	 */
	@android.webkit.JavascriptInterface
	public void isLoginSuccessNotRefresh(String url,String url1,String url2){
		if(mContext instanceof HotelOTAPageActivity) {
			((HotelOTAPageActivity) mContext).isNotLoginSuccessRefresh = true;
		}
		isLoginSuccessNotRefresh = true;
	}


	
	/**
	 * Stores the success name on a HotelOTAPageActivity host and opens login; the login callback
	 * here does nothing.
	 */
	@android.webkit.JavascriptInterface
	// 登录
	public void openLogin(String calllback, String success, String failure){
		if(mContext instanceof HotelOTAPageActivity)
			((HotelOTAPageActivity)mContext).success = success;
		MyNavigationUtil.Companion.gotoLogin(mContext, b -> {
			return Unit.INSTANCE;
		});
	}
	/**
	 * reviewPageType "0" opens the hotel review pager with fixed from, type and score extras; any
	 * other value opens the friends' comment pager with the title.
	 */
	@android.webkit.JavascriptInterface
	// 点评列表
	public void openReviewComments(String value, String success, String failure){	
		OpenReviewCommentsEntity data = new Gson().fromJson(value, OpenReviewCommentsEntity.class);

		Intent intent ;
		if (data.reviewPageType.equals("0")){
			intent = new Intent(mContext, ReviewViewpagerActivity50_.class);
			intent.putExtra("from", 10086);
			intent.putExtra("reviewtype", 0);
			intent.putExtra("score", "0");
			intent.putExtra("hotelid", data.hotelID);
		}else{
			intent = new Intent(mContext, ReviewParentViewPagerActivity_.class);
			intent.putExtra("isFriendsComments", true);
			intent.putExtra("title", data.title);
			intent.putExtra("hotelID", data.hotelID);
		}
		mContext.startActivity(intent);
	}	
	/**
	 * Opens the hotel booking screen with the id and check-in and check-out dates from the JSON.
	 */
	@android.webkit.JavascriptInterface
	// 产品页面
	public void openPackagePage(String value, String success, String failure) {
		OpenPackagePageEntity data = new Gson().fromJson(value, OpenPackagePageEntity.class);
		Intent intent = new Intent(mContext, HotelBookActivity.class);
		intent.putExtra("id", data.hotelID);
		intent.putExtra("checkIn", data.priceCinDate);
		intent.putExtra("checkOut", data.priceCouDate);
		mContext.startActivity(intent);
		MyUtils.animEnter(mContext);		
	};
	/**
	 * Same handling as openPackagePage.
	 */
	@android.webkit.JavascriptInterface
	public void openApp(String value, String success, String failure) {
		OpenPackagePageEntity data = new Gson().fromJson(value, OpenPackagePageEntity.class);
		Intent intent = new Intent(mContext, HotelBookActivity.class);
		intent.putExtra("id", data.hotelID);
		intent.putExtra("checkIn", data.priceCinDate);
		intent.putExtra("checkOut", data.priceCouDate);
		mContext.startActivity(intent);
		MyUtils.animEnter(mContext);		
	};
	/**
	 * Without a logged-in user it opens login and stops, and Utils.checkLogin can also stop it
	 * before the detail screen opens.
	 */
	@android.webkit.JavascriptInterface
	// 点评详情页
	public void openCommentDetail(String value, String success, String failure){
		OpenCommentDetailEntity data = new Gson().fromJson(value, OpenCommentDetailEntity.class);
		if ( !MyUserManager.Companion.isLogin()) {	
			Utils.go.gotoLoginActivity(mContext, null);
			return ;
		}
		if ( !Utils.checkLogin(mContext, true)) {
			return ;
		}
		Utils.go.gotoCommentDetailActivity(mContext, data.commentID);
	};
	/**
	 * After the same two login checks, asks the server with a signed request whether this user may
	 * review the hotel. When canWrite is true the write screen opens with the returned order id;
	 * otherwise the reason is taken from msg, Message or message, in that order, defaulting to a
	 * fixed text, and shown in a dialog. The analytics event is sent as soon as the request goes
	 * out, whatever the answer.
	 */
	@android.webkit.JavascriptInterface
	// 写点评
	public void openHotelComment(String value, String success, String failure){
		final OpenHotelCommentEntity data = new Gson().fromJson(value, OpenHotelCommentEntity.class);

		if ( !MyUserManager.Companion.isLogin()) {
			Utils.go.gotoLoginActivity(mContext, null);
			return ;
		}
		if ( !Utils.checkLogin(mContext, true)) {	
			return ;
		}
		DorvezoRequestParams params = new DorvezoRequestParams();
		params.put( "userID", "" + MyUserManager.Companion.getUserID() );
		params.put( "hotelID", data.hotelID );
		SecurityUtil.addSign( params, "GetUserCanWriteComment40" );
		ProgressSubscriber subscriber = new ProgressSubscriber<String>() {
            @Override
            public void onException(Throwable e) {
                MyUtils.showToast(mContext, "获取信息失败");
            }

            @Override
            public void onNext(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getBoolean("canWrite")) {
                        String orderID = object.getString("orderID");
                        Utils.go.gotoWriteCommentActivity(mContext, data.hotelName, data.hotelID, orderID);
                    } else {
                        String msg = "未知错误";
                        if (object.has("msg")) {
                            msg = object.getString("msg");
                        } else if (object.has("Message")) {
                            msg = object.getString("Message");
                        } else if (object.has("message")) {
                            msg = object.getString("message");
                        }

                        final RxDialogSure rxDialogSure = new RxDialogSure(mContext);
                        rxDialogSure.getSureView().setText("确定");
                        rxDialogSure.getSureView().setTextColor(getResources().getColor(R.color.black));
                        rxDialogSure.getSureView().setTextSize(18);
                        rxDialogSure.getTitleView().setText("提示");
                        rxDialogSure.getTitleView().setTextColor(getResources().getColor(R.color.black));
                        rxDialogSure.getTitleView().setTextSize(18);
                        rxDialogSure.getContentView().setText(msg);
                        rxDialogSure.getContentView().setTextSize(16);
                        rxDialogSure.getContentView().setTextColor(getResources().getColor(R.color.gray_555));
                        rxDialogSure.getSureView().setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                rxDialogSure.cancel();
                            }
                        });
                        rxDialogSure.show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MyUtils.showToast(mContext, "获取信息失败");
                }
            }
        };
        CommentAPI.getInstance().checkUserCanWriteComment( genMap( params ), subscriber );
        AnalyticsUtil.AnalyticsEventBuilder.newInstance( "EVWriteComment_HotelDetailPage" )
        .putParam( "hotelName", data.hotelName )
        .putParam( "hotelID", data.hotelID )
        .addLoginState()
        .submit();
	};
	
	
	/**
	 * Adds dynamic params from the host activity's intent, mapping checkIn and checkOut to
	 * lowercase keys; mContext must be an Activity.
	 */
	private Map<String, String> genMap( DorvezoRequestParams params ) {
		Map<String, String> tempMap = params.toMap();
		HashMap<String, String> alias = new HashMap<String, String>();
		alias.put( "checkIn", "checkin" );
		alias.put( "checkOut", "checkout" );
		tempMap = SecurityUtil.addDynamicParams(tempMap, ( (Activity) mContext).getIntent(), null, null, alias);
		return tempMap;
	}
	
	@android.webkit.JavascriptInterface
	// 关闭当前页面
	public void appClosePage(){
		onWebViewCallClose();
	};
	
	
	/**
	 * isReStart counts as true for "true" in any case or "1". The numeric arguments go through
	 * Float.valueOf and Integer.valueOf, so a non-numeric value throws back to the script call
	 * before any dialog appears.
	 */
	@android.webkit.JavascriptInterface
	// 显示一个广告弹层
	public void appShowAdBox(String url, String boxGroup, String isReStart,String data, String imgHeight, String imgWidth, String imgUrl){
		CommonAD ad;
		 ad = new CommonAD(Boolean.parseBoolean(isReStart)||"1".equals(isReStart),imgHeight, Float.valueOf(data),
				Float.valueOf(imgUrl),Integer.valueOf(boxGroup),url,Float.valueOf(imgWidth));
		AlertADDialog.showAD(ExitApplication.getInstance().getTopActivity(),ad);
	};
	
	/**
	 * Returns the signed JSON straight to the script call; unlike most methods here it answers
	 * synchronously.
	 */
	@JavascriptInterface
	public String getSign(String value){
		return SecurityUtil.addSignToJsonString("{}", value);
	}
	
	/**
	 * Copies the text and calls success, or failure if copying throws.
	 */
	@android.webkit.JavascriptInterface
	public void  copyTxt(final String value, String success, String failure){
		post(new Runnable() {
			@Override
			public void run() {
				try {
					TextUtil.nativeCopyText(getContext(), value);
					loadUrl( "javascript:" + success + "()" );
				} catch ( Exception e ) {
					e.printStackTrace();
					loadUrl( "javascript:" + failure + "()" );
				}		
			}
		});
	}

	/**
	 * Opens the gallery with two fixed tab titles for the hotel; errors are swallowed without a
	 * callback.
	 */
	@android.webkit.JavascriptInterface
	public void  openHotelPicsDisplay(final String hotelID, String success, String failure){
		post(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<String> titlesList = new  ArrayList<String>();
					titlesList.add("官方照片");
					titlesList.add("用户照片");
					Intent intent = new Intent(mContext, SimpleFragmentActivity_.class);
					intent.putExtra("type", "FragmentViewPagerGallery");
					intent.putStringArrayListExtra("titles", titlesList);
					intent.putExtra("hotelID", hotelID);
					mContext.startActivity(intent);
				} catch (Exception e) {
				}
			}
		});
	}
	
	
	/**
	 * Opens the native gallery at the given index; success is called as soon as the screen is
	 * started.
	 */
	@android.webkit.JavascriptInterface
	public void  previewImage(final String value, String success, String failure){
		post(new Runnable() {
			@Override
			public void run() {
				try {
					PreviewImagesEntity data = new Gson().fromJson(value, PreviewImagesEntity.class);
					Utils.go.gotoNativeGalleryPage(getContext(), data.getIndex(), data.getUrls());
					loadUrl( "javascript:" + success + "()" );
				} catch ( Exception e ) {			
					loadUrl( "javascript:" + failure + "()" );
				}
			}
		});
	}
	/**
	 * Asks UnionPay for the device's SE pay info and answers on the UI thread with its name, or an
	 * empty string on error. The one-item array lets the callbacks set the value the runnable
	 * reads; failure runs only if loading the success script throws.
	 */
	@android.webkit.JavascriptInterface
	public void getPayMode(String value, final String success, final String failure) {
		final String[] hadPayMode = {""};
		final Runnable reportPayMode = new Runnable() {
			@Override public void run() {
				try {
					loadUrl( "javascript:" + success + "('" + hadPayMode[0] + "')" );
				} catch ( Exception e ) {
					loadUrl( "javascript:" + failure + "('" + hadPayMode[0] + "')" );
				}
			}
		};
			UPPayAssistEx.getSEPayInfo(getContext(), new UPQuerySEPayInfoCallback() {
				@Override
				public void onResult(String merchantId, String se_name, int type, Bundle
						bundle) {
					hadPayMode[0] = se_name;
					post(reportPayMode);
				}

				@Override public void onError(String errorCode, String errorDescription, String merchantId, String reserve) {
					hadPayMode[0] = "";
					post(reportPayMode);
				}
			});
	}
	/**
	 * Maps a load type code to its label; any other code gives an empty string.
	 */
	private String getModeString(String loadType) {
		String mode = "";
		if ("02".equals(loadType)) {
			mode = "三星支付";
		}
		if ("04".equals(loadType)) {
			mode = "华为支付";
		}
		if ("21".equals(loadType)) {
			mode = "中兴支付";
		}
		if ("25".equals(loadType)) {
			mode = "小米支付";
		}
		if ("27".equals(loadType)) {
			mode = "魅族支付";
		}
		if ("30".equals(loadType)) {
			mode = "乐视支付";
		}
		if ("32".equals(loadType)) {
			mode = "锤子支付";
		}
		if ("33".equals(loadType)) {
			mode = "vivo支付";
		}
		return mode;
	}

	/**
	 * Shows the URL in an overlay fragment; mContext must be a BaseActivity.
	 */
	@android.webkit.JavascriptInterface
	public void  openMaskPage(final String url, String success, String failure){
		post(new Runnable() {
			@Override
			public void run() {
				CommonWebAlertFragment.show((BaseActivity) mContext, url);
			}
		});

	}

	/**
	 * Hides the overlay on a BaseActivity host.
	 */
	@android.webkit.JavascriptInterface
	public void  closeMaskPage(String url, String success, String failure){

		post(new Runnable() {
			@Override
			public void run() {
				CommonWebAlertFragment.hidden((BaseActivity) mContext);
			}
		});
	}

	/**
	 * Rewrites _newpage=1 to 0, decodes the URL, opens it as a new page and hides the overlay.
	 */
	@android.webkit.JavascriptInterface
	public void  openNewPage(final String url, String success, String failure){
		post(new Runnable() {
			@Override
			public void run() {
				String newUrl = url.replaceAll("_newpage=1", "_newpage=0");
				Utils.go.gotoURL(getContext(),null, Uri.decode(newUrl));
				CommonWebAlertFragment.hidden((BaseActivity) mContext);
			}
		});

	}
	/**
	 * Posts the current user as a change event, then calls success.
	 */
	@android.webkit.JavascriptInterface
	// 用户信息更改
	public void userinfoChanged(String value, final String success, final String fail) {
		post(new Runnable() {
			@Override
			public void run() {
				try {
					EventBus.getDefault().post(BusCenter.UserInfoChangeEvent.newInstance(MyUserManager.Companion.getUser()));
					loadUrl(("javascript:" + success + "()"));
				} catch (Exception e) {
					loadUrl(("javascript:" + fail + "()"));
				}
			}
		});
	}
	/**
	 * Parses the payment JSON and passes it to the protected hook below, empty here; success is
	 * reported as soon as the hook returns, failure on a parse or hook exception.
	 */
	@android.webkit.JavascriptInterface
	// 调起支付
	public void  getDorvezoPayData(String value, final String success, final String failure){
		post(new Runnable() {
			@Override
			public void run() {
				try {
					PaymentDataEntity data = new Gson().fromJson(value, PaymentDataEntity.class);
					getDorvezoPayData(data);
					loadUrl( "javascript:" + success + "()" );
				} catch ( Exception e ) {
					loadUrl( "javascript:" + failure + "()" );
				}
				
			}
		});
	}
	protected void getDorvezoPayData(PaymentDataEntity data){};
	/**
	 * Opens the system map at the given latitude and longitude, passed on as strings.
	 */
	@android.webkit.JavascriptInterface
	// 打开位置
	public void  openLocation(String value, final String success, final String failure){
		post(new Runnable() {
			@Override
			public void run() {
				try {
					OpenLocationDataEntity data = new Gson().fromJson(value, OpenLocationDataEntity.class);
					String locationName = data.title;
                    String latitude = data.latitude;
                    String longitude = data.longitude;
                    Utils.gotoSystemMap(mContext, latitude, longitude, locationName);
					loadUrl( "javascript:" + success + "()" );
				} catch ( Exception e ) {
					loadUrl( "javascript:" + failure + "()" );
				}
				
			}
		});
	}
	
	/**
	 * With a non-empty id, opens the trip editor for a result under REQUEST_CODE_GOTO_OUTING_INFO
	 * and passes the success name along; success is also called right away, empty id or not.
	 */
	@android.webkit.JavascriptInterface
	// 编辑一个行程
	public void  editTripByID(final String mID, final String success, final String failure){
		post(new Runnable() {
			@Override
			public void run() {
				try {
					if (!TextUtils.isEmpty(mID)) {
						Intent intent = new Intent(mContext, OutingInfoEditActivity_.class);
						intent.putExtra("contactid", String.valueOf(mID));
						intent.putExtra("success", String.valueOf(success));
						((Activity)getContext()).startActivityForResult(intent, REQUEST_CODE_GOTO_OUTING_INFO);
					}
					loadUrl( "javascript:" + success + "()" );
				} catch ( Exception e ) {
					loadUrl( "javascript:" + failure + "()" );
				}

			}
		});
	}
	
	/**
	 * Clears the application's isWXPay flag and sends a WeChat authorization request with
	 * user-info scope and a fixed state, keeping the callback names in wxSuccess and wxFail. Runs
	 * on the script thread without posting; mContext must be an Activity.
	 */
	@android.webkit.JavascriptInterface
	public void weixinBind(String url, String success, String fail) {

		((DorvezoApp) ((Activity) mContext).getApplication()).isWXPay = false;

		SendAuth.Req req = new SendAuth.Req();
	    req.scope = "snsapi_userinfo";
	    req.state = "wechat_sdk_binding";
	    wxSuccess = success;
	    wxFail = fail;

	    IWXAPI api = WXAPIFactory.createWXAPI(mContext, Utils.WXAPP_ID, true);
	    api.registerApp(Utils.WXAPP_ID); 
	    api.sendReq(req);
	}

	/**
	 * Starts the save; only failure is reported here, and only when starting it throws.
	 */
	@android.webkit.JavascriptInterface
	public void  imageSave(final String imageUrl, String success, final String failure){
		post(new Runnable() {
			@Override
			public void run() {
				try {
					MyShareUtil.saveImageTask( imageUrl );
				} catch ( Exception e ) {
					loadUrl( "javascript:" + failure + "()" );
				}
				
			}
		});
	}
	/**
	 * Calls the stored imageSaveSuccess function with no arguments; saveFail does the same with
	 * imageSaveFail.
	 */
	public void saveSuccess() {
		loadUrl("javascript:" + imageSaveSuccess + "()");
	}
	public void saveFail() {
		loadUrl( "javascript:" + imageSaveFail + "()" );
	}
	/**
	 * Decodes the JSON into a map and hands it to the bridge, which dispatches it to the handlers
	 * registered in registerJSBridge.
	 */
	@android.webkit.JavascriptInterface
	public void h5ToApp( final String json ) {
		Map<String, Object> params = MyJsonUtil.toMap(json);
		bridge.callHandler(params);
	}
	/**
	 * Shows the share button, and the search share button when the title bar is visible,
	 * rebalances the title, and saves the callback name and raw JSON that showShareAlertView reads
	 * later.
	 */
	@android.webkit.JavascriptInterface
	public void  setShareConfig(String value, final String success, final String failure){
		post(new Runnable() {
			@Override
			public void run() {
				try {
					layoutShare.setVisibility(View.VISIBLE);
					getLayoutShare().setVisibility(View.VISIBLE);
					if (layoutTitle.getVisibility() == View.VISIBLE) {
						searchShareBtn.setVisibility(View.VISIBLE);
					}
					checkTitleFit();
					shareSuccess = success;
					shareContent = value;
					loadUrl( "javascript:" + success + "()" );
				} catch ( Exception e ) {
					loadUrl( "javascript:" + failure + "()" );
				}
				
			}
		});
	}
	/**
	 * Same steps as setShareConfig for the more button, storing moreSuccess and moreContent.
	 */
	@android.webkit.JavascriptInterface
	public void  setMoreConfig(String value, final String success, final String failure){
		post(new Runnable() {
			@Override
			public void run() {
				try {
					layoutMore.setVisibility(View.VISIBLE);
					getLayoutMore().setVisibility(View.VISIBLE);
					if (layoutTitle.getVisibility() == View.VISIBLE) {
						searchShareBtn.setVisibility(View.VISIBLE);
					}
					checkTitleFit();
					moreSuccess = success;
					moreContent = value;
					loadUrl( "javascript:" + success + "()" );
				} catch ( Exception e ) {
					loadUrl( "javascript:" + failure + "()" );
				}	
				
			}
		});
	}
	/**
	 * Finishes every tracked activity except HomeActivity and selects the given tab there; missing
	 * or bad JSON selects tab 0.
	 */
	@android.webkit.JavascriptInterface
	public void backMainTab(final String json, String success, String failure) {
		post(new Runnable() {
			@Override
			public void run() {
				int index = 0;
				try {
					JSONObject jsonObj = new JSONObject(json);
					index = jsonObj.getInt("index");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				for (Activity activity : ExitApplication.getInstance().getActivityList()) {
					if (activity instanceof HomeActivity) {
						((HomeActivity) activity).tabView.setSelected(index);
					} else {
						activity.finish();	
					}
				}
			}
		});
	}
	@android.webkit.JavascriptInterface
	public void  openEditUser( HashMap<String, String> value, String success, String failure ) {
		Intent intent = new Intent(mContext, SimpleFragmentActivity_.class);
		intent.putExtra("type", "FragmentEditPersonalInfo");
		mContext.startActivity(intent);
	}
	/**
	 * With both more and share visible the spacer is INVISIBLE, keeping its space, and the title
	 * text shows unless transparent; otherwise the spacer is GONE and takes no space.
	 */
	public void checkTitleFit() {
		if (layoutMore.getVisibility() == View.VISIBLE 
				&& layoutShare.getVisibility() == View.VISIBLE) {
			titleFit.setVisibility(View.INVISIBLE);
			if (!useTransparentTitle) {
				textViewTitle.setVisibility(View.VISIBLE);
			}
		} else {
			titleFit.setVisibility(View.GONE);
		}
	}
	/**
	 * These overloads only show the share buttons; they store no JSON or callback name.
	 */
	@android.webkit.JavascriptInterface
	public void  setShareConfig(HashMap<String, String> value, String success, String failure){
		if (layoutTitle.getVisibility() == View.VISIBLE) {
			searchShareBtn.setVisibility(View.VISIBLE);
		}
		layoutShare.setVisibility(View.VISIBLE);
	}
	
	@android.webkit.JavascriptInterface
	public void  setShareConfig(String url, String title, String content, String photoUrl){
		if(layoutTitle.getVisibility()==View.VISIBLE){
			searchShareBtn.setVisibility(View.VISIBLE);
		}
		layoutShare.setVisibility(View.VISIBLE);
	}


	/**
	 * Forwards the data to the myNotification_deleteUGCById notification; no callback is made.
	 */
	@android.webkit.JavascriptInterface
	public void deleteMomentById(String data,String success,String failure){
		post(new Runnable()
		{
		    @Override
		    public void run()
		    {
				MyNotificationUtil.Companion.getInstance().call("myNotification_deleteUGCById", data);
		    }
		});
	}

	/**
	 * mContext must be a HotelOTAPageActivity, which receives the data and the success name.
	 */
	@android.webkit.JavascriptInterface
	public void showWriteComment(String data,String success,String failure){
		post(new Runnable()
		{
			@Override
			public void run()
			{
				((HotelOTAPageActivity)mContext).showWriteComment(data,success);
			}
		});
	}



	@android.webkit.JavascriptInterface
	public void backPage(String data,String success,String failure){
		post(new Runnable()
		{
			@Override
			public void run()
			{
				((Activity)mContext).finish();
			}
		});
	}

	/**
	 * Calls success first, then gives the listener an Intent with refresh and data from the JSON;
	 * a parse error calls failure and the listener is not called.
	 */
	@android.webkit.JavascriptInterface
	public void pageBack(String value, final String success, final String failure){
		post(new Runnable()
		{
			@Override
			public void run()
			{
				try {
					PageBackParameterPasserEntity data = new Gson().fromJson(value, PageBackParameterPasserEntity.class);
					loadUrl( "javascript:" + success + "()" );
					Intent intent = new Intent();
					intent.putExtra("refresh",data.refresh);
					intent.putExtra("data",data.data);
					listener.OnPageBackListener(intent);
				} catch ( Exception e ) {
					loadUrl( "javascript:" + failure + "()" );
				}
				
			}
		});
	}


	/**
	 * Shows the native input bar with the page's placeholder and length limit; mode 1 also opens
	 * the keyboard. Send passes the text through JSONObject.quote, so quotes and line breaks
	 * arrive as one string literal, then clears and hides the field and keyboard.
	 */
	@android.webkit.JavascriptInterface
	public void showInput(final String value, final String success, final String failure){
		post(new Runnable() {
			@Override
			public void run() {
				try {
					JsEditTextParameterPasserEntity data = new Gson().fromJson(value, JsEditTextParameterPasserEntity.class);
					int mode = data.getMode();
					String placeholder = data.getPlaceholder();
					int maxlength = data.getMaxlength();				
					contentFrameLayout.getLayoutParams();
					popupInputFromWebview.setVisibility(View.VISIBLE);
					popupInputEditText.setVisibility(VISIBLE);
					sendButtonTextView.setVisibility(VISIBLE);
					popupInputEditText.setHint(placeholder);
					popupInputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxlength)}); 
					if (mode == 1) {
						Utils.showSoftInput(popupInputEditText, true);
					}					
					// Send button listener
					sendButtonTextView.setOnClickListener(new OnClickListener(){
						
						@Override
						public void onClick(View v) {
							String str = popupInputEditText.getText().toString();

							loadUrl(("javascript:" +success + "("+ JSONObject.quote(str) + ")"));
							popupInputEditText.setText("");
							MyUtils.HideSoftwareKeyboard( v );
							popupInputEditText.setVisibility(GONE);
							sendButtonTextView.setVisibility(GONE);
						}
					});
				} catch ( Exception e ) {
					loadUrl( "javascript:" + failure + "()" );
				}				
			}
		});
	}
	/**
	 * Only for a HotelActivity host: stores the raw value and, if its share dialog is open,
	 * decodes the base64 payload after the "base64," marker into the dialog image and hides the
	 * loading views. A value with no marker makes substring(-1) throw, which is swallowed.
	 */
	@android.webkit.JavascriptInterface
	public void setProductPosterImg(final String value, String success, String failure) {
		Log.d("xxx", "xxx");
		post(new Runnable() {
			@Override
			public void run() {
				try {
					if (mContext instanceof HotelActivity) {
						HotelActivity context = (HotelActivity) mContext;
						context.shareImageDataStr = value;
						if (context.showImageDialog != null) {
							ImageView shareImageView = (ImageView)context.showImageDialog.findViewById(R.id.share_image_view);
							String imgDataStr = value.substring(value.indexOf("base64,"));
							byte[] bitmapArray;
							bitmapArray = Base64.decode(imgDataStr.replace("base64,", ""));
							Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
							shareImageView.setImageBitmap(bitmap);
							GifImageView loadingGifView = (GifImageView)context.showImageDialog.findViewById(R.id.loadingGif);
							loadingGifView.setVisibility(View.GONE);
							ImageView loadingGifBG = (ImageView)context.showImageDialog.findViewById(R.id.loading_bg);
							loadingGifBG.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {

				}
			}
		});
	}
	/**
	 * The token is placed between single quotes in the success call.
	 */
	@android.webkit.JavascriptInterface
	public void getUserToken(String value, final String success, String failure) {
		post(new Runnable() {
			@Override
			public void run() {
				// Only pages of the app's own servers get the token.
				if (Utils.isAppUrl(getUrl())) {
					loadUrl(("javascript:" + success + "('"+ MyUserManager.Companion.getUserToken() + "')"));
				} else {
					loadUrl(("javascript:" + failure + "()"));
				}
			}
		});
	}

	/**
	 * Answers with statusOffset as a quoted string, for example '83'.
	 */
	@android.webkit.JavascriptInterface
	public void getOffsetTop(String value, final String success, String failure) {
		post(new Runnable() {
			@Override
			public void run() {
				loadUrl(("javascript:" + success + "('"+ statusOffset + "')"));
			}
		});
	}

	/**
	 * Answers 'true' or 'false' for whether notifications are enabled.
	 */
	@android.webkit.JavascriptInterface
	public void getNotificationStatus(String value, final String success, String failure) {
		post(new Runnable() {
			@Override
			public void run() {
				loadUrl(("javascript:" + success + "('"+ Utils.isNotificationEnable(DorvezoApp.getCurrentActivity().getApplicationContext()) + "')"));
			}
		});
	}

	/**
	 * Like shareImage, but posterUrl, posterPointInfo and posterPointLink come from JSON, and a
	 * missing key throws and calls failure. An http URL loads through Glide; anything else is
	 * treated as a data URL whose payload after the marker is decoded here, and sharing then uses
	 * the data variant. Non-empty posterPointInfo shows as HTML and opens posterPointLink when
	 * tapped.
	 */
	@android.webkit.JavascriptInterface
	public void sharePoster(final String value, final String success, final String failure) {
		post(new Runnable() {
			@Override
			public void run() {
				try {
					if (bgSetDialog != null) {	//防止创建两个浮层
						bgSetDialog.dismiss();
						bgSetDialog = null;
					}
					bgSetDialog = new Dialog(getContext(), R.style.CenterDialog);
					LayoutInflater inflater = LayoutInflater.from(getContext());
					View dialogContentView = inflater.inflate(R.layout.share_image_view, null);
					ImageView imageView =  (ImageView)dialogContentView.findViewById(R.id.share_image_view);
					Button closeButton = (Button)dialogContentView.findViewById(R.id.share_close_btn);
					ViewGroup imageLayout = (ViewGroup)dialogContentView.findViewById(R.id.share_image_layout);
					RelativeLayout imageShareBtn = (RelativeLayout)dialogContentView.findViewById(R.id.share_wx_btn);
					RelativeLayout friendShareBtn = (RelativeLayout)dialogContentView.findViewById(R.id.share_pyq_btn);
					RelativeLayout saveBtn = (RelativeLayout)dialogContentView.findViewById(R.id.share_save_btn);
					final TextView tipsTextView = (TextView)dialogContentView.findViewById(R.id.share_tips_text_view);

					JSONObject jsonObject = new JSONObject(value);
					final String posterUrl = jsonObject.getString("posterUrl");
					String posterPointInfo = jsonObject.getString("posterPointInfo");
					if( posterPointInfo != null && posterPointInfo.length() > 0){
						final String posterPointLink = jsonObject.getString("posterPointLink");
						tipsTextView.setVisibility(View.VISIBLE);
						tipsTextView.setText(Html.fromHtml(posterPointInfo));
						tipsTextView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								Utils.go.gotoURL(mContext,"",posterPointLink);
							}
						});
					}else{
						tipsTextView.setVisibility(View.GONE);
					}

					if(posterUrl.startsWith("http")){
						Glide.with(HTML5ArticleWebView.this.getContext()).load(posterUrl).into(imageView);
					}else {
						String imgDataStr = posterUrl.substring(posterUrl.indexOf("base64,"));
						byte[] bitmapArray;
						bitmapArray = Base64.decode(imgDataStr.replace("base64,", ""));
						Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
						imageView.setImageBitmap(bitmap);
					}
					closeButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							bgSetDialog.dismiss();
							bgSetDialog.hide();
							bgSetDialog = null;
						}
					});
					imageShareBtn.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							bgSetDialog.dismiss();
							if (posterUrl.startsWith("http")){
								SharePopupWindow.shareToImage( mContext, posterUrl, 0 );
							}else{
								SharePopupWindow.shareToImageData( mContext, posterUrl, 0 );
							}
						}
					});
					friendShareBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							bgSetDialog.dismiss();
							bgSetDialog = null;
							if (posterUrl.startsWith("http")){
								SharePopupWindow.shareToImage( mContext, posterUrl, 1 );
							}else{
								SharePopupWindow.shareToImageData( mContext, posterUrl, 1 );
							}
						}
					});
					saveBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							MyShareUtil.saveImageTask( posterUrl);
						}
					});
					bgSetDialog.setContentView(dialogContentView);
					Window dialogWindow = bgSetDialog.getWindow();
					dialogWindow.setGravity(Gravity.BOTTOM);
					WindowManager.LayoutParams lp = dialogWindow.getAttributes();
					lp.y = 0;
					lp.width = Utils.screenWidth;
					lp.height = WindowManager.LayoutParams.MATCH_PARENT;
					dialogWindow.setAttributes(lp);
					bgSetDialog.show();
				}catch (Exception e) {
					try {
						loadUrl("javascript:" + failure + "()");
					} catch (Exception ee) {

					}
				}
			}
		});
	}
	/**
	 * Runs only after an onlycity=1 link set the flag, and clears it after one call. Arguments are
	 * joined as given with only the name quoted, so ("12", "West", "31.2", "121.5", "1") gives
	 * javascript:districtClick(12, 'West', 31.2, 121.5, 1 ).
	 */
	public void loadCityBackJavaScript(String districtID, String districtName, String lat, String lng, String type) {
		if ( !needLoadCityBackJavaScript ) {
			return;
		}
		try {
			loadUrl( "javascript:districtClick(".concat( districtID ).concat( ", '" ).concat( districtName ).concat( "', " ).concat( lat ).concat( ", " ).concat( lng ).concat( ", " ).concat( type ).concat( " )" ) );
			needLoadCityBackJavaScript = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public boolean isNeedLoadCityBackJavaScript() {
		return needLoadCityBackJavaScript;
	}
	public void setNeedLoadCityBackJavaScript(boolean needLoadCityBackJavaScript) {
		this.needLoadCityBackJavaScript = needLoadCityBackJavaScript;
	}
	/**
	 * Set by onlycity=1 app links in shouldOverrideUrlLoading or through its setter.
	 */
	boolean needLoadCityBackJavaScript = false;
	 /**
	  * Writes the bitmap as a JPEG at quality 100 into a vgmap folder on external storage, named
	  * by the current time in milliseconds, then inserts it into MediaStore and asks the media
	  * scanner to index it. Each failing step shows its own toast and later steps still run.
	  */
	 public static void saveToSystemGallery(Context context, Bitmap bmp) {
         // 生成路径  
         String dirName = "vgmap";  
         File appDir = new File(Environment.getExternalStorageDirectory(), dirName);  
         if (!appDir.exists()) {  
        	 appDir.mkdir();
         }  
         String fileName = System.currentTimeMillis() + ".jpg";  
         File file = new File(appDir, fileName);  
         
         // 保存图片  
         try {  
             FileOutputStream fos = new FileOutputStream(file);  
             bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);  
             fos.flush();  
             fos.close();  
         } catch (FileNotFoundException e) {  
             e.printStackTrace(); 
             MyUtils.showToast(context, "保存失败");
         } catch (IOException e) {  
             e.printStackTrace();  
             MyUtils.showToast(context, "保存失败");
         }  
         
         // 其次把文件插入到系统图库  
         try {  
             MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);  
             MyUtils.showToast(context, "保存成功");
         } catch (FileNotFoundException e) {  
             e.printStackTrace();  
             MyUtils.showToast(context, "保存失败");
         }  
         
         // 最后通知图库更新  
         context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(file.getAbsolutePath())));  
	 }
	 /**
	  * Writes raw bytes to MyImg/pictureName on mounted external storage, creating folders first;
	  * the scan broadcast names the folder. The stream is closed in finally whether or not the
	  * write succeeded.
	  */
	 public void savaBitmap(String pictureName, byte[] b) {
	        if (Environment.getExternalStorageState().equals(
	                Environment.MEDIA_MOUNTED)) {
	            FileOutputStream fos = null;
	            try {
	            	String filePath ;
	            	filePath = Environment.getExternalStorageDirectory()
	            	        .getCanonicalPath() + "/MyImg";
	            	File file = new File(filePath);
	            	if (!file.exists()) {
	            	    file.mkdirs();
	            	}
	            	fos = new FileOutputStream(filePath + "/" + pictureName);
	            	fos.write(b);
					Toast.makeText(mContext, "图片已保存到" + filePath, Toast.LENGTH_SHORT).show();
					// 插入系统图库
					mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(filePath)));
	            } catch (IOException e) {
	                e.printStackTrace();
	            } finally {
					try {
					    if (fos != null)
					    {
						    fos.close();
					    }
					} catch (IOException e) {
						e.printStackTrace();
					}
	            }
	        } else {
	            Toast.makeText(mContext, "请检查SD卡是否可用", Toast.LENGTH_SHORT)
	                    .show();
	        }
	    }

	/**
	 * Routes navigations to the outer shouldOverrideUrlLoading and drives the loading dialog and
	 * error panel; isError records a main-frame failure between onPageStarted and onPageFinished.
	 */
	private class MyWebViewClient extends WebViewClient
	{
		boolean isError = false;
		/**
		 * Always true, because the outer method loads whatever belongs in this view itself.
		 */
		@Override
		public boolean shouldOverrideUrlLoading( WebView view, String url )
		{
			return HTML5ArticleWebView.this.shouldOverrideUrlLoading( url );
		}

		@Override
		public WebResourceResponse shouldInterceptRequest( WebView view, String url )
		{
			return super.shouldInterceptRequest( view, url );
		}
		@Override
		public WebResourceResponse shouldInterceptRequest( WebView view, WebResourceRequest request )
		{
			return super.shouldInterceptRequest( view, request );
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			D.dTimer(  "HTML5ArticleWebView onPageStarted  START ");
			super.onPageStarted(view, url, favicon);
			// Reset per page so an earlier failure does not keep the error panel up.
			this.isError = false;
			checkOrderPayResult(url);
		}
		@Override
		public void onLoadResource(WebView view, String url)
		{
			super.onLoadResource(view, url);
		}

		/**
		 * The error panel is hidden only after an error-free load; the loading dialog always
		 * closes, then the share-info hook and onPageFinish run.
		 */
		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			D.dTimer( "HTML5ArticleWebView onPageFinished " + url  );
			D.dTimer(  "isError: " + isError );
			if (!isError)
			{
                layoutWebError.setVisibility(View.GONE);
			}
			hideLoading();
			loadShareInfoJavaScript();
			onPageFinish();
		}

		/**
		 * Only errors for the URL now shown count; subresource failures are ignored. A match stops
		 * loading, shows the panel with the error code and description, and removes child views.
		 */
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				D.dTimer(  "HTML5ArticleWebView onReceivedError  ERROR= " + error.getDescription() );
				super.onReceivedError(view, request, error);
				if(request.getUrl().toString().equals(HTML5ArticleWebView.this.getUrl())){
					onPageError(request.getUrl().toString());
					isError = true;
					layoutWebError.setVisibility(View.VISIBLE);
					textViewErrorMessage.setText("(错误码:" + error.getErrorCode() + "  " + error.getDescription().toString() + ")");
					D.toastWhileDebug("onReceivedError" );
					view.stopLoading();
					view.removeAllViews();
				}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// The default newer overload forwards main-frame errors here, so from Marshmallow on
			// this branch stays empty and each error is handled once; older versions use the same
			// URL check, without stopLoading.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			}else{
				D.d("==------------onReceivedError-----------start-------------old");
				D.dTimer(  "HTML5ArticleWebView onReceivedError  ERROR= " + description );
				if(failingUrl!=null&&failingUrl.equals(HTML5ArticleWebView.this.getUrl())){
					onPageError(failingUrl);
					isError = true;
					layoutWebError.setVisibility(View.VISIBLE);
					D.dTimer(  "isError: " + isError );
					textViewErrorMessage.setText("(错误码:" + errorCode + "  " + description + ")");
					D.toastWhileDebug("onReceivedError" );
					view.removeAllViews();
				}

			}

		}

		/**
		 * Every certificate error cancels the load, so no page with an SSL error is shown.
		 */
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			handler.cancel();
		}

	}

}
