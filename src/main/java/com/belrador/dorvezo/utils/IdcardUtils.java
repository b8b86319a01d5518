/*
 * Validates names, numeric and alphanumeric document numbers, and resident ID numbers by format.
 * It also extracts birth dates. An 18-character ID must pass the format check, a real non-future
 * birth date and the weighted check digit; a 15-digit ID needs only digits and a valid date.
 */
package com.belrador.dorvezo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 身份证号与证件、姓名的校验
 */
public class IdcardUtils {

    /**
     * One weight per digit of the first 17 positions, in order.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum mod 11, e.g. remainder 2 means the last character must be 'X'.
     */
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 姓名只能包含汉字和拼音（字母、空格、间隔号、/）
     */
    public static boolean valiContactName(String name) {
        return name != null && name.trim().matches("[\\u4e00-\\u9fa5a-zA-Z·•/ ]+");
    }

    /**
     * 只含数字
     */
    public static boolean valiNumber(String text) {
        // The `*` quantifier makes an empty string valid.
        return text != null && text.matches("[0-9]*");
    }

    /**
     * 其它证件号只含数字和字母
     */
    public static boolean valiCredNumber(String text) {
        return text != null && text.trim().matches("[a-zA-Z0-9]+");
    }

    /**
     * 身份证号：18位（出生日期与校验码）或15位（出生日期）
     */
    public static boolean validateIdCard18(String idCard) {
        if (idCard == null) return false;
        // Uppercasing lets a lowercase trailing 'x' pass the check-digit comparison.
        String id = idCard.trim().toUpperCase(Locale.CHINA);
        if (id.length() == 15) {
            return id.matches("[0-9]{15}") && getBirthDate(id) != null;
        }
        // Thanks to short-circuiting, the date is parsed only after the digit format is confirmed.
        if (id.length() != 18 || !id.matches("[0-9]{17}[0-9X]") || getBirthDate(id) == null) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES[sum % 11] == id.charAt(17);
    }

    /**
     * 从身份证号取出生日期，格式yyyy-MM-dd；取不到时返回""
     */
    public static String getBirthByIdCard(String idCard) {
        // No format check here; non-numeric birth digits fail to parse and give "".
        Date date = idCard == null ? null : getBirthDate(idCard.trim());
        return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    private static Date getBirthDate(String id) {
        String birth;
        if (id.length() == 18) {
            // For 18 characters, positions 6–13 hold yyyyMMdd.
            birth = id.substring(6, 14);
        } else if (id.length() == 15) {
            // For 15 characters, positions 6–11 hold yyMMdd, and the century is taken as 19.
            birth = "19" + id.substring(6, 12);
        } else {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Non-lenient parsing rejects impossible dates such as month 13 or February 30, which
        // would otherwise roll over.
        format.setLenient(false);
        try {
            Date date = format.parse(birth);
            // A birth date later than now is treated as invalid.
            return date.after(new Date()) ? null : date;
        } catch (ParseException e) {
            return null;
        }
    }
}
