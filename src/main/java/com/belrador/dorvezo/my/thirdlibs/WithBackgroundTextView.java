/*
 * Gives the text view a transparent background with 4dp rounded corners and an outline. The
 * outline takes the text colour at construction, and setWithStrokeColor replaces that colour on
 * the same drawable.
 */
package com.belrador.dorvezo.my.thirdlibs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view on a rounded, outlined background; setWithStrokeColor recolours the outline.
 */
public class WithBackgroundTextView extends AppCompatTextView {

    /**
     * The same drawable instance is installed as the background, so a later setStroke changes what
     * is drawn.
     */
    private GradientDrawable background = new GradientDrawable();

    public WithBackgroundTextView(Context context) {
        this(context, null);
    }

    public WithBackgroundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        background.setColor(Color.TRANSPARENT);
        background.setCornerRadius(4 * density);
        // The stroke is at least 1px. Density 0.75 truncates to 0 and becomes 1; density 2.625
        // becomes 2. Text colour changes after this point do not recolour the outline.
        background.setStroke(Math.max(1, (int) density), getCurrentTextColor());
        setBackgroundDrawable(background);
    }

    public void setWithStrokeColor(int color) {
        background.setStroke(Math.max(1, (int) getResources().getDisplayMetrics().density), color);
        invalidate();
    }
}
