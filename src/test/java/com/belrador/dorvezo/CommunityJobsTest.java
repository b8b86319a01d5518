package com.belrador.dorvezo;

import android.app.Activity;
import android.content.Intent;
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

/** J37–J39: the community tab — feed, posts with images, videos. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {

    /** From the launcher to the home screen, logged in with a seed user's password. */
    private static HomeActivity_ home(String phone) {
        AppDriver.server();
        // static state outlives a test in this JVM; a fresh process starts on tab 0
        com.belrador.dorvezo.common.MyApplication.sharedInstance().currentTabSelectedIndex = 0;
        Activity main = AppDriver.launch();
        AppDriver.tap(main.findViewById(R.id.textViewSkip));
        HomeActivity_ home = AppDriver.follow(main, HomeActivity_.class, 30000);
        Activity login = AppDriver.start(new Intent(), MyLoginVC.class);
        login.findViewById(R.id.login_check).performClick();
        AppDriver.tap(login.findViewById(R.id.pwd_login_button));
        Activity pwd = AppDriver.follow(login, MyLoginWithPwdVC.class, 5000);
        ((EditText) pwd.findViewById(R.id.phone_et)).setText(phone);
        ((EditText) pwd.findViewById(R.id.pwd_et)).setText("abc12345");
        AppDriver.tap(pwd.findViewById(R.id.next_button));
        AppDriver.pump(1500);
        return home;
    }

    /** The community tab, then its follow page. */
    private static RecyclerView followList(HomeActivity_ home) {
        AppDriver.tap(home.findViewById(R.id.itemView1));
        AppDriver.tap(home.findViewById(R.id.ugc_nav_follow));
        AppDriver.pump(1500);
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof ZMUGCHomeFollowFragment_) {
                return f.getView().findViewById(R.id.follow_recyclerView);
            }
        }
        throw new AssertionError("no follow feed");
    }

    private static View row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + AppDriver.texts(list));
    }

    /** The latest dialog's item with this text, tapped. */
    private static void choose(String text) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(v -> !(v instanceof TextView) || !text.equals(((TextView) v).getText().toString()));
        if (found.isEmpty()) throw new AssertionError("no " + text + " in " + AppDriver.texts(root));
        AppDriver.tap(found.get(0));
    }

    /** What the server now answers the logged-in user on a UGC path. */
    private static String serverGet(String path, HashMap<String, Object> params) {
        String[] out = new String[1];
        MyRequestUtil.Companion.get(path, params, (code, json) -> {
            out[0] = code + ":" + json;
            return Unit.INSTANCE;
        });
        for (int i = 0; i < 50 && out[0] == null; i++) AppDriver.pump(100);
        return out[0];
    }

    @Test
    public void j37FollowFeedLikeCollectAndDeleteOwnPost() {
        HomeActivity_ home = home("13800000001");
        RecyclerView list = followList(home);
        View other = row(list, "海棠湾的日出，值得早起。");
        assertFalse(other.findViewById(R.id.follow_loveCountTV).isShown());
        AppDriver.tap(other.findViewById(R.id.follow_loveImageView));
        AppDriver.tap(row(list, "海棠湾的日出，值得早起。").findViewById(R.id.follow_collectImageView));
        assertEquals("1个赞", ((TextView) row(list, "海棠湾的日出，值得早起。").findViewById(R.id.follow_loveCountTV)).getText().toString());

        AppDriver.tap(row(list, "带娃在浦东玩了两天，推荐亲子房！").findViewById(R.id.follow_moreImageView));
        choose("删除");
        choose("确定删除");
        AppDriver.pump(1000);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(AppDriver.texts(list).contains("带娃在浦东玩了两天，推荐亲子房！"));

        String feed = serverGet("ugc/moment/list/follow/app_7_2_2", new HashMap<>());
        assertTrue(feed, feed.startsWith("0:") && !feed.contains("带娃在浦东") && feed.contains("\"isLike\":true") && feed.contains("\"isCollection\":true"));
    }

    private static RecyclerView firstRecycler(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = firstRecycler(((android.view.ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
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
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.png");
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent().setData(Uri.fromFile(file));
    }

    @Test
    public void j38PostMomentWithPhotoTopicAndDraft() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        HomeActivity_ home = home("13800000003");
        followList(home);
        AppDriver.tap(home.findViewById(R.id.postButton));
        MatisseActivity picker = AppDriver.follow(home, MatisseActivity.class, 5000);
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, pickedPhoto());
        AppDriver.pump(500);
        ZMUGCImageEditActivity edit = AppDriver.follow(picker, ZMUGCImageEditActivity.class, 5000);
        tapShown(edit, R.id.nav_right_button_textView, R.id.nav_right_button);
        ZMUGCPostActivity_ post = AppDriver.follow(edit, ZMUGCPostActivity_.class, 5000);

        ((EditText) post.findViewById(R.id.ugc_post_inputET)).setText("湖边散步，风很舒服。");
        AppDriver.tap(post.findViewById(R.id.topic_layout));
        ShadowActivity.IntentForResult asked = shadowOf(post).getNextStartedActivityForResult();
        Activity topics = AppDriver.start(asked.intent, ZMUGCSelectTopicActivity.class);
        AppDriver.pump(1000);
        RecyclerView topicList = topics.findViewById(R.id.myRecyclerView);
        AppDriver.tap(row(topicList, "海岛度假"));
        shadowOf(post).receiveResult(asked.intent, shadowOf(topics).getResultCode(), shadowOf(topics).getResultIntent());

        // leaving keeps a draft, which the post button opens again
        AppDriver.tap(post.findViewById(R.id.nav_close));
        choose("保留");
        assertTrue(post.isFinishing());
        AppDriver.tap(home.findViewById(R.id.postButton));
        post = AppDriver.follow(home, ZMUGCPostActivity_.class, 5000);
        assertEquals("湖边散步，风很舒服。", ((EditText) post.findViewById(R.id.ugc_post_inputET)).getText().toString());
        assertTrue(AppDriver.texts(post.getWindow().getDecorView()).contains("海岛度假"));
        AppDriver.tap(post.findViewById(R.id.ugc_post_sendButton));
        AppDriver.pump(3000);
        String feed = serverGet("ugc/moment/list/follow/app_7_2_2", new HashMap<>());
        assertTrue(feed, feed.contains("湖边散步，风很舒服。") && feed.contains("/upyun/") && feed.contains("海岛度假"));
    }

    /** What the server answers the logged-in user on a UGC post. */
    private static String serverPost(String path, HashMap<String, Object> params) {
        String[] out = new String[1];
        MyRequestUtil.Companion.post(path, params, (code, json) -> {
            out[0] = code + ":" + json;
            return Unit.INSTANCE;
        });
        for (int i = 0; i < 50 && out[0] == null; i++) AppDriver.pump(100);
        return out[0];
    }

    @Test
    public void j39VideoListLikeAndCollect() {
        HomeActivity_ home = home("13800000001");
        // a video moment already on the server (the app's own video upload has no recorder here)
        String ticket = serverPost("ugc/video/auth/uploadvideo", new HashMap<>());
        String videoId = ticket.replaceAll(".*\"videoId\":\"([0-9a-f]+)\".*", "$1");
        HashMap<String, Object> moment = new HashMap<>();
        moment.put("content", "海边的日落视频");
        moment.put("aliVideoId", videoId);
        assertTrue(serverPost("ugc/moment", moment).startsWith("0:"));

        RecyclerView feed = followList(home);
        AppDriver.tap(row(feed, "海边的日落视频").findViewById(R.id.follow_video_imageview));
        AliyunListPlayerActivity player = AppDriver.follow(home, AliyunListPlayerActivity.class, 5000);
        AppDriver.pump(1500);
        RecyclerView videos = firstRecycler(player.getWindow().getDecorView());
        View cell = row(videos, "海边的日落视频");
        AppDriver.tap(cell.findViewById(R.id.like_layout));
        AppDriver.tap(cell.findViewById(R.id.fav_layout));
        AppDriver.pump(1000);
        HashMap<String, Object> q = new HashMap<>();
        q.put("momentId", 0);
        String list = serverGet("ugc/moment/list/detail/video", q);
        assertTrue(list, list.contains("海边的日落视频") && list.contains("\"isLike\":true") && list.contains("\"isCollection\":true"));
    }

    /** J38's refusals: a review without a score, a post with too little text. */
    @Test
    public void postScreenRefusesMissingScoreAndEmptyText() {
        AppDriver.server();
        Intent review = new Intent().putExtra("type", 1).putExtra("orderID", "1").putExtra("hotelName", "海景酒店");
        Activity post = AppDriver.start(review, ZMUGCPostActivity_.class);
        ((EditText) post.findViewById(R.id.ugc_post_inputET)).setText("房间很干净，早餐丰富。");
        post.findViewById(R.id.ugc_post_sendButton).performClick();
        assertEquals("还没有完成打分哦~", ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());

        Activity moment = AppDriver.start(new Intent().putStringArrayListExtra("images", new ArrayList<>()), ZMUGCPostActivity_.class);
        moment.findViewById(R.id.ugc_post_sendButton).performClick();
        assertEquals("随便说点什么吧~", ShadowToast.getTextOfLatestToast());
        assertFalse(moment.isFinishing());
    }
}
