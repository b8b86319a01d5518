/*
 * Parses the server's date strings and builds countdown text from them.
 */
package com.belrador.dorvezo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import dorvezo.belrador.com.lib.utils.UtilDate;

/**
 * 日期工具
 */
public class DateUtil {

    /**
     * 解析"2024-05-01T12:00:00"或"2024-05-01"，无法解析时返回null
     */
    public static Calendar parseDateWithT(String date) {
        if (date == null) return null;
        // With no "T", parts holds the whole string and only the date is parsed.
        String[] parts = date.split("T");
        String pattern = "yyyy-MM-dd";
        String text = parts[0];
        // Only the first 8 time characters are used, so "12:00:00.123Z" parses as 12:00:00. A time
        // shorter than 8 characters falls back to the date alone.
        if (parts.length > 1 && parts[1].length() >= 8) {
            pattern = "yyyy-MM-dd HH:mm:ss";
            text = parts[0] + " " + parts[1].substring(0, 8);
        }
        try {
            Calendar c = Calendar.getInstance();
            // The time is read in the device's default time zone.
            c.setTime(new SimpleDateFormat(pattern, Locale.CHINA).parse(text));
            return c;
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 距离结束时间的倒计时，如"距结束 2天 03:04:05"；已结束或无法解析时返回""
     */
    public static String formatCountDownTime(String endTime) {
        Calendar end = parseDateWithT(endTime);
        if (end == null) return "";
        // Whole seconds left; anything already ended, or less than a second away, returns "".
        long left = (end.getTimeInMillis() - System.currentTimeMillis()) / 1000;
        if (left <= 0) return "";
        // For example, left = 183845 gives 2 days, 11045 → 3h, 245 → 4m 5s, so the result is "距结束
        // 2天 03:04:05". Under a day, the day part is omitted.
        long days = left / (24 * 3600);
        long hours = left % (24 * 3600) / 3600;
        long minutes = left % 3600 / 60;
        long seconds = left % 60;
        String time = String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);
        return "距结束 " + (days > 0 ? days + "天 " : "") + time;
    }

    public static Calendar getTomorrow() {
        return UtilDate.getTomorrow();
    }

    public static Calendar getTheDayAfterTomorrow() {
        return UtilDate.getTheDayAfterTomorrow();
    }
}
