/*
 * Groups a phone number with spaces, e.g. 12345678901 becomes "123 4567 8901", and an empty string
 * stays empty.
 */
package com.belrador.dorvezo.my.base.extentions

import com.belrador.dorvezo.my.utils.MyAppUtil

fun MyAppUtil.Companion.formatPhone(phone: String) : String {
    if (phone.length <= 0) return ""
    var num = StringBuffer(phone)
    num.insert(3," ")
    num.insert(8," ")
    return num.toString()
}
