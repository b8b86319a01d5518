/*
 * Detects the device maker from Build.MANUFACTURER, compared case-insensitively.
 */
package com.belrador.dorvezo.utils;

import android.os.Build;

/**
 * 系统（ROM）判断
 */
public class OsUtil {

    /**
     * 小米的MIUI
     */
    public static boolean isMIUI() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
