/*
 * Adapts a MyAppListener<String> to a Kotlin Function1 for HTML5WebView: finish hands the received
 * string straight to the stored callback.
 */
package com.belrador.dorvezo.view;

import com.selnomex.basesdk.base.config.MyAppListener;

import kotlin.jvm.functions.Function1;

class HTML5WebViewListener implements MyAppListener<String>
{

    @Override
    public void finish(String s) {
        response.invoke(s);
    }

    final HTML5WebView webView;

    final Function1 response;

    HTML5WebViewListener(HTML5WebView html5webview, Function1 callback)
    {
        webView = html5webview;
        response = callback;
    }
}
