package com.belrador.dorvezo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.belrador.dorvezo.my.modules.login.MyLoginVC;
import com.belrador.dorvezo.my.modules.login.MyLoginWithPwdVC;
import com.belrador.dorvezo.my.modules.webview.ZMWebViewActivity;
import com.belrador.dorvezo.my.modules.webview.ZMWebViewFragment;
import com.belrador.dorvezo.utils.LocalHtml5Util;
import com.belrador.dorvezo.view.shang.HolidayPartnersActivity;
import com.belrador.dorvezo.view.shang.HomeActivity_;
import com.belrador.dorvezo.view.shang.MyWebViewFragment;
import androidx.fragment.app.Fragment;
import com.belrador.dorvezo.utils.UtilShare;
import com.belrador.dorvezo.view.HotelBookActivity;
import com.belrador.dorvezo.view.review.ReviewViewpagerActivity50_;
import com.belrador.dorvezo.view.shang.OutingInfoEditActivity_;
import com.belrador.dorvezo.view.HTML5WebView;
import com.belrador.dorvezo.view.HotelOTAPageActivity;
import com.belrador.dorvezo.my.base.views.webview.MyWebView;
import com.belrador.dorvezo.my.modules.ugc.video.list.aliyunlistplayer.AliyunListPlayerActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web pages and the JS bridge, driven as a page drives them (links and dorvezo.* calls). */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeJobsTest {

    private static void login(String phone) {
        Activity a = AppDriver.start(new Intent(), MyLoginWithPwdVC.class);
        ((EditText) a.findViewById(R.id.phone_et)).setText(phone);
        ((EditText) a.findViewById(R.id.pwd_et)).setText("abc12345");
        AppDriver.tap(a.findViewById(R.id.next_button));
        for (int i = 0; i < 50 && !com.belrador.dorvezo.my.base.common.MyUserManager.Companion.isLogin(); i++) AppDriver.pump(200);
        AppDriver.pump(1000);
        assertTrue("logged in: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), com.belrador.dorvezo.my.base.common.MyUserManager.Companion.isLogin());
    }

    /** From the launcher past the guide to the home tabs (the config is read on the way). */
    private static HomeActivity_ home() {
        Activity main = AppDriver.launch();
        View skip = main.findViewById(R.id.textViewSkip);
        if (skip != null && skip.isShown()) AppDriver.tap(skip);
        return AppDriver.follow(main, HomeActivity_.class, 30000);
    }

    @Before
    public void loggedOut() {
        // the app keeps its preferences object across tests in one JVM; each test starts logged out
        com.belrador.dorvezo.my.base.common.MyUserManager.Companion.clearUser();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return (T) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The URL a page's web view loaded when the page was created (before onResume talks to it). */
    private static String firstLoad;
    private static Map<String, String> firstHeaders;

    /** Opens a generic page as Utils.go.gotoURL does, and returns its web view. */
    private static HTML5WebView page(String url, Intent extras) {
        extras.setClass(RuntimeEnvironment.getApplication(), HotelOTAPageActivity.class).putExtra("url", url);
        ActivityController<HotelOTAPageActivity> c = Robolectric.buildActivity(HotelOTAPageActivity.class, extras).create();
        HTML5WebView web = find(c.get().getWindow().getDecorView(), HTML5WebView.class);
        assertNotNull(web);
        firstLoad = shadowOf(web).getLastLoadedUrl();
        firstHeaders = shadowOf(web).getLastAdditionalHttpHeaders();
        c.start().resume().visible();
        AppDriver.pump(300);
        return web;
    }

    /** The page follows a link: the app's WebViewClient decides. */
    private static Intent follow(WebView web, String url) {
        assertTrue(url, shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        AppDriver.pump(200);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The page calls dorvezo.h5ToApp(json) and the app answers through the page's callback. */
    private static String h5ToApp(HTML5WebView web, String method, String params) {
        ((HTML5WebView) shadowOf(web).getJavascriptInterface("dorvezo"))
                .h5ToApp("{\"method\":\"" + method + "\",\"params\":" + params + ",\"callback\":\"cb\"}");
        AppDriver.pump(800);
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    /** A link that the app config shields is stopped, not loaded. */
    @Test
    public void shieldedLinkIsNotLoaded() {
        StubServer server = AppDriver.server();
        home();
        HTML5WebView web = page(server.webHost() + "h5/hotel/detail/101", new Intent());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertEquals(null, follow(web, "http://hijack.example/x"));
    }

    @Test
    public void genericPageLoadsWithHeadersAndRoutesLinks() {
        StubServer server = AppDriver.server();
        String url = server.webHost() + "h5/hotel/detail/101?_dropdown=1";
        HTML5WebView web = page(url, new Intent().putExtra("title", "酒店详情").putExtra("showCloseButton", true));
        assertEquals(url, firstLoad);
        Map<String, String> headers = firstHeaders;
        assertEquals("android", headers.get("apptype"));
        assertTrue(headers.toString(), headers.containsKey("appver") && headers.containsKey("deviceID"));
        String shown = AppDriver.texts(web.getLayout()).toString();
        assertTrue(shown, shown.contains("酒店详情") && shown.contains("关闭"));

        // an app link goes to MainActivity's router, at once
        Intent next = follow(web, "whotelapp://www.belrador.com/hotel/101");
        assertEquals("com.belrador.dorvezo.view.MainActivity", next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("doAtOnce", false));
        assertEquals("whotelapp://www.belrador.com/hotel/101", next.getDataString());
        // orderpay goes to the pay centre
        next = follow(web, "whotelapp://orderpay?orderid=5");
        assertEquals("ACTION_PAY", next.getStringExtra("action"));
        // _newpage=1 opens a new page without the flag
        next = follow(web, server.webHost() + "h5/product/detail/7?_newpage=1&a=b");
        assertEquals(HotelOTAPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.webHost() + "h5/product/detail/7?a=b", next.getStringExtra("url"));
    }

    /** The user's token goes to the app's own pages only: a link to another host gets neither the header nor the bridge's token. */
    @Test
    public void userTokenStaysWithTheAppsOwnPages() {
        StubServer server = AppDriver.server();
        home();
        login("13800000001");
        String token = com.belrador.dorvezo.my.base.common.MyUserManager.Companion.getUserToken();
        HTML5WebView web = page(server.webHost() + "h5/hotel/detail/101", new Intent());
        HTML5WebView bridge = (HTML5WebView) shadowOf(web).getJavascriptInterface("dorvezo");
        follow(web, server.webHost() + "h5/product/detail/7");
        assertEquals(token, shadowOf(web).getLastAdditionalHttpHeaders().get("Authorization"));
        bridge.getUserToken("", "ok", "no");
        AppDriver.pump(200);
        assertEquals("javascript:ok('" + token + "')", shadowOf(web).getLastLoadedUrl());

        follow(web, "http://www.elsewhere.example/a");
        assertFalse(shadowOf(web).getLastAdditionalHttpHeaders().toString(), shadowOf(web).getLastAdditionalHttpHeaders().containsKey("Authorization"));
        bridge.getUserToken("", "ok", "no");
        AppDriver.pump(200);
        assertEquals("javascript:no()", shadowOf(web).getLastLoadedUrl());
    }

    /** dorvezo.* methods that open a native screen hand it the page's ids and answer the page. */
    @Test
    public void pageBridgeOpensNativeScreens() {
        AppDriver.server();
        HTML5WebView web = page(AppDriver.server().webHost() + "h5/hotel/detail/101", new Intent());
        HTML5WebView page = (HTML5WebView) shadowOf(web).getJavascriptInterface("dorvezo");

        page.openReviewComments("{\"reviewPageType\":\"0\",\"hotelID\":\"101\"}", "", "");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReviewViewpagerActivity50_.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("hotelid"));

        String in = java.time.LocalDate.now().plusDays(3).toString(), out = java.time.LocalDate.now().plusDays(5).toString();
        page.openPackagePage("{\"hotelID\":\"101\",\"priceCinDate\":\"" + in + "\",\"priceCouDate\":\"" + out + "\"}", "", "");
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HotelBookActivity.class.getName(), next.getComponent().getClassName());
        Activity book = AppDriver.start(next, HotelBookActivity.class);
        AppDriver.pump(1500);
        assertTrue("the page's two nights", AppDriver.texts(book.getWindow().getDecorView()).contains("/2晚"));

        page.openHotelPicsDisplay("103", "", "");
        AppDriver.pump(200);
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("FragmentViewPagerGallery", next.getStringExtra("type"));
        assertEquals("103", next.getStringExtra("hotelID"));

        page.editTripByID("7", "tripOk", "tripFail");
        AppDriver.pump(200);
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OutingInfoEditActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("contactid"));
        assertEquals("javascript:tripOk()", shadowOf(web).getLastLoadedUrl());

        // the page asks for the comment box; what the user sends goes to the page's callback
        page.showWriteComment("写下你的点评", "onWrite", "");
        AppDriver.pump(200);
        View box = ((Activity) web.getContext()).findViewById(R.id.comment_write_layout);
        assertTrue(box.isShown());
        ((EditText) box.findViewById(R.id.comment_write_ET)).setText("很干净");
        AppDriver.tap(box.findViewById(R.id.sendButton));
        assertEquals("javascript:onWrite(\"很干净\")", shadowOf(web).getLastEvaluatedJavascript());
    }

    /** A page asking for a logged-in user's data while logged out sends the user to log in first. */
    @Test
    public void pageBridgeNeedsLoginForUserActions() {
        AppDriver.server();
        HTML5WebView web = page(AppDriver.server().webHost() + "h5/hotel/detail/101", new Intent());
        HTML5WebView page = (HTML5WebView) shadowOf(web).getJavascriptInterface("dorvezo");
        page.openCommentDetail("{\"commentID\":\"5\"}", "", "");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().contains("Login"));
        // a link that needs the real user id opens login instead of the page
        next = follow(web, AppDriver.server().webHost() + "h5/account/mine?realuserid=1");
        assertEquals(MyLoginVC.class.getName(), next.getComponent().getClassName());
    }

    /** dorvezo.h5ToApp(json) reaches the MyJSBridge handlers; they act and answer the page's callback. */
    @Test
    public void h5ToAppHandlersActAndAnswer() {
        AppDriver.server();
        HTML5WebView web = page(AppDriver.server().webHost() + "h5/ugc/momenthome", new Intent());
        assertEquals("javascript:cb(false)", h5ToApp(web, "isWifi", "null"));

        h5ToApp(web, "openUrlInbrowser", "\"http://example.org/a\"");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("http://example.org/a", next.getDataString());

        h5ToApp(web, "writeHotelComment", "{\"hotelID\":\"101\",\"hotelName\":\"海景\",\"orderID\":\"9\"}");
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("type", 0));
        assertEquals("101", next.getStringExtra("hotelID"));
        assertEquals("9", next.getStringExtra("orderID"));
    }

    /** The config names a newer H5 zip; it is fetched, unpacked, its version stored, and m-site URLs load the local files. */
    @Test
    public void localBundleAndWebCache() {
        StubServer server = AppDriver.server();
        home();
        for (int i = 0; i < 50 && UtilShare.getLocalAppZipVersion() == 0; i++) AppDriver.pump(200);
        assertEquals(3, UtilShare.getLocalAppZipVersion());
        File home = new File(LocalHtml5Util.PATH_HTML, "h5/home.html");
        assertTrue(home.exists());

        HTML5WebView web = page("http://m.hotelapp.example/h5/home.html", new Intent());
        assertEquals("file://" + home.getPath(), firstLoad);
        // a page the bundle lacks is fetched from the site
        follow(web, "http://m.hotelapp.example/h5/nothere.html");
        assertEquals("http://m.hotelapp.example/h5/nothere.html", shadowOf(web).getLastLoadedUrl());

        // the web cache keeps what the page stores, in either store
        h5ToApp(web, "setWebCache", "{\"key\":\"k1\",\"content\":\"v1\",\"type\":\"0\",\"expires\":1}");
        h5ToApp(web, "setWebCache", "{\"key\":\"k2\",\"content\":\"v2\",\"expires\":3}");
        assertEquals("javascript:cb(\"v1\")", h5ToApp(web, "getWebCache", "{\"key\":\"k1\",\"type\":\"0\"}"));
        assertEquals("javascript:cb(\"v2\")", h5ToApp(web, "getWebCache", "{\"key\":\"k2\"}"));
        assertEquals("javascript:cb(\"\")", h5ToApp(web, "getWebCache", "{\"key\":\"k3\"}"));
    }

    /** The support desk opens a new single page; it loads its URL, opens _newpage links anew, and previews pictures. */
    @Test
    public void newPageFromSupportDesk() {
        StubServer server = AppDriver.server();
        home();
        HTML5WebView page = page(server.webHost() + "h5/order/detail/1", new Intent());
        h5ToApp(page, "openUdesk", "null");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ZMWebViewActivity.class.getName(), next.getComponent().getClassName());
        String url = server.webHost() + "h5/service/center";
        assertEquals(url, next.getStringExtra("url"));

        Activity desk = AppDriver.start(next, ZMWebViewActivity.class);
        WebView web = desk.findViewById(R.id.my_webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString().contains(" belrador/"));
        next = follow(web, server.webHost() + "h5/ugc/postdetail?postid=3&_newpage=1");
        assertEquals(ZMWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.webHost() + "h5/ugc/postdetail?postid=3&_newpage=0", next.getStringExtra("url"));

        ZMWebViewFragment bridge = (ZMWebViewFragment) shadowOf(web).getJavascriptInterface("dorvezo");
        bridge.previewImage("{\"index\":1,\"urls\":[\"" + server.webHost() + "img/a.png\",\"" + server.webHost() + "img/b.png\"]}", "shown", "failed");
        AppDriver.pump(300);
        assertEquals("javascript:shown()", shadowOf(web).getLastEvaluatedJavascript());
        assertNotNull("the gallery opens", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The video player's comment panel is a web page on the video's comments; its bridge calls act in the player. */
    @Test
    public void videoCommentPanelBridge() {
        StubServer server = AppDriver.server();
        home();
        login("13800000002");
        HTML5WebView page = page(server.webHost() + "h5/ugc/momenthome", new Intent());
        h5ToApp(page, "openVideoList", "{\"momentId\":804,\"sceneType\":1}");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity player = AppDriver.start(next, AliyunListPlayerActivity.class);
        AppDriver.pump(1500);
        RecyclerView videos = find(player.findViewById(R.id.list_player_view), RecyclerView.class);
        View cell = videos.getChildAt(0);
        assertTrue(AppDriver.texts(cell).toString(), AppDriver.texts(cell).contains("西湖夜游，灯光倒映在水里。"));
        AppDriver.tap(cell.findViewById(R.id.comment_layout));
        View panel = player.findViewById(R.id.comment_webview_layout);
        assertTrue(panel.isShown());
        WebView web = find(panel, WebView.class);
        assertEquals(server.webHost() + "h5/ugc/momentcomment/804", shadowOf(web).getLastLoadedUrl());
        MyWebView bridge = (MyWebView) shadowOf(web).getJavascriptInterface("dorvezo");

        bridge.h5ToApp("{\"method\":\"getAppData\",\"callback\":\"cb\"}");
        AppDriver.pump(300);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript(), shadowOf(web).getLastEvaluatedJavascript().contains("\"userID\":\"10002\""));
        // the page asks for the comment box; what the user writes goes back to the page
        bridge.h5ToApp("{\"method\":\"showWriteComment\",\"callback\":\"onWrite\"}");
        AppDriver.pump(300);
        View box = player.findViewById(R.id.write_comment_view);
        assertTrue(box.isShown());
        ((EditText) box.findViewById(R.id.comment_write_ET)).setText("拍得真好");
        AppDriver.tap(box.findViewById(R.id.sendButton));
        assertEquals("javascript:onWrite(\"拍得真好\")", shadowOf(web).getLastEvaluatedJavascript());
        assertTrue(!box.isShown());
        // the page saved it: the player's count follows; then the page closes its panel
        bridge.h5ToApp("{\"method\":\"commentCountChange\",\"params\":{\"isDelete\":false}}");
        AppDriver.pump(300);
        assertEquals("1", ((android.widget.TextView) cell.findViewById(R.id.comment_tv)).getText().toString());
        bridge.h5ToApp("{\"method\":\"closeCommentPanel\"}");
        AppDriver.pump(500);
        assertTrue(!panel.isShown() && !((AliyunListPlayerActivity) player).commentMaskLayout.isShown());

        // the video's product: its card, and the goods panel on the video's goods page, closed by a tap outside
        assertTrue(AppDriver.texts(cell).toString(), AppDriver.texts(cell).contains("外滩江景酒店 | 推窗即见黄浦江与陆家嘴天际线"));
        AppDriver.tap(cell.findViewById(R.id.goods_iv));
        View goods = player.findViewById(R.id.goods_webview_layout);
        assertTrue(goods.isShown());
        assertEquals(server.webHost() + "h5/ugc/moment/relationgoods/804", shadowOf(find(goods, WebView.class)).getLastLoadedUrl());
        AppDriver.tap(player.findViewById(R.id.goods_layout));
        assertTrue(!goods.isShown());
    }

    /** A partner sees tab 4's page, which reloads after a new login; its channel link builds tabs from the config. */
    @Test
    public void partnerTabAndChannelTabs() {
        StubServer server = AppDriver.server();
        HomeActivity_ home = home();
        View partnerTab = home.findViewById(R.id.itemView3);
        assertTrue("no partner tab logged out", !partnerTab.isShown());
        login("13800000003");
        AppDriver.tap(partnerTab);
        AppDriver.pump(500);
        View partner = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof MyWebViewFragment) partner = f.getView();
        WebView web = find(partner, HTML5WebView.class);
        String partnerUrl = server.webHost() + "h5/channel/minfo?navAimation=1&_dropdown=1";
        assertEquals(partnerUrl, shadowOf(web).getLastLoadedUrl());
        // the user moves on inside the page, logs in anew, and comes back to the tab: the page starts over
        follow(web, server.webHost() + "h5/channel/goods/1");
        login("13800000003");
        AppDriver.tap(home.findViewById(R.id.itemView0));
        AppDriver.tap(partnerTab);
        AppDriver.pump(800);
        assertEquals(partnerUrl, shadowOf(web).getLastLoadedUrl());

        Intent next = follow(web, "whotelapp://www.belrador.com/channel/index?index=1");
        Activity channel = AppDriver.start(next, HolidayPartnersActivity.class);
        String shown = AppDriver.texts(channel.findViewById(R.id.bottomBarLayout)).toString();
        assertEquals("[推荐, 我的]", shown);
        ViewGroup tabs = channel.findViewById(R.id.layoutMain);
        java.util.List<HTML5WebView> pages = new java.util.ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            HTML5WebView p = find(tabs.getChildAt(i), HTML5WebView.class);
            if (p != null) pages.add(p);
        }
        assertEquals(2, pages.size());
        assertEquals(server.webHost() + "h5/channel/mine?userid=10003", pages.get(1).getUrl());
        assertEquals(null, pages.get(0).getUrl());
        AppDriver.tap(((ViewGroup) channel.findViewById(R.id.bottomBarLayout)).getChildAt(0));
        assertEquals(server.webHost() + "h5/channel/minfo?userid=10003", pages.get(0).getUrl());
        assertTrue(pages.get(0).getLayout().isShown() && !pages.get(1).getLayout().isShown());
    }
}
