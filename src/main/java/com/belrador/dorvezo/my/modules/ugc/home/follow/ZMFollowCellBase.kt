/*
 * Base view holder for follow-feed cards: subclasses override fillModel to bind a ZMUGCFollowModel
 * and setCurrentPage to redraw paging state, and the handler turns messages into single- or
 * double-click callbacks on listener.
 */
package com.belrador.dorvezo.my.modules.ugc.home.follow

import android.os.Handler
import android.os.Message
import android.view.View

import com.belrador.dorvezo.my.base.views.MyBaseViewHolder
import com.belrador.dorvezo.my.modules.ugc.model.ZMUGCFollowModel

/**
 * 关注
 */
open class ZMFollowCellBase(itemView: View) : MyBaseViewHolder(itemView) {

    var listener: ImageViewPagerAdapterOnListener?=null
    var mCurTime:Long=0
    var mLastTime:Long=0

    /**
     * Message what 1 calls onOneClick and 2 calls onDoubleClick; listener must be set before such
     * a message arrives or the !! throws.
     */
    val handler :Handler =object : Handler(){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when(msg.what){
                1->listener!!.onOneClick()
                2->listener!!.onDoubleClick()
            }
        }
    }

    /**
     * Empty by default so cards without content need not override it.
     */
    open fun fillModel(index: Int, model: ZMUGCFollowModel) {
        /**
         * 空实现
         */
    }
    open fun setCurrentPage(page:Int,totalPage:Int){
    }

}
