/*
 * Hosts an HTML5 article page inside a custom web view, with page behaviour set by intent extras
 * and by flags in the URL's query string. onCreate builds the web view with back and close
 * callbacks, wires the share, more and pull-to-refresh controls, and then either restores saved
 * state or loads the URL (as a POST when a postData extra is present). Native events from
 * EventBus, from the notification utility and from returning activities are passed into the page
 * by running JavaScript functions whose names the page supplied earlier (shareSuccess,
 * moreSuccess, wxSuccess, success and others). A native comment bar can be shown on request; it
 * returns the typed text to a page callback. onDestroy detaches and destroys the web view and sets
 * mWebView to null, and several later handlers check for that null.
 */
package com.belrador.dorvezo.view;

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
import com.belrador.dorvezo.view.customview.BetterScrollH5ArticleWebView;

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
 * 普通webview
 */
public class HotelOTAArticlePageActivity extends BaseActivity {
    /**
     * Cache for isAllScreenDevice: after the first call sets mHasCheckAllScreen, later calls
     * return mIsAllScreenDevice without measuring the display again; volatile makes the pair
     * visible across threads.
     */
    private static volatile boolean mHasCheckAllScreen;
    private static volatile boolean mIsAllScreenDevice;
    /**
     * Created in onCreate and set to null in onDestroy, so code that can run after destruction
     * must check it.
     */
    protected HTML5ArticleWebView mWebView;
    private DorvezoSwipeRefreshLayout mSwipeRefreshViewInH5;
    private ViewGroup mRootViewInH5;
    /**
     * The launching intent's "url" extra; its query flags set refresh, title colour, share and
     * search mode, and the "_isoneoff=1" / "_clearoneoff=1" markers are checked against it on each
     * exit path.
     */
    private String url;
    public static final String CAN_GO_BACK = "canGoBack";
    /**
     * Going back inside the page needs both web history and this flag; when false, back closes the
     * activity. onResume clears it after loading a URL with the user id rewritten.
     */
    private boolean canGoBack = false;
    /**
     * Set from "_dropdown=1" and later by the page through switchDropRefresh; onScrollChanged
     * enables pull-to-refresh only when this is true and the page is at the top.
     */
    private boolean canRefresh = false;
    /**
     * Set when the URL carries "_isshare=1"; it makes onCreate install a plain title-and-link
     * share handler.
     */
    private boolean canDefaultShare = false;
    private boolean isThirdBinding = false;//微信綁定
    private boolean hideNavBar = false;//是否需要隐藏导航条
    private ColorImageView searchShareBtn;
    private int actionColorType = 0; //0：默认颜色（黑色） 1：白色
    private boolean useTransparentTitle = true; //使用透明标题栏

    private boolean isSeachTypeTitleView = false; //是否是搜索页面
    private CommentShareInfo commentShareInfo;
    /**
     * Name of the page's JavaScript function given to showWriteComment; called with the comment
     * text on send, and with no arguments from onResume when isNotLoginSuccessRefresh is set.
     */
    public String success;

    /**
     * Read by the share-success event handler to find a return URL; the share handlers in onCreate
     * build their own local objects and do not set this field.
     */
    public CommentShareInfo getCommentShareInfo() {
        return commentShareInfo;
    }

    public void setCommentShareInfo(CommentShareInfo commentShareInfo) {
        this.commentShareInfo = commentShareInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5);
        mSwipeRefreshViewInH5 = (DorvezoSwipeRefreshLayout) this.findViewById(R.id.mSwipeRefreshViewInH5);
        mRootViewInH5 = this.findViewById(R.id.mRootViewInH5);

