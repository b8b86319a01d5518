/*
 * Adapts a MyAppListener<String> to a Kotlin Function1 for HTML5WebView; finish discards its
 * argument and invokes the callback with the constant "1".
 */
package com.belrador.dorvezo.view;

import com.selnomex.basesdk.base.config.MyAppListener;

import kotlin.jvm.functions.Function1;

class HTML5WebViewSuccessListener implements MyAppListener<String>
{

    @Override
    public void finish(String s) {
        response.invoke("1");
    }

    final HTML5WebView webView;

    final Function1 response;

    HTML5WebViewSuccessListener(HTML5WebView html5webview, Function1 callback)
    {
        webView = html5webview;
        response = callback;
    }
}
