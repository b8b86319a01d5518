/*
 * Extension functions on MyAppUtil's companion that parse JSON text with Gson into lists or
 * string-keyed maps. Each call builds its own Gson instance, so nothing is shared between calls.
 */
package com.belrador.dorvezo.my.base.extentions

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.belrador.dorvezo.my.base.help.ParameterizedTypeImpl
import com.selnomex.basesdk.libs.MapTypeAdapter
import com.belrador.dorvezo.my.utils.MyAppUtil

/**
 * json转集合
 */
inline fun <reified T> MyAppUtil.Companion.jsonToList(jsonStr: String, clazz: Class<*>): List<T>{
    // The Type handed to Gson is built from clazz alone, and T only types the returned list.
    val g = Gson()
    return g.fromJson<List<T>>(jsonStr, ParameterizedTypeImpl(clazz))
}

/**
 * json转集合
 */
inline fun <reified T> MyAppUtil.Companion.jsonToList(jsonStr: String): List<T>{
    val g = Gson()
    // T::class.java works only because the function is inline with reified T; a generic T such as
    // List<X> passes just its raw class.
    return g.fromJson<List<T>>(jsonStr, ParameterizedTypeImpl(T::class.java))
}

/**
 * json转Map
 */
fun MyAppUtil.Companion.jsonToMap(json: String): Map<String, Any> {
    // An empty string returns a new empty HashMap without calling Gson, but a whitespace-only
    // string still goes to Gson.
    if (json.isEmpty()) {
        return HashMap()
    }
    val type = object : TypeToken<Map<String, Any>>() {}.type
    // Registering MapTypeAdapter for the same Map<String, Any> type sends parsing of that type
    // through the adapter instead of Gson's default map handling.
    return GsonBuilder()
        .registerTypeAdapter(
            object : TypeToken<Map<String, Any>>() {}.type,
            MapTypeAdapter()
        )
        .create().fromJson(json, type)
}
