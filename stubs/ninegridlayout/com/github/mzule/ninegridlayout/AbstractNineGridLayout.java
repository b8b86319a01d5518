// Stand-in for NineGridLayout's (com.github.mzule.ninegridlayout) AbstractNineGridLayout: a
// ViewGroup of nine cells laid out three to a row; only the first displayCount cells show, and a
// single cell takes the single-mode size.
package com.github.mzule.ninegridlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Array;

public abstract class AbstractNineGridLayout<T> extends ViewGroup {
    private static final int MAX = 9;
    private static final int COLUMNS = 3;
    private final int spacing;
    private int singleWidth;
    private int singleHeight;
    private int displayCount;

    public AbstractNineGridLayout(Context context) {
        this(context, null);
    }

    public AbstractNineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NineGridLayout);
        spacing = a.getDimensionPixelSize(R.styleable.NineGridLayout_spacing,
                (int) (4 * context.getResources().getDisplayMetrics().density));
        a.recycle();
        fill();
    }

    protected abstract void fill();

    public abstract void render(T data);

    /** Fills the nine cells, each inflated from the layout. */
    protected void fill(int layoutRes) {
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < MAX; i++) {
            addView(inflater.inflate(layoutRes, this, false));
        }
    }

    /** The view with this id in each cell, in cell order. */
    @SuppressWarnings("unchecked")
    protected <V extends View> V[] findInChildren(int id, Class<V> type) {
        V[] views = (V[]) Array.newInstance(type, getChildCount());
        for (int i = 0; i < views.length; i++) {
            views[i] = (V) getChildAt(i).findViewById(id);
        }
        return views;
    }

    public void setSingleModeSize(int width, int height) {
        singleWidth = width;
        singleHeight = height;
    }

    public void setDisplayCount(int count) {
        displayCount = Math.min(count, MAX);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i < displayCount ? VISIBLE : GONE);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height;
        if (displayCount == 1 && singleWidth > 0) {
            int w = Math.min(singleWidth, width);
            int h = singleHeight * w / singleWidth;
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            height = h;
        } else {
            int cell = cellSize(width);
            int rows = (displayCount + COLUMNS - 1) / COLUMNS;
            int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
            for (int i = 0; i < displayCount && i < getChildCount(); i++) {
                getChildAt(i).measure(spec, spec);
            }
            height = rows == 0 ? 0 : rows * cell + (rows - 1) * spacing;
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l - getPaddingLeft() - getPaddingRight());
        for (int i = 0; i < displayCount && i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = getPaddingLeft() + (i % COLUMNS) * (cell + spacing);
            int top = getPaddingTop() + (i / COLUMNS) * (cell + spacing);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    private int cellSize(int width) {
        return Math.max(0, (width - (COLUMNS - 1) * spacing) / COLUMNS);
    }
}
