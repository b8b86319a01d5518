/*
 * Tests the app's start, tabs, link routing, push, login state and background jobs under
 * Robolectric, each against the StubServer that AppDriver.server returns. Most tests reach the
 * home screen with startHome and log in with login. shown picks the visible tab fragment, find
 * searches a view tree by type, and route sends one app link through MainActivity and returns the
 * intent it starts. Many checks read the application's queue of started activities, so tests clear
 * that queue before the step whose intent they want. Server settings a test changes, such as an
 * update offer or a patch, are reset in a finally block whether or not its assertions pass.
 */
package com.belrador.dorvezo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.ConnectivityManager;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.my.common.debug.MyDebugLogActivity;
import com.belrador.dorvezo.my.common.debug.MyDebugLogListActivity;
import com.belrador.dorvezo.push.PushUtil;
import com.selnomex.basesdk.base.util.MySharedPreferenceUtils;
import com.belrador.dorvezo.my.base.extentions.MyAppUtil_ConfigKt;
import com.belrador.dorvezo.my.base.views.MyUpdateView;
import com.belrador.dorvezo.my.modules.login.MyLoginVC;
import com.belrador.dorvezo.my.modules.login.MyLoginWithPwdVC;
import com.belrador.dorvezo.my.modules.ad.MyAdManager;
import com.belrador.dorvezo.my.modules.message.MyMessageVC;
import com.belrador.dorvezo.my.modules.mine.ZMMineFragment;
import com.belrador.dorvezo.my.modules.ugc.home.ZMUGCHomeFragment_;
import com.belrador.dorvezo.my.modules.ugc.post.normal.ZMUGCSelectLocationActivity;
import com.belrador.dorvezo.my.utils.MyAppUtil;
import com.belrador.dorvezo.view.HTML5WebView;
import com.belrador.dorvezo.view.HotelBookActivity;
import com.belrador.dorvezo.view.HotelOTAPageActivity;
import com.belrador.dorvezo.view.MainActivity;
import com.belrador.dorvezo.view.OrderDetailActivity;
import com.belrador.dorvezo.view.PackageBookActivity;
import com.belrador.dorvezo.view.WHPayWebViewActivity;
import com.belrador.dorvezo.view.ProfilesActivity;
import com.belrador.dorvezo.view.shang.CommentDetailActivity_;
import com.belrador.dorvezo.view.shang.HolidayPartnersActivity;
import com.belrador.dorvezo.view.shang.HomeActivity_;
import com.belrador.dorvezo.view.shang.SimpleFragmentActivity_;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start-up, home tabs, links, push and background work. */
@RunWith(RobolectricTestRunner.class)
public class StartupJobsTest {

    /** As on a phone, external storage is there when the app's process starts (MyAdManager fixes its cache folder then). */
    @BeforeClass
    public static void storageMounted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** A first start: through the guide to the home screen. */
    private static HomeActivity_ startHome() {
        // This assumes a first start, because the guide's textViewSkip must be there to tap.
        Activity main = AppDriver.launch();
        AppDriver.tap(main.findViewById(R.id.textViewSkip));
        return AppDriver.follow(main, HomeActivity_.class, 30000);
    }

    /**
     * Starts MyLoginWithPwdVC directly with an empty intent, so MyLoginVC is never shown. The
     * given phone goes in with a fixed password, and the assertion fails the calling test if the
     * user is not logged in after the pump.
     */
    private static void login(String phone) {
        Activity a = AppDriver.start(new Intent(), MyLoginWithPwdVC.class);
        ((EditText) a.findViewById(R.id.phone_et)).setText(phone);
        ((EditText) a.findViewById(R.id.pwd_et)).setText("abc12345");
        AppDriver.tap(a.findViewById(R.id.next_button));
        AppDriver.pump(2000);
        assertTrue("logged in", MyUserManager.Companion.isLogin());
    }

