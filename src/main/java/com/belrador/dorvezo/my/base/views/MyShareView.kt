/*
 * Shows a bottom-anchored dialog with a horizontal row of share targets and, optionally, a second
 * row of extra actions for a CommentShareInfo. show() builds both item lists from the model's
 * comma-separated shareMenu and exMenu. onStart(), which Dialog.show() runs, inflates the layout
 * and attaches fresh adapters over the shared dataSource and exDataSource lists. Tapping an item
 * dismisses the dialog, runs the matching MyShareUtil call through shareAction for share items,
 * then passes the item's type string to the caller's itemClick callback.
 */
package com.belrador.dorvezo.my.base.views

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnomex.basesdk.base.util.MyAppUtils
import com.belrador.dorvezo.R
import com.belrador.dorvezo.DorvezoApp
import com.belrador.dorvezo.entity.CommentShareInfo
import com.belrador.dorvezo.my.base.utils.MyShareUtil
import com.belrador.dorvezo.my.utils.MyAppUtil

class MyShareView : Dialog {
    constructor(context: Context): super(context, R.style.ActionSheetStyle) {}
    /**
     * Set by show() on every call; it receives the type string of any tapped item, share or extra,
     * after any share action has run.
     */
    var itemClick: (( menuType: String) -> Unit)? = null


    /**
     * Each entry is a map with "title" (String), "icon" (drawable Int) and "type" (String); the
     * adapters read these exact keys and cast them without checks.
     */
    lateinit var dataSource: ArrayList<Map<String, Any>>
    lateinit var exDataSource: ArrayList<Map<String, Any>>

    /**
     * Held so shareAction can read it after the dialog has been dismissed; show() replaces it on
     * each call.
     */
    var currentShareInfo:CommentShareInfo? = null

    init {
        dataSource = ArrayList<Map<String, Any>>()
        exDataSource = ArrayList<Map<String, Any>>()
    }

    var myAdapter: MyBaseAdapter? = null
    var myAdapter2: MyBaseAdapter? = null
    /**
     * Dispatches on the type stored at position in dataSource, so it serves only the main row; a
     * type with no branch falls through with no action.
     */
    internal fun shareAction(position: Int) {
        if (currentShareInfo == null) return
        val type = dataSource[position]["type"] as? String ?: ""
        when (type) {
            "WechatSession" -> {
                // Comparing with true treats a null useMiniApp the same as false.
                if (currentShareInfo!!.useMiniApp == true)
                    MyShareUtil.shareToMiniWeixin(DorvezoApp.getCurrentActivity(), currentShareInfo!!)
                else
                    MyShareUtil.shareToWeixin(DorvezoApp.getCurrentActivity(), currentShareInfo!!)
            }
            "WechatTimeline" -> { MyShareUtil.shareToWeixinFriends(DorvezoApp.getCurrentActivity(), currentShareInfo!!) }
            "Qzone" -> { MyShareUtil.shareToQZone(DorvezoApp.getCurrentActivity(), currentShareInfo!!) }
            "QQ" -> { MyShareUtil.shareToQQ(DorvezoApp.getCurrentActivity(), currentShareInfo!!) }
            "Sina" -> { MyShareUtil.shareToWeibo(DorvezoApp.getCurrentActivity(), currentShareInfo!!) }
            "Paste" -> { MyShareUtil.shareToCopy(currentShareInfo!!) }
            "WechatFavorite" -> { MyShareUtil.shareToWeixinFavorite(DorvezoApp.getCurrentActivity(), currentShareInfo!!) }
            "WechatImage" -> { MyShareUtil.shareToWechatImage(DorvezoApp.getCurrentActivity(), currentShareInfo!!.posterUrl) }
        }
    }

