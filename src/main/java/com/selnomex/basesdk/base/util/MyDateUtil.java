/*
 * Formats the current time with a pattern in the default locale and time zone. The no-argument
 * form uses yyyy-MM-dd HH:mm:ss.
 */
package com.selnomex.basesdk.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 此类为内部功能改造
 * 时间工具类
 */
public class MyDateUtil {

    /**
     * 当前日期（默认年月日 时分秒）
     */
    public static String getCurrentDate() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat();
        return getCurrentDate("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 当前日期
     */
    public static String getCurrentDate(String format) {
        SimpleDateFormat sDateFormat = new SimpleDateFormat(format);
        return sDateFormat.format(new Date());
    }

}
