/*
 * Holds process-wide Context references in lateinit statics that must be assigned before being
 * read.
 */
package com.selnomex.basesdk.base.config

import android.annotation.SuppressLint
import android.content.Context

@SuppressLint("StaticFieldLeak")
class MyApp {

    companion object {
        lateinit var applicationContext: Context

        lateinit var context: Context
    }
}
