/*
 * A compound button built from the my_button layout. The constructor reads the icon, text,
 * background colour and text colour from the MyButton styleable attributes, inflates the layout
 * into this RelativeLayout, and applies those values to the icon, the label and the background
 * container. The background is a filled rounded rectangle from getRoundRectDrawable, with a radius
 * of 6 dip converted to pixels.
 */
package com.belrador.dorvezo.my.base.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.selnomex.basesdk.base.util.MyAppUtils
import com.belrador.dorvezo.R

class MyButton(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    private var b_icon: Drawable? = null
    private var bgColor = Color.WHITE
    private var text: String? = null
    private var b_textColor: Int = Color.WHITE
    init {
        val typedArray = context!!.obtainStyledAttributes(attrs, R.styleable.MyButton)
        b_icon = typedArray.getDrawable(R.styleable.MyButton_mb_icon)
        text = typedArray.getString(R.styleable.MyButton_mb_text)
        bgColor = typedArray.getColor(R.styleable.MyButton_mb_color,Color.WHITE)
        b_textColor = typedArray.getColor(R.styleable.MyButton_mb_text_color,Color.WHITE)
        typedArray.recycle()

        // The findViewById calls below work only after this inflate has added the layout's views
        // as children of this view.
        View.inflate(context, R.layout.my_button, this)

        (findViewById<ImageView>(R.id.icon)).setImageDrawable(b_icon)
        findViewById<TextView>(R.id.my_button_tv).text = text
        (findViewById<TextView>(R.id.my_button_tv)).setTextColor(b_textColor)
        (findViewById<LinearLayout>(R.id.button_layout)).setBackgroundDrawable(getRoundRectDrawable(MyAppUtils.dip2px(6.0f),bgColor,true,0))
    }
    fun getRoundRectDrawable(
        radius: Int,
        color: Int,
        isFill: Boolean,
        strokeWidth: Int
    ): GradientDrawable {
        // GradientDrawable takes eight values, an x and a y radius for each corner from top-left
        // clockwise, so all four corners get the same radius.
        val radiusArray =
            floatArrayOf(
                radius.toFloat(),
                radius.toFloat(),
                radius.toFloat(),
                radius.toFloat(),
                radius.toFloat(),
                radius.toFloat(),
                radius.toFloat(),
                radius.toFloat()
            )
        val drawable = GradientDrawable()
        drawable.cornerRadii = radiusArray
        drawable.setColor(if (isFill) color else Color.TRANSPARENT)
        // When filled, the body is solid and the stroke has zero width. When not filled, the body
        // is transparent with a strokeWidth border; for example, red with a strokeWidth of 2 draws
        // a red 2px outline.
        drawable.setStroke(if (isFill) 0 else strokeWidth, color)
        return drawable
    }
}
