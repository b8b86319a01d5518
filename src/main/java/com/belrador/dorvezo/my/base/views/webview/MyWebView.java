/*
 * Layout that hosts a WebView whose pages call into native code. initView configures the WebView,
 * builds the JS bridge and exposes this object to scripts as "dorvezo", whose h5ToApp turns a JSON
 * string into a map for the bridge. registerJSBridge adds named handlers: some return app and user
 * data, some open login or the system map, and others show the comment writer or forward
 * comment-panel events to the public listeners. Those public fields are read only when a page
 * calls the matching handler, so they must be set before then.
 */
package com.belrador.dorvezo.my.base.views.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.selnomex.basesdk.base.config.MyAppListener;
import com.selnomex.basesdk.base.util.MyAppUtils;
import com.selnomex.basesdk.base.util.MyJsonUtil;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.common.MyApplication;
import com.belrador.dorvezo.entity.OpenLocationDataEntity;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.my.common.MyJSBridge;
import com.belrador.dorvezo.my.modules.ugc.video.list.aliyunlistplayer.AliyunListPlayerActivity;
import com.belrador.dorvezo.my.utils.MyNavigationUtil;
import com.belrador.dorvezo.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

public class MyWebView extends RelativeLayout {

    public AliyunListPlayerActivity aliyunListPlayerActivity;

    public MyAppListener<Integer> listener;
    public MyAppListener<Boolean> commentChangeListener;

    private WebView webView;

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = inflate(context, R.layout.my_webview, this);
        webView = view.findViewById(R.id.my_webview);
        initView();
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initView() {
        WebSettings webSettings = webView.getSettings();
        String ua = webSettings.getUserAgentString();
        // Appends " belrador/<versionName>/<versionCode>" to the default user agent, so every
        // request carries the app build.
        webSettings.setUserAgentString(ua + " belrador/" + MyAppUtils.getAppVersionName() + "/" + MyAppUtils.getAppVersionCode());
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 关闭webview中缓存
        registerJSBridge();
        //判断是否大于21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode is only available in APIs >= 21
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Exposes h5ToApp to page scripts as window.dorvezo, and it takes effect for pages loaded
        // after this call.
        webView.addJavascriptInterface(this, "dorvezo");
    }

    public void requestUrl(String url) {
        webView.loadUrl(url);
    }

    public void requestPath(String path) {
        webView.loadUrl(MyApplication.sharedInstance().serverHost_Web + path);
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void h5ToApp(String params) {
        Map<String, Object> param = MyJsonUtil.toMap(params);
        bridge.callHandler(param);
    }

    private MyJSBridge bridge;

    public void registerJSBridge() {
        MyWebViewClient myWebViewClient = new MyWebViewClient();
        // The client is built here and handed to the bridge together with the WebView. This class
        // never sets it on the WebView itself.
        bridge = MyJSBridge.Companion.bridgeForWebView(webView, myWebViewClient);

        bridge.registerHandler("getAppData", (params, callback) -> {
            Map<String, Object> map = new HashMap<>();
            map.put("userID", MyUserManager.Companion.getUserID());
            map.put("platform", "android");
            map.put("versionCode", Utils.getVersionCode(DorvezoApp.getInstance()));
            map.put("version", Utils.getVersion(DorvezoApp.getInstance()));
            callback.invoke(map);
            return Unit.INSTANCE;
        });

        bridge.registerHandler("getUserToken", (params, callback) -> {
            // Only pages of the app's own servers get the token.
            callback.invoke(Utils.isAppUrl(webView.getUrl()) ? MyUserManager.Companion.getUserToken() : "");
            return Unit.INSTANCE;
        });

        bridge.registerHandler("openLogin", (params, callback) -> {
            // Replies "1" whenever the login flow invokes its callback, whatever value it passes,
            // and nothing is sent before that.
            MyNavigationUtil.Companion.gotoLogin(DorvezoApp.getCurrentActivity(), s -> {
                callback.invoke("1");
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });

        bridge.registerHandler("openLocation", (params, callback) -> {
            // Converts params through toString into the entity, then passes its latitude,
            // longitude and title to the system map.
            OpenLocationDataEntity entity = MyJsonUtil.toModel(params.toString(), OpenLocationDataEntity.class);
            String address = entity.title;
            String lat = entity.latitude;
            String lng = entity.longitude;
            Utils.gotoSystemMap(DorvezoApp.getCurrentActivity(), lat, lng, address);
            return Unit.INSTANCE;
        });

        bridge.registerHandler("showWriteComment", (params, callback) -> {
            // Whatever showWriteCommentView passes to its callback is forwarded to the page as the
            // reply.
            aliyunListPlayerActivity.showWriteCommentView(s -> callback.invoke(s));
            return Unit.INSTANCE;
        });

        bridge.registerHandler("showWriteComment", (params, callback) -> {
            aliyunListPlayerActivity.showWriteCommentView(s -> callback.invoke(s));
            return Unit.INSTANCE;
        });

        bridge.registerHandler("closeCommentPanel", (params, callback) -> {
            // Reports 0 through the public listener.
            listener.finish(0);
            return Unit.INSTANCE;
        });

        bridge.registerHandler("commentCountChange", (params, callback) -> {
            // Params are treated as a map, and the isDelete value goes to the comment listener as
            // is. The raw-type cast skips the Boolean type argument.
            Map map = (Map) params;
            ((MyAppListener) commentChangeListener).finish(map.get("isDelete"));
            return Unit.INSTANCE;
        });
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrl(url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    private boolean handleUrl(String url) {
        // Example: a link carrying _newpage=1 is rewritten to _newpage=0 and opened as a new H5
        // page, and returning true stops this WebView loading it. Any other URL returns false and
        // loads here. Every occurrence is replaced, and the pattern has no regex metacharacters,
        // so it matches literally.
        if (url.contains("_newpage=1")) {
            url = url.replaceAll("_newpage=1", "_newpage=0");
            MyNavigationUtil.Companion.intoH5Page(url);
            return true;
        } else {
            return false;
        }
    }

}
