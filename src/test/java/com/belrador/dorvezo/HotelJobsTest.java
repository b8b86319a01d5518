/*
 * Robolectric tests that drive the hotel screens end to end: a strategy link, hotel detail, the
 * city hotel list with its filter drawer, price slider and date picker, keyword search, favourites
 * and the photo gallery. Each test starts with AppDriver.server() and enters through a Utils.go
 * route, an app link or a started Intent. It then moves from screen to screen with
 * AppDriver.follow, pumping the looper so server replies land before it asserts on rendered texts.
 * Small helpers lay out recyclers, walk view trees for a text, a grid or a row, send touch
 * sequences and draw frames so that drawer animations run. Screens that no follow picks up are
 * taken from the shadow application's queue by reach.
 */
package com.belrador.dorvezo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrador.dorvezo.view.HotelOTAPageActivity;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.shang.StrategyListActivity_;
import com.belrador.dorvezo.view.shang.HotelActivity_;
import com.belrador.dorvezo.view.shang.ShangHotelListActivity;
import com.belrador.dorvezo.view.shang.HotelListMapActivity;
import com.belrador.dorvezo.view.HotelBookActivity;
import com.belrador.dorvezo.view.SearchActivity47;
import com.belrador.dorvezo.view.HotelPictureActivity;
import com.belrador.dorvezo.view.shang.SimpleFragmentActivity_;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.my.modules.login.MyLoginVC;
import com.belrador.dorvezo.my.modules.login.MyLoginWithPwdVC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hotel search, list, detail, photos, favourites and strategies against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HotelJobsTest {

    /** Opens an app link as the app itself does (Utils.go.gotoAction) and follows it to a screen of type cls. */
    private static <T extends Activity> T open(String link, Class<T> cls) {
        // The server has to be up before the link is routed, because the target screen loads its
        // data from it at once.
        AppDriver.server();
        Utils.go.gotoAction(RuntimeEnvironment.getApplication(), link);
        // A null source lets follow take the first matching screen started from the application;
        // the 90-second limit leaves room for a cold first start.
        return AppDriver.follow(null, cls, 90000);
    }

    /** Lays out a recycler so its rows are bound, and returns row i. */
    private static View row(RecyclerView rv, int i) {
        // Width is exact and height is AT_MOST 4000, so each row that fits in 4000 pixels is
        // bound. A row past that height is never laid out, and findViewByPosition then returns
        // null for it.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 4000);
        return rv.getLayoutManager().findViewByPosition(i);
    }

    @Test
    public void strategyLinkListsGuidesAndOpensOne() {
        // districtid=3 selects which guides the list asks the server for; the assertion below
        // expects exactly one guide back.
        StrategyListActivity_ list = open("whotelapp://www.belrador.com/strategylist?districtid=3", StrategyListActivity_.class);
        // The pump lets the list request finish and the adapter fill before its count is read.
        AppDriver.pump(1500);
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        assertEquals(1, rv.getAdapter().getItemCount());
        View first = row(rv, 0);
        // The row's texts are passed as the message, so a failure prints what the row shows.
        assertTrue(AppDriver.texts(first).toString(), AppDriver.texts(first).contains("杭州"));
        // The tap goes to layoutContent, not to the row root, because that inner view carries the
        // click handler that opens the guide.
        AppDriver.tap(first.findViewById(R.id.layoutContent));
        HotelOTAPageActivity page = AppDriver.follow(list, HotelOTAPageActivity.class, 10000);
        // The guide opens as a web page, and its url has to end in the path of the guide that was
        // tapped.
        assertTrue(page.getIntent().getStringExtra("url").endsWith("h5/strategy/2"));
    }

    @Test
    public void hotelDetailShowsHotelAndBookOpensBooking() {
        AppDriver.server();
        // Hotel id 201 is opened with 0 as the second argument; the same id is checked in the
        // booking extra and the link below.
        Utils.go.gotoHotelDetailActivity(RuntimeEnvironment.getApplication(), 201, 0);
        HotelActivity_ hotel = AppDriver.follow(null, HotelActivity_.class, 90000);
        AppDriver.pump(2000);
        List<String> shown = AppDriver.texts(hotel.getWindow().getDecorView());
        // The three texts must all appear somewhere in the decor tree: the hotel name, a room
        // package and the review link with its count.
        assertTrue(shown.toString(), shown.contains("西湖湖畔酒店") && shown.contains("湖景大床房 含双早") && shown.contains("全部1点评>>"));
        AppDriver.tap(hotel.findViewById(R.id.layoutMorePackage));
        HotelBookActivity book = AppDriver.follow(hotel, HotelBookActivity.class, 10000);
        // The booking screen receives the hotel id as a String extra, even though the detail route
        // took an int.
        assertEquals("201", book.getIntent().getStringExtra("id"));

        // The hotel app link opens a web page for the hotel rather than the native detail screen.
        HotelOTAPageActivity page = open("whotelapp://www.belrador.com/hotel/201", HotelOTAPageActivity.class);
        assertTrue(page.getIntent().getStringExtra("url"), page.getIntent().getStringExtra("url").contains("/hotel/201"));
    }

    /** A hotel scored 4.0 shows four full stars and an empty one. */
    @Test
    public void hotelScoredFourShowsFourStars() {
        AppDriver.server();
        Utils.go.gotoHotelDetailActivity(RuntimeEnvironment.getApplication(), 202, 0);
        HotelActivity_ hotel = AppDriver.follow(null, HotelActivity_.class, 90000);
        AppDriver.pump(2000);
        // The five star characters are compared exactly, in order, against the text of
        // textViewStar.
        assertEquals("\ue605\ue605\ue605\ue605\ue607", ((android.widget.TextView) hotel.findViewById(R.id.textViewStar)).getText().toString());
    }

    @Test
    public void cityHotelListShowsMapAndOpensDetail() {
        AppDriver.server();
        // The city name, its id and a third argument go to the list route; the same call is used
        // in the filter tests below.
        Utils.go.gotoCityHotelList(RuntimeEnvironment.getApplication(), "杭州", "3", "1");
        ShangHotelListActivity list = AppDriver.follow(null, ShangHotelListActivity.class, 90000);
        AppDriver.pump(2000);
        ListView lv = list.findViewById(R.id.hotellist_main_lv);
        // Header and footer views sit in the adapter count, so they are subtracted to leave the
        // hotel rows. For example, 4 items with one header and one footer gives the 2 hotels
        // expected.
        assertEquals(2, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
        AppDriver.tap(list.findViewById(R.id.hotellist_map));
        HotelListMapActivity map = AppDriver.follow(list, HotelListMapActivity.class, 10000);
        // The map screen gets the full hotel list as a serializable extra, so its size must match
        // the 2 rows shown.
        assertEquals(2, ((List<?>) map.getIntent().getSerializableExtra("hotelsInfo")).size());
        // With the list at its top, the child at index getHeaderViewsCount() is the first hotel
        // row.
        AppDriver.tap(lv.getChildAt(lv.getHeaderViewsCount()).findViewById(R.id.rootView));
        HotelActivity_ hotel = AppDriver.follow(list, HotelActivity_.class, 10000);
        // The first row opens hotel 201, read back through the generated activity's ID_EXTRA key.
        assertEquals("201", hotel.getIntent().getStringExtra(HotelActivity_.ID_EXTRA));
    }

    /** The first view under v that shows text. */
    private static View withText(View v, String text) {
        // contentEquals compares against any CharSequence, so styled (spanned) texts still match.
        // The search is depth-first and the first match wins.
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return v;
        // The instanceof test inside the loop condition ends the loop at once for a leaf view, so
        // one loop serves both leaves and groups.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View found = withText(((android.view.ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The texts of the hotel rows of the list, once its reply is in. */
    private static List<String> hotelRows(ShangHotelListActivity list) {
        // The pump comes before the read, so a reply to a filter or date change has been applied
        // to the adapter.
        AppDriver.pump(1500);
        ListView lv = list.findViewById(R.id.hotellist_main_lv);
        List<String> out = new java.util.ArrayList<>();
        // Each hotel row is inflated fresh through getView with a null convertView. This bypasses
        // whatever the ListView has laid out and reads every adapter position.
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) out.addAll(AppDriver.texts(lv.getAdapter().getView(i, null, lv)));
        return out;
    }

    /** Draws frames as the screen would, so that the filter drawer slides open or shut. */
    private static void slide(Activity a) {
        View decor = a.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so the decor must already be laid out when
        // this is called.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        // Twenty frames with 50 ms pumps give about one second of animation time, enough for the
        // drawer to finish moving either way.
        for (int i = 0; i < 20; i++) {
            AppDriver.pump(50);
            decor.draw(canvas);
        }
    }

    private static void touch(View v, int action, float x) {
        // Down and event times are 0 and the y coordinate is mid-height. Only x varies between the
        // down, move and up events sent to the same view.
        android.view.MotionEvent e = android.view.MotionEvent.obtain(0, 0, action, x, v.getHeight() / 2f, 0);
        v.dispatchTouchEvent(e);
        // Events from obtain come from a pool and are handed back after the dispatch.
        e.recycle();
    }

    @Test
    public void filtersAndChosenDatesNarrowTheList() {
        AppDriver.server();
        Utils.go.gotoCityHotelList(RuntimeEnvironment.getApplication(), "杭州", "3", "1");
        ShangHotelListActivity list = AppDriver.follow(null, ShangHotelListActivity.class, 90000);
        // Both hotels must show before filtering, so the narrowing checked below is caused by the
        // filters.
        assertTrue(hotelRows(list).containsAll(java.util.Arrays.asList("西湖湖畔酒店", "杭州城中精品酒店")));

        // a theme tag in the filter drawer
        AppDriver.tap(list.findViewById(R.id.layoutFilter));
        // The drawer has to be fully open, through slide, before the tag inside it is visible and
        // reachable.
        slide(list);
        View menu = list.findViewById(R.id.layoutMenu);
        // The tag is found by its text, because theme tags carry no fixed id.
        AppDriver.tap(withText(menu, "湖景"));
        AppDriver.tap(menu.findViewById(R.id.buttonSubmit));
        // The second slide lets the drawer close before the list is read again.
        slide(list);
        List<String> shown = hotelRows(list);
        assertTrue(shown.toString(), shown.contains("西湖湖畔酒店") && !shown.contains("杭州城中精品酒店"));

        // the price range: at most 600 a night (the tag taken off again)
        AppDriver.tap(list.findViewById(R.id.layoutFilter));
        slide(list);
        // Tapping the same tag again turns it off, so only the price range applies in this step.
        AppDriver.tap(withText(menu, "湖景"));
        View range = menu.findViewById(R.id.rangeSeekBar);
        // pad is 14 dp in pixels at each end of the track, and 2/7 of the span between them is
        // taken as the 600 point. At width 1080 and density 1, pad = 14 and at600 = 14 + 1052 ×
        // 2/7 ≈ 314.6.
        float pad = 14 * range.getResources().getDisplayMetrics().density, at600 = pad + (range.getWidth() - 2 * pad) * 2 / 7;
        assertTrue(range.getWidth() > 0);
        // The drag starts at the right thumb (width minus pad), moves to the 600 point and
        // releases there, which lowers the upper bound.
        touch(range, android.view.MotionEvent.ACTION_DOWN, range.getWidth() - pad);
        touch(range, android.view.MotionEvent.ACTION_MOVE, at600);
        touch(range, android.view.MotionEvent.ACTION_UP, at600);
        AppDriver.tap(menu.findViewById(R.id.buttonSubmit));
        slide(list);
        shown = hotelRows(list);
        assertTrue(shown.toString(), shown.contains("杭州城中精品酒店") && !shown.contains("西湖湖畔酒店"));

        // dates chosen from the date title (today comes picked: taken off first): shown, and the hotel opens with them
        AppDriver.tap(list.findViewById(R.id.dateTitleView));
        com.belrador.dorvezo.view.shang.SearchCaseActivity_ dates = AppDriver.follow(list, com.belrador.dorvezo.view.shang.SearchCaseActivity_.class, 10000);
        // Index 0 is today, which comes picked, so tapping it clears it. Days 2 and 4 then become
        // check-in and check-out.
        for (int day : new int[]{0, 2, 4}) pickDay(dates.findViewById(R.id.calendarView), day);
        AppDriver.tap(dates.findViewById(R.id.my_calendar_sure));
        java.util.Calendar in = java.util.Calendar.getInstance();
        in.add(java.util.Calendar.DAY_OF_MONTH, 2);
        // The expected check-in is today plus 2 days, matching the second tap, formatted as the
        // title shows it.
        String day = new java.text.SimpleDateFormat("yyyy/MM/dd", java.util.Locale.getDefault()).format(in.getTime());
        // Only the start of the first text of the title is compared, so the rest of the title is
        // not checked.
        assertTrue(AppDriver.texts(list.findViewById(R.id.dateTitleView)).toString(), AppDriver.texts(list.findViewById(R.id.dateTitleView)).get(0).startsWith(day));
        shown = hotelRows(list);
        // The price filter from the step before is still applied after the dates change, so the
        // same hotel stays hidden.
        assertTrue(shown.toString(), shown.contains("杭州城中精品酒店") && !shown.contains("西湖湖畔酒店"));
        ListView lv = list.findViewById(R.id.hotellist_main_lv);
        AppDriver.tap(lv.getChildAt(lv.getHeaderViewsCount()).findViewById(R.id.rootView));
        HotelActivity_ hotel = AppDriver.follow(list, HotelActivity_.class, 10000);
        // The detail intent carries the check-in with dashes where the title used slashes, so the
        // expected string swaps them.
        assertEquals(day.replace('/', '-'), hotel.getIntent().getStringExtra("checkIn"));
    }

    /** A filter chosen again before the last one's reply came in: the list shows the latest choice. */
    @Test
    public void filterChangedBeforeTheReplyShowsTheLatestChoice() {
        AppDriver.server();
        Utils.go.gotoCityHotelList(RuntimeEnvironment.getApplication(), "杭州", "3", "1");
        ShangHotelListActivity list = AppDriver.follow(null, ShangHotelListActivity.class, 90000);
        AppDriver.tap(list.findViewById(R.id.layoutFilter));
        slide(list);
        View menu = list.findViewById(R.id.layoutMenu);
        AppDriver.tap(withText(menu, "湖景"));
        // Both submits go out through performClick with no pump between them, so the first reply
        // has had no chance to be handled before the second choice is made.
        menu.findViewById(R.id.buttonSubmit).performClick();
        // taken off again at once, while the lake-view reply is still on its way
        withText(menu, "湖景").performClick();
        menu.findViewById(R.id.buttonSubmit).performClick();
        List<String> shown = hotelRows(list);
        // With no filter left, both hotels must be shown. A list showing only the lake-view hotel
        // would mean the earlier reply was applied last.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("西湖湖畔酒店", "杭州城中精品酒店")));
    }

    /** Back on a hotel after logging in on a web page opened from it, the hotel loads again with each arrival note and highlight once. */
    @Test
    public void hotelReloadedAfterLoginShowsEachRowOnce() {
        // The user is cleared first so that the later login changes what the hotel loads.
        MyUserManager.Companion.clearUser();
        AppDriver.server();
        Utils.go.gotoHotelDetailActivity(RuntimeEnvironment.getApplication(), 201, 0);
        HotelActivity_ hotel = AppDriver.follow(null, HotelActivity_.class, 90000);
        AppDriver.pump(1500);
        android.view.ViewGroup notes = hotel.findViewById(R.id.layoutAddressItem2), highlights = hotel.findViewById(R.id.hotel_recommend_reasons);
        // The child counts before the reload are kept as the baseline for the check afterwards.
        int noteRows = notes.getChildCount(), highlightRows = highlights.getChildCount();
        assertTrue(noteRows > 0 && highlightRows > 0);
        // The web page is started on top of the hotel and the password login on top of that, the
        // order in which they stack in the app.
        Activity page = AppDriver.start(new Intent().putExtra("url", AppDriver.server().webHost() + "h5/hotel/poster"), HotelOTAPageActivity.class);
        Activity login = AppDriver.start(new Intent(), MyLoginWithPwdVC.class);
        ((EditText) login.findViewById(R.id.phone_et)).setText("13800000001");
        ((EditText) login.findViewById(R.id.pwd_et)).setText("abc12345");
        AppDriver.tap(login.findViewById(R.id.next_button));
        AppDriver.pump(2000);
        // Login must close its own screen and leave the hotel screen alive underneath it.
        assertTrue(MyUserManager.Companion.isLogin() && login.isFinishing() && !hotel.isFinishing());
        page.finish();
        // Resuming the hotel by hand stands for coming back to it once the page is gone; this is
        // what triggers the reload.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(hotel);
        // loaded again for the user: a friend of theirs recommends the hotel
        View friends = hotel.findViewById(R.id.layoutFriendsRecommend);
        // The loop polls up to 50 × 200 ms, ten seconds, until the user-specific block appears,
        // which marks the reload as done.
        for (int i = 0; i < 50 && friends.getVisibility() != View.VISIBLE; i++) AppDriver.pump(200);
        assertEquals(View.VISIBLE, friends.getVisibility());
        // Equal counts mean the reload replaced the rows instead of adding them a second time.
        assertEquals(noteRows, notes.getChildCount());
        assertEquals(highlightRows, highlights.getChildCount());
    }

    /** Taps the day `index` days from today in the calendar. */
    private static void pickDay(View calendar, int index) {
        // The calendar may hold a grid per month, so every GridView under it is collected and
        // searched.
        List<android.widget.GridView> grids = new java.util.ArrayList<>();
        collectGrids(calendar, grids);
        for (android.widget.GridView gv : grids)
            for (int p = 0; p < gv.getAdapter().getCount(); p++)
                if (gv.getAdapter().getItem(p) instanceof java.util.Map && String.valueOf(index).equals(((java.util.Map<?, ?>) gv.getAdapter().getItem(p)).get("index"))) {
                    // performItemClick runs the grid's item listener with a freshly built view for
                    // that position. It returns after the first match.
                    gv.performItemClick(gv.getAdapter().getView(p, null, gv), p, p);
                    return;
                }
        // The test fails if no cell has the asked offset, for example a day outside the months
        // shown.
        throw new AssertionError("no day " + index);
    }

    private static void collectGrids(View v, List<android.widget.GridView> out) {
        if (v instanceof android.widget.GridView) out.add((android.widget.GridView) v);
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) collectGrids(((android.view.ViewGroup) v).getChildAt(i), out);
    }

    /** Types a keyword into the search box and returns the text of each result row, by position, once rows show. */
    private static List<String> search(SearchActivity47 search, String keyword, int rows) {
        ((EditText) search.findViewById(R.id.editTextQuery)).setText(keyword);
        ListView lv = search.findViewById(R.id.listViewSearchResult);
        // The loop polls up to 30 × 200 ms, six seconds, until the count equals rows. It returns
        // whatever is shown even if the count never matched, and the callers' assertions catch
        // that.
        for (int i = 0; i < 30 && lv.getAdapter().getCount() != rows; i++) AppDriver.pump(200);
        return shownRows(lv);
    }

    private static List<String> shownRows(ListView lv) {
        List<String> out = new java.util.ArrayList<>();
        // A row's texts are joined with "|", so a row showing "A" and "B" becomes "A|B". The
        // expected rows below contain no "|", so each shows a single text.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) out.add(String.join("|", AppDriver.texts(lv.getAdapter().getView(i, null, lv))));
        return out;
    }

    private static void tapRow(ListView lv, int i) {
        // Position is passed as the id as well; the search list's listener gets the row it would
        // get from a real tap.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
    }

    @Test
    public void keywordSearchShowsSuggestionsAndOpensCityAndHotel() {
        AppDriver.server();
        SearchActivity47 search = (SearchActivity47) AppDriver.start(new Intent(), SearchActivity47.class);
        AppDriver.pump(1500);
        // Before any typing, the city section lists the seeded city from the server.
        assertTrue(AppDriver.texts(search.findViewById(R.id.layoutCities)).contains("杭州"));
        // the location, found after the screen opened, shows as the current city
        de.greenrobot.event.EventBus.getDefault().post(com.belrador.dorvezo.entity.BusCenter.LocationEvent.newInstance(true));
        // The current-city label is Utils.city with a suffix, so it follows whatever city the app
        // holds.
        assertEquals(Utils.city + "及周边", ((android.widget.TextView) search.findViewById(R.id.gps_city_select_item_name)).getText().toString());
        List<String> rows = search(search, "杭州", 5);
        ListView lv = search.findViewById(R.id.listViewSearchResult);
        // Group headers are rows too: a destination header, one city, a hotel header, then two
        // hotels. This puts the city at position 1 and the first hotel at 3.
        assertEquals(rows.toString(), java.util.Arrays.asList("目的地", "杭州，浙江", "酒店", "西湖湖畔酒店，杭州", "杭州城中精品酒店，杭州"), rows);
        tapRow(lv, 1);
        ShangHotelListActivity list = AppDriver.follow(search, ShangHotelListActivity.class, 10000);
        AppDriver.pump(1500);
        ListView hotels = list.findViewById(R.id.hotellist_main_lv);
        // The city row opens the native list with both hotels of that city.
        assertEquals(2, hotels.getAdapter().getCount() - hotels.getHeaderViewsCount() - hotels.getFooterViewsCount());
        assertTrue(AppDriver.texts(list.findViewById(R.id.layoutTitle)).contains("杭州"));
        // The search screen stays open under the list, so its list can still be tapped for the
        // hotel row.
        tapRow(lv, 3);
        HotelOTAPageActivity page = AppDriver.follow(search, HotelOTAPageActivity.class, 10000);
        assertTrue(page.getIntent().getStringExtra("url").contains("/hotel/201"));
    }

    @Test
    public void searchPagesAGroupAndShowsNoneFound() {
        AppDriver.server();
        SearchActivity47 search = (SearchActivity47) AppDriver.start(new Intent(), SearchActivity47.class);
        AppDriver.pump(1000);
        // A keyword matching more hotels than a group shows ends the group with a "see more" row
        // at position 4.
        List<String> rows = search(search, "酒店", 5);
        assertEquals(rows.toString(), "查看更多酒店", rows.get(4));
        ListView lv = search.findViewById(R.id.listViewSearchResult);
        tapRow(lv, 4);
        // The rows stay at 5 until the next page arrives, so the loop waits for the count to
        // change, for up to six seconds.
        for (int i = 0; i < 30 && lv.getAdapter().getCount() == 5; i++) AppDriver.pump(200);
        rows = shownRows(lv);
        // The expanded group gives 7 rows, and the "see more" row is gone once all are loaded.
        assertEquals(rows.toString(), 7, rows.size());
        assertTrue(rows.toString(), rows.contains("三亚天涯别墅酒店，三亚") && !rows.contains("查看更多酒店"));

        // Zero rows are expected, so the wait ends as soon as the list is empty.
        search(search, "无此地", 0);
        AppDriver.pump(1000);
        assertEquals(View.VISIBLE, search.findViewById(R.id.none_data_layout).getVisibility());
        // With no results, the list itself is hidden and the empty-state layout shown in its
        // place.
        assertEquals(View.GONE, lv.getVisibility());
    }

    /** Starts, of the activities started so far, the one of type cls (others are left alone). */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T reach(Class<T> cls) {
        // The loop polls the started-activity queue for up to ten seconds and pumps only when the
        // queue is empty.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            // getNextStartedActivity removes the intent it returns. Intents of other classes are
            // dropped from the queue and never started.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                AppDriver.pump(200);
            } else if (next.getComponent().getClassName().equals(cls.getName())) {
                // Only the matching intent is started, through AppDriver.start, keeping its
                // extras.
                return (T) AppDriver.start(next, cls);
            }
        }
        // The test fails when the wanted screen did not show up in time.
        throw new AssertionError("not reached: " + cls.getSimpleName());
    }

    private static List<String> favourites() {
        // The favourites route is started from the application, so reach picks its screen from the
        // queue instead of following a source activity.
        Utils.go.gotoFavoritesPage(RuntimeEnvironment.getApplication());
        SimpleFragmentActivity_ page = reach(SimpleFragmentActivity_.class);
        AppDriver.pump(1500);
        ListView lv = page.findViewById(R.id.listView);
        List<String> out = new java.util.ArrayList<>();
        // Footer views are subtracted but no header is, so this list is read from position 0.
        for (int i = 0; i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) out.addAll(AppDriver.texts(lv.getAdapter().getView(i, null, lv)));
        return out;
    }

    @Test
    public void favouriteFromDetailShowsInMyCollection() {
        MyUserManager.Companion.clearUser();
        AppDriver.server();
        Utils.go.gotoHotelDetailActivity(RuntimeEnvironment.getApplication(), 301, 0);
        HotelActivity_ hotel = AppDriver.follow(null, HotelActivity_.class, 90000);
        AppDriver.pump(1500);
        AppDriver.tap(hotel.findViewById(R.id.hotel_detail_fav));
        // With no user, the favourite tap has to lead to the login screen first.
        MyLoginVC login = reach(MyLoginVC.class);
        ((CheckBox) login.findViewById(R.id.login_check)).setChecked(true);
        AppDriver.tap(login.findViewById(R.id.pwd_login_button));
        MyLoginWithPwdVC pwd = reach(MyLoginWithPwdVC.class);
        ((EditText) pwd.findViewById(R.id.phone_et)).setText("13800000002");
        ((EditText) pwd.findViewById(R.id.pwd_et)).setText("abc12345");
        AppDriver.tap(pwd.findViewById(R.id.next_button));
        AppDriver.pump(2000);
        assertTrue(MyUserManager.Companion.isLogin());

        // After login a second tap actually adds the hotel to the collection.
        AppDriver.tap(hotel.findViewById(R.id.hotel_detail_fav));
        AppDriver.pump(1000);
        List<String> shown = favourites();
        assertTrue(shown.toString(), shown.contains("三亚海棠湾海景酒店"));
        // A further tap toggles it off again, so the collection reads as empty.
        AppDriver.tap(hotel.findViewById(R.id.hotel_detail_fav));
        AppDriver.pump(1000);
        assertTrue(favourites().isEmpty());
    }

    @Test
    public void galleryOpensPictureAndLocationOffersMaps() {
        AppDriver.server();
        Utils.go.gotoHotelDetailActivity(RuntimeEnvironment.getApplication(), 201, 0);
        HotelActivity_ hotel = AppDriver.follow(null, HotelActivity_.class, 90000);
        AppDriver.pump(1500);
        // Tapping the photo pager opens the gallery, whose grid is checked for three pictures.
        AppDriver.tap(hotel.findViewById(R.id.hotel_detail_picture_viewpager));
        SimpleFragmentActivity_ gallery = AppDriver.follow(hotel, SimpleFragmentActivity_.class, 10000);
        AppDriver.pump(1500);
        RecyclerView grid = gallery.findViewById(R.id.recyclerControl);
        assertEquals(3, grid.getAdapter().getItemCount());
        // Row 1 is the second picture, so the viewer must show position "2/3".
        AppDriver.tap(row(grid, 1).findViewById(R.id.layoutContent));
        HotelPictureActivity picture = AppDriver.follow(gallery, HotelPictureActivity.class, 10000);
        assertTrue(AppDriver.texts(picture.getWindow().getDecorView()).toString(), AppDriver.texts(picture.getWindow().getDecorView()).contains("2/3"));

        AppDriver.tap(hotel.findViewById(R.id.hotel_address_layout));
        // The address tap starts a chooser that wraps the map intent, rather than a map app
        // directly.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent map = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The wrapped intent is a geo: URI whose start is compared with the hotel's position as
        // the test expects it.
        assertTrue(map.getDataString(), map.getDataString().startsWith("geo:30.25"));
    }
}
