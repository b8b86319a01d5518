/*
 * A badge TextView with centered white text on a red rounded background that displays a count.
 * Only the constructor that takes attributes applies the centering, the text color and the
 * background. setCount shows the number, caps it as "99+" and hides the badge when the count is
 * zero or less.
 */
package com.belrador.dorvezo.my.base.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.belrador.dorvezo.R

class MyRedView : AppCompatTextView {

    var type: Int = 0
    var bold: Boolean = false

    constructor(context: Context) : super(context) {
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        // The typed attributes are read into fields and recycled right away; type defaults to 0
        // and bold to false.
        val types = context.obtainStyledAttributes(attrs, R.styleable.MyRedView)
        type = types.getInt(R.styleable.MyRedView_type, 0)
        bold = types.getBoolean(R.styleable.MyRedView_bold, false)
        types.recycle()

        this.gravity = Gravity.CENTER
        this.setTextColor(Color.WHITE)

        // For type 0, the text set in the layout must be an integer and runs through setCount;
        // empty text becomes 0, which hides the badge.
        if (type == 0) {
            this.setCount(if ((this.text.toString().length > 0)) {
                this.text.toString().toInt()
            } else {
                0
            })
        }

        if (bold) {
            this.background = context.getDrawable(R.drawable.corners_red_bold)
        } else {
            this.background = context.getDrawable(R.drawable.corners_red)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
    }

    fun setCount(count: Int) {
        // INVISIBLE keeps the badge's space in the layout, so neighboring views do not shift when
        // the count drops to zero.
        if (count <= 0) {
            this.visibility = View.INVISIBLE
        } else {
            this.visibility = View.VISIBLE
        }

        // The cutoff is strict: 98 shows "98", while 99 and above show "99+".
        this.text = if (count < 99) count.toString() else "99+"
    }
}
