/*
 * Thin static accessors over Utils: the device id and the longitude and latitude held in Utils'
 * static fields, plus isNotNull, which is true only for a non-null string of at least one char.
 */
package com.belrador.dorvezo.my.base.utils;

import com.belrador.dorvezo.utils.Utils;

/**
 * 业务工具类
 */
public class MyAppUtils {

    public static String getDeviceId() {
        return Utils.getDeviceId();
    }

    /**
     * 是否不为空
     *
     * @param key
     * @return
     */
    public static boolean isNotNull(String key) {
        if (key != null && key.length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 获取经度
     *
     * @return
     */
    public static double getLongtitude() {
        return Utils.gpsLongtitude;
    }

    /**
     * 获取纬度
     *
     * @return
     */
    public static double getLatitude() {
        return Utils.gpsLatitude;
    }
}
