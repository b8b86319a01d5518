/*
 * Base view holder for product-list rows. Subclasses override fillModel and setCurrentPage, which
 * do nothing here, and can post click codes to the shared handler.
 */
package com.belrador.dorvezo.my.modules.mine.productList

import android.os.Handler
import android.os.Message
import android.view.View
import com.belrador.dorvezo.my.base.views.MyBaseViewHolder
import com.belrador.dorvezo.my.modules.mine.model.ZMMineProductListModel
import com.belrador.dorvezo.my.modules.ugc.home.follow.ImageViewPagerAdapterOnListener

open class ZMMineProductListBase(itemView: View) : MyBaseViewHolder(itemView) {
    var mLastTime: Long = 0
    var mCurTime: Long = 0
    var listener: ImageViewPagerAdapterOnListener? = null

    open fun fillModel(index: Int, model: ZMMineProductListModel) {

    }

    open fun setCurrentPage(page: Int, totalPage: Int) {

    }

    /**
     * A message with what 1 calls the listener's onOneClick and 2 calls onDoubleClick, and any
     * other code is ignored. The no-argument Handler binds to the looper of the thread that builds
     * the holder.
     */
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // 获取消息项的标识符：1 单击，2 双击
            when (msg.what) {
                1 -> listener!!.onOneClick()
                2 -> listener!!.onDoubleClick()
            }
        }
    }
}
