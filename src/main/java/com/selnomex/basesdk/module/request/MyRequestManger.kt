/*
 * One shared OkHttp client that builds query strings and sends asynchronous requests tagged with a
 * target chosen by the caller. All requests for one target can later be cancelled together.
 * request sets the method, headers and JSON body on a builder and enqueues it; cancel matches
 * queued and running calls by the tag string.
 */
package com.selnomex.basesdk.module.request

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

/**
 * HTTP transport over OkHttp. The callback gets (0, response) on the OkHttp thread when a response
 * arrives, or (-1, null) on the main thread when none does; POST, PUT and PATCH send params as JSON.
 */
object MyRequestManger {

    private val client = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .writeTimeout(20, TimeUnit.SECONDS)
        .build()

    private val mainHandler = Handler(Looper.getMainLooper())

    private val jsonType = MediaType.get("application/json; charset=utf-8")

    /**
     * Null or empty maps and null values add nothing, and each element of a list or array repeats
     * the key. For example, {a=[1, 2], b="x y"} gives ?a=1&a=2&b=x+y.
     */
    fun formatRequestPath(params: Map<String, Any?>?): String {
        if (params == null || params.isEmpty()) {
            return ""
        }
        val sb = StringBuilder()
        for ((key, value) in params) {
            if (value == null) {
                continue
            }
            val values: Iterable<*> = when (value) {
                is Iterable<*> -> value
                is Array<*> -> value.asIterable()
                else -> listOf(value)
            }
            for (v in values) {
                // The question mark goes on the first pair actually written, not the first key,
                // because skipped keys leave the builder empty.
                sb.append(if (sb.isEmpty()) "?" else "&")
                sb.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(v?.toString() ?: "", "UTF-8"))
            }
        }
        return sb.toString()
    }

    fun request(type: RequestMethodType, url: String, headers: Headers, params: Map<String, Any?>?, target: Any?, callback: (Int, Response?) -> Unit) {
        // A null target becomes an empty tag, which cancel(null) also matches.
        val builder = Request.Builder().url(url).headers(headers).tag(target?.toString() ?: "")
        // Built for every method but attached only for POST, PUT and PATCH; null params are sent
        // as {}.
        val body = RequestBody.create(jsonType, Gson().toJson(params ?: HashMap<String, Any>()))
        when (type) {
            RequestMethodType.GET -> builder.get()
            RequestMethodType.DELETE -> builder.delete()
            RequestMethodType.POST -> builder.post(body)
            RequestMethodType.PUT -> builder.put(body)
            RequestMethodType.PATCH -> builder.patch(body)
        }
        client.newCall(builder.build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // A cancelled call gets no callback at all.
                if (!call.isCanceled) {
                    mainHandler.post { callback(-1, null) }
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response as soon as the callback returns, so the body must be
                // read inside the callback.
                response.use { callback(0, it) }
            }
        })
    }

    fun cancel(target: Any?) {
        val tag = target?.toString() ?: ""
        val dispatcher = client.dispatcher()
        for (call in dispatcher.queuedCalls() + dispatcher.runningCalls()) {
            if (call.request().tag() == tag) {
                call.cancel()
            }
        }
    }
}
