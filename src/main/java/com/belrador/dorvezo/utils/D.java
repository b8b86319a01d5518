/*
 * Logging and toast helpers: every log method and toastWhileDebug do nothing unless the static
 * DEBUG flag is true, while toast always shows a short centered message. The overloads without a
 * context fall back to the application instance from DorvezoApp.
 */
package com.belrador.dorvezo.utils;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.belrador.dorvezo.DorvezoApp;

/**
 * 用于在Debug模式输出Log
 */
public class D {

	private static String TAG = "test";
	/**
	 * A static boolean defaults to false, so nothing is logged until DEBUG is set elsewhere.
	 */
	public static boolean DEBUG;

	/**
	 * debug模式下输出当前时间
	 *
	 * @param tag
	 */
	public static void dTimer(String tag) {
		if (DEBUG) {
			if (tag == null) {
				Log.d("dTimer", String.valueOf(System.currentTimeMillis()));
			} else {
				Log.d("dTimer", System.currentTimeMillis() + " : " + tag);
			}
		}
	}

	public static void dTimer() {
		dTimer(null);
	}

	public static void e(String message) {
		if (DEBUG) {
			Log.e(TAG, message);
		}
	}

	public static void d(String message) {
		if (DEBUG) {
			Log.d(TAG, message);
		}
	}

	public static void d(Object message) {
		if (DEBUG) {
			if (message != null) {
				Log.d(TAG, message.toString());
			} else {
				Log.d(TAG, "null!");
			}
		}
	}

	public static void d(String tag, Object message) {
		if (DEBUG) {
			// A null tag or message is dropped silently here, unlike d(Object), which logs
			// "null!".
			if (tag != null && message != null)
				Log.d(tag, message.toString());
		}
	}

	public static void e(String tag, String message) {
		if (DEBUG) {
			if (tag != null && message != null)
				Log.e(tag, message);
		}
	}

	public static void i(String message) {
		if (DEBUG) {
			Log.i(TAG, message);
		}
	}

	public static void toastWhileDebug(Context context, Object message) {
		if (DEBUG) {
			Toast toast = Toast.makeText(context, "DEBUG信息：\n" + message,
					Toast.LENGTH_SHORT);
			// Debug toasts sit at the top of the screen, apart from the centered toasts of
			// toast().
			toast.setGravity(Gravity.TOP, 0, 0);
			toast.show();
		}
	}

	public static void toast(Context context, String message) {
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setText(message);
		toast.show();
	}

	public static void toast(String message) {
		toast(DorvezoApp.getInstance(), message);
	}

	public static void toastWhileDebug(String message) {
		toastWhileDebug(DorvezoApp.getInstance(), message);
	}

	public static void largeLog(String content) {
		if (!DEBUG){
			return;
		}
		if (content == null) {
			Log.v("test", "null");
			return;
		}
		// 按每段1000字符分段输出
		for (int i = 0; i <= content.length() / 1000; i++) {
			// Logcat truncates long entries, so content is split into 1000-character pieces:
			// length 2500 loops i = 0..2 and logs [0,1000), [1000,2000), [2000,2500).
			Log.v("test", content.substring(i*1000, (i+1)*1000 > content.length() ? content.length() : (i+1)*1000));
		}
	}
}