    /**
     * Several fragments can sit in fragment_container at once, so the shown tab is the first one
     * there that is not hidden; the result is null when all are hidden or none is attached.
     */
    private static Fragment shown(HomeActivity_ home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fragment_container && !f.isHidden()) return f;
        }
        return null;
    }

    /**
     * The search is depth-first, checking v before its children and the children in order, so it
     * returns the first match in layout order; a null v or no match gives null.
     */
    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** A link as the app itself hands it on (Utils.go.gotoAction): MainActivity routes it at once. */
    private static Intent route(String link) {
        // Clearing first makes the returned intent the one MainActivity starts for this link, not
        // one left over from an earlier step.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).putExtra("isInApp", true).putExtra("doAtOnce", true);
        AppDriver.start(it, MainActivity.class);
        // The result is null when MainActivity starts nothing for the link, which the gotopage
        // case without a url checks.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    // A later start skips the guide; the app config from the server is stored.
    @Test
    public void laterStartGoesStraightHomeWithConfigStored() {
        AppDriver.server();
        // The first start passes the guide and stores the config, so the launch that follows is a
        // later start within the same test.
        startHome();
        assertTrue("app config stored", MyAppUtil_ConfigKt.hasConfig(MyAppUtil.Companion));
        Activity again = AppDriver.launch();
        // imageViewPager must still exist in the layout for this call; the assertion only checks
        // that it is hidden.
        assertFalse("no guide on a later start", again.findViewById(R.id.imageViewPager).isShown());
        AppDriver.follow(again, HomeActivity_.class, 30000);
    }

    // A forced update from the server shows the update view without a close button and keeps the user there.
    @Test
    public void forcedUpdateKeepsUserOnUpdateView() {
        StubServer server = AppDriver.server();
        // Offers 99.0.0 in both arguments, far above the 1.0.0 the finally block resets to; the
        // test expects this offer to be a forced one.
        server.offerUpdate("99.0.0", "99.0.0");
        try {
            Activity main = AppDriver.launch();
            AppDriver.tap(main.findViewById(R.id.textViewSkip));
            // The guide is skipped first so the update check runs on the way to the home screen,
            // and the 3000 pump gives it time to show the dialog.
            AppDriver.pump(3000);
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue("update view shown: " + d, d instanceof MyUpdateView && d.isShowing());
            assertFalse("no way past a forced update", d.findViewById(R.id.updateview_close).isShown());
            assertTrue(AppDriver.texts(d.getWindow().getDecorView()).contains("发现新版本"));
            // No activity may have been started while the forced update is shown, the home screen
            // included.
            assertNull("home not opened", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            server.offerUpdate("1.0.0", "1.0.0");
        }
    }

    // The release taken from the update view downloads in the background; once it is there the home screen offers to install it.
    @Test
    public void downloadedUpdateIsOfferedForInstall() {
        StubServer server = AppDriver.server();
        // The first start comes before the offer, so the update view appears on the second launch,
        // which skips the guide.
        startHome();
        server.offerUpdate("99.0.0", "99.0.0");
        try {
            AppDriver.launch();
            AppDriver.pump(3000);
            AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.updateview_btn1));
            String offer = "新版本已下载完成，是否立即安装？";
            // Polls up to 50 times with 200 between, about 10000 in all, and reads the latest
            // dialog each time, since the install offer may come in a dialog newer than the update
            // view.
            for (int i = 0; i < 50 && !AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(offer); i++) AppDriver.pump(200);
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue("install offered", d.isShowing() && AppDriver.texts(d.getWindow().getDecorView()).contains(offer));
        } finally {
            server.offerUpdate("1.0.0", "1.0.0");
        }
    }

    // Each tab shows its fragment; Messages asks a guest to log in first; the home tab tapped again scrolls to the top.
    @Test
    public void tabsShowTheirFragmentsAndMessagesNeedsLogin() {
        AppDriver.server();
        HomeActivity_ home = startHome();
        AppDriver.pump(1000);
        // The 1000 pump before this lets the home tab show its shortcuts.
        assertTrue("shortcuts shown", home.findViewById(R.id.nav_icon1).isShown());
        // Clearing first makes the intent read below the one that the search bar starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AppDriver.tap(home.findViewById(R.id.layoutSearch));
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // If the tap started nothing, search is null and this line throws; otherwise the url extra
        // must contain "search".
        assertTrue("the search bar opens search", search.getStringExtra("url").contains("search"));
        AppDriver.tap(home.findViewById(R.id.itemView1));
        assertTrue(shown(home) instanceof ZMUGCHomeFragment_);
        AppDriver.tap(home.findViewById(R.id.itemView2));
        assertTrue(shown(home) instanceof ZMMineFragment);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // As a guest the tap starts MyLoginVC instead of switching, so shown(home) stays on
        // ZMMineFragment, the tab selected before.
        AppDriver.tap(home.findViewById(R.id.itemView21));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("a guest is sent to log in", MyLoginVC.class.getName(), next.getComponent().getClassName());
        assertTrue(shown(home) instanceof ZMMineFragment);

        login("13800000001");
        // After login the same tap shows MyMessageVC.
        AppDriver.tap(home.findViewById(R.id.itemView21));
        assertTrue(shown(home) instanceof MyMessageVC);

        AppDriver.tap(home.findViewById(R.id.itemView0));
        // The WebView is found inside the home fragment's view after itemView0 selects that tab
        // again.
        WebView page = find(shown(home).getView(), WebView.class);
        // The page is scrolled far down so that a return to 0 can only come from the repeated tab
        // tap.
        page.scrollTo(0, 5000);
        AppDriver.pump(300);
        AppDriver.tap(home.findViewById(R.id.itemView0));
        assertEquals("tapping home again scrolls to the top", 0, page.getScrollY());
    }

    // Each link route of MainActivity opens its screen with the link's values.
    @Test
    public void linksOpenTheirScreens() {
        AppDriver.server();
        // Every link below uses this scheme and host, and route returns MainActivity's intent for
        // each one.
        String h = "whotelapp://www.belrador.com/";
        Intent it = route(h + "personal/comments/42");
        assertEquals(CommentDetailActivity_.class.getName(), it.getComponent().getClassName());
        assertEquals("42", it.getStringExtra("commentID"));
        // A hotel path ending in packages opens HotelBookActivity, taking id from the path and
        // checkIn from the query. The bare hotel/301 link that follows opens a page whose url
        // carries /hotel/301.
        it = route(h + "hotel/301/packages?checkIn=2027-01-02&checkOut=2027-01-03");
        assertEquals(HotelBookActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("301", it.getStringExtra("id"));
        assertEquals("2027-01-02", it.getStringExtra("checkIn"));
        it = route(h + "hotel/301");
        assertEquals(HotelOTAPageActivity.class.getName(), it.getComponent().getClassName());
        assertTrue(it.getStringExtra("url").contains("/hotel/301"));
        it = route(h + "personal/order/7001");
        assertEquals(OrderDetailActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("7001", it.getStringExtra("OrderID"));
        // For the order list without an id, only the type extra is checked, not the target class.
        it = route(h + "personal/order");
        assertEquals("FragmentMyOrderList", it.getStringExtra("type"));
        it = route(h + "hotelBook?hotelID=301&packageID=9&checkIn=2027-01-02&checkOut=2027-01-03");
        assertEquals(PackageBookActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("9", it.getStringExtra("packageID"));
        it = route(h + "app/reccomments");
        assertEquals(SimpleFragmentActivity_.class.getName(), it.getComponent().getClassName());
        assertEquals("FragmentRecommendCommentList", it.getStringExtra("type"));
        it = route(h + "personal/setting");
        assertEquals(ProfilesActivity.class.getName(), it.getComponent().getClassName());
        it = route(h + "channel/index?index=1&title=" + Uri.encode("同行"));
        assertEquals(HolidayPartnersActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("同行", it.getStringExtra("title"));
        // A gotopage link needs a url parameter; without one, MainActivity starts nothing.
        assertNull("a gotopage link that names no page opens nothing", route(h + "gotopage"));
        it = route(h + "gotopage?url=" + Uri.encode("http://127.0.0.1/web/h5/x"));
        assertEquals(HotelOTAPageActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("http://127.0.0.1/web/h5/x", it.getStringExtra("url"));
        // This test never logs in, so needlogin=true sends the guest to MyLoginVC instead of the
        // page.
        it = route(h + "gotopage?needlogin=true&url=" + Uri.encode("http://127.0.0.1/web/h5/x"));
        assertEquals(MyLoginVC.class.getName(), it.getComponent().getClassName());
        // A path with no route falls back to HomeActivity_.
        it = route(h + "nowhere");
        assertEquals(HomeActivity_.class.getName(), it.getComponent().getClassName());
    }

    // A push click opens the screen its type names, whether the app is running or not.
    @Test
    public void pushClickOpensTheScreenOfItsType() {
        AppDriver.server();
        // The custom object nested under body carries the type and the action link, here the link
        // for comment 42.
        String body = "{\"body\":{\"custom\":{\"type\":\"comment\",\"msgType\":\"1\","
                + "\"action\":\"whotelapp://www.belrador.com/personal/comments/42\"}}}";
        // not running: the app starts, and home hands the stored message on
        Activity click = AppDriver.start(new Intent().putExtra("body", body), UmengClickActivity.class);
        // The click activity's own queue holds the intent it starts, which is then run as
        // MainActivity.
        Intent main = shadowOf(click).getNextStartedActivity();
        Activity launcher = AppDriver.start(main, MainActivity.class);
        // A fresh start shows the guide, so the skip is tapped before home appears.
        AppDriver.tap(launcher.findViewById(R.id.textViewSkip));
        AppDriver.follow(launcher, HomeActivity_.class, 30000);
        // Home starts the stored link, and that intent is routed through MainActivity like any
        // other app link.
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AppDriver.start(link, MainActivity.class);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommentDetailActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("42", next.getStringExtra("commentID"));
        // running: the click goes straight on
        click = AppDriver.start(new Intent().putExtra("body", body.replace("comments/42", "order/7001").replace("comment", "order")), UmengClickActivity.class);
        // With the app running, the link comes straight off the application's queue, without the
        // launcher or the guide.
        link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AppDriver.start(link, MainActivity.class);
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7001", next.getStringExtra("OrderID"));
    }

    // The push alias is the user's id after login and is gone after logout.
    @Test
    public void pushAliasBoundAtLoginRemovedAtLogout() {
        AppDriver.server();
        startHome();
        login("13800000001");
        // Mode 0 is MODE_PRIVATE, and PushUtil.SP_NAME names the file in which the alias is kept.
        SharedPreferences push = RuntimeEnvironment.getApplication().getSharedPreferences(PushUtil.SP_NAME, 0);
        assertEquals(MyUserManager.Companion.getUserID(), push.getString(PushUtil.KEY_ALIAS, null));
        Activity settings = AppDriver.start(new Intent(), ProfilesActivity.class);
        // Logging out from ProfilesActivity must end the session and also remove the alias from
        // the same preferences.
        AppDriver.tap(settings.findViewById(R.id.profiles_logout));
        assertFalse(MyUserManager.Companion.isLogin());
        assertNull(push.getString(PushUtil.KEY_ALIAS, null));
    }

    // A patch that the config names for this version is queried at start and its version recorded.
    @Test
    public void hotfixNamedByConfigIsRecorded() {
        StubServer server = AppDriver.server();
        // Publishes patch 3 for version 1.0.0; startHome then reads it from the config, and the
        // app records 3 under my_hotfix_version.
        server.publishHotfix("1.0.0", "3");
        try {
            startHome();
            assertEquals("3", MySharedPreferenceUtils.getValue("my_hotfix_version", ""));
        } finally {
            // Passing null withdraws the patch again.
            server.publishHotfix("1.0.0", null);
        }
    }

    // A tab switch is logged on the server.
    @Test
    public void tabSwitchReachesEventLog() {
        StubServer server = AppDriver.server();
        HomeActivity_ home = startHome();
        // Counting the events first means only those logged after the tap are searched.
        int before = server.loggedEvents().size();
        AppDriver.tap(home.findViewById(R.id.itemView1));
        AppDriver.pump(1500);
        List<String> events = server.loggedEvents();
        // Example: with 5 events before and 7 after, only events 5 and 6 are searched for the
        // Tabbar page field.
        assertTrue(events.toString(), events.subList(before, events.size()).toString().contains("\"Page\":\"Tabbar\""));
    }

    // The floating debug button opens the request log list, and an entry opens that log.
    @Test
    public void debugButtonShowsRequestLogs() {
        AppDriver.server();
        HomeActivity_ home = startHome();
        View button = null;
        // The debug button is not in the activity's layout but is a view added to the window
        // manager. It is the view holding R.id.text_view, and the last such view wins.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(home.getWindowManager())).getViews()) {
            if (v.findViewById(R.id.text_view) != null) button = v;
        }
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // performClick returns true only when a click listener ran, so a missing or inert button
        // fails here.
        assertTrue("debug button shown", button != null && button.performClick());
        Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity list = AppDriver.start(it, MyDebugLogListActivity.class);
        ListView lv = list.findViewById(R.id.listview);
        // The start-up requests must already be logged for the list to be non-empty.
        assertTrue("requests were logged", lv.getAdapter().getCount() > 0);
        // Clicking position 0 with no view opens the first entry, and its intent lands on the list
        // activity's own queue.
        lv.performItemClick(null, 0, 0);
        Activity log = AppDriver.start(shadowOf(list).getNextStartedActivity(), MyDebugLogActivity.class);
        WebView page = log.findViewById(R.id.webview);
        String shown = shadowOf(page).getLastLoadDataWithBaseURL().data;
        // The data last loaded into the WebView must contain one of two markers, so either kind of
        // entry at position 0 passes.
        assertTrue("the log is shown: " + shown, shown.contains("RequestUrl") || shown.contains("H5地址"));
    }

    // When the server no longer knows the token, the user is logged out and sent to log in.
    @Test
    public void expiredTokenLeadsToLogin() {
        StubServer server = AppDriver.server();
        HomeActivity_ home = startHome();
        login("13800000001");
        // After login the server drops its tokens, so the next request with the old token is
        // refused.
        server.expireTokens();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Selecting the messages tab makes a request as the logged-in user. Within the 2000 pump,
        // the refusal must log the user out, show the toast and start MyLoginVC.
        AppDriver.tap(home.findViewById(R.id.itemView21));
        AppDriver.pump(2000);
        assertFalse("logged out", MyUserManager.Companion.isLogin());
        assertEquals("登录信息过期，请重新登录~", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyLoginVC.class.getName(), next.getComponent().getClassName());
    }

    // The place picker locates the user and lists the nearest places first.
    @Test
    public void locationOrdersPlacesByDistance() {
        AppDriver.server();
        startHome();
        // The fine-location permission is granted and GPS is enabled so the picker can locate. The
        // simulated location at 30.26, 120.15 carries the current time.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.26);
        here.setLongitude(120.15);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);
        Activity picker = AppDriver.start(new Intent(), ZMUGCSelectLocationActivity.class);
        AppDriver.pump(2000);
        List<String> shown = AppDriver.texts(picker.findViewById(R.id.myRecyclerView));
        // The nearest place is expected as the second text read from myRecyclerView, at index 1.
        assertEquals("the nearest place comes first: " + shown, "西湖断桥", shown.get(1));
    }

    // A web page hands an app link with MainActivity's host on to MainActivity; a guest is not stopped at login for /gotopage.
    @Test
    public void webPageLinkWithAppHostGoesToMainActivity() {
        StubServer server = AppDriver.server();
        Activity page = AppDriver.start(new Intent().putExtra("url", server.webHost() + "h5/x"), HotelOTAPageActivity.class);
        HTML5WebView web = find(page.getWindow().getDecorView(), HTML5WebView.class);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        String link = "whotelapp://www.belrador.com/gotopage?url=" + Uri.encode(server.webHost() + "h5/y");
        // A true result means the WebView client takes the link over instead of loading it. The
        // started intent must be MainActivity with the link unchanged as its data, even though no
        // user is logged in.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getDataString());
    }

    // With no network the start stops at the network notice.
    @Test
    public void noNetworkShowsNotice() {
        AppDriver.server();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline before the launch.
        shadowOf(cm).setActiveNetworkInfo(null);
        AppDriver.launch();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("network notice: " + d, d != null && d.isShowing()
                && AppDriver.texts(d.getWindow().getDecorView()).contains("还未联网，请开启网络!"));
    }

    // The open-screen ad that the server offers is cached, shown at the next start with its countdown, and a tap opens its page.
    @Test
    public void splashAdIsCachedShownAndOpensItsPage() throws InterruptedException {
        StubServer server = AppDriver.server();
        startHome();
        // a later start of the app's process queries the ad (DorvezoApp.onCreate), now on the host setting of the stand-in
        MyAdManager.getIntance().queryAD();
        // The pump lets the ad query finish caching before MainActivity is built.
        AppDriver.pump(2000);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // This is an explicit launcher intent, ACTION_MAIN with CATEGORY_LAUNCHER, as a tap on the
        // app icon would send.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        // setup() takes the activity through create, start and resume so that it is on screen.
        Activity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        View ad = main.findViewById(R.id.ad_layout);
        // Runs up to 500 rounds, each advancing the main looper by 20 ms and sleeping 10 ms of
        // real time, so work on other threads can progress while looper time moves; that is at
        // most 10 s of looper time.
        for (int i = 0; i < 500 && !ad.isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue("ad shown", ad.isShown() && main.findViewById(R.id.adImageView).isShown());
        TextView count = main.findViewById(R.id.adDownCountTV);
        // The countdown starts at 3, and the 1000 ms idle must bring it to 2.
        assertEquals("3 跳过", count.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("2 跳过", count.getText().toString());
        // No activity may start while the countdown runs.
        assertNull("still on the ad", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AppDriver.tap(main.findViewById(R.id.ad_layout));
        List<String> opened = new ArrayList<>();
        // Drains every started intent as its short class name and url extra, for example
        // ".view.shang.HomeActivity_ null" when there is no url.
        for (Intent it; (it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            opened.add(it.getComponent().getShortClassName() + " " + it.getStringExtra("url"));
        }
        // The tap must open both the home screen and the ad's page under the server's web host.
        assertTrue(opened.toString(), opened.contains(".view.shang.HomeActivity_ null"));
        assertTrue(opened.toString(), opened.contains(".view.HotelOTAPageActivity " + server.webHost() + "h5/activity/summer"));
    }

    // The pay screen's UnionPay order goes through DorvezoFactory's loopj client to the server, whose reply reaches the UnionPay screen.
    @Test
    public void unionPayOrderComesBackFromServerThroughLoopj() {
        AppDriver.server();
        startHome();
        login("13800000001");
        // Check-in and check-out are 3 and 4 days ahead, so the dates are in the future whatever
        // day the test runs.
        String day = java.time.LocalDate.now().plusDays(3).toString(), next = java.time.LocalDate.now().plusDays(4).toString();
        Activity main = AppDriver.start(new Intent(Intent.ACTION_VIEW, Uri.parse("whotelapp://www.belrador.com/hotelBook?hotelID=101&packageID=1011&hotelName=x&checkIn="
                + day + "&checkOut=" + next)), MainActivity.class);
        PackageBookActivity book = AppDriver.follow(main, PackageBookActivity.class, 20000);
        AppDriver.pump(1500);
        ((EditText) book.findViewById(R.id.check_in_peoples_layout).findViewById(R.id.package_book_username)).setText("张三");
        AppDriver.tap(book.findViewById(R.id.package_book_nextstep));
        AppDriver.pump(1500);
        WHPayWebViewActivity pay = AppDriver.follow(book, WHPayWebViewActivity.class, 10000);
        // The order id is the url's last path segment: for ".../pay/5501" the id is "5501", and
        // for a url without '/' it is the whole url.
        String url = pay.getIntent().getStringExtra("url"), id = url.substring(url.lastIndexOf('/') + 1);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // the cashier page hands the chosen channel to the app through the page bridge
        find(pay.getWindow().getDecorView(), HTML5WebView.class).getDorvezoPayData("{\"paytype\":\"chinaflashpay\",\"orderid\":\"" + id + "\"}", "ok", "fail");
        AppDriver.pump(3000);
        Intent unionPay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.valbedor.mobilepayment.activity.MainActivity.class.getName(), unionPay.getComponent().getClassName());
        // The order info must begin with orderId=<id>&amount=, which shows that the server's reply
        // for this order reached the payment screen.
        assertTrue(unionPay.getStringExtra("orderInfo"), unionPay.getStringExtra("orderInfo").startsWith("orderId=" + id + "&amount="));
    }
}
