/*
 * A floating panel added straight to the current activity's window manager. It shows a bitmap and
 * two buttons: one shares the image to WeChat and the other opens the feedback page. A tap on the
 * image, either button or a three-second timer removes it. view and windowManager are non-null
 * only while the panel is shown, and hide() clears both so a later show() can run again.
 */
package com.belrador.dorvezo.my.base.views

import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import com.selnomex.basesdk.base.util.MyAppUtils
import com.selnomex.basesdk.base.util.MyTimeUtil
import com.belrador.dorvezo.R
import com.belrador.dorvezo.DorvezoApp
import com.belrador.dorvezo.my.base.utils.MyShareUtil
import com.belrador.dorvezo.my.utils.MyNavigationUtil

class MyScreenAlertView {

    var view: View? = null
    var windowManager: WindowManager? = null
    var timer: MyTimeUtil? = MyTimeUtil()

    fun show(bitmap: Bitmap) {
        // While a panel is already attached, further show calls are ignored.
        if (this.view != null) {
            return
        }

        val context = DorvezoApp.getInstance()
        this.view = LayoutInflater.from(context).inflate(R.layout.my_screen_alertview_layout, null)
        this.view!!.findViewById<ImageView>(R.id.bitmap_view).setImageBitmap(bitmap)
        this.view!!.findViewById<ImageView>(R.id.bitmap_view).setOnClickListener {
            hide()
        }
        this.view!!.findViewById<RelativeLayout>(R.id.button_layout1).setOnClickListener {
            hide()
            MyShareUtil.shareToWechatImage(DorvezoApp.getCurrentActivity(), bitmap)
        }
        this.view!!.findViewById<RelativeLayout>(R.id.button_layout2).setOnClickListener {
            hide()
            MyNavigationUtil.intoH5PageWithPath("h5/app/feedback")
        }

        // The panel is 100 by 179 dp. FLAG_NOT_TOUCH_MODAL passes touches outside the panel to the
        // windows behind it.
        val layoutParams = WindowManager.LayoutParams(
            MyAppUtils.dip2px(100f),
            MyAppUtils.dip2px(179f),
            WindowManager.LayoutParams.TYPE_APPLICATION,
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
            PixelFormat.TRANSLUCENT
        )
        // The panel sits at the right edge, offset 50 dp vertically.
        layoutParams.gravity = Gravity.RIGHT
        layoutParams.y = MyAppUtils.dip2px(50.0f)
        // The manager is kept so hide removes the view from the same window manager it was added
        // to.
        windowManager = DorvezoApp.getCurrentActivity().getSystemService("window") as WindowManager
        windowManager!!.addView(this.view, layoutParams)

        // After 3000 ms the timer calls hide; if a tap already hid the panel, this call finds
        // nulls and does nothing.
        timer!!.startWithDelay(3 * 1000L, object : MyTimeUtil.TimeListener {
            override fun run() {
                hide()
            }
        })
    }

    fun hide() {
        // The null check makes repeated hide calls harmless, whether they come from a tap, a
        // button or the timer.
        if (windowManager != null && view != null) {
            windowManager!!.removeView(view)
            // Clearing view reopens the guard at the top of show.
            view = null
            windowManager = null
        }
    }
}
