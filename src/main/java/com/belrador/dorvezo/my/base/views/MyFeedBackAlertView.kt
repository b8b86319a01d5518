/*
 * A non-cancelable centred dialog that offers either the in-app feedback page or the app market.
 * Its views are set up in onStart, which fills the title and content only when they are given.
 * show opens it at once, while showForComment rate-limits it with a timestamp stored under
 * feed_back_alert_date in shared preferences.
 */
package com.belrador.dorvezo.my.base.views

import android.app.Dialog
import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.selnomex.basesdk.base.util.MySharedPreferenceUtils
import com.belrador.dorvezo.R
import com.belrador.dorvezo.DorvezoApp
import com.belrador.dorvezo.my.utils.MyAppUtil
import com.belrador.dorvezo.my.utils.MyNavigationUtil
import com.belrador.dorvezo.utils.Utils

import java.util.Date

class MyFeedBackAlertView(context: Context, var mTitle: String? = null, var mContent: String? = null) : Dialog(context, R.style.CenterDialog) {

    var mContext: Context = context;

    var mContentTF: TextView? = null
    companion object {

        fun show(context: Context, title: String? = null, content: String? = null): MyFeedBackAlertView {
            val dialog = MyFeedBackAlertView(context, title, content)
            dialog.show()
            return dialog
        }


        fun showForComment(context: Context, title: String? = null, content: String? = null) {
            // A value of zero means the dialog was never shown through this path. If
            // MyAppUtil.getDays reports fewer than 7 days since the stored time, the method
            // returns early: a date 3 days old returns, and one 8 days old shows the dialog.
            val oldDate = MySharedPreferenceUtils.getValue("feed_back_alert_date", 0L)
            if (oldDate > 0) {
                val between_days = MyAppUtil.getDays(oldDate)
                if (between_days < 7) {
                    return;
                }
            }
            val dialog = MyFeedBackAlertView(context, title, content)
            dialog.show()

            // The timestamp is written after each display, so every showing starts a new seven-day
            // window.
            MySharedPreferenceUtils.setValue("feed_back_alert_date", Date().time)
        }
    }

    override fun onStart() {
        super.onStart()
        // This turns off dismissal by the back key and by outside taps, leaving the close icon and
        // the two buttons to call dismiss.
        setCancelable(false)
        setContentView(R.layout.my_feedback_alertview_layout)
        if (mTitle != null) {
            val title = findViewById<TextView>(R.id.my_dialog_title)
            title.text = mTitle
        }

        mContentTF = findViewById<TextView>(R.id.my_dialog_content)
        if (mContent != null) {
            val content = findViewById<TextView>(R.id.my_dialog_content)
            content.text = mContent
        }


        val close = findViewById<ImageView>(R.id.close_icon)
        close.setOnClickListener {
            this.dismiss()
        }

        val button1 = findViewById<TextView>(R.id.my_dialog_button1)
        button1.setOnClickListener {
            // Each button dismisses the dialog before it navigates.
            this.dismiss()
            MyNavigationUtil.intoH5PageWithPath("h5/app/feedback")
        }

        val button2 = findViewById<TextView>(R.id.my_dialog_button2)
        button2.setOnClickListener {
            this.dismiss()
            Utils.go.gotoMarketAndOpenDetails(DorvezoApp.getCurrentActivity())

        }
    }

    override fun show() {
        super.show()

    }
}
