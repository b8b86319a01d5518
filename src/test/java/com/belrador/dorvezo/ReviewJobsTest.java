package com.belrador.dorvezo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belrador.dorvezo.my.modules.login.MyLoginVC;
import com.belrador.dorvezo.my.modules.login.MyLoginWithPwdVC;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.MainActivity;
import com.belrador.dorvezo.view.ReviewParentViewPagerActivity_;
import com.belrador.dorvezo.view.comment.CommentViewPagerActivityV2;
import com.belrador.dorvezo.view.review.ReviewViewpagerActivity50_;
import com.belrador.dorvezo.view.shang.CommentDetailActivity_;
import com.belrador.dorvezo.view.shang.FansActivity_;
import com.belrador.dorvezo.view.shang.HomeActivity_;
import com.belrador.dorvezo.view.shang.SimpleFragmentActivity_;
import com.belrador.dorvezo.view.shang.WriteCommentReviewActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J32–J36: hotel reviews, comment detail and replies, writing a review, my comments, fans. */
@RunWith(RobolectricTestRunner.class)
public class ReviewJobsTest {

    /** From the launcher to the home screen, then logged in with a seed user's password. */
    private static HomeActivity_ home(String phone) {
        AppDriver.server();
        Activity main = AppDriver.launch();
        AppDriver.tap(main.findViewById(R.id.textViewSkip));
        HomeActivity_ home = AppDriver.follow(main, HomeActivity_.class, 30000);
        Activity login = AppDriver.start(new Intent(), MyLoginVC.class);
        login.findViewById(R.id.login_check).performClick();
        AppDriver.tap(login.findViewById(R.id.pwd_login_button));
        Activity pwd = AppDriver.follow(login, MyLoginWithPwdVC.class, 20000);
        ((EditText) pwd.findViewById(R.id.phone_et)).setText(phone);
        ((EditText) pwd.findViewById(R.id.pwd_et)).setText("abc12345");
        AppDriver.tap(pwd.findViewById(R.id.next_button));
        AppDriver.pump(1500);
        assertTrue("logged in", com.belrador.dorvezo.my.base.common.MyUserManager.Companion.isLogin());
        return home;
    }

