/*
 * Shows a small floating view over an activity and lets other code change its text later. show
 * inflates the layout, adds it to the activity's WindowManager and stores its TextView in the
 * shared instance, and update writes to that TextView, so update needs a prior show.
 */
package com.selnomex.basesdk.module.debug

import android.app.Activity
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.selnomex.basesdk.R

class MyDebugView {
    private var textView: TextView? = null

    fun update(text: String) {
        textView!!.text = text
    }

    companion object {
        val shared = MyDebugView()

        fun show(context: Activity?, x: Int, y: Int, click: () -> Unit) {
            // 定义浮动窗口布局
            val mLayoutParams = WindowManager.LayoutParams()
            if (context == null) return
            val windowManager = context.windowManager
            // 设置LayoutParams相关参数
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION // 应用窗口类型
            mLayoutParams.format = PixelFormat.TRANSLUCENT
            // Lets touches outside the floating view reach the windows behind it.
            mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL

            mLayoutParams.gravity = Gravity.LEFT or Gravity.TOP // 调整悬浮窗口至左上角
            mLayoutParams.y = y
            mLayoutParams.x = x

            mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT // 悬浮窗口长宽

            mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            // These fixed sizes replace the WRAP_CONTENT values set just above.
            mLayoutParams.width = 100
            mLayoutParams.height = 100
            // 获取LayoutInflater实例
            val layoutInflater = context.layoutInflater
            // 利用layoutInflater获取自义定View
            val layout = layoutInflater.inflate(R.layout.my_layout_debug, null) as LinearLayout
            // Each call adds another view and points shared at the newest TextView.
            shared.textView = layout.findViewById(R.id.text_view)

            layout.setOnClickListener {
                click()
            }
            // 添加浮动窗口的View到windowManager中
            windowManager.addView(layout, mLayoutParams)
        }
    }
}
