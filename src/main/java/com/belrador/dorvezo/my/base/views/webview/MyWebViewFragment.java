/*
 * Fragment that hosts the same kind of script-connected web page. initView finds the WebView and
 * initData configures it, so initData relies on initView having run first. initData builds the JS
 * bridge and exposes this fragment to scripts as "dorvezo", and h5ToApp parses page JSON into a
 * map for the bridge. Its handlers return app data and a token limited to app URLs, open login or
 * the system map, and show the comment writer. Navigations marked _newpage=1 open through
 * gotoH5Page instead of loading here.
 */
package com.belrador.dorvezo.my.base.views.webview;

import android.os.Build;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.selnomex.basesdk.base.MyBaseFragment;
import com.selnomex.basesdk.base.util.MyAppUtils;
import com.selnomex.basesdk.base.util.MyJsonUtil;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.entity.OpenLocationDataEntity;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.my.common.MyJSBridge;
import com.belrador.dorvezo.my.modules.ugc.video.list.aliyunlistplayer.AliyunListPlayerActivity;
import com.belrador.dorvezo.my.utils.MyNavigationUtil;
import com.belrador.dorvezo.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

public class MyWebViewFragment extends MyBaseFragment {

    public AliyunListPlayerActivity aliyunListPlayerActivity;

    private WebView webView;

    @Override
    protected void initView(View view) {
        webView = view.findViewById(R.id.my_webview);
    }

    @Override
    protected void initData() {
        WebSettings webSettings = webView.getSettings();
        String ua = webSettings.getUserAgentString();
        webSettings.setUserAgentString(ua + " belrador/" + MyAppUtils.getAppVersionName() + "/" + MyAppUtils.getAppVersionCode());
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 关闭webview中缓存
        registerJSBridge();
        //判断是否大于21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode is only allowed in APIs >= 21
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Exposes h5ToApp to page scripts as window.dorvezo for pages loaded after this call.
        webView.addJavascriptInterface(this, "dorvezo");
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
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
        bridge = MyJSBridge.Companion.bridgeForWebView(webView, myWebViewClient);

        // The reply map carries userID, the fixed platform "android", versionCode and version.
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
            MyNavigationUtil.Companion.gotoLogin(DorvezoApp.getCurrentActivity(), s -> {
                // Replies "1" whenever login invokes its callback, whatever value it passes.
                callback.invoke("1");
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });

        bridge.registerHandler("openLocation", (params, callback) -> {
            // Parses params.toString() with a new Gson instance into the entity that supplies the
            // map coordinates and title.
            OpenLocationDataEntity entity = new Gson().fromJson(params.toString(), OpenLocationDataEntity.class);
            String address = entity.title;
            String lat = entity.latitude;
            String lng = entity.longitude;
            Utils.gotoSystemMap(DorvezoApp.getCurrentActivity(), lat, lng, address);
            return Unit.INSTANCE;
        });

        bridge.registerHandler("showWriteComment", (params, callback) -> {
            // aliyunListPlayerActivity must be set before a page calls this, and whatever its
            // callback receives becomes the reply.
            aliyunListPlayerActivity.showWriteCommentView(s -> callback.invoke(s));
            return Unit.INSTANCE;
        });
    }

    @Override
    protected int getLayoutRes() {
        // The same layout holds R.id.my_webview, which initView looks up.
        return R.layout.my_webview;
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
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    private boolean handleUrl(String url) {
        // A URL containing _newpage=1 has it rewritten to _newpage=0 and opens via gotoH5Page,
        // returning true so this WebView skips it. Other URLs return false and load normally.
        if (url.contains("_newpage=1")) {
            url = url.replaceAll("_newpage=1", "_newpage=0");
            MyNavigationUtil.Companion.gotoH5Page(url);
            return true;
        } else {
            return false;
        }
    }

}
