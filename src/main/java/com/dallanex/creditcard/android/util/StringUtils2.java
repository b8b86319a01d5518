/*
 * Null-safe string helpers: one turns null into "", the other strips any run of the given
 * characters from both ends of a string.
 */
package com.dallanex.creditcard.android.util;

/**
 * 字符串工具类
 * 
 */
public final class StringUtils2 {
	
    /**
     * 将值为空的字符串转化为空字符串("")，该方法不修改源字符串
     *
     * @param str 源字符串
     * @return 处理过的字符串
     */
    public static String nullToEmpty(String str) {
        if (str == null) {
            return "";
        }
        return str;
    }

    /**
     * 移除字符串<code>str</code>头尾的指定字符
     *
     * @param str           来源字符串
     * @param removeChars 需要移除的字符
     * @return 处理过的字符串，如果原字符串为null则返回null
     */
    public static String trimChars(String str, String removeChars) {
        if (str == null) {
        	return null;
        }
        int start = 0, end = str.length() - 1;
        // Each loop stops at the first character not in removeChars. For "--ab-" with "-", start
        // ends at 2 and end at 3, giving "ab"; a string made only of removable characters yields
        // "".
        while (start <= end && removeChars.indexOf((str.charAt(start))) >= 0) {
        	start++;
        }
        while (end >= start && removeChars.indexOf((str.charAt(end))) >= 0) {
        	end--;
        }
        return str.substring(start, end + 1);
    }

}
