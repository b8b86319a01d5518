/*
 * Wraps setOnClickListener so callers pass a lambda that either ignores or receives the clicked
 * view.
 */
package com.belrador.dorvezo.my.base.extentions

import android.view.View

fun View.click(block : () -> Unit){
    setOnClickListener {
        block()
    }
}

fun View.onClick(block : (View) -> Unit) {
    setOnClickListener {
        block(it)
    }
}
