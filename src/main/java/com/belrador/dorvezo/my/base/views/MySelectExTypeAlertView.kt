/*
 * Shows a bottom-anchored sheet that lists option maps and passes the checked one to a callback
 * when OK is pressed. Because `Dialog.show()` runs `onStart`, `show` must call `super.show()`
 * first, so that the layout and `myAdapter` exist before it reloads `dataSource` and uses them.
 * `onStart` rebuilds the content view and adapter over the shared `dataSource` each time. Row
 * binding and the OK button both read `currentSelect`.
 */
package com.belrador.dorvezo.my.base.views

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnomex.basesdk.base.util.MyAppUtils
import com.belrador.dorvezo.R
import com.belrador.dorvezo.entity.CommentShareInfo

class MySelectExTypeAlertView(context: Context) : Dialog(context, R.style.ActionSheetStyle) {

    var callback: ((Map<String, Any>) -> Unit)? = null
    var dataSource = arrayListOf<Map<String, Any>>()
    var myAdapter: MyBaseAdapter? = null
    /**
     * -1 means no row is checked; any other value is an index into `dataSource`.
     */
    var currentSelect = -1
    var currentShareInfo: CommentShareInfo? = null

    override fun onStart() {
        super.onStart()
        setContentView(R.layout.my_selectextype_alert_layout)
        window!!.setGravity(Gravity.BOTTOM)
        val params = window!!.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window!!.attributes = params

        findViewById<TextView>(R.id.my_selectextype_cancel_tv).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.my_selectextype_ok).setOnClickListener {
            if (currentSelect != -1) {
                // `show` keeps the index within the current list, so it can be used here without a
                // bounds check.
                callback?.invoke(dataSource[currentSelect])
            }

            dismiss()
        }

        myAdapter = MyBaseAdapter(context, R.layout.my_selectextype_item, dataSource) { holder, position ->
            holder.setItemOnClick {
                // A full refresh follows so the previously checked row also rebinds and hides its
                // icon.
                currentSelect = position

                myAdapter!!.notifyDataSetChanged()
            }

            val data = dataSource[position]
            val icon = holder.getView<ImageView>(R.id.icon)
            val title = holder.getView<TextView>(R.id.title)

            val line = holder.getView<View>(cn.udesk.R.id.udesk_line)
            // Only the last row hides its divider; with three options, position 2 gets INVISIBLE.
            if (position == dataSource.count() - 1) {
                line.visibility = View.INVISIBLE
            } else {
                line.visibility = View.VISIBLE
            }

            icon.visibility = if (currentSelect == position) View.VISIBLE else View.INVISIBLE

            // A missing or non-String name shows as an empty title.
            title.text = data["SpecialOptionName"] as? String ?: ""
        }

        // Scrolling is turned off because `show` sizes the list to fit every row.
        val layoutMAnage = object : LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        layoutMAnage.setSmoothScrollbarEnabled(false)
        findViewById<RecyclerView>(R.id.selectextype_recyclerView).layoutManager = layoutMAnage
        findViewById<RecyclerView>(R.id.selectextype_recyclerView).adapter = myAdapter
        findViewById<RecyclerView>(R.id.selectextype_recyclerView).isVerticalScrollBarEnabled = false
    }

    fun show(list: ArrayList<Map<String, Any>>, currentType: Map<String, Any>?, call: ((Map<String, Any>) -> Unit)?) {
        super.show()

        callback = call
        dataSource.clear()
        dataSource.addAll(list)

        if (currentType != null) {
            // indexOfFirst gives -1 when no option matches, which leaves nothing checked. With a
            // null currentType the previous selection is kept while it is still within the list.
            currentSelect = list.indexOfFirst { it["SpecialOptionType"] == currentType["SpecialOptionType"] }
        } else if (currentSelect >= list.count()) {
            // For example, a kept index of 4 with a new three-item list becomes -1.
            currentSelect = -1
        }

        // Each row is 62dp high; the list itself does not scroll
        findViewById<RecyclerView>(R.id.selectextype_recyclerView).layoutParams.height = MyAppUtils.dip2px(list.count() * 62f)

        // Rebinds every row so titles and check icons match the new data and selection.
        myAdapter!!.notifyDataSetChanged()
    }
}
