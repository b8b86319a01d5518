/*
 * Stores one day as fields and turns it into a Calendar or text, adding 1900 back to the year and
 * shifting the 1-based month where needed.
 */
package com.belrador.dorvezo.entity;

import java.util.Calendar;
import java.util.Locale;

import dorvezo.belrador.com.lib.utils.UtilDate;

/**
 * 一天：year为距1900的年数（同Date.getYear），month为1到12；year为0表示未设置
 */
public class DateEntity {
    public int year;
    public int month;
    public int day;

    public Calendar getDate() {
        Calendar c = Calendar.getInstance();
        // Without clear() the hour, minute and milliseconds of the current moment would stay in
        // the result.
        c.clear();
        // Calendar months start at 0, so month 1 becomes index 0.
        c.set(year + 1900, month - 1, day);
        return c;
    }

    /**
     * 如"5月1日 周三"
     */
    public String getDateWeekString() {
        return month + "月" + day + "日 " + UtilDate.getDateWeekString(getDate());
    }

    /**
     * yyyy-MM-dd
     */
    @Override
    public String toString() {
        return String.format(Locale.CHINA, "%d-%02d-%02d", year + 1900, month, day);
    }
}
