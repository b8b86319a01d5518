/*
 * Adapts a MyAppListener<String> callback to a Kotlin Function1, but finish ignores its argument
 * and always invokes the callback with the fixed string "1". The web view reference is only
 * stored.
 */
package com.belrador.dorvezo.view;

import com.selnomex.basesdk.base.config.MyAppListener;

import kotlin.jvm.functions.Function1;

class HTML5ArticleWebViewSuccessListener implements MyAppListener<String>
{

    @Override
    public void finish(String s) {
        response.invoke("1");
    }

    final HTML5ArticleWebView webView;

    final Function1 response;

    HTML5ArticleWebViewSuccessListener(HTML5ArticleWebView html5articlewebview, Function1 callback)
    {
        webView = html5articlewebview;
        response = callback;
    }
}
