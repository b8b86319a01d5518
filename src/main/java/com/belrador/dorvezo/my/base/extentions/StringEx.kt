/*
 * Shows any string as a toast through MyAppUtil.showToast.
 */
package com.belrador.dorvezo.my.base.extentions

import com.belrador.dorvezo.my.utils.MyAppUtil

fun String.toast(){
    MyAppUtil.showToast("$this")
}
