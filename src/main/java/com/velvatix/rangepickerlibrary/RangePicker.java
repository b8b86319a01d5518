/*
 * Custom view that draws a horizontal track with two thumbs, selecting a sub-range of a list by
 * index. It keeps a copy of the list plus minIndex and maxIndex, with minIndex never above
 * maxIndex. indexToX and xToIndex convert between indexes and pixel positions on the track, which
 * is the width minus padding at both ends. A touch moves the nearer thumb to the nearest step, and
 * the listener is told either on each change while dragging or once on release.
 */
package com.velvatix.rangepickerlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-thumb bar over a list of step values (by default RangePickerView.DEFAULT_VALUES). The
 * thumbs snap to steps and the listener gets the two chosen values.
 */
public class RangePicker<T> extends View {

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangePicker bar, T minValue, T maxValue);
    }

    private List<T> values = new ArrayList<>();
    private int minIndex, maxIndex;
    private boolean notifyWhileDragging, showToastWhileDragging;
    private OnRangeSeekBarChangeListener<T> listener;
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float thumbRadius, padding;
    /** 0 none, 1 min thumb, 2 max thumb */
    private int pressedThumb = 0;

    public RangePicker(Context context) {
        this(context, null);
    }

    public RangePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        // The horizontal inset leaves room for a whole thumb plus 4dp at each end; at density 2
        // the radius is 20px and the inset 28px.
        padding = thumbRadius + 4 * density;
        linePaint.setStrokeWidth(3 * density);
        linePaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.parseColor("#FF2C2C2C"));
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setValues((List<T>) RangePickerView.DEFAULT_VALUES);
    }

    public void setValues(List<T> values) {
        // Copied so that later changes to the caller's list cannot shift the indexes. Both thumbs
        // reset to the ends, and an empty list leaves both at 0.
        this.values = new ArrayList<>(values);
        minIndex = 0;
        maxIndex = Math.max(0, this.values.size() - 1);
        invalidate();
    }

    public void setSelectedMinValue(T value) {
        // Values not in the list are ignored. indexOf uses equals and takes the first match, and
        // the result is clamped so the minimum cannot pass the maximum thumb.
        int index = values.indexOf(value);
        if (index >= 0) {
            minIndex = Math.min(index, maxIndex);
            invalidate();
        }
    }

    public void setSelectedMaxValue(T value) {
        int index = values.indexOf(value);
        if (index >= 0) {
            maxIndex = Math.max(index, minIndex);
            invalidate();
        }
    }

    private T getSelectedMinValue() {
        return values.get(minIndex);
    }

    private T getSelectedMaxValue() {
        return values.get(maxIndex);
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    /**
     * Shows the value above the thumb being dragged.
     */
    public void setShowToastWhileDragging(boolean showToastWhileDragging) {
        this.showToastWhileDragging = showToastWhileDragging;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Room for the thumb diameter plus two text heights for the label above it; at density 2
        // that is 40 + 48 = 88px before padding.
        int height = (int) (thumbRadius * 2 + textPaint.getTextSize() * 2 + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float indexToX(int index) {
        if (values.size() <= 1) {
            return padding;
        }
        // Spreads the indexes evenly across the track: with width 600, inset 28 and 5 values,
        // index 2 sits at 28 + 544 × 2 / 4 = 300.
        return padding + (getWidth() - 2 * padding) * index / (values.size() - 1);
    }

    private int xToIndex(float x) {
        if (values.size() <= 1) {
            return 0;
        }
        float ratio = (x - padding) / (getWidth() - 2 * padding);
        // Inverse of indexToX, rounded to the nearest step and clamped to the list: on that track,
        // x = 200 gives 172 / 544 × 4 ≈ 1.26, so index 1.
        return Math.max(0, Math.min(values.size() - 1, Math.round(ratio * (values.size() - 1))));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (values.isEmpty()) {
            return;
        }
        // The track centre sits one thumb radius plus 2px above the bottom padding, leaving space
        // above it for the label.
        float cy = getHeight() - getPaddingBottom() - thumbRadius - 2;
        float minX = indexToX(minIndex), maxX = indexToX(maxIndex);
        linePaint.setColor(Color.parseColor("#FFDDDDDD"));
        canvas.drawLine(padding, cy, getWidth() - padding, cy, linePaint);
        linePaint.setColor(Color.parseColor("#FF3E9EC0"));
        canvas.drawLine(minX, cy, maxX, cy, linePaint);
        for (float x : new float[]{minX, maxX}) {
            canvas.drawCircle(x, cy, thumbRadius, thumbPaint);
            // White fill first, then an outline in the selected-range color that linePaint still
            // holds.
            canvas.drawCircle(x, cy, thumbRadius, linePaint);
        }
        if (showToastWhileDragging && pressedThumb != 0) {
            int index = pressedThumb == 1 ? minIndex : maxIndex;
            canvas.drawText(String.valueOf(values.get(index)), indexToX(index), cy - thumbRadius - textPaint.getTextSize() / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || values.isEmpty()) {
            return false;
        }
        int index = xToIndex(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The thumb nearer the touch is taken. On a tie, such as both thumbs on one step,
                // touching at or left of that step takes the minimum thumb and touching right of
                // it takes the maximum, so the thumbs can be pulled apart either way.
                float dMin = Math.abs(event.getX() - indexToX(minIndex)), dMax = Math.abs(event.getX() - indexToX(maxIndex));
                pressedThumb = (dMin < dMax || (dMin == dMax && index <= minIndex)) ? 1 : 2;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveThumb(index, notifyWhileDragging);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(index, notifyWhileDragging);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release moves the thumb one last time without notifying, then notifies once even
                // if nothing changed.
                moveThumb(index, false);
                pressedThumb = 0;
                invalidate();
                notifyListener();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveThumb(int index, boolean notify) {
        int oldMin = minIndex, oldMax = maxIndex;
        if (pressedThumb == 1) {
            // Each thumb is clamped at the other, so dragging one past the other stops it there.
            minIndex = Math.min(index, maxIndex);
        } else if (pressedThumb == 2) {
            maxIndex = Math.max(index, minIndex);
        }
        invalidate();
        // During a drag, the listener hears only of actual changes.
        if (notify && (oldMin != minIndex || oldMax != maxIndex)) {
            notifyListener();
        }
    }

    private void notifyListener() {
        if (listener != null) {
            // Reached only from touch handling after the empty-list check, so both indexes are
            // valid.
            listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
        }
    }
}