    /**
     * Dialog.show() calls this each time the dialog appears, so the content view and both adapters
     * are rebuilt per showing, while dataSource and exDataSource keep their contents.
     */
    override fun onStart() {
        super.onStart()
        setContentView(R.layout.my_shareview_layout)
        val window = window!!
        window.setGravity(Gravity.BOTTOM)
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT // 高度
        window.attributes = lp

        findViewById<TextView>(R.id.my_shareview_cancel).setOnClickListener { dismiss() }

        myAdapter = MyBaseAdapter(
            context,
            R.layout.my_share_item,
            dataSource
        ) { holder, position ->
            holder.setItemOnClick {
                // Dismiss comes first, then the share call, then the callback, so the callback
                // fires after the dialog is gone and the share has started.
                dismiss()
                shareAction(position)

                val type = dataSource[position]["type"] as? String ?: ""
                itemClick?.let { it(type) }

            }

            val params = holder.itemView.layoutParams as RecyclerView.LayoutParams
            // Raw pixel margins pad the ends of the row: with three items, position 0 gets left 18
            // and position 2 gets right 18; a single item gets both.
            params.leftMargin = if (position == 0) 18 else 0
            params.rightMargin = if (position == dataSource.size - 1) 18 else 0
            holder.itemView.layoutParams = params

            val map = dataSource[position]
            val share_icon = holder.getView(R.id.share_icon) as ImageView
            val share_title = holder.getView(R.id.share_title) as TextView

            share_icon.setImageResource(map["icon"] as Int)
            share_title.text = map["title"] as String
        }

        // init recyclerView
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        val mRecyclerView = findViewById<View>(R.id.share_recyclerView) as RecyclerView
        mRecyclerView.setLayoutManager(layoutManager)
        mRecyclerView.adapter = myAdapter


        // 扩展操作
        myAdapter2 = MyBaseAdapter(
            context,
            R.layout.my_share_item,
            exDataSource
        ) { holder, position ->
            holder.setItemOnClick {
                dismiss()
                val type = exDataSource[position]["type"] as? String ?: ""
                itemClick?.let { it(type) }
            }

            // Only the first extra item gets a margin, on its left; the right end of this row is
            // not padded.
            if (position == 0) {
                val params = holder.itemView.layoutParams as RecyclerView.LayoutParams
                params.leftMargin = 18
                holder.itemView.layoutParams = params
            }

            val map = exDataSource[position]
            val share_icon = holder.getView(R.id.share_icon) as ImageView
            val share_title = holder.getView(R.id.share_title) as TextView

            share_icon.setImageResource(map["icon"] as Int)
            share_title.text = map["title"] as String
        }

        // init recyclerView
        val exlayoutManager = LinearLayoutManager(getContext())
        exlayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        val exRecyclerView = findViewById<View>(R.id.ex_recyclerView) as RecyclerView
        exRecyclerView.setLayoutManager(exlayoutManager)
        exRecyclerView.adapter = myAdapter2

    }


