/*
 * Groups static helpers that use the application context for device and version info, text checks,
 * colors, density conversion, centered toasts and count labels. Several of them delegate to other
 * utilities in this package.
 */
package com.selnomex.basesdk.base.util;

import android.view.Gravity;
import android.widget.Toast;

import com.selnomex.basesdk.base.config.MyApp;

/**
 * 此类为内部功能改造
 * 主要为常用工具类
 */

public class MyAppUtils {

    public static String getDeviceId() {
        return MyDeviceIDUtil.getDeviceId();
    }

    /**
     * 获取版本名称
     *
     * @return
     */
    public static String getAppVersionName() {
        return MyAppInfoUtil.getAppVersionName();
    }

    /**
     * 版本Code
     *
     * @return
     */
    public static int getAppVersionCode() {
        return MyAppInfoUtil.getAppVersionCode();
    }

    /**
     * 是否不为NULL
     *
     * @param text
     * @return
     */
    public static boolean isNotNull(String text) {
        // Both null and the empty string count as null here; a whitespace-only string counts as
        // not null.
        if (text == null) return false;
        if (text.length() <= 0) return false;

        return true;
    }

    /**
     * 是否 null
     *
     * @param text
     * @return
     */
    public static boolean isNull(String text) {
        return !isNotNull(text);
    }

    /**
     * 是否中文
     *
     * @param text
     * @return
     */
    public static boolean isChinese(String text) {
        return MyStringUtil.isChinese(text);
    }

    /**
     * 连续点击
     *
     * @return
     */
    public static boolean isFastClick() {
        return MyFastClickUtil.isFastClick();
    }

    /**
     * 获取颜色
     *
     * @param colorId
     * @return
     */
    public static int getColor(int colorId) {
        return MyApp.applicationContext.getColor(colorId);
    }

    /**
     * 转换密度
     *
     * @param dpValue
     * @return
     */
    public static int dip2px(float dpValue) {
        float scale = MyApp.applicationContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest, e.g. 10dp at density 2.0 gives 20.5,
        // which becomes 20, and 10.3dp gives 21.1, which becomes 21.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 转换密度
     *
     * @param pxValue
     * @return
     */
    public static int px2dip(float pxValue) {
        float scale = MyApp.applicationContext.getResources().getDisplayMetrics().density;
        // Same rounding in the other direction, e.g. 21px at density 2.0 gives 10.5 + 0.5 = 11.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 提示
     *
     * @param msg
     */
    public static void showToast(String msg) {
        // Null or empty messages show nothing.
        if (isNotNull(msg)) {
            Toast toast = Toast.makeText(MyApp.applicationContext, msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
            toast.setText(msg);
            toast.show();
        }
    }

    /**
     * 获取数量
     * 数量大于9999返回maxTop，小于等于0返回zero
     *
     * @param count
     * @param maxTop
     * @param zero
     * @return
     */
    public static String getShowCountDes(int count, String maxTop, String zero) {
        // e.g. 0 or -5 return zero, 10000 returns maxTop, 9999 returns "9999", 42 returns "42".
        if (count <= 0) {
            return zero;
        }

        if (count > 9999) {
            return maxTop;
        }

        return count + "";
    }

}
