package com.belrador.dorvezo.my.base.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * Text view for a single icon glyph, which callers set as its text.
 */
class MyIconTextView : AppCompatTextView {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.gravity = Gravity.CENTER
        this.includeFontPadding = false
    }
}
