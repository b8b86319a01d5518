/*
 * A bar drawn as one filled rectangle, from x 0 to drawnProgress, clamped to the view width.
 * setProgress jumps straight to the target, while startAnim animates drawnProgress from 0 to it.
 */
package com.belrador.dorvezo.my.thirdlibs;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal bar filled from the left up to the progress width in pixels. startAnim grows the
 * bar from empty to that width over the duration.
 */
public class MyProgressView extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Target width in pixels.
     */
    private int progress;
    /**
     * The width onDraw uses, moved by the animator or set directly.
     */
    private float drawnProgress;
    private long duration = 1000;
    private ValueAnimator animator;

    public MyProgressView(Context context) {
        this(context, null);
    }

    public MyProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLUE);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Sets the drawn width too, so the bar jumps with no animation.
        drawnProgress = progress;
        invalidate();
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public ValueAnimator getAnimator() {
        return animator;
    }

    public void startAnim() {
        if (animator != null) {
            animator.cancel();
        }
        // Always restarts from 0; the earlier animator is cancelled first.
        animator = ValueAnimator.ofFloat(0, progress);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                drawnProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Clamped: progress 500 on a view 300 px wide fills 300 px.
        canvas.drawRect(0, 0, Math.min(drawnProgress, getWidth()), getHeight(), paint);
    }
}
