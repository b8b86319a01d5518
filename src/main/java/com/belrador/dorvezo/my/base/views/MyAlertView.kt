/*
 * Modal dialog with an optional title, text or web content, an optional image, and one or two
 * buttons; it reports the tapped button to a callback. Constructor arguments are stored in fields,
 * and the views are filled each time onStart runs, so the layout is built only once the dialog is
 * shown. The companion show overloads create and display the dialog in one call.
 */
package com.belrador.dorvezo.my.base.views

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.webkit.WebView
import com.belrador.dorvezo.R

class MyAlertView(context: Context,
              title: String? = null,
              content: String,
              buttons: Array<String>,
              image: Bitmap? = null,
              finish: ((Int) -> Unit)? = null
    ) : Dialog(context,R.style.CenterDialog) {

        /**
         * Content text view, assigned in onStart; it stays null until the dialog first starts.
         */
        var mContentTF: TextView? = null

        // 上下文
        var mContext: Context

        // 标题
        var mTitle: String?

        // 内容文本信息
        var mContent: String

        // 按钮文本
        var mButtons: Array<String>

        var mImage: Bitmap?

        // 点击过后的操作
        var mFinish: ((Int) -> Unit)?

        override fun onStart() {
            super.onStart()

            // The back key and outside taps do not cancel the dialog, so the user has to pick a
            // button to close it.
            setCancelable(false);
            // This runs on every start, so the content view is rebuilt and every lookup below
            // refers to the fresh layout.
            setContentView(R.layout.my_alertview_layout)
            if(mTitle!=null) {
                findViewById<TextView>(R.id.my_dialog_title).visibility = View.VISIBLE
                findViewById<TextView>(R.id.my_dialog_title).text = mTitle
            }
            else {
                findViewById<TextView>(R.id.my_dialog_title).visibility = View.GONE
            }
            mContentTF = findViewById<TextView>(R.id.my_dialog_content)
            // Content starting with "http://" or "https://" is loaded as a URL in the WebView, and
            // the text view is hidden.
            if(mContent.startsWith("http://", ignoreCase = true) || mContent.startsWith("https://", ignoreCase = true)){
                findViewById<TextView>(R.id.my_dialog_content).visibility = View.GONE
                findViewById<LinearLayout>(R.id.my_dialog_webview_layout).visibility = View.VISIBLE
                findViewById<WebView>(R.id.my_dialog_webview).loadUrl(mContent)
            }
            else {
                findViewById<TextView>(R.id.my_dialog_content).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.my_dialog_webview_layout).visibility = View.GONE
                findViewById<TextView>(R.id.my_dialog_content).text = mContent
            }
            if(mImage!=null) {
                findViewById<ImageView>(R.id.my_dialog_imageview).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.my_dialog_imageview).setImageBitmap(mImage!!)
            }
            else {
                findViewById<ImageView>(R.id.my_dialog_imageview).visibility = View.GONE
            }
            // With two or more entries, button1 shows the first and button2 the second, and any
            // extra entries are ignored. With one entry, it goes on button2, and button1 and the
            // divider are hidden. buttons must hold at least one entry, since get(0) is read in
            // both branches.
            if(mButtons.size > 1){
                findViewById<TextView>(R.id.my_dialog_button1).text = mButtons.get(0)
                findViewById<TextView>(R.id.my_dialog_button2).text = mButtons.get(1)
                findViewById<TextView>(R.id.my_dialog_button1).visibility = View.VISIBLE
                findViewById<View>(R.id.lineView2).visibility = View.VISIBLE
            }
            else{
                findViewById<TextView>(R.id.my_dialog_button2).text = mButtons.get(0)
                findViewById<TextView>(R.id.my_dialog_button1).visibility = View.GONE
                findViewById<View>(R.id.lineView2).visibility = View.GONE
            }
            // Button1 reports index 0 and button2 reports index 1, so in the one-button case the
            // only visible button reports 1. Each button dismisses the dialog before calling the
            // callback.
            findViewById<TextView>(R.id.my_dialog_button1).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    this@MyAlertView.dismiss()
                    if (mFinish != null) {
                        mFinish!!.invoke(0)
                    }
                }
            })
            findViewById<TextView>(R.id.my_dialog_button2).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    this@MyAlertView.dismiss()
                    if (mFinish != null) {
                        mFinish!!.invoke(1)
                    }
                }
            })

        }

        override fun show() {
            super.show()
        }

        /**
         * Gives each field declared above its value before onStart can read it.
         */
        init{
            mContext = context

            mTitle = title

            // 设置内容
            mContent = content

            mButtons = buttons

            mImage = image;

            // 完成后的业务操作
            mFinish = finish
        }

        /**
         * Three entry points that build and show the dialog. Only the first returns the dialog, so
         * the caller can dismiss it later.
         */
        companion object {

            /**
             * 显示警告框
             */
            fun show(
                context: Context,
                title: String? = null,
                content: String,
                buttons: Array<String>,
                finish: ((Int) -> Unit)? = null
            ): MyAlertView {
                // No image is passed here, so the image view stays hidden.
                return MyAlertView(context, title, content, buttons, finish = finish).also {
                    it.show()
                }
            }

            fun show(
                context: Context,
                content: String,
                buttons: Array<String>,
                finish: ((Int) -> Unit)? = null
            ) {
                // The title is fixed to null, so the title view is hidden.
                MyAlertView(context, null, content, buttons, finish = finish).also {
                    it.show()
                }
            }

            fun show(
                context: Context,
                title: String? = null,
                content: String,
                buttons: Array<String>,
                image: Bitmap? = null,
                finish: ((Int) -> Unit)? = null
            ): Unit {
                // This is the only overload that can pass a bitmap.
                MyAlertView(context, title, content, buttons, image, finish).also {
                    it.show()
                }
            }

        }
    }
