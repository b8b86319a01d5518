/*
 * Keeps a process-wide, lazily created registry of activities in the order they were added. The
 * app uses it to finish them all at once, finish one H5 page, or find the latest entry and an open
 * HomeActivity. Callers must add and remove activities themselves. exit and clear both finish
 * every entry and empty the list, and exit also records isExit as true in shared preferences.
 */
package com.belrador.dorvezo.utils;

import android.app.Activity;
import android.os.Build;

import com.selnomex.basesdk.base.util.MySharedPreferenceUtils;
import com.belrador.dorvezo.view.HotelOTAPageActivity;
import com.belrador.dorvezo.view.shang.HomeActivity;

import java.util.LinkedList;
import java.util.List;

/**
 * 管理所有activity 用于退出
 */
public class ExitApplication {
	private List<Activity> activityList = new LinkedList<Activity>();
	private static ExitApplication instance;

	/**
	 * Returns the live list, not a copy; setActivityList replaces it outright.
	 */
	public List<Activity> getActivityList() {
		return this.activityList;
	}

	public void setActivityList(List<Activity> activityList) {
		this.activityList = activityList;
	}

	private ExitApplication() {
	}

	public static ExitApplication getInstance() {
		if (null == instance) {
			instance = new ExitApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/*
	 * 移除activity
	 */
	public void removeActivity(Activity activity) {
		// The cached home activity is dropped here so getHomeActivity does not keep returning an
		// activity after it is removed.
		activityList.remove(activity);
		if (activity == _homeActivity) {
			_homeActivity = null;
		}
	}

	/**
	 * 退出应用程序
	 */
	public void exit() {
		for (Activity activity : activityList) {
			D.dTimer("Activity Exit : " + activity.getClass().getName());
			activity.finish();
		}
		activityList.clear();
		_homeActivity = null;
		MySharedPreferenceUtils.setValue("isExit", true);
	}

	/**
	 * This field is set by isHomeActivityOpen and cleared when that activity is removed or all
	 * activities are closed. It keeps the last unfinished HomeActivity
	 * found and stays null until one is found.
	 */
	private HomeActivity _homeActivity = null;

	/**
	 * Scans in add order and caches the first unfinished HomeActivity; when none is found it
	 * returns false and leaves any earlier cached value untouched.
	 */
	public boolean isHomeActivityOpen() {
		if (activityList != null) {
			for (Activity activity : activityList) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
					if (activity instanceof HomeActivity && !activity.isFinishing()) {
						_homeActivity = (HomeActivity) activity;
						return true;
					}
				} else {
					if (activity instanceof HomeActivity && !activity.isFinishing()) {
						_homeActivity = (HomeActivity) activity;
						return true;
					}
				}
			}
		}

		return false;
	}

	public HomeActivity getHomeActivity() {
		return _homeActivity;
	}

	public void closeH5Activity() {
		if (activityList != null) {
			for (Activity activity : activityList) {
				// Only the first unfinished HotelOTAPageActivity in add order is finished; the
				// break also ends iteration at once.
				if (activity instanceof HotelOTAPageActivity && !activity.isFinishing()) {
					activity.finish();
					break;
				}
			}
		}
	}

	/**
	 * 关闭所有activity
	 */
	public void clear() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
		_homeActivity = null;
	}

	/**
	 * 获取当前最顶部activity
	 */
	public Activity getTopActivity() {
		if (activityList != null && !activityList.isEmpty()) {
			// The most recently added entry still in the list, or null when the list is empty.
			return activityList.get(activityList.size() - 1);
		} else {
			return null;
		}
	}
}
