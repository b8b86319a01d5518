/*
 * Hosts hybrid H5 pages in a WebView that carries its own native chrome. init inflates a layout
 * holding a title bar, an error panel and a popup input, places this WebView inside it, and
 * exposes the root through getLayout for the host to show. Loads made through loadUrl(String), and
 * navigations seen by MyWebViewClient, pass through the private shouldOverrideUrlLoading. That
 * method screens configured link prefixes, gates some URLs behind login, turns app-scheme, share
 * and phone URLs into native screens, and splits _newpage links into new pages; otherwise it loads
 * the URL itself with the headers from getHeaderInfo. Pages reach native code through the
 * @JavascriptInterface methods, reachable as window.dorvezo, and through the MyJSBridge handler
 * table reached via h5ToApp; answers go back as javascript: URLs naming the page's callbacks. Only
 * the constructors that take a MyDialogListener run init, and subclasses fill in the empty hooks
 * such as onPageError and checkOrderPayResult.
 */
package com.belrador.dorvezo.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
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

import cc.shinichi.library.ImagePreview;
import cc.shinichi.library.bean.ImageInfo;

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
import com.belrador.dorvezo.my.base.views.MyRedView;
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
import java.util.List;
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
 * Each instance is both the view and the object exposed to page scripts. Hosts add the FrameLayout
 * returned by getLayout to their window, not this WebView, because init makes this WebView a child
 * of the inflated content frame.
 */
public class HTML5WebView extends WebView {
    public final static int ACTION_NOTHING = 17;
    public final static int ACTION_CLOSE = 11;
    public final static int ACTION_LOAD_URL=13;
    public final static int ACTION_CLOSE_THEN_LOAD_URL=19;
    /**
     * 用H5刷新
     */
    public static final String APP_ON_RESUME_LOAD_JS = "javascript:appOnResume()";
    /**
     * 将经纬度和城市给到H5
     */
    public static final String APP_ON_LOCATION_FINISH = "javascript:appOnLocationFinish({userlat},{userlng},'{usercity}')";
    /**
     * Request codes passed to startActivityForResult from this view. The host activity's
     * onActivityResult must pass the two file-chooser codes on to onReceivedFileValue, or the
     * page's pending upload callback is never answered.
     */
    public static final int REQUEST_CODE_LOAD_JS = 5;
    public static final int REQUEST_CODE_GOTO_PAY = 7;
    public static final int REQUEST_CODE_GOTO_SHARE = 3;
    public static final int REQUEST_CODE_FILE_CHOOSER_ANDROID_5 = 23;
    public static final int REQUEST_CODE_GOTO_SEAERCH = 21;
    public static final int REQUEST_CODE_FILE_CHOOSER_ANDROID_OLD = 29;
    public static final int REQUEST_CODE_GOTO_OUTING_INFO = 300;//游玩人信息编辑界面
    static final String LOGTAG = "HTML5WebView";

    /**
     * Shared by every instance for the H5 cache read and write tasks. With an unbounded
     * LinkedBlockingQueue, a ThreadPoolExecutor only adds threads beyond the core size when the
     * queue is full, so at most 3 cache tasks run at once and the rest wait in order.
     */
    private static Executor threadPoolExecutor = new ThreadPoolExecutor(3, 200, 10L, TimeUnit.SECONDS,
            new LinkedBlockingQueue());

    /**
     * Shared static params used once per instance, in init, to make the inflated screen fill
     * mLayout.
     */
    static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Sent to the page as a string by getOffsetTop, e.g. '83'. The field is public, so a host may
     * change it before the page asks.
     */
    public int statusOffset = 83;
    public Context content;
    /**
     * Checked together with isShowLoading() in showLoading; setting it false hides the progress
     * dialog but still sets isLoading.
     */
    public boolean shouldShowLoad=true;
    /**
     * This field and wxFail are written by weixinBind with the page's callback names, for the code
     * that handles the auth response to read.
     */
    public String wxSuccess="";//微信绑定的成功回调方法名
    public String wxFail="";//微信绑定的失败回调方法名
	public String currentLoadUrl = "";
	public boolean isLoaded = false;
	private boolean isLoginSuccessNotRefresh = true;//是否登录成功后调用自定义H5的成功回调
	/**
	 * The two upload callbacks are held between launching a chooser and onReceivedFileValue, which
	 * answers one and then clears it to null.
	 */
	public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    public View layoutTitle;
    public ImageView closeBtn;
    public ColorImageView searchShareBtn;
    public View layoutTitleLeftLayout;
    private int num = 0;
    /**
     * Starts true. backIntercept sets it to false, and after that the title-bar back button hands
     * the click to the page's clickBackInterceptCallback instead of the listener.
     */
    private boolean canGoBack = true;

	String imageSaveSuccess = "",imageSaveFail="";
	/**
	 * Receives OnPageBackListener from the title and search back buttons, with a null intent, and
	 * from pageBack, with an intent carrying the refresh and data extras.
	 */
	MyDialogListener listener;
	/**
	 * One bottom dialog shared by shareImage and sharePoster. Each dismisses any dialog still held
	 * here before building its own, so at most one of these share dialogs is kept.
	 */
	Dialog bgSetDialog;

    private FrameLayout contentFrameLayout;
    /**
     * Root of the inflated custom_screen layout; all chrome views below are looked up inside it,
     * so they stay null until init runs.
     */
    private ViewGroup webViewGroup;
    /**
     * The outer frame handed out by getLayout; it holds webViewGroup, which in turn holds this
     * WebView in contentFrameLayout.
     */
    private FrameLayout mLayout;
    private View viewRetry;
    private TextView textViewErrorMessage;
    private View layoutWebError;
    private EditText popupInputEditText;
    private TextView sendButtonTextView;
    private View popupInputFromWebview;
    private TextView textViewTitle;
    private TextView textViewTitleMenu;
    View layoutTitleRightLayout;
    private ColorImageView imageViewBack;
    private ColorImageView imageViewMore;
    private ColorImageView imageViewRightCustomIcon;
    private ColorImageView imageViewShare;
    private View layoutRightCustomIcon;
    private View layoutShare;
    private View layoutMore;
    private MyRedView redView;
    private Context mContext;
    private MyWebChromeClient mWebChromeClient;
    private View titleFit;
    View layoutSearchTitleView;
    private ImageView searchTitleBackImgView;
    private TextView searchTitleTextView;

    /**
     * When true, and the search title type is active, updateTitle also copies each page title into
     * searchTitleTextView.
     */
    private boolean shouldRefreshTitle = false;
    /**
     * When true, every non-javascript URL that reaches the in-place branches of
     * shouldOverrideUrlLoading opens through Utils.go.gotoURL instead of loading here; that needs
     * an Activity context.
     */
    private boolean alwaysOpenInNewPage = false;
    /**
     * Implemented by a host that owns a pull-to-refresh control; the page switches it through
     * switchDropRefresh.
     */
    public interface SwitchDropInterface{
        public void switchDropRefresh(Boolean isLoad);
    }
    private boolean shouldClearHistoryLater = false;
    /**
     * Raised by showLoading and cleared by hideLoading. loadOnLocationFinishJavaScript keeps
     * postponing its script while it is true.
     */
    boolean isLoading=false;
    private SwitchDropInterface switchDropInterface;

    /**
     * Set by useTransparentTitle; when true, onScrollChanged fades the title bar between
     * transparent and white as the page scrolls.
     */
    boolean useTransparentTitle=false;
    /**
     * Chooses the icon and title text colours used over a transparent bar: type 0 uses
     * ACTION_COLOR_DEFAULT, any other type uses ACTION_COLOR_2C.
     */
    int actionColorType=0;//0:白色 1：黑色
    int ACTION_COLOR_2C=Color.parseColor("#FF2C2C2C");
    int ACTION_COLOR_DEFAULT = Color.parseColor("#FFFFFFFF");
    int actionColor=ACTION_COLOR_DEFAULT;
    
    /**
     * Notified with the horizontal and vertical offsets on every onScrollChanged, before the
     * title-bar colour logic runs.
     */
    private onScrollChangeCallback callback;
	/**
	 * shareSuccess is the page callback named by setShareConfig, shareToWX or shareToWXTimeLine;
	 * shareContent is the JSON string that setShareConfig stored and showShareAlertView parses.
	 */
	String shareSuccess, shareContent;
	/**
	 * Stored by setMoreConfig with the callback name and the raw config string.
	 */
	String moreSuccess, moreContent;
    private boolean shouldRefreshView=false;
    private boolean isSearchViewTitleType = false;
    private SwipeRefreshLayout swipeRefreshLayout;

    public onScrollChangeCallback getCallback() {
		return callback;
	}

	public void setCallback(onScrollChangeCallback callback) {
		this.callback = callback;
	}

	/**
	 * Set by preventParentTouchEvent for one gesture; onTouchEvent clears it when the gesture
	 * ends.
	 */
	private Boolean mPreventParentTouch = false;

	/**
	 * Runs neither init nor anything else. The attribute set is not passed on, and every view
	 * field and getLayout stay null.
	 */
	public HTML5WebView(Context context, AttributeSet attrs) {
		super(context);
	}

    /**
     * Only records the refresh layout; init is not run, so the chrome views stay null.
     */
    public HTML5WebView(Context context, SwipeRefreshLayout swipeRefreshLayout) {
        super(context);
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

	/**
	 * This constructor and the next three run init; only the last one can show the close menu, the
	 * others pass false.
	 */
	public HTML5WebView(Context context, MyDialogListener listener,String title) {
        super(context);
        init(context, listener, title, false);
	}

    public HTML5WebView(Context context,MyDialogListener listener,String title, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, listener, title, false);

    }

    public HTML5WebView(Context context, MyDialogListener listener, String title, AttributeSet attrs) {
        super(context, attrs);
        init(context, listener, title, false);
    }

	public HTML5WebView(Context context,MyDialogListener listener,String title, boolean showCloseBtn) {
		super(context);
        init(context, listener, title, showCloseBtn);

	}

    /**
     * Hosts poll this flag to learn whether the page should be reloaded, typically through
     * refreshView, which clears it again.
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

    public void refreshView() {
        try {

            //把地址中的新页面改成不新页面，这样刷新后才不会继续在新界面打开
            loadUrl(getUrl().replaceAll("_newpage=1", "_newpage=0"), getHeaderInfo());
            // Reached only if the reload did not throw; when getUrl() is still null before any
            // load, the NullPointerException is caught and the refresh flag stays set.
            disableRefreshView();

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * 重置WebView
     */
    public void reloadWebView() {
        // Same rewrite and load as refreshView, but without the try block and without clearing the
        // refresh flag, so a null getUrl() propagates to the caller.
        loadUrl(getUrl().replaceAll("_newpage=1", "_newpage=0"), getHeaderInfo());
    }

