/*
 * A RecyclerView adapter that inflates one item layout, plus an optional header layout at position
 * zero, and passes every bind to a caller-supplied lambda. The header is on whenever mHeaderLayout
 * is not -1. It then adds one to the item count and takes view type 0, so the bind lambda gets raw
 * adapter positions and must subtract one itself to index mDataSouce.
 */
package com.belrador.dorvezo.my.base.views

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class MyBaseAdapter : RecyclerView.Adapter<MyBaseViewHolder> {

    var mLayoutId: Int = -1
    var mHeaderLayout: Int = -1
    var mContext: Context? = null
    var mDataSouce: List<Any>? = null
    var mBind: ((MyBaseViewHolder, Int) -> Unit)? = null

    /**
     * The no-argument constructor leaves the context, list and bind lambda null, so they must be
     * assigned before the adapter is used, or the !! calls below throw.
     */
    constructor() : super()
    constructor(context: Context, layoutId: Int, dataSource: List<Any>, bind: (holder: MyBaseViewHolder, position: Int) -> Unit) : super() {
        mContext = context
        mLayoutId = layoutId
        mDataSouce = dataSource
        mBind = bind
    }

    constructor(context: Context, headerLayoutId: Int, layoutId: Int, dataSource: List<Any>, bind: (holder: MyBaseViewHolder, position: Int) -> Unit) : this(context, layoutId, dataSource, bind) {
        mHeaderLayout = headerLayoutId
    }

    // View type 0 is the header row, 1 a regular item
    override fun getItemViewType(position: Int): Int {
        return if (mHeaderLayout != -1 && position == 0) 0 else 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyBaseViewHolder {
        return if (viewType == 0) MyBaseViewHolder.createViewHolder(mContext!!, parent, mHeaderLayout) else MyBaseViewHolder.createViewHolder(mContext!!, parent, mLayoutId)
    }

    override fun getItemCount(): Int {
        // With a header and three items this returns 4; without a header it returns 3.
        return if (mHeaderLayout != -1) mDataSouce!!.size + 1 else mDataSouce!!.size
    }

    override fun onBindViewHolder(holder: MyBaseViewHolder, position: Int) {
        mBind!!.invoke(holder, position)
    }
}
