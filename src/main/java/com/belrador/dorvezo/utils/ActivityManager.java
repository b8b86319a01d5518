package com.belrador.dorvezo.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The stack of one-off pages (opened with _isoneoff=1) that a page with _clearoneoff=1 closes together.
 */
public class ActivityManager {

    private static final ActivityManager instance = new ActivityManager();

    private final List<Activity> activityStack = new ArrayList<>();

    private ActivityManager() {
    }

    public static ActivityManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    public void finishAllActivity() {
        for (Activity activity : activityStack) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }

    /** Finishes every open activity of the given class, in this stack or among the app's tracked ones. */
    public void finishOtherActivity(Class<?> cls) {
        List<Activity> all = new ArrayList<>(activityStack);
        all.addAll(ExitApplication.getInstance().getActivityList());
        for (Activity activity : all) {
            if (cls.isInstance(activity) && !activity.isFinishing()) {
                activity.finish();
            }
        }
        Iterator<Activity> it = activityStack.iterator();
        while (it.hasNext()) {
            if (cls.isInstance(it.next())) {
                it.remove();
            }
        }
    }
}
