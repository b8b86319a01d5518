/*
 * Drives the app's booking, payment, order, invoice and traveller screens end to end under
 * Robolectric, against the stub server that AppDriver starts once per JVM. Before each test, logIn
 * skips the first screen, reaches the home screen and signs in through the password screen.
 * Screens are then opened through app links handed to MainActivity, and AppDriver.follow walks
 * from each screen to the next one it starts. Helpers read screens as joined visible texts, answer
 * dialogs by button text, and pass finished children's results back to their parents. Server state
 * carries over from test to test, so tests that need an order make their own through bookAndSubmit
 * and check it by its id.
 */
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
import com.belrador.dorvezo.view.AddAddressActivity;
import com.belrador.dorvezo.view.AddInvoiceCompleteActivity;
import com.belrador.dorvezo.view.EditAddressActivity;
import com.belrador.dorvezo.view.HotelBookActivity;
import com.belrador.dorvezo.view.InvoiceActivity;
import com.belrador.dorvezo.view.NewInvoiceActivity;
import com.belrador.dorvezo.view.MainActivity;
import com.belrador.dorvezo.view.HTML5WebView;
import com.belrador.dorvezo.view.OrderDetailActivity;
import com.belrador.dorvezo.view.PackageBookActivity;
import com.belrador.dorvezo.view.PhoneConfirmActivity;
import com.belrador.dorvezo.view.shang.SimpleFragmentActivity_;
import com.belrador.dorvezo.view.WHPayWebViewActivity;
import com.belrador.dorvezo.view.customview.HotelPackageGroupViewSimple;
import com.belrador.dorvezo.view.customview.HotelPackageInfoDialog;
import com.belrador.dorvezo.view.shang.AddContactActivity_;
import com.belrador.dorvezo.view.shang.ContactsListActivity_;
import com.belrador.dorvezo.view.shang.OutingInfoEditActivity_;
import com.belrador.dorvezo.view.shang.OutingInfoEditPhotoActivity_;
import com.belrador.dorvezo.view.shang.OutingInfoEditPreviewActivity_;

import cn.finalteam.galleryfinal.PhotoPickActivity;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Booking, paying, orders, invoices and travellers, logged in against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // one server a class: the two booking tests run first and find the user's coupons still unused
public class BookingJobsTest {
    /**
     * Prefix of every app link: a path such as personal/order/ plus an id is appended, and the
     * whole URI goes to MainActivity as VIEW data.
     */
    private static final String LINK = "whotelapp://www.belrador.com/";
    /**
     * Set by logIn before each test; AppDriver keeps one server per JVM, so orders, contacts and
     * addresses from earlier tests are still on it.
     */
    private StubServer server;

    /** Ends what the last test left open, as the end of its process would. */
    @org.junit.After
    public void closeAll() {
        // The loop walks a copy of the activity list, so destroying an activity cannot break the
        // iteration even if that changes the list.
        for (Activity a : new ArrayList<>(com.belrador.dorvezo.utils.ExitApplication.getInstance().getActivityList()))
            androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
    }

