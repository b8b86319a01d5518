/*
 * Robolectric tests that drive the app's community screens end to end against a test server
 * reached through AppDriver. Each test logs a seed user in through the real login screens, opens
 * the follow feed, acts on rows, dialogs, post screens and the video player, and checks both the
 * screen and the server's reply. The server's reply comes through the app's own request helper, so
 * it reflects whoever is logged in at that moment. The private helpers hold no state; the app's
 * static state (user, selected tab) is reset before each test. Within a test, home() must run
 * before followList() or any server query.
 */
package com.belrador.dorvezo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrador.dorvezo.my.modules.login.MyLoginVC;
import com.belrador.dorvezo.my.modules.login.MyLoginWithPwdVC;
import com.belrador.dorvezo.my.modules.ugc.home.ZMUGCHomeFollowFragment_;
import com.belrador.dorvezo.view.shang.HomeActivity_;

import com.belrador.dorvezo.my.utils.MyRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.belrador.dorvezo.my.modules.ugc.post.normal.ZMUGCImageEditActivity;
import com.belrador.dorvezo.my.modules.ugc.post.normal.ZMUGCPostActivity_;
import com.belrador.dorvezo.my.modules.ugc.post.normal.ZMUGCSelectTopicActivity;
import com.zhihu.matisse.ui.MatisseActivity;
import com.belrador.dorvezo.my.modules.ugc.video.list.aliyunlistplayer.AliyunListPlayerActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The community tab — feed, posts with images, videos. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {

    /**
     * Runs before every test so the login screens home() drives are reached logged out, whatever
     * an earlier test in the same JVM left behind.
     */
    @org.junit.Before
    public void loggedOut() {
        // the app keeps its preferences object across tests in one JVM; each test starts logged out
        com.belrador.dorvezo.my.base.common.MyUserManager.Companion.clearUser();
    }

    /** From the launcher to the home screen, logged in with a seed user's password. */
    private static HomeActivity_ home(String phone) {
        // The server is obtained before anything launches, as the refusal test at the end also
        // does before starting its first screen.
        AppDriver.server();
        // static state outlives a test in this JVM; a fresh process starts on tab 0
        com.belrador.dorvezo.common.MyApplication.sharedInstance().currentTabSelectedIndex = 0;
        // The home screen reached here is kept and returned; the login screens below are started
        // on top of it rather than navigated to from it.
        Activity main = AppDriver.launch();
        AppDriver.tap(main.findViewById(R.id.textViewSkip));
        HomeActivity_ home = AppDriver.follow(main, HomeActivity_.class, 30000);
        Activity login = AppDriver.start(new Intent(), MyLoginVC.class);
        // The check view is clicked directly before the password button is tapped, so the password
        // path is entered with it set.
        login.findViewById(R.id.login_check).performClick();
        AppDriver.tap(login.findViewById(R.id.pwd_login_button));
        Activity pwd = AppDriver.follow(login, MyLoginWithPwdVC.class, 5000);
        ((EditText) pwd.findViewById(R.id.phone_et)).setText(phone);
        ((EditText) pwd.findViewById(R.id.pwd_et)).setText("abc12345");
        AppDriver.tap(pwd.findViewById(R.id.next_button));
        // The pump lets the login request complete; nothing asserts the login worked, so a failed
        // login surfaces later as a missing row or an error code from the server.
        AppDriver.pump(1500);
        return home;
    }

    /** The community tab, then its follow page. */
    private static RecyclerView followList(HomeActivity_ home) {
        // Depends on the tab index reset in home(): with a leftover index from another test, the
        // community tab and its follow page may not be the ones shown.
        AppDriver.tap(home.findViewById(R.id.itemView1));
        AppDriver.tap(home.findViewById(R.id.ugc_nav_follow));
        AppDriver.pump(1500);
        // The follow feed is one fragment among several in the manager, so it is found by type;
        // the first match is used.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof ZMUGCHomeFollowFragment_) {
                return f.getView().findViewById(R.id.follow_recyclerView);
            }
        }
        throw new AssertionError("no follow feed");
    }

    /**
     * Gives the list a 1080 by 20000 pixel box so RecyclerView binds every row fitting in 20000
     * pixels as children; a row below that height is not a child and is not found.
     */
    private static View row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Re-laid out on every call, so rows changed by a tap are rebound before the search;
            // this is why tests call row() again after each tap instead of keeping the view.
            if (AppDriver.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // The message lists every text in the list, to show what the feed held when the row was
        // missing.
        throw new AssertionError("no row " + text + " in " + AppDriver.texts(list));
    }

    /** The latest dialog's item with this text, tapped. */
    private static void choose(String text) {
        // Only the most recent dialog is searched, so a two-step choice such as delete then
        // confirm works only because the first tap opens the second dialog.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches by case-insensitive substring, so a search for the delete item
        // would also find the longer confirm text.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Keeps only TextViews whose whole text equals the search text, which separates the delete
        // item from the confirm-delete item.
        found.removeIf(v -> !(v instanceof TextView) || !text.equals(((TextView) v).getText().toString()));
        if (found.isEmpty()) throw new AssertionError("no " + text + " in " + AppDriver.texts(root));
        // With several exact matches, the first in the decor view's traversal order is tapped.
        AppDriver.tap(found.get(0));
    }

    /** What the server now answers the logged-in user on a UGC path. */
    private static String serverGet(String path, HashMap<String, Object> params) {
        // A one-element array, because the lambda may only capture effectively final locals; the
        // callback writes the code and body joined by a colon.
        String[] out = new String[1];
        MyRequestUtil.Companion.get(path, params, (code, json) -> {
            out[0] = code + ":" + json;
            return Unit.INSTANCE;
        });
        // Pumps at most 50 times 100, stopping as soon as the reply arrives; with no reply the
        // method returns null, and the caller's startsWith or contains then throws.
        for (int i = 0; i < 50 && out[0] == null; i++) AppDriver.pump(100);
        return out[0];
    }

    /**
     * The first seed user follows the author of the sunrise post and owns the family-trip post, so
     * one row can be liked and the other deleted.
     */
    @Test
    public void followFeedLikeCollectAndDeleteOwnPost() {
        HomeActivity_ home = home("13800000001");
        RecyclerView list = followList(home);
        // the followed users' posts not yet seen were counted when the tab opened; once the feed is seen, none
        assertEquals("有1条新的圈圈", ((TextView) home.findViewById(R.id.ugc_new_follow_messageTV)).getText().toString());
        // Code 0 with body 0: a successful reply with no unseen followed posts left.
        assertEquals("0:0", serverGet("ugc/moment/count/follownewest", new HashMap<>()));
        View other = row(list, "海棠湾的日出，值得早起。");
        // The like count stays hidden while a post has no likes.
        assertFalse(other.findViewById(R.id.follow_loveCountTV).isShown());
        AppDriver.tap(other.findViewById(R.id.follow_loveImageView));
        AppDriver.tap(row(list, "海棠湾的日出，值得早起。").findViewById(R.id.follow_collectImageView));
        // After one like the hidden count appears with one like; the row is fetched again because
        // the adapter rebinds it after each tap.
        assertEquals("1个赞", ((TextView) row(list, "海棠湾的日出，值得早起。").findViewById(R.id.follow_loveCountTV)).getText().toString());

        // Deleting is offered from the more menu of one's own post, through a choice dialog and
        // then a confirmation.
        AppDriver.tap(row(list, "带娃在浦东玩了两天，推荐亲子房！").findViewById(R.id.follow_moreImageView));
        choose("删除");
        choose("确定删除");
        AppDriver.pump(1000);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The deleted row leaves the list as well as raising the success toast.
        assertFalse(AppDriver.texts(list).contains("带娃在浦东玩了两天，推荐亲子房！"));

        // The feed string is the assertion message, so a failure prints the server's whole reply.
        String feed = serverGet("ugc/moment/list/follow/app_7_2_2", new HashMap<>());
        // The server reply must show the deletion and both the like and the collect made through
        // the row's buttons.
        assertTrue(feed, feed.startsWith("0:") && !feed.contains("带娃在浦东") && feed.contains("\"isLike\":true") && feed.contains("\"isCollection\":true"));

        // the author's avatar opens the author's page
        AppDriver.tap(row(list, "海棠湾的日出，值得早起。").findViewById(R.id.intoUserPageButton));
        // The author page is not an activity of its own here but a web page whose address is
        // passed in the url extra; 10002 is the sunrise post's author.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppDriver.server().webHost() + "h5/account/personal/10002?navAimation=1", page.getStringExtra("url"));
    }

    /** A post that cannot be sent stays in the feed as a failed draft; retry sends it. */
    @Test
    public void failedPostIsKeptAndRetrySendsIt() throws Exception {
        // Storage and camera permissions are granted before the post button, since the picker
        // opens only after them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        HomeActivity_ home = home("13800000002");
        RecyclerView list = followList(home);
        AppDriver.tap(home.findViewById(R.id.postButton));
        MatisseActivity picker = AppDriver.follow(home, MatisseActivity.class, 5000);
        // The picker's own content request is answered directly with the photo, as the system
        // picker would.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK, pickedPhoto());
        AppDriver.pump(500);
        ZMUGCImageEditActivity edit = AppDriver.follow(picker, ZMUGCImageEditActivity.class, 5000);
        // Whichever of the two right-hand navigation views is shown carries the next action.
        tapShown(edit, R.id.nav_right_button_textView, R.id.nav_right_button);
        ZMUGCPostActivity_ post = AppDriver.follow(edit, ZMUGCPostActivity_.class, 5000);
        ((EditText) post.findViewById(R.id.ugc_post_inputET)).setText("山顶的云海，等了一早上。");
        // The server is down only around the send, and the finally block brings it back even if
        // the tap throws, so the retry below and later tests see it up.
        AppDriver.server().setDown(true);
        try {
            AppDriver.tap(post.findViewById(R.id.ugc_post_sendButton));
            AppDriver.pump(3000);
        } finally {
            AppDriver.server().setDown(false);
        }
        // The failed post is shown as a saved draft in the state banner, not as a feed row.
        assertTrue(AppDriver.texts(home.findViewById(R.id.ugc_post_state_layout)).contains("发布失败，已保存为草稿"));
        assertFalse(AppDriver.texts(list).contains("山顶的云海，等了一早上。"));
        AppDriver.tap(home.findViewById(R.id.postButton));
        // While a failed draft is pending, the post button refuses a new post and points to the
        // retry on the follow page.
        assertEquals("你有一条圈圈发布失败，请在关注页面重试~", ShadowToast.getTextOfLatestToast());

        AppDriver.tap(home.findViewById(R.id.ugc_post_retry_imageView));
        AppDriver.pump(3000);
        assertFalse(home.findViewById(R.id.ugc_post_state_layout).isShown());
        // row() throws if the post is missing, so this line is itself the check that the retry put
        // it in the feed.
        row(list, "山顶的云海，等了一早上。");
        String feed = serverGet("ugc/moment/list/follow/app_7_2_2", new HashMap<>());
        // The upload path substring in the feed shows the image was uploaded on retry, not just
        // the text.
        assertTrue(feed, feed.contains("山顶的云海，等了一早上。") && feed.contains("/upyun/"));
    }

    /**
     * Depth-first preorder search, the given view first, for the first view of the class; null
     * when none exists.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T first(View v, Class<T> cls) {
        if (cls.isInstance(v)) return (T) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T t = first(((android.view.ViewGroup) v).getChildAt(i), cls);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The player's page with this text, brought on screen (one page fills the screen). */
    private static View page(RecyclerView pages, String text) {
        for (int i = 0; i < pages.getAdapter().getItemCount(); i++) {
            pages.scrollToPosition(i);
            pages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            pages.layout(0, 0, 1080, 1920);
            for (int c = 0; c < pages.getChildCount(); c++) {
                if (AppDriver.texts(pages.getChildAt(c)).contains(text)) return pages.getChildAt(c);
            }
        }
        throw new AssertionError("no page " + text);
    }

    /** Taps the shown one of these views. */
    private static void tapShown(Activity a, int... ids) {
        for (int id : ids) {
            View v = a.findViewById(id);
            if (v != null && v.isShown()) {
                AppDriver.tap(v);
                return;
            }
        }
        throw new AssertionError("none shown in " + a);
    }

    /** A photo in the phone's storage, as the system picker hands it back. */
    private static Intent pickedPhoto() throws Exception {
        // A 400 by 300 all-blue PNG is written to the cache directory so the app can read a real
        // image file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.png");
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Like a picker result, the intent carries only the file's Uri as data.
        return new Intent().setData(Uri.fromFile(file));
    }

    @Test
    public void postMomentWithPhotoTopicAndDraft() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        HomeActivity_ home = home("13800000003");
        followList(home);
        AppDriver.tap(home.findViewById(R.id.postButton));
        MatisseActivity picker = AppDriver.follow(home, MatisseActivity.class, 5000);
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        // The picker asks the system for content; the test answers that request in place of a
        // system picker.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, pickedPhoto());
        AppDriver.pump(500);
        ZMUGCImageEditActivity edit = AppDriver.follow(picker, ZMUGCImageEditActivity.class, 5000);
        tapShown(edit, R.id.nav_right_button_textView, R.id.nav_right_button);
        ZMUGCPostActivity_ post = AppDriver.follow(edit, ZMUGCPostActivity_.class, 5000);

        ((EditText) post.findViewById(R.id.ugc_post_inputET)).setText("湖边散步，风很舒服。");
        AppDriver.tap(post.findViewById(R.id.topic_layout));
        // Robolectric does not carry results between activities, so the topic screen is started
        // with the post screen's request and its result is handed back by hand.
        ShadowActivity.IntentForResult asked = shadowOf(post).getNextStartedActivityForResult();
        Activity topics = AppDriver.start(asked.intent, ZMUGCSelectTopicActivity.class);
        AppDriver.pump(1000);
        RecyclerView topicList = topics.findViewById(R.id.myRecyclerView);
        AppDriver.tap(row(topicList, "海岛度假"));
        shadowOf(post).receiveResult(asked.intent, shadowOf(topics).getResultCode(), shadowOf(topics).getResultIntent());
        // the place, from those near the phone's last fix
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A GPS fix, timestamped now, is simulated with the provider enabled, so the place screen
        // lists places near those coordinates.
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.26);
        fix.setLongitude(120.15);
        fix.setTime(System.currentTimeMillis());
        android.location.LocationManager lm = (android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix);
        AppDriver.tap(post.findViewById(R.id.location_layout));
        asked = shadowOf(post).getNextStartedActivityForResult();
        Activity places = AppDriver.start(asked.intent, com.belrador.dorvezo.my.modules.ugc.post.normal.ZMUGCSelectLocationActivity.class);
        AppDriver.pump(1000);
        RecyclerView placeList = places.findViewById(R.id.myRecyclerView);
        AppDriver.tap(row(placeList, "西湖断桥"));
        shadowOf(post).receiveResult(asked.intent, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        // The chosen place name is shown on the post screen once the place screen's result is
        // delivered.
        assertEquals("西湖断桥", ((TextView) post.findViewById(R.id.location_name)).getText().toString());

        // leaving keeps a draft, which the post button opens again
        AppDriver.tap(post.findViewById(R.id.nav_close));
        choose("保留");
        assertTrue(post.isFinishing());
        AppDriver.tap(home.findViewById(R.id.postButton));
        post = AppDriver.follow(home, ZMUGCPostActivity_.class, 5000);
        // Reopening from the post button restores the draft's text and topic.
        assertEquals("湖边散步，风很舒服。", ((EditText) post.findViewById(R.id.ugc_post_inputET)).getText().toString());
        assertTrue(AppDriver.texts(post.getWindow().getDecorView()).contains("海岛度假"));
        AppDriver.tap(post.findViewById(R.id.ugc_post_sendButton));
        AppDriver.pump(3000);
        String feed = serverGet("ugc/moment/list/follow/app_7_2_2", new HashMap<>());
        // The server's feed holds the text, the uploaded image path, the topic and the place name
        // set on the draft.
        assertTrue(feed, feed.contains("湖边散步，风很舒服。") && feed.contains("/upyun/") && feed.contains("海岛度假") && feed.contains("\"locationName\":\"西湖断桥\""));
    }

    /** What the server answers the logged-in user on a UGC post. */
    private static String serverPost(String path, HashMap<String, Object> params) {
        // The POST counterpart of serverGet, with the same wait of at most 50 pumps and the same
        // null result when no reply comes.
        String[] out = new String[1];
        MyRequestUtil.Companion.post(path, params, (code, json) -> {
            out[0] = code + ":" + json;
            return Unit.INSTANCE;
        });
        for (int i = 0; i < 50 && out[0] == null; i++) AppDriver.pump(100);
        return out[0];
    }

    /**
     * The first seed user owns the carousel video under review and follows the author of the
     * night-lake video.
     */
    @Test
    public void videoListCommentFollowLikeCollectAndDelete() {
        HomeActivity_ home = home("13800000001");
        // a video moment already on the server (the app's own video upload has no recorder here)
        String ticket = serverPost("ugc/video/auth/uploadvideo", new HashMap<>());
        // Captures the hex video id from the reply; when the pattern does not match, replaceAll
        // returns the whole reply unchanged.
        String videoId = ticket.replaceAll(".*\"videoId\":\"([0-9a-f]+)\".*", "$1");
        HashMap<String, Object> moment = new HashMap<>();
        moment.put("content", "海边的日落视频");
        moment.put("aliVideoId", videoId);
        // The video moment is created before the feed opens, so it is in the feed's first load.
        assertTrue(serverPost("ugc/moment", moment).startsWith("0:"));

        // one's own video that is still under review can only be deleted
        RecyclerView feed = followList(home);
        // An own video still under review offers only deletion in the player's more menu.
        AppDriver.tap(row(feed, "亲子乐园的旋转木马，孩子玩疯了。").findViewById(R.id.follow_video_imageview));
        AliyunListPlayerActivity player = AppDriver.follow(home, AliyunListPlayerActivity.class, 5000);
        AppDriver.pump(1500);
        AppDriver.tap(player.findViewById(R.id.iv_more));
        choose("删除");
        choose("确定删除");
        AppDriver.pump(1000);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Deleting from the player also closes the player and removes the row from the feed behind
        // it.
        assertTrue(player.isFinishing());
        assertFalse(AppDriver.texts(feed).contains("亲子乐园的旋转木马，孩子玩疯了。"));

        AppDriver.tap(row(feed, "海边的日落视频").findViewById(R.id.follow_video_imageview));
        player = AppDriver.follow(home, AliyunListPlayerActivity.class, 5000);
        AppDriver.pump(1500);
        // The player's pages are the first RecyclerView found in its window.
        RecyclerView videos = first(player.getWindow().getDecorView(), RecyclerView.class);
        View cell = page(videos, "海边的日落视频");
        AppDriver.tap(cell.findViewById(R.id.like_layout));
        AppDriver.tap(cell.findViewById(R.id.fav_layout));
        // The comment box opens outside the page cell, so it is looked up on the player, not on
        // the cell.
        AppDriver.tap(cell.findViewById(R.id.write_comment_view2));
        View box = player.findViewById(R.id.write_comment_view);
        ((EditText) box.findViewById(R.id.comment_write_ET)).setText("灯光真美！");
        AppDriver.tap(box.findViewById(R.id.sendButton));
        AppDriver.pump(1000);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // another author's video: follow
        AppDriver.tap(page(videos, "西湖夜游，灯光倒映在水里。").findViewById(R.id.add_friend_iv));

        HashMap<String, Object> q = new HashMap<>();
        // momentId 0 is sent to the detail list, which then must hold the new video with its like,
        // collect and comment.
        q.put("momentId", 0);
        String list = serverGet("ugc/moment/list/detail/video", q);
        assertTrue(list, list.contains("海边的日落视频") && list.contains("\"isLike\":true") && list.contains("\"isCollection\":true"));
        // The deleted video is gone from the server's list too, and the comment text is stored as
        // a reply.
        assertTrue(list, !list.contains("亲子乐园") && list.contains("\"replyContent\":\"灯光真美！\""));
        String follows = serverGet("ugc/moment/list/follow/app_7_2_2", new HashMap<>());
        assertTrue(follows, follows.contains("西湖夜游"));
        // the network drops while the videos are open
        shadowOf((ConnectivityManager) player.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        player.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.pump(200);
        assertEquals("无网络", ShadowToast.getTextOfLatestToast());
    }

    /** A video picked in the crop screen, posted with text and topic, is uploaded and becomes a video moment. */
    @Test
    public void postAPickedVideoWithTopic() throws Exception {
        HomeActivity_ home = home("13800000001");
        RecyclerView list = followList(home);
        AppDriver.tap(home.findViewById(R.id.postButton));
        // The post button's dialog offers video as well as photo; choosing it opens the crop
        // screen.
        choose("视频");
        com.aliyun.svideo.crop.CropMediaActivity crop = AppDriver.follow(home, com.aliyun.svideo.crop.CropMediaActivity.class, 5000);
        Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
        assertEquals("video/*", pick.getType());
        // a video in the phone's storage; the phone's decoder tells its size, time and first frame
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "waves.mp4");
        byte[] bytes = "video bytes of the waves".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        java.nio.file.Files.write(file.toPath(), bytes);
        org.robolectric.shadows.util.DataSource source = org.robolectric.shadows.util.DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(file));
        // Registered for this file's data source before the result is delivered, so the app's
        // retriever reports 720 by 1280, 15000, and a 72 by 128 frame at time 0.
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(source, android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(source, android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(source, android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "15000");
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(source, 0, Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888));
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Two results in turn: the crop screen gets the picked file, then home gets the crop
        // screen's result and opens the video post screen.
        shadowOf(home).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        Activity post = AppDriver.follow(home, com.belrador.dorvezo.my.modules.ugc.video.post.ZMUGCPostVideoActivity.class, 5000);

        // nothing entered is refused, as in the photo post
        AppDriver.tap(post.findViewById(R.id.ugc_post_sendButton));
        // An empty post is refused with a toast and the screen stays open.
        assertEquals("随便说点什么吧~", ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());
        ((EditText) post.findViewById(R.id.ugc_post_inputET)).setText("浪花一层层拍上沙滩。");
        AppDriver.tap(post.findViewById(R.id.topic_layout));
        ShadowActivity.IntentForResult asked = shadowOf(post).getNextStartedActivityForResult();
        Activity topics = AppDriver.start(asked.intent, ZMUGCSelectTopicActivity.class);
        AppDriver.pump(1000);
        AppDriver.tap(row(topics.findViewById(R.id.myRecyclerView), "海岛度假"));
        shadowOf(post).receiveResult(asked.intent, shadowOf(topics).getResultCode(), shadowOf(topics).getResultIntent());
        AppDriver.tap(post.findViewById(R.id.ugc_post_sendButton));
        AppDriver.pump(5000);

        String feed = serverGet("ugc/moment/list/follow/app_7_2_2", new HashMap<>());
        // The [^{}]* runs keep the content, source type 6 and topic name inside one JSON object,
        // so they cannot match across different moments.
        assertTrue(feed, feed.matches(".*\"content\":\"浪花一层层拍上沙滩。\"[^{}]*\"sourceType\":6[^{}]*\"topicName\":\"海岛度假\".*"));
        // The reluctant .*? takes the first video id after this content, which belongs to the same
        // moment.
        String videoId = feed.replaceAll(".*\"content\":\"浪花一层层拍上沙滩。\".*?\"aliVideoId\":\"([0-9a-f]+)\".*", "$1");
        try (java.io.InputStream in = new java.net.URL(AppDriver.server().uploadHost() + "video/" + videoId).openStream()) {
            // The bytes stored on the upload host must equal the file written above, byte for
            // byte.
            assertTrue(java.util.Arrays.equals(bytes, in.readAllBytes()));
        }
        AppDriver.tap(row(list, "浪花一层层拍上沙滩。").findViewById(R.id.follow_video_imageview));
        AliyunListPlayerActivity player = AppDriver.follow(home, AliyunListPlayerActivity.class, 5000);
        AppDriver.pump(1500);
        // page() throws if the new moment is missing, so this checks that the player lists it.
        page(first(player.getWindow().getDecorView(), RecyclerView.class), "浪花一层层拍上沙滩。");
    }

    /** A product review, asked for by the product's page, goes to the review endpoint for the user's order. */
    @Test
    public void productReviewFromPageIsSavedForTheOrder() throws Exception {
        home("13800000002");
        // A paid order for this user gives the review a real order id; the product and date
        // arguments shape that order.
        String order = AppDriver.server().placeOrder(10002, 1011, java.time.LocalDate.now().toString());
        AppDriver.server().markOrderPaid(order);
        Intent url = new Intent().putExtra("url", AppDriver.server().webHost() + "h5/personal/order/" + order);
        Activity page = AppDriver.start(url, com.belrador.dorvezo.view.HotelOTAPageActivity.class);
        // The bridge object is the page's HTML5WebView, found by type in the page's window.
        android.webkit.WebView web = first(page.getWindow().getDecorView(), com.belrador.dorvezo.view.HTML5WebView.class);
        ((com.belrador.dorvezo.view.HTML5WebView) shadowOf(web).getJavascriptInterface("dorvezo"))
                .h5ToApp("{\"method\":\"writeComment\",\"params\":{\"id\":\"" + order + "\",\"name\":\"江景房套餐\"},\"callback\":\"done\"}");
        AppDriver.pump(500);
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The bridge asks the post screen for a review with type 2.
        assertEquals(2, asked.getIntExtra("type", 0));
        Activity review = AppDriver.start(asked, ZMUGCPostActivity_.class);
        assertTrue(AppDriver.texts(review.getWindow().getDecorView()).contains("江景房套餐"));
        ((android.widget.RatingBar) review.findViewById(R.id.ugc_star0)).setRating(5);
        AppDriver.tap(review.findViewById(R.id.ugc_recommendTV));
        ((EditText) review.findViewById(R.id.ugc_post_inputET)).setText("江景房视野很好，早餐也丰富。");
        AppDriver.tap(review.findViewById(R.id.ugc_post_sendButton));
        AppDriver.pump(2000);
        // After saving, the page's callback is run with 1, and the review screen finishes.
        assertEquals("javascript:done(\"1\")", shadowOf(web).getLastEvaluatedJavascript());
        assertTrue(review.isFinishing());
        String comments;
        // The review is read back from the API host's comment listing for hotel 101, not from the
        // app.
        try (java.io.InputStream in = new java.net.URL(AppDriver.server().apiHost() + "hotel/GetComments40?hotel=101").openStream()) {
            comments = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
        assertTrue(comments, comments.contains("江景房视野很好，早餐也丰富。"));
    }

    /** The review and post screens' refusals: a review without a score, a post with too little text. */
    @Test
    public void postScreenRefusesMissingScoreAndEmptyText() {
        // Nobody is logged in here; the refusals below happen on the screens before any request.
        AppDriver.server();
        // Type 1 with an order id and hotel name opens the screen as a review.
        Intent review = new Intent().putExtra("type", 1).putExtra("orderID", "1").putExtra("hotelName", "海景酒店");
        Activity post = AppDriver.start(review, ZMUGCPostActivity_.class);
        ((EditText) post.findViewById(R.id.ugc_post_inputET)).setText("房间很干净，早餐丰富。");
        // A review with text but no score is refused and the screen stays open.
        post.findViewById(R.id.ugc_post_sendButton).performClick();
        assertEquals("还没有完成打分哦~", ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());

        // An empty images list with no text opens a plain moment, which is refused with the same
        // toast as the video post.
        Activity moment = AppDriver.start(new Intent().putStringArrayListExtra("images", new ArrayList<>()), ZMUGCPostActivity_.class);
        moment.findViewById(R.id.ugc_post_sendButton).performClick();
        assertEquals("随便说点什么吧~", ShadowToast.getTextOfLatestToast());
        assertFalse(moment.isFinishing());
    }
}
