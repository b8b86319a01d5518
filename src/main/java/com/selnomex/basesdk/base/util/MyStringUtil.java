/*
 * Small string helpers: a lowercase hex MD5 digest of UTF-8 text, and two regex checks for Latin
 * letters and Chinese characters.
 */
package com.selnomex.basesdk.base.util;

import java.security.MessageDigest;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class MyStringUtil {

    /**
     * MD5，32位小写
     *
     * @param text
     * @return
     */
    public static String getMD5(String text) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff makes each byte unsigned, so a byte of -1 prints as ff. Any
                // exception, including one from a null text, returns an empty string.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 是否全为英文字母
     *
     * @param text
     * @return
     */
    public static boolean isLetter(String text) {
        // matches needs the whole string to fit, so an empty string gives false.
        return Pattern.compile("[a-zA-Z]+").matcher(text).matches();
    }

    /**
     * 是否含有中文
     *
     * @param text
     * @return
     */
    public static boolean isChinese(String text) {
        return Pattern.compile("[\\u4e00-\\u9fa5]").matcher(text).find();
    }
}
