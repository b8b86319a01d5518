/*
 * Draws the image through a rounded-rectangle clip whose corner radius is rid dp, converted to
 * pixels on every draw. The clip is pushed before the normal image drawing and popped after it,
 * and new instances crop to fill by default.
 */
package com.belrador.dorvezo.my.thirdlibs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView clipped to a rounded rectangle; rid is the corner radius in dp.
 */
public class MyRoundImageView extends AppCompatImageView {

    /**
     * Read on each onDraw, so a changed value applies on the next redraw; MyRoundImageView2 sets
     * it to 3 in its constructor.
     */
    public int rid = 5;
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public MyRoundImageView(Context context) {
        this(context, null);
    }

    public MyRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, rid 5 at density 3 gives a 15px radius.
        float radius = rid * getResources().getDisplayMetrics().density;
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // The save/restore pair keeps the clip from applying to anything the canvas draws after
        // this view.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
