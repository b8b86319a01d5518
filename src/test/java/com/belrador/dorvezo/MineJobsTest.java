/*
 * Robolectric tests for the account side of the app: the Mine and Messages tabs, login, customer
 * service links and calls, feedback, and the share window and poster. Most tests begin with
 * home(), which resets the user and tab singletons, launches the app and skips the guide. They
 * then log in through login() and assert on texts in the shown tab fragment. The server from
 * AppDriver is prepared directly, with orders or a raw form POST, so that the screens must read
 * the data back from it. Started screens are checked from the shadow application's queue through
 * next(), which is cleared beforehand so the intent taken comes from the tap under test.
 */
package com.belrador.dorvezo;

import android.app.Activity;
import android.os.Environment;
import android.view.ViewGroup;
import com.belrador.dorvezo.HtmlControlCenterActivity;
import com.belrador.dorvezo.view.HTML5WebView;
import java.io.File;
import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrador.dorvezo.common.MyApplication;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.my.base.views.MyFeedBackAlertView;
import com.belrador.dorvezo.my.modules.login.MyLoginVC;
import com.belrador.dorvezo.my.modules.login.MyLoginWithPwdVC;
import com.belrador.dorvezo.my.modules.message.MyMessageVC;
import com.belrador.dorvezo.my.modules.mine.ZMMineFragment;
import com.belrador.dorvezo.my.modules.ugc.post.normal.ZMUGCPostActivity_;
import com.belrador.dorvezo.my.modules.webview.ZMWebViewActivity;
import com.belrador.dorvezo.view.HotelOTAPageActivity;
import com.belrador.dorvezo.view.MainActivity;
import com.belrador.dorvezo.view.ProfilesActivity;
import com.belrador.dorvezo.view.shang.HomeActivity_;
import com.belrador.dorvezo.view.shang.WriteAdviceActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine and Messages tabs, customer service, feedback and share. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    /** From the launcher through the guide to the home screen. */
    private static HomeActivity_ home() {
        AppDriver.server();
        // a new install: logged out, on the first tab (the app's singletons outlive a test in this JVM)
        MyUserManager.Companion.clearUser();
        // The tab index lives on the application singleton, so without this reset a test would
        // open on the tab an earlier test left selected.
        MyApplication.sharedInstance().currentTabSelectedIndex = 0;
        Activity main = AppDriver.launch();
        // Skipping the guide leads from the launcher screen to home, which is followed for up to
        // 30 seconds.
        AppDriver.tap(main.findViewById(R.id.textViewSkip));
        return AppDriver.follow(main, HomeActivity_.class, 30000);
    }

    /** On the login screen: the protocols agreed, then a seed user's password. */
    private static void login(MyLoginVC login, String phone) {
        // performClick toggles the agreement box. It assumes the box starts unchecked, which holds
        // after clearUser and a fresh login screen.
        login.findViewById(R.id.login_check).performClick();
        AppDriver.tap(login.findViewById(R.id.pwd_login_button));
        Activity pwd = AppDriver.follow(login, MyLoginWithPwdVC.class, 5000);
        ((EditText) pwd.findViewById(R.id.phone_et)).setText(phone);
        ((EditText) pwd.findViewById(R.id.pwd_et)).setText("abc12345");
        AppDriver.tap(pwd.findViewById(R.id.next_button));
        // The pump lets the login reply arrive and the user be stored before the caller checks
        // anything.
        AppDriver.pump(2000);
    }

    private static HomeActivity_ loggedInHome(String phone) {
        HomeActivity_ home = home();
        // The login screen is started directly instead of through a tab, so home stays underneath
        // it.
        login((MyLoginVC) AppDriver.start(new Intent(), MyLoginVC.class), phone);
        return home;
    }

    private static Fragment shown(HomeActivity_ home) {
        // The home activity keeps one fragment per tab; the first visible one is the tab on
        // screen.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        throw new AssertionError("no tab shown");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, String text) {
        // An exact 20000-pixel height lays out every row, so each becomes a child. Only laid-out
        // children are searched, and the first whose texts include the wanted text is returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + AppDriver.texts(list));
    }

    private static View laid(View v) {
        // Banners only create their pages once measured, so they are laid out at 1080 × 300 before
        // their texts are read.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 300);
        return v;
    }

    /** The screen the app asked for last, with its url extra. */
    private static Intent next() {
        // Taking an intent removes it from the queue, so each call returns the next started
        // screen. A null means nothing was started.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("a screen was started", next != null);
        return next;
    }

    /** What another client of the server does: a form POST to the old API. */
    private static void postOld(String path, String form) throws Exception {
        // The request goes straight to the API host, bypassing the app, so the app can only learn
        // of this data from the server.
        HttpURLConnection c = (HttpURLConnection) new URL(AppDriver.server().apiHost() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code sends the body and waits for the reply; anything but 200 fails
        // the test.
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    @Test
    public void mineTabLogsInAndShowsTheUsersDataFromTheServer() throws Exception {
        HomeActivity_ home = home();
        // The collection is added for user 10041 while logged out, so the Mine tab must fetch it
        // from the server after login.
        postOld("Collect/UserCollectionAdd", "UserID=10041&BizType=1&BizID=301");
        AppDriver.tap(home.findViewById(R.id.itemView2));
        View mine = shown(home).getView();
        assertTrue(shown(home) instanceof ZMMineFragment);
        assertEquals("logged out, the login entry shows", "登录/注册", text(mine, R.id.my_username_tv));

        // The order's date is three days ahead as an ISO yyyy-MM-dd string, which leaves it unpaid
        // and counted in the first slot.
        AppDriver.server().placeOrder(10041, 3011, java.time.LocalDate.now().plusDays(3).toString());
        AppDriver.tap(mine.findViewById(R.id.layout1));
        login(AppDriver.follow(home, MyLoginVC.class, 5000), "13800001741");
        assertEquals("山间的云", text(mine, R.id.my_username_tv));
        assertEquals("the unpaid order is counted", "1", text(mine, R.id.num1Tv));
        // Only the first counter shows, because one order exists and it is unpaid.
        assertTrue(mine.findViewById(R.id.num1Tv).isShown() && !mine.findViewById(R.id.num2Tv).isShown());
        assertTrue("the order's tip", AppDriver.texts(laid(mine.findViewById(R.id.banner))).contains("订单待支付"));
        // The text "/2" is the pager's indicator, proving the banner holds two pages.
        assertTrue("the server's two banners", AppDriver.texts(laid(mine.findViewById(R.id.banner2))).contains("/2"));
        assertEquals("the VIP offer of the config", "会员价预订，每晚立减", text(mine, R.id.my_vip_des));
        assertEquals("the newest collection", "三亚海棠湾海景酒店", text(mine, R.id.collectLabel));
        assertEquals("the collection count", "1", text(mine, R.id.collectNumLabel));

        // Switching to another tab and back refreshes the Mine tab, which is when the wallet
        // amount is filled in.
        AppDriver.tap(home.findViewById(R.id.itemView0));
        AppDriver.tap(home.findViewById(R.id.itemView2));
        AppDriver.pump(1000);
        assertEquals("the wallet from the server", "¥0.0", text(mine, R.id.walletLabel2));

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AppDriver.tap(mine.findViewById(R.id.my_collect_layout));
        Intent page = next();
        assertEquals(HotelOTAPageActivity.class.getName(), page.getComponent().getClassName());
        // The collection page is opened as a web page whose url carries the user id.
        assertEquals(AppDriver.server().webHost() + "h5/account/collection?userid=10041", page.getStringExtra("url"));
    }

    @Test
    public void messagesTabShowsUnreadGroupsAndClearsThem() {
        HomeActivity_ home = loggedInHome("13800001742");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are turned off so the tab shows its prompt to turn them on.
        shadowOf(nm).setNotificationsEnabled(false);
        AppDriver.tap(home.findViewById(R.id.itemView21));
        AppDriver.pump(1500);
        MyMessageVC tab = (MyMessageVC) shown(home);
        RecyclerView list = tab.getView().findViewById(R.id.myRecyclerView);
        View system = row(list, "系统通知");
        assertTrue("the prompt to turn notifications on", list.findViewById(R.id.messageAlert).isShown());
        String title = text(tab.getView(), R.id.title);
        // The title holds an unread count in parentheses; the exact number is not fixed, only that
        // it is present.
        assertTrue("unread count in the title: " + title, title.matches("我的消息\\(\\d+\\)"));

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Tapping a group opens its web page and marks it read.
        AppDriver.tap(system);
        AppDriver.pump(1000);
        assertTrue("the group's page", next().getStringExtra("url").endsWith("HotelNew/data/messagecenter?type=1"));
        View read = row(list, "系统通知");
        // The badge becomes INVISIBLE, not GONE, once its group is read.
        assertEquals("the group is read", View.INVISIBLE, read.findViewById(R.id.num).getVisibility());
        // The other group keeps its unread count of 2 until the clear-all below.
        assertTrue(AppDriver.texts(row(list, "活动消息")).contains("2"));

        AppDriver.tap(tab.getView().findViewById(R.id.iv_clear));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // In this confirm dialog the noAgreeBtn is the button that goes on to clear every group.
        AppDriver.tap(confirm.findViewById(R.id.noAgreeBtn));
        AppDriver.pump(1500);
        // With nothing unread the count is dropped from the title.
        assertEquals("all read", "我的消息", text(tab.getView(), R.id.title));
        assertTrue(!AppDriver.texts(row(list, "活动消息")).contains("2"));
    }

    @Test
    public void customerServiceOpensTheServiceCentreTheMagicCallLinkAndCalls() {
        HomeActivity_ home = home();
        MyLoginVC login = (MyLoginVC) AppDriver.start(new Intent(), MyLoginVC.class);
        AppDriver.tap(login.findViewById(R.id.nav_help));
        Dialog help = ShadowDialog.getLatestDialog();
        // The help dialog's phone line is found by its exact text.
        AppDriver.tap(textView(help.getWindow().getDecorView(), "联系客服：400-000-0000"));
        String[] asked = {Manifest.permission.CALL_PHONE};
        assertEquals(asked[0], shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);
        // The grant is simulated by calling the callback with the request code of the last
        // permission request, as the system would after the user allows it.
        login.onRequestPermissionsResult(shadowOf(login).getLastRequestedPermission().requestCode, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dial = next();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        // The number in the dial intent has its dashes removed.
        assertEquals("tel:4000000000", dial.getDataString());
        login(login, "13800001741");

        AppDriver.tap(home.findViewById(R.id.itemView2));
        AppDriver.pump(1500);
        Fragment tab = shown(home);
        assertTrue("the Mine tab: " + tab, tab instanceof ZMMineFragment);
        View mine = tab.getView();
        View service = null;
        // The tool container's touchables are scanned for the service entry; the last match is
        // kept. If none matches, service stays null.
        for (View v : mine.findViewById(R.id.tool_layout_container).getTouchables()) {
            if (AppDriver.texts(v).contains("客服")) {
                service = v;
            }
        }
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AppDriver.tap(service);
        Intent desk = next();
        assertEquals(ZMWebViewActivity.class.getName(), desk.getComponent().getClassName());
        assertEquals(AppDriver.server().webHost() + "h5/service/center", desk.getStringExtra("url"));

        // The app link goes through MainActivity, which forwards it to a web page.
        Activity main = AppDriver.start(new Intent(Intent.ACTION_VIEW, Uri.parse("whotelapp://www.belrador.com/magicall")), MainActivity.class);
        HotelOTAPageActivity call = AppDriver.follow(main, HotelOTAPageActivity.class, 10000);
        assertEquals(AppDriver.server().webHost() + "MagiCall/MagiCallClient", call.getIntent().getStringExtra("url"));

        // a phone link on a web page asks first, then calls
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        HTML5WebView web = find(call.getWindow().getDecorView(), HTML5WebView.class);
        // A true return means the web view client handles tel links itself and does not load them
        // as pages.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:400-123-4567"));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(AppDriver.texts(ask.getWindow().getDecorView()).toString(), AppDriver.texts(ask.getWindow().getDecorView()).contains("是否拨打电话：400-123-4567 ?"));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AppDriver.tap(ask.getButton(AlertDialog.BUTTON_POSITIVE));
        // Unlike the help dialog, this call keeps the dashes of the number.
        assertEquals("tel:400-123-4567", next().getDataString());
    }

    @Test
    public void feedbackFromTheSettingsIsSentToTheServer() {
        loggedInHome("13800001741");
        Activity settings = AppDriver.start(new Intent(), ProfilesActivity.class);
        AppDriver.tap(settings.findViewById(R.id.profiles_advice));
        WriteAdviceActivity_ advice = AppDriver.follow(settings, WriteAdviceActivity_.class, 5000);
        assertEquals("意见反馈", text(advice.getWindow().getDecorView(), R.id.teViewTittle));
        // Save stays disabled until some text is entered.
        assertTrue("nothing to send yet", !advice.findViewById(R.id.buttonSave).isEnabled());
        ((EditText) advice.findViewById(R.id.editText)).setText("希望增加更多海岛酒店");
        AppDriver.tap(advice.findViewById(R.id.buttonSave));
        AppDriver.pump(2000);
        // The toast text is compared exactly, including its line break.
        assertEquals("提交成功！\n感谢您的反馈！", ShadowToast.getTextOfLatestToast());
        assertTrue("the screen closes", advice.isFinishing());
    }

    @Test
    public void feedbackAlertAfterAReviewOncePerPeriodAndTheHelpAlert() {
        home();
        MyLoginVC login = (MyLoginVC) AppDriver.start(new Intent(), MyLoginVC.class);
        AppDriver.tap(login.findViewById(R.id.nav_help));
        AppDriver.tap(textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "问题反馈"));
        assertEquals(AppDriver.server().webHost() + "h5/app/feedback", next().getStringExtra("url"));
        login(login, "13800001741");

        // two stays at the same hotel, both over, each reviewed in turn
        for (int i = 0; i < 2; i++) {
            // Each order is dated five days back and marked paid, so it counts as a past stay that
            // can be reviewed.
            String order = AppDriver.server().placeOrder(10041, 3011, java.time.LocalDate.now().minusDays(5).toString());
            AppDriver.server().markOrderPaid(order);
            Activity post = AppDriver.start(new Intent().putExtra("type", 1).putExtra("orderID", order)
                    .putExtra("hotelName", "三亚海棠湾海景酒店").putExtra("hotelID", "301"), ZMUGCPostActivity_.class);
            ((RatingBar) post.findViewById(R.id.ugc_star0)).setRating(5);
            AppDriver.tap(post.findViewById(R.id.ugc_recommendTV));
            ((EditText) post.findViewById(R.id.ugc_post_inputET)).setText("房间很干净，早餐丰富，海景很美。");
            AppDriver.tap(post.findViewById(R.id.ugc_post_sendButton));
            AppDriver.pump(2000);
            assertTrue("the review is sent and the screen closes", post.isFinishing());
            int alerts = 0;
            // getShownDialogs keeps every dialog shown in the test. A count of 1 after the second
            // review means that review did not show a second alert.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof MyFeedBackAlertView) {
                    alerts++;
                }
            }
            assertEquals("the feedback alert shows once in a period", 1, alerts);
        }
        // The latest dialog is only a fallback; the loop replaces it with the last feedback alert
        // shown.
        Dialog alert = ShadowDialog.getLatestDialog();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof MyFeedBackAlertView) {
                alert = d;
            }
        }
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The alert's first button opens the same feedback page as the help dialog.
        AppDriver.tap(alert.findViewById(R.id.my_dialog_button1));
        assertEquals(AppDriver.server().webHost() + "h5/app/feedback", next().getStringExtra("url"));
    }

    @Test
    public void mineHeaderCountsFansAndLikes() {
        HomeActivity_ home = loggedInHome("13800000003");
        AppDriver.tap(home.findViewById(R.id.itemView2));
        AppDriver.pump(1500);
        // The header string is compared whole, with both counts and its separator.
        assertEquals("follows two, liked by none", "粉丝 0  |  获赞 0", text(shown(home).getView(), R.id.my_fans_tv));
    }

    @Test
    public void copyLinkPutsTheLinkOnTheClipboard() {
        home();
        String web = AppDriver.server().webHost();
        Uri link = Uri.parse("whfriend://share").buildUpon().appendQueryParameter("title", "海景酒店")
                .appendQueryParameter("shareLink", web + "h5/hotel/detail/301?title=100%25").build();
        AppDriver.start(new Intent().putExtra("action", "ACTION_SHARE").setData(link), HtmlControlCenterActivity.class);
        // The dialog shows the share platforms in a recycler, and the copy row is found by its
        // text.
        AppDriver.tap(row(ShadowDialog.getLatestDialog().findViewById(R.id.share_recyclerView), "复制链接"));
        android.content.ClipboardManager clip = (android.content.ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(web + "h5/hotel/detail/301?title=100%", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void shareWindowAndPosterHandOnThePlatformAndThePosterIsSaved() throws Exception {
        home();
        String web = AppDriver.server().webHost();
        Uri link = Uri.parse("whfriend://share").buildUpon().appendQueryParameter("title", "海景酒店")
                .appendQueryParameter("content", "去看海").appendQueryParameter("shareLink", web + "h5/hotel/detail/301")
                .appendQueryParameter("photoUrl", web + "img/hotel-301.png").build();
        AppDriver.start(new Intent().putExtra("action", "ACTION_SHARE").setData(link), HtmlControlCenterActivity.class);
        Dialog window = ShadowDialog.getLatestDialog();
        RecyclerView platforms = window.findViewById(R.id.share_recyclerView);
        AppDriver.tap(row(platforms, "微信"));
        // Choosing a platform closes the share window before the share is attempted.
        assertTrue("the window closes once a platform is chosen", !window.isShowing());
        // The toast is the share library's answer when that platform's client is missing.
        assertEquals("the share SDK's answer", "未安装微信客户端，无法分享", ShadowToast.getTextOfLatestToast());

        // a phone without a camera folder yet
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        Activity page = AppDriver.start(new Intent().putExtra("url", web + "h5/hotel/poster"), HotelOTAPageActivity.class);
        HTML5WebView webView = find(page.getWindow().getDecorView(), HTML5WebView.class);
        // shareImage is called directly on the page's web view, with empty strings for its last
        // two arguments, to open the poster dialog.
        webView.shareImage(web + "img/poster-301.png", "", "");
        AppDriver.pump(1000);
        Dialog poster = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(poster.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("微信好友", "朋友圈", "保存图片")));
        AppDriver.tap(poster.findViewById(R.id.share_save_btn));
        AppDriver.pump(3000);
        File[] saved = camera.listFiles((d, n) -> n.endsWith(".jpg"));
        // Exactly one non-empty .jpg must be written to the camera folder.
        assertTrue("the picture is written", saved != null && saved.length == 1 && saved[0].length() > 0);
        assertEquals("图片保存成功！", ShadowToast.getTextOfLatestToast());
        AppDriver.tap(poster.findViewById(R.id.share_pyq_btn));
        // The second platform button also closes the poster dialog and gives the same
        // missing-client toast.
        assertTrue(!poster.isShowing());
        assertEquals("未安装微信客户端，无法分享", ShadowToast.getTextOfLatestToast());
    }

    private static View textView(View root, String text) {
        // Unlike withText in the hotel tests, this compares getText().toString() with equals, so
        // only an exact plain-text match counts.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = textView(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static <T extends View> T find(View v, Class<T> cls) {
        // The search is depth-first and returns the first view of the class, or null if the tree
        // holds none.
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