    @Before
    public void logIn() {
        // Besides returning the server, this rewrites the host preferences on every call, so the
        // app is pointed at the stub server again for each test.
        server = AppDriver.server();
        // The skip on the first screen has to be taken and the home screen reached before the
        // login screen is opened by hand; follow fails if home has not started within 30 seconds.
        Activity main = AppDriver.launch();
        AppDriver.tap(main.findViewById(R.id.textViewSkip));
        AppDriver.follow(main, com.belrador.dorvezo.view.shang.HomeActivity_.class, 30000);
        // the password login screen, as the user fills it in
        Activity login = AppDriver.start(new Intent(), MyLoginWithPwdVC.class);
        ((EditText) login.findViewById(R.id.phone_et)).setText("13800000001");
        ((EditText) login.findViewById(R.id.pwd_et)).setText("abc12345");
        // tap throws unless the button is shown and handles the click, so a hidden or inactive
        // login button fails here rather than at the assertion below.
        AppDriver.tap(login.findViewById(R.id.next_button));
        // Extra time for the login reply; the assertion message carries the latest toast, so a
        // refused login shows the app's own reason.
        AppDriver.pump(2000);
        assertTrue("logged in: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), com.belrador.dorvezo.my.base.common.MyUserManager.Companion.isLogin());
    }

    /** Opens an app link as the system would: MainActivity with a VIEW intent, then what it starts. */
    private <T extends Activity> T link(String path, Class<T> until) {
        // MainActivity is built directly with the VIEW intent, and follow then starts each
        // activity it launches until one of type until is on screen, failing after 20 seconds.
        Activity main = AppDriver.start(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + path)), MainActivity.class);
        return AppDriver.follow(main, until, 20000);
    }

    /**
     * Today plus the given number of days, printed the way LocalDate prints it, with dashes;
     * day(3) to day(4) is the one-night stay three days ahead that most tests book.
     */
    private static String day(int plus) {
        return LocalDate.now().plusDays(plus).toString();
    }

    /**
     * Visible, non-empty texts of the whole window in tree order, joined with a bar, so one
     * contains call can check any label on the screen.
     */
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
        // Every GridView under root is searched, in case the popup holds more than one; adapter
        // items that are not maps are passed over.
        for (View v : all(root)) {
            if (!(v instanceof GridView)) continue;
            GridView gv = (GridView) v;
            for (int i = 0; i < gv.getAdapter().getCount(); i++) {
                Object o = gv.getAdapter().getItem(i);
                if (!(o instanceof Map)) continue;
                Map<?, ?> m = (Map<?, ?>) o;
                // Year, month and day are kept as strings in each item; a missing key makes
                // parseInt throw rather than skip the item. Months compare one-based, as
                // getMonthValue returns them.
                if (Integer.parseInt((String) m.get("year")) == d.getYear() && Integer.parseInt((String) m.get("month")) == d.getMonthValue()
                        && Integer.parseInt((String) m.get("day")) == d.getDayOfMonth()) {
                    // The cell is drawn afresh through the adapter rather than taken from the
                    // grid's children, so it exists even if the grid has not laid it out.
                    View cell = gv.getAdapter().getView(i, null, gv);
                    String price = ((TextView) cell.findViewById(R.id.textViewPrice)).getText().toString();
                    // The click goes to the grid's item listener, with the position also passed as
                    // the id; the pump lets the popup update before the next tap.
                    gv.performItemClick(cell, i, i);
                    AppDriver.pump(300);
                    return price;
                }
            }
        }
        // Reached when no grid under root holds an item for that date.
        throw new AssertionError("no cell for " + d);
    }

    /**
     * Depth-first, each parent before its children, and hidden views included, unlike
     * AppDriver.texts, which stops at any view that is not visible.
     */
    private static List<View> all(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    private static <T extends View> T first(View root, Class<T> cls) {
        // The first match in that order wins, so an outer view comes before the views inside it.
        for (View v : all(root)) if (cls.isInstance(v)) return cls.cast(v);
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Books package 1011 of hotel 101 for one night through the booking link and submits: the pay screen it opens. */
    private WHPayWebViewActivity bookAndSubmit() {
        // Hotel 101's package 1011 for the stay from day(3) to day(4); only the check-in name is
        // filled in before submitting.
        PackageBookActivity book = link("hotelBook?hotelID=101&packageID=1011&hotelName=x&checkIn=" + day(3) + "&checkOut=" + day(4),
                PackageBookActivity.class);
        AppDriver.pump(1500);
        ((EditText) book.findViewById(R.id.check_in_peoples_layout).findViewById(R.id.package_book_username)).setText("张三");
        AppDriver.tap(book.findViewById(R.id.package_book_nextstep));
        AppDriver.pump(1500);
        // The pay screen's url extra ends with the new order's id, which orderIdOf reads; follow
        // gives up after 10 seconds.
        return AppDriver.follow(book, WHPayWebViewActivity.class, 10000);
    }

    /** From the order form's first traveller slot: the contact list, a new traveller added and saved there. */
    private static ContactsListActivity_ addTraveller(PackageBookActivity book, String name, String phone) {
        ListView slots = book.findViewById(R.id.listViewContactPeople);
        // A click on the first slot's freshly drawn row opens the contact list, so this helper
        // always fills the first room's traveller.
        slots.performItemClick(slots.getAdapter().getView(0, null, slots), 0, 0);
        ContactsListActivity_ contacts = AppDriver.follow(book, ContactsListActivity_.class, 10000);
        AppDriver.pump(1000);
        AppDriver.tap(contacts.findViewById(R.id.viewAddContact));
        AddContactActivity_ add = AppDriver.follow(contacts, AddContactActivity_.class, 10000);
        ((EditText) add.findViewById(R.id.editTextName)).setText(name);
        ((EditText) add.findViewById(R.id.editTextCredNumber)).setText("11010519491231002X");
        ((EditText) add.findViewById(R.id.phoneET)).setText(phone);
        // The pause after filling in gives the form time before submit is tapped; the ID number is
        // the same in every call.
        AppDriver.pump(1000);
        AppDriver.tap(add.findViewById(R.id.viewSubmit));
        AppDriver.pump(1500);
        // A form still open after submit means the traveller was not saved, so the test stops
        // here.
        assertTrue("saved", add.isFinishing());
        // The contact list is resumed by hand, and callers then read the new traveller from it.
        resume(contacts);
        return contacts;
    }

    /** Answers the dialog on screen with the button that reads `button`. */
    private static void answer(String button) {
        // Only the most recent dialog Robolectric recorded is searched; an older dialog still on
        // screen is not.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("a dialog is shown", d != null && d.isShowing());
        // Any TextView whose text matches exactly counts, buttons included, anywhere in the
        // dialog's tree and hidden ones too; the first match is clicked.
        for (View v : all(d.getWindow().getDecorView()))
            if (v instanceof TextView && button.equals(((TextView) v).getText().toString())) {
                v.performClick();
                AppDriver.pump(1500);
                return;
            }
        // The failure lists the dialog's visible texts, so a wrong or missing button name shows at
        // once.
        throw new AssertionError("no " + button + " in " + String.join("|", AppDriver.texts(d.getWindow().getDecorView())));
    }

    /** Hands a closed screen's result back to the screen that opened it for one, as the system does. */
    private static void returnTo(Activity parent, Activity child) {
        // The child must have called finish; its result code and data are then read from its
        // shadow.
        assertTrue("the screen closes", child.isFinishing());
        // Robolectric finds the request code by the intent the child was started with, so the
        // parent's onActivityResult gets the code and data the child set.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppDriver.pump(1500);
    }

    /** The shown view that reads `s`. */
    private static View text(View root, String s) {
        // Unlike answer, only shown views count, and the text must match in full.
        for (View v : all(root)) if (v instanceof TextView && v.isShown() && s.equals(((TextView) v).getText().toString())) return v;
        throw new AssertionError("no " + s + " in " + String.join("|", AppDriver.texts(root)));
    }

    /** The position in the list of the row whose texts include `s` (the rows are drawn as the list draws them). */
    private static int rowOf(ListView list, String s) {
        // Each row is drawn afresh through the adapter, so rows outside the visible part are found
        // too; a substring of any text in the row matches, and the first such row is taken.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (AppDriver.texts(list.getAdapter().getView(i, null, list)).stream().anyMatch(t -> t.contains(s))) return i;
        throw new AssertionError("no row with " + s);
    }

    private static String get(String url) throws Exception {
        // A plain HTTP fetch made outside the app, used to read the server's state and uploaded
        // files directly; the whole body is decoded as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The texts of the dialog on screen. */
    private static String dialogText() {
        // Same lookup as answer, for tests that check a refusal message rather than press a
        // button.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("a dialog is shown", d != null && d.isShowing());
        return String.join("|", AppDriver.texts(d.getWindow().getDecorView()));
    }

    /** From an order's detail, the invoice form its 申请发票 opens. */
    private NewInvoiceActivity invoiceFor(String id) {
        // The detail is reached through the order link, and its 申请发票 label is found by its text
        // and tapped.
        OrderDetailActivity detail = link("personal/order/" + id, OrderDetailActivity.class);
        AppDriver.pump(1500);
        AppDriver.tap(text(detail.getWindow().getDecorView(), "申请发票"));
        NewInvoiceActivity invoice = AppDriver.follow(detail, NewInvoiceActivity.class, 10000);
        AppDriver.pump(1500);
        return invoice;
    }

    /** Opens the address form from the list (through `opener`), fills it in and saves it on the server. */
    private static void saveAddress(AddAddressActivity list, View opener, String name, String phone, String address) {
        // opener is either the list's add button or a row's edit button, so the same steps cover
        // creating and editing.
        opener.performClick();
        EditAddressActivity edit = AppDriver.follow(list, EditAddressActivity.class, 10000);
        ((EditText) edit.findViewById(R.id.invoice_address_edit_name_edittext)).setText(name);
        ((EditText) edit.findViewById(R.id.invoice_address_edit_phone_edittext)).setText(phone);
        ((EditText) edit.findViewById(R.id.invoice_address_edit_address_edittext)).setText(address);
        AppDriver.tap(edit.findViewById(R.id.invoice_address_edit_submit_button));
        AppDriver.pump(1500);
        // returnTo fails if the form stayed open, so an address that was not saved stops the test
        // here.
        returnTo(list, edit);
    }

    private static View editButtonOf(AddAddressActivity list, String name) {
        ListView lv = list.findViewById(R.id.activity_add_address_listview);
        // The row is found by name and drawn afresh; its edit button is returned unclicked, and it
        // belongs to that drawn row, not to one attached to the list.
        return lv.getAdapter().getView(rowOf(lv, name), null, lv).findViewById(R.id.address_item_edit_button);
    }

    private static String orderIdOf(WHPayWebViewActivity pay) {
        String url = pay.getIntent().getStringExtra("url");
        // Everything after the last slash: a url ending in /pay/57 gives 57, and a url without a
        // slash comes back whole, since lastIndexOf gives -1.
        return url.substring(url.lastIndexOf('/') + 1);
    }

    @Test
    public void bookingChoosesPackageAndDates() {
        // Check-in day(3) and check-out day(5) make two nights, which the screen must show as /2晚
        // next to the package name.
        HotelBookActivity book = link("hotel/101/packages?checkIn=" + day(3) + "&checkOut=" + day(5), HotelBookActivity.class);
        AppDriver.pump(1500);
        String s = screen(book);
        assertTrue(s, s.contains("江景大床房 含双早") && s.contains("/2晚"));

        // the calendar shows the prices by date; one night chosen, the prices follow
        AppDriver.tap(book.findViewById(R.id.hotel_book_date_ll));
        AppDriver.pump(1000);
        // The calendar is a PopupWindow, so it is found through the shadow application rather than
        // among the activity's views.
        android.widget.PopupWindow cal = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("the calendar opens " + ShadowToast.getTextOfLatestToast(), cal);
        View calendar = cal.getContentView();
        // The first tap picks a check-in ten days ahead and returns that cell's price; the second
        // picks the next day as check-out, which makes one night.
        String price = tapDay(calendar, LocalDate.now().plusDays(10));
        tapDay(calendar, LocalDate.now().plusDays(11));
        assertEquals("the calendar shows the day's price", "￥880", price);
        // The confirm button in the popup is clicked directly, without tap's check that it is
        // shown.
        calendar.findViewById(R.id.my_calendar_sure).performClick();
        AppDriver.pump(1500);
        s = screen(book);
        // Once one night is confirmed, the label must read /1晚 and the two-night label must be
        // gone.
        assertTrue(s, s.contains("/1晚") && !s.contains("/2晚"));

        // the package info dialog, and on to the order
        book.findViewById(R.id.mLayoutShowMoreRooms).performClick();
        AppDriver.pump(500);
        // The first package row in tree order is clicked; it must open a HotelPackageInfoDialog,
        // whose buy layout leads to the order form.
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
        // The order form must carry the hotel's name, the single night picked in the calendar and
        // the package price.
        assertTrue(s, s.contains("外滩江景酒店") && s.contains("1晚") && s.contains("830"));
    }

    @Test
    public void bookingFilledInAndSubmitted() {
        PackageBookActivity book = link("hotelBook?hotelID=102&packageID=1021&hotelName=x&checkIn=" + day(3) + "&checkOut=" + day(4),
                PackageBookActivity.class);
        AppDriver.pump(1500);
        String s = screen(book);
        assertTrue("coupon from the server, total recomputed: " + s, s.contains("满1000减100") && s.contains("980"));
        // a traveller: the list, a new one added there, picked
        ContactsListActivity_ contacts = addTraveller(book, "李四", "13900000009");
        ListView list = contacts.findViewById(R.id.listView);
        View item = null;
        // Every row is drawn and checked; if several names start with the new traveller's name,
        // the last such row is the one picked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (((TextView) v.findViewById(R.id.textViewName)).getText().toString().startsWith("李四")) item = v;
        }
        assertNotNull("the new traveller is listed", item);
        // The checkbox is clicked on the freshly drawn row, and submit then hands the picked
        // traveller back to the order form.
        item.findViewById(R.id.checkBox).performClick();
        AppDriver.tap(contacts.findViewById(R.id.viewSubmit));
        AppDriver.pump(500);
        assertTrue("the picked traveller is on the order", screen(book).contains("李四"));

        ((EditText) book.findViewById(R.id.check_in_peoples_layout).findViewById(R.id.package_book_username)).setText("张三");
        AppDriver.tap(book.findViewById(R.id.package_book_nextstep));
        AppDriver.pump(1000);
        // On this package, submit first shows a dialog, and its 继续购买 button must be pressed before
        // the pay screen opens.
        answer("继续购买");
        WHPayWebViewActivity pay = AppDriver.follow(book, WHPayWebViewActivity.class, 10000);
        // The order link is started directly; follow then begins at the pay screen and takes the
        // detail screen that MainActivity starts.
        AppDriver.start(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "personal/order/" + orderIdOf(pay))), MainActivity.class);
        OrderDetailActivity detail = AppDriver.follow(pay, OrderDetailActivity.class, 10000);
        AppDriver.pump(1500);
        // The hotel name and the unpaid state come from the server's copy of the new order.
        assertTrue("the order is on the server, unpaid", screen(detail).contains("浦东亲子度假酒店") && screen(detail).contains("待支付"));
    }

    @Test
    public void payStaysUnpaid() {
        WHPayWebViewActivity pay = bookAndSubmit();
        String id = orderIdOf(pay);
        // the cashier page hands the chosen channel to the app through the page bridge
        HTML5WebView page = first(pay.getWindow().getDecorView(), HTML5WebView.class);
        // The bridge method is called directly with the JSON a cashier page would pass, naming
        // alipay as the channel and the new order's id.
        page.getDorvezoPayData("{\"paytype\":\"alipay\",\"orderid\":\"" + id + "\"}", "ok", "fail");
        AppDriver.pump(3000);
        // That attempt must end without payment, reported by this toast.
        assertEquals("用户中途取消", ShadowToast.getTextOfLatestToast());
        // a page that hands over only a web pay address: the screen still comes back
        page.getDorvezoPayData("{\"orderid\":\"" + id + "\",\"webpayurl\":\"" + server.webHost() + "h5/pay\"}", "ok", "fail");
        AppDriver.pump(1000);
        android.app.Instrumentation ins = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        // A pause and resume cycle plays the user coming back from the web pay page; the pay
        // screen must come through it without finishing.
        ins.callActivityOnPause(pay);
        ins.callActivityOnResume(pay);
        assertFalse(pay.isFinishing());

        // only the test marks it paid, through the server; the order then shows paid
        server.markOrderPaid(id);
        Activity detail = link("personal/order/" + id, OrderDetailActivity.class);
        AppDriver.pump(1500);
        assertTrue(screen(detail), screen(detail).contains("已支付"));
    }

    @Test
    public void orderList() {
        String id = orderIdOf(bookAndSubmit());
        Activity list = link("personal/order", SimpleFragmentActivity_.class);
        AppDriver.pump(2000);
        String s = screen(list);
        assertTrue(s, s.contains("外滩江景酒店") && s.contains("待支付"));
        ListView lv = list.findViewById(R.id.listView);
        // The first laid-out row is tapped, so the test relies on the order just made being listed
        // first; the detail must open for exactly that id.
        AppDriver.tap(lv.getChildAt(0));
        OrderDetailActivity detail = AppDriver.follow(list, OrderDetailActivity.class, 10000);
        assertEquals(id, detail.getIntent().getStringExtra("OrderID"));
    }

    @Test
    public void orderDetailCancel() {
        String id = orderIdOf(bookAndSubmit());
        OrderDetailActivity detail = link("personal/order/" + id, OrderDetailActivity.class);
        AppDriver.pump(1500);
        String s = screen(detail);
        assertTrue(s, s.contains("待支付") && s.contains("外滩江景酒店"));
        // The detail shows both dates with slashes instead of dashes, joined by a dash, so both
        // day() strings are rewritten before the comparison.
        assertTrue(s, s.contains("入住日期" + day(3).replace("-", "/") + "-" + day(4).replace("-", "/")));
        AppDriver.tap(detail.findViewById(R.id.order_submit_cancelBtn));
        // Cancelling asks for confirmation, and 是 confirms it; the toast and the 已取消 state must
        // follow.
        answer("是");
        AppDriver.pump(1500);
        assertEquals("取消订单成功！", ShadowToast.getTextOfLatestToast());
        s = screen(detail);
        assertTrue(s, s.contains("已取消"));
    }

    @Test
    public void invoiceMailedToAnAddress() {
        String id = orderIdOf(bookAndSubmit());
        NewInvoiceActivity invoice = invoiceFor(id);
        // the content, picked from the server's items
        AppDriver.tap(invoice.findViewById(R.id.invoice_invoiceType_layout));
        // The content picker opens in the generic fragment host; the item is found by its text
        // among rows built from the server's list.
        SimpleFragmentActivity_ picker = AppDriver.follow(invoice, SimpleFragmentActivity_.class, 10000);
        AppDriver.pump(500);
        ListView items = picker.findViewById(R.id.listView);
        int at = rowOf(items, "旅游服务费");
        items.performItemClick(items.getAdapter().getView(at, null, items), at, at);
        AppDriver.pump(500);
        // Picking an item must close the picker and put the item's text into the form's content
        // field.
        assertEquals("旅游服务费", ((TextView) invoice.findViewById(R.id.invoice_invoiceType_content)).getText().toString());

        // mailing addresses: one added and edited, another added and deleted, on the server; the first chosen
        AppDriver.tap(invoice.findViewById(R.id.invoice_address_layout));
        AddAddressActivity list = AppDriver.follow(invoice, AddAddressActivity.class, 10000);
        AppDriver.pump(1500);
        // The first address is created, then edited through its own row's edit button to another
        // street number, and a second address is added; each save goes to the server.
        saveAddress(list, list.findViewById(R.id.activity_add_address_button), "王五", "13900000001", "上海市黄浦区中山东一路1号");
        saveAddress(list, editButtonOf(list, "王五"), "王五", "13900000001", "上海市黄浦区中山东一路2号");
        saveAddress(list, list.findViewById(R.id.activity_add_address_button), "赵六", "13900000002", "杭州市西湖区北山街3号");
        // The edit must replace the old address, not add a second entry beside it.
        assertTrue(screen(list), screen(list).contains("中山东一路2号") && !screen(list).contains("中山东一路1号") && screen(list).contains("赵六"));
        // The second address's editor is opened and its delete layout tapped; 确定 confirms the
        // delete.
        editButtonOf(list, "赵六").performClick();
        EditAddressActivity edit = AppDriver.follow(list, EditAddressActivity.class, 10000);
        AppDriver.tap(edit.findViewById(R.id.invoice_address_edit_del_layout));
        answer("确定");
        returnTo(list, edit);
        assertFalse(screen(list), screen(list).contains("赵六"));
        ListView lv = list.findViewById(R.id.activity_add_address_listview);
        int row = rowOf(lv, "王五");
        // Clicking a row picks that address and closes the list, whose result returnTo hands to
        // the invoice form.
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        returnTo(invoice, list);
        assertTrue(screen(invoice), screen(invoice).contains("上海市黄浦区中山东一路2号"));

        // a paper invoice asks for its postage: the postage is an order of its own, sent to pay
        AppDriver.tap(invoice.findViewById(R.id.invoice_submit_button));
        // For a paper invoice, submit shows a dialog whose 提交并支付 button sends the form and opens
        // payment for the postage.
        answer("提交并支付");
        WHPayWebViewActivity pay = AppDriver.follow(invoice, WHPayWebViewActivity.class, 10000);
        String fee = orderIdOf(pay);
        // The pay screen must belong to a new order, not to the booked one.
        assertNotEquals(id, fee);
        OrderDetailActivity postage = link("personal/order/" + fee, OrderDetailActivity.class);
        AppDriver.pump(1500);
        // The postage order shows ￥10 and is still unpaid.
        assertTrue(screen(postage), screen(postage).contains("￥10") && screen(postage).contains("待支付"));
        OrderDetailActivity detail = link("personal/order/" + id, OrderDetailActivity.class);
        AppDriver.pump(1500);
        String s = screen(detail);
        // The booked order must now show a paper invoice for a person, with the chosen address and
        // content, and must no longer offer 申请发票.
        assertTrue("the invoice is on the order: " + s, s.contains("纸质发票") && s.contains("个人") && s.contains("上海市黄浦区中山东一路2号")
                && s.contains("旅游服务费") && !s.contains("申请发票"));
    }

    /** Deleting an address above the chosen one keeps the chosen one: back hands it to the invoice. */
    @Test
    public void deletingAnotherAddressKeepsTheChosenOne() {
        NewInvoiceActivity invoice = invoiceFor(orderIdOf(bookAndSubmit()));
        AppDriver.tap(invoice.findViewById(R.id.invoice_address_layout));
        AddAddressActivity list = AppDriver.follow(invoice, AddAddressActivity.class, 10000);
        AppDriver.pump(1500);
        // Two addresses are saved in turn, and then the first is deleted from its editor.
        saveAddress(list, list.findViewById(R.id.activity_add_address_button), "孙七", "13900000003", "上海市黄浦区中山东一路5号");
        saveAddress(list, list.findViewById(R.id.activity_add_address_button), "周八", "13900000004", "杭州市西湖区北山街8号");
        editButtonOf(list, "孙七").performClick();
        EditAddressActivity edit = AppDriver.follow(list, EditAddressActivity.class, 10000);
        AppDriver.tap(edit.findViewById(R.id.invoice_address_edit_del_layout));
        answer("确定");
        returnTo(list, edit);
        // Back, pressed without picking a row, must still hand the remaining address to the
        // invoice form.
        list.onBackPressed();
        returnTo(invoice, list);
        assertTrue(screen(invoice), screen(invoice).contains("杭州市西湖区北山街8号"));
    }

    /** The booking notice's invoice form: unticking the invoice and finishing hands back no invoice. */
    @Test
    public void invoiceUntickedAndFinishedAsksForNone() {
        // Only rewrites the host settings, since logIn has already run.
        AppDriver.server();
        // The form is started directly with needInvoice set and a phone number, rather than
        // through a link.
        Activity form = AppDriver.start(new Intent().putExtra("needInvoice", true).putExtra("phone", "13900000001"), InvoiceActivity.class);
        AppDriver.pump(1000);
        // Tapping the check image unticks the invoice before finishing.
        AppDriver.tap(form.findViewById(R.id.imageViewCheck));
        AppDriver.tap(form.findViewById(R.id.buttonFinish));
        assertTrue(form.isFinishing());
        // With true as the default, a missing extra fails this check just as an extra still set to
        // true would.
        assertFalse(shadowOf(form).getResultIntent().getBooleanExtra("needInvoice", true));
    }

    /** An electronic invoice needs a valid email before it can be sent, and asks for no postage. */
    @Test
    public void electronicInvoiceNeedsNoPostage() {
        String id = orderIdOf(bookAndSubmit());
        NewInvoiceActivity invoice = invoiceFor(id);
        // Switches the form to the electronic kind, which asks for an email.
        AppDriver.tap(invoice.findViewById(R.id.invoice_notPaper_button));
        View submit = invoice.findViewById(R.id.invoice_submit_button);
        EditText email = invoice.findViewById(R.id.invoice_email_content);
        email.setText("zhangsan@");
        // Checked straight after setText with no pump, so the button's state must follow the text
        // as it changes.
        assertFalse("a bad email is refused", submit.isEnabled());
        email.setText("zhangsan@example.com");
        AppDriver.tap(submit);
        answer("确定提交");
        // An electronic invoice ends at the completion screen rather than at a pay screen.
        AppDriver.follow(invoice, AddInvoiceCompleteActivity.class, 10000);
        OrderDetailActivity detail = link("personal/order/" + id, OrderDetailActivity.class);
        AppDriver.pump(1500);
        String s = screen(detail);
        // The detail must show the electronic kind and the email address, and no text containing
        // 待支付￥.
        assertTrue(s, s.contains("电子发票") && s.contains("zhangsan@example.com") && !s.contains("待支付￥"));
    }

    @Test
    public void travellerDocumentsWithPhoto() throws Exception {
        // a package that asks for travellers' documents: the traveller is named on the order
        PackageBookActivity book = link("hotelBook?hotelID=301&packageID=3012&hotelName=x&checkIn=" + day(3) + "&checkOut=" + day(4),
                PackageBookActivity.class);
        AppDriver.pump(1500);
        ((EditText) book.findViewById(R.id.check_in_peoples_layout).findViewById(R.id.package_book_username)).setText("张三");
        // This package asks for outing travellers; the first row's name field is filled in on a
        // freshly drawn row.
        ListView names = book.findViewById(R.id.listViewOutingPeople);
        ((EditText) names.getAdapter().getView(0, null, names).findViewById(R.id.editTextOutingNameInfo)).setText("韩梅梅");
        AppDriver.tap(book.findViewById(R.id.package_book_nextstep));
        AppDriver.pump(1000);
        Dialog d = ShadowDialog.getLatestDialog();
        // The continue dialog may or may not appear here, so it is answered only while one is
        // showing.
        if (d != null && d.isShowing()) answer("继续购买");
        String id = orderIdOf(AppDriver.follow(book, WHPayWebViewActivity.class, 10000));
        // The order is marked paid on the server before its detail is opened.
        server.markOrderPaid(id);

        // from the order's detail, the traveller's editor
        OrderDetailActivity detail = link("personal/order/" + id, OrderDetailActivity.class);
        AppDriver.pump(1500);
        ListView outings = detail.findViewById(R.id.listViewOutingOrderDetail);
        // opened while the network is down (nothing loads), then saved once it is back: the traveller loads
        server.setDown(true);
        // The edit button is clicked on a freshly drawn row of the detail's traveller list, while
        // the server is down.
        outings.getAdapter().getView(0, null, outings).findViewById(R.id.outinginfoDditButton).performClick();
        OutingInfoEditActivity_ edit = AppDriver.follow(detail, OutingInfoEditActivity_.class, 10000);
        AppDriver.pump(1500);
        server.setDown(false);
        // The first save, made once the server is back, must leave the traveller's name filled in.
        AppDriver.tap(edit.findViewById(R.id.textViewOutingInfoSave));
        AppDriver.pump(1500);
        assertEquals("韩梅梅", ((EditText) edit.findViewById(R.id.editTextName)).getText().toString());
        AppDriver.tap(edit.findViewById(R.id.buildenamebtn));
        ((EditText) edit.findViewById(R.id.editTextPhonenum)).setText("13900000003");
        ((EditText) edit.findViewById(R.id.editTextEMail)).setText("han@example.com");
        ((EditText) edit.findViewById(R.id.editTextCardNumber)).setText("E12345678");
        AppDriver.tap(edit.findViewById(R.id.textViewBirthDate));
        // The birth date field opens a DatePickerDialog, taken as the latest dialog recorded.
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from zero, so 4 is the fifth month.
        date.updateDate(1990, 4, 1);
        date.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.pump(300);

        // the document's sample, then its photo, picked and kept
        ListView docs = edit.findViewById(R.id.outingInfoEditListView);
        // The first document row is drawn afresh, and both of its buttons are clicked on that
        // drawn row.
        View doc = docs.getAdapter().getView(0, null, docs);
        doc.findViewById(R.id.textViewPreviewSample1).performClick();
        OutingInfoEditPreviewActivity_ sample = AppDriver.follow(edit, OutingInfoEditPreviewActivity_.class, 10000);
        assertTrue(screen(sample), screen(sample).contains("请上传清晰、完整的护照个人信息页照片"));
        // The upload button first shows a notice, closed with 我知道了, and then the photo screen
        // opens.
        doc.findViewById(R.id.buttonUploadPhoto).performClick();
        AppDriver.pump(300);
        answer("我知道了");
        OutingInfoEditPhotoActivity_ photos = AppDriver.follow(edit, OutingInfoEditPhotoActivity_.class, 10000);
        GridView grid = photos.findViewById(R.id.gridViewOutingInfo);
        // Cell 0 of the photo grid opens the gallery's pick screen.
        grid.getAdapter().getView(0, null, grid).performClick();
        PhotoPickActivity pick = AppDriver.follow(photos, PhotoPickActivity.class, 5000);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "passport.png");
        // A blank 600 by 400 PNG is written into the app's cache directory and returned as the
        // chosen photo.
        javax.imageio.ImageIO.write(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB), "png", photo);
        // The pick screen has started an activity for a result; that request is answered with
        // RESULT_OK and the file's URI, as a system picker would answer it.
        shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        // Clears the started-activity queue so later follow calls do not take the pick screen's
        // request for a new screen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        resume(photos);
        // Two cells: the picked photo and the add cell.
        assertEquals("the photo and the add cell", 2, grid.getAdapter().getCount());
        AppDriver.tap(photos.findViewById(R.id.textViewOutingPhotoSave));
        returnTo(edit, photos);

        // saved: the photo is uploaded and the server holds the traveller with it
        AppDriver.tap(edit.findViewById(R.id.textViewOutingInfoSave));
        // The long pump covers saving, which uploads the photo as well as the traveller's details.
        AppDriver.pump(4000);
        assertTrue("saved " + ShadowToast.getTextOfLatestToast(), edit.isFinishing());
        // The server is read directly, by the contactid extra in the editor's intent.
        String held = get(server.apiHost() + "order/GetOrderContactsById?id=" + edit.getIntent().getStringExtra("contactid"));
        assertTrue(held, held.contains("\"EName\":\"MEIMEI\"") && held.contains("\"CardNum\":\"E12345678\""));
        // The regex keeps the Url of the first object in the last PhotoList array; (?s) lets .*
        // cross line breaks, and if nothing matches, replaceAll returns the whole body, which then
        // fails the startsWith check.
        String pic = held.replaceAll("(?s).*\"PhotoList\":\\[\\{[^}]*\"Url\":\"([^\"]+)\".*", "$1");
        // The url must point at the stub upload host, and downloading it must give a non-empty
        // body.
        assertTrue(pic, pic.startsWith(server.uploadHost()) && get(pic).length() > 0);
        detail = link("personal/order/" + id, OrderDetailActivity.class);
        AppDriver.pump(1500);
        // The order's detail must now report the traveller's documents as submitted.
        assertTrue(screen(detail), screen(detail).contains("资料已提交"));
    }

    /** Pay at the hotel, with the contact phone changed and checked by SMS: submit goes to the order's detail. */
    @Test
    public void payAtHotelWithPhoneCheckedBySms() {
        PackageBookActivity book = link("hotelBook?hotelID=102&packageID=1022&hotelName=x&checkIn=" + day(3) + "&checkOut=" + day(4),
                PackageBookActivity.class);
        AppDriver.pump(1500);
        ((EditText) book.findViewById(R.id.check_in_peoples_layout).findViewById(R.id.package_book_username)).setText("张三");
        // Tapping the phone field opens the confirm screen.
        AppDriver.tap(book.findViewById(R.id.package_book_phone));
        PhoneConfirmActivity confirm = AppDriver.follow(book, PhoneConfirmActivity.class, 10000);
        ((EditText) confirm.findViewById(R.id.phone_confirm_phone)).setText("13900000007");
        AppDriver.tap(confirm.findViewById(R.id.phone_confirm_sendconfirmcode));
        AppDriver.pump(1500);
        // Read from the server's record of the last SMS to that number; null means none was sent.
        String code = server.lastSmsCode("13900000007");
        assertNotNull("the code is sent", code);
        EditText codeField = confirm.findViewById(R.id.phone_confirm_confirmcode);
        // A code with a 1 added in front is always one character longer than the real one, so this
        // check must fail with the toast below.
        codeField.setText("1" + code);
        AppDriver.tap(confirm.findViewById(R.id.phone_confirm_checkconfirmcode));
        AppDriver.pump(1500);
        assertEquals("短信验证码错误，请检查录入是否正确！", ShadowToast.getTextOfLatestToast());
        codeField.setText(code);
        AppDriver.tap(confirm.findViewById(R.id.phone_confirm_checkconfirmcode));
        AppDriver.pump(1500);
        // returnTo fails unless the confirm screen closed after the right code.
        returnTo(book, confirm);
        assertEquals("13900000007", ((TextView) book.findViewById(R.id.package_book_phone)).getText().toString());

        AppDriver.tap(book.findViewById(R.id.package_book_nextstep));
        AppDriver.pump(1500);
        // Paying at the hotel skips the pay screen: submit leads straight to the order's detail.
        OrderDetailActivity detail = AppDriver.follow(book, OrderDetailActivity.class, 10000);
        AppDriver.pump(1500);
        String s = screen(detail);
        // The detail must show pay at hotel, the submitted state and the new phone, and no unpaid
        // state.
        assertTrue(s, s.contains("到店支付") && s.contains("已提交") && s.contains("13900000007") && !s.contains("待支付"));
    }

    /** A traveller edited, then deleted, on the server, from the contact list of the order form. */
    @Test
    public void contactEditedAndDeleted() {
        PackageBookActivity book = link("hotelBook?hotelID=102&packageID=1021&hotelName=x&checkIn=" + day(3) + "&checkOut=" + day(4),
                PackageBookActivity.class);
        AppDriver.pump(1500);
        ContactsListActivity_ contacts = addTraveller(book, "王芳", "13900000008");

        ListView list = contacts.findViewById(R.id.listView);
        // The edit link on the traveller's freshly drawn row opens the same form used for adding,
        // filled in.
        list.getAdapter().getView(rowOf(list, "王芳"), null, list).findViewById(R.id.textViewEdit).performClick();
        AddContactActivity_ edit = AppDriver.follow(contacts, AddContactActivity_.class, 10000);
        AppDriver.pump(500);
        assertEquals("王芳", ((EditText) edit.findViewById(R.id.editTextName)).getText().toString());
        ((EditText) edit.findViewById(R.id.editTextName)).setText("王芳芳");
        AppDriver.pump(1000);
        AppDriver.tap(edit.findViewById(R.id.viewSubmit));
        AppDriver.pump(1500);
        assertTrue("saved", edit.isFinishing());
        resume(contacts);
        assertTrue(screen(contacts), screen(contacts).contains("王芳芳"));

        // A long press on the renamed row's root view asks whether to delete it.
        list.getAdapter().getView(rowOf(list, "王芳芳"), null, list).findViewById(R.id.rootView).performLongClick();
        answer("确定");
        AppDriver.pump(1500);
        // The new name starts with the old one, so this single check covers both names.
        assertFalse("deleted on the server: " + screen(contacts), screen(contacts).contains("王芳"));
    }

    /** The form's checks refuse an empty name, a bad phone and a bad ID number before anything is sent. */
    @Test
    public void formRefusesBadInput() {
        PackageBookActivity book = link("hotelBook?hotelID=102&packageID=1021&hotelName=x&checkIn=" + day(3) + "&checkOut=" + day(4),
                PackageBookActivity.class);
        AppDriver.pump(1500);
        // a traveller with a bad ID number, then with no name
        ListView slots = book.findViewById(R.id.listViewContactPeople);
        slots.performItemClick(slots.getAdapter().getView(0, null, slots), 0, 0);
        ContactsListActivity_ contacts = AppDriver.follow(book, ContactsListActivity_.class, 10000);
        AppDriver.tap(contacts.findViewById(R.id.viewAddContact));
        AddContactActivity_ add = AppDriver.follow(contacts, AddContactActivity_.class, 10000);
        ((EditText) add.findViewById(R.id.editTextName)).setText("周七");
        ((EditText) add.findViewById(R.id.editTextCredNumber)).setText("110105194912310021");
        ((EditText) add.findViewById(R.id.phoneET)).setText("13900000006");
        AppDriver.pump(1000);
        AppDriver.tap(add.findViewById(R.id.viewSubmit));
        // dialogText is read straight after tap, which pumps 300 ms, so the refusal must be on
        // screen by then.
        assertTrue(dialogText(), dialogText().contains("身份证号码输入不正确,请检查"));
        ((EditText) add.findViewById(R.id.editTextName)).setText("");
        AppDriver.pump(1000);
        AppDriver.tap(add.findViewById(R.id.viewSubmit));
        assertTrue(dialogText(), dialogText().contains("请填写姓名"));
        assertFalse("nothing saved", add.isFinishing());

        // a bad phone: no code is sent to it
        book = link("hotelBook?hotelID=101&packageID=1011&hotelName=x&checkIn=" + day(3) + "&checkOut=" + day(4), PackageBookActivity.class);
        AppDriver.pump(1500);
        AppDriver.tap(book.findViewById(R.id.package_book_phone));
        PhoneConfirmActivity confirm = AppDriver.follow(book, PhoneConfirmActivity.class, 10000);
        ((EditText) confirm.findViewById(R.id.phone_confirm_phone)).setText("1390000");
        AppDriver.tap(confirm.findViewById(R.id.phone_confirm_sendconfirmcode));
        AppDriver.pump(1000);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // The server must hold no SMS record for that number.
        assertEquals(null, server.lastSmsCode("1390000"));

        // no check-in name: the order is not sent
        AppDriver.tap(book.findViewById(R.id.package_book_nextstep));
        AppDriver.pump(1000);
        assertTrue(dialogText(), dialogText().contains("请每间房填写一个入住人员信息"));
        assertFalse("no order is made", book.isFinishing());
    }
}
