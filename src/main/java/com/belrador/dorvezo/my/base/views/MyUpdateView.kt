/*
 * Shows a non-cancelable dialog with an optional title and scrollable text, and reports the user's
 * choice through finish as an int code. The constructor only stores its arguments; onStart sets
 * the content view and wires both buttons.
 */
package com.belrador.dorvezo.my.base.views

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.view.View
import com.belrador.dorvezo.R
import kotlinx.android.synthetic.main.my_updateview_layout.*

@SuppressLint("WrongConstant")
class MyUpdateView(
        context: Context,
        title:String?=null,
        content: String,
        isForce: Boolean,
        finish: ((Int)->Unit)? = null
) : Dialog(context, R.style.CenterDialog){
    var mContext:Context
    var mFinish:((Int)->Unit)?=null
    var mTitle:String?=null
    var mContent: String
    var isForce:Boolean

    init {
        this.mContext = context
        mTitle = title
        mContent = content
        this.isForce = isForce
        mFinish = finish
    }

    companion object  {
        fun show(context: Context,
                title:String?=null,
                content: String,
                isForce: Boolean,
                finish: ((Int)->Unit)? = null
        )  = MyUpdateView(context, title, content, isForce, finish).show()
    }

    override fun onStart() {
        super.onStart()
        // The back key and outside taps cannot close the dialog, so in force mode, with close
        // invisible, only the action button remains.
        setCancelable(false)
        setContentView(R.layout.my_updateview_layout)
        updateview_content.movementMethod = ScrollingMovementMethod.getInstance();
        if(mTitle!=null) {
            updateview_title.visibility = View.VISIBLE
            updateview_title.text = mTitle
        }else{
            updateview_title.visibility = View.GONE
        }

        if(isForce){
            // INVISIBLE rather than GONE keeps the close button's space in the layout.
            updateview_close.visibility = View.INVISIBLE
        }else{
            updateview_close.visibility = View.VISIBLE
        }

        updateview_content.text = mContent
        // Code 1 means the action button; the dialog stays open, so closing it is left to the
        // callback.
        updateview_btn1.setOnClickListener(){
            mFinish?.invoke(1)
        }
        updateview_close.setOnClickListener(){
            // Code -1 means closed and is sent after dismiss.
            dismiss()
            mFinish?.invoke(-1)
        }
    }


    override fun show() {
        super.show()
    }
}
