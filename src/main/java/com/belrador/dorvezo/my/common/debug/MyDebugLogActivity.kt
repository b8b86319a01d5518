/*
 * Shows one stored debug log. The key from the intent picks a string in the
 * "my_shared_preference_debug" preferences, and that string is wrapped in a word-wrapping HTML
 * page and loaded into a WebView. onCreate sets logKey before it calls loadData.
 */
package com.belrador.dorvezo.my.common.debug

import android.content.Context
import android.os.Bundle
import android.webkit.WebView
import com.selnomex.basesdk.base.MyBaseActivity
import com.selnomex.basesdk.base.config.MyApp
import com.belrador.dorvezo.R
import com.belrador.dorvezo.my.base.views.MyTopBar

class MyDebugLogActivity : MyBaseActivity() {

    var logKey : String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.debug_activity)

        // The key comes from the "log_key" extra that MyDebugLogListActivity adds when a list row
        // is tapped.
        logKey = intent.getStringExtra("log_key")

        // 设置导航栏点击事件（返回）
        findViewById<MyTopBar>(R.id.myTopBar).leftClick = {
            finish()
        }

        loadData()
    }

    private fun loadData() {
        // 显示debug信息
        val html = "<head><meta name='viewport' content='initial-scale=1.0'></head>" +
                "<body><div style='widht:100%;height:100%;word-wrap: break-word'>" +
                MyApp.context.getSharedPreferences("my_shared_preference_debug", Context.MODE_PRIVATE).getString(logKey, "") +
                "</div></body>"
        val webView = findViewById<WebView>(R.id.webview)
        // If the key has no stored value, getString returns the empty default, so the page loads
        // with an empty div.
        webView.loadDataWithBaseURL("", html, "text/html", "utf-8", "")
    }
}
