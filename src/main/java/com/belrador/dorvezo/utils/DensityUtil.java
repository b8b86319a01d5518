/*
 * Converts between dp and px using the display density, and caches the screen size in pixels into
 * Utils.
 */
package com.belrador.dorvezo.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * dp与px转换，屏幕尺寸
 */
public class DensityUtil {

    /**
     * 记录屏幕宽高到Utils.screenWidth/screenHeight
     */
    public static void InitMetricWith(WindowManager windowManager) {
        // Filled from the default display; Utils.screenWidth and screenHeight stay at their
        // earlier values until this runs.
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        Utils.screenWidth = metrics.widthPixels;
        Utils.screenHeight = metrics.heightPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10dp at density 2.75
        // gives 27.5 + 0.5, which is 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dip2px(Context context, int dpValue) {
        return dip2px(context, (float) dpValue);
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // The reverse rounding, e.g. 28px at density 2.75 gives 10.18 + 0.5, which is 10.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int px2dip(Context context, int pxValue) {
        return px2dip(context, (float) pxValue);
    }
}
