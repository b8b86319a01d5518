/*
 * Hosts an HTML5 page inside an activity. It reads page flags from the url's query string, builds
 * a BetterScrollHtml5WebView tied to the pull-to-refresh container, and sends native results
 * (share sheet, more menu, comment input bar) back into the page by evaluating JavaScript
 * functions whose names the web view holds. EventBus events and named notifications bring in
 * further results, such as WeChat binding, location, city pick and share data. The back key walks
 * page history only when the canGoBack extra is set; otherwise the activity finishes, and a url
 * carrying _clearoneoff=1 also closes every activity in the app manager's list. mWebView is
 * created in onCreate and set to null in onDestroy, which also unregisters this activity from
 * EventBus.
 */
package com.belrador.dorvezo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selnomex.basesdk.base.util.MyJsonUtil;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.CommentShareInfo;
import com.belrador.dorvezo.entity.PaymentDataEntity;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.my.base.extentions.MyAppUtil_DeviceKt;
import com.belrador.dorvezo.my.base.views.MyH5MoreView;
import com.belrador.dorvezo.my.base.views.MyShareView;
import com.belrador.dorvezo.my.modules.message.MessageContainerActivity;
import com.belrador.dorvezo.my.modules.message.MyH5MoreModel;
import com.belrador.dorvezo.my.utils.MyAppUtil;
import com.belrador.dorvezo.my.utils.MyNotificationUtil;
import com.belrador.dorvezo.utils.ActivityManager;
import com.belrador.dorvezo.utils.AndroidBug5497Workaround;
import com.belrador.dorvezo.utils.D;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.KeyboardHelper;
import com.belrador.dorvezo.utils.MyDialogListener;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.StatusBarUtils;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.customview.BetterScrollHtml5WebView;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

import dorvezo.belrador.com.lib.view.ColorImageView;
import dorvezo.belrador.com.lib.view.DorvezoSwipeRefreshLayout;

/**
 * The web view's payment callbacks call the orderPay and orderPayResult hooks, which do nothing
 * here and can be overridden by a subclass.
 */
@SuppressWarnings("unused")
public class HotelOTAPageActivity extends BaseActivity {

    /**
     * Intent extra key. When it is true, the back key and the title bar's back action step back
     * through page history before closing the activity.
     */
    public static final String CAN_GO_BACK = "canGoBack";

    /**
     * Created in onCreate and set to null in onDestroy. Handlers that can run late check it for
     * null before use.
     */
    protected HTML5WebView mWebView;

    /**
     * Container that receives the web view's layout. It also holds comment_write_layout, the input
     * bar used by showWriteComment.
     */
    private ViewGroup mRootViewInH5;
    /**
     * Pull-to-refresh wrapper. It is enabled only while canRefresh is true and the page is
     * scrolled to the top.
     */
    private DorvezoSwipeRefreshLayout mSwipeRefreshViewInH5;

    /**
     * Read only by the WeChat share-success handler, through getReturnUrl. It is filled from
     * outside through the setter.
     */
    private CommentShareInfo commentShareInfo;
    private ColorImageView searchShareBtn;

    /**
     * Name of the page function that receives typed comment text. onResume also calls it with no
     * arguments for the post-login refresh.
     */
    public String success;

    public CommentShareInfo getCommentShareInfo() {
        return commentShareInfo;
    }

    public void setCommentShareInfo(CommentShareInfo commentShareInfo) {
        this.commentShareInfo = commentShareInfo;
    }

    /**
     * Taken from the CAN_GO_BACK extra. onResume clears it after rewriting a userid=0 url, so back
     * then closes instead of returning to the old page.
     */
    private boolean canGoBack = false; // 是否可以返回
    /**
     * Starts as whether _dropdown=1 is in the url. Page script can change it later through
     * SwitchDropInterface.
     */
    private boolean canRefresh = false; // 下拉刷新控制参数
    /**
     * True when _isshare=1 is in the url. It then replaces the rich share handler with a simple
     * title-and-link share.
     */
    private boolean canDefaultShare = false; // 当前页面是否包含分享

    private boolean isThirdBinding = false;

    private boolean hideNavBar = false; // 是否隐藏导航条
    /**
     * 1 when the url has _titlecolor=1, otherwise 0. It is handed to setActionColorType.
     */
    private int actionColorType = 0;//0默认。
    /**
     * onCreate always overwrites this from the navAimation parameter, so the true default is never
     * used.
     */
    private boolean useTransparentTitle = true;//是否使用透明标题栏（使用就需要隐藏原生标题栏）
    /**
     * True when the url has _headSearch=1. It is passed to setTitleViewType.
     */
    private boolean isSeachTypeTitleView = false;//标题内容是否为搜索（仓配）

    /**
     * Set by other code. onResume consumes it once, only when shouldRefreshView is true, by
     * calling the success function and then clearing it.
     */
    public boolean isNotLoginSuccessRefresh = false;//此刷新与上述刷新回调没有任何关系，为了实现登录成功之后的默认刷新