    // menu="WechatSession,Qzone,Paste"
    // 扩展菜单只支持：删除|举报
    fun show(shareModel: CommentShareInfo, itemClick: ((String) -> Unit)? = null) {
        // Must run before the adapter calls below, because super.show() triggers onStart(), which
        // creates myAdapter and myAdapter2; until then both are null and the !! would throw.
        super.show()
        this.itemClick = itemClick
        this.currentShareInfo = shareModel

        // This default order is kept when shareMenu is null, empty or exactly "All".
        var menu = arrayListOf("WechatSession","WechatTimeline","QQ","Qzone","Sina","WechatFavorite","Paste")
        var exMenu = listOf<String>()

        // Keys follow "<name>_text", "<name>_icon" and "<name>_type"; every menu name needs all
        // three, since the loop below casts each lookup to a non-null type and throws on a missing
        // key.
        val bundle: Map<String, Any> = mapOf(
            "WechatSession_text" to "微信",
            "WechatSession_icon" to R.drawable.share_wx,
            "WechatSession_type" to "WechatSession",
            "WechatTimeline_text" to "微信朋友圈",
            "WechatTimeline_icon" to R.drawable.share_pyq,
            "WechatTimeline_type" to "WechatTimeline",
            "QQ_text" to "QQ",
            "QQ_icon" to R.drawable.share_qq,
            "QQ_type" to "QQ",
            "Qzone_text" to "QQ空间",
            "Qzone_icon" to R.drawable.share_qzone,
            "Qzone_type" to "Qzone",
            "Sina_text" to "微博",
            "Sina_icon" to R.drawable.share_sina,
            "Sina_type" to "Sina",
            "WechatFavorite_text" to "微信收藏",
            "WechatFavorite_icon" to R.drawable.share_favorite,
            "WechatFavorite_type" to "WechatFavorite",
            "Paste_text" to "复制链接",
            "Paste_icon" to R.drawable.share_copy,
            "Paste_type" to "Paste",
            "WechatImage_text" to "图片分享",
            "WechatImage_icon" to R.drawable.share_favorite,
            "WechatImage_type" to "WechatImage",
        )

        val exData: Map<String, Any> = mapOf(
            "Delete_text" to "删除",
            "Delete_icon" to R.drawable.share_delete,
            "Delete_type" to "Delete",
            "Complain_text" to "举报",
            "Complain_icon" to R.drawable.share_complain,
            "Complain_type" to "Complain",
        )

        if (shareModel.shareMenu != null && shareModel.shareMenu.isNotEmpty()) {
            // Splits on commas only, with no trimming, so "WechatSession,Qzone,Paste" yields three
            // names but "WechatSession, Qzone" yields " Qzone", which has no keys in bundle.
            if(shareModel.shareMenu != "All") menu = ArrayList<String>( shareModel.shareMenu.split(","))
        }
        if (shareModel.exMenu != null && shareModel.exMenu.isNotEmpty()) {
            exMenu = shareModel.exMenu.split(",")
        }

        // A non-empty posterUrl appends "WechatImage" after whichever menu was chosen, so the
        // three names above become four.
        if (shareModel.posterUrl != null && shareModel.posterUrl.isNotEmpty()) {
            menu.add("WechatImage")
        }

        val mapList: ArrayList<Map<String, Any>> = arrayListOf()
        val exMapList: ArrayList<Map<String, Any>> = arrayListOf()

        menu.forEach { e ->
            val text = bundle["${e}_text"] as String
            val icon = bundle["${e}_icon"] as Int
            val type = bundle["${e}_type"] as String

            mapList.add(mapOf("title" to text, "icon" to icon, "type" to type))
        }

        // Only "Delete" and "Complain" have entries in exData, so exMenu may hold only those
        // names.
        exMenu.forEach { e ->
            val text = exData["${e}_text"] as String
            val icon = exData["${e}_icon"] as Int
            val type = exData["${e}_type"] as String

            exMapList.add(mapOf("title" to text, "icon" to icon, "type" to type))
        }

        // Cleared and refilled in place rather than replaced, because the adapter built in
        // onStart() holds this same list instance.
        dataSource.clear()
        dataSource.addAll(mapList)
        myAdapter!!.notifyDataSetChanged()


        // With no extra names, exDataSource keeps whatever it held before, but its row is hidden,
        // so those entries are not shown.
        if(exMenu.count() > 0){
            exDataSource.clear()
            exDataSource.addAll(exMapList)
            myAdapter2!!.notifyDataSetChanged()
            findViewById<LinearLayout>(R.id.ex_share_layout).visibility = View.VISIBLE
        }else {
            // When the extra row is hidden, the divider is restyled into a full-width band 6 dp
            // high in line_color.
            findViewById<LinearLayout>(R.id.ex_share_layout).visibility = View.GONE

            // 修改分割线
            findViewById<View>(R.id.lineView).setBackgroundColor(MyAppUtil.getColor(R.color.line_color))
            val params = findViewById<View>(R.id.lineView).layoutParams as LinearLayout.LayoutParams
            params.height = MyAppUtils.dip2px(6F)
            params.leftMargin = 0
            params.rightMargin = 0
            findViewById<View>(R.id.lineView).layoutParams = params

        }

    }
}
