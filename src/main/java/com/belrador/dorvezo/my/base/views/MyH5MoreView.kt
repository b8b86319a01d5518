/*
 * A bottom-anchored dialog that shows a five-column grid of entries, each with an icon, a title,
 * an optional "new" flag and a message badge. onStart builds the layout and an adapter over
 * dataSource. show() then swaps in new entries and refreshes the adapter. super.show() runs
 * onStart, so myAdapter exists before show() dereferences it. Tapping an entry closes the dialog
 * and passes that entry to itemClick.
 */
package com.belrador.dorvezo.my.base.views

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.belrador.dorvezo.R
import com.belrador.dorvezo.common.MyApplication
import com.belrador.dorvezo.entity.CommentShareInfo
import com.belrador.dorvezo.my.base.common.MyUserManager
import com.belrador.dorvezo.my.base.extentions.load
import com.belrador.dorvezo.my.modules.message.MyH5MoreModel

class MyH5MoreView(context: Context) : Dialog(context, R.style.ActionSheetStyle) {

    var myAdapter: MyBaseAdapter? = null
    var dataSource = ArrayList<MyH5MoreModel>()
    var itemClick: ((MyH5MoreModel) -> Unit)? = null
    var currentShareInfo: CommentShareInfo? = null

    private fun shareAction(position: Int) {
        if (currentShareInfo == null) {
            return
        }

        val shareModel = dataSource[position]
    }

    override fun onStart() {
        super.onStart()
        setContentView(R.layout.my_moreview_layout)
        // Bottom gravity with a MATCH_PARENT width and a WRAP_CONTENT height makes the dialog span
        // the screen's lower edge and be only as tall as its grid.
        window!!.setGravity(Gravity.BOTTOM)
        val layoutParams = window!!.getAttributes()
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        window!!.setAttributes(layoutParams)

        this.findViewById<TextView>(R.id.my_shareview_cancel)
            .setOnClickListener {
                this.dismiss()
            }

        // The adapter holds the same dataSource list that show() refills, so the clear and addAll
        // there become visible after notifyDataSetChanged.
        myAdapter = MyBaseAdapter(context, R.layout.my_more_item, dataSource)
        { holder, position ->
            holder.setItemOnClick {
                // The dialog closes first, then the callback gets the entry at the tapped
                // position; a null itemClick means the tap only closes the dialog.
                dismiss()
                itemClick?.invoke(dataSource[position])
            }

            val model = dataSource[position]
            val icon = holder.getView<ImageView>(R.id.share_icon)
            val title = holder.getView<TextView>(R.id.share_title)
            val redView = holder.getView<MyRedView>(R.id.more_red_icon)
            val flagView = holder.getView<CardView>(R.id.card_flag)

            icon.load(model.icon)
            title.text = model.text
            flagView.visibility = if (model.isNew) View.VISIBLE else View.GONE

            // The badge needs all three conditions: a message entry, a logged-in user and a
            // positive sysMessageCount; for example, a count of 0 hides it even for a logged-in
            // user.
            if (model.isMessage && MyUserManager.isLogin) {
                if (MyApplication.sharedInstance().sysMessageCount > 0) {
                    redView.setCount(MyApplication.sharedInstance().sysMessageCount)
                    redView.visibility = View.VISIBLE
                } else {
                    redView.visibility = View.GONE
                }
            } else {
                redView.visibility = View.GONE
            }
        }

        val staggeredGridLayoutManager = StaggeredGridLayoutManager(
            5,
            StaggeredGridLayoutManager.VERTICAL
        )
        staggeredGridLayoutManager.gapStrategy =
            StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS
        // With five columns, seven entries lay out as one full row of five and a second row of
        // two.
        val linearLayoutManager = GridLayoutManager(context, 5)
        this.findViewById<RecyclerView>(R.id.more_recyclerView).layoutManager = linearLayoutManager
        this.findViewById<RecyclerView>(R.id.more_recyclerView).adapter = myAdapter
    }

    fun show(
        shareModel: List<MyH5MoreModel>,
        itemClick: ((MyH5MoreModel) -> Unit)? = null
    ) {
        super.show()
        this.itemClick = itemClick
        // Clearing before adding replaces the previous entries instead of appending to them.
        dataSource.clear()
        dataSource.addAll(shareModel)
        myAdapter!!.notifyDataSetChanged()
    }
}
