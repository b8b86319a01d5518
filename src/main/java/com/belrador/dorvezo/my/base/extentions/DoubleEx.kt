/*
 * Formats a Double as text: whole values print without decimals, one-digit fractions with one
 * place, and the rest rounded to two.
 */
package com.belrador.dorvezo.my.base.extentions

fun Double.saveTow() : String {
    if (this == this.toInt().toDouble()) {
        return "${this.toInt()}"
    }else if (this.toString().length - this.toInt().toString().length - 1 == 1){
        return String.format("%.1f", this)
    }else{
        return String.format("%.2f", this)
    }
}
