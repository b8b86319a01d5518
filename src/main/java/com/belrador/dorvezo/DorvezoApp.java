/*
 * Holds the process-wide Application instance and tracks which activities are alive. onCreate
 * fills the shared MyApp context fields and starts Fresco. It registers the lifecycle tracker and,
 * in a debuggable build, swaps MyApplication's hosts for those ZMDebugUtil returns, before it
 * queries ads. The tracker keeps the created-but-not-destroyed activities and the current one that
 * getCurrentActivity reads.
 */
package com.belrador.dorvezo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belrador.dorvezo.common.MyApplication;
import com.belrador.dorvezo.my.base.utils.ZMDebugUtil;
import com.belrador.dorvezo.my.common.debug.MyDebugLogListActivity;
import com.belrador.dorvezo.my.modules.ad.MyAdManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.selnomex.basesdk.base.config.MyApp;
import com.selnomex.basesdk.module.debug.MyDebugView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * The real application (started through MyHotFixApplication's SophixEntry). Tracks live activities.
 */
public class DorvezoApp extends Application {

    /**
     * Set as early as attachBaseContext, so code that runs before onCreate finishes can reach it;
     * until then it is null, which getCurrentActivity checks for.
     */
    private static DorvezoApp instance;

    public boolean isWXPay = false;

    /**
     * Activities in creation order, added on create and removed on destroy; its last entry becomes
     * current when the current activity is destroyed.
     */
    private final List<Activity> activities = new ArrayList<>();
    private Activity currentActivity;

    public static DorvezoApp getInstance() {
        return instance;
    }

    public static DorvezoApp getMyApplication() {
        return instance;
    }

    public static Activity getCurrentActivity() {
        return instance == null ? null : instance.currentActivity;
    }

    public int getActivityCount() {
        return activities.size();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MyApp.applicationContext = this;
        MyApp.context = this;
        Fresco.initialize(this);
        registerActivityLifecycleCallbacks(new ActivityTracker());
        // Only debuggable builds replace the production hosts; the array is read as API, UGC and
        // web host in that order, so it needs at least three entries.
        if (MyApplication.sharedInstance().isDebug(this)) {
            String[] hosts = ZMDebugUtil.getServerHost();
            MyApplication.sharedInstance().serverHost = hosts[0];
            MyApplication.sharedInstance().serverHost_UGC = hosts[1];
            MyApplication.sharedInstance().serverHost_Web = hosts[2];
            MyApplication.sharedInstance().serverHostIndex = ZMDebugUtil.getServerIndex();
        }
        MyAdManager.getIntance().queryAD();
    }

    private class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(activity);
            // A new activity becomes current at once, before it is resumed.
            currentActivity = activity;
            if (MyApplication.sharedInstance().isDebug(DorvezoApp.this)) {
                MyDebugView.Companion.show(activity, 0, 300, () -> {
                    activity.startActivity(new Intent(activity, MyDebugLogListActivity.class));
                    return Unit.INSTANCE;
                });
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Resuming one, such as returning to an activity below a finished one, makes it
            // current again.
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
            // When the destroyed activity was current, the most recently created survivor takes
            // over, or null if none is left; e.g. with [A, B, C] and C current, destroying C makes
            // B current.
            if (currentActivity == activity) {
                currentActivity = activities.isEmpty() ? null : activities.get(activities.size() - 1);
            }
        }
    }
}
