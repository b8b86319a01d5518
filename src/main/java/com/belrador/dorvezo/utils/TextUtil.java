/*
 * Text helpers: colouring every occurrence of a keyword, splitting 10- and 11-character phone
 * numbers into groups, and copying plain text to the clipboard.
 */
package com.belrador.dorvezo.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/**
 * 文本工具
 */
public class TextUtil {

    /**
     * 把text中出现的keyword标为主题色
     */
    public static CharSequence getRichText(String text, String keyword) {
        if (text == null) return "";
        SpannableString spannable = new SpannableString(text);
        if (TextUtils.isEmpty(keyword)) return spannable;
        // Matches are case-sensitive and never overlap, because the search resumes after each
        // match: in "aaa" with keyword "aa" only the first two characters are coloured.
        int index = text.indexOf(keyword);
        while (index >= 0) {
            // Each match gets its own span object, since setting one span instance again only
            // moves it to the new range.
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#2dce9f")), index,
                    index + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = text.indexOf(keyword, index + keyword.length());
        }
        return spannable;
    }

    /**
     * 电话号码分段显示：11位手机号为"138 1234 5678"，10位号码为"400-123-4567"，其它不变
     */
    public static String formatNumber(String number) {
        if (number == null) return "";
        // Only the length is checked, not the characters, so any 11-character string is split
        // 3-4-4 and any 10-character one 3-3-4.
        if (number.length() == 11) {
            return number.substring(0, 3) + " " + number.substring(3, 7) + " " + number.substring(7);
        }
        if (number.length() == 10) {
            return number.substring(0, 3) + "-" + number.substring(3, 6) + "-" + number.substring(6);
        }
        return number;
    }

    /**
     * 复制到剪贴板
     */
    public static void nativeCopyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is stored with the fixed label "text" and replaces whatever was on the
        // clipboard.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