    /**
     * Builds the chrome, wires its buttons, configures WebSettings, and registers the script
     * interface, EventBus subscription and bridge. Several click handlers cast mContext to
     * Activity, so the context must be an Activity.
     */
    private void init(Context context, MyDialogListener listener, String title, boolean showCloseBtn) {

        //输出调试信息
        WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        // Stores the listener and context first, because the click handlers created below read
        // them later.
        this.listener=listener;
        mContext = context;
        mLayout = new FrameLayout(context);
        // Inflated with a null parent; it is attached to mLayout further down with
        // COVER_SCREEN_PARAMS.
        webViewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.custom_screen,null);
        contentFrameLayout = (FrameLayout) webViewGroup.findViewById(R.id.main_content);
        layoutTitle = webViewGroup.findViewById(R.id.layoutTitle);
        closeBtn = (ImageView) webViewGroup.findViewById(R.id.closeBtn);
        textViewTitleMenu = (TextView) webViewGroup.findViewById(R.id.textViewTitleMenu);
        layoutWebError = webViewGroup.findViewById(R.id.layoutWebError);
        viewRetry = webViewGroup.findViewById(R.id.viewRetry);
        textViewErrorMessage = (TextView) webViewGroup.findViewById(R.id.textViewErrorMessage);
        // The error panel starts hidden; MyWebViewClient's error callbacks and updateTitle show
        // it, and onPageFinished hides it again when no error was flagged.
        layoutWebError.setVisibility(GONE);
        viewRetry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads first and then clears history, so the failed entry is not left behind
                // for the back button.
                reload();
                clearHistory();
            }
        });
        // Finishes the host with a top-to-bottom exit animation; the cast fails for a non-Activity
        // context.
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mContext).finish();
                ((Activity) mContext).overridePendingTransition(R.anim.activity_none_animation, R.anim.top_to_bottom_animation);
            }
        });

        // The popup input row, its field and its send button stay hidden until a page calls
        // showInput.
        popupInputFromWebview = webViewGroup.findViewById(R.id.popupInputFromWebview);
        popupInputFromWebview.setVisibility(GONE);
        popupInputEditText = (EditText) webViewGroup.findViewById(R.id.editTextInputMessage);
        popupInputEditText.setVisibility(GONE);
        sendButtonTextView = (TextView) webViewGroup.findViewById(R.id.textViewSendButton);
        sendButtonTextView.setVisibility(GONE);
        titleFit = webViewGroup.findViewById(R.id.titleFit);
        layoutShare = webViewGroup.findViewById(R.id.layout_share);
        layoutMore = webViewGroup.findViewById(R.id.layout_more);
        redView = (MyRedView) webViewGroup.findViewById(R.id.more_red_icon);
        imageViewBack = (ColorImageView) webViewGroup.findViewById(R.id.mImageViewBack);
        imageViewShare = (ColorImageView) webViewGroup.findViewById(R.id.mImageViewShare);
        imageViewMore = (ColorImageView) webViewGroup.findViewById(R.id.mImageViewMore);
        imageViewRightCustomIcon = (ColorImageView) webViewGroup.findViewById(R.id.imageViewRightCustomIcon);
        layoutRightCustomIcon = webViewGroup.findViewById(R.id.layoutRightCustomIcon);

        mLayout.addView(webViewGroup, COVER_SCREEN_PARAMS);
        textViewTitle = (TextView) webViewGroup.findViewById(R.id.hotel_book_tv);
        // The title text starts invisible and is revealed after 1000 ms unless a transparent title
        // was switched on in the meantime; INVISIBLE keeps its space in the layout during that
        // delay.
        textViewTitle.setVisibility(View.INVISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!useTransparentTitle)
                    textViewTitle.setVisibility(View.VISIBLE);
            }
        },1000);
        // Kept in a field and installed as the chrome client, so titles, progress, geolocation
        // prompts and file choosers from pages all go through it.
        mWebChromeClient = new MyWebChromeClient();
        setWebChromeClient(mWebChromeClient);
        // Raises the title bar above the content frame, so a transparent title still draws over
        // the page.
        webViewGroup.findViewById(R.id.layoutTitle).bringToFront();
        textViewTitle.setText(title);
        layoutTitleLeftLayout = webViewGroup.findViewById(R.id.hotel_book_back);
        layoutTitleRightLayout = webViewGroup.findViewById(R.id.layoutTitleRight);
        layoutTitleLeftLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While canGoBack is true the listener handles the back, with a null intent; after
                // backIntercept the page decides through its own callback.
                if (canGoBack) listener.OnPageBackListener(null);
                else evaluateJavascript("javascript:clickBackInterceptCallback()",null);//返回被H5拦截时交给H5处理
            }
        });

        // Only the showCloseBtn constructor reaches here with true; the text menu then calls
        // onWebViewCallClose, which does nothing unless a subclass overrides it.
        if (showCloseBtn) {
            textViewTitleMenu.setVisibility(VISIBLE);
            textViewTitleMenu.setText("关闭");
            textViewTitleMenu.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onWebViewCallClose();
                }
            });
        }


        searchTitleBackImgView = (ImageView) webViewGroup.findViewById(R.id.searchTitleBackImgView);
        searchTitleTextView = (TextView) webViewGroup.findViewById(R.id.searchTitleTextView);
        layoutSearchTitleView = webViewGroup.findViewById(R.id.layoutSearchTitleView);
        searchShareBtn = (ColorImageView) webViewGroup.findViewById(R.id.search_share_btn);

        // Shares using the title passed at construction for both title and content, and the
        // current URL decoded by SharePopupWindow.getDecodeUrl, so a later page title does not
        // change it.
        searchShareBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentShareInfo info = new CommentShareInfo();
                info.setTitle(title);
                info.setContent(title);
                info.setShareLink(SharePopupWindow.getDecodeUrl(getUrl()));
                info.setPhotoUrl("http://static.example/app/img/logo-x167.png");

                new MyShareView(mContext).show(info, null);

            }
        });

        searchTitleBackImgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.OnPageBackListener(null);
            }
        });

        // An empty click listener makes the search bar clickable, so taps on it are consumed
        // rather than reaching the views underneath.
        layoutSearchTitleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //忽略点击事件
            }
        });



        // Appends " hotelapp/<versionName>/<versionCode>" to the engine's default user agent, so
        // servers can recognise the app.
        WebSettings settings = getSettings();
        String userAgent=settings.getUserAgentString();
        settings.setUserAgentString(userAgent+" hotelapp/"+ MyAppUtils.getAppVersionName()+"/"+MyAppUtils.getAppVersionCode());

        // Zoom controls, wide viewport and overview mode make pages built for desktop widths fit
        // the screen.
        settings.setBuiltInZoomControls(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Form data and passwords are stored by the engine between loads.
        settings.setSavePassword(true);
        settings.setSaveFormData(true);
        settings.setJavaScriptEnabled(true);
        // Geolocation requests from pages are answered through
        // MyWebChromeClient.onGeolocationPermissionsShowPrompt.
        settings.setGeolocationEnabled(true);


        // enable navigator.geolocation
        settings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");

        // 启动localStorage
        settings.setDomStorageEnabled(true);

        // Lets pages start media without a user tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // MIXED_CONTENT_COMPATIBILITY_MODE and the setter exist only from Lollipop, hence the
            // version check.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Exposes every @JavascriptInterface method of this object to pages as window.dorvezo. The
        // engine calls those methods on a background thread, which is why most of them post their
        // UI work with post().
        addJavascriptInterface(this, "dorvezo");

        // Makes this WebView a child of the inflated content frame, so the visible hierarchy is
        // mLayout, then webViewGroup, then contentFrameLayout, then this view.
        contentFrameLayout.addView(this);

        // Pairs with the unregister in destroy and lets onEvent receive share-success events; a
        // failure here is only printed and does not stop init.
        try {
            EventBus.getDefault().register(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Must run before any page calls h5ToApp, since h5ToApp reads the bridge field assigned
        // there.
        registerJSBridge();

        // Requests focus, so key events such as back and volume reach onKeyDown.
        requestFocus();

    }

    public void registerJSBridge() {

        // A fresh MyWebViewClient is handed to the bridge factory; it routes navigations to this
        // class's shouldOverrideUrlLoading like the one installed by addWebViewClient.
        MyWebViewClient webViewClient = new MyWebViewClient();
        // Each handler below takes the decoded request data and a function that returns an answer
        // to the page; handlers return Unit to satisfy the Kotlin function type.
        bridge = MyJSBridge.Companion.bridgeForWebView(this, webViewClient);

        // The page's data object is passed through as a map to the customer-service entry point.
        bridge.registerHandler("openUdesk", (data, function) -> {
            MyApplication.gotoUDesk((Map<String, Object>) data);
            return Unit.INSTANCE;
        });

        // The data is read as a URI string and viewed with ACTION_VIEW from the current activity,
        // so another app, such as a browser, can handle it.
        bridge.registerHandler("openUrlInbrowser", (data, function) -> {
            Uri uri = Uri.parse(data.toString());
            if (uri != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                DorvezoApp.getCurrentActivity().startActivity(intent);
            }
            return Unit.INSTANCE;
        });

        // Here the data is a package name; the launch intent comes from PackageManager and is
        // started from the current activity.
        bridge.registerHandler("openApp", (data, function) -> {

            if (data != null) {
                //获取目标应用安装包的Intent
                Intent intent = DorvezoApp.getInstance().getPackageManager().getLaunchIntentForPackage(data.toString());
                DorvezoApp.getCurrentActivity().startActivity(intent);
            }
            return Unit.INSTANCE;
        });

        // Answers with a latitude and longitude map. When checkEnable2 reports -1 the reply is
        // 0.0, 0.0 without starting location; otherwise the first fix from startLocation is sent.
        bridge.registerHandler("getLocation", (data, function) -> {

            MyLocationUtil.Companion.getInstance().checkEnable2(integer -> {

                if (integer == -1) {
                    Map<String, Object> resultMap = new HashMap<>();
                    resultMap.put("latitude", 0.0);
                    resultMap.put("longitude", 0.0);
                    function.invoke(resultMap);
                } else {
                    MyLocationUtil.Companion.getInstance().startLocation(getContext(), (Function1<Location, Unit>) location -> {
                        Map<String, Object> resultMap = new HashMap<>();
                        resultMap.put("latitude", location.getLatitude());
                        resultMap.put("longitude", location.getLongitude());
                        function.invoke(resultMap);
                        return Unit.INSTANCE;
                    });
                }
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });

        bridge.registerHandler("openPostUGC", (data, function) -> {

            Map<String, Object> map= (Map<String, Object>) data;
            // The id goes through Double, so both "12" and "12.0", as a JSON number may arrive,
            // become 12; a fractional id such as "12.7" is truncated to 12.
            int topicId= Double.valueOf(map.get("id").toString()).intValue();
            String topicName=map.get("name").toString();

            MyUGCUtil.Companion.getInstance().setCurrentTopicId(topicId);
            MyUGCUtil.Companion.getInstance().setCurrentTopicName(topicName);

            // The success block clears itself after its first result, so one posted item answers
            // one page request and a later post does not call a stale page function.
            MyUGCUtil.Companion.getInstance().setSuccessBlock((Function1<Object, Unit>) dic -> {
                function.invoke(dic);
                MyUGCUtil.Companion.getInstance().setSuccessBlock(null);
                return Unit.INSTANCE;
            });

            // The topic id and name must be set on MyUGCUtil before the post screen opens, since
            // they are stored there and not passed as arguments.
            MyUGCUtil.Companion.gotoUGCPostVC();
            return Unit.INSTANCE;
        });

        // Uses the same self-clearing success block as openPostUGC, then opens the post screen
        // with type 2 and the product id and name.
        bridge.registerHandler("writeComment", (data, function) -> {

            Map<String, Object> map= (Map<String, Object>) data;

            String productId=map.get("id").toString();
            String productName=map.get("name").toString();

            MyUGCUtil.Companion.getInstance().setSuccessBlock((Function1<Object, Unit>) dic -> {
                function.invoke(dic);
                MyUGCUtil.Companion.getInstance().setSuccessBlock(null);
                return Unit.INSTANCE;
            });
            MyNavigationUtil.Companion.gotoPostUGC(2,productId,productName);
            return Unit.INSTANCE;
        });

        // Opens the post activity with type 1 and the hotel and order ids; the result comes back
        // to the page through the self-clearing success block.
        bridge.registerHandler("writeHotelComment", (data, function) -> {

            Map<String, Object> map= (Map<String, Object>) data;

            String hotelId= map.get("hotelID").toString();;
            String hotelName= map.get("hotelName").toString();;
            String orderId= map.get("orderID").toString();;


            MyUGCUtil.Companion.getInstance().setSuccessBlock((Function1<Object, Unit>) dic -> {
                function.invoke(dic);
                MyUGCUtil.Companion.getInstance().setSuccessBlock(null);
                return Unit.INSTANCE;
            });

            Intent intent = new Intent(DorvezoApp.getCurrentActivity().getBaseContext(),
                    ZMUGCPostActivity_.class);
            intent.putExtra("type", 1);
            intent.putExtra("orderID", orderId);
            intent.putExtra("hotelName", hotelName);
            intent.putExtra("hotelID", hotelId);

            DorvezoApp.getCurrentActivity().startActivity(intent);


            return Unit.INSTANCE;
        });


        // Hands the selection to the update block registered by the product picker and then closes
        // the host, which must be an Activity.
        bridge.registerHandler("selectProduct", (data, function) -> {
            MyUGCUtil.Companion.getInstance().getUpdateProductView().invoke(data);
            ((Activity)getContext()).finish();
            return Unit.INSTANCE;
        });

        // The mini-program path defaults to an empty string when the page sends no data.
        bridge.registerHandler("openMiniApp", (data, function) -> {
            String mapPara="";
            if (data!=null)
            {
                Map<String, Object> map= (Map<String, Object>) data;
                mapPara=map.get("path").toString();
            }

            MyNavigationUtil.Companion.intoMiniApp(mapPara);
            return Unit.INSTANCE;
        });


        // This variant reads the data as a URI and starts an ACTION_VIEW intent from the host
        // activity, which must be an Activity.
        bridge.registerHandler("openApp", (data, function) -> {
            if (data != null) {
                Uri uri = Uri.parse(data.toString());
                Intent intent=new Intent(Intent.ACTION_VIEW, uri);
                ((Activity)mContext).startActivity(intent);
            }
            return Unit.INSTANCE;
        });

        // Both title and content must be present in the map; a missing key fails on toString.
        bridge.registerHandler("showUserFeedBackAlertView", (data, function) -> {

            Map<String, Object> map= (Map<String, Object>) data;
            String title=map.get("title").toString();
            String content=map.get("content").toString();

            MyFeedBackAlertView.Companion.show(DorvezoApp.getCurrentActivity(),title,content);
            return Unit.INSTANCE;
        });

        // The page receives "1" whenever the login flow reports back, whatever Boolean it carries.
        bridge.registerHandler("openLogin", (data, function) -> {
            MyNavigationUtil.Companion.gotoLogin(DorvezoApp.getCurrentActivity(),aBoolean -> {
                function.invoke("1");
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });

        // Replies with the Boolean result of MyNetUtil.isWifi().
        bridge.registerHandler("isWifi", (data, function) -> {
            function.invoke(MyNetUtil.isWifi());
            return Unit.INSTANCE;
        });

        // Logs the user out through the Kotlin extension logout2.
        bridge.registerHandler("relogin", (data, function) -> {
            MyAppUtil_UserKt.logout2(MyAppUtil.Companion);
            return Unit.INSTANCE;
        });

        // Writes a cache entry on the shared pool. The task receives type, key, value and expiry
        // as strings in that order, e.g. {"key":"k","content":"v","expires":60} becomes
        // {"1","k","v","60"}, and the page is told true when the task's result is an empty string.
        bridge.registerHandler("setWebCache", (data, function) -> {

            Map<String, Object> map = (Map<String, Object>) data;
            String key = map.get("key").toString();
            String value = map.get("content").toString();
            String type = "1";
            int expire = 0;
            // The cache type defaults to "1" when the page sends none.
            if (map.containsKey("type"))
                type = map.get("type").toString();
            // The expiry is cast straight to Integer, so it must arrive as an integer value in the
            // map.
            expire = (Integer) map.get("expires");

            new H5DataCache.MyWriteTask(result -> {
                function.invoke("".equals(result));
            }).executeOnExecutor(HTML5WebView.threadPoolExecutor, new String[]{type, key, value, expire + ""});

            return Unit.INSTANCE;
        });

        // Reads an entry on the shared pool with the same default type "1" and passes the task's
        // result string back to the page unchanged.
        bridge.registerHandler("getWebCache", (data, function) -> {

            Map<String, Object> map = (Map<String, Object>) data;
            String key = map.get("key").toString();
            String type = "1";
            if (map.containsKey("type"))
                type = map.get("type").toString();

            new H5DataCache.MyReadTask(result -> {
                function.invoke(result);
            }).executeOnExecutor(HTML5WebView.threadPoolExecutor, new String[]{type, key});

            return Unit.INSTANCE;
        });

        bridge.registerHandler("relogin", (data, function) -> {
            MyAppUtil_UserKt.logout2(MyAppUtil.Companion);
            return Unit.INSTANCE;
        });

        //打开视频播放列表
        bridge.registerHandler("openVideoList", (data, function) -> {

            // The whole request map is handed to the video utility to open its player list.
            ZMUGCVideoUtil.gotoPlayerList((Map<String, Object>) data);

            return Unit.INSTANCE;
        });

    }


    /**
     * Lets the WebView handle the event first, so scrolling still works, and then optionally keeps
     * parents from stealing the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);

        if (mPreventParentTouch) {
            switch (ev.getAction()){
                // During a protected gesture, every move asks the parents, such as a pager or
                // pull-to-refresh layout, not to intercept and reports the event as handled.
                case MotionEvent.ACTION_MOVE:
                    this.requestDisallowInterceptTouchEvent(true);
                    return true;
                // The end of the gesture clears the flag and restores interception, so only the
                // gesture in progress when preventParentTouchEvent was called is protected.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mPreventParentTouch = false;
                    this.requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }

        return handled;
    }

    /**
     * Call at the start of a gesture; the effect lasts until the next UP or CANCEL event reaches
     * onTouchEvent.
     */
    public void preventParentTouchEvent() {
        mPreventParentTouch = true;
    }

    @Override
    public void onResume() {
        // resumeTimers acts on every WebView in the process, not only this one; it runs before the
        // view's own onResume.
        resumeTimers();
        super.onResume();
    }

    @Override
    public void destroy() {
        // Removes the script interface before destroying the view; the EventBus unregistration
        // follows and any failure there is only printed.
        removeJavascriptInterface("dorvezo");
        super.destroy();

        try {
          EventBus.getDefault().unregister(this);
        } catch (Exception e) {
          e.printStackTrace();
        }
    }

	public void setTitleVisiable(boolean visiable) {
		// Hiding uses GONE, so the bar gives up its space.
		layoutTitle.setVisibility(visiable ? View.VISIBLE : View.GONE);
	}

    public void setActionColorType(int type) {
        // Type 1 stores Color.WHITE and any other value stores ACTION_COLOR_DEFAULT in
        // actionColor; the title-bar colour code reads actionColorType itself.
        actionColorType=type;
        actionColor= actionColorType==1 ? Color.WHITE : ACTION_COLOR_DEFAULT;
    }

    public void setTitleViewType(boolean isSearchViewType) {
        // Must run after init. It sizes the title bar as the status-bar height in dp plus 60 dp
        // for the search type or 44 dp otherwise, e.g. a 72 px status bar at density 3 gives 24 +
        // 44 = 68 dp, about 204 px.
        isSearchViewTitleType = isSearchViewType;

        StatusBarUtils.layoutStatusView(getContext(), true, webViewGroup.findViewById(R.id.statusView));

        int height = DensityUtil.px2dip(getContext(), StatusBarUtils.getStatusBarHeight(getContext())) + (isSearchViewType ? 60 : 44);
        getLayoutSearchView().setVisibility(isSearchViewType ? View.VISIBLE : View.GONE);

        RelativeLayout.LayoutParams titleLP = (RelativeLayout.LayoutParams) layoutTitle.getLayoutParams();
        titleLP.height = DensityUtil.dip2px(getContext(), height);

        RelativeLayout.LayoutParams titleSubLP = (RelativeLayout.LayoutParams) textViewTitle.getLayoutParams();
        RelativeLayout.LayoutParams titleSubTRLP = (RelativeLayout.LayoutParams) layoutTitleRightLayout.getLayoutParams();
        // The title text gets left and right margins equal to the right button area's width, which
        // keeps it centred between the side buttons.
        titleSubLP.setMargins(titleSubTRLP.width, 0, titleSubTRLP.width, 0);
        textViewTitle.setLayoutParams(titleSubLP);
    }

    public void hiddenSomeView() {
        // INVISIBLE keeps the status-bar spacer's height, while the back and share icons are
        // removed with GONE.
        webViewGroup.findViewById(R.id.statusView).setVisibility(View.INVISIBLE);
        imageViewBack.setVisibility(View.GONE);
        imageViewShare.setVisibility(View.GONE);
    }

    public void useTransparentTitle(boolean useTransparentTitle) {

        // Before KitKat the bar gets a fixed 50 dp height and zeroed side margins.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) layoutTitle.getLayoutParams();
            params1.height = DensityUtil.dip2px(getContext(), 50.0F);
            params1.setMargins(params1.rightMargin, 0, 0, params1.rightMargin);
            layoutTitle.setLayoutParams(params1);

            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) layoutTitleLeftLayout.getLayoutParams();
            params2.setMargins(0, 0, 0, 0);
            layoutTitleLeftLayout.setLayoutParams(params2);

            RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) layoutTitleRightLayout.getLayoutParams();
            params3.setMargins(0, 0, 0, 0);
            layoutTitleRightLayout.setLayoutParams(params3);
        }


        // Stored before the branch, so both onScrollChanged and the delayed title reveal from init
        // see the new mode.
        this.useTransparentTitle=useTransparentTitle;
        if (useTransparentTitle) {
            textViewTitle.setVisibility(GONE);
            layoutTitle.setBackgroundColor(Color.TRANSPARENT);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentFrameLayout.getLayoutParams();
            // Pins the content to the top and, from Jelly Bean MR1 where removeRule exists, drops
            // the rule placing it below the title, so the page runs under the transparent bar.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1)
                layoutParams.removeRule(RelativeLayout.BELOW);
            contentFrameLayout.setLayoutParams(layoutParams);

            // Resets every title colour for the unscrolled state: ACTION_COLOR_DEFAULT for type 0
            // and ACTION_COLOR_2C otherwise; onScrollChanged takes over from the first scroll.
            textViewTitleMenu.setTextColor(actionColorType == 0 ? ACTION_COLOR_DEFAULT:ACTION_COLOR_2C);
            if (imageViewRightCustomIcon.isShown()) {
                imageViewRightCustomIcon.setImageColor(actionColorType == 0 ? ACTION_COLOR_DEFAULT : ACTION_COLOR_2C);
            }
            imageViewBack.setImageColor(actionColorType == 0 ? ACTION_COLOR_DEFAULT : ACTION_COLOR_2C);
            imageViewShare.setImageColor(actionColorType == 0 ? ACTION_COLOR_DEFAULT : ACTION_COLOR_2C);
            imageViewMore.setImageColor(actionColorType == 0 ? ACTION_COLOR_DEFAULT : ACTION_COLOR_2C);
            textViewTitle.setTextColor(actionColorType == 0 ? ACTION_COLOR_DEFAULT : ACTION_COLOR_2C);
        }
    }

    /**
     * Loads directly without passing through shouldOverrideUrlLoading. The caller's header map is
     * changed in place: Authorization is removed from it when Utils.isAppUrl rejects the URL.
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
     * The private shouldOverrideUrlLoading does the loading itself, through super.loadUrl with
     * headers, and returns true on each of its paths, so URLs passed here reach the engine from
     * inside that method.
     */
    @Override
    public void loadUrl(String url) {
        D.dTimer("HTML5WebView load " + url);

        // URL拦截
        if (!shouldOverrideUrlLoading(url) && !url.contains("SpdBank") ) {
            super.loadUrl(url);
        }
    }


    /**
     * Each call installs a new client whose isError flag starts false, separate from the client
     * handed to the bridge.
     */
    public void addWebViewClient() {
        setWebViewClient(new MyWebViewClient());
    }

    /**
     * With a null client the engine falls back to its default handling, so app schemes and header
     * injection no longer apply to navigations.
     */
    public void removeWebViewClient() {
        setWebViewClient(null);
    }

    /**
     * Null when the view was built by a constructor that skips init.
     */
    public FrameLayout getLayout() {
        return mLayout;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The AudioManager is fetched through the context cast to Activity before the key is
        // checked, so this needs an Activity context for every key.
        AudioManager mAudioManager = (AudioManager) ((Activity) mContext).getSystemService(Context.AUDIO_SERVICE);

        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Back steps through this view's history only while the overridden canGoBack allows
            // it; otherwise the key goes to super and on to the host.
            if (canGoBack()) {
                goBack();
                return true;
            }

        }else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Both volume keys are consumed and drive the music stream with the system volume UI,
            // so page audio follows them.
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean canGoBack() {
        // History counts as empty while shouldClearHistoryLater is set, so the back key then
        // leaves the page instead of stepping back.
        return super.canGoBack() && !shouldClearHistoryLater;
    }


    /**
     * 通知H5页面已恢复
     */
    public void loadOnResumeJavaScript() {
        // Runs the page's appOnResume through loadUrl; any exception is swallowed.
        try {
            this.loadUrl(APP_ON_RESUME_LOAD_JS);
        } catch (Exception e) {

        }
    }

    /**
     * Once set, the location script is never sent again by this view.
     */
    boolean hasLoadOnLocationFinishJavaScript = false;

    public synchronized void loadOnLocationFinishJavaScript() {
        // Synchronized and guarded by the flag, so of several pending calls only the first to find
        // the page idle sends the script.
        if (hasLoadOnLocationFinishJavaScript)
            return;

        // While a load is showing, the call retries every second on the main thread. A load
        // lasting 2.5 s gets attempts at about 0, 1, 2 and 3 s, and the script is sent at the 3 s
        // attempt.
        if (isLoading) {
            D.d("loadOnLocationFinishJavaScript DELAY");
            //延迟1秒回调
            Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    loadOnLocationFinishJavaScript();
                }
            });
        } else {
            try {
                D.d("loadOnLocationFinishJavaScript DONE!");
                // The template's {userlat}, {userlng} and {usercity} placeholders are not filled
                // in here; the string goes through loadUrl and from there into Utils.detailUrl
                // before the engine sees it.
                HTML5WebView.this.loadUrl(APP_ON_LOCATION_FINISH);
                hasLoadOnLocationFinishJavaScript = true;
            } catch (Exception e) {
            }
        }

    }

    private void updateTitle(String title) {

        // A title containing "无法" while the error panel is hidden is treated as a failed load and
        // shows the panel with "加载失败".
        if (title.contains("无法") && (layoutWebError.getVisibility() == View.GONE)) {

            layoutWebError.setVisibility(VISIBLE);
            textViewErrorMessage.setText("加载失败");
            D.toastWhileDebug("onReceivedError");
        }
        if (!TextUtils.isEmpty(title) && (title.contains("www") || title.contains(".com") || title.contains("Web"))) {
            title = "";
        }
        ((Activity) mContext).setTitle(title);
        textViewTitle.setText(title);

        // The search-bar title follows the page title only when both shouldRefreshTitle and the
        // search title type are on.
        if (shouldRefreshTitle && isSearchViewTitleType) {
            searchTitleTextView.setText(title);
        }
    }

    /**
     * HandleFileChooser
     */
    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        // Remembers the engine's callback, then opens a chooser limited to openable images with
        // request code 23; onReceivedFileValue must answer it.
        mUploadMessageForAndroid5 = uploadMsg;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");

        ((Activity) getContext()).startActivityForResult(chooserIntent, REQUEST_CODE_FILE_CHOOSER_ANDROID_5);
    }

    /**
     * Supplies video placeholders, title and progress updates, geolocation prompts and file
     * choosers for pages shown in this view.
     */
    private class MyWebChromeClient extends WebChromeClient {
        private Bitmap mDefaultVideoPoster;
        private View mVideoProgressView;

        @Override
        public Bitmap getDefaultVideoPoster() {
            // The poster bitmap is decoded on first request and reused afterwards.
            if (mDefaultVideoPoster == null) {
                mDefaultVideoPoster = BitmapFactory.decodeResource(
                        HTML5WebView.this.getResources(), R.drawable.default_video_poster);
            }
            return mDefaultVideoPoster;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooserImpl(uploadMsg);
        }
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooserImpl(uploadMsg);
        }
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooserImpl(uploadMsg);
        }
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
            openFileChooserImplForAndroid5(uploadMsg);
            // Returning true tells the engine that the callback will be answered later, through
            // onReceivedFileValue; the chooser parameters are ignored.
            return true;
        }
        @Override
        public View getVideoLoadingProgressView() {
            // The progress view is inflated on first request and reused afterwards.
            if (mVideoProgressView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                mVideoProgressView = inflater.inflate(R.layout.video_loading_progress, null);
            }
            return mVideoProgressView;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Every received title goes through updateTitle, which may also show the error panel.
            updateTitle(title);
        }

        /**
         * Window progress runs from 0 to 10000, so the page's 0 to 100 is multiplied by 100, e.g.
         * 45 becomes 4500; the context must be an Activity.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            ((Activity) mContext).getWindow().setFeatureInt(
                    Window.FEATURE_PROGRESS, newProgress * 100);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // The dialog cannot be cancelled, so one of its two buttons always answers. Passing
            // false as retain means the choice is not remembered and the next request asks again.
            new AlertDialog.Builder(mContext)
                    .setMessage(origin + " 请求获取您的位置")
                    .setCancelable(false)
                    .setPositiveButton("允许", (dialog, which) -> callback.invoke(origin, true, false))
                    .setNegativeButton("拒绝", (dialog, which) -> callback.invoke(origin, false, false))
                    .show();
        }


    }

    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        // Pre-Lollipop path: keeps the single-Uri callback and starts an image chooser with
        // request code 29.
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        ((Activity) getContext()).startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_CODE_FILE_CHOOSER_ANDROID_OLD);
    }

    /**
     * Called by the host from onActivityResult; codes other than 23 and 29 are ignored, and the
     * result code is not checked, only whether the intent carries data.
     */
    public void onReceivedFileValue(int requestCode,Intent intent) {
        if(requestCode == REQUEST_CODE_FILE_CHOOSER_ANDROID_5) {
            if (null == mUploadMessageForAndroid5)
                return;
            Uri result = intent == null
                    ? null
                    : intent.getData();
            // On cancel or empty data the Lollipop callback still gets an empty array, since an
            // unanswered callback would keep the engine from opening another chooser.
            if (result != null) {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
            } else {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
            }
            mUploadMessageForAndroid5 = null;
        }else if (requestCode == REQUEST_CODE_FILE_CHOOSER_ANDROID_OLD) {
            if (null == mUploadMessage)
                return;
            Uri result = intent == null
                    ? null
                    : intent.getData();
            // The older callback receives null on cancel and is cleared right after.
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }


    /**
     * 页面加载完成后向H5注入安全信息
     */
    protected void onPageFinish() {
        // Runs after every finished page, following hideLoading and loadShareInfoJavaScript in
        // MyWebViewClient.onPageFinished.
        SecurityUtil.injectInfoToWebView(this);
    }


    /**
     * 结束当前页, 子类实现
     */
    protected void onWebViewCallClose() {
    }


    /**
     * Read by updateTitle together with the search title type.
     */
    public void setShouldRefreshTitle(boolean shouldRefreshTitle) {
        this.shouldRefreshTitle = shouldRefreshTitle;
    }

    protected boolean isShowLoading() {
        // Subclasses return false to keep showLoading from opening the progress dialog while still
        // tracking isLoading.
        return true;
    }


    /**
     * Decides where a URL goes and returns true on every path, so the engine never loads it by
     * itself; loads that stay in this view happen through super.loadUrl at the end.
     */
    private boolean shouldOverrideUrlLoading(String url) {

        //Skip Java
        if (!url.startsWith("java")) {
            // javascript: URLs begin with "java" and are kept out of this log; other URLs are
            // written as an HTML anchor.
            String urlStr="H5地址:<a href='"+url+"'>"+url+"</a>";
            MyLogUtil.Companion.writeLog(urlStr);
        }
        // The URL may be mapped to a packaged local file and back to a remote address when the
        // file is missing; realUrl is what the rest of the method acts on.
        String localUrl = LocalHtml5Util.mUrlToLocal(url);
        String realUrl = LocalHtml5Util.localFileToMUrlIfNotExists(localUrl);

        if (realUrl.equals(url)) {
            D.d(LOGTAG, "shouldOverrideUrlLoading =: " + realUrl);
        } else {
            D.d(LOGTAG, "shouldOverrideUrlLoading x: " + url);
            D.d(LOGTAG, "shouldOverrideUrlLoading y: " + localUrl);
            D.d(LOGTAG, "shouldOverrideUrlLOrderPayListeneroading z: " + realUrl);
        }

        // An empty result is swallowed: nothing loads and true is returned.
        if (TextUtils.isEmpty(realUrl)) {
            return true;
        }
        Boolean noNeedLogin = false;
        try {
            //电话号码不需要登陆
            noNeedLogin = (realUrl.startsWith("tel:")) || ((!realUrl.startsWith("javascript") && (!"1".equals(Uri.parse(realUrl).getQueryParameter("realuserid")))));
        } catch (Exception e) {
        }

        //劫持检查
        AppConfigEntity config = Utils.common.getAppConfigEntity();
        // The shielded links are a comma-separated list of prefixes from the app config; the first
        // prefix that realUrl starts with stops the current load.
        if (config != null && config.getShieldedLinks() != null) {
            String[] links = config.getShieldedLinks().split(",");
            Boolean stop = false;
            if (links != null && links.length > 0) {
                for (int i = 0; i < links.length; i++) {
                    if (realUrl.startsWith(links[i])) {
                        stopLoading();
                        stop = true;
                        break;
                    }
                }
            }
            // A match is reported to Umeng analytics with the host class and the URL, and true is
            // returned so nothing loads.
            if (stop) {
                try {
                    throw new DNSHijackException("dns劫持");
                } catch (DNSHijackException e) {
                    MobclickAgent.reportError(mContext, "url跳转拦截当前页面:" + mContext.getClass().getName() + ",url:" + realUrl);
                    return true;
                }
            }
        }

        // Logged out, the user must sign in when the URL is not javascript or carries {userid}, is
        // not exempt by noNeedLogin, and is not the gotopage URL. For example
        // "javascript:f({userid})" sends the user to login, then refreshView reloads the page.
        if ((!MyUserManager.Companion.isLogin()) && (!realUrl.startsWith("javascript") || realUrl.contains("{userid}")) && (!noNeedLogin) && (!realUrl.startsWith("whotelapp://www.belrador.com/gotopage"))) {   //还未登录
            //登录并刷新界面
            loadJsAfterLogin(realUrl);
        } else {
            // App-scheme URLs: the branches below either return early or fall through to the
            // MainActivity launch further down. The logged-out loadJS case, the home URL case and
            // the onlycity case all fall through.
            if (realUrl.startsWith("whotelapp")) {

                //地址栏判断调JS
                if (realUrl.contains("/loadJS")) {
                    // The script to run is carried in the url query parameter; when logged in, or
                    // when the context is not an Activity, it is resolved with detailUrl and fed
                    // back through loadUrl.
                    String urlcontains = Uri.parse(realUrl).getQueryParameter("url");

                    //先登录 再刷新界面
                    if (MyUserManager.Companion.isLogin() || (!(this.mContext instanceof Activity))) {
                        String urlres = Utils.detailUrl(this.mContext, urlcontains, realUrl);
                        this.loadUrl(urlres);
                        return true;
                    }

                    //登录并刷新界面
                    loadJsAfterLogin(urlcontains);

                } else if (realUrl.toLowerCase(Locale.getDefault()).startsWith("whotelapp://orderpay")) {
                    // Payment URLs, matched case-insensitively, open HtmlControlCenterActivity
                    // with ACTION_PAY, for a result with code 7 when the context is an Activity.
                    Intent intent = new Intent(mContext, HtmlControlCenterActivity.class);
                    intent.setData(Uri.parse(realUrl));
                    intent.putExtra("action", "ACTION_PAY");
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_GOTO_PAY);
                    } else {
                        mContext.startActivity(intent);
                    }

                    hideLoading();
                    return true;
                } else if ("whotelapp://www.belrador.com/".equalsIgnoreCase(realUrl) || ("whotelapp://www.belrador.com".equalsIgnoreCase(realUrl) && ExitApplication.getInstance().isHomeActivityOpen())) {
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).finish();
                        MyUtils.animExit((Activity) mContext);
                    }
                } else if (realUrl.toLowerCase().startsWith("whotelapp://www.belrador.com/channel/index")){
                    // Opens the channel screen with the index and title query values as extras;
                    // either may be null when the URL lacks it.
                    Intent intent = new Intent(mContext, HolidayPartnersActivity.class);

                    String index= Uri.parse(realUrl).getQueryParameter("index");
                    String title=Uri.parse(realUrl).getQueryParameter("title");

                    intent.putExtra("index", index);
                    intent.putExtra("title", title);
                    mContext.startActivity(intent);
                    MyUtils.animEnter(mContext);
                    return true;
                } else if ("1".equals(Uri.parse(realUrl).getQueryParameter("onlycity"))){
                    needLoadCityBackJavaScript = true;
                }

                // The app-scheme URL is handed to MainActivity with isInApp and doAtOnce, to act
                // on it immediately.
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.setData(Uri.parse(realUrl));
                intent.putExtra("isInApp", true);
                intent.putExtra("doAtOnce", true);
                mContext.startActivity(intent);

                return true;
            } else if (realUrl.startsWith("whfriend")) {
                // Share links: type 0, in shareType or type, shows the share window at once from
                // the query values; anything else goes to HtmlControlCenterActivity with
                // ACTION_SHARE and request code 3.
                Uri uri = Uri.parse(realUrl);

                if ("0".equals(uri.getQueryParameter("shareType"))||("0".equals(uri.getQueryParameter("type")))) {
                    String title=uri.getQueryParameter("title");
                    String content=uri.getQueryParameter("content");
                    String photoUrl=uri.getQueryParameter("photoUrl");
                    String shareLink=uri.getQueryParameter("shareLink");
                    String nextUrl=uri.getQueryParameter("nextUrl");

                    CommentShareInfo shareData = new CommentShareInfo();

                    // An empty or missing content falls back to the title; nextUrl becomes the
                    // return URL after sharing.
                    if (content!=null&&content.length()>0)
                        shareData.setContent(content);
                    else
                        shareData.setContent(title);

                    shareData.setTitle(title);
                    shareData.setShareLink(shareLink);
                    shareData.setPhotoUrl(photoUrl);
                    shareData.setReturnUrl(nextUrl);
                    Utils.go.showShareWindow(((Activity)mContext),shareData);

                } else {
                    Intent intent = new Intent(mContext, HtmlControlCenterActivity.class);
                    intent.putExtra("action", "ACTION_SHARE");
                    intent.setData(Uri.parse(realUrl));
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_GOTO_SHARE);
                    } else {
                        mContext.startActivity(intent);
                    }
                }
                hideLoading();
                return true;
            } else if (realUrl.startsWith("tel:")) {

                Uri mUri = Uri.parse(realUrl);

                // Drops the "tel:" prefix, URL-decodes, then keeps only digits, e.g.
                // "tel:400%20123-4567" becomes "4001234567" for the prompt, while the call itself
                // uses the original URI.
                String mPhone = realUrl.substring(4, realUrl.length());
                try {
                    mPhone = URLDecoder.decode(mPhone, "utf-8");
                    mPhone = Pattern.compile("[^0-9]").matcher(mPhone).replaceAll("");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String message = "是否拨打电话：" + TextUtil.formatNumber(mPhone) + " ?";

                // The call prompt needs an Activity and the CALL_PHONE permission; without the
                // permission a toast points to settings, and a non-Activity context shows nothing.
                if (mContext instanceof Activity) {
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        Utils.go.showCall((Activity) mContext, message, mUri);
                    } else {
                        MyUtils.showToast(getContext(),"请进入设置打开拨打电话的权限");
                    }
                }

                return true;
            }

            //跳转新窗体
            else if (!realUrl.startsWith("javascript") && (alwaysOpenInNewPage) && (mContext instanceof Activity)) {
                // With alwaysOpenInNewPage set, any non-javascript URL opens in a new page from an
                // Activity context and nothing loads here.
                hideLoading();
                Utils.go.gotoURL(mContext, null, realUrl);
                return true;
            } else if (Uri.parse(realUrl).isHierarchical() && "1".equals(Uri.parse(realUrl).getQueryParameter("_newpage")) && !Utils.isEmpty(getUrl())) {
                Uri uri = Uri.parse(realUrl);
                Set<String> args = uri.getQueryParameterNames();
                Uri.Builder ub = uri.buildUpon().clearQuery();


                // getQueryParameterNames lists each name once and getQueryParameter returns its
                // first value, so "a=1&a=2" is rebuilt as "a=1".
                for (String key : args)
                    if (!"_newpage".equals(key)) {
                        ub.appendQueryParameter(key, uri.getQueryParameter(key));
                    }
                // Payment pages receive the original realUrl, with its _newpage still present,
                // while the generic case gets the rebuilt URL decoded, since appendQueryParameter
                // re-encodes the values.
                if (realUrl.contains("Order/Pay")) {
                    Utils.go.gotoPayActivity(getContext(), null, realUrl);
                } else if (realUrl.contains("MagiCall/MagiCallClient")) {
                    MyApplication.gotoUDesk(null);
                } else {
                    Utils.go.gotoURL(getContext(), null, Uri.decode(ub.build().toString()));
                }

                return true;  //返回true使其不在当前页加载
            } else if (Uri.parse(realUrl).isHierarchical() && "2".equals(Uri.parse(realUrl).getQueryParameter("_newpage")) && !Utils.isEmpty(getUrl())) {
                Uri uri = Uri.parse(realUrl);
                Set<String> args = uri.getQueryParameterNames();
                Uri.Builder ub = uri.buildUpon().clearQuery();

                for (String key : args)
                    if (!"_newpage".equals(key)) {
                        ub.appendQueryParameter(key, uri.getQueryParameter(key));
                    }
                Utils.go.gotoNoneNavBarURL(getContext(), null, Uri.decode(ub.build().toString()));
                ((Activity) mContext).overridePendingTransition(R.anim.bottom_to_top_animation, R.anim.activity_none_animation);

                return true;  //返回true使其不在当前页加载
            } else if (!realUrl.startsWith("javascript"))
                showLoading();

            // A fresh header map is built for every load, so removing Authorization for non-app
            // URLs here does not affect later loads.
            Map<String, String> head = getHeaderInfo();
            if (!Utils.isAppUrl(realUrl)) {
                head.remove("Authorization");
            }
            //添加userid处理


            if (realUrl.contains("userid=0&") &&
                    MyUserManager.Companion.isLogin()) {
                // With the user logged in, a placeholder id followed by '&' is replaced, e.g.
                // "?userid=0&x=1" becomes "?userid=123&x=1"; a trailing "userid=0" without '&' is
                // left as is.
                realUrl = realUrl.replace("userid=0&", "userid=" + MyUserManager.Companion.getUserID() + "&");
            }

            // The header-taking loadUrl overload exists from API 8, the FROYO level; older systems
            // get the URL without headers.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                D.d("loadUrl: url=" + Utils.detailUrl(mContext, realUrl) + "\n head:" + head);
                // The URL is passed through Utils.detailUrl with realUrl as its extra argument
                // just before loading; the debug line logs the two-argument form.
                super.loadUrl(Utils.detailUrl(mContext, realUrl, realUrl), head);
            } else {
                D.d("loadUrl: url=" + Utils.detailUrl(mContext, realUrl) + "  No head");
                super.loadUrl(Utils.detailUrl(mContext, realUrl, realUrl));
            }

        }
        // Also reached after the logged-out branch, so URLs waiting for login are never loaded by
        // the engine at this point.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // The external listener is told first, before any title-bar changes.
        if (callback != null)
        	callback.onScroll(l, t);

        if (useTransparentTitle) {
            // At the top of the page the bar is transparent and the title hidden; icons take
            // ACTION_COLOR_DEFAULT for type 0 and ACTION_COLOR_2C otherwise, with share and more
            // icons only recoloured when their layouts are visible.
            if (t <= 0) {
                textViewTitle.setVisibility(GONE);
                layoutTitle.setBackgroundColor(Color.TRANSPARENT);

                imageViewBack.setImageColor(actionColorType == 0 ? ACTION_COLOR_DEFAULT : ACTION_COLOR_2C);
                textViewTitle.setTextColor(actionColorType == 0 ? ACTION_COLOR_DEFAULT : ACTION_COLOR_2C);
                textViewTitleMenu.setTextColor(actionColorType == 0 ? ACTION_COLOR_DEFAULT : ACTION_COLOR_2C);

                if (imageViewRightCustomIcon.isShown()) {
                    imageViewRightCustomIcon.setImageColor(actionColorType == 0 ? ACTION_COLOR_DEFAULT : ACTION_COLOR_2C);
                }

                if (layoutShare.getVisibility() == View.VISIBLE) {
                    imageViewShare.setImageColor(actionColorType == 0 ? ACTION_COLOR_DEFAULT : ACTION_COLOR_2C);
                }
                if (layoutMore.getVisibility() == View.VISIBLE) {
                    imageViewMore.setImageColor(actionColorType == 0 ? ACTION_COLOR_DEFAULT : ACTION_COLOR_2C);
                }
            } else {
                // The bar turns white once twice the offset passes 255, i.e. from 128 px: at t =
                // 127 it stays transparent (254), at t = 128 it turns white (256).
                boolean control = (t * 2) > 255;
                textViewTitle.setVisibility(control ? VISIBLE : GONE);
                if (control) {
                    layoutTitle.setBackgroundColor(Color.WHITE);
                } else {
                    layoutTitle.setBackgroundColor(Color.TRANSPARENT);
                    textViewTitle.setVisibility(GONE);
                    layoutTitle.setBackgroundColor(Color.TRANSPARENT);
                }
                // Only type 0 switches colours while scrolled: dark ACTION_COLOR_2C on the white
                // bar and ACTION_COLOR_DEFAULT on the transparent one. Other types keep the
                // colours set at the top.
                if (actionColorType == 0) {
                    textViewTitle.setTextColor(control ? ACTION_COLOR_2C : ACTION_COLOR_DEFAULT);
                    if (textViewTitleMenu.getVisibility()==VISIBLE) {
                        textViewTitleMenu.setTextColor(control ? ACTION_COLOR_2C : ACTION_COLOR_DEFAULT);
                    }
                    if (imageViewRightCustomIcon.isShown()) {
                        imageViewRightCustomIcon.setImageColor(control ? ACTION_COLOR_2C : ACTION_COLOR_DEFAULT);
                    }
                    imageViewBack.setImageColor(control ? ACTION_COLOR_2C : ACTION_COLOR_DEFAULT);
                    if (layoutShare.getVisibility() == View.VISIBLE) {
                        imageViewShare.setImageColor(control ? ACTION_COLOR_2C : ACTION_COLOR_DEFAULT);
                    }
                    if (layoutMore.getVisibility() == View.VISIBLE) {
                        imageViewMore.setImageColor(control ? ACTION_COLOR_2C : ACTION_COLOR_DEFAULT);
                    }
                }
            }
        }

    }
    /**
     * Returns a new map on each call, holding app, device, user, token and location headers. The
     * city is the selected city's name, or an empty string when none is set, passed through
     * formatCityWithoutAround; deviceID and machineNo carry the same value.
     */
    public Map<String, String> getHeaderInfo() {
        Map<String, String> headers = new HashMap<>();
        headers.put("apptype", "android");
        headers.put("appver", Utils.getVersion(mContext));

        headers.put("appVersionCode",String.valueOf(Utils.getVersionCode(mContext)));
        headers.put("osVersion", Build.VERSION.RELEASE);
        headers.put("deviceID", MyAppUtils.getDeviceId());
        headers.put("appChannel", Utils.getAppChannel(mContext));
        headers.put("userid", "" + MyUserManager.Companion.getUserID());
        headers.put("Authorization", MyUserManager.Companion.getUserToken());
        headers.put("machineNo", MyAppUtils.getDeviceId());
        headers.put("userlat", String.valueOf(Utils.gpsLatitude));
        headers.put("userlng", String.valueOf(Utils.gpsLongtitude));

        headers.put("usercity", String.valueOf(CityEntity.formatCityWithoutAround(Utils.selectedCity != null && Utils.selectedCity.getName() != null ? Utils.selectedCity.getName() : "")));

        return headers;
    }

    private void loadJsAfterLogin(String jsCallback) {
        // Opens the login flow; when it reports back, refreshView reloads the current page with
        // _newpage reset to 0.
        MyNavigationUtil.Companion.gotoLogin(mContext, aBoolean -> {
            refreshView();
            return Unit.INSTANCE;
        });

    }

    public void showLoading(){
        // isLoading is raised even when the dialog is suppressed, so location script delivery
        // still waits for the load to end.
        isLoading = true;
        if (isShowLoading() && shouldShowLoad) {
            UIHelper.showDialog(getContext(), "", 0);
        }
    }

    public void hideLoading(){
        // Clears the flag and closes the dialog regardless of who opened it; called when a page
        // finishes and by branches that hand the URL to another screen.
        isLoading = false;
        UIHelper.CloseDialog(getContext());
    }

    /**
     * Hook run after each finished page, before onPageFinish; empty here.
     */
    public void loadShareInfoJavaScript() {
    }

    public void onCreate() {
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

    /**
     * A concrete class with an empty method, so users override onScroll only if they need it.
     */
    public static class onScrollChangeCallback {
        public void onScroll(int l, int t) {
        }
    }

	public boolean isAlwaysOpenInNewPage() {
		return alwaysOpenInNewPage;
	}

	/**
	 * Checked inside shouldOverrideUrlLoading before the _newpage rules.
	 */
	public void setAlwaysOpenInNewPage(boolean alwaysOpenInNewPage) {
		this.alwaysOpenInNewPage = alwaysOpenInNewPage;
	}

    /**
     * EventBus delivers the WeChat share-success event here, by its onEvent naming, because init
     * registered this view; it runs the page callback stored in shareSuccess.
     */
    public void onEvent(BusCenter.OnWeXinShareSuccess wXEvent) {
        evaluateJavascript("javascript:" + shareSuccess + "()",null);
    }

    private void handleUserinfoChangeRefresh() {
    }

    /**
     * Hook called by MyWebViewClient when the main page URL fails, before the error panel appears.
     */
    protected void onPageError(String failingUrl) {

    }
    /**
     * Hook given every URL at page start, letting a subclass spot a payment result page.
     */
    protected void checkOrderPayResult(String url){
    }
    /**
     * Hook receiving the parsed payment data from the script method of the same name, which
     * reports success to the page after it returns.
     */
    protected void getDorvezoPayData(PaymentDataEntity data) {
    }

    private void onCustomAction(String actionUrl) {
        // Menu actions of the loadJS form run their url parameter in this view after detailUrl;
        // any other action goes to Utils.go.gotoAction.
        if (actionUrl.startsWith("whotelapp") && actionUrl.contains("/loadJS")) {
            //地址栏判断调JS
                String urlcontains = Uri.parse(actionUrl).getQueryParameter("url");
                String urlres = Utils.detailUrl(mContext, urlcontains, actionUrl);
                loadUrl(urlres);
        } else {
            Utils.go.gotoAction(getContext(), actionUrl);
        }
    }

    /**
     * 获取H5分享数据
     *
     * @param h5ReceiveDatasTitle
     * @param h5ReceiveDatasContent
     * @param h5ReceiveDatasPhotoUrl
     * @param shareLink
     */
    @JavascriptInterface
    public void appShareData(final String h5ReceiveDatasTitle, final String h5ReceiveDatasContent,
                             final String h5ReceiveDatasPhotoUrl, final String shareLink) {
        // Posted because getUrl must run on the UI thread. The link is URL-decoded twice, e.g.
        // "a%253Db" becomes "a%3Db" and then "a=b"; on a decoding error the link in the event is
        // null.
        post(new Runnable() {
            @Override
            public void run() {
                String data;
                try {
                    data = URLDecoder.decode(URLDecoder.decode(shareLink, "utf-8"),"utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    data = null;
                }
                BusCenter.Html5ReceiveShareDataEvent event = BusCenter.Html5ReceiveShareDataEvent
                        .newInstance(getUrl(), h5ReceiveDatasTitle, h5ReceiveDatasContent, h5ReceiveDatasPhotoUrl, data);
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Builds share info from the JSON stored by setShareConfig or, when none is stored, from the
     * page title and URL, then shows the share view and reports the chosen channel to the
     * shareSuccess callback.
     */
    @JavascriptInterface
    public void showShareAlertView() {
        post(new Runnable() {
            @Override
            public void run() {

                CommentShareInfo shareInfo = new CommentShareInfo();

                 if (shareContent != null && shareContent.length() > 0) {
                     try {
                         JSONObject jsonObject = new JSONObject(shareContent);
                         // Title, content, photoUrl and shareLink are read with getString, so a
                         // missing key throws and the catch leaves the later fields unset; the
                         // opt* fields default to empty values.
                         shareInfo.setTitle(jsonObject.getString("title"));

                         String content = jsonObject.getString("content");
                         if (content != null && content.length() > 0)
                             shareInfo.setContent(jsonObject.getString("content"));
                         else
                             shareInfo.setContent(jsonObject.getString("title"));

                         shareInfo.setPhotoUrl(jsonObject.getString("photoUrl"));
                         shareInfo.setShareLink(jsonObject.getString("shareLink"));
                         shareInfo.setShareMenu(jsonObject.optString("shareMenu"));

                         shareInfo.setUseMiniApp(jsonObject.optBoolean("useMiniApp"));
                         shareInfo.setMiniAppId(jsonObject.optString("miniAppId"));
                         shareInfo.setMiniAppShareLink(jsonObject.optString("miniAppShareLink"));
                         shareInfo.setPosterUrl(jsonObject.optString("posterUrl"));
                         shareInfo.setPosterIconTip(jsonObject.optString("posterIconTip"));
                         shareInfo.setPosterPointInfo(jsonObject.optString("posterPointInfo"));
                         shareInfo.setPosterPointLink(jsonObject.optString("posterPointLink"));
                    } catch (Exception e) {

                    }

                } else {
                    shareInfo.setTitle(getTitle());
                    shareInfo.setContent(getTitle());
                    shareInfo.setShareLink(SharePopupWindow.getDecodeUrl(getUrl()));
                    shareInfo.setPhotoUrl("http://static.example/app/img/logo-x167.png");
                }

                 new MyShareView(mContext).show(shareInfo, new Function1<String, Unit>() {
                     @Override
                     public Unit invoke(String s) {
                         evaluateJavascript("javascript:" + shareSuccess + "('"+s+"')",null);
                         return Unit.INSTANCE;
                     }
                 });
            }
        });

    }


    /**
     * 控制下拉刷新
     *
     * @param h5ReceiveDatasLink 为"true"时传入true，否则传入false
     */
    @JavascriptInterface
    public void switchDropRefresh(final String h5ReceiveDatasLink, final String h5ReceiveDatasTitle, final String h5ReceiveDatasContent) {
        // Only the exact string "true" turns pull-to-refresh on; anything else, including null,
        // turns it off. The two other parameters are ignored.
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (switchDropInterface != null) {
                        switchDropInterface.switchDropRefresh(h5ReceiveDatasLink != null && h5ReceiveDatasLink.equals("true"));
                    }
                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * h5分享内容
     *
     * @param link
     * @param h5ReceiveDatasTitle
     * @param str
     */
    @JavascriptInterface
    public void shareToWX(final String link, final String h5ReceiveDatasTitle, final String str) {
        // Stores the callback for onEvent, then shares the link as an image with mode 0;
        // shareToWXTimeLine below differs only in mode 1.
        shareSuccess = h5ReceiveDatasTitle;
        SharePopupWindow.shareToImage(mContext, link, 0);
    }

    @JavascriptInterface
    public void shareToWXTimeLine(final String link, final String h5ReceiveDatasTitle, final String str) {
        shareSuccess = h5ReceiveDatasTitle;
        SharePopupWindow.shareToImage(mContext, link, 1);
    }

    /**
     * 分享图片
     *
     * @param link
     * @param h5ReceiveDatasTitle
     * @param h5ReceiveDatasContent
     */
    @JavascriptInterface
    public void shareImage(final String link, final String h5ReceiveDatasTitle, final String h5ReceiveDatasContent) {
        // Shows the image from link in a full-width bottom dialog with close, two share buttons
        // and save; if building it fails, the function named by the third parameter is called.
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (bgSetDialog != null) {
                        bgSetDialog.dismiss();
                        bgSetDialog = null;
                    }
                    bgSetDialog = new Dialog(getContext(), R.style.CenterDialog);
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    View bgLayoutView = inflater.inflate(R.layout.share_image_view, null);
                    ImageView shareImageView = (ImageView) bgLayoutView.findViewById(R.id.share_image_view);

                    Button closeShowImageBtn = (Button) bgLayoutView.findViewById(R.id.share_close_btn);
                    ViewGroup parentLayout = (ViewGroup) bgLayoutView.findViewById(R.id.share_image_layout);
                    RelativeLayout wxBtn = (RelativeLayout) bgLayoutView.findViewById(R.id.share_wx_btn);
                    RelativeLayout pyqBtn = (RelativeLayout) bgLayoutView.findViewById(R.id.share_pyq_btn);
                    RelativeLayout saveBtn = (RelativeLayout) bgLayoutView.findViewById(R.id.share_save_btn);

                    Glide.with(getContext()).load(link).into(shareImageView);
                    closeShowImageBtn.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            bgSetDialog.dismiss();
                            bgSetDialog = null;
                        }
                    });
                    wxBtn.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Both share buttons close the dialog before sharing, while the save
                            // button leaves it open.
                            bgSetDialog.dismiss();
                            bgSetDialog = null;
                            SharePopupWindow.shareToImage(mContext, link, 0);
                        }
                    });

                    pyqBtn.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            bgSetDialog.dismiss();
                            bgSetDialog = null;
                            SharePopupWindow.shareToImage(mContext, link, 1);
                        }
                    });

                    saveBtn.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            MyShareUtil.saveImageTask(link);
                        }
                    });

                    bgSetDialog.setContentView(bgLayoutView);
                    Window dialogWindow = bgSetDialog.getWindow();
                    dialogWindow.setGravity(Gravity.BOTTOM);

                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    lp.y = 0;
                    lp.width = Utils.screenWidth;
                    // A height of -1 is MATCH_PARENT; the width is the stored screen width in
                    // pixels.
                    lp.height = -1;
                    dialogWindow.setAttributes(lp);
                    bgSetDialog.show();
                } catch (Exception e) {
                    loadUrl("javascript:" + h5ReceiveDatasContent + "()");
                }
            }
        });

    }

    /**
     * 修改右上角标题
     */
    @JavascriptInterface
    public void appTitleMenu(String lab, String url) {
        // Same as the three-argument form with no icon, so the right-side menu shows text.
        appTitleMenu(lab, url, null);
    }

    /**
     * 调整webView高度
     */
    @JavascriptInterface
    public void resize(final float height) {
        // The page sends a height in dp, converted to pixels and truncated, e.g. 200 at density
        // 2.75 gives 550 px; the width becomes the full display width.
        post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = getLayoutParams();
                params.width = getResources().getDisplayMetrics().widthPixels;
                params.height = (int) (height * getResources().getDisplayMetrics().density);
                setLayoutParams(params);
            }
        });
    }

    /**
     * 修改右上角标题
     */
    @JavascriptInterface
    public void appTitleMenu(String _lab, String _url, String _iconUrl) {
        // Without an icon URL the right side shows a text menu; with one, the icon loads
        // asynchronously and the text is hidden. Either way a click passes the URL to
        // onCustomAction, and posting on the menu view moves the work to the UI thread.
        if (TextUtils.isEmpty(_iconUrl)) {
            textViewTitleMenu.post(new Runnable() {
                @Override
                public void run() {
                    layoutRightCustomIcon.setVisibility(View.GONE);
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
            textViewTitleMenu.post(new Runnable() {
                @Override
                public void run() {
                    layoutRightCustomIcon.setVisibility(View.VISIBLE);
                    imageViewRightCustomIcon.setTag(R.id.noCenterCrop, true);
                    ImagePickerUtil.loadImageWithAsync(new AsyncImageLoader(),_iconUrl, imageViewRightCustomIcon);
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
     * 登录成功后不刷新，调用success 方法
     */
    @JavascriptInterface
    public void isLoginSuccessNotRefresh(String jsonString, String success, String fail) {
        // Sets the host's flag when the host is a HotelOTAPageActivity and sets this view's flag;
        // all three parameters are ignored.
        if (mContext instanceof HotelOTAPageActivity) {
            ((HotelOTAPageActivity) mContext).isNotLoginSuccessRefresh = true;
        }
        isLoginSuccessNotRefresh = true;
    }

    @JavascriptInterface
    public void openLogin(String params, String success, String fail) {
        // Stores the success callback name on a HotelOTAPageActivity host, which then handles the
        // login result; the login callback here does nothing.
        if (mContext instanceof HotelOTAPageActivity) {
            ((HotelOTAPageActivity) mContext).success = success;
        }
        MyNavigationUtil.Companion.gotoLogin(mContext, aBoolean -> {
            return Unit.INSTANCE;
        });
    }

    /**
     * A reviewPageType of "0" opens the review pager with fixed extras, from 10086 and score "0";
     * any other value opens the friends' comments pager with the title and hotel id.
     */
    @JavascriptInterface
    public void openReviewComments(String jsonString, String success, String fail) {

        OpenReviewCommentsEntity entity = new Gson().fromJson(jsonString, OpenReviewCommentsEntity.class);
        Intent intentReview;
        if (entity.reviewPageType.equals("0")) {
            intentReview = new Intent(mContext, ReviewViewpagerActivity50_.class);
            intentReview.putExtra("from", 10086);
            intentReview.putExtra("reviewtype", 0);
            intentReview.putExtra("score", "0");
            intentReview.putExtra("hotelid", entity.hotelID);
        } else {
            intentReview = new Intent(mContext,
                    ReviewParentViewPagerActivity_.class);
            intentReview.putExtra("isFriendsComments", true);
            intentReview.putExtra("title", entity.title);
            intentReview.putExtra("hotelID", entity.hotelID);

        }
        mContext.startActivity(intentReview);

    }

    /**
     * Opens hotel booking with the hotel id and the price check-in and check-out dates from the
     * JSON.
     */
    @JavascriptInterface
    public void openPackagePage(String jsonString, String success, String fail) {
        OpenPackagePageEntity entity = new Gson().fromJson(jsonString, OpenPackagePageEntity.class);
        Intent intent = new Intent(mContext, HotelBookActivity.class);
        intent.putExtra("id", entity.hotelID);
        intent.putExtra("checkIn", entity.priceCinDate);
        intent.putExtra("checkOut", entity.priceCouDate);
        mContext.startActivity(intent);
        MyUtils.animEnter(mContext);
    }

    /**
     * Parses the same entity and opens the same booking screen as openPackagePage.
     */
    @JavascriptInterface
    public void openApp(String jsonString, String success, String fail) {
        OpenPackagePageEntity entity = new Gson().fromJson(jsonString, OpenPackagePageEntity.class);
        Intent intent = new Intent(mContext, HotelBookActivity.class);
        intent.putExtra("id", entity.hotelID);
        intent.putExtra("checkIn", entity.priceCinDate);
        intent.putExtra("checkOut", entity.priceCouDate);
        mContext.startActivity(intent);
        MyUtils.animEnter(mContext);
    }

    /**
     * The JSON is parsed before the checks; a logged-out user is sent to login, and
     * Utils.checkLogin is a second gate before the detail screen opens.
     */
    @JavascriptInterface
    public void openCommentDetail(String jsonString, String success, String fail) {
        OpenCommentDetailEntity entity = new Gson().fromJson(jsonString, OpenCommentDetailEntity.class);
        if (!MyUserManager.Companion.isLogin()) {
            Utils.go.gotoLoginActivity(mContext, null);
            return;
        }
        if (!com.belrador.dorvezo.utils.Utils.checkLogin(mContext, true))
            return;

        Utils.go.gotoCommentDetailActivity(mContext, entity.commentID);
    }

    /**
     * After the same two login gates, a signed request asks whether the user may review this
     * hotel; the analytics event is submitted as soon as the request starts, whatever its outcome.
     */
    @JavascriptInterface
    public void openHotelComment(String jsonString, String success, String fail) {
        final OpenHotelCommentEntity entity = new Gson().fromJson(jsonString, OpenHotelCommentEntity.class);
        if (!MyUserManager.Companion.isLogin()) {
            Utils.go.gotoLoginActivity(mContext, null);
            return;
        }
        if (!com.belrador.dorvezo.utils.Utils.checkLogin(mContext, true))
            return;

        DorvezoRequestParams params = new DorvezoRequestParams();
        params.put("userID", "" + MyUserManager.Companion.getUserID());
        params.put("hotelID", entity.hotelID);
        SecurityUtil.addSign(params, "GetUserCanWriteComment40");
        ProgressSubscriber<String> subscriber = new ProgressSubscriber<String>() {

            @Override
            public void onException(Throwable e) {
                MyUtils.showToast(mContext, "获取信息失败");
            }

            @Override
            public void onNext(String data) {
                JSONObject object;
                try {
                    object = new JSONObject(data);
                    // canWrite true opens the write screen with the returned orderID; otherwise
                    // the message is taken from msg, Message or message, in that order, with
                    // "未知错误" as fallback.
                    boolean canWrite = object.getBoolean("canWrite");
                    if (canWrite) {
                        String orderID = object.getString("orderID");
                        Utils.go.gotoWriteCommentActivity(mContext, entity.hotelName, entity.hotelID, orderID);
                    } else {
                        String msg = "未知错误";
                        if (object.has("msg"))
                            msg = object.getString("msg");
                        else if (object.has("Message"))
                            msg = object.getString("Message");
                        else if (object.has("message"))
                            msg = object.getString("message");

                        final RxDialogSure rxDialog = new RxDialogSure(mContext);
                        rxDialog.getSureView().setText("确定");
                        rxDialog.getSureView().setTextColor(getResources().getColor(R.color.black));
                        rxDialog.getSureView().setTextSize(18);
                        rxDialog.getTitleView().setText("提示");
                        rxDialog.getTitleView().setTextColor(getResources().getColor(R.color.black));
                        rxDialog.getTitleView().setTextSize(18);
                        rxDialog.getContentView().setText(msg);
                        rxDialog.getContentView().setTextSize(16);
                        rxDialog.getContentView().setTextColor(getResources().getColor(R.color.gray_555));
                        rxDialog.getSureView().setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                rxDialog.cancel();
                            }
                        });
                        rxDialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MyUtils.showToast(mContext, "获取信息失败");
                }
            }
        };

        CommentAPI.getInstance().checkUserCanWriteComment(genMap(params), subscriber);

        AnalyticsUtil.AnalyticsEventBuilder.newInstance("EVWriteComment_HotelDetailPage").putParam("hotelName",
                entity.hotelName).putParam("hotelID", entity.hotelID).addLoginState().submit();
    }

    /**
     * Converts the signed params to a map and passes it, the host activity's intent and a
     * checkIn/checkOut-to-lowercase key map to SecurityUtil.addDynamicParams; mContext must be an
     * Activity.
     */
    private Map<String, String> genMap(DorvezoRequestParams params) {
        Map<String, String> map = params.toMap();
        Map<String, String> keyMap = new HashMap<String, String>();
        keyMap.put("checkIn", "checkin");
        keyMap.put("checkOut", "checkout");
        map = SecurityUtil.addDynamicParams(map, ((Activity) mContext).getIntent(), null, null, keyMap);
        return map;
    }

    /**
     * H5调用关闭当前页
     */
    @JavascriptInterface
    public void appClosePage() {
        // Lets the page close itself through the subclass hook; nothing happens unless a subclass
        // overrides it.
        onWebViewCallClose();
    }


    /**
     * 显示广告弹窗
     */
    @JavascriptInterface
    public void appShowAdBox(String prefcode, String showWindowCount, String closeOnClick, String width, String height, String x, String y) {
        // closeOnClick is true for "true" in any case or "1", e.g. "TRUE" and "1" give true and
        // "yes" gives false; width, x and y parse as floats and the count as an integer, while
        // height is passed as a string.
        CommonAD ad = new CommonAD(Boolean.parseBoolean(closeOnClick)||"1".equals(closeOnClick), height, Float.valueOf(width),
                Float.valueOf(y), Integer.valueOf(showWindowCount), prefcode, Float.valueOf(x));
        AlertADDialog.showAD(ExitApplication.getInstance().getTopActivity(), ad);
    }

    /**
     * 给JS生成签名
     */
    @JavascriptInterface
    public String getSign(String json) {
        // Returns its result directly to the calling script, so the page gets the signed JSON
        // string synchronously.
        return SecurityUtil.addSignToJsonString("{}", json);
    }


    /**
     * 拷贝字符串
     *
     * @param text
     */
    @JavascriptInterface
    public void copyTxt(final String text, final String success, final String fail) {
        // The success callback runs right after the copy; the fail callback runs only when the
        // copy throws.
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    TextUtil.nativeCopyText(getContext(), text);
                    loadUrl("javascript:" + success + "()");
                } catch (Exception e) {
                    e.printStackTrace();
                    loadUrl("javascript:" + fail + "()");
                }

            }
        });
    }

    /**
     * 酒店图片详情页面
     */
    @JavascriptInterface
    public void openHotelPicsDisplay(final String hotelID, final String str1, final String str2) {
        // Opens the gallery with two tab titles and the hotel id; the two extra strings are
        // ignored.
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<String> headlines = new ArrayList<>();
                    headlines.add("官方照片");
                    headlines.add("用户照片");
                    Intent showPicIntent = new Intent(mContext, SimpleFragmentActivity_.class);
                    showPicIntent.putExtra("type", "FragmentViewPagerGallery");
                    showPicIntent.putStringArrayListExtra("titles", headlines);
                    showPicIntent.putExtra("hotelID", hotelID);
                    mContext.startActivity(showPicIntent);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * H5 webview 打开图片预览窗口
     *
     * @param imagesJson
     * @param success
     * @param fail
     */
    @JavascriptInterface
    public void previewImage(final String imagesJson, final String success, final String fail) {
        // Builds one ImageInfo per URL and opens the preview at the given index, always loading
        // originals; success is reported as soon as the preview starts.
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    PreviewImagesEntity previewImagesEntity = new Gson().fromJson(imagesJson, PreviewImagesEntity.class);
                    List<ImageInfo> imageInfoList = new ArrayList<ImageInfo>();
                    for (String url : previewImagesEntity.getUrls()) {
                        ImageInfo imageInfo = new ImageInfo();
                        imageInfo.setOriginUrl(url);
                        imageInfoList.add(imageInfo);
                    }
                    ImagePreview.getInstance()
                            .setContext(DorvezoApp.getCurrentActivity())
                            .setEnableDragClose(true)
                            .setIndex(previewImagesEntity.getIndex())
                            .setLoadStrategy(ImagePreview.LoadStrategy.AlwaysOrigin)
                            .setImageInfoList(imageInfoList).start();
                    loadUrl("javascript:" + success + "()");
                } catch (Exception e) {
                    loadUrl("javascript:" + fail + "()");
                }
            }
        });
    }

    /**
     * 获取可用支付方式
     */
    @JavascriptInterface
    public void getPayMode(String str, final String success, final String fail) {
        // The one-element array lets the callbacks, which can only capture effectively final
        // variables, write the result that the shared report runnable sends.
        final String[] hadPayMode = {""};
        final Runnable report = new Runnable() {
            @Override
            public void run() {
                try {
                    loadUrl("javascript:" + success + "('" + hadPayMode[0] + "')");
                } catch (Exception e) {
                    loadUrl("javascript:" + fail + "('" + hadPayMode[0] + "')");
                }
            }
        };
        //银联
        UPPayAssistEx.getSEPayInfo(getContext(), new UPQuerySEPayInfoCallback() {
            @Override
            public void onResult(String s, String seType, int i, Bundle bundle) {
                // The report is posted to the UI thread, since the callback may arrive elsewhere;
                // success gets the SE type, e.g. success('02'), or an empty string after an error.
                hadPayMode[0] = seType;
                post(report);
            }

            @Override
            public void onError(String s, String s1, String s2, String s3) {
                hadPayMode[0] = "";
                post(report);
            }
        });
        //    SE通道：
        //    02	 三星支付
        //    04	 华为支付
        //    21	 中兴支付
        //    25	 小米支付
        //    27	 魅族支付
        //    30	 乐视支付
        //    32  锤子支付
        //    33  vivo支付

    }

    /**
     * Maps the SE codes listed above to their display labels and returns an empty string for any
     * other code.
     */
    private String getModeString(String mode) {
        String result = "";
        if ("02".equals(mode)) {
            result = "三星支付";
        }
        if ("04".equals(mode)) {
            result = "华为支付";
        }
        if ("21".equals(mode)) {
            result = "中兴支付";
        }
        if ("25".equals(mode)) {
            result = "小米支付";
        }
        if ("27".equals(mode)) {
            result = "魅族支付";
        }
        if ("30".equals(mode)) {
            result = "乐视支付";
        }
        if ("32".equals(mode)) {
            result = "锤子支付";
        }
        if ("33".equals(mode)) {
            result = "vivo支付";
        }
        return result;
    }

    @JavascriptInterface
    public void openMaskPage(final String url, String str1, String str2) {
        post(new Runnable() {
            @Override
            public void run() {
                // The host must be a BaseActivity; the mask fragment shows the given URL over the
                // current page.
                CommonWebAlertFragment.show((BaseActivity) mContext, url);
            }
        });
    }

    @JavascriptInterface
    public void closeMaskPage(String str1, String str2, String str3) {
        post(new Runnable() {
            @Override
            public void run() {
                // Hides the mask fragment shown by openMaskPage; the host must be a BaseActivity.
                CommonWebAlertFragment.hidden((BaseActivity) mContext);
            }
        });
    }

    @JavascriptInterface
    public void openNewPage(final String url, String str1, String str2) {
        post(new Runnable() {
            @Override
            public void run() {
                // Rewriting _newpage=1 to 0 keeps the opened page from splitting into yet another
                // page, e.g. "p?_newpage=1" opens as "p?_newpage=0" after decoding; the mask is
                // hidden afterwards.
                String ugcurl = url.replaceAll("_newpage=1", "_newpage=0");
                Utils.go.gotoURL(getContext(), null, Uri.decode(ugcurl));
                CommonWebAlertFragment.hidden((BaseActivity) mContext);
            }
        });
    }

    /**
     * 用户信息变更，通知APP刷新
     *
     * @param success 成功回调
     * @param fail    失败回调
     */
    @JavascriptInterface
    public void userinfoChanged(String userInfoJson, final String success, final String fail) {
        // Posts the current user in a UserInfoChangeEvent so other screens refresh, then reports
        // success.
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    EventBus.getDefault().post(BusCenter.UserInfoChangeEvent.newInstance(MyUserManager.Companion.getUser()));
                    loadUrl("javascript:" + success + "()");
                } catch (Exception e) {
                    loadUrl("javascript:" + fail + "()");
                }
            }
        });
    }

    /**
     * 获取支付数据
     *
     * @param jsonPara
     * @param success
     * @param fail
     */
    @JavascriptInterface
    public void getDorvezoPayData(String jsonPara, final String success, final String fail) {
        // Success is reported only after the subclass hook returns; a parse error or a hook
        // exception calls the fail callback instead.
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    PaymentDataEntity data = new Gson().fromJson(jsonPara, PaymentDataEntity.class);
                    getDorvezoPayData(data);
                    loadUrl("javascript:" + success + "()");
                } catch (Exception e) {
                    loadUrl("javascript:" + fail + "()");
                }
            }
        });
    }



    /**
     * 显示经纬度地址
     */
    @JavascriptInterface
    public void openLocation(String jsonString, final String success, final String fail) {
        // Passes the title and the latitude and longitude strings to the system map; fail runs
        // only when parsing or starting the map throws.
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    OpenLocationDataEntity entity = new Gson().fromJson(jsonString, OpenLocationDataEntity.class);
                    String title = entity.title;
                    String lat = entity.latitude;
                    String lng = entity.longitude;
                    Utils.gotoSystemMap(mContext, lat, lng, title);
                    loadUrl("javascript:" + success + "()");
                } catch (Exception e) {
                    loadUrl("javascript:" + fail + "()");
                }
            }
        });

    }

    /**
     * 编辑游玩人信息
     *
     * @param contactid
     * @param success
     * @param fail
     */
    @JavascriptInterface
    public void editTripByID(final String contactid, final String success, final String fail) {
        // An empty contactid opens no editor, yet success is still called; otherwise the editor
        // opens with request code 300 and also receives the success name.
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    // 转发页面等待返回结果
                    if (!TextUtils.isEmpty(contactid)) {
                        Intent intent = new Intent(mContext, OutingInfoEditActivity_.class);
                        intent.putExtra("contactid", String.valueOf(contactid));
                        intent.putExtra("success", String.valueOf(success));
                        ((Activity) getContext()).startActivityForResult(intent, REQUEST_CODE_GOTO_OUTING_INFO);
                    }
                    loadUrl("javascript:" + success + "()");
                } catch (Exception e) {
                    loadUrl("javascript:" + fail + "()");
                }
            }
        });

    }

    /**
     * 微信授权绑定
     */
    @JavascriptInterface
    public void weixinBind(final String param, final String success, final String fail) {
        ((DorvezoApp) ((Activity) mContext).getApplication()).isWXPay = false;
        // Clears the app's isWXPay flag, records the callback names, then sends a WeChat SDK auth
        // request with scope snsapi_userinfo; this runs on the script thread, without post.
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
     * 从webview保存图片
     *
     * @param url
     * @param success
     * @param fail
     */
    @JavascriptInterface
    public void imageSave(final String url, final String success, final String fail) {
        // The save runs through MyShareUtil; only the failure callback is called here, and only
        // when saveImageTask throws.
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    MyShareUtil.saveImageTask(url);
                } catch (Exception e) {
                    loadUrl("javascript:" + fail + "()");
                }
            }
        });
    }

    /**
     * These two run the callbacks named in imageSaveSuccess and imageSaveFail, which start as
     * empty strings.
     */
    public void saveSuccess() {
        loadUrl("javascript:" + imageSaveSuccess + "()");
    }

    public void saveFail() {
        loadUrl("javascript:" + imageSaveFail + "()");
    }

    /**
     * Assigned in registerJSBridge and used by h5ToApp.
     */
    private MyJSBridge bridge;


    /**
     * H5调用原生方法
     *
     * @param jsonString
     */
    @JavascriptInterface
    public void h5ToApp(String jsonString) {

        // The JSON text is turned into a map and dispatched by the bridge to one of the handlers
        // registered in registerJSBridge.
        Map<String, Object> map = MyJsonUtil.toMap(jsonString);
        bridge.callHandler(map);

    }

    /**
     * webview内 js调用，拦截返回事件
     */
    @JavascriptInterface
    public void backIntercept(String str1, String str2, String str3) {
        // From now on the title-bar back button calls the page's clickBackInterceptCallback; the
        // parameters are ignored.
        canGoBack = false;
    }

    /**
     * 自定义分享功能
     *
     * @param shareConfig
     * @param success
     * @param fail
     */
    @JavascriptInterface
    public void setShareConfig(String shareConfig, final String success, final String fail) {
        // Shows the share button, and the search-bar share button when the title bar is visible,
        // and stores the callback and config for showShareAlertView. An exMenu key switches the
        // icon; removing it affects only the parsed copy, not the stored string.
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    layoutShare.setVisibility(View.VISIBLE);
                    getLayoutShare().setVisibility(View.VISIBLE);
                    if (layoutTitle.getVisibility() == View.VISIBLE)
                        searchShareBtn.setVisibility(View.VISIBLE);
                    checkTitleFit();
                    shareSuccess = success;
                    shareContent = shareConfig;
                    try {
                        JSONObject jsonObject = new JSONObject(shareContent);
                        if (jsonObject.has("exMenu")) {
                            imageViewShare.setImageResource(R.drawable.ugc_more_icon);
                        } else {
                            imageViewShare.setImageResource(R.drawable.share_icon);
                        }
                        jsonObject.remove("exMenu");
                    } catch (Exception e) {

                    }
                    loadUrl("javascript:" + success + "()");
                } catch (Exception e) {
                    loadUrl("javascript:" + fail + "()");
                }
            }
        });

    }

    /**
     * 自定义更多功能
     *
     * @param moreConfig
     * @param success
     * @param fail
     */
    @JavascriptInterface
    public void setMoreConfig(String moreConfig, final String success, final String fail) {
        // Shows the more button and, when logged in with a positive system message count, the
        // badge with that count; the callback name and config are stored before success is
        // reported.
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    layoutMore.setVisibility(View.VISIBLE);
                    getLayoutMore().setVisibility(View.VISIBLE);
                    if (layoutTitle.getVisibility() == View.VISIBLE)
                        searchShareBtn.setVisibility(View.VISIBLE);

                    //显示消息角标
                    if (MyUserManager.Companion.isLogin() && MyApplication.sharedInstance().sysMessageCount > 0) {
                        redView.setCount(MyApplication.sharedInstance().sysMessageCount);
                        redView.setVisibility(VISIBLE);
                    } else {
                        redView.setVisibility(GONE);
                    }


                    checkTitleFit();
                    moreSuccess = success;
                    moreContent = moreConfig;
                    loadUrl("javascript:" + success + "()");
                } catch (Exception e) {
                    loadUrl("javascript:" + fail + "()");
                }
            }
        });
    }

    /**
     * 点击本地导航
     *
     * @param configString
     * @param success1
     * @param failContent
     */
    @JavascriptInterface
    public void backMainTab(final String configString, String success1, String failContent) {
        // The tab index defaults to 0 when the JSON is missing or bad, e.g. {"index":2} selects
        // tab 2; every tracked activity other than HomeActivity is finished.
        post(new Runnable() {
            @Override
            public void run() {
                int index = 0;
                try {
                    JSONObject jsonObject = new JSONObject(configString);
                    index = jsonObject.getInt("index");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                for (final Activity activity : ExitApplication.getInstance().getActivityList()) {
                    if (activity instanceof HomeActivity) {
                        ((HomeActivity) activity).tabView.setSelected(index);
                    } else {
                        activity.finish();
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void openEditUser(HashMap<String, String> objectPara, String failContent, String isSuccess) {
        // The parameters are ignored; opens the personal-info edit fragment.
        Intent intent = new Intent(mContext, SimpleFragmentActivity_.class);
        intent.putExtra("type", "FragmentEditPersonalInfo");
        mContext.startActivity(intent);
    }

    /**
     * These two overloads only show the share button, and the search share button when the title
     * is visible; they store no config or callback.
     */
    @JavascriptInterface
    public void setShareConfig(HashMap<String, String> objectPara, String failContent, String isSuccess) {
        if (layoutTitle.getVisibility() == View.VISIBLE)
            searchShareBtn.setVisibility(View.VISIBLE);
        layoutShare.setVisibility(View.VISIBLE);
    }

    @JavascriptInterface
    public void setShareConfig(String objectPara, String failContent, String isSuccess, String isMoreBtnShow) {
        if (layoutTitle.getVisibility() == View.VISIBLE)
            searchShareBtn.setVisibility(View.VISIBLE);
        layoutShare.setVisibility(View.VISIBLE);
    }

    /**
     * Forwards the page's string unchanged under the deleteUGCById notification name.
     */
    @JavascriptInterface
    public void deleteMomentById(final String configString, String success1, String failContent) {
        post(new Runnable() {
            @Override
            public void run() {
                MyNotificationUtil.Companion.getInstance().call("myNotification_deleteUGCById", configString);
            }
        });
    }

    /**
     * The host must be a HotelOTAPageActivity, which receives the hotel name and success callback
     * name.
     */
    @JavascriptInterface
    public void showWriteComment(final String hotelName, String writeSuccess, String isSelectCode) {
        post(new Runnable() {
            @Override
            public void run() {
                ((HotelOTAPageActivity) mContext).showWriteComment(hotelName, writeSuccess);
            }
        });
    }

    @JavascriptInterface
    public void backPage(String hotelName, String success1, String isSelectCode) {
        post(new Runnable() {
            @Override
            public void run() {
                // With at least three tracked activities and a HotelOTAPageActivity second from
                // the top, e.g. [Home, HotelOTA, this], that page is marked to refresh before the
                // host finishes.
                List<Activity> list = ExitApplication.getInstance().getActivityList();
                if (list.size() >= 3 && list.get(list.size() - 2) instanceof HotelOTAPageActivity) {
                    ((HotelOTAPageActivity) list.get(list.size() - 2)).enableRefreshView();
                }
                ((Activity) (mContext)).finish();
            }
        });
    }

    /**
     * 页面返回
     *
     * @param configString
     * @param success
     * @param failContent
     */
    @JavascriptInterface
    public void pageBack(final String configString, final String success, final String failContent) {
        // Success runs before the listener is called, so the page script executes before the host
        // reacts; the intent carries the entity's refresh and data values.
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    PageBackParameterPasserEntity entity = new Gson().fromJson(configString, PageBackParameterPasserEntity.class);
                    loadUrl("javascript:" + success + "()");

                    Intent intent = new Intent();
                    intent.putExtra("refresh",entity.refresh);
                    intent.putExtra("data",entity.data);

                    listener.OnPageBackListener(intent);
                } catch (Exception e) {
                    loadUrl("javascript:" + failContent + "()");
                }
            }
        });
    }

    /**
     * 显示输入框
     *
     * @param configString       ({mode,placeholder:"",maxlength} mode为1时弹出软键盘)
     * @param showInputSuccess
     * @param showInputFailCall
     */
    @JavascriptInterface
    public void showInput(final String configString, final String showInputSuccess, final String showInputFailCall) {
        // Shows the popup input with the placeholder and a LengthFilter of maxlength characters;
        // mode 1 also opens the soft keyboard. A parse failure calls the fail callback.
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    JsEditTextParameterPasserEntity entity = new Gson().fromJson(configString, JsEditTextParameterPasserEntity.class);
                    int model = entity.getMode();
                    //输入框提示
                    String placeholder = entity.getPlaceholder();
                    int maxlength = entity.getMaxlength();

                    contentFrameLayout.getLayoutParams();

                    popupInputFromWebview.setVisibility(View.VISIBLE);
                    popupInputEditText.setVisibility(View.VISIBLE);
                    sendButtonTextView.setVisibility(View.VISIBLE);
                    popupInputEditText.setHint(placeholder);
                    InputFilter  f[] = {new InputFilter.LengthFilter(maxlength)};
                    popupInputEditText.setFilters(f);

                    if (model == 1) {
                        Utils.showSoftInput(popupInputEditText, true);
                    }

                    sendButtonTextView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String message = popupInputEditText.getText().toString();
                            // 以JS字符串字面量传入，避免输入内容破坏脚本
                            loadUrl("javascript:" + showInputSuccess + "(" + JSONObject.quote(message) + ")");
                            popupInputEditText.setText("");
                            MyUtils.HideSoftwareKeyboard(v);
                            popupInputEditText.setVisibility(View.GONE);
                            sendButtonTextView.setVisibility(View.GONE);
                        }
                    });

                } catch (Exception e) {
                    loadUrl("javascript:" + showInputFailCall + "()");
                }
            }
        });

    }


    @JavascriptInterface
    public void setProductPosterImg(String configString, String s1, String s2) {
        // Stores the poster string on a HotelActivity host and, when its image dialog exists,
        // decodes the part after "base64,", e.g. "data:image/png;base64,AAAA" gives "AAAA".
        // Without that marker indexOf is -1, substring throws, and the catch ignores it.
        Log.d("xxx", "xxx");
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    if(mContext instanceof HotelActivity) {
                        HotelActivity activity = (HotelActivity)mContext;
                        activity.shareImageDataStr = configString;
                        if(activity.showImageDialog != null) {
                            ImageView imageView = (ImageView)activity.showImageDialog.findViewById(R.id.share_image_view);
                            byte[] decodeString = Base64.decode(configString.substring(configString.indexOf("base64,")).replace("base64,", ""));
                            imageView.setImageBitmap(BitmapFactory.decodeByteArray(decodeString, 0, decodeString.length));
                            GifImageView gifImageView = (GifImageView)activity.showImageDialog.findViewById(R.id.loadingGif);
                            gifImageView.setVisibility(GONE);
                            ImageView tempImageview = (ImageView)activity.showImageDialog.findViewById(R.id.loading_bg);
                            tempImageview.setVisibility(GONE);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 获取用户userToken
     *
     * @param empty
     * @param success
     * @param fail
     */
    @JavascriptInterface
    public void getUserToken(String empty, final String success, final String fail) {
        post(new Runnable() {
            @Override
            public void run() {
                // Only pages of the app's own servers get the token.
                if (Utils.isAppUrl(getUrl())) {
                    loadUrl("javascript:" + success + "('" + MyUserManager.Companion.getUserToken() + "')");
                } else {
                    loadUrl("javascript:" + fail + "()");
                }
            }
        });
    }

    /**
     * 获取头部偏移量
     *
     * @param empty
     * @param success
     * @param fail
     */
    @JavascriptInterface
    public void getOffsetTop(String empty, final String success, final String fail) {
        // Reports statusOffset as a quoted string; the fail callback is never used.
        post(new Runnable() {
            @Override
            public void run() {
                loadUrl("javascript:" + success + "('" + statusOffset + "')");
            }
        });
    }

    /**
     * 获取APP的推送状态
     *
     * @param empty
     * @param success
     * @param fail
     */
    @JavascriptInterface
    public void getNotificationStatus(String empty, final String success, final String fail) {
        // The page receives 'true' or 'false' from Utils.isNotificationEnable, read through the
        // current activity's application context.
        post(new Runnable() {
            @Override
            public void run() {
                String param = "" + Utils.isNotificationEnable(DorvezoApp.getCurrentActivity().getApplicationContext());
                loadUrl("javascript:" + success + "('" + param + "')");
            }
        });
    }

    /**
     * Shows the poster in the shared bottom dialog. An http URL is loaded with Glide; anything
     * else is decoded from the part after "base64,". A non-empty posterPointInfo becomes HTML tip
     * text that opens posterPointLink; the type parameter is ignored.
     */
    @JavascriptInterface
    public void sharePoster(String configString, String type, final String fail) {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (bgSetDialog != null) {
                        bgSetDialog.dismiss();
                        bgSetDialog = null;
                    }
                    bgSetDialog = new Dialog(getContext(), R.style.CenterDialog);
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    View bgLayoutView = inflater.inflate(R.layout.share_image_view, null);
                    ImageView shareImageView = (ImageView) bgLayoutView.findViewById(R.id.share_image_view);

                    Button closeShowImageBtn = (Button) bgLayoutView.findViewById(R.id.share_close_btn);
                    ViewGroup parentLayout = (ViewGroup) bgLayoutView.findViewById(R.id.share_image_layout);
                    RelativeLayout wxBtn = (RelativeLayout) bgLayoutView.findViewById(R.id.share_wx_btn);
                    RelativeLayout pyqBtn = (RelativeLayout) bgLayoutView.findViewById(R.id.share_pyq_btn);
                    RelativeLayout saveBtn = (RelativeLayout) bgLayoutView.findViewById(R.id.share_save_btn);
                    TextView tipsTextView = (TextView) bgLayoutView.findViewById(R.id.share_tips_text_view);

                    JSONObject jsonObject = new JSONObject(configString);
                    String posterUrl = jsonObject.getString("posterUrl");
                    String posterPointInfo= jsonObject.getString("posterPointInfo");
                    if (posterPointInfo!=null&&posterPointInfo.length()>0) {
                        // posterPointLink is read only when there is tip text, and getString
                        // throws when it is missing, which sends the fail callback.
                        String posterPointLink= jsonObject.getString("posterPointLink");
                        tipsTextView.setVisibility(View.VISIBLE);
                        tipsTextView.setText(Html.fromHtml(posterPointInfo));
                        tipsTextView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Utils.go.gotoURL(mContext, "", posterPointLink);
                            }
                        });
                    } else {
                        tipsTextView.setVisibility(GONE);
                    }
                    if (posterUrl.startsWith("http")) {
                        Glide.with(getContext()).load(posterUrl).into(shareImageView);
                    } else {
                        byte[] decodeString = Base64.decode(posterUrl.substring(posterUrl.indexOf("base64,")).replace("base64,", ""));
                        shareImageView.setImageBitmap(BitmapFactory.decodeByteArray(decodeString, 0, decodeString.length));
                    }
                    closeShowImageBtn.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            bgSetDialog.dismiss();
                            bgSetDialog.hide();
                            bgSetDialog = null;
                        }
                    });
                    wxBtn.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The two share buttons pick the URL or the data form by the same http
                            // test as the display code; save passes the poster string to
                            // MyShareUtil and keeps the dialog open.
                            bgSetDialog.dismiss();
                            if (posterUrl.startsWith("http")) {
                                SharePopupWindow.shareToImage(mContext, posterUrl, 0);
                            } else {
                                SharePopupWindow.shareToImageData(mContext, posterUrl, 0);
                            }
                        }
                    });

                    pyqBtn.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            bgSetDialog.dismiss();
                            bgSetDialog = null;
                            if (posterUrl.startsWith("http")) {
                                SharePopupWindow.shareToImage(mContext, posterUrl, 1);
                            } else {
                                SharePopupWindow.shareToImageData(mContext, posterUrl, 1);
                            }
                        }
                    });

                    saveBtn.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            MyShareUtil.saveImageTask(posterUrl);
                        }
                    });

                    bgSetDialog.setContentView(bgLayoutView);
                    Window dialogWindow = bgSetDialog.getWindow();
                    dialogWindow.setGravity(Gravity.BOTTOM);

                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    lp.y = 0;
                    lp.width =Utils.screenWidth;
                    lp.height = -1;
                    dialogWindow.setAttributes(lp);
                    bgSetDialog.show();
                } catch (Exception e) {
                    try {
                        loadUrl("javascript:" + fail + "()");
                    } catch (Exception e1) {

                    }
                }
            }
        });
    }

    /**
     * 分享和更多按钮同时显示时调整标题占位
     */
    public void checkTitleFit() {
        // When both share and more buttons show, the spacer is INVISIBLE, keeping its width to
        // balance the title; otherwise GONE removes it. The title is shown unless the bar is
        // transparent.
        if (layoutMore.getVisibility() == View.VISIBLE&&layoutShare.getVisibility()==View.VISIBLE) {
            titleFit.setVisibility(View.INVISIBLE);
            if (!useTransparentTitle)
                textViewTitle.setVisibility(View.VISIBLE);
        } else {
            titleFit.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the receiver for switchDropRefresh; null means page requests are ignored.
     */
    public void SwitchDropInterface(SwitchDropInterface egt) {
        this.switchDropInterface = egt;
    }

    /**
     * Set by an onlycity=1 app URL or by the setter, and cleared after the city script is sent.
     */
    boolean needLoadCityBackJavaScript = false;

    public void loadCityBackJavaScript(String retcode, String province, String provinceid, String cityid, String cityname) {
        // Sends at most once per request. With ("0","P","1","2","C") the script is
        // "javascript:districtClick(0, 'P', 1, 2, C )"; only the province is quoted. A null
        // argument makes concat throw, and the flag stays set.
        if (!needLoadCityBackJavaScript)
            return;
        try {
            String url= "javascript:districtClick(".concat(retcode).concat(", '")
                    .concat(province).concat("', ")
                    .concat(provinceid).concat(", ").concat(cityid).concat(", ").concat(cityname).concat(" )");
            loadUrl(url);
            needLoadCityBackJavaScript=false;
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
     * Writes the bitmap as a JPEG at quality 100, named by the current milliseconds, into a vgmap
     * folder on external storage; mkdir creates only that one level. It then inserts the file into
     * the media store and broadcasts a scan request.
     */
    public static void saveToSystemGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "vgmap");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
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
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
            MyUtils.showToast(context, "保存成功");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            MyUtils.showToast(context, "保存失败");
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(file.getAbsolutePath())));
    }

    /**
     * Writes the bytes unchanged to MyImg/<name> on mounted external storage, creating the folders
     * as needed; the stream is closed in finally even after a write error.
     */
    public void savaBitmap(String name, byte[] bytes) {

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            FileOutputStream fos = null;
            try {
                String filePath = Environment.getExternalStorageDirectory()
                        .getCanonicalPath() + "/MyImg";
                File file = new File(filePath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                String fileFullPath = filePath + "/" + name;
                fos = new FileOutputStream(fileFullPath);
                fos.write(bytes);
                Toast.makeText(mContext, "图片已保存到" + filePath, Toast.LENGTH_SHORT).show();

                // The scan request names the folder path, not the file itself.
                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(filePath)));
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {
            // Without mounted external storage nothing is written and only this toast appears.
            Toast.makeText(mContext, "请检查SD卡是否可用", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Each instance keeps its own isError flag: reset when a page starts, set by a main-page
     * error, and read when the page finishes.
     */
    private class MyWebViewClient extends WebViewClient {

        boolean isError = false;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation goes to the outer method, which returns true on each path and loads
            // any URL that stays here by itself.
            return HTML5WebView.this.shouldOverrideUrlLoading(url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            D.dTimer("HTML5WebView onPageStarted  START ");

            // Clears the error flag for the new page and gives the URL to the checkOrderPayResult
            // hook.
            super.onPageStarted(view, url, favicon);
            isError = false;
            checkOrderPayResult(url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The error panel is hidden only when no main-page error was flagged; loading is then
            // hidden and the two page-finish hooks run in order.
            super.onPageFinished(view, url);
            D.dTimer("HTML5WebView onPageFinished " + url);

            D.dTimer("isError: " + isError);
            if (!isError)
                layoutWebError.setVisibility(View.GONE);
            hideLoading();
            loadShareInfoJavaScript();
            onPageFinish();
        }

        /**
         * Added in API 23. Only failures of the current page URL count, so a broken image or
         * script leaves the page alone; the panel shows the code and description, and loading
         * stops.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError rerror) {
            D.dTimer("HTML5WebView onReceivedError  ERROR= " + rerror.getDescription());
            super.onReceivedError(view, request, rerror);
            if ((request.getUrl().toString()).equals(getUrl())) {
                onPageError(request.getUrl().toString());
                isError = true;
                layoutWebError.setVisibility(VISIBLE);
                textViewErrorMessage.setText("(错误码:" + rerror.getErrorCode() + "  " + rerror.getDescription().toString() + ")");
                D.toastWhileDebug("onReceivedError");
                view.stopLoading();
                view.removeAllViews();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // On API 23 and later the request-based overload above handles errors, so this older
            // one returns early there.
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                return;

            D.d("==------------onReceivedError-----------start-------------old");
            D.dTimer("HTML5WebView onReceivedError  ERROR= " + description);
            // Below API 23 the same main-page test applies, comparing the failing URL with
            // getUrl(); a null failing URL is ignored.
            if ((failingUrl != null) && failingUrl.equals(getUrl())) {
                onPageError(failingUrl);
                isError = true;
                layoutWebError.setVisibility(VISIBLE);
                D.dTimer("isError: " + isError);

                textViewErrorMessage.setText("(错误码:" + errorCode + "  " + description + ")");
                D.toastWhileDebug("onReceivedError");
                view.removeAllViews();
            }
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
            // Every certificate error is answered with cancel, so that load fails without asking
            // the user.
            handler.cancel();
        }
    }

}