    /**
     * The order of steps matters. The url flags are read first, the web view is built with its
     * back and close listeners, and only then are the share and more buttons wired, because every
     * listener dereferences mWebView. The page is then restored or loaded, its layout is added to
     * the root, and event and notification listeners are registered.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5);

        mSwipeRefreshViewInH5 = findViewById(R.id.mSwipeRefreshViewInH5);
        mRootViewInH5 = findViewById(R.id.mRootViewInH5);

        // Runs after a 150 ms delay. If the navigation bar height is greater than zero, it becomes
        // the refresh container's bottom margin, so the page ends above the bar.
        MyAppUtil.Companion.delay(150, () -> {
            int navBarHeight = MyAppUtil_DeviceKt.getNavBarHeight(MyAppUtil.Companion);
            if (navBarHeight > 0) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mSwipeRefreshViewInH5.getLayoutParams();
                params.bottomMargin = navBarHeight;
                mSwipeRefreshViewInH5.setLayoutParams(params);
            }
            return Unit.INSTANCE;
        });

        Intent intent = getIntent();
        // A url extra is required, because Uri.parse below throws a NullPointerException on null.
        url = intent.getStringExtra("url");
        // Each flag counts only when the parameter is exactly "1". For example, ?_dropdown=1
        // enables pull-to-refresh, but _dropdown=true does not.
        canRefresh = "1".equals(Uri.parse(url).getQueryParameter("_dropdown")); // 是否支持下拉刷新
        useTransparentTitle = "1".equals(Uri.parse(url).getQueryParameter("navAimation"));//是否开启滑动时导航栏是否开启透明动画
        actionColorType = "1".equals(Uri.parse(url).getQueryParameter("_titlecolor")) ? 1 : 0;//返回按钮的内容颜色
        canDefaultShare = "1".equals(Uri.parse(url).getQueryParameter("_isshare")) || url.endsWith("_isshare=1");//是否启用右上角的分享
        isSeachTypeTitleView = "1".equals(Uri.parse(url).getQueryParameter("_headSearch")) || url.endsWith("_headSearch=1");//右上角为搜索

        mSwipeRefreshViewInH5.setEnabled(canRefresh);// 是否支持下拉刷新
        String title = intent.getStringExtra("title");
        canGoBack = intent.getBooleanExtra(CAN_GO_BACK, false); // 是否可以返回(用于判定Webview是否可以后退)
        hideNavBar = intent.getBooleanExtra("hideNavBar", false);

        //如果网页中包含singletask
        if (!TextUtils.isEmpty(url) && url.contains("_isoneoff=1")) {
            // Adds this activity to the app-wide list that finishAllActivity later walks.
            ActivityManager.getAppManager().addActivity(this);
        }

        boolean showCloseButton = intent.getBooleanExtra("showCloseButton", false);

        // Back and confirm callbacks from the web view's own title bar. Both step back in page
        // history when allowed; otherwise they close the activity with the exit animation, first
        // closing every tracked activity if the url has _clearoneoff=1.
        MyDialogListener dialogListener = new MyDialogListener() {
            @Override
            public void OnPageBackListener(Intent data) {
                super.OnPageBackListener(data);

                if (mWebView.canGoBack() && canGoBack) {
                    mWebView.goBack();
                } else {
                    if (!TextUtils.isEmpty(url) && url.contains("_clearoneoff=1")) {
                        ActivityManager.getAppManager().finishAllActivity();
                    }
                    if (data != null) {
                        // Returns data to the caller under result code 1188, and only when data is
                        // not null.
                        setResult(1188, data);
                    }
                    finish();
                    MyUtils.animExit(HotelOTAPageActivity.this);
                }
            }

            @Override
            public void OnSureListener() {
                super.OnSureListener();
                if (mWebView.canGoBack() && canGoBack) {
                    mWebView.goBack();
                } else {
                    if (!TextUtils.isEmpty(url) && url.contains("_clearoneoff=1")) {
                        ActivityManager.getAppManager().finishAllActivity();
                    }
                    finish();
                    MyUtils.animExit(HotelOTAPageActivity.this);
                }
            }
        };
        // Anonymous subclass that ties the page's scroll state to the refresh layout and sends
        // payment callbacks to this activity's hooks.
        mWebView = new BetterScrollHtml5WebView(this, dialogListener, title, showCloseButton) {
            // Tells the refresh layout whether a child inside the page is scrolling horizontally.
            protected void onChildHorizontalScrollingStateChanged(boolean isScrolling) {
                mSwipeRefreshViewInH5.setChildHorizontalScrolling(isScrolling);
            }

            // 设置是否可以刷新
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                // Pull-to-refresh works only at the top. With canRefresh true, t = 0 enables it
                // and t = 120 disables it; with canRefresh false it stays off whatever the value
                // of t.
                mSwipeRefreshViewInH5.setEnabled(canRefresh && t <= 0);
            }

            // The page asked to close. This finishes without the exit animation used by the back
            // paths.
            protected void onWebViewCallClose() {
                super.onWebViewCallClose();
                finish();
            }

            @Override
            protected void getDorvezoPayData(PaymentDataEntity paymentDataEntity) {
                orderPay(paymentDataEntity);
            }

            @Override
            protected void checkOrderPayResult(String payUrl) {
                orderPayResult(payUrl);
            }
        };

        //搜索
        mWebView.searchShareBtn.setOnClickListener(new View.OnClickListener() {

            // Builds share info from the JSON that the page stored in shareContent. With no JSON,
            // it falls back to the page title, the decoded launch url and a fixed logo image.
            @Override
            public void onClick(View v) {
                CommentShareInfo commentShareInfo = new CommentShareInfo();

                // title and content are read with getString, which throws when a key is missing.
                // The empty catch then shows the sheet with whatever fields were already set. An
                // empty content falls back to the title: {"title":"A","content":""} shares with
                // content "A".
                if (mWebView.shareContent != null && mWebView.shareContent.length() > 0) {
                    try {
                        JSONObject shareObj = new JSONObject(mWebView.shareContent);
                        commentShareInfo.setTitle(shareObj.getString("title"));
                        String name = shareObj.getString("content");
                        if (name != null && name.length() > 0) {
                            commentShareInfo.setContent(shareObj.getString("content"));
                        } else {
                            commentShareInfo.setContent(shareObj.getString("title"));
                        }
                        // optString with a null fallback leaves missing keys as null instead of
                        // empty strings.
                        commentShareInfo.setPhotoUrl(shareObj.optString("photoUrl", null));
                        commentShareInfo.setShareLink(shareObj.optString("shareLink", null));
                        commentShareInfo.setShareMenu(shareObj.optString("shareMenu", null));
                        commentShareInfo.setUseMiniApp(shareObj.optBoolean("useMiniApp"));
                        commentShareInfo.setMiniAppId(shareObj.optString("miniAppId", null));
                        commentShareInfo.setMiniAppShareLink(shareObj.optString("miniAppShareLink", null));
                    } catch (Exception e) {
                    }
                } else {
                    commentShareInfo.setTitle(mWebView.getTitle());
                    commentShareInfo.setContent(mWebView.getTitle());
                    commentShareInfo.setShareLink(SharePopupWindow.getDecodeUrl(url));
                    commentShareInfo.setPhotoUrl("http://static.example/app/img/logo-x167.png");
                }
                MyShareView myShareView = new MyShareView(HotelOTAPageActivity.this);
                myShareView.show(commentShareInfo, null);
            }
        });

        // Richer share handler. It also reads poster, exMenu and point fields, and reports the
        // sheet's result back to the page.
        if (mWebView != null && mWebView.getLayoutShare() != null) {
            mWebView.getLayoutShare().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CommentShareInfo commentShareInfo = new CommentShareInfo();
                    if (mWebView.shareContent != null && mWebView.shareContent.length() > 0) {
                        try {
                            JSONObject shareObj = new JSONObject(mWebView.shareContent);
                            commentShareInfo.setTitle(shareObj.getString("title"));
                            String name = shareObj.getString("content");
                            if (name != null && name.length() > 0) {
                                commentShareInfo.setContent(shareObj.getString("content"));
                            } else {
                                commentShareInfo.setContent(shareObj.getString("title"));
                            }
                            //posterUrl 这个可能为空，单独try catch 使得其他内容能够正常显示
                            try {
                                commentShareInfo.setPosterUrl(shareObj.getString("posterUrl"));
                            } catch (Exception ignored) {
                            }
                            if (shareObj.has("exMenu")) {
                                commentShareInfo.setExMenu(shareObj.getString("exMenu"));
                            }
                            shareObj.remove("exMenu");
                            commentShareInfo.setPhotoUrl(shareObj.optString("photoUrl", null));
                            commentShareInfo.setShareLink(shareObj.optString("shareLink", null));
                            if (shareObj.has("shareMenu")) {
                                commentShareInfo.setShareMenu(shareObj.getString("shareMenu"));
                            }
                            commentShareInfo.setUseMiniApp(shareObj.optBoolean("useMiniApp"));
                            commentShareInfo.setMiniAppId(shareObj.optString("miniAppId", null));
                            commentShareInfo.setMiniAppShareLink(shareObj.optString("miniAppShareLink", null));
                            commentShareInfo.setPosterIconTip(shareObj.optString("posterIconTip", null));
                            commentShareInfo.setPosterPointInfo(shareObj.optString("posterPointInfo", null));
                            commentShareInfo.setPosterPointLink(shareObj.optString("posterPointLink", null));
                        } catch (Exception e) {
                        }
                    } else {
                        commentShareInfo.setTitle(mWebView.getTitle());
                        commentShareInfo.setContent(mWebView.getTitle());
                        commentShareInfo.setShareLink(SharePopupWindow.getDecodeUrl(url));
                        commentShareInfo.setPhotoUrl("http://static.example/app/img/logo-x167.png");
                    }

                    // Tells the page the share button was tapped, before the sheet opens.
                    mWebView.evaluateJavascript("javascript:clickShareCallback()", null);

                    MyShareView myShareView = new MyShareView(HotelOTAPageActivity.this);
                    // The sheet's result goes to the page function named by shareSuccess, quoted
                    // by jsString. For example, a result of wechat with shareSuccess set to
                    // onShared becomes javascript:onShared("wechat").
                    myShareView.show(commentShareInfo, it -> {
                        mWebView.evaluateJavascript("javascript:" + mWebView.shareSuccess + "(" + jsString(it) + ")", null);
                        return Unit.INSTANCE;
                    });
                }
            });
        }
        // The more menu opens only when the page has supplied moreContent. That JSON is parsed
        // into a list of MyH5MoreModel items.
        if (mWebView != null && mWebView.getLayoutMore() != null) {
            mWebView.getLayoutMore().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    CommentShareInfo commentShareInfo = new CommentShareInfo();
                    if (mWebView.moreContent != null && mWebView.moreContent.length() > 0) {
                        List<MyH5MoreModel> list = MyJsonUtil.toList(mWebView.moreContent, MyH5MoreModel.class);

                        mWebView.evaluateJavascript("javascript:clickMoreCallback()", null);
                        MyH5MoreView myH5MoreView = new MyH5MoreView(HotelOTAPageActivity.this);
                        myH5MoreView.show(list, it -> {
                            // A message item requires login and then opens the message screen.
                            // enableRefreshView is called first; onResume checks shouldRefreshView
                            // when this page comes back.
                            if (it.isMessage()) {
                                MyAppUtil.Companion.isLogin(() -> {
                                    Intent messageIntent = new Intent(HotelOTAPageActivity.this, MessageContainerActivity.class);
                                    enableRefreshView();
                                    startActivity(messageIntent);
                                    return Unit.INSTANCE;
                                });
                            } else {
                                // Any other item sends its code to the page function named by
                                // moreSuccess.
                                mWebView.evaluateJavascript("javascript:" + mWebView.moreSuccess + "(" + jsString(it.getCode()) + ")", null);
                            }
                            return Unit.INSTANCE;
                        });

                    }
                }
            });
        }
        // With saved state, the web view restores its history instead of loading the url again.
        // Otherwise the url is loaded through loadUrl, which can use GET or POST.
        if (savedInstanceState != null) {
            mWebView.restoreState(savedInstanceState);
        } else {

            // When coming from the theme list with no title extra, the web view is asked to take
            // its title from the page.
            if (getIntent().getBooleanExtra("isFromThemeList", false)) {
                // 用于心情列表跳转连接使用--在首次加载的时候，后面是没有title，那么就自动去获取标题
                if (title == null || title.length() == 0) {
                    this.mWebView.setShouldRefreshTitle(true);
                }
                loadUrl(url);

            } else {
                loadUrl(url);
            }
        }
        this.mWebView.setActionColorType(this.actionColorType);
        // The title bar height (44) plus the status bar height, converted with DensityUtil's
        // dip2px and then px2dip.
        this.mWebView.statusOffset = DensityUtil.px2dip(getBaseContext(), DensityUtil.dip2px(getBaseContext(), 44) + StatusBarUtils.getStatusBarHeight(getBaseContext()));
        this.mWebView.setTitleViewType(isSeachTypeTitleView);
        this.mWebView.useTransparentTitle(useTransparentTitle);
        // The web view's whole layout is added here, meaning the title bar and the page, not the
        // bare web view.
        mRootViewInH5.addView(mWebView.getLayout());

        mWebView.getSettings().setBuiltInZoomControls(false); // 不显示网页Web缩放控件
        // 用于下拉刷新，下拉刷新功能
        mSwipeRefreshViewInH5.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mWebView != null) {
                    mWebView.reload();
                }
                mSwipeRefreshViewInH5.setRefreshing(false);
            }
        });
        // 用户右上角的设置是否可以刷新
        mWebView.SwitchDropInterface(new HTML5WebView.SwitchDropInterface() {
            @Override
            public void switchDropRefresh(Boolean blooean) {
                canRefresh = blooean;
                mSwipeRefreshViewInH5.setEnabled(blooean);
            }
        });

        if (getIntent().getBooleanExtra("isThirdBinding", false)) {
            isThirdBinding = true;
        }

        // Posted, so it runs after onCreate and replaces the rich share listener set earlier. The
        // shared link uses the web view's current url, not the launch url.
        if (canDefaultShare) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null && mWebView.getLayoutShare() != null) {
                        mWebView.getLayoutShare().setVisibility(View.VISIBLE);
                        mWebView.getLayoutShare().setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                CommentShareInfo commentShareInfo = new CommentShareInfo();
                                commentShareInfo.setTitle(mWebView.getTitle());
                                commentShareInfo.setContent(mWebView.getTitle());
                                commentShareInfo.setShareLink(SharePopupWindow.getDecodeUrl(mWebView.getUrl()));
                                commentShareInfo.setPhotoUrl("http://static.example/app/img/logo-x167.png");
                                MyShareView myShareView = new MyShareView(HotelOTAPageActivity.this);
                                myShareView.show(commentShareInfo, null);
                            }
                        });
                    }
                }
            });
        }

        // With the navigation bar hidden, a standalone close button stays available. Otherwise
        // only the title bar is shown.
        if (hideNavBar) {
            mWebView.layoutTitle.setVisibility(View.GONE);
            mWebView.closeBtn.setVisibility(View.VISIBLE);
        } else {
            mWebView.layoutTitle.setVisibility(View.VISIBLE);
            mWebView.closeBtn.setVisibility(View.GONE);
        }

        // Needed for the onEvent and onEventMainThread handlers below. onDestroy undoes it.
        EventBus.getDefault().register(this);
        AndroidBug5497Workaround.assistActivity(this);

        // After a comment is written elsewhere, the page's writeCommentSuccess function is called.
        MyNotificationUtil.Companion.getInstance().register("my_notification_write_comment_success", this, o -> {
            mWebView.evaluateJavascript("javascript:writeCommentSuccess()", null);
            return Unit.INSTANCE;
        });

        // A payload of "1" reloads the launch url. After 1000 ms it passes the two posting screens
        // to finishOtherActivity. The work runs on the current activity's UI thread, because
        // WebView calls belong on that thread.
        MyNotificationUtil.Companion.getInstance().register("notification_post_ugc_type", this, o -> {
            if (o.toString().equals("1") && mWebView != null) {
                //刷新页面以及关闭界面
                DorvezoApp.getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl(url);

                        try {
                            MyAppUtil.Companion.delay(1000, () -> {
                                ActivityManager.getAppManager().finishOtherActivity(HotelSuperPostUGCActivity.class);
                                ActivityManager.getAppManager().finishOtherActivity(PostContainerActivity.class);
                                return Unit.INSTANCE;
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Shows the bottom comment input bar with the given hint and stores writeSuccess as the page
     * function that receives the sent text. It then focuses the field, shows the keyboard and sets
     * the send button's state.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void showWriteComment(String text, String writeSuccess) {

        success = writeSuccess;

        mRootViewInH5.findViewById(R.id.comment_write_layout).setVisibility(View.VISIBLE);
        mRootViewInH5.findViewById(R.id.comment_write_layout).bringToFront();

        final LinearLayout layout = mRootViewInH5.findViewById(R.id.comment_write_layout);
        final EditText comment_write_ET = (EditText) mRootViewInH5.findViewById(R.id.comment_write_layout).findViewById(R.id.comment_write_ET);
        TextView sendButton = (TextView) mRootViewInH5.findViewById(R.id.comment_write_layout).findViewById(R.id.sendButton);

        comment_write_ET.setHint(text);

        // A touch that reaches the bar's own layout, rather than its children, hides the bar.
        // Returning true consumes every such touch.
        layout.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                hideWriteComment();
            }
            return true;
        });

        // 键盘收起（布局明显变高）时隐藏输入框
        mRootViewInH5.addOnLayoutChangeListener((View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) -> {
            if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > Utils.screenHeight / 3.0)) {
            } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > Utils.screenHeight / 3.0)) {
                hideWriteComment();
            }
        });

        comment_write_ET.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                updateSendButton();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // The bar is hidden first, then the quoted text is sent to the success function. Clearing
        // the field afterwards fires the watcher, which disables the button again.
        sendButton.setOnClickListener(v -> {
            hideWriteComment();

            mWebView.evaluateJavascript("javascript:" + success + "(" + jsString(comment_write_ET.getText().toString()) + ")", null);
            comment_write_ET.setText("");
        });

        comment_write_ET.requestFocus();
        // Shows the keyboard after 10 ms on the Timer's thread, giving requestFocus time to apply.
        // The task cancels its own timer, so it runs once.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) HotelOTAPageActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(comment_write_ET, 0);
                timer.cancel();
            }
        }, 10);

        // Sets the button for the text already in the field, since the watcher fires only on later
        // edits.
        updateSendButton();
    }

    /**
     * Empty hook called from the web view's checkOrderPayResult callback.
     */
    protected void orderPayResult(String url){}

