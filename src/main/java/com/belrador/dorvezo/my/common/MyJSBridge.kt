/*
 * Maps names to native handlers, sends a page's call to the matching handler, and passes its
 * result back into the same WebView as script.
 */
package com.belrador.dorvezo.my.common

import android.webkit.WebView
import android.webkit.WebViewClient
import com.google.gson.Gson

/**
 * Handlers that a page reaches through dorvezo.h5ToApp('{"method":name,"params":data,"callback":fn}').
 * The handler runs on the main thread; what it hands its callback goes back to the page as fn(json).
 */
class MyJSBridge private constructor(private val webView: WebView) {

    /**
     * Keyed by method name; registering a name again replaces the earlier handler.
     */
    private val handlers = HashMap<String, (Any?, (Any?) -> Unit) -> Unit>()

    fun registerHandler(name: String, handler: (Any?, (Any?) -> Unit) -> Unit) {
        handlers[name] = handler
    }

    fun callHandler(param: Map<String, Any?>?) {
        // A call with no method, or with a method no handler was registered for, is dropped
        // without a reply.
        val name = param?.get("method")?.toString() ?: return
        val handler = handlers[name] ?: return
        val data = param["params"]
        val callbackName = param["callback"]?.toString()
        // The handler runs later on the main thread, not on the caller's thread.
        webView.post {
            handler(data) { result ->
                if (!callbackName.isNullOrEmpty()) {
                    val json = Gson().toJson(result)
                    // Posted again because the handler may call back from another thread, and
                    // evaluateJavascript must run on the WebView's thread.
                    webView.post { webView.evaluateJavascript("javascript:$callbackName($json)", null) }
                }
            }
        }
    }

    companion object {
        fun bridgeForWebView(webView: WebView, client: WebViewClient?): MyJSBridge {
            if (client != null) {
                webView.webViewClient = client
            }
            return MyJSBridge(webView)
        }
    }
}
