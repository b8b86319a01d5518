/*
 * Debounces clicks by comparing each call's time with the previous call's time.
 */
package com.selnomex.basesdk.base.util;

class MyFastClickUtil {
    private static long sLastClickTime;
    private static final int MIN_DELAY_TIME = 1000;

    /**
     * 判断是否连续点击
     *
     * @return
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        // Within 1000 ms of the previous call counts as fast. The first call compares against 0,
        // so it is not fast.
        boolean isFastClick = currentTime - sLastClickTime <= MIN_DELAY_TIME;
        // Updated on every call, even a fast one, so steady rapid tapping keeps being reported as
        // fast.
        sLastClickTime = currentTime;
        return isFastClick;
    }

}
