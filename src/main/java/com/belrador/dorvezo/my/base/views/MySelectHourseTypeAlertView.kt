/*
 * A bottom-sheet dialog for spreading a set number of rooms across room types, with a plus and a
 * minus on each row. The caller opens it through show(), which fills the shared row list, stores
 * the starting selection map and sets the list height. onStart() builds the views and an adapter
 * whose bind lambda reads and changes that map. Each tap moves one unit between rows, so the total
 * stays put whenever a matching row can give or take one. OK passes the map to the callback and
 * cancel just closes the dialog.
 */
package com.belrador.dorvezo.my.base.views

import android.app.Dialog
import android.content.Context
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnomex.basesdk.base.util.MyAppUtils
import com.belrador.dorvezo.R
import com.belrador.dorvezo.entity.CommentShareInfo

class MySelectHourseTypeAlertView(context: Context) : Dialog(context, R.style.ActionSheetStyle) {
    var currentShareInfo: CommentShareInfo? = null
    /**
     * Only the OK button calls this. It gets the live selection map itself, not a copy.
     */
    var callback: ((currentSelect: HashMap<String, Int>) -> (Unit))? = null
    var myAdapter: MyBaseAdapter? = null
    /**
     * The adapter gets this same list instance in onStart. show() clears and refills it in place,
     * so the adapter sees new rows without being rebuilt.
     */
    var dataSource: ArrayList<com.belrador.dorvezo.my.modules.order.ZMRoomTypeModel> =
        ArrayList()
    /**
     * canAdd uses this as a per-row ceiling, on top of each row's own count.
     */
    var currentPackageCount: Int = 1
    /**
     * Keys are roomType.toString(). A missing key is read as 0 everywhere.
     */
    var currentRoomTypeSelect: HashMap<String, Int> = HashMap()
    override fun onStart() {
        super.onStart()
        // Dialog.show() runs onStart(), so these views and myAdapter exist by the time show()
        // continues past super.show().
        setContentView(R.layout.my_selecthoursetype_alert_layout)
        window!!.setGravity(Gravity.BOTTOM)
        val lp = window!!.attributes
        //可以改变Dialog的位置
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window!!.attributes = lp
        findViewById<TextView>(R.id.my_selecthoursetype_cancel_tv).setOnClickListener {
            this.dismiss()
        }
        findViewById<TextView>(R.id.my_selecthoursetype_ok).setOnClickListener {
            callback?.invoke(currentRoomTypeSelect)
            this.dismiss()
        }
        // Runs on every bind. currentSelectCount is captured per bind and refreshed by the
        // notifyDataSetChanged calls below.
        val bindData: Function2<MyBaseViewHolder, Int, Unit> = { helper, position ->
            val numTV = helper.getView<TextView>(R.id.numTV)
            helper.setItemOnClick {
            }
            val item = dataSource[position]

            val deleteIcon = helper.getView<ImageView>(R.id.deleteIV)
            val addIV = helper.getView<ImageView>(R.id.addIV)
            val titleTV = helper.getView<TextView>(cn.udesk.R.id.title)
            val bottomLine = helper.getView<View>(R.id.bottom_view)
            if (position == dataSource.size - 1) {
                // Hides the divider under the last row only.
                bottomLine.visibility = View.INVISIBLE
            } else {
                bottomLine.visibility = View.VISIBLE
            }
            var currentSelectCount = currentRoomTypeSelect[item.roomType.toString()] ?: 0
            numTV.text = "$currentSelectCount"
            titleTV.text = item.roomTypeName
            if (canAdd(currentSelectCount,position)) {
                addIV.setImageResource(R.drawable.add)
            } else {
                addIV.setImageResource(R.drawable.add_no)
            }
            if (canDel(currentSelectCount,position)) {
                deleteIcon.setImageResource(R.drawable.del)
            } else {
                deleteIcon.setImageResource(R.drawable.del_no)
            }
            deleteIcon.setOnClickListener {
                // Dropping this row by one gives that unit to another row with spare capacity.
                // canDel has already checked that such a row exists.
                if (canDel(currentSelectCount,position)) {
                    currentSelectCount -= 1
                    val del_item = dataSource[position]
                    currentRoomTypeSelect[del_item.roomType.toString()] = currentSelectCount
                    var isDoDel = false
                    // Rows above this one are tried first, top-down, and the first one below its
                    // count gets the unit.
                    for (i in 0 until position) {
                        val otherRow = dataSource[i]
                        var otherCount = currentRoomTypeSelect[otherRow.roomType.toString()] ?: 0
                        if (otherCount < otherRow.count) {
                            otherCount += 1
                            currentRoomTypeSelect[otherRow.roomType.toString()] = otherCount
                            isDoDel = true
                            break
                        }
                    }
                    if (!isDoDel) {
                        // Rows below this one are only searched if no row above had room.
                        for (i in position + 1 until dataSource.size) {
                            val otherRow = dataSource[i]
                            var otherCount = currentRoomTypeSelect[otherRow.roomType.toString()] ?: 0
                            if (otherCount < otherRow.count) {
                                otherCount += 1
                                currentRoomTypeSelect[otherRow.roomType.toString()] = otherCount
                                break
                            }
                        }
                    }
                    // Rebinds every row, because two counts and every row's button states may have
                    // changed.
                    myAdapter!!.notifyDataSetChanged()
                }
            }
            addIV.setOnClickListener {

                // Example: rows A (count 2) and B (count 3), package 3, selection {A:1, B:2}.
                // Adding on A passes because 1<2 and 1<3, so A becomes 2 and the scan from the
                // bottom takes B down to 1.
                if (canAdd(currentSelectCount,position)) {
                    currentSelectCount += 1
                    currentRoomTypeSelect[item.roomType.toString()] = currentSelectCount
                    // Searches from the last row upward and takes one from the first other row
                    // above zero. If none is found, the total grows by one.
                    for (i in dataSource.size - 1 downTo 0) {
                        if (i != position) {
                            val del_item = dataSource[i]
                            var delCount = currentRoomTypeSelect[del_item.roomType.toString()] ?: 0
                            if (delCount > 0) {
                                delCount -= 1
                                currentRoomTypeSelect[del_item.roomType.toString()] = delCount
                                break
                            }
                        }
                    }
                    myAdapter!!.notifyDataSetChanged()
                } else {
                    // A row with count 0 gets the sold-out message. Otherwise the message quotes
                    // the number now shown in numTV as the maximum.
                    if (dataSource[position].count == 0) {
                        MyAppUtils.showToast("${item.roomTypeName}已售罄")
                    } else {
                        MyAppUtils.showToast("${item.roomTypeName}最多可订${numTV.text}套")
                    }
                }
            }


            Unit

        }
        myAdapter =
            MyBaseAdapter(context, R.layout.my_selecthousetype_item, dataSource, bindData)
        // recyclerView的layoutManager
        val layoutManager = object : LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            //禁止纵向滚动
            override fun canScrollVertically(): Boolean = false
        }//RecyclerView的布局管理：竖直布局
        // Vertical scrolling is turned off, so show() sizes the RecyclerView to fit every row.
        this.findViewById<RecyclerView>(R.id.selecthoursetype_recyclerView).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.selecthoursetype_recyclerView).adapter = myAdapter
    }

    /**
     * Allowed only while the row is below both its own count and currentPackageCount.
     */
    fun canAdd(currentNum: Int, position: Int):Boolean {
        var allowed = true
        if (currentNum >= dataSource[position].count) {
            allowed = false
        }else{
            if (currentNum >= currentPackageCount) {
                allowed = false
            }
        }
        return allowed
    }

    /**
     * Allowed only when the row is above zero and some other row still has count left to absorb
     * the unit moved by the delete handler.
     */
    fun canDel(currentNum: Int, position: Int): Boolean {
        var allowed = true
        if (currentNum <= 0) {
            allowed = false
        }else{
            var otherRowHasRoom = false
            for ((i,otherRow) in dataSource.withIndex()) {
                if (i != position) {
                    val otherRow = dataSource[i]
                    var otherCount = currentRoomTypeSelect[otherRow.roomType.toString()] ?: 0
                    if (otherCount < otherRow.count) {
                        otherRowHasRoom = true
                        break
                    }
                }
            }
            if (!otherRowHasRoom) {
                allowed = false
            }
        }
        return allowed
    }

    fun show(
        tip: String,
        dataSource: ArrayList<com.belrador.dorvezo.my.modules.order.ZMRoomTypeModel>,
        currentPackageCount: Int,
        currentRoomTypeSelect: HashMap<String, Int>?,
        callback: ((currentSelect: HashMap<String, Int>) -> Unit)?
    ) {
        // This must run first: it runs onStart(), which inflates the views used below and creates
        // myAdapter.
        super.show()
        if (currentRoomTypeSelect != null) {
            // The caller's map is kept by reference, so taps change it directly. A null argument
            // keeps the previous map.
            this.currentRoomTypeSelect = currentRoomTypeSelect
        }
        this.callback = callback
        this.currentPackageCount = currentPackageCount
        this.dataSource.clear()
        this.dataSource.addAll(dataSource)
        findViewById<TextView>(R.id.tip_tv).text = Html.fromHtml(tip)
        val lp = findViewById<RecyclerView>(R.id.selecthoursetype_recyclerView).layoutParams
        // 62dp per row. Example: 3 rows give a height of dip2px(186f).
        lp.height =  MyAppUtils.dip2px(62f * dataSource.size)
        myAdapter!!.notifyDataSetChanged()
    }



}
