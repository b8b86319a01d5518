/*
 * Stores debug log lines in a private SharedPreferences file, one entry per write keyed by a
 * millisecond timestamp; MyApp.applicationContext must be set first.
 */
package com.selnomex.basesdk.base.util

import android.content.Context
import com.selnomex.basesdk.base.config.MyApp

class MyLogUtil {
    companion object {
        /**
         * Returns only the timestamp keys, not the stored log texts.
         */
        fun allLogs(): Array<String> {
            val sharedPreferences = MyApp.applicationContext.getSharedPreferences("my_shared_preference_debug", Context.MODE_PRIVATE)
            val result = sharedPreferences.all.keys
            return result.toTypedArray()
        }

        /**
         * Keeps the log in the debug preferences, keyed by the time it was written.
         */
        fun writeLog(log: String) {
            // Two writes in the same millisecond get the same key, so the later one replaces the
            // earlier.
            val key = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", java.util.Locale.CHINA).format(java.util.Date())
            MyApp.applicationContext.getSharedPreferences("my_shared_preference_debug", Context.MODE_PRIVATE).edit().putString(key, log).apply()
        }
    }
}
