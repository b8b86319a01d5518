/*
 * Drives the app's account flows under Robolectric through its real screens. Deep links enter via
 * MainActivity, reach picks up each screen the app starts, AppDriver.pump lets queued work and
 * server replies run, and assertions read toasts, MyUserManager and whether screens finish.
 * Helpers chain into one another: loginScreen goes home and then follows a login link, and
 * passwordLogin fills the screen that link leads to. App singletons are reset before each test,
 * but accounts on the server are shared between tests. So tests that change a password or remove
 * an account use their own phone numbers, and the phone-change test puts the seed phone back.
 */
package com.belrador.dorvezo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.my.modules.login.MyLoginVC;
import com.belrador.dorvezo.my.modules.login.MyLoginWithPwdVC;
import com.belrador.dorvezo.my.base.utils.MyLoginUtil;
import com.belrador.dorvezo.my.base.utils.MyNavigationManager;
import com.belrador.dorvezo.my.modules.login.ConfirmPhoneNumVC;
import com.belrador.dorvezo.my.modules.login.MyInputCodeVC;
import com.belrador.dorvezo.my.modules.login.MyInputPhoneVC;
import com.belrador.dorvezo.my.modules.login.MyResetPasswordVC;
import com.belrador.dorvezo.view.AccountSecurityActivity;
import com.belrador.dorvezo.view.HotelOTAPageActivity;
import com.belrador.dorvezo.view.useraccount.ModifyPhoneActivityConfirm_;
import com.belrador.dorvezo.view.useraccount.ModifyPhoneActivity_;
import com.belrador.dorvezo.view.NotificationSetting;
import com.belrador.dorvezo.view.ProfilesActivity;
import com.belrador.dorvezo.view.MainActivity;
import com.belrador.dorvezo.view.shang.HomeActivity_;
import com.belrador.dorvezo.view.shang.SimpleFragmentActivity_;
import com.belrador.dorvezo.view.HTML5WebView;
import com.belrador.dorvezo.entity.WXLoginEntiry;
import com.belrador.dorvezo.my.utils.MyNotificationUtil;
import com.belrador.dorvezo.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, register, password, settings and profile, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Seed account that several tests log into with password abc12345, so no test may leave its
     * password or phone changed.
     */
    private static final String PHONE = "13800000001";

    /** The app's singletons outlive a test in this JVM: start each test logged out with an empty screen stack. */
    @Before
    public void loggedOut() {
        MyUserManager.Companion.clearUser();
        // A login callback left by an earlier test would otherwise run after this test's login.
        MyLoginUtil.Companion.getInstance().setLoginBlock(null);
        // Screens recorded by an earlier test would otherwise still count as open ones.
        MyNavigationManager.INSTANCE.getActivityList().clear();
    }

    /** Starts, of the activities started so far, the one of type cls (others, such as web pages, are left alone). */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T reach(Class<T> cls) {
        // Polls for at most 10 s of wall-clock time. Each pass takes one started intent off the
        // queue, so intents of other classes are dropped for good, and a caller must reach screens
        // in the order the app starts them.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                // Nothing has been started yet: let queued work run for 200 ms before looking
                // again.
                AppDriver.pump(200);
            } else if (next.getComponent().getClassName().equals(cls.getName())) {
                // The matching intent goes to AppDriver.start, which gives back that activity; the
                // unchecked cast is backed by the class-name comparison.
                return (T) AppDriver.start(next, cls);
            }
        }
        // Thrown when no intent of that class came within the 10 s.
        throw new AssertionError("not reached: " + cls.getSimpleName());
    }

    /** From the launcher through the guide to the home tab. */
    private static HomeActivity_ home() {
        AppDriver.server();
        Activity main = AppDriver.launch();
        AppDriver.tap(main.findViewById(R.id.textViewSkip));
        // The home tab is taken from the screens the launcher starts, with a 30000 ms limit.
        return AppDriver.follow(main, HomeActivity_.class, 30000);
    }

    /** On the home tab, a link to a page that needs a login, as a push sends it: the login screen, protocols agreed. */
    private static MyLoginVC loginScreen(String page) {
        home();
        return linkLogin(page);
    }

    private static MyLoginVC linkLogin(String page) {
        Uri link = Uri.parse("whotelapp://www.belrador.com/gotopage?needlogin=true&url=" + Uri.encode(page));
        // The link goes in as an ACTION_VIEW intent to MainActivity; with needlogin=true and
        // nobody logged in, the screen it leads to is the login one.
        Activity main = AppDriver.start(new Intent(Intent.ACTION_VIEW, link), MainActivity.class);
        MyLoginVC login = reach(MyLoginVC.class);
        ((CheckBox) login.findViewById(R.id.login_check)).setChecked(true);
        return login;
    }

    /**
     * Returns the password screen still open, so a caller can retype after a failed attempt, as
     * the first test does.
     */
    private static MyLoginWithPwdVC passwordLogin(MyLoginVC login, String phone, String password) {
        AppDriver.tap(login.findViewById(R.id.pwd_login_button));
        MyLoginWithPwdVC pwd = reach(MyLoginWithPwdVC.class);
        ((EditText) pwd.findViewById(R.id.phone_et)).setText(phone);
        ((EditText) pwd.findViewById(R.id.pwd_et)).setText(password);
        AppDriver.tap(pwd.findViewById(R.id.next_button));
        // Callers assert on the outcome right after this, so the login reply must be handled
        // within this wait.
        AppDriver.pump(2000);
        return pwd;
    }

    @Test
    public void passwordLoginOpensThePageThatAskedForIt() {
        // A page that needs a login; after the login the app must open this same address.
        String page = AppDriver.server().webHost() + "/HotelNew/data/setting";
        MyLoginVC login = loginScreen(page);
        // A wrong password comes first: it must show the error toast, leave the user logged out
        // and keep the password screen for the retry below.
        MyLoginWithPwdVC pwd = passwordLogin(login, PHONE, "wrong-pwd");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(MyUserManager.Companion.isLogin());

        ((EditText) pwd.findViewById(R.id.pwd_et)).setText("abc12345");
        // The same screen, now with the seed password.
        AppDriver.tap(pwd.findViewById(R.id.next_button));
        AppDriver.pump(2000);
        assertTrue("token stored", MyUserManager.Companion.isLogin());
        assertEquals("user info fetched", PHONE, MyUserManager.Companion.getUser().getMobile());
        // On success both login screens finish, the password one and the one under it.
        assertTrue("login screens closed", pwd.isFinishing() && login.isFinishing());
        // reach has already taken the intents up to the password screen, so the next started one
        // is the page that asked for the login.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("the page that asked for the login opens", HotelOTAPageActivity.class.getName(), next.getComponent().getClassName());
        // The intent's URI form is both the failure message and the text searched for the page
        // path.
        assertTrue(next.toUri(0), next.toUri(0).contains("HotelNew"));
    }

    /** The code screen: the code the server sent to the phone, typed in. */
    private static void typeCode(Activity from, String phone) {
        MyInputCodeVC code = reach(MyInputCodeVC.class);
        // Lets the code request reach the server before the last code for that phone is read.
        AppDriver.pump(1500);
        // The code comes from the server's record for that phone, not from the screen.
        type(code, AppDriver.server().lastSmsCode(phone));
    }

    /** Six digits typed one by one into the code boxes. */
    private static void type(MyInputCodeVC code, String digits) {
        // digits needs at least six characters; a shorter string throws at substring.
        int[] inputs = {R.id.input1, R.id.input2, R.id.input3, R.id.input4, R.id.input5, R.id.input6};
        for (int i = 0; i < 6; i++) {
            ((EditText) code.findViewById(inputs[i])).append(digits.substring(i, i + 1));
        }
        // The code is checked once the sixth box is filled; callers assert right after this wait.
        AppDriver.pump(2000);
    }

    private static MyInputPhoneVC inputPhone(Activity from, String phone) {
        MyInputPhoneVC input = reach(MyInputPhoneVC.class);
        ((EditText) input.findViewById(R.id.phone_et)).setText(phone);
        // Lets the screen react to the typed number before next is tapped.
        AppDriver.pump(600);
        AppDriver.tap(input.findViewById(R.id.next_button));
        AppDriver.pump(1500);
        return input;
    }

    private static void loggedIn(String phone) {
        MyLoginVC login = loginScreen(AppDriver.server().webHost() + "/HotelNew/data/setting");
        // The phone must exist on the server with password abc12345.
        passwordLogin(login, phone, "abc12345");
        assertTrue(MyUserManager.Companion.isLogin());
    }

    @Test
    public void registerWithPhoneAndSmsCodeLogsIn() {
        MyLoginVC login = loginScreen(AppDriver.server().webHost() + "/HotelNew/data/setting");
        // Register leads to the phone input, where the seed phone is tried first.
        AppDriver.tap(login.findViewById(R.id.register_button));
        MyInputPhoneVC input = inputPhone(login, PHONE);
        assertEquals("a registered phone is refused", "手机号已被注册，请登录~", ShadowToast.getTextOfLatestToast());

        ((EditText) input.findViewById(R.id.phone_et)).setText("13912345678");
        AppDriver.pump(600);
        // Retried on the same input screen with an unregistered number.
        AppDriver.tap(input.findViewById(R.id.next_button));
        AppDriver.pump(1500);
        // The code sent to the new number finishes the registration and logs in.
        typeCode(input, "13912345678");
        assertTrue("registered and logged in", MyUserManager.Companion.isLogin());
        assertEquals("13912345678", MyUserManager.Companion.getPhone());
        // The login screen finishes once the user is registered.
        assertTrue(login.isFinishing());
    }

    @Test
    public void forgotPasswordCodeCanBeTypedAgainAfterTheCheckFails() {
        // Not the seed phone, since forgotPasswordSetsANewOne changes this account's password.
        String phone = "13800000002";
        MyLoginVC login = loginScreen(AppDriver.server().webHost() + "/HotelNew/data/setting");
        AppDriver.tap(login.findViewById(R.id.pwd_login_button));
        MyLoginWithPwdVC pwd = reach(MyLoginWithPwdVC.class);
        AppDriver.tap(pwd.findViewById(R.id.forget_pwd_button));
        inputPhone(pwd, phone);
        MyInputCodeVC code = reach(MyInputCodeVC.class);
        AppDriver.pump(1500);
        String sms = AppDriver.server().lastSmsCode(phone);
        // With the server down the code check fails; finally brings it back even if typing throws,
        // so later steps and tests find it up.
        AppDriver.server().setDown(true);
        try {
            type(code, sms);
        } finally {
            AppDriver.server().setDown(false);
        }
        assertEquals("验证失败，请重试", ShadowToast.getTextOfLatestToast());
        // The same code typed again now goes through to the reset screen.
        type(code, sms);
        reach(MyResetPasswordVC.class);
    }

    @Test
    public void forgotPasswordSetsANewOne() {
        String phone = "13800000002";
        MyLoginVC login = loginScreen(AppDriver.server().webHost() + "/HotelNew/data/setting");
        AppDriver.tap(login.findViewById(R.id.pwd_login_button));
        MyLoginWithPwdVC pwd = reach(MyLoginWithPwdVC.class);
        AppDriver.tap(pwd.findViewById(R.id.forget_pwd_button));
        MyInputPhoneVC input = inputPhone(pwd, phone);
        typeCode(input, phone);
        MyResetPasswordVC reset = reach(MyResetPasswordVC.class);
        ((EditText) reset.findViewById(R.id.pwd_et)).setText("abc");
        // A three-letter password is refused with the minimum-length toast.
        AppDriver.tap(reset.findViewById(R.id.next_button));
        AppDriver.pump(1500);
        assertEquals("密码至少6位", ShadowToast.getTextOfLatestToast());
        ((EditText) reset.findViewById(R.id.pwd_et)).setText("newpass99");
        AppDriver.tap(reset.findViewById(R.id.next_button));
        AppDriver.pump(1500);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The reset screen closes back onto the password login that started the flow.
        assertTrue("back on the password login", reset.isFinishing() && !pwd.isFinishing());

        ((EditText) pwd.findViewById(R.id.phone_et)).setText(phone);
        ((EditText) pwd.findViewById(R.id.pwd_et)).setText("abc12345");
        // The old password must no longer log in.
        AppDriver.tap(pwd.findViewById(R.id.next_button));
        AppDriver.pump(1500);
        assertEquals("the old password fails", "账号或密码错误", ShadowToast.getTextOfLatestToast());
        ((EditText) pwd.findViewById(R.id.pwd_et)).setText("newpass99");
        AppDriver.tap(pwd.findViewById(R.id.next_button));
        AppDriver.pump(2000);
        assertTrue("the new password logs in", MyUserManager.Companion.isLogin());
    }

    @Test
    public void notificationSettingsAreKeptOnTheServerAndLogoutClearsTheUser() {
        loggedIn(PHONE);
        Uri link = Uri.parse("whotelapp://www.belrador.com/personal/setting");
        // The settings link opens the profile settings screen through MainActivity.
        Activity main = AppDriver.start(new Intent(Intent.ACTION_VIEW, link), MainActivity.class);
        ProfilesActivity profiles = reach(ProfilesActivity.class);
        AppDriver.tap(profiles.findViewById(R.id.notification));
        NotificationSetting settings = reach(NotificationSetting.class);
        // The switches are filled from the server's reply within this wait.
        AppDriver.pump(1500);
        Switch comment = settings.findViewById(R.id.comment);
        assertTrue("read from the server", comment.isChecked());
        // Clicking flips the switch and saves the new value on the server.
        comment.performClick();
        AppDriver.pump(1500);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // A fresh instance shows what the server now holds: comment off, like still on.
        Activity again = AppDriver.start(new Intent(), NotificationSetting.class);
        AppDriver.pump(1500);
        assertFalse("saved on the server", ((Switch) again.findViewById(R.id.comment)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.like)).isChecked());

        // Logout from settings clears the token and the user and closes the settings screen.
        AppDriver.tap(profiles.findViewById(R.id.profiles_logout));
        assertFalse("token cleared", MyUserManager.Companion.isLogin());
        // After clearUser the user id reads "0".
        assertEquals("user cleared", "0", MyUserManager.Companion.getUserID());
        assertTrue(profiles.isFinishing());
    }

    @Test
    public void cancellationLinkLogsTheAccountOff() {
        // Its own phone, as this test deletes the account.
        String phone = "13800000003";
        loggedIn(phone);
        Uri link = Uri.parse("whotelapp://www.belrador.com/personal/cancellationAccounts");
        Activity main = AppDriver.start(new Intent(Intent.ACTION_VIEW, link), MainActivity.class);
        ConfirmPhoneNumVC confirm = reach(ConfirmPhoneNumVC.class);
        // Asks the server to send a code to the logged-in phone; the code is read back from the
        // server on the next line.
        AppDriver.tap(confirm.findViewById(R.id.viewGetSMSCode));
        AppDriver.pump(1500);
        ((EditText) confirm.findViewById(R.id.editTextSMSCode)).setText(AppDriver.server().lastSmsCode(phone));
        AppDriver.tap(confirm.findViewById(R.id.viewSubmit));
        AppDriver.pump(1500);
        // Submitting opens a confirmation dialog; agreeing in it removes the account.
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.agreeBtn));
        AppDriver.pump(2000);
        assertEquals("注销成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(MyUserManager.Companion.isLogin());
        assertTrue("back home: the screens above it are closed", confirm.isFinishing());

        // linkLogin alone is enough, as the home tab is still up from loggedIn.
        MyLoginVC login = linkLogin(AppDriver.server().webHost() + "/HotelNew/data/setting");
        passwordLogin(login, phone, "abc12345");
        // The same phone and password must no longer log in.
        assertFalse("the account is gone on the server", MyUserManager.Companion.isLogin());
    }

    @Test
    public void editProfileSavesTheNicknameOnTheServer() {
        loggedIn(PHONE);
        // The type extra names the fragment the generic activity shows.
        Intent edit = new Intent().putExtra("type", "FragmentEditPersonalInfo");
        Activity screen = AppDriver.start(edit, SimpleFragmentActivity_.class);
        AppDriver.pump(1500);
        // The signature comes from the server's account data, not from input here.
        assertEquals("the saved signature", "喜欢看海", ((EditText) screen.findViewById(R.id.personalET)).getText().toString());
        ((EditText) screen.findViewById(R.id.nick_nameET)).setText("新昵称");
        AppDriver.tap(screen.findViewById(R.id.layoutCity));
        android.view.View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Finds the picker's confirm button by its label among the dialog's touchable views;
        // tapping it takes the current pick.
        for (android.view.View v : picker.getTouchables()) {
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) AppDriver.tap(v);
        }
        String district = ((TextView) screen.findViewById(R.id.locationTV)).getText().toString();
        // A comma in the location text shows that a pick was made.
        assertTrue("a district is picked: " + district, district.contains(","));
        AppDriver.tap(screen.findViewById(R.id.ok_buttonTV));
        AppDriver.pump(1500);
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
        // A fresh screen reloads from the server, so its fields show what was saved.
        Activity again = AppDriver.start(new Intent().putExtra("type", "FragmentEditPersonalInfo"), SimpleFragmentActivity_.class);
        AppDriver.pump(1500);
        assertEquals("shown from the server", "新昵称", ((EditText) again.findViewById(R.id.nick_nameET)).getText().toString());
        assertEquals(district, ((TextView) again.findViewById(R.id.locationTV)).getText().toString());
        // The signature wasn't edited, yet it must survive the save.
        assertEquals("kept on save", "喜欢看海", ((EditText) again.findViewById(R.id.personalET)).getText().toString());

        // the avatar: picked from the gallery, cropped, uploaded, then saved on the account
        String before = MyUserManager.Companion.getUserPhoto();
        // Granted up front so the photo choices proceed without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        AppDriver.tap(again.findViewById(R.id.modify_photo_layout));
        AppDriver.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.textViewPickPhoto));
        // Writes a 64x64 PNG to the cache dir to return as the picked image.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        ShadowActivity host = shadowOf(again);
        // First result: the gallery pick, answered with the PNG's file uri; the app then starts a
        // crop for a result.
        host.receiveResult(host.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        AppDriver.pump(300);
        // Second result: the crop, answered with an empty intent.
        host.receiveResult(host.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        // 3000 ms for the upload and for saving the new photo on the account.
        AppDriver.pump(3000);
        String after = MyUserManager.Companion.getUserPhoto();
        assertTrue("uploaded and saved: " + after, !after.isEmpty() && !after.equals(before));

        // taking a photo: the camera gets a content uri, as a file uri leaving the app stops it on Android 7 and later
        AppDriver.tap(again.findViewById(R.id.modify_photo_layout));
        AppDriver.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.textViewTakePhoto));
        // The camera intent is the next one started for a result; its output target is read from
        // it.
        Uri output = host.getNextStartedActivityForResult().intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
    }

    @Test
    public void smsCodeLoginAfterWeChatAndOneTapSayTheyAreUnavailable() {
        String phone = PHONE;
        MyLoginVC login = loginScreen(AppDriver.server().webHost() + "/HotelNew/data/setting");
        // Both quick-login buttons fail with a toast and leave the login screen in place.
        AppDriver.tap(login.findViewById(R.id.login_button1));
        assertEquals("登录失败，请使用其他登录方式", ShadowToast.getTextOfLatestToast());
        AppDriver.tap(login.findViewById(R.id.login_button2));
        assertEquals("本机号码一键登录暂不可用，请使用验证码登录", ShadowToast.getTextOfLatestToast());

        // From the login screen, the code login starts at the phone input.
        inputPhone(login, phone);
        MyInputCodeVC code = reach(MyInputCodeVC.class);
        AppDriver.pump(1500);
        String sms = AppDriver.server().lastSmsCode(phone);
        // A wrong code by construction, since its first digit differs: 912345 gets 000000, and any
        // code not starting with 9 gets 999999.
        type(code, sms.startsWith("9") ? "000000" : "999999");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(MyUserManager.Companion.isLogin());
        // The real code, typed into the same boxes, now logs in.
        type(code, sms);
        assertTrue("logged in with the code", MyUserManager.Companion.isLogin());
        assertEquals(phone, MyUserManager.Companion.getPhone());
        assertTrue(code.isFinishing() && login.isFinishing());
    }

    /** Settings → account security → modify phone: password and new phone, then the SMS code sent to the new phone. */
    private static void modifyPhone(String newPhone) {
        // Opens settings through the link on each call, so the helper works from any screen.
        Uri link = Uri.parse("whotelapp://www.belrador.com/personal/setting");
        AppDriver.start(new Intent(Intent.ACTION_VIEW, link), MainActivity.class);
        ProfilesActivity profiles = reach(ProfilesActivity.class);
        // The row with id profiles_modify_password is the one that leads to account security.
        AppDriver.tap(profiles.findViewById(R.id.profiles_modify_password));
        AccountSecurityActivity security = reach(AccountSecurityActivity.class);
        AppDriver.tap(security.findViewById(R.id.profiles_modify_phone));
        ModifyPhoneActivity_ modify = reach(ModifyPhoneActivity_.class);
        ((EditText) modify.findViewById(R.id.editTextPassword)).setText("abc12345");
        ((EditText) modify.findViewById(R.id.editTextNewPhone)).setText(newPhone);
        // Submits the password and the new phone; the confirm screen follows.
        AppDriver.tap(modify.findViewById(R.id.viewSubmit));
        AppDriver.pump(1500);
        ModifyPhoneActivityConfirm_ confirm = reach(ModifyPhoneActivityConfirm_.class);
        // The code is sent to the new phone and read from the server's record.
        AppDriver.tap(confirm.findViewById(R.id.viewGetSMSCode));
        AppDriver.pump(1500);
        ((EditText) confirm.findViewById(R.id.editTextSMSCode)).setText(AppDriver.server().lastSmsCode(newPhone));
        AppDriver.tap(confirm.findViewById(R.id.viewSubmit));
        AppDriver.pump(1500);
    }

    @Test
    public void modifyPhoneChangesThePhoneOnTheServer() {
        loggedIn(PHONE);
        // Changes the seed account's phone; the end of this test changes it back.
        modifyPhone("13700000001");
        assertEquals("13700000001", MyUserManager.Companion.getPhone());
        AccountSecurityActivity security = (AccountSecurityActivity) AppDriver.start(new Intent(), AccountSecurityActivity.class);
        // Shown masked: the first three and last four digits stay and the middle four become
        // asterisks.
        assertEquals("137****0001", ((TextView) security.findViewById(R.id.profiles_phone)).getText().toString());
        // the seed user gets its phone back for the other tests, through the same screens
        modifyPhone(PHONE);
        assertEquals(PHONE, MyUserManager.Companion.getPhone());
    }

    /** WeChat answers by starting the app's entry activity with its reply (type 1 login, 2 share). */
    private static void weChatReply(int type, int errCode, String code, String state) {
        // The reply carries type, error code, code and state under the SDK's extra keys, as
        // WeChat's own intent would.
        Intent reply = new Intent().putExtra(WXAPIFactory.EXTRA_TYPE, type).putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode)
                .putExtra(WXAPIFactory.EXTRA_CODE, code).putExtra(WXAPIFactory.EXTRA_STATE, state);
        // Starting the entry activity with this intent hands the reply to the app as WeChat would.
        WXEntryActivity entry = (WXEntryActivity) AppDriver.start(reply, WXEntryActivity.class);
        AppDriver.pump(3000);
        // The entry screen must finish itself after handling each reply.
        assertTrue("the entry screen closes", entry.isFinishing());
    }

    private static HTML5WebView webOf(android.view.View v) {
        // Depth-first search of the view tree; the first web view found wins, and the result is
        // null if there is none.
        if (v instanceof HTML5WebView) return (HTML5WebView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                HTML5WebView w = webOf(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void weChatRepliesReachThePageThatAsked() {
        String url = AppDriver.server().webHost() + "h5/hotel/detail/101";
        // The page opens directly, with no login, from its url extra.
        Activity page = AppDriver.start(new Intent().putExtra("url", url), HotelOTAPageActivity.class);
        HTML5WebView web = webOf(page.getWindow().getDecorView());
        // The object registered under the name dorvezo is the web view itself, so the page's
        // bridge calls are made on it directly.
        HTML5WebView bridge = (HTML5WebView) shadowOf(web).getJavascriptInterface("dorvezo");

        // the page shares to WeChat: a cancelled share runs nothing, a share done runs the page's callback
        bridge.shareToWX(AppDriver.server().webHost() + "img/a.png", "onShared", "");
        // Lets the share start before any reply arrives.
        AppDriver.pump(300);
        weChatReply(2, BaseResp.ErrCode.ERR_USER_CANCEL, null, null);
        // String.valueOf covers the null when no script has run yet.
        assertFalse(String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("onShared"));
        weChatReply(2, BaseResp.ErrCode.ERR_OK, null, null);
        // The page's callback name becomes a javascript: call with no arguments.
        assertEquals("javascript:onShared()", shadowOf(web).getLastEvaluatedJavascript());
    }

    /** WeChat's token for a WeChat user, as the entry screen hands it on once WeChat's host exchanged the code. */
    private static void weChatToken(String unionId) {
        // All fields derive from unionId, so the same id given again is the same WeChat user.
        WXLoginEntiry token = new WXLoginEntiry();
        token.unionid = unionId;
        token.openid = "open-" + unionId;
        token.access_token = "token-" + unionId;
        // Posted under the app's token-ready name, as the entry screen would post it after the
        // code exchange.
        MyNotificationUtil.Companion.getInstance().call("my_notification_getwxtoken_success", token);
        AppDriver.pump(1500);
    }

    @Test
    public void weChatLoginBindsAPhoneOnceThenLogsIn() {
        String phone = "13922223333";
        MyLoginVC login = loginScreen(AppDriver.server().webHost() + "/HotelNew/data/setting");
        // The WeChat button, followed by a token as WeChat's reply would give it.
        AppDriver.tap(login.findViewById(R.id.login_button1));
        weChatToken("union-wechat");
        // A WeChat user the server doesn't know isn't logged in yet; the phone input follows.
        assertFalse(MyUserManager.Companion.isLogin());
        MyInputPhoneVC input = inputPhone(login, phone);
        typeCode(input, phone);
        assertTrue("bound and logged in", MyUserManager.Companion.isLogin());
        assertEquals(phone, MyUserManager.Companion.getPhone());

        // Logged out without going through settings, then a second WeChat login with the same
        // union id.
        MyUserManager.Companion.clearUser();
        login = linkLogin(AppDriver.server().webHost() + "/HotelNew/data/setting");
        AppDriver.tap(login.findViewById(R.id.login_button1));
        weChatToken("union-wechat");
        // The bound account now logs in with no phone step.
        assertTrue("the bound WeChat logs in", MyUserManager.Companion.isLogin());
        assertEquals(phone, MyUserManager.Companion.getPhone());
    }

    /** The screen the app asked for last. */
    private static Intent started() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Unlike reach, this doesn't wait: the screen must have been started by the tap just
        // before.
        assertTrue("a screen was started", next != null);
        return next;
    }

    private static ProfilesActivity settings() {
        AppDriver.start(new Intent(Intent.ACTION_VIEW, Uri.parse("whotelapp://www.belrador.com/personal/setting")), MainActivity.class);
        return reach(ProfilesActivity.class);
    }

    @Test
    public void settingsRowsOpenWhatTheyName() {
        loggedIn(PHONE);
        ProfilesActivity profiles = settings();
        // The push row opens the system app-details settings for this package.
        AppDriver.tap(profiles.findViewById(R.id.profilespush_layout));
        Intent push = started();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", push.getAction());
        assertEquals("package:com.belrador.dorvezo", push.getDataString());
        AppDriver.tap(profiles.findViewById(R.id.profiles_about));
        // The about row opens a web page at the configured address.
        assertEquals("the about page of the config", AppDriver.server().webHost() + "h5/app/about", started().getStringExtra("url"));
        AppDriver.tap(profiles.findViewById(R.id.profiles_score));
        // The rating row opens the market entry of this package.
        assertEquals("market://details?id=" + profiles.getPackageName(), started().getDataString());

        // Without CALL_PHONE, tapping the row asks the user to grant it in settings.
        AppDriver.tap(profiles.findViewById(R.id.profiles_servicephone));
        assertEquals("请进入设置打开拨打电话的权限", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        AppDriver.tap(profiles.findViewById(R.id.profiles_servicephone));
        android.app.AlertDialog call = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // With the permission a confirm dialog comes first; its positive button places the call.
        AppDriver.tap(call.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        Intent dial = started();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void accountSecurityRowsAndModifyPassword() {
        // Its own phone, since this test changes its password.
        String phone = "13800001742";
        loggedIn(phone);
        // the login screens are closed: the system destroys them (they leave the app's screen stack)
        MyNavigationManager.INSTANCE.getActivityList().removeIf(Activity::isFinishing);
        // The settings row that leads to account security.
        AppDriver.tap(settings().findViewById(R.id.profiles_modify_password));
        AccountSecurityActivity security = reach(AccountSecurityActivity.class);
        AppDriver.tap(security.findViewById(R.id.profiles_third_binding));
        assertEquals("the third-party account page of the config", AppDriver.server().webHost() + "h5/account/thirdparty", started().getStringExtra("url"));
        // The log-off row starts a screen titled for account cancellation.
        AppDriver.tap(security.findViewById(R.id.profiles_modify_logoff));
        assertEquals("注销账号", started().getStringExtra("title"));

        // modify password: the code goes to the user's own phone, then the new password is set
        AppDriver.tap(security.findViewById(R.id.profiles_modify_password));
        // The code goes to the logged-in phone; no phone is typed in this flow.
        typeCode(security, phone);
        MyResetPasswordVC reset = reach(MyResetPasswordVC.class);
        ((EditText) reset.findViewById(R.id.pwd_et)).setText("newpass77");
        AppDriver.tap(reset.findViewById(R.id.next_button));
        AppDriver.pump(1500);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The reset screen closes back onto account security.
        assertTrue("back on account security", reset.isFinishing() && !security.isFinishing());
        // Logs out and opens a bare password screen, to show that the new password is the one the
        // server holds.
        MyUserManager.Companion.clearUser();
        MyLoginWithPwdVC pwd = (MyLoginWithPwdVC) AppDriver.start(new Intent(), MyLoginWithPwdVC.class);
        ((EditText) pwd.findViewById(R.id.phone_et)).setText(phone);
        ((EditText) pwd.findViewById(R.id.pwd_et)).setText("newpass77");
        AppDriver.tap(pwd.findViewById(R.id.next_button));
        AppDriver.pump(2000);
        assertTrue("the new password logs in", MyUserManager.Companion.isLogin());
    }

    @Test
    public void homeTabGreetsTheUserAndShowsTheLoginPromptAfterLogout() {
        HomeActivity_ home = home();
        // Logged out: the login prompt shows on the home tab.
        assertTrue("logged out, the login prompt shows", home.findViewById(R.id.loginAlert).isShown());
        // Logs in through a link while the home tab stays open underneath.
        passwordLogin(linkLogin(AppDriver.server().webHost() + "/HotelNew/data/setting"), PHONE, "abc12345");
        assertFalse(home.findViewById(R.id.loginAlert).isShown());
        assertTrue(home.findViewById(R.id.layoutHello).isShown());
        // The greeting shows the logged-in user's nickname.
        assertEquals(MyUserManager.Companion.getUser().getNickName(), ((TextView) home.findViewById(R.id.textViewYourName)).getText().toString());

        AppDriver.start(new Intent(Intent.ACTION_VIEW, Uri.parse("whotelapp://www.belrador.com/personal/setting")), MainActivity.class);
        AppDriver.tap(reach(ProfilesActivity.class).findViewById(R.id.profiles_logout));
        // The home tab reacts to the logout without being restarted.
        assertTrue("logged out, the login prompt is back", home.findViewById(R.id.loginAlert).isShown());
        assertFalse(home.findViewById(R.id.layoutHello).isShown());
    }
}
