/*
 * Pager that can ignore touches on request; while noScroll is set, it neither intercepts nor
 * handles a touch, so swipes do nothing.
 */
package com.belrador.dorvezo.my.base.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager whose swiping can be turned off; pages then change only through setCurrentItem.
 */
class MyViewPager : ViewPager {

    private var noScroll = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun setNoScroll(noScroll: Boolean) {
        this.noScroll = noScroll
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Returning false here leaves touches to the child pages, so taps inside them still work.
        return !noScroll && super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Both overrides are needed, since blocking only interception would still let a touch that
        // reaches the pager itself drag the pages.
        return !noScroll && super.onTouchEvent(ev)
    }
}
