/*
 * Adds String.isNull, which is true only for "", so whitespace such as " " gives false.
 */
@file:JvmName("MyUserModelKt")

package com.belrador.dorvezo.my.modules.ugc.model

fun String.isNull(): Boolean {
    if (this.isEmpty()) { return true }
    return false
}
