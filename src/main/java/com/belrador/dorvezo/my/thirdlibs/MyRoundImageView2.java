package com.belrador.dorvezo.my.thirdlibs;

import android.content.Context;
import android.util.AttributeSet;

/**
 * MyRoundImageView with small 3dp corners, for the flag images on list cards.
 */
public class MyRoundImageView2 extends MyRoundImageView {

    public MyRoundImageView2(Context context) {
        this(context, null);
    }

    public MyRoundImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        rid = 3;
    }
}
