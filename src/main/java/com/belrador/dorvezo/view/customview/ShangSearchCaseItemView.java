package com.belrador.dorvezo.view.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One tappable search condition row (city, dates, price, ...). The layout's hint names the
 * condition until a value is set.
 */
public class ShangSearchCaseItemView extends AppCompatTextView {

    public ShangSearchCaseItemView(Context context) {
        this(context, null);
    }

    public ShangSearchCaseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }
}
