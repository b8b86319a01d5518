/*
 * Base view holder for recommend cells. It stores a tap listener and tap timestamps, and its
 * handler routes messages 1 and 2 to onOneClick and onDoubleClick; subclasses override fillModel.
 */
package com.belrador.dorvezo.my.modules.ugc.home.recommend

import android.os.Handler
import android.os.Message
import android.view.View
import com.belrador.dorvezo.my.base.views.MyBaseViewHolder
import com.belrador.dorvezo.my.modules.ugc.model.ZMUGCRecommendModel

open class ZMRecomendCellBase(itemView: View) : MyBaseViewHolder(itemView) {

    var listener: ImageViewOnListener? = null
    var mCurTime: Long = 0
    var mLastTime: Long = 0
    var currentSort: Int = 1

    // 1: 单击, 2: 双击
    val handler: Handler = object : Handler() {
        // The listener must be set before message 1 or 2 is handled, because it is dereferenced
        // with !!; other codes are ignored.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> listener!!.onOneClick()
                2 -> listener!!.onDoubleClick()
                else -> {
                }
            }
        }
    }

    open fun fillModel(index: Int, recommendModel: ZMUGCRecommendModel) {
    }
}