    /**
     * Empty hook called from the web view's getDorvezoPayData callback.
     */
    protected void orderPay(PaymentDataEntity paymentDataEntity){}

    /**
     * Clears focus, hides the bar, and hides the keyboard through KeyboardHelper using the
     * application instance.
     */
    public void hideWriteComment() {
        EditText comment_write_ET = (EditText) mRootViewInH5.findViewById(R.id.comment_write_layout).findViewById(R.id.comment_write_ET);
        comment_write_ET.clearFocus();

        mRootViewInH5.findViewById(R.id.comment_write_layout).setVisibility(View.GONE);
        KeyboardHelper.getInstance().hideKeyBoard(comment_write_ET, DorvezoApp.getInstance());
    }

    /**
     * The button is enabled at full opacity for any non-empty text, including spaces. Empty text
     * sets it to half opacity and disables it.
     */
    public void updateSendButton() {
        final EditText comment_write_ET = (EditText) mRootViewInH5.findViewById(R.id.comment_write_layout).findViewById(R.id.comment_write_ET);
        TextView sendButton = (TextView) mRootViewInH5.findViewById(R.id.comment_write_layout).findViewById(R.id.sendButton);

        int length = comment_write_ET.getText().toString().length();

        if (length > 0) {
            sendButton.setAlpha(1.0f);
            sendButton.setEnabled(true);
        } else {
            sendButton.setAlpha(0.5f);
            sendButton.setEnabled(false);
        }
    }

