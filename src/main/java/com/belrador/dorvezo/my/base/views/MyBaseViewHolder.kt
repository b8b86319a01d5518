/*
 * Wraps an inflated row view and caches child lookups by id in a SparseArray, so repeated getView
 * calls while rebinding can skip findViewById. createViewHolder is the factory the adapter uses.
 * The click helpers attach listeners either to the whole row, filtered through
 * MyAppUtils.isFastClick, or to a child found through getView.
 */
package com.belrador.dorvezo.my.base.views

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.selnomex.basesdk.base.util.MyAppUtils

open class MyBaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        fun createViewHolder(context: Context, parent: ViewGroup, layoutId: Int): MyBaseViewHolder {
            // Inflating with attachToRoot false applies the parent's layout params while leaving
            // RecyclerView to add the view itself.
            val itemView = LayoutInflater.from(context).inflate(layoutId, parent, false)
            return MyBaseViewHolder(itemView)
        }
    }

    private val mViews: SparseArray<View> = SparseArray()
    fun <T : View> getView(viewId: Int): T {
        var view: View
        if ((mViews.indexOfKey(viewId) > 0)) {
            view = mViews.get(viewId)
        } else {
            view = itemView.findViewById(viewId)
            mViews.append(viewId, view)
        }
        return view as T
    }

    fun setItemOnClick(onClick: (View) -> Unit) {
        itemView.setOnClickListener {
            if (!MyAppUtils.isFastClick()) {
                onClick.invoke(it)
            }
        }
    }

    fun setOnClick(viewId: Int, onClick: (View) -> Unit) {
        getView<View>(viewId).apply {
            setOnClickListener {
                onClick.invoke(it)
            }
        }
    }
}