        // Runs 150 ms later instead of at once. When a navigation-bar height above zero is
        // reported, it becomes the refresh layout's bottom margin so the page is not drawn under
        // the bar. The cast requires the refresh layout's params to be FrameLayout params.
        MyAppUtil.Companion.delay(150L, () -> {
            int navBarHeight = MyAppUtil_DeviceKt.getNavBarHeight(MyAppUtil.Companion);
            if (navBarHeight > 0) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mSwipeRefreshViewInH5.getLayoutParams();
                layoutParams.bottomMargin = navBarHeight;
                mSwipeRefreshViewInH5.setLayoutParams(layoutParams);
            }
            return Unit.INSTANCE;
        });

        Intent intent = this.getIntent();
        url = intent.getStringExtra("url");
        // Pull-to-refresh starts enabled only when the query has _dropdown=1; any other value or a
        // missing parameter leaves it off.
        canRefresh = "1".equals(Uri.parse(url).getQueryParameter("_dropdown"));

        useTransparentTitle = true;
        // Title colour type 1 (white) only for _titlecolor=1; anything else keeps type 0, the
        // default black.
        if ("1".equals(Uri.parse(url).getQueryParameter("_titlecolor"))) {
            actionColorType = 1;
        } else {
            actionColorType = 0;
        }
        // Each flag is accepted either as a parsed query parameter or as a literal suffix, so a
        // URL ending in "...&_isshare=1" matches both ways.
        canDefaultShare = "1".equals(Uri.parse(url).getQueryParameter("_isshare")) || url.endsWith("_isshare=1");
        isSeachTypeTitleView = "1".equals(Uri.parse(url).getQueryParameter("_headSearch")) || url.endsWith("_headSearch=1");

        mSwipeRefreshViewInH5.setEnabled(canRefresh);
        String title = intent.getStringExtra("title");
        canGoBack = intent.getBooleanExtra(CAN_GO_BACK, false);
        hideNavBar = intent.getBooleanExtra("hideNavBar", false);
        // A page marked "_isoneoff=1" registers this activity with the app's ActivityManager, the
        // same manager whose finishAllActivity runs on exit from pages marked "_clearoneoff=1".
        if (!TextUtils.isEmpty(url) && url.contains("_isoneoff=1")) //是一个孤立的页面
        {
            ActivityManager.getAppManager().addActivity(this);
        }
        boolean showCloseButton = intent.getBooleanExtra("showCloseButton", false);

        // Both listener callbacks step back in web history when that is allowed and otherwise
        // finish with the exit animation; only the page-back path can also hand data to the
        // caller.
        mWebView = new BetterScrollH5ArticleWebView(this, new MyDialogListener() {
            @Override
            public void OnPageBackListener(Intent data) {
                super.OnPageBackListener(data);
                if (mWebView.canGoBack() && canGoBack) {
                    mWebView.goBack();
                } else {
                    // For "_clearoneoff=1" pages, finishAllActivity runs before this activity's
                    // own finish.
                    if (!TextUtils.isEmpty(url) && url.contains("_clearoneoff=1")) {
                        ActivityManager.getAppManager().finishAllActivity();
                    }
                    if (data != null) {
                        // A result is set only when the page supplies non-null data; otherwise the
                        // caller gets the activity's default result.
                        setResult(1188, data);
                    }
                    finish();
                    MyUtils.animExit(HotelOTAArticlePageActivity.this);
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
                    MyUtils.animExit(HotelOTAArticlePageActivity.this);
                }
            }
        }, title, showCloseButton) {
            @Override
            protected void onChildHorizontalScrollingStateChanged(boolean isScrolling) {
                // Passes the child's horizontal scrolling state to the refresh layout.
                mSwipeRefreshViewInH5.setChildHorizontalScrolling(isScrolling);
            }

            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                // Refresh stays allowed only at the top of the page: with canRefresh true,
                // scrolling to t = 120 disables it and returning to t = 0 enables it again.
                mSwipeRefreshViewInH5.setEnabled(canRefresh && (t <= 0));
            }

            @Override
            protected void onWebViewCallClose() {
                super.onWebViewCallClose();
                // Close requested by the page finishes this activity directly, without checking
                // web history or the one-off flags.
                HotelOTAArticlePageActivity.this.finish();
            }

            @Override
            protected void getDorvezoPayData(PaymentDataEntity paymentDataEntity) {
                // The two payment hooks only delegate to orderPay and orderPayResult, which do
                // nothing here and exist for subclasses to override.
                HotelOTAArticlePageActivity.this.orderPay(paymentDataEntity);
            }

            @Override
            protected void checkOrderPayResult(String tradeNo) {
                HotelOTAArticlePageActivity.this.orderPayResult(tradeNo);
            }
        };

        // Share button of the search-style title bar: uses the page-supplied shareContent JSON
        // when present, otherwise the page title, the decoded launch URL and a fixed logo image.
        mWebView.searchShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentShareInfo commentShareInfo = new CommentShareInfo();

                if (mWebView.shareContent != null && mWebView.shareContent.length() > 0) {

                    try {
                        // getString throws when "title", "content", "photoUrl" or "shareLink" is
                        // missing; the catch then keeps the fields set so far and the share view
                        // still opens with partial data.
                        JSONObject jsonObj = new JSONObject(mWebView.shareContent);
                        commentShareInfo.setTitle(jsonObj.getString("title"));
                        String content = jsonObj.getString("content");
                        // An empty content value falls back to the title, so the share text is
                        // never left empty while a title exists.
                        if (content != null && content.length() > 0) {
                            commentShareInfo.setContent(jsonObj.getString("content"));
                        } else {
                            commentShareInfo.setContent(jsonObj.getString("title"));
                        }
                        commentShareInfo.setPhotoUrl(jsonObj.getString("photoUrl"));
                        commentShareInfo.setShareLink(jsonObj.getString("shareLink"));
                        // Optional keys are read only when present, so their absence never reaches
                        // the catch.
                        if (jsonObj.has("shareMenu")) {
                            commentShareInfo.setShareMenu(jsonObj.getString("shareMenu"));
                        }
                        //分享小程序
                        if (jsonObj.has("useMiniApp")) {
                            commentShareInfo.setUseMiniApp(jsonObj.getBoolean("useMiniApp"));
                        }
                        if (jsonObj.has("miniAppId")) {
                            commentShareInfo.setMiniAppId(jsonObj.getString("miniAppId"));
                        }
                        if (jsonObj.has("miniAppShareLink")) {
                            commentShareInfo.setMiniAppShareLink(jsonObj.getString("miniAppShareLink"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    commentShareInfo.setTitle(mWebView.getTitle());
                    commentShareInfo.setContent(mWebView.getTitle());
                    commentShareInfo.setShareLink(SharePopupWindow.getDecodeUrl(url));
                    commentShareInfo.setPhotoUrl("http://cdn.example/app/img/logo-x167.png");
                }

                // Opened with no callback, so the page is not told which share type was chosen.
                new MyShareView(HotelOTAArticlePageActivity.this).show(commentShareInfo,null);
            }
        });


        // Main share button: parses the same JSON as the search share plus poster, extra-menu and
        // poster-info fields, tells the page about the tap, and reports the chosen share type back
        // to the page.
        if (mWebView != null && mWebView.getLayoutShare() != null) {
            mWebView.getLayoutShare().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentShareInfo commentShareInfo = new CommentShareInfo();

                    if (mWebView.shareContent != null && mWebView.shareContent.length() > 0) {
                        try {
                            JSONObject jsonObj = new JSONObject(mWebView.shareContent);
                            commentShareInfo.setTitle(jsonObj.getString("title"));
                            String content = jsonObj.getString("content");
                            if (content != null && content.length() > 0) {
                                commentShareInfo.setContent(jsonObj.getString("content"));
                            } else {
                                commentShareInfo.setContent(jsonObj.getString("title"));
                            }

                            // posterUrl is optional; its own try block keeps a missing key from
                            // abandoning the remaining fields.
                            try {
                                commentShareInfo.setPosterUrl(jsonObj.getString("posterUrl"));
                            } catch (Exception e) {
                            }


                            if (jsonObj.has("exMenu")) {
                                commentShareInfo.setExMenu(jsonObj.getString("exMenu"));
                            }
                            jsonObj.remove("exMenu"); //移除 exMenu 字段
                            commentShareInfo.setPhotoUrl(jsonObj.getString("photoUrl"));
                            commentShareInfo.setShareLink(jsonObj.getString("shareLink"));
                            if (jsonObj.has("shareMenu")) {
                                commentShareInfo.setShareMenu(jsonObj.getString("shareMenu"));
                            }

                            //分享小程序
                            if (jsonObj.has("useMiniApp")) {
                                commentShareInfo.setUseMiniApp(jsonObj.getBoolean("useMiniApp"));
                            }
                            if (jsonObj.has("miniAppId")) {
                                commentShareInfo.setMiniAppId(jsonObj.getString("miniAppId"));
                            }
                            if (jsonObj.has("miniAppShareLink")) {
                                commentShareInfo.setMiniAppShareLink(jsonObj.getString("miniAppShareLink"));
                            }


                            //图片分享信息
                            if (jsonObj.has("posterIconTip")) {
                                commentShareInfo.setPosterIconTip(jsonObj.getString("posterIconTip"));
                            }
                            if (jsonObj.has("posterPointInfo")) {
                                commentShareInfo.setPosterPointInfo(jsonObj.getString("posterPointInfo"));
                            }
                            if (jsonObj.has("posterPointLink")) {
                                commentShareInfo.setPosterPointLink(jsonObj.getString("posterPointLink"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        commentShareInfo.setTitle(mWebView.getTitle());
                        commentShareInfo.setContent(mWebView.getTitle());
                        commentShareInfo.setShareLink(SharePopupWindow.getDecodeUrl(url));
                        commentShareInfo.setPhotoUrl("http://cdn.example/app/img/logo-x167.png");
                    }

                    // The page is notified of the tap before the share view opens.
                    mWebView.evaluateJavascript("javascript:clickShareCallback()",null);

                    // On completion, the page's shareSuccess function is called with the share
                    // type as a quoted string; for a type value t the script is
                    // javascript:<shareSuccess>('t').
                    new MyShareView(HotelOTAArticlePageActivity.this).show(commentShareInfo,(shareType -> {
                        mWebView.evaluateJavascript("javascript:" + mWebView.shareSuccess + "('" + shareType + "')",null);
                        return Unit.INSTANCE;
                    }));
                }
            });
        }

        // More button: turns the page's moreContent JSON into MyH5MoreModel items and shows them
        // in a menu after calling the page's clickMoreCallback.
        if (mWebView != null && mWebView.getLayoutMore() != null) {
            mWebView.getLayoutMore().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentShareInfo commentShareInfo = new CommentShareInfo();

                    if (mWebView.shareContent != null && mWebView.moreContent.length() > 0) {
                        List<MyH5MoreModel> list = MyJsonUtil.toList(mWebView.moreContent, MyH5MoreModel.class);
                        mWebView.evaluateJavascript("javascript:clickMoreCallback()", null);
                        new MyH5MoreView(HotelOTAArticlePageActivity.this).show(list, model -> {
                            // A message item opens the message screen only after the login check
                            // passes; every other item sends its code to the page's moreSuccess
                            // function, quoted the same way as share types.
                            if (model.isMessage()) {
                                MyAppUtil.Companion.isLogin(() -> {
                                    Intent messageIntent = new Intent(HotelOTAArticlePageActivity.this, MessageContainerActivity.class);
                                    // Set before leaving for the message screen; onResume checks
                                    // shouldRefreshView() when this activity comes back.
                                    enableRefreshView();
                                    startActivity(messageIntent);
                                    return Unit.INSTANCE;
                                });
                            } else {
                                mWebView.evaluateJavascript("javascript:" + mWebView.moreSuccess + "('" + model.getCode() + "')", null);
                            }
                            return Unit.INSTANCE;
                        });
                    }
                }
            });
        }

        // After recreation the web view restores its saved history instead of loading the URL
        // again, which pairs with saveState in onSaveInstanceState.
        if (savedInstanceState != null) {
            //webview重新初始化，恢复之前保存的状态
            mWebView.restoreState(savedInstanceState);
        } else {
            // Both branches load the same URL; the theme-list branch also asks the view to take
            // its title from the page when no title extra was given.
            if (getIntent().getBooleanExtra("isFromThemeList", false)) {
                if (title == null || title.length() == 0) {
                    mWebView.setShouldRefreshTitle(true);
                }
                loadUrl(url);
            } else {
                this.loadUrl(url);
            }
        }

        mWebView.setActionColorType(actionColorType);
        // Offset is the 44 dp bar plus the status bar, in dp; for density 3 and a 72 px status
        // bar, 44 dp is 132 px, plus 72 is 204 px, which is 68 dp.
        mWebView.statusOffset = DensityUtil.px2dip(getBaseContext(), DensityUtil.dip2px(getBaseContext(), 44) + StatusBarUtils.getStatusBarHeight(getBaseContext()));
        mWebView.setTitleViewType(isSeachTypeTitleView);
        mWebView.useTransparentTitle(useTransparentTitle);
        // The web view's layout is attached to the root only here; onDestroy removes it from
        // whatever parent it has.
        mRootViewInH5.addView(mWebView.getLayout());
        mWebView.getSettings().setBuiltInZoomControls(false);

        // Reload starts and the spinner is cleared at once, without waiting for the page to finish
        // loading.
        mSwipeRefreshViewInH5.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mWebView != null)
                    mWebView.reload();
                mSwipeRefreshViewInH5.setRefreshing(false);
            }
        });

        // Lets the page switch pull-to-refresh on and off; canRefresh is updated as well so
        // onScrollChanged keeps the page's choice.
        mWebView.SwitchDropInterface(new HTML5ArticleWebView.SwitchDropInterface() {
            @Override
            public void switchDropRefresh(Boolean isDrop) {
                canRefresh = isDrop;
                mSwipeRefreshViewInH5.setEnabled(isDrop);
            }
        });


        //微信绑定
        if (getIntent().getBooleanExtra("isThirdBinding", false)) {
            isThirdBinding = true;
        }


        // Posted so it runs after the current message queue work. It replaces the click listener
        // set earlier on the same button, so on "_isshare=1" pages sharing uses only the title and
        // the current URL, not shareContent.
        if (canDefaultShare) {
            mWebView.post(new Runnable() {  //延迟执行
                @Override
                public void run() {
                    if (mWebView == null || mWebView.getLayoutShare() == null) {
                        return;
                    }

                    mWebView.getLayoutShare().setVisibility(View.VISIBLE);
                    mWebView.getLayoutShare().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommentShareInfo commentShareInfo = new CommentShareInfo();


                            commentShareInfo.setTitle(mWebView.getTitle());
                            commentShareInfo.setContent(mWebView.getTitle());
                            // Uses the web view's current URL rather than the launch URL, so
                            // navigation inside the page is reflected in the shared link.
                            commentShareInfo.setShareLink(SharePopupWindow.getDecodeUrl(mWebView.getUrl()));
                            commentShareInfo.setPhotoUrl("http://cdn.example/app/img/logo-x167.png");

                            new MyShareView(HotelOTAArticlePageActivity.this).show(commentShareInfo,null);
                        }
                    });
                }
            });
        }

        // Without a title bar the standalone close button is the only way to close, so exactly one
        // of the two is visible.
        if (hideNavBar) {
            mWebView.layoutTitle.setVisibility(View.GONE);
            mWebView.closeBtn.setVisibility(View.VISIBLE);
        } else {
            mWebView.layoutTitle.setVisibility(View.VISIBLE);
            mWebView.closeBtn.setVisibility(View.GONE);
        }

        // Paired with unregister in onDestroy; with this EventBus, onEvent methods run on the
        // posting thread and onEventMainThread on the main thread.
        EventBus.getDefault().register(this);
        AndroidBug5497Workaround.assistActivity(this);

        // Registered with this activity as owner; a comment-success notification runs the page's
        // writeCommentSuccess function.
        MyNotificationUtil.Companion.getInstance().register("my_notification_write_comment_success",this,data -> {
            mWebView.evaluateJavascript("javascript:writeCommentSuccess()",null);
            return Unit.INSTANCE;
        });

        MyNotificationUtil.Companion.getInstance().register("notification_post_ugc_type",this,data -> {
            // Only the value "1" is acted on, and the script runs on the main thread through the
            // current activity's runOnUiThread.
            if ((data.toString().equals("1")) && mWebView != null) {

                DorvezoApp.getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                       mWebView.evaluateJavascript("javascript:momentPublishCancel()",null);

                    }
                });
            }
            return Unit.INSTANCE;
        });

    }

    /**
     * Shows the native comment bar over the page, stores the page's callback name, opens the
     * keyboard and returns the text to that callback on send.
     */
    public void showWriteComment(String placeholder, String success) {

        this.success = success;
        mRootViewInH5.findViewById(R.id.comment_write_layout).setVisibility(View.VISIBLE);
        mRootViewInH5.findViewById(R.id.comment_write_layout).bringToFront();
        LinearLayout write_layout = (LinearLayout) mRootViewInH5.findViewById(R.id.comment_write_layout);

        EditText edt = mRootViewInH5
                .findViewById(R.id.comment_write_layout)
                .findViewById(R.id.comment_write_ET);
        TextView sendButton = mRootViewInH5
                .findViewById(R.id.comment_write_layout)
                .findViewById(R.id.sendButton);
        edt.setHint(placeholder);


        // A touch-down on the bar's own layout (outside any child that takes it) hides the bar;
        // returning true keeps the touch from reaching the page underneath.
        write_layout.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                hideWriteComment();
            }
            return true;
        });


        // Hides the bar when the root's bottom grows by more than a third of the screen height,
        // taken as the keyboard closing; with screenHeight 2400 the limit is 800, so a bottom
        // going from 1400 to 2300 (900) hides it, while shrinking does nothing.
        mRootViewInH5.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > Utils.screenHeight / 3.0) {
                // 输入框弹出
            } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > Utils.screenHeight / 3.0) {
                hideWriteComment();
            }
        });

        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendButton();
            }
        });

        sendButton.setOnClickListener((v) -> {
            hideWriteComment();
            // JSONObject.quote turns the text into a JavaScript string literal with quotes and
            // escapes, so text containing " or ' cannot break the script; the field is cleared
            // after sending.
            mWebView.evaluateJavascript("javascript:" + this.success + "(" + JSONObject.quote(edt.getText().toString()) + ")", null);
            edt.setText("");
        });
        edt.requestFocus();
        // The keyboard is requested 10 ms after focus on a timer thread, and the timer cancels
        // itself after that one run.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) HotelOTAArticlePageActivity.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(edt, 0);
                timer.cancel();
            }
        }, 10);

        // Sets the button state for whatever text the field already holds before any typing.
        updateSendButton();
    }


    /**
     * Clears focus and hides the bar before the keyboard, using the application context for the
     * keyboard helper.
     */
    public void hideWriteComment() {
        EditText edt = mRootViewInH5
                .findViewById(R.id.comment_write_layout)
                .findViewById(R.id.comment_write_ET);
        edt.clearFocus();
        mRootViewInH5.findViewById(R.id.comment_write_layout).setVisibility(View.GONE);
        KeyboardHelper.getInstance().hideKeyBoard(edt, DorvezoApp.getInstance());
    }

    /**
     * Empty text gives alpha 0.5 and a disabled button, so an empty comment cannot be sent; any
     * character makes it fully opaque and enabled.
     */
    public void updateSendButton() {
        EditText edt = mRootViewInH5
                .findViewById(R.id.comment_write_layout)
                .findViewById(R.id.comment_write_ET);

        TextView sendButton = mRootViewInH5
                .findViewById(R.id.comment_write_layout)
                .findViewById(R.id.sendButton);


        if (edt.getText().toString().length() > 0) {
            sendButton.setAlpha(1f);
            sendButton.setEnabled(true);
        } else {
            sendButton.setAlpha(0.5F);
            sendButton.setEnabled(false);
        }
    }


    /**
     * Opens the return URL of the commentShareInfo field after a share success; nothing happens
     * when that field or its return URL is null.
     */
    public void onEvent(BusCenter.OnWeXinShareSuccess event) {

        if (commentShareInfo != null && commentShareInfo.getReturnUrl() != null) {
            Utils.go.gotoAction(this, commentShareInfo.getReturnUrl());
        }
    }

    /**
     * Applies only to share data for the page currently shown: events with an empty URL or a URL
     * that differs from the web view's are ignored.
     */
    public void onEventMainThread(BusCenter.Html5ReceiveShareDataEvent event) {

        if (event == null || Utils.isEmpty(event.getPageUrl()))
            return;
        if (mWebView != null && event.getPageUrl().equals(mWebView.getUrl())) {

            // Like the _isshare path, this replaces any earlier click listener on the share
            // button, so later taps use the event's title, content, link and photo.
            mWebView.post(new Runnable() {  //延迟执行
                @Override
                public void run() {
                    if (mWebView == null || mWebView.getLayoutShare() == null) {
                        return;
                    }

                    mWebView.getLayoutShare().setVisibility(View.VISIBLE);
                    mWebView.getLayoutShare().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommentShareInfo commentShareInfo = new CommentShareInfo();


                            commentShareInfo.setTitle(event.getTitle());
                            String content = event.getContent();
                            if (content != null && content.length() > 0) {
                                commentShareInfo.setContent(event.getContent());
                            } else {
                                commentShareInfo.setContent(event.getTitle());
                            }
                            commentShareInfo.setShareLink(event.getShareLink());
                            commentShareInfo.setPhotoUrl(event.getSharePhoto());

                            new MyShareView(HotelOTAArticlePageActivity.this).show(commentShareInfo,null);
                        }
                    });
                }
            });
        }
    }

    /**
     * When true, onResume calls the page's success function instead of reloading, then resets the
     * flag and disables the refresh once the script returns.
     */
    public boolean isNotLoginSuccessRefresh = false;

    private void initDeviceInfo() {
        String info = android.os.Build.BRAND;
        if (info.equalsIgnoreCase("HUAWEI")) {

        } else if (info.equalsIgnoreCase("XIAOMI")) {

        } else if (info.equalsIgnoreCase("VIVO")) {

        } else if (info.equalsIgnoreCase("OPPO")) {

        }
    }

    /**
     * Treats a screen as full-screen when its long side divided by its short side is at least
     * 1.97, in either orientation; 1080×2340 gives 2.17 (true), 1080×1920 gives 1.78 (false).
     * Below API 21 it returns false, and that result is cached as well because the flag is set
     * first.
     */
    public static boolean isAllScreenDevice(Context context) {

        if (mHasCheckAllScreen) {
            return mIsAllScreenDevice;
        }
        mHasCheckAllScreen = true;
        mIsAllScreenDevice = false;
        // 低于 API 21的，都不会是全面屏。。。
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);

            if (point.x < point.y) {
                float r = ((float) point.y) / point.x;
                if (r >= 1.97f) {
                    mIsAllScreenDevice = true;
                }
            } else {
                float r = ((float) point.x) / point.y;
                if (r >= 1.97f) {
                    mIsAllScreenDevice = true;
                }
            }

        }

        return mIsAllScreenDevice;
    }


    /**
     * Only toggles the refresh layout; unlike the page callback it does not change canRefresh, so
     * the next scroll event recomputes the state from canRefresh.
     */
    public void switchDropRefresh(Boolean isDrop) {
        mSwipeRefreshViewInH5.setEnabled(isDrop);
    }


    /**
     * Returns [width, height] in pixels. It starts from getMetrics and then, through reflection,
     * uses getRawWidth/getRawHeight on API 14 to 16 or getRealSize on API 17 and above; a failed
     * reflective call keeps the values already found.
     */
    public static int[] getScreenSize(Context c) {
        int ret[] = new int[2];
        WindowManager wm = (WindowManager) c
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int screenWidth = 0;
        int screenHeight = 0;
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                screenWidth = (Integer) Display.class.getMethod("getRawWidth")
                        .invoke(display);
                screenHeight = (Integer) Display.class
                        .getMethod("getRawHeight").invoke(display);
            } catch (Exception ignored) {
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display,
                        realSize);
                screenWidth = realSize.x;
                screenHeight = realSize.y;
            } catch (Exception ignored) {
            }
        }

        ret[0] = screenWidth;
        ret[1] = screenHeight;
        return ret;
    }

    /**
     * Navigation bar height is the full screen height minus the height reported by getMetrics,
     * e.g. 2340 − 2210 = 130 px; it is 0 when the global setting "force_fsg_nav_bar" is non-zero.
     */
    public static int getHeightOfNavigationBar(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (android.provider.Settings.Global.getInt(context
                    .getContentResolver(), "force_fsg_nav_bar", 0) != 0) {
                return 0;
            }
        }
        int heightOfScreen = getScreenSize(context)[1];
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm2 = new DisplayMetrics();
        display.getMetrics(dm2);
        int heightWithoutNavigationBar = dm2.heightPixels;
        return heightOfScreen - heightWithoutNavigationBar;
    }

    /**
     * Reports a navigation bar only when the device has neither a permanent menu key nor a back
     * key.
     */
    public boolean checkDeviceHasNavigationBar() {
        boolean hasNavigationBar = false;

        boolean hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();

        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        if (!hasMenuKey && !hasBackKey) {
            hasNavigationBar = true;
        }
        return hasNavigationBar;
    }


    /**
     * Reads the "mDeviceInfo" setting from System below API 21, from Secure for two named brands
     * and from Global otherwise, defaulting to 0; a bar is assumed present unless the value is
     * exactly 1.
     */
    private boolean checkNavigation() {
        boolean hasNavigationBar = false;
        int deviceInfo = 0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            deviceInfo = Settings.System.getInt(getContentResolver(), "mDeviceInfo", 0);
        } else {
            if (Build.BRAND.equalsIgnoreCase("VIVO") || Build.BRAND.equalsIgnoreCase("OPPO")) {
                deviceInfo = Settings.Secure.getInt(getContentResolver(), "mDeviceInfo", 0);
            } else {
                deviceInfo = Settings.Global.getInt(getContentResolver(), "mDeviceInfo", 0);
            }
        }


        hasNavigationBar = (deviceInfo != 1);
        return hasNavigationBar;
    }


    /**
     * Looks up the framework dimension "navigation_bar_height" by name at runtime and returns its
     * size in pixels.
     */
    public int getNavigationBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * With a non-empty openid and a known wxSuccess name, that function receives openid, unionid
     * and access_token as single-quoted strings; without an openid, wxFail is called with no
     * arguments when set.
     */
    public void onEvent(BusCenter.OnWXBindingEvent event) {
        if (event.getWxLoginEntiry() != null && event.getWxLoginEntiry().openid != null && event.getWxLoginEntiry().openid.length() > 0) {
            if (mWebView.wxSuccess != null && mWebView.wxSuccess.length() > 0) {
                String jsExec = "javascript:" + mWebView.wxSuccess + "('" + event.getWxLoginEntiry().openid + "','" + event.getWxLoginEntiry().unionid + "','" + event.getWxLoginEntiry().access_token + "')";
                mWebView.loadUrl(jsExec);
            }
        } else if (mWebView.wxFail != null) {
            mWebView.loadUrl("javascript:" + mWebView.wxFail + "()");
        }
    }

    public void onEvent(BusCenter.LocationEvent event) {
        if (event != null && mWebView != null
                && event.isLocationSuccess()) {
            mWebView.loadOnLocationFinishJavaScript();
        }
    }

    /**
     * A null city name is sent as an empty string; ID, latitude, longitude and scope type are
     * passed to the page as strings.
     */
    public void onEvent(BusCenter.OnCityPickFinishEvent event) {
        if (event != null && event.getCity() != null && mWebView != null) {

            String name = "";
            if (event.getCity() != null && event.getCity().getName() != null) {
                name = event.getCity().getName();
            }
            mWebView.loadCityBackJavaScript(event.getCity().ID, name, String.valueOf(event.getCity().lat), String.valueOf(event.getCity().lon), String.valueOf(event.getCity().GeoScopeType));
        }
    }

    /**
     * Runs the page's resume script each time. When shouldRefreshView() is true, it either calls
     * the success callback or reloads; any Throwable is caught so the push-alert check below still
     * runs.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.loadOnResumeJavaScript();
            try {
                if (shouldRefreshView()) {
                    if (isNotLoginSuccessRefresh) {
                        mWebView.evaluateJavascript("javascript:" + success + "()", (v) -> {
                            isNotLoginSuccessRefresh = false;
                            disableRefreshView();
                        });
                    } else {
                        //刷新当前WebView
                        String url = mWebView.getUrl();
                        // A page loaded while logged out carries userid=0; once the user is logged
                        // in, the real id is put in, e.g. "...?userid=0&x=1" with id 42 becomes
                        // "...?userid=42&x=1", and canGoBack is cleared so back closes instead of
                        // returning to the logged-out page.
                        if (url.contains("userid=0") && MyUserManager.Companion.isLogin()) {
                            String alterUrl = url.replace("userid=0", "userid=" + MyUserManager.Companion.getUserID());
                            mWebView.loadUrl(alterUrl);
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
        Utils.showNoPushAlertView(this);
    }

    @Override
    protected void onDestroy() {
        // The layout is removed from its parent before destroy, and the field is nulled so later
        // callbacks and events skip the web view.
        if (mWebView != null) {
            mWebView.removeAllViews();
            ((ViewGroup) mWebView.getLayout().getParent()).removeView(mWebView.getLayout());
            mWebView.destroy();
            mWebView = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected boolean useTinter() {
        return false;
    }

    /**
     * A "postData" extra makes the request a POST with that data as body; without it the URL is
     * loaded with a plain GET.
     */
    private void loadUrl(String url) {
        String postData = this.getIntent().getStringExtra("postData");
        if (postData == null) {
            D.largeLog("loadUrl,url= " + url);
            mWebView.loadUrl(url);
        } else {
            postUrl(url, postData);
        }
    }

    private void postUrl(String url, String postData) {
        // The string is turned into bytes by EncodingUtils with "base64" given as the charset
        // name, and those bytes are posted as the body.
        byte[] encodeHtml = EncodingUtils.getBytes(postData.toString(), "base64");
        mWebView.postUrl(url, encodeHtml);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves web history so onCreate can call restoreState after recreation.
        mWebView.saveState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any load in progress whenever the activity is no longer visible.
        mWebView.stopLoading();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: it goes back in web history when allowed, otherwise it finishes
        // with the exit animation and, for "_clearoneoff=1" pages, also calls finishAllActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack() && canGoBack) {
                mWebView.goBack();
                return true;
            } else {
                finish();
                MyUtils.animExit(this);
                if (!TextUtils.isEmpty(url) && url.contains("_clearoneoff=1"))
                    ActivityManager.getAppManager().finishAllActivity();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing back also finishes and consumes the event whenever canGoBack is false.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && !canGoBack) {
            finish();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // File chooser results are passed on before the resultCode check, so a cancelled pick
        // still reaches the web view, with null data.
        if (requestCode == HTML5ArticleWebView.REQUEST_CODE_FILE_CHOOSER_ANDROID_5 || requestCode == HTML5ArticleWebView.REQUEST_CODE_FILE_CHOOSER_ANDROID_OLD) {
            mWebView.onReceivedFileValue(requestCode, data);
        }

        if (resultCode != RESULT_OK) {
            return;
        }
        // Share and payment screens return an action: close this page, load a new URL here, or
        // open the new URL in another screen and close this one; a missing action counts as
        // ACTION_NOTHING.
        if (requestCode == HTML5ArticleWebView.REQUEST_CODE_GOTO_SHARE || requestCode == HTML5ArticleWebView.REQUEST_CODE_GOTO_PAY) {
            int action = data.getIntExtra("action", HTML5ArticleWebView.ACTION_NOTHING);
            switch (action) {
                case HTML5ArticleWebView.ACTION_CLOSE:
                    this.finish();
                    break;
                case HTML5ArticleWebView.ACTION_LOAD_URL:
                    String reloadUrl = data.getStringExtra("url");
                    if (reloadUrl != null) {
                        loadUrl(reloadUrl);
                    }
                    break;
                case HTML5ArticleWebView.ACTION_CLOSE_THEN_LOAD_URL:
                    String nextUrl = data.getStringExtra("url");
                    if (nextUrl != null) {
                        Utils.go.gotoURL(this, null, nextUrl);
                        this.finish();
                    }
                    break;
                default:
                    break;
            }
        }

        // The outing-info screen returns the name of a page function, which is called with no
        // arguments.
        if (requestCode == HTML5ArticleWebView.REQUEST_CODE_GOTO_OUTING_INFO) {
            if (resultCode == RESULT_OK) {
                String actionSuccessMethod = data.getStringExtra("success");
                mWebView.loadUrl("javascript:" + actionSuccessMethod + "()");
            }
        }
    }


    /**
     * Empty payment hooks called from the web view's payment callbacks; subclasses override them
     * to run the payment and check its result.
     */
    protected void orderPay(PaymentDataEntity paymentDataEntity) {
    }

    protected void orderPayResult(String flowNO) {
    }

}
