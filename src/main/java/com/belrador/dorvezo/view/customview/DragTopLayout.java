package com.belrador.dorvezo.view.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * Two children: a top view and a content view below it. Dragging up collapses the top view down
 * to the collapse offset; dragging down opens it again, but only while the touch mode says the
 * content is scrolled to its top.
 */
public class DragTopLayout extends ViewGroup {

    private View topView, contentView;
    private int collapseOffset = 0;
    private boolean overDrag = true;
    private boolean touchMode = true;
    private int touchSlop;
    private float lastY, downY;
    private boolean dragging;
    private ValueAnimator animator;

    public DragTopLayout(Context context) {
        this(context, null);
    }

    public DragTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * True when the list shows its first row from the top, so a downward drag belongs to the top view.
     */
    public static boolean isAdapterViewAttach(AbsListView view) {
        if (view == null || view.getChildCount() == 0) {
            return true;
        }
        return view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() >= view.getPaddingTop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topView = getChildAt(0);
        contentView = getChildAt(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (topView != null) {
            topView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        if (contentView != null) {
            contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height - collapseOffset), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int topHeight = topView != null ? topView.getMeasuredHeight() : 0;
        if (topView != null) {
            topView.layout(0, 0, r - l, topHeight);
        }
        if (contentView != null) {
            contentView.layout(0, topHeight, r - l, topHeight + contentView.getMeasuredHeight());
        }
        scrollTo(0, clamp(getScrollY()));
    }

    private int getRange() {
        return topView == null ? 0 : Math.max(0, topView.getMeasuredHeight() - collapseOffset);
    }

    /**
     * While dragging with over-drag on, the top view may be pulled a third of its height past open.
     */
    private int clamp(int y) {
        int min = (dragging && overDrag && topView != null) ? -topView.getMeasuredHeight() / 3 : 0;
        return Math.max(min, Math.min(getRange(), y));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                if (animator != null) {
                    animator.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop) {
                    boolean up = dy < 0 && getScrollY() < getRange();
                    boolean down = dy > 0 && (getScrollY() > 0 || overDrag) && touchMode;
                    if (up || down) {
                        dragging = true;
                        lastY = ev.getY();
                    }
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                int dy = (int) (lastY - ev.getY());
                lastY = ev.getY();
                scrollTo(0, clamp(getScrollY() + dy));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                smoothScrollTo(getScrollY() < getRange() / 2 ? 0 : getRange());
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void smoothScrollTo(int y) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(getScrollY(), y);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public void openTopView(boolean anim) {
        if (anim) {
            smoothScrollTo(0);
        } else {
            scrollTo(0, 0);
        }
    }

    /**
     * Whether a downward drag may open the top view; callers pass true while the content is at its top.
     */
    public void setTouchMode(boolean shouldIntercept) {
        touchMode = shouldIntercept;
    }

    /**
     * The height in pixels that the top view keeps when collapsed.
     */
    public void setCollapseOffset(int px) {
        collapseOffset = px;
        requestLayout();
    }

    public void setOverDrag(boolean overDrag) {
        this.overDrag = overDrag;
    }
}
