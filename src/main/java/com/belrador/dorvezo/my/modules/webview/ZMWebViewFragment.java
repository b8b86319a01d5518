/*
 * Shows one web page under a custom top bar, with pull-to-refresh, an error layout and a loading
 * dialog, and lets page scripts call into the app. onCreateView takes the URL from the arguments,
 * or from the two-argument constructor, and derives the animation and refresh flags from markers
 * in it. onViewCreated then runs initData, which wires the views and calls settingWebView.
 * settingWebView configures the WebView, exposes this fragment to JavaScript, registers the bridge
 * and loads the page. Page scripts drive sharing and image preview through the "dorvezo"
 * interface; the chrome client handles titles, file picking and location prompts.
 */
package com.belrador.dorvezo.my.modules.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.selnomex.basesdk.base.util.MyAppUtils;
import com.selnomex.basesdk.base.util.MyJsonUtil;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.common.MyApplication;
import com.belrador.dorvezo.entity.CommentShareInfo;
import com.belrador.dorvezo.entity.PreviewImagesEntity;
import com.belrador.dorvezo.my.base.views.MyShareView;
import com.belrador.dorvezo.my.base.views.MyTopBar;
import com.belrador.dorvezo.my.common.MyJSBridge;
import com.belrador.dorvezo.my.utils.MyNavigationUtil;
import com.belrador.dorvezo.utils.SecurityUtil;
import com.belrador.dorvezo.utils.UIHelper;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.SharePopupWindow;
import com.belrador.dorvezo.view.shang.BaseHomeFragment;

import java.util.Map;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

import dorvezo.belrador.com.lib.view.DorvezoSwipeRefreshLayout;

public class ZMWebViewFragment extends BaseHomeFragment {


    MyTopBar topBar;
    DorvezoSwipeRefreshLayout swipeRefreshLayout;
    WebView webView;
    LinearLayout errorLayout;

    /**
     * When true, the top bar's left (back) button is hidden; only the two-argument constructor
     * sets it.
     */
    Boolean isTop = false;
    String currentUrl;

    /**
     * Null until onCreateView sets it from the "navAimation=1" marker; initData and the scroll
     * listener unbox it, so they must run afterwards.
     */
    Boolean isAnimation;

    /**
     * Null until onCreateView sets it from the "_dropdown=1" marker; it gates pull-to-refresh
     * everywhere.
     */
    Boolean canRefresh;

    /**
     * Captured in onViewCreated; the back-button handler and the location dialog both use it.
     */
    Activity currentActivity;