    /** Opens an app link, as the system hands it to the launcher activity. */
    private static <T extends Activity> T link(String path, Class<T> until) {
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("whotelapp://www.belrador.com/" + path));
        T shown = AppDriver.follow(AppDriver.start(it, MainActivity.class), until, 30000);
        AppDriver.pump(1500);
        return shown;
    }

    private static String screen(Activity a) {
        return AppDriver.texts(a.getWindow().getDecorView()).toString();
    }

    /** The first shown view with this id whose text starts with prefix. */
    private static TextView find(View v, int id, String prefix) {
        if (v.getId() == id && v.isShown() && ((TextView) v).getText().toString().startsWith(prefix)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), id, prefix);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void j32ReadReviewsAndMarkUseful() {
        home("13800000001");
        ReviewViewpagerActivity50_ reviews = link("reviews?hotel=101", ReviewViewpagerActivity50_.class);
        String shown = screen(reviews);
        assertTrue(shown, shown.contains("房间正对陆家嘴，夜景非常震撼，早餐品种丰富，服务周到。") && shown.contains("好评"));
        AppDriver.tap(find(reviews.getWindow().getDecorView(), R.id.textViewUsefulCount, "有用 12"));

        ReviewViewpagerActivity50_ again = link("reviews?hotel=101", ReviewViewpagerActivity50_.class);
        assertTrue("the mark is kept by the server: " + screen(again), find(again.getWindow().getDecorView(), R.id.textViewUsefulCount, "有用 13") != null);
    }

    /** The all-reviews page that a hotel tag opens loads its first page and its tabs by itself. */
    @Test
    public void j32AllReviewsPageLoadsOnOpen() {
        home("13800000001");
        Intent tag = new Intent().putExtra("hotelid", "101").putExtra("TFTID", "0").putExtra("title", "");
        Activity page = AppDriver.start(tag, ReviewParentViewPagerActivity_.class);
        AppDriver.pump(2000);
        String shown = screen(page);
        assertTrue(shown, shown.contains("全部点评 2") && shown.contains("有图"));
    }

    @Test
    public void j33ReplyToACommentIsSavedAndShown() {
        home("13800000001");
        CommentDetailActivity_ detail = link("personal/comments/5001", CommentDetailActivity_.class);
        assertTrue(screen(detail), screen(detail).contains("江景无敌"));
        AppDriver.tap(detail.findViewById(R.id.layoutWriteReview));
        ShadowActivity.IntentForResult asked = shadowOf(detail).getNextStartedActivityForResult();
        WriteCommentReviewActivity_ write = (WriteCommentReviewActivity_) AppDriver.start(asked.intent, WriteCommentReviewActivity_.class);
        ((EditText) write.findViewById(R.id.editText)).setText("请问江景房要提前多久订？");
        AppDriver.tap(write.findViewById(R.id.buttonSave));
        AppDriver.pump(1500);
        assertTrue("the reply screen closes", write.isFinishing());

        shadowOf(detail).receiveResult(asked.intent, Activity.RESULT_OK, null);
        AppDriver.pump(1500);
        assertTrue(screen(detail), screen(detail).contains("请问江景房要提前多久订？"));
    }

    /** The writer loads its template from the server; a story left with "save to drafts" comes back on the next open. */
    @Test
    public void j34WriteAHotelReviewKeepsTheDraft() {
        HomeActivity_ home = home("13800000001");
        Utils.go.gotoWriteCommentActivity(home, "外滩江景酒店", "101", "0");
        CommentViewPagerActivityV2 write = AppDriver.follow(home, CommentViewPagerActivityV2.class, 20000);
        AppDriver.pump(1500);
        View root = write.getWindow().getDecorView();
        ((EditText) root.findViewById(R.id.editTextTitle)).setText("临江而居");
        ((EditText) root.findViewById(R.id.editTextContent)).setText("落地窗外就是黄浦江，早餐现做的面条很好吃。");
        write.onBackPressed();
        AppDriver.pump(300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.pump(300);
        assertTrue("closed", write.isFinishing());

        Utils.go.gotoWriteCommentActivity(home, "外滩江景酒店", "101", "0");
        CommentViewPagerActivityV2 again = AppDriver.follow(home, CommentViewPagerActivityV2.class, 20000);
        AppDriver.pump(1500);
        View root2 = again.getWindow().getDecorView();
        assertEquals("临江而居", ((EditText) root2.findViewById(R.id.editTextTitle)).getText().toString());
        assertEquals("落地窗外就是黄浦江，早餐现做的面条很好吃。", ((EditText) root2.findViewById(R.id.editTextContent)).getText().toString());
    }

    @Test
    public void j35RecommendedCommentsFromTheLink() {
        home("13800000002");
        SimpleFragmentActivity_ list = link("app/reccomments", SimpleFragmentActivity_.class);
        String shown = screen(list);
        assertTrue(shown, shown.contains("周末泳池人特别多，早餐要排队，性价比一般。") && shown.contains("浦东亲子度假酒店"));
    }

    @Test
    public void j36FollowListAndUnfollow() {
        HomeActivity_ home = home("13800000001");
        Utils.go.gotoMyFollowPage(home, "10001", "旅行的小鹿");
        FansActivity_ follows = AppDriver.follow(home, FansActivity_.class, 20000);
        AppDriver.pump(1500);
        assertTrue(screen(follows), screen(follows).contains("海边的风"));
        AppDriver.tap(find(follows.getWindow().getDecorView(), R.id.textViewFollow, "已关注"));
        AppDriver.pump(1000);

        Utils.go.gotoMyFollowPage(home, "10001", "旅行的小鹿");
        FansActivity_ again = AppDriver.follow(home, FansActivity_.class, 20000);
        AppDriver.pump(1500);
        assertFalse("the unfollow is kept by the server: " + screen(again), screen(again).contains("海边的风"));
    }
}
