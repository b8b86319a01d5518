/*
 * Robolectric tests that drive the app's review, comment and follow screens end to end against a
 * StubServer, going through the real activities rather than calling their code directly. Most
 * tests first reset the stored user and log in through home(), then reach a screen by an app link
 * fed to MainActivity, by a Utils.go navigation call, or by starting an activity with a hand-built
 * Intent. The view-tree helpers screen, find and text read or locate what is shown. To check that
 * an action was stored, a test reopens the screen so the text comes from a fresh load, or asks the
 * server over plain HTTP.
 */
package com.belrador.dorvezo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belrador.dorvezo.my.modules.login.MyLoginVC;
import com.belrador.dorvezo.my.modules.login.MyLoginWithPwdVC;
import com.belrador.dorvezo.utils.SecurityUtil;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.MainActivity;
import com.belrador.dorvezo.view.ReviewListActivity;
import com.belrador.dorvezo.view.ReviewParentViewPagerActivity_;
import com.belrador.dorvezo.view.comment.CommentAddContentViewPagerActivity;
import com.belrador.dorvezo.view.comment.CommentViewPagerActivityV2;
import com.belrador.dorvezo.view.review.ReviewViewpagerActivity50_;
import com.belrador.dorvezo.view.shang.CommentDetailActivity_;
import com.belrador.dorvezo.view.shang.FansActivity_;
import com.belrador.dorvezo.view.shang.HomeActivity_;
import com.belrador.dorvezo.view.shang.SimpleFragmentActivity_;
import com.belrador.dorvezo.view.shang.WriteCommentReviewActivity_;

import cn.finalteam.galleryfinal.PhotoPickActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import javax.imageio.ImageIO;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hotel reviews, comment detail and replies, writing a review, my comments, fans. */
@RunWith(RobolectricTestRunner.class)
public class ReviewJobsTest {

    /** From the launcher to the home screen, then logged in with a seed user's password. */
    private static HomeActivity_ home(String phone) {
        // The user is cleared first, so a login left over from an earlier test in the same process
        // cannot make the isLogin check below pass without this login having worked.
        com.belrador.dorvezo.my.base.common.MyUserManager.Companion.clearUser();
        AppDriver.server();
        Activity main = AppDriver.launch();
        // Skipping the intro lets MainActivity move on to HomeActivity_, and that instance is
        // returned as the starting point for later navigation calls.
        AppDriver.tap(main.findViewById(R.id.textViewSkip));
        HomeActivity_ home = AppDriver.follow(main, HomeActivity_.class, 30000);
        // The login screen is started by itself rather than from home. login_check is clicked
        // before the password-login button is tapped, and only then does the password form appear.
        Activity login = AppDriver.start(new Intent(), MyLoginVC.class);
        login.findViewById(R.id.login_check).performClick();
        AppDriver.tap(login.findViewById(R.id.pwd_login_button));
        Activity pwd = AppDriver.follow(login, MyLoginWithPwdVC.class, 20000);
        ((EditText) pwd.findViewById(R.id.phone_et)).setText(phone);
        ((EditText) pwd.findViewById(R.id.pwd_et)).setText("abc12345");
        // Every caller logs in with the same password and only the phone differs, so the seed user
        // is chosen by phone alone.
        AppDriver.tap(pwd.findViewById(R.id.next_button));
        // The pump gives the login request time to finish before isLogin is read, and failing here
        // keeps a broken login from looking like a broken feature later on.
        AppDriver.pump(1500);
        assertTrue("logged in", com.belrador.dorvezo.my.base.common.MyUserManager.Companion.isLogin());
        return home;
    }

