/*
 * Draws a 1px rectangle around the whole view in the current text colour, on top of the normal
 * text drawing.
 */
package com.belrador.dorvezo.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view framed by a one-pixel border in its current text colour.
 */
public class BorderTextViews extends AppCompatTextView {

    private Paint paint = new Paint();

    public BorderTextViews(Context context) {
        this(context, null);
    }

    public BorderTextViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The colour is read on each draw, so the border follows text colour changes, including
        // state-dependent colours.
        paint.setColor(getCurrentTextColor());
        // The 0.5px inset centres the 1px stroke on the edge pixels so it is not half clipped off
        // the view bounds.
        canvas.drawRect(0.5f, 0.5f, getWidth() - 0.5f, getHeight() - 0.5f, paint);
    }
}