    /**
     * After a WeChat share succeeds, goes to the stored share info's return url if both exist.
     */
    public void onEvent(BusCenter.OnWeXinShareSuccess event) {
        if (commentShareInfo != null && commentShareInfo.getReturnUrl() != null)
            Utils.go.gotoAction(this, commentShareInfo.getReturnUrl());
    }

    // eventBus对h5分享按钮进行设置分享页面的内容
    public void onEventMainThread(final BusCenter.Html5ReceiveShareDataEvent event) {
        // Acts only when the event's page url exactly equals the web view's current url, so data
        // meant for an earlier page is ignored.
        if (null != event && !Utils.isEmpty(event.getPageUrl()) && mWebView != null && event.getPageUrl().equals(mWebView.getUrl())) {
            // Posted to the web view. It shows the share button and replaces its listener with one
            // built from the event's title, content, link and photo.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null && mWebView.getLayoutShare() != null) {
                        mWebView.getLayoutShare().setVisibility(View.VISIBLE);
                        mWebView.getLayoutShare().setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                CommentShareInfo commentShareInfo = new CommentShareInfo();
                                commentShareInfo.setTitle(event.getTitle());
                                String name = event.getContent();
                                // An empty content falls back to the title, as in the page-driven
                                // share handlers.
                                if (name != null && name.length() > 0) {
                                    commentShareInfo.setContent(event.getContent());
                                } else {
                                    commentShareInfo.setContent(event.getTitle());
                                }
                                commentShareInfo.setShareLink(event.getShareLink());
                                commentShareInfo.setPhotoUrl(event.getSharePhoto());

                                MyShareView myShareView = new MyShareView(HotelOTAPageActivity.this);
                                myShareView.show(commentShareInfo, null);

                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Process-wide cache. The first call to isAllScreenDevice fixes the answer for later calls.
     */
    private static volatile boolean mHasCheckAllScreen;
    private static volatile boolean mIsAllScreenDevice;

    private void initDeviceInfo() {
        String manufacturer = Build.BRAND;

        if (!manufacturer.equalsIgnoreCase("HUAWEI") && !manufacturer.equalsIgnoreCase("XIAOMI")
                && !manufacturer.equalsIgnoreCase("VIVO")) {
            manufacturer.equalsIgnoreCase("OPPO");
        }
    }

    public static boolean isAllScreenDevice(Context context) {
        // Answers from the cache after the first call. Below API 21 the cached value stays false.
        if (mHasCheckAllScreen) {
            return mIsAllScreenDevice;
        }
        mHasCheckAllScreen = true;
        mIsAllScreenDevice = false;

        // 低于 API 21的，都不会是全面屏。。。
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            float width, height;
            // Orders the sides so the test does not depend on orientation. 1080x2340 gives 2.17 ≥
            // 1.97, which is true; 1080x1920 gives 1.78, which is false.
            if (point.x < point.y) {
                width = point.x;
                height = point.y;
            } else {
                width = point.y;
                height = point.x;
            }
            if (height / width >= 1.97f) {
                mIsAllScreenDevice = true;
            }
        }
        return mIsAllScreenDevice;
    }

    /**
     * Unlike the page interface, this leaves canRefresh unchanged, so the next scroll event
     * recomputes the enabled state from canRefresh.
     */
    public void switchDropRefresh(Boolean flag) {

        mSwipeRefreshViewInH5.setEnabled(flag);
    }

    /**
     * Returns 0 when the global setting read here is non-zero. Otherwise it returns the real
     * screen height minus the usable height: raw 2400 with heightPixels 2274 gives 126.
     */
    public static int getHeightOfNavigationBar(Context ctx) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (Settings.Global.getInt(ctx.getContentResolver(), "force_fsg_nav_bar", 0) != 0)
                // 无虚拟导航栏
                return 0;
        }