    /** Opens an app link, as the system hands it to the launcher activity. */
    private static <T extends Activity> T link(String path, Class<T> until) {
        // The path is appended after a fixed scheme-and-host prefix. For example,
        // "reviews?hotel=101" becomes that prefix followed by reviews?hotel=101.
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("whotelapp://www.belrador.com/" + path));
        // MainActivity receives the ACTION_VIEW intent the way the system would deliver it, and
        // follow returns the activity of type until that it routes to. The pump afterwards lets
        // that screen's first load finish.
        T shown = AppDriver.follow(AppDriver.start(it, MainActivity.class), until, 30000);
        AppDriver.pump(1500);
        return shown;
    }

    /**
     * Joins all text in the window. Tests use the result both as the text they search with
     * contains and as the failure message, so a failed assertion prints what was on screen.
     */
    private static String screen(Activity a) {
        return AppDriver.texts(a.getWindow().getDecorView()).toString();
    }

    /** The first shown view with this id whose text starts with prefix. */
    private static TextView find(View v, int id, String prefix) {
        // isShown keeps hidden views, such as rows on pages not in view, from matching. The cast
        // happens only after the id matches, so a view with that id that is not a TextView would
        // throw ClassCastException. Matching on a prefix lets "有用 12" select the label whose count
        // is 12.
        if (v.getId() == id && v.isShown() && ((TextView) v).getText().toString().startsWith(prefix)) {
            return (TextView) v;
        }
        // The search is depth-first with children taken in index order, so the first match in
        // layout order wins. It returns null when nothing matches.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), id, prefix);
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * Marking a review useful works as a toggle that the server keeps. The first tap takes the
     * count from 12 to 13 and the second takes it back to 12. Each check reopens the link, so the
     * count comes from a new load and not from the tapped view's own update.
     */
    @Test
    public void readReviewsAndMarkUseful() {
        home("13800000001");
        ReviewViewpagerActivity50_ reviews = link("reviews?hotel=101", ReviewViewpagerActivity50_.class);
        String shown = screen(reviews);
        assertTrue(shown, shown.contains("房间正对陆家嘴，夜景非常震撼，早餐品种丰富，服务周到。") && shown.contains("好评"));
        AppDriver.tap(find(reviews.getWindow().getDecorView(), R.id.textViewUsefulCount, "有用 12"));

        ReviewViewpagerActivity50_ again = link("reviews?hotel=101", ReviewViewpagerActivity50_.class);
        assertTrue("the mark is kept by the server: " + screen(again), find(again.getWindow().getDecorView(), R.id.textViewUsefulCount, "有用 13") != null);
        AppDriver.tap(find(again.getWindow().getDecorView(), R.id.textViewUsefulCount, "有用 13"));
        ReviewViewpagerActivity50_ third = link("reviews?hotel=101", ReviewViewpagerActivity50_.class);
        assertTrue("a second tap takes the mark back: " + screen(third), find(third.getWindow().getDecorView(), R.id.textViewUsefulCount, "有用 12") != null);
    }

    /** The good / middle / bad tabs show their shares and list only their reviews. */
    @Test
    public void goodMiddleBadTabsFilterTheList() {
        home("13800000001");
        ReviewViewpagerActivity50_ reviews = link("reviews?hotel=102", ReviewViewpagerActivity50_.class);
        String shown = screen(reviews);
        // The asserted tab shares are 50, 0 and 50 percent for good, middle and bad.
        assertTrue(shown, shown.contains("好评50%") && shown.contains("中评0%") && shown.contains("差评50%"));
        ViewPager pager = reviews.findViewById(R.id.viewPager);
        // Page index 3 is the bad-review tab, as the content check below shows.
        pager.setCurrentItem(3);
        AppDriver.pump(1500);
        // The text is read from that one page's fragment view rather than from the whole window,
        // so a review on another page cannot satisfy the negative check.
        String bad = AppDriver.texts(((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(3).getView()).toString();
        assertTrue(bad, bad.contains("周末泳池人特别多，早餐要排队，性价比一般。") && !bad.contains("儿童乐园很大"));
    }

    /** A page's friends' reviews: the reviews of the users one follows. */
    @Test
    public void friendsReviewsListTheFollowedAuthors() {
        home("13800000003");
        // The extra keys are passed exactly as written, including the case of "hotelID"; the next
        // test uses "hotelid" for the same page class. User 0003 is the one whose followed authors
        // are expected.
        Intent friends = new Intent().putExtra("isFriendsComments", true).putExtra("title", "好友点评").putExtra("hotelID", "101");
        Activity page = AppDriver.start(friends, ReviewParentViewPagerActivity_.class);
        AppDriver.pump(2000);
        String shown = screen(page);
        // The negative check shows that a review by an author this user does not follow is left
        // out.
        assertTrue(shown, shown.contains("房间正对陆家嘴，夜景非常震撼，早餐品种丰富，服务周到。") && !shown.contains("步行就能到外滩"));
    }

    /** The all-reviews page that a hotel tag opens loads its first page and its tabs by itself. */
    @Test
    public void allReviewsPageLoadsOnOpen() {
        home("13800000001");
        // The expected "全部点评 2" is the all-reviews count for hotel 101, and "有图" is the photo
        // tab's label.
        Intent tag = new Intent().putExtra("hotelid", "101").putExtra("TFTID", "0").putExtra("title", "");
        Activity page = AppDriver.start(tag, ReviewParentViewPagerActivity_.class);
        AppDriver.pump(2000);
        String shown = screen(page);
        assertTrue(shown, shown.contains("全部点评 2") && shown.contains("有图"));
    }

    /** The hotel's reviews by rating: a page whose load failed is asked for again when chosen again. */
    @Test
    public void reviewPageThatFailedLoadsWhenChosenAgain() {
        StubServer server = AppDriver.server();
        Activity reviews = AppDriver.start(new Intent().putExtra("hotelid", "102"), ReviewListActivity.class);
        AppDriver.pump(1500);
        ViewPager pager = reviews.findViewById(R.id.vPager);
        // The server is taken down before page 3 is first selected, so that page's first load
        // fails and shows the failure toast.
        server.setDown(true);
        try {
            pager.setCurrentItem(3, false);
            AppDriver.pump(1500);
            assertEquals("获取数据失败！", ShadowToast.getTextOfLatestToast());
        } finally {
            server.setDown(false);
        }
        // Passing false switches pages without animation. Going to page 2 and back to 3 selects
        // the failed page again, which is the moment the retry is expected.
        pager.setCurrentItem(2, false);
        AppDriver.pump(1500);
        pager.setCurrentItem(3, false);
        AppDriver.pump(1500);
        android.widget.ListView bad = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(3).getView().findViewById(R.id.review_list_lv);
        StringBuilder rows = new StringBuilder();
        // Each row is built by calling the adapter's getView with a null convertView, so every
        // item is checked and not only the rows the ListView happened to lay out.
        for (int i = 0; i < bad.getAdapter().getCount(); i++) rows.append(AppDriver.texts(bad.getAdapter().getView(i, null, bad)));
        assertTrue(rows.toString(), rows.toString().contains("周末人太多"));
    }

    @Test
    public void replyToACommentIsSavedAndShown() {
        // Comment 5001 is opened through its personal/comments link. The star check looks for a
        // drawable on the first child of the rating view.
        home("13800000001");
        CommentDetailActivity_ detail = link("personal/comments/5001", CommentDetailActivity_.class);
        assertTrue(screen(detail), screen(detail).contains("江景无敌"));
        assertTrue("the score shows as stars", ((android.widget.ImageView) ((ViewGroup) detail.findViewById(R.id.ratingBar)).getChildAt(0)).getDrawable() != null);
        AppDriver.tap(detail.findViewById(R.id.layoutWriteReview));
        // The reply screen is asked for with startActivityForResult. Robolectric records the
        // intent without running the screen, so the test starts it itself from that intent.
        ShadowActivity.IntentForResult asked = shadowOf(detail).getNextStartedActivityForResult();
        WriteCommentReviewActivity_ write = (WriteCommentReviewActivity_) AppDriver.start(asked.intent, WriteCommentReviewActivity_.class);
        ((EditText) write.findViewById(R.id.editText)).setText("请问江景房要提前多久订？");
        AppDriver.tap(write.findViewById(R.id.buttonSave));
        AppDriver.pump(1500);
        assertTrue("the reply screen closes", write.isFinishing());

        // Robolectric does not return results on its own. receiveResult hands RESULT_OK back with
        // the original intent, and the detail screen is expected to reload and show the new reply.
        shadowOf(detail).receiveResult(asked.intent, Activity.RESULT_OK, null);
        AppDriver.pump(1500);
        assertTrue(screen(detail), screen(detail).contains("请问江景房要提前多久订？"));
    }

    /** The writer loads its template from the server; a story left with "save to drafts" comes back on the next open. */
    @Test
    public void writeAHotelReviewKeepsTheDraft() {
        HomeActivity_ home = home("13800000001");
        // The last argument "0" is the order id passed here, in contrast with the real paid orders
        // used by the later writer tests.
        Utils.go.gotoWriteCommentActivity(home, "外滩江景酒店", "101", "0");
        CommentViewPagerActivityV2 write = AppDriver.follow(home, CommentViewPagerActivityV2.class, 20000);
        AppDriver.pump(1500);
        View root = write.getWindow().getDecorView();
        ((EditText) root.findViewById(R.id.editTextTitle)).setText("临江而居");
        ((EditText) root.findViewById(R.id.editTextContent)).setText("落地窗外就是黄浦江，早餐现做的面条很好吃。");
        // Pressing back opens the dialog, and the pump lets it show so that getLatestDialog
        // returns it. Its positive button is the save-to-drafts choice.
        write.onBackPressed();
        AppDriver.pump(300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.pump(300);
        assertTrue("closed", write.isFinishing());

        Utils.go.gotoWriteCommentActivity(home, "外滩江景酒店", "101", "0");
        CommentViewPagerActivityV2 again = AppDriver.follow(home, CommentViewPagerActivityV2.class, 20000);
        AppDriver.pump(1500);
        View root2 = again.getWindow().getDecorView();
        // A second open of the writer for the same hotel must refill both fields from the saved
        // draft.
        assertEquals("临江而居", ((EditText) root2.findViewById(R.id.editTextTitle)).getText().toString());
        assertEquals("落地窗外就是黄浦江，早餐现做的面条很好吃。", ((EditText) root2.findViewById(R.id.editTextContent)).getText().toString());
    }

    /** The first shown view whose text is exactly this. */
    private static View text(View v, String s) {
        // Unlike find, this matches the whole text and ignores ids. It is used for buttons and
        // labels known only by their wording.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(s)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View t = text(((ViewGroup) v).getChildAt(i), s);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** What another client of the server reads: a GET on the old API host. */
    private static String get(String url) throws Exception {
        // The body is read in full and decoded as UTF-8, and try-with-resources closes the stream.
        // Because it bypasses the app's own client, it shows what the server actually stored.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * A fresh review for a paid stay that began today: a story with a photo from the picker, a score, a tag and a sub-score;
     * the photo is uploaded and the server holds the review; later, more is added from the review's page.
     */
    @Test
    public void writeAReviewWithAPhotoThenAddMore() throws Exception {
        HomeActivity_ home = home("13800000001");
        StubServer server = AppDriver.server();
        // The order starts on today's date and is marked paid, matching the paid stay that began
        // today described in the test's comment.
        String order = server.placeOrder(10001, 3021, LocalDate.now().toString());
        server.markOrderPaid(order);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "terrace.png");
        // An 800x600 blank RGB PNG is written to the app's cache directory. Only the file's
        // existence matters, not its pixels.
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", photo);

        Utils.go.gotoWriteCommentActivity(home, "三亚天涯别墅酒店", "302", order);
        // The writer is built through an ActivityController from the next started intent, instead
        // of with follow, because the test must stop and restart it around the photo picker.
        ActivityController<CommentViewPagerActivityV2> writer = Robolectric.buildActivity(CommentViewPagerActivityV2.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        AppDriver.pump(1500);
        View root = writer.get().getWindow().getDecorView();
        ((EditText) root.findViewById(R.id.editTextTitle)).setText("天涯海角边的小院");
        ((EditText) root.findViewById(R.id.editTextContent)).setText("别墅带私人泳池，管家很贴心，晚上能听见海浪声。");
        AppDriver.tap(root.findViewById(R.id.layoutAdd));
        PhotoPickActivity pick = AppDriver.follow(writer.get(), PhotoPickActivity.class, 5000);
        // The writer is paused and stopped as if the picker covered it. The picker is then given a
        // RESULT_OK result for its own outgoing request, with the photo's file Uri as data.
        writer.pause().stop();
        shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        // Intents queued while the picker ran are dropped, so later lookups of started activities
        // see only new ones. The restart, start and resume calls then bring the writer back to the
        // front.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        writer.restart().start().resume();
        AppDriver.pump(500);

        RecyclerView story = root.findViewById(R.id.recyclerViewMain);
        // The asserted item count, 3, includes an entry for the picked photo.
        assertEquals("the picked photo is in the story", 3, story.getAdapter().getItemCount());
        // The story is scrolled to its last item, index 2, before the next-step label is searched
        // for, since text() matches only shown views.
        story.scrollToPosition(2);
        AppDriver.pump(300);
        AppDriver.tap(text(root, "下一步"));
        ((RatingBar) root.findViewById(R.id.ratingBar)).setRating(5);
        AppDriver.tap(root.findViewById(R.id.layoutRecommend));
        AppDriver.tap(root.findViewById(R.id.layoutControlMore));
        AppDriver.tap(text(root, "景观好"));
        // The fourth star is looked up inside the parent of the "房间" label, so it is that row's
        // star and not the first star4 in the window.
        AppDriver.tap(((ViewGroup) text(root, "房间").getParent()).findViewById(R.id.star4));
        AppDriver.tap(root.findViewById(R.id.textViewSubmit));
        CommentDetailActivity_ detail = AppDriver.follow(writer.get(), CommentDetailActivity_.class, 20000);
        AppDriver.pump(1500);
        assertTrue("the writer closes", writer.get().isFinishing());
        assertTrue(screen(detail), screen(detail).contains("别墅带私人泳池，管家很贴心，晚上能听见海浪声。"));
        String held = get(server.apiHost() + "hotel/GetComments40?hotel=302");
        // The score set to 5 on the RatingBar is expected to be stored as the string "5.0".
        assertTrue(held, held.contains("\"Title\":\"天涯海角边的小院\"") && held.contains("\"Text\":\"别墅带私人泳池") && held.contains("\"Score\":\"5.0\""));
        // (?s) lets the dot match across newlines, and the group captures the first CommentPics
        // URL. If nothing matches, replaceAll returns the whole body unchanged and the startsWith
        // check then fails.
        String pic = held.replaceAll("(?s).*\"CommentPics\":\\[\"([^\"]+)\".*", "$1");
        assertTrue(pic, pic.startsWith(server.uploadHost()) && get(pic).length() > 0);
        // GetOneComment40 is called with signed parameters. SecurityUtil.addSign signs the
        // commentID under that method name, and getUrlWithQueryString turns the parameters into a
        // GET URL. The commentID comes from the detail screen's intent.
        assertTrue("the server holds the chosen tag", get(AsyncHttpClient.getUrlWithQueryString(server.apiHost() + "Comment/GetOneComment40", SecurityUtil.addSign(
                new RequestParams("commentID", detail.getIntent().getStringExtra("commentID")), "GetOneComment40"))).contains("\"TagName\":\"景观好\""));

        AppDriver.tap(detail.findViewById(R.id.viewAddComment));
        CommentAddContentViewPagerActivity more = AppDriver.follow(detail, CommentAddContentViewPagerActivity.class, 20000);
        AppDriver.pump(1500);
        ((EditText) more.findViewById(R.id.editTextContent)).setText("补充一句：退房时管家送了椰子。");
        AppDriver.tap(text(more.getWindow().getDecorView(), "提交"));
        AppDriver.pump(1500);
        assertTrue("the add screen closes", more.isFinishing());
        // The addition is checked on a freshly loaded detail page, so it has to come from the
        // server.
        CommentDetailActivity_ again = link("personal/comments/" + detail.getIntent().getStringExtra("commentID"), CommentDetailActivity_.class);
        assertTrue(screen(again), screen(again).contains("补充一句：退房时管家送了椰子。"));
    }

    /** What the writer refuses, step by step: no title, no text, no score, no recommend choice; then the server refuses too short a text, and the corrected review is taken. */
    @Test
    public void writerRefusesAnIncompleteReview() {
        HomeActivity_ home = home("13800000001");
        String order = AppDriver.server().placeOrder(10001, 2022, LocalDate.now().toString());
        AppDriver.server().markOrderPaid(order);
        Utils.go.gotoWriteCommentActivity(home, "杭州城中精品酒店", "202", order);
        CommentViewPagerActivityV2 write = AppDriver.follow(home, CommentViewPagerActivityV2.class, 20000);
        AppDriver.pump(1500);
        View root = write.getWindow().getDecorView();
        ViewPager pages = root.findViewById(R.id.viewPagerComment);
        // Each refusal is read from the latest toast. The pager stays on page 0 until both a title
        // and some text are present.
        AppDriver.tap(text(root, "下一步"));
        assertEquals("写个标题呗~", ShadowToast.getTextOfLatestToast());
        ((EditText) root.findViewById(R.id.editTextTitle)).setText("还行");
        AppDriver.tap(text(root, "下一步"));
        assertEquals("不写点内容么？", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pages.getCurrentItem());

        ((EditText) root.findViewById(R.id.editTextContent)).setText("一般");
        AppDriver.tap(text(root, "下一步"));
        assertEquals(1, pages.getCurrentItem());
        // On page 1 the checks come in this order: score first, then the recommend choice.
        AppDriver.tap(root.findViewById(R.id.textViewSubmit));
        assertEquals("你还没有打分哦", ShadowToast.getTextOfLatestToast());
        ((RatingBar) root.findViewById(R.id.ratingBar)).setRating(3);
        AppDriver.tap(root.findViewById(R.id.textViewSubmit));
        assertEquals("请选择是否推荐", ShadowToast.getTextOfLatestToast());
        AppDriver.tap(root.findViewById(R.id.layoutNotRecommend));
        AppDriver.tap(root.findViewById(R.id.textViewSubmit));
        AppDriver.pump(1500);
        // "一般" is 2 characters, below the 10 named in the toast, so this refusal is expected after
        // the request goes out. The writer stays open with its input kept.
        assertEquals("点评内容至少10个字", ShadowToast.getTextOfLatestToast());
        assertFalse("the writer stays open", write.isFinishing());

        // Back is expected to return the writer to the first page rather than close it, which the
        // edit and next-step tap below depend on. The corrected text is 19 characters including
        // punctuation, and the score of 3 and the not-recommend choice are reused.
        write.onBackPressed();
        ((EditText) root.findViewById(R.id.editTextContent)).setText("位置方便，但房间隔音一般，早餐种类偏少。");
        AppDriver.tap(text(root, "下一步"));
        AppDriver.tap(root.findViewById(R.id.textViewSubmit));
        CommentDetailActivity_ detail = AppDriver.follow(write, CommentDetailActivity_.class, 20000);
        AppDriver.pump(1500);
        assertTrue("the corrected review is taken: " + screen(detail), screen(detail).contains("位置方便，但房间隔音一般，早餐种类偏少。"));
    }

    @Test
    public void recommendedCommentsFromTheLink() {
        // The recommended list is opened as user 0002 through its link, and the check expects both
        // a review's text and its hotel's name on the page.
        home("13800000002");
        SimpleFragmentActivity_ list = link("app/reccomments", SimpleFragmentActivity_.class);
        String shown = screen(list);
        assertTrue(shown, shown.contains("周末泳池人特别多，早餐要排队，性价比一般。") && shown.contains("浦东亲子度假酒店"));
    }

    /** The native user pages are dead; the user page the program reaches is the web one, here from a comment's author. */
    @Test
    public void commentAuthorOpensTheUserPage() {
        home("13800000001");
        CommentDetailActivity_ detail = link("personal/comments/5001", CommentDetailActivity_.class);
        // Tapping the author's area starts a web page. The test reads the url extra from the
        // intent that was started, and the expected address names user 10002, spelled with
        // navAimation as given.
        AppDriver.tap(detail.findViewById(R.id.layoutUser));
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppDriver.server().webHost() + "h5/account/personal/10002?navAimation=1", page.getStringExtra("url"));
    }

    /** A fan is followed back from the fans list, and another user unfollowed from the follow list; the server keeps both. */
    @Test
    public void followBackAFanAndUnfollow() {
        HomeActivity_ home = home("13800000001");
        Utils.go.gotoMyFansPage(home, "10001", "旅行的小鹿");
        FansActivity_ fans = AppDriver.follow(home, FansActivity_.class, 20000);
        AppDriver.pump(1500);
        assertTrue(screen(fans), screen(fans).contains("城市漫步者"));
        // Following back changes that fan's button to the mutual-follow label.
        AppDriver.tap(find(fans.getWindow().getDecorView(), R.id.textViewFollow, "+ 关注"));
        AppDriver.pump(1000);
        assertTrue(screen(fans), screen(fans).contains("互相关注"));

        Utils.go.gotoMyFollowPage(home, "10001", "旅行的小鹿");
        FansActivity_ follows = AppDriver.follow(home, FansActivity_.class, 20000);
        AppDriver.pump(1500);
        // Both users in the follow list come from a fresh load, which shows the follow-back was
        // stored.
        assertTrue("the follow is kept by the server: " + screen(follows), screen(follows).contains("城市漫步者") && screen(follows).contains("海边的风"));
        // find takes the first shown button whose label starts with the followed text. The final
        // assertion expects that to be the other user, 海边的风, who must then disappear from the
        // list.
        AppDriver.tap(find(follows.getWindow().getDecorView(), R.id.textViewFollow, "已关注"));
        AppDriver.pump(1000);

        Utils.go.gotoMyFollowPage(home, "10001", "旅行的小鹿");
        FansActivity_ again = AppDriver.follow(home, FansActivity_.class, 20000);
        AppDriver.pump(1500);
        assertTrue("the unfollow is kept by the server: " + screen(again), screen(again).contains("城市漫步者") && !screen(again).contains("海边的风"));
    }
}
