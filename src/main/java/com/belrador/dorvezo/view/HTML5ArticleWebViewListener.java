/*
 * Adapts a MyAppListener<String> callback to a Kotlin Function1: finish passes the received string
 * unchanged to the stored callback. The HTML5ArticleWebView reference is stored but not read here.
 */
package com.belrador.dorvezo.view;

import com.selnomex.basesdk.base.config.MyAppListener;

import kotlin.jvm.functions.Function1;

class HTML5ArticleWebViewListener implements MyAppListener<String>
{

    @Override
    public void finish(String s) {
        response.invoke(s);
    }

    final HTML5ArticleWebView webView;

    final Function1 response;

    HTML5ArticleWebViewListener(HTML5ArticleWebView html5articlewebview, Function1 callback)
    {
        webView = html5articlewebview;
        response = callback;
    }
}
