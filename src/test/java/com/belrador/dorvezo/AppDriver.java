package com.belrador.dorvezo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a phone would: the stand-in server, the host setting, the launcher, the main looper. */
public final class AppDriver {
    private static StubServer server;

    private AppDriver() {
    }

    /** Starts the stand-in server once a JVM and points the app's debug host setting at it. */
    public static StubServer server() {
        if (server == null) {
            server = StubServer.start(0);
        }
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("server_host", Context.MODE_PRIVATE).edit()
                .putString("spKeyServerAddress", server.apiHost())
                .putString("spKeyServerAddressForUGC", server.ugcHost())
                .putString("spKeyWebAddress", server.webHost())
                .putString("spKeyUploadAddress", server.uploadHost())
                .putInt("spKeyServerIndex", 0)
                .commit();
        return server;
    }

    /** Runs the main looper for about ms of app time, letting replies from the server come in. */
    public static void pump(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Taps a view as a user would: it must be shown, and it must take the click. */
    public static void tap(View v) {
        if (v == null || !v.isShown() || !v.performClick()) {
            throw new AssertionError("cannot tap " + v);
        }
        pump(300);
    }

    /** Launches the launcher activity with the launcher intent. */
    public static Activity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(launcher, com.belrador.dorvezo.view.MainActivity.class);
    }

    public static Activity start(Intent intent, Class<? extends Activity> cls) {
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        pump(300);
        return c.get();
    }

    /** Follows the activities that `from` starts, as the system would, until one of type `until` is on screen. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> until, long ms) {
        long end = System.currentTimeMillis() + ms;
        Activity current = from;
        while (true) {
            if (until.isInstance(current)) {
                return (T) current;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached: " + until.getSimpleName() + ", on screen: " + current);
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                pump(200);
                continue;
            }
            try {
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                current = start(next, cls);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts shown in a view tree. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
