/*
 * Static string helpers: null-or-empty checks, a mobile number pattern check, and formatting of
 * the current time. The date methods build a new SimpleDateFormat on each call, so no formatter is
 * shared between threads.
 */
package com.selnomex.basesdk.base.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.regex.Pattern

class BaseAppUtil {

    companion object{

        /**
         * 判断是否为空
         */
        fun isEmpty(str: String?): Boolean {
            return str == null || str.isEmpty()
        }

        /**
         * 判断是否不为空
         */
        fun isNotEmpty(str: String?): Boolean {
            return !isEmpty(str)
        }

        // 正则表达式判断
        fun checkPhoneNo(mobiles: String): Boolean {
            // The pattern needs a leading 1 and then exactly ten digits, so "12345678901" matches
            // and a 10- or 12-digit string does not.
            val p = Pattern.compile("^(1)\\d{10}\$")
            val m = p.matcher(mobiles)
            return m.matches()
        }

        fun getCurrentDate(): String {
            // The format uses the device's default locale and time zone.
            val sd = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            return sd.format(Date())    // 当期日期
        }

        fun getCurrentDate(temp:String): String {
            // An invalid pattern in temp makes the SimpleDateFormat constructor throw
            // IllegalArgumentException.
            val sd = SimpleDateFormat(temp)
            return sd.format(Date())    // 当期日期
        }
    }
}