        int screenRawH = getScreenSize(ctx)[1];

        Display disp = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        DisplayMetrics dm = new DisplayMetrics();
        disp.getMetrics(dm);
        int screenH = dm.heightPixels;
        return screenRawH - screenH;
    }

    // 检查是否有导航栏
    public boolean checkDeviceHasNavigationBar() {
        // True only when the device has neither a permanent menu key nor a back key.
        boolean hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        return !(hasMenuKey || hasBackKey);
    }

    private boolean checkNavigation() {
        int deviceInt;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP)
            deviceInt = Settings.System.getInt(getContentResolver(), "mDeviceInfo", 0);
        else if (Build.BRAND.equalsIgnoreCase("VIVO") || Build.BRAND.equalsIgnoreCase("OPPO"))
            deviceInt = Settings.Secure.getInt(getContentResolver(), "mDeviceInfo", 0);
        else
            deviceInt = Settings.Global.getInt(getContentResolver(), "mDeviceInfo", 0);
        return deviceInt != 1;
    }

    /**
     * Reads the platform's navigation_bar_height dimension in pixels. This is the configured size,
     * not a check that a bar is showing.
     */
    public int getNavigationBarHeight() {
        Resources mResources = getResources();
        int resourceId = mResources.getIdentifier("navigation_bar_height", "dimen", "android");
        return mResources.getDimensionPixelSize(resourceId);
    }

    /**
     * Runs the page's resume script and, when shouldRefreshView is true, refreshes in one of two
     * ways before the push alert check.
     */
    protected void onResume() {
        super.onResume();

        if (mWebView != null) {
            mWebView.loadOnResumeJavaScript();

            try {
                if (shouldRefreshView()) {

                    // Login-refresh path. It calls success() with no arguments, and only once the
                    // script returns does it clear the flag and call disableRefreshView.
                    if (isNotLoginSuccessRefresh) {

                        mWebView.evaluateJavascript("javascript:" + success + "()", value -> {
                            isNotLoginSuccessRefresh = false;
                            disableRefreshView();
                        });
                    } else {
                        String oldUrl = mWebView.getUrl();
                        // Rewrites the user id after login. For example, ...?userid=0&x=1 with
                        // user id 42 loads ...?userid=42&x=1. Any other url is simply reloaded.
                        if (oldUrl.contains("userid=0") && MyUserManager.Companion.isLogin()) {
                            // 兼顾登录之后，指定userid
                            String newUrl = oldUrl.replace("userid=0", "userid=" + MyUserManager.Companion.getUserID());
                            mWebView.loadUrl(newUrl);
                            canGoBack = false;
                        } else {
                            mWebView.reloadWebView();
                        }
                    }

                }

            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
        // Checked on every resume, whether or not the web view exists.
        Utils.showNoPushAlertView(this);
    }

    /**
     * Launch url from the intent. Navigation inside the page does not change it, and it drives the
     * back rules, the reload after a UGC post and the fallback share link.
     */
    private String url;

    protected boolean useTinter() {
        return false;
    }

    /**
     * Detaches the layout from its parent before destroying the web view. Setting the field to
     * null makes later null-guarded handlers skip their work.
     */
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.removeAllViews();
            ((ViewGroup) mWebView.getLayout().getParent()).removeView(mWebView.getLayout());
            mWebView.destroy();
            mWebView = null;
        }

        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEvent(BusCenter.OnWXBindingEvent event) {
        // A non-empty openid sends openid, unionid and access_token to wxSuccess, if wxSuccess is
        // set. Otherwise wxFail is called when set. A null unionid is passed as the string "null".
        if (event.getWxLoginEntiry() != null && event.getWxLoginEntiry().openid != null && event.getWxLoginEntiry().openid.length() > 0) {
            String paramUrl = "javascript:" + mWebView.wxSuccess + "(" + jsString(event.getWxLoginEntiry().openid) + "," + jsString(event.getWxLoginEntiry().unionid) + "," + jsString(event.getWxLoginEntiry().access_token) + ")";
            if (mWebView.wxSuccess != null && mWebView.wxSuccess.length() > 0) {
                mWebView.loadUrl(paramUrl);
            }
        } else if (mWebView.wxFail != null) {
            mWebView.loadUrl("javascript:" + mWebView.wxFail + "()");
        }
    }

    public void onEvent(BusCenter.LocationEvent event) {
        if (event == null) {
            return;
        }
        // Only a successful location fix triggers the page's location-finish script.
        if (mWebView != null && event.isLocationSuccess()) {
            mWebView.loadOnLocationFinishJavaScript();
        }
    }

    public void onEvent(BusCenter.OnCityPickFinishEvent event) {
        if (event == null || event.getCity() == null) {
            return;
        }

        if (mWebView != null) {
            // 返回城市后，让H5重新获取相关数据的反馈
            String name = "";
            if (event.getCity() != null && event.getCity().getName() != null) {
                name = event.getCity().getName();
            }
            mWebView.loadCityBackJavaScript(event.getCity().ID, name, event.getCity().lat + "", event.getCity().lon + "", event.getCity().GeoScopeType + "");
        }
    }

    /**
     * 通过loadUrl调用h5代码时先加 javascript:
     * 采用postUrl方式提交数据时，直接拼接json数据字符串
     */
    private void loadUrl(String url) {
        // The postData extra decides GET or POST for every call, including reloads from
        // onActivityResult. So a POST-launched page reposts its launch data to any reload url.
        String postData = getIntent().getStringExtra("postData");
        if (postData == null) {
            D.largeLog("loadUrl,url= " + url);
            mWebView.loadUrl(url);
        } else {
            postUrl(url, postData);
        }
    }

    /**
     * Turns any value into a quoted, escaped JavaScript string literal. For example, He said "hi"
     * becomes "He said \"hi\"", and null becomes "null" with quotes.
     */
    private static String jsString(Object value) {
        return JSONObject.quote(String.valueOf(value));
    }

    // Post方式提交URL
    private void postUrl(String url, String shareParams) {
        // post方式提交url
        byte[] postBytes = EncodingUtils.getBytes(shareParams.toString(), "base64");
        // Sends the encoded bytes as the request body.
        mWebView.postUrl(url, postBytes);
    }

    /**
     * Pairs with restoreState in onCreate, so the page history survives recreation of the
     * activity.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mWebView.saveState(outState);
    }

    /**
     * Page loading stops whenever the activity is no longer visible.
     */
    public void onStop() {
        super.onStop();
        mWebView.stopLoading();
    }

    /**
     * The back key always gets consumed here. It steps back in page history if allowed; otherwise
     * it finishes with the exit animation and, for _clearoneoff=1, closes every tracked activity.
     */
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.mWebView.canGoBack() && canGoBack) {
                this.mWebView.goBack();
                return true;
            }
            this.finish();
            MyUtils.animExit(this);

            if (!TextUtils.isEmpty(url)
                    &&
                    (url.contains("_clearoneoff=1"))) {
                ActivityManager.getAppManager().finishAllActivity();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        // When history navigation is off, the back key's release also finishes the activity and is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && !canGoBack) {
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void setTitle(CharSequence titleId) {
        super.setTitle(titleId);
    }

    /**
     * Starts from the display metrics. On API 14 to 16 it tries getRawWidth and getRawHeight by
     * reflection, and on 17 and later it tries getRealSize. A failed step keeps the earlier
     * values. Index 0 holds the width and index 1 the height.
     */
    public static int[] getScreenSize(Context context) {
        int[] size = new int[2];
        int screenWidth = 0, screenHeight = 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                screenWidth = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                screenHeight = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception ignored) {
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                screenWidth = realSize.x;
                screenHeight = realSize.y;
            } catch (Exception ignored) {
            }
        }
        size[0] = screenWidth;
        size[1] = screenHeight;
        return size;
    }

    /**
     * File chooser results go to the web view whatever the result code. The share, pay and outing
     * actions below run only on RESULT_OK.
     */
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent result) {

        super.onActivityResult(requestCode, resultCode, result);
        if (requestCode == HTML5WebView.REQUEST_CODE_FILE_CHOOSER_ANDROID_5 || requestCode == HTML5WebView.REQUEST_CODE_FILE_CHOOSER_ANDROID_OLD) {
            mWebView.onReceivedFileValue(requestCode, result);
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case HTML5WebView.REQUEST_CODE_GOTO_SHARE:
            case HTML5WebView.REQUEST_CODE_GOTO_PAY: {

                // A result without an action extra counts as ACTION_NOTHING.
                int state = result.getIntExtra("action", HTML5WebView.ACTION_NOTHING);
                switch (state) {
                    case HTML5WebView.ACTION_CLOSE:
                        finish();
                        break;
                    case HTML5WebView.ACTION_LOAD_URL:
                        // The reload path goes through loadUrl, so it uses POST when the launch
                        // intent had postData.
                        String reloadPath = result.getStringExtra("url");
                        if (reloadPath != null) {
                            loadUrl(reloadPath);
                        }
                        break;
                    case HTML5WebView.ACTION_NOTHING: // NO反应
                        break;
                    case HTML5WebView.ACTION_CLOSE_THEN_LOAD_URL:
                        // Opens the returned url as a new screen, then closes this one. A missing
                        // url leaves this screen open.
                        String url = result.getStringExtra("url");
                        if (url != null) {
                            Utils.go.gotoURL(this, null, url);
                            this.finish();
                        }
                        break;
                }
            }
            break;
        }

        // Calls the page function named by the result's success extra, with no arguments.
        if (requestCode == HTML5WebView.REQUEST_CODE_GOTO_OUTING_INFO && resultCode == RESULT_OK) {
            String successStr = result.getStringExtra("success");
            mWebView.loadUrl("javascript:" + successStr + "()");
        }
    }

}
