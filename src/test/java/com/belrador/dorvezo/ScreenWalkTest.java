/*
 * Drives the app with synthetic taps from the launcher through the guide, the home tabs and the
 * password login, and after each step checks the current screen. usable walks the window's decor
 * view through check and collects a fault for each labelled control or non-empty text that has a
 * zero size, lies outside the window, or whose centre would send a tap to some other clickable
 * view; hit and within decide that last case. touch applies the same centre rule to one view
 * before sending it a down and an up event. next takes the activity the app asked to start off the
 * application's queue and starts it. The walk depends on the tab index and the login state, which
 * it resets at its start.
 */
package com.belrador.dorvezo;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.my.modules.login.MyLoginVC;
import com.belrador.dorvezo.my.modules.login.MyLoginWithPwdVC;
import com.belrador.dorvezo.view.shang.HomeActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * On a phone of 360 by 740 dp, from the launcher by touch through the guide, the tabs and the
 * login, every control shown is bigger than 0 px, on the screen and reached by a touch at its centre.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    @Test
    public void walkFromTheStartByTouch() {
        AppDriver.server();
        // Clearing the stored user makes itemView21 send a guest to MyLoginVC, and it makes the
        // later isLogin assertion prove that the login by touch worked.
        MyUserManager.Companion.clearUser();
        // The tab index lives on the application object; starting it at 0 lets the later
        // assertEquals(2, ...) show that the tap on itemView21 alone moved it.
        com.belrador.dorvezo.common.MyApplication.sharedInstance().currentTabSelectedIndex = 0;
        Activity main = AppDriver.launch();
        usable(main);
        touch(main, R.id.textViewSkip);
        HomeActivity_ home = AppDriver.follow(main, HomeActivity_.class, 30000);
        AppDriver.pump(1500);
        usable(home);
        touch(home, R.id.itemView1);
        usable(home);
        touch(home, R.id.itemView2);
        usable(home);

        // As a guest this tap does not switch tabs but asks for MyLoginVC, which next picks off
        // the queue of started activities.
        touch(home, R.id.itemView21);
        MyLoginVC login = next(MyLoginVC.class);
        usable(login);
        touch(login, R.id.login_check);
        touch(login, R.id.pwd_login_button);
        MyLoginWithPwdVC pwd = next(MyLoginWithPwdVC.class);
        usable(pwd);
        ((EditText) pwd.findViewById(R.id.phone_et)).setText("13800000001");
        ((EditText) pwd.findViewById(R.id.pwd_et)).setText("abc12345");
        touch(pwd, R.id.next_button);
        AppDriver.pump(1500);
        assertTrue("logged in by touch", MyUserManager.Companion.isLogin());

        // Now that the user is logged in, the same tap selects the tab whose index is 2.
        touch(home, R.id.itemView21);
        AppDriver.pump(1000);
        assertEquals(2, com.belrador.dorvezo.common.MyApplication.sharedInstance().currentTabSelectedIndex);
        usable(home);
        touch(home, R.id.itemView2);
        AppDriver.pump(1000);
        usable(home);
        touch(home, R.id.itemView1);
        AppDriver.pump(1000);
        usable(home);
    }

    /**
     * Polls the queue of started activities up to 50 times, pumping 200 between tries, and starts
     * the first intent whose component names cls. getNextStartedActivity removes each intent it
     * returns, so intents for other classes seen while waiting are dropped. The unchecked cast
     * rests on that class-name match.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Class<T> cls) {
        for (int i = 0; i < 50; i++) {
            Intent n = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (n != null && n.getComponent().getClassName().equals(cls.getName())) {
                return (T) AppDriver.start(n, cls);
            }
            AppDriver.pump(200);
        }
        throw new AssertionError("not reached: " + cls.getSimpleName());
    }

    /** A tap at the view's centre, dispatched through the window as a finger's would be; it must reach the view. */
    private static void touch(Activity a, int id) {
        View v = a.findViewById(id);
        // A missing view fails here with "nothing" in the message instead of a
        // NullPointerException further down.
        assertTrue("shown: " + name(v), v != null && v.isShown());
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // This is the centre in window coordinates: a view at (40, 600) sized 100 by 48 is tapped
        // at (90, 624). The float halves keep the exact point for the events, and the hit test
        // truncates it to whole pixels.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        View hit = hit(a.getWindow().getDecorView(), (int) x, (int) y);
        // The hit may be a clickable child of v, which still passes because within finds v among
        // its parents.
        assertTrue(name(v) + " is covered by " + name(hit), hit == v || within(hit, v));
        long t = SystemClock.uptimeMillis();
        // Both events share the down time t and the up comes 50 ms later, so the pair reads as one
        // short tap; sending them through the activity lets the window route them as it would
        // route a finger.
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.pump(500);
    }

    /** Every shown control and text on the screen: not 0 px, on the screen, and a touch at its centre reaches it. */
    private static void usable(Activity a) {
        // Pumps before reading sizes and positions, so that work queued by the last step has run.
        AppDriver.pump(500);
        View root = a.getWindow().getDecorView();
        List<String> faults = new ArrayList<>();
        check(root, root, false, faults);
        assertTrue(a.getClass().getSimpleName() + ": " + faults, faults.isEmpty());
    }

    private static void check(View root, View v, boolean scrolled, List<String> faults) {
        // A view that is not VISIBLE is skipped along with all its children, and so is a WebView,
        // whose page content has no native views to check.
        if (v.getVisibility() != View.VISIBLE || v instanceof WebView) {
            return;
        }
        // Non-empty TextViews count as labels even when they are not clickable; EditText is left
        // out, so input fields are checked only when clickable.
        boolean text = v instanceof TextView && !(v instanceof EditText) && ((TextView) v).getText().length() > 0;
        // Views without an id are not checked themselves, but their children still are.
        if ((v.isClickable() || text) && v.getId() != View.NO_ID) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            if (v.getWidth() == 0 || v.getHeight() == 0) {
                faults.add(name(v) + " is 0 px");
            } else if (!scrolled && (at[0] < 0 || at[1] < 0 || at[0] + v.getWidth() > root.getWidth() || at[1] + v.getHeight() > root.getHeight())) {
                faults.add(name(v) + " is off the screen");
            } else if (v.isClickable() && !scrolled) {
                View hit = hit(root, at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2);
                if (hit != v && !within(hit, v)) {
                    faults.add(name(v) + " is covered by " + name(hit));
                }
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Once any ancestor scrolls, every view below it counts as scrolled.
            boolean scrolls = scrolled || v instanceof ScrollView || v instanceof AbsListView || v instanceof RecyclerView;
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = g.getChildAt(i);
                // a pager shows one page; the others wait beside it
                if (!(v instanceof ViewPager) || c.getLeft() == v.getScrollX()) {
                    check(root, c, scrolls, faults);
                }
            }
        }
    }

    /** The view that takes a touch at (x, y): the topmost clickable one there. */
    private static View hit(View v, int x, int y) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Right and bottom edges are exclusive, so a view from 0 to 100 takes x 99 but not x 100;
        // a view that is not VISIBLE takes no touch and hides its children.
        if (v.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight()) {
            return null;
        }
        if (v instanceof ViewGroup) {
            // Children are tried from last to first, since later children draw over earlier ones,
            // and the first clickable hit wins.
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View h = hit(((ViewGroup) v).getChildAt(i), x, y);
                if (h != null) {
                    return h;
                }
            }
        }
        // A view that is not clickable passes the touch on: null lets the caller try the next
        // sibling below, or fall back to its own clickable parent.
        return v.isClickable() ? v : null;
    }

    private static boolean within(View v, View ancestor) {
        // The walk starts at v's parent, so a view is not within itself; it stops at the first
        // parent that is not a View, such as the window's root, and a null v gives false.
        for (Object p = v == null ? null : v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p == ancestor) {
                return true;
            }
        }
        return false;
    }

    private static String name(View v) {
        if (v == null) {
            return "nothing";
        }
        try {
            // getResourceEntryName throws Resources.NotFoundException, a RuntimeException, for
            // NO_ID or an unknown id, so such views are named by their class alone.
            return v.getClass().getSimpleName() + "@" + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return v.getClass().getSimpleName();
        }
    }
}
