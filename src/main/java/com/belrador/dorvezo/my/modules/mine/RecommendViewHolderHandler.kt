/*
 * Maps message codes to listener calls on a recommend-list view holder; codes other than 1 and 2
 * do nothing.
 */
package com.belrador.dorvezo.my.modules.mine

import android.os.Handler
import android.os.Message

internal class RecommendViewHolderHandler internal constructor(
    private val holder: ZMMineFragment.RecommendListAdapter.ViewHolder
) : Handler() {
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        when (msg.what) {
            // The holder's listener must be set before messages arrive, or !! throws
            // NullPointerException.
            1 -> holder.listener!!.onOneClick()
            2 -> holder.listener!!.onDoubleClick()
        }
    }
}
