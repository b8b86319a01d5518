/*
 * Builds a styled card label: the bank name in red inside brackets, then in black one of two fixed
 * labels (chosen by creditFlag "1" or "0", or nothing for any other flag) followed by prefix.
 */
package com.dallanex.creditcard.android.util;

import android.text.Html;
import android.text.Spanned;

/**
 * 银行卡标签辅助类，含HTML串的拼装
 */
public final class CardTipHtml
{

    public static Spanned buildCardTip(String bankName, String creditFlag, String prefix)
    {
        return Html.fromHtml((new StringBuilder("<font color = '#fe0000'>[")).append(bankName).append("]</font>").append("<font color = '#000000'>").append(creditFlag.equals("1") ? "\u4FE1\u7528\u5361" : creditFlag.equals("0") ? "\u501F\u8BB0\u5361" : "").append(prefix).append("</font>").toString());
    }
}
