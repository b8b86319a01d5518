/*
 * Lists the debug log entries from MyLogUtil.allLogs in a ListView. Tapping a row opens
 * MyDebugLogActivity with that entry as its "log_key". The right top-bar button clears the
 * "my_shared_preference_debug" preferences and then reloads the list. loadData replaces dataSource
 * and the adapter in the same call, so a tapped position indexes the array the adapter is showing.
 */
package com.belrador.dorvezo.my.common.debug

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.selnomex.basesdk.base.config.MyApp
import com.selnomex.basesdk.base.util.MyLogUtil
import com.selnomex.basesdk.base.view.MySwipeRefreshLayout
import com.belrador.dorvezo.R
import com.belrador.dorvezo.DorvezoApp
import com.belrador.dorvezo.my.base.MyBaseActivity
import com.belrador.dorvezo.my.base.utils.ZMRequestUtil
import com.belrador.dorvezo.my.base.views.MyTopBar

class MyDebugLogListActivity : MyBaseActivity() {

    /**
     * Holds the entries shown by the list; loadData replaces it, and the click listener reads it
     * at tap time.
     */
    var dataSource = emptyArray<String>()
    var adapter : ArrayAdapter<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.debug_log_list_layout)

        // 设置导航栏点击事件（返回）
        findViewById<MyTopBar>(R.id.myTopBar).leftClick = {
            finish()
        }
        // commit() finishes the write before loadData runs, so the reload happens after the store
        // is cleared.
        findViewById<MyTopBar>(R.id.myTopBar).rightClick = {
            // 清空debug信息
            MyApp.context.getSharedPreferences("my_shared_preference_debug", Context.MODE_PRIVATE).edit().clear().commit()
            loadData()
        }

        loadData()

        // Pull-to-refresh only stops the spinner; it does not call loadData.
        findViewById<MySwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            findViewById<MySwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ZMRequestUtil.cancel(this)
    }

    private fun loadData() {
        // 读取所有日志
        dataSource = MyLogUtil.allLogs()
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, dataSource)

        // The listener is set again on each load. It looks up the key from dataSource by position,
        // so tapping position 2 opens the third entry.
        findViewById<ListView>(R.id.listview).setOnItemClickListener { parent, view, position, id ->
            val currentKey = dataSource.get(position)
            val intent = Intent(DorvezoApp.getCurrentActivity(), MyDebugLogActivity::class.java)
            intent.putExtra("log_key", currentKey)
            startActivity(intent)
        }

        findViewById<ListView>(R.id.listview).adapter = adapter
    }
}
