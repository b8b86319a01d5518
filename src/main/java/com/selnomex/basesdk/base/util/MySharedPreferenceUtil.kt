/*
 * Reads, writes and removes typed values in one private SharedPreferences file. The file is opened
 * lazily from MyApp.applicationContext on first use. Reads pick the getter from the runtime type
 * of the default value, and writes pick the putter from the type of the value. Supported types are
 * Int, String, Long, Float and Boolean.
 */
package com.selnomex.basesdk.base.util

import android.content.Context
import android.content.SharedPreferences
import com.selnomex.basesdk.base.config.MyApp

object MySharedPreferenceUtils {

    private const val name = "my_shared_preference_util"
    /**
     * On first access MyApp.applicationContext must already be set, or the !! throws
     * NullPointerException.
     */
    private val sp: SharedPreferences by lazy {
        ///创建SharedPreferences（SharedPreferences 是一个接口我们需要 context 来实例化它，name 是文件存放的名字，MODE_PRIVATE 是只对创建它的应用程序可见）
        MyApp.applicationContext!!.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    @JvmStatic fun <T> getValue(key: String, or: T): T {
        // A null default matches no branch and throws IllegalArgumentException, as does any
        // unsupported type such as Double.
        val res: Any? = when (or) {
            is Int -> sp.getInt(key, or)
            is String -> sp.getString(key, or)
            is Long -> sp.getLong(key, or)
            is Float -> sp.getFloat(key, or)
            is Boolean -> sp.getBoolean(key, or)
            else -> {
                throw IllegalArgumentException("SharedPreferences 类型错误")
            }
        }
        return res!! as T
    }

    @JvmStatic fun <T> setValue(key: String, value: T): Boolean {
        val edit = sp.edit()
        when (value) {
            is Int -> edit.putInt(key, value)
            is String -> edit.putString(key, value)
            is Long -> edit.putLong(key, value)
            is Float -> edit.putFloat(key, value)
            is Boolean -> edit.putBoolean(key, value)
            else -> {
                throw IllegalArgumentException("SharedPreferences 类型错误")
            }
        }
        // commit writes synchronously and returns whether the write succeeded.
        return edit.commit()
    }

    @JvmStatic fun remove(key: String): Boolean {
        // Removing a key that is absent still commits and returns the commit result.
        return sp.edit().remove(key).commit()
    }

}