    public ZMWebViewFragment(){}
    public ZMWebViewFragment(Boolean isTop,String currentUrl){
        this.isTop=isTop;
        this.currentUrl=currentUrl;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_zm_webview,container,false);
        topBar=view.findViewById(R.id.topbar);
        swipeRefreshLayout=view.findViewById(R.id.swipe_container);
        webView = view.findViewById(R.id.my_webview);
        errorLayout=view.findViewById(R.id.error_layout);
        Bundle bundle=getArguments();
        // A present Bundle overrides the constructor's URL, even with null when it has no "url"
        // key; currentUrl must end up non-null or the contains calls below throw.
        if (bundle!=null)currentUrl=bundle.getString("url");
        isAnimation=currentUrl.contains("navAimation=1");
        canRefresh=currentUrl.contains("_dropdown=1");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        currentActivity=getActivity();
        initData();
    }

    public void initData() {
        swipeRefreshLayout.setEnabled(canRefresh);
        topBar.getNavRightButton().setVisibility(View.GONE);
        // The retry button reloads currentUrl; onReceivedTitle hides the error layout once a
        // normal title arrives.
        errorLayout.findViewById(R.id.viewRetry).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                loadUrl(currentUrl);
            }
        });
        if (isTop){
            topBar.hiddleLeftButton();
        }

        // With animation the WebView keeps its place under an overlaying top bar; without it, a
        // BELOW rule pushes the WebView under the bar, which needs RelativeLayout params.
        if (isAnimation){
            topBar.setAnimation(true);
        }else{
            topBar.setAnimation(false);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, R.id.topbar);
            webView.setLayoutParams(params);
        }
        // The lambda returns Unit.INSTANCE because the top bar takes a Kotlin function.
        topBar.setLeftClick(()->{
            currentActivity.finish();
            return Unit.INSTANCE;
        });
        SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                loadUrl(currentUrl);
                // The spinner stops at once; the loading dialog opened by loadUrl shows progress
                // instead.
                swipeRefreshLayout.setRefreshing(false);
            }
        };
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
        settingWebView();
    }

    private void settingWebView() {
        webView.setVerticalScrollBarEnabled(false);
        webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Refresh is allowed only when the URL enabled it and the page is scrolled to the
                // very top, so a downward swipe mid-page scrolls instead of reloading.
                swipeRefreshLayout.setEnabled(canRefresh && scrollY <= 0);
                if (isAnimation){
                    // scrollY above 127 counts as scrolled: scrollY 100 gives 200, so
                    // setAnimation(true); scrollY 128 gives 256, so setAnimation(false).
                    boolean isTop= (scrollY*2) > 255;
                    topBar.setAnimation(!isTop);
                }
            }
        });
        WebSettings webSettings = webView.getSettings();
        // Appends " belrador/<versionName>/<versionCode>" to the default user agent, so the server
        // and page can tell the app and its version.
        String userAgent = webSettings.getUserAgentString() + " belrador/" + MyAppUtils.getAppVersionName() + "/" + MyAppUtils.getAppVersionCode();
        webSettings.setUserAgentString(userAgent);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        // Every load bypasses the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 5.0+
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            // setMixedContentMode exists only from API 21, hence the version check.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Makes every @JavascriptInterface method of this fragment callable from page script as
        // window.dorvezo.
        webView.addJavascriptInterface(this, "dorvezo");
        webView.setWebChromeClient(new MyWebChromeClient());

        // The bridge must be registered before the first load so h5ToApp finds it set.
        registerBridge();
        loadUrl(currentUrl);
    }

    /**
     * Reloads with any "_newpage=1" rewritten to "_newpage=0", so the page is shown here rather
     * than opened elsewhere; does nothing when MyAppUtils.isNull(url) is true.
     */
    public void loadUrl(String url) {
        if (!MyAppUtils.isNull(url)) {
            String s_url = url.replaceAll("_newpage=1", "_newpage=0");
            // The dialog is closed in onPageFinished or onReceivedError.
            UIHelper.showDialog(getContext(), "",0);
            webView.loadUrl(s_url);
        }
    }


    /**
     * Example: "x?_newpage=1" opens a separate H5 page at "x?_newpage=0" and returns true, so this
     * WebView does not load it; other URLs return false and load here.
     */
    private boolean handleUrl(String url) {
        if (url.contains("_newpage=1")) {
            url = url.replaceAll("_newpage=1", "_newpage=0");
            MyNavigationUtil.Companion.gotoH5Page(url);
            return true;
        }
        return false;
    }

    /**
     * 以下是打开文件类型
     */
    private final static int REQUEST_CODE_FILE_CHOOSER_ANDROID_5 = 23;

    /**
     * Handed to the bridge factory in registerBridge rather than set on the WebView here.
     */
    private class MyWebViewClient extends WebViewClient{
        @SuppressLint("NewApi")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The request-based overload only lets URLs starting with "http" load normally and
            // blocks all other schemes by returning true; only the String overload consults
            // handleUrl.
            Uri uri = request.getUrl();
            String url = uri.toString();
            if (url.startsWith("http")) {
                return super.shouldOverrideUrlLoading(view, request);
            } else {

                return true;
            }
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrl(url);
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Injection runs after each page finishes, then the loading dialog opened by loadUrl
            // is closed.
            SecurityUtil.injectInfoToWebView(webView);
            UIHelper.CloseDialog(getContext());
        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            UIHelper.CloseDialog(getContext());
        }
        @TargetApi(android.os.Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            UIHelper.CloseDialog(getContext());
        }
    }

    private class MyWebChromeClient extends WebChromeClient{
        @Override
        public void onProgressChanged(WebView view, int newProgress) {}

        /**
         * Returning true tells the WebView this fragment owns filePathCallback and will answer it
         * in onActivityResult.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            openFileChooserImplForAndroid5(filePathCallback);
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (title.contains("无法")){
                if (errorLayout.getVisibility()!=View.VISIBLE){
                    errorLayout.setVisibility(View.VISIBLE);
                    topBar.setTitle("");
                }
            }else{
                topBar.setTitle(title);
                if (errorLayout.getVisibility()==View.VISIBLE){
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            errorLayout.setVisibility(View.GONE);
                        }
                    }, 1000);
                }

            }
        }

        /**
         * The dialog cannot be dismissed without a choice; OK grants and Cancel denies for this
         * origin, and the false third argument means the answer is not retained.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            new android.app.AlertDialog.Builder(currentActivity)
                    .setMessage(origin + " 请求获取您的位置")
                    .setPositiveButton(android.R.string.ok, (d, w) -> callback.invoke(origin, true, false))
                    .setNegativeButton(android.R.string.cancel, (d, w) -> callback.invoke(origin, false, false))
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * Holds the page's pending file callback between the chooser launch and onActivityResult, then
     * is cleared.
     */
    private ValueCallback<Uri[]> mUploadMessageForAndroid5;


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        mUploadMessageForAndroid5 = uploadMsg;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        startActivityForResult(chooserIntent, REQUEST_CODE_FILE_CHOOSER_ANDROID_5);
    }
    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A picked image is passed as a one-element array; a cancel or empty result passes an
        // empty array, so the page's callback is always answered before the field is cleared.
        Uri data = intent == null ? null : intent.getData();
        if (data != null) {
            mUploadMessageForAndroid5.onReceiveValue(new Uri[]{data});
        } else {
            mUploadMessageForAndroid5.onReceiveValue(new Uri[0]);
        }
        mUploadMessageForAndroid5 = null;
    }
    @Override
    public void init() {

    }

    // js bridge
    private MyJSBridge bridge;
    /**
     * Only "openUdesk" is registered here; its data is cast to a Map and passed to
     * MyApplication.gotoUDesk.
     */
    private void registerBridge() {
        MyWebViewClient client=new MyWebViewClient();
        bridge = MyJSBridge.Companion.bridgeForWebView(webView, client);
        bridge.registerHandler("openUdesk", (data, callback) -> {
            MyApplication.gotoUDesk((Map) data);
            return Unit.INSTANCE;
        });
    }

    /**
     * Called from page script with a JSON string, which is turned into a map and dispatched
     * through the bridge's callHandler.
     */
    @JavascriptInterface
    public void h5ToApp(String json) {
        Map<String, Object> iObject = MyJsonUtil.toMap(json);
        bridge.callHandler(iObject);

    }

    /**
     * JavaScript interface calls arrive off the UI thread, so the work is posted to the WebView;
     * on success the page function named by copyTxtSuccess is called with no arguments, e.g. "ok"
     * runs "javascript:ok()".
     */
    @JavascriptInterface
    public void previewImage(String jsonStr, final String copyTxtSuccess, final String copyTxtFail) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Gson gson = new Gson();
                    PreviewImagesEntity previewImagesEntity = gson.fromJson(jsonStr, PreviewImagesEntity.class);
                    Utils.go.gotoNativeGalleryPage(getContext(), previewImagesEntity.getIndex(), previewImagesEntity.getUrls());
                    webView.evaluateJavascript("javascript:" + copyTxtSuccess + "()", null);
                } catch (Exception e) {
                    // Any failure, such as unparsable JSON, calls the function named by
                    // copyTxtFail instead.
                    webView.evaluateJavascript("javascript:" + copyTxtFail + "()", null);
                }
            }
        });
    }

    /**
     * Shows the right nav button, with a "more" icon when the config has "exMenu" and a share icon
     * otherwise, and makes it open the share view.
     */
    @JavascriptInterface
    public void setShareConfig(String jsonShareInfo, String success, String fail) {
        this.webView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(jsonShareInfo);
                    topBar.getNavRightButton().setVisibility(View.VISIBLE);

                    if (jsonObject.has("exMenu")) {
                        topBar.getNavRightButton().setImageResource(R.drawable.ugc_more_icon);
                    } else {
                        topBar.getNavRightButton().setImageResource(R.drawable.share_icon);
                    }
                    // Removing the key only changes this parsed copy; shareAction re-parses the
                    // original string, so exMenu still reaches it.
                    jsonObject.remove("exMenu");
                    topBar.setRightClick(()->{
                        shareAction(jsonShareInfo, success);
                        return Unit.INSTANCE;
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Only invalid JSON reaches this branch, and it calls the page's fail
                    // function.
                    webView.evaluateJavascript("javascript:" + fail + "()", null);
                }
            }
        });
    }



    /**
     * Builds the share info from the page's JSON, or from the page itself when no JSON is given,
     * then shows the share view; the chosen result is passed back as a quoted string argument,
     * e.g. callback "done" runs "javascript:done('<result>')".
     */
    private void shareAction(String jsonShareInfo, String callback) {
        CommentShareInfo shareInfo = new CommentShareInfo();
        if (jsonShareInfo != null && jsonShareInfo.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(jsonShareInfo);

                // getString throws on a missing key, and the outer catch swallows it, so every
                // field after the first missing one stays unset but the share view still opens.
                shareInfo.setTitle(jsonObject.getString("title"));

                // An empty "content" falls back to the title.
                String content = jsonObject.getString("content");
                if (content != null && content.length() > 0) {
                    shareInfo.setContent(jsonObject.getString("content"));
                } else {
                    shareInfo.setContent(jsonObject.getString("title"));
                }
                // posterUrl has its own catch, so its absence does not stop the fields read after
                // it.
                try {
                    shareInfo.setPosterUrl(jsonObject.getString("posterUrl"));
                } catch (Exception e) {

                }

                if (jsonObject.has("exMenu")) {
                    shareInfo.setExMenu(jsonObject.getString("exMenu"));
                }

                shareInfo.setPhotoUrl(jsonObject.getString("photoUrl"));
                shareInfo.setShareLink(jsonObject.getString("shareLink"));
                if (jsonObject.has("shareMenu")) {
                    shareInfo.setShareMenu(jsonObject.getString("shareMenu"));
                }
                shareInfo.setUseMiniApp(jsonObject.getBoolean("useMiniApp"));
                shareInfo.setMiniAppId(jsonObject.getString("miniAppId"));
                shareInfo.setMiniAppShareLink(jsonObject.getString("miniAppShareLink"));
                shareInfo.setPosterIconTip(jsonObject.getString("posterIconTip"));
                shareInfo.setPosterPointInfo(jsonObject.getString("posterPointInfo"));
                shareInfo.setPosterPointLink(jsonObject.getString("posterPointLink"));

            } catch (Exception ex) {

            }
        } else {
            // With no config, title and content are both the page title, the link is the decoded
            // current URL and the photo is a fixed logo image.
            shareInfo.setTitle(webView.getTitle());
            shareInfo.setContent(webView.getTitle());
            shareInfo.setShareLink(SharePopupWindow.getDecodeUrl(currentUrl));
            shareInfo.setPhotoUrl("http://static.example/app/img/logo-x167.png");
        }
        MyShareView myShareView=new MyShareView(getContext());
        myShareView.show(shareInfo,(it)->{
            webView.evaluateJavascript("javascript:" + callback + "('" + it + "')", null);
            return Unit.INSTANCE;
        });
    }
}
