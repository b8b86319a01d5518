/*
 * Calendar helpers for date titles. formatDate renders a Calendar with a pattern in the China
 * locale, and the title methods append a weekday label from getDateWeekString. getDateAndWeekInfo
 * uses "今天" or "明天" instead when isToday or isTomorrow match. getTomorrow and
 * getTheDayAfterTomorrow supply offset calendars, and daysBetween counts whole days between two
 * Dates.
 */
package dorvezo.belrador.com.lib.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UtilDate {
    public UtilDate() {
    }

    /**
     * 获取明天
     */
    public static Calendar getTomorrow() {
        Calendar tomorrow = Calendar.getInstance();
        // Relies on Calendar's default lenient mode: on the last day of the year the day-of-year
        // overflows and rolls into the next year's first day.
        tomorrow.set(Calendar.DAY_OF_YEAR, tomorrow.get(Calendar.DAY_OF_YEAR) + 1);
        return tomorrow;
    }

    /**
     * 获取后天
     */
    public static Calendar getTheDayAfterTomorrow() {
        Calendar dayAfterTomorrow = Calendar.getInstance();
        dayAfterTomorrow.set(Calendar.DAY_OF_YEAR, dayAfterTomorrow.get(Calendar.DAY_OF_YEAR) + 2);
        return dayAfterTomorrow;
    }

    public static final String DATE_FORMAT_YEAR_MM_DD_1 = "yyyy/MM/dd";

    public static String formatDate(Calendar c, String format) {
        // A new SimpleDateFormat is built on each call, so no formatter is shared between calls or
        // threads.
        return new SimpleDateFormat(format, Locale.CHINA).format(c.getTime());
    }

    public static String formatDateToDateTitle(Calendar c) {
        return formatDate(c, DATE_FORMAT_YEAR_MM_DD_1).concat(" ").concat(getDateWeekString(c));
    }

    public static String getDateAndWeekInfo(Calendar c) {
        String result = formatDate(c, DATE_FORMAT_YEAR_MM_DD_1).concat(" ");
        if (isToday(c)) {
            return result.concat("今天");
        } else if (isTomorrow(c)) {
            return result.concat("明天");
        }
        return result.concat(getDateWeekString(c));
    }

    public static String formatDateToSimple(Calendar c) {
        return formatDate(c, DATE_FORMAT_YEAR_MM_DD_1);
    }

    public static String getDateWeekString(Calendar c) {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so 2 (Monday) becomes "一" and the
        // method returns "周一".
        String dateString = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
        if ("1".equals(dateString)) {
            dateString = "日";
        } else if ("2".equals(dateString)) {
            dateString = "一";
        } else if ("3".equals(dateString)) {
            dateString = "二";
        } else if ("4".equals(dateString)) {
            dateString = "三";
        } else if ("5".equals(dateString)) {
            dateString = "四";
        } else if ("6".equals(dateString)) {
            dateString = "五";
        } else if ("7".equals(dateString)) {
            dateString = "六";
        }
        return "周".concat(dateString);
    }

    /**
     * 判断是否时今天
     */
    public static boolean isToday(Calendar calendar) {
        Calendar today = Calendar.getInstance();
        // Same year and same day-of-year means the same calendar date; the time of day is ignored.
        if (today.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
            return today.get(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR) == 0;
        } else {
            return false;
        }
    }

    public static boolean isTomorrow(Calendar calendar) {
        Calendar tomorrow = getTomorrow();
        if (tomorrow.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
            // Compared against tomorrow's date, so December 31 today against January 1 returns true.
            return tomorrow.get(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR) == 0;
        } else {
            return false;
        }
    }


    /**
     * 计算两个日期之间相差的天数
     *
     * @param smdate 较小的时间
     * @param bdate  较大的时间
     * @return 相差天数
     */
    public static int daysBetween(Date smdate, Date bdate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(smdate);
        long time1 = cal.getTimeInMillis();
        cal.setTime(bdate);
        long time2 = cal.getTimeInMillis();
        // Integer division by the milliseconds in a day drops any partial day: two dates 36 hours
        // apart give 1, and a bdate before smdate gives a negative count.
        long between_days = (time2 - time1) / (1000 * 3600 * 24);

        // A count outside the int range makes parseInt throw NumberFormatException.
        return Integer.parseInt(String.valueOf(between_days));
    }
}
