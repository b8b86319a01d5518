package com.belrador.dorvezo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrador.dorvezo.my.modules.login.MyLoginWithPwdVC;
import com.belrador.dorvezo.view.HotelBookActivity;
import com.belrador.dorvezo.view.MainActivity;
import com.belrador.dorvezo.view.HTML5WebView;
import com.belrador.dorvezo.view.OrderDetailActivity;
import com.belrador.dorvezo.view.PackageBookActivity;
import com.belrador.dorvezo.view.shang.SimpleFragmentActivity_;
import com.belrador.dorvezo.view.WHPayWebViewActivity;
import com.belrador.dorvezo.view.customview.HotelPackageGroupViewSimple;
import com.belrador.dorvezo.view.customview.HotelPackageInfoDialog;
import com.belrador.dorvezo.view.shang.AddContactActivity_;
import com.belrador.dorvezo.view.shang.ContactsListActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J25–J31: booking, paying, orders, invoices and travellers, logged in against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {
    private static final String LINK = "whotelapp://www.belrador.com/";
    private StubServer server;

    /** Ends what the last test left open, as the end of its process would. */
    @org.junit.After
    public void closeAll() {
        for (Activity a : new ArrayList<>(com.belrador.dorvezo.utils.ExitApplication.getInstance().getActivityList()))
            androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
    }

    @Before
    public void logIn() {
        server = AppDriver.server();
        Activity main = AppDriver.launch();
        AppDriver.tap(main.findViewById(R.id.textViewSkip));
        AppDriver.follow(main, com.belrador.dorvezo.view.shang.HomeActivity_.class, 30000);
        // the password login screen, as the user fills it in
        Activity login = AppDriver.start(new Intent(), MyLoginWithPwdVC.class);
        ((EditText) login.findViewById(R.id.phone_et)).setText("13800000001");
        ((EditText) login.findViewById(R.id.pwd_et)).setText("abc12345");
        AppDriver.tap(login.findViewById(R.id.next_button));
        AppDriver.pump(2000);
        assertTrue("logged in: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), com.belrador.dorvezo.my.base.common.MyUserManager.Companion.isLogin());
    }

    /** Opens an app link as the system would: MainActivity with a VIEW intent, then what it starts. */
    private <T extends Activity> T link(String path, Class<T> until) {
        Activity main = AppDriver.start(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + path)), MainActivity.class);
        return AppDriver.follow(main, until, 20000);
    }

    private static String day(int plus) {
        return LocalDate.now().plusDays(plus).toString();
    }

    private static String screen(Activity a) {
        return String.join("|", AppDriver.texts(a.getWindow().getDecorView()));
    }

    /** Resumes an activity that the user comes back to (Robolectric does not do it for a finished child). */
    private static void resume(Activity a) {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        AppDriver.pump(1500);
    }

    /** Taps one cell of the calendar popup: the day's cell, whose price it returns. */
    private static String tapDay(View root, LocalDate d) {
        for (View v : all(root)) {
            if (!(v instanceof GridView)) continue;
            GridView gv = (GridView) v;
            for (int i = 0; i < gv.getAdapter().getCount(); i++) {
                Object o = gv.getAdapter().getItem(i);
                if (!(o instanceof Map)) continue;
                Map<?, ?> m = (Map<?, ?>) o;
                if (Integer.parseInt((String) m.get("year")) == d.getYear() && Integer.parseInt((String) m.get("month")) == d.getMonthValue()
                        && Integer.parseInt((String) m.get("day")) == d.getDayOfMonth()) {
                    View cell = gv.getAdapter().getView(i, null, gv);
                    String price = ((TextView) cell.findViewById(R.id.textViewPrice)).getText().toString();
                    gv.performItemClick(cell, i, i);
                    AppDriver.pump(300);
                    return price;
                }
            }
        }
        throw new AssertionError("no cell for " + d);
    }

    private static List<View> all(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    private static <T extends View> T first(View root, Class<T> cls) {
        for (View v : all(root)) if (cls.isInstance(v)) return cls.cast(v);
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Books package 1011 of hotel 101 for one night through the booking link and submits: the pay screen it opens. */
    private WHPayWebViewActivity bookAndSubmit() {
        PackageBookActivity book = link("hotelBook?hotelID=101&packageID=1011&hotelName=x&checkIn=" + day(3) + "&checkOut=" + day(4),
                PackageBookActivity.class);
        AppDriver.pump(1500);
        ((EditText) book.findViewById(R.id.check_in_peoples_layout).findViewById(R.id.package_book_username)).setText("张三");
        AppDriver.tap(book.findViewById(R.id.package_book_nextstep));
        AppDriver.pump(1500);
        return AppDriver.follow(book, WHPayWebViewActivity.class, 10000);
    }

    /** Answers the dialog on screen with the button that reads `button`. */
    private static void answer(String button) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("a dialog is shown", d != null && d.isShowing());
        for (View v : all(d.getWindow().getDecorView()))
            if (v instanceof TextView && button.equals(((TextView) v).getText().toString())) {
                v.performClick();
                AppDriver.pump(1500);
                return;
            }
        throw new AssertionError("no " + button + " in " + String.join("|", AppDriver.texts(d.getWindow().getDecorView())));
    }

    private static String orderIdOf(WHPayWebViewActivity pay) {
        String url = pay.getIntent().getStringExtra("url");
        return url.substring(url.lastIndexOf('/') + 1);
    }

    @Test
    public void j25ChoosePackageAndDates() {
        HotelBookActivity book = link("hotel/101/packages?checkIn=" + day(3) + "&checkOut=" + day(5), HotelBookActivity.class);
        AppDriver.pump(1500);
        String s = screen(book);
        assertTrue(s, s.contains("江景大床房 含双早") && s.contains("/2晚"));

        // the calendar shows the prices by date; one night chosen, the prices follow
        AppDriver.tap(book.findViewById(R.id.hotel_book_date_ll));
        AppDriver.pump(1000);
        android.widget.PopupWindow cal = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("the calendar opens " + ShadowToast.getTextOfLatestToast(), cal);
        View calendar = cal.getContentView();
        String price = tapDay(calendar, LocalDate.now().plusDays(10));
        tapDay(calendar, LocalDate.now().plusDays(11));
        assertEquals("the calendar shows the day's price", "￥880", price);
        calendar.findViewById(R.id.my_calendar_sure).performClick();
        AppDriver.pump(1500);
        s = screen(book);
        assertTrue(s, s.contains("/1晚") && !s.contains("/2晚"));

        // the package info dialog, and on to the order
        book.findViewById(R.id.mLayoutShowMoreRooms).performClick();
        AppDriver.pump(500);
        View row = first(book.getWindow().getDecorView(), HotelPackageGroupViewSimple.class);
        row.performClick();
        AppDriver.pump(500);
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info instanceof HotelPackageInfoDialog && info.isShowing());
        info.findViewById(R.id.layoutBuy).performClick();
        AppDriver.pump(1500);
        PackageBookActivity order = AppDriver.follow(book, PackageBookActivity.class, 10000);
        AppDriver.pump(1500);
        s = screen(order);
        assertTrue(s, s.contains("外滩江景酒店") && s.contains("1晚") && s.contains("830"));
    }

    @Test
    public void j26FillInAndSubmit() {
        PackageBookActivity book = link("hotelBook?hotelID=102&packageID=1021&hotelName=x&checkIn=" + day(3) + "&checkOut=" + day(4),
                PackageBookActivity.class);
        AppDriver.pump(1500);
        String s = screen(book);
        assertTrue("coupon from the server, total recomputed: " + s, s.contains("满1000减100") && s.contains("980"));
        // a traveller: the list, a new one added there, picked
        ListView slots = book.findViewById(R.id.listViewContactPeople);
        slots.performItemClick(slots.getAdapter().getView(0, null, slots), 0, 0);
        ContactsListActivity_ contacts = AppDriver.follow(book, ContactsListActivity_.class, 10000);
        AppDriver.pump(1000);
        AppDriver.tap(contacts.findViewById(R.id.viewAddContact));
        AddContactActivity_ add = AppDriver.follow(contacts, AddContactActivity_.class, 10000);
        ((EditText) add.findViewById(R.id.editTextName)).setText("李四");
        ((EditText) add.findViewById(R.id.editTextCredNumber)).setText("11010519491231002X");
        ((EditText) add.findViewById(R.id.phoneET)).setText("13900000009");
        AppDriver.pump(1000);
        AppDriver.tap(add.findViewById(R.id.viewSubmit));
        AppDriver.pump(1500);
        assertTrue("saved", add.isFinishing());
        resume(contacts);
        ListView list = contacts.findViewById(R.id.listView);
        View item = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (((TextView) v.findViewById(R.id.textViewName)).getText().toString().startsWith("李四")) item = v;
        }
        assertNotNull("the new traveller is listed", item);
        item.findViewById(R.id.checkBox).performClick();
        AppDriver.tap(contacts.findViewById(R.id.viewSubmit));
        AppDriver.pump(500);
        assertTrue("the picked traveller is on the order", screen(book).contains("李四"));

        ((EditText) book.findViewById(R.id.check_in_peoples_layout).findViewById(R.id.package_book_username)).setText("张三");
        AppDriver.tap(book.findViewById(R.id.package_book_nextstep));
        AppDriver.pump(1000);
        answer("继续购买");
        WHPayWebViewActivity pay = AppDriver.follow(book, WHPayWebViewActivity.class, 10000);
        AppDriver.start(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "personal/order/" + orderIdOf(pay))), MainActivity.class);
        OrderDetailActivity detail = AppDriver.follow(pay, OrderDetailActivity.class, 10000);
        AppDriver.pump(1500);
        assertTrue("the order is on the server, unpaid", screen(detail).contains("浦东亲子度假酒店") && screen(detail).contains("待支付"));
    }

    @Test
    public void j27PayStaysUnpaid() {
        WHPayWebViewActivity pay = bookAndSubmit();
        String id = orderIdOf(pay);
        // the cashier page hands the chosen channel to the app through the page bridge
        HTML5WebView page = first(pay.getWindow().getDecorView(), HTML5WebView.class);
        page.getDorvezoPayData("{\"paytype\":\"alipay\",\"orderid\":\"" + id + "\"}", "ok", "fail");
        AppDriver.pump(3000);
        assertEquals("用户中途取消", ShadowToast.getTextOfLatestToast());

        // only the test marks it paid, through the server; the order then shows paid
        server.markOrderPaid(id);
        Activity detail = link("personal/order/" + id, OrderDetailActivity.class);
        AppDriver.pump(1500);
        assertTrue(screen(detail), screen(detail).contains("已支付"));
    }

    @Test
    public void j28OrderList() {
        String id = orderIdOf(bookAndSubmit());
        Activity list = link("personal/order", SimpleFragmentActivity_.class);
        AppDriver.pump(2000);
        String s = screen(list);
        assertTrue(s, s.contains("外滩江景酒店") && s.contains("待支付"));
        ListView lv = list.findViewById(R.id.listView);
        AppDriver.tap(lv.getChildAt(0));
        OrderDetailActivity detail = AppDriver.follow(list, OrderDetailActivity.class, 10000);
        assertEquals(id, detail.getIntent().getStringExtra("OrderID"));
    }

    @Test
    public void j29OrderDetailCancel() {
        String id = orderIdOf(bookAndSubmit());
        OrderDetailActivity detail = link("personal/order/" + id, OrderDetailActivity.class);
        AppDriver.pump(1500);
        String s = screen(detail);
        assertTrue(s, s.contains("待支付") && s.contains("外滩江景酒店"));
        AppDriver.tap(detail.findViewById(R.id.order_submit_cancelBtn));
        answer("是");
        AppDriver.pump(1500);
        assertEquals("取消订单成功！", ShadowToast.getTextOfLatestToast());
        s = screen(detail);
        assertTrue(s, s.contains("已取消"));
    }
}
