/*
 * Writes error and info messages to the Android log under the single fixed tag mobilepayment.
 */
package com.valbedor.mobilepayment.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtils {
    private static final String TAG = "mobilepayment";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
