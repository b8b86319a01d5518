// Stand-in for the Aliyun short-video common module (not served): asks a Huawei device's notch
// API about the screen notch; other devices have none.
package com.aliyun.svideo.common.utils;

import android.content.Context;

public class ScreenUtils {
    public static boolean hasNotchAtHuawei(Context context) {
        return Boolean.TRUE.equals(callNotchApi(context, "hasNotchInScreen"));
    }

    public static int[] getNotchSizeAtHuawei(Context context) {
        Object size = callNotchApi(context, "getNotchSize");
        return size instanceof int[] ? (int[]) size : new int[]{0, 0};
    }

    private static Object callNotchApi(Context context, String method) {
        try {
            return context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil")
                    .getMethod(method).invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
