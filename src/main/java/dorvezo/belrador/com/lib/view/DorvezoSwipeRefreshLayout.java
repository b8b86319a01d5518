/*
 * SwipeRefreshLayout whose pull-to-refresh can be held off from outside. While
 * isChildHorizontalScrolling is true, canChildScrollUp reports true, and the superclass only
 * starts a refresh gesture when the child cannot scroll up. Touch interception is left entirely to
 * the superclass.
 */
package dorvezo.belrador.com.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class DorvezoSwipeRefreshLayout extends SwipeRefreshLayout {

    public DorvezoSwipeRefreshLayout(Context context) {
        super(context);
    }

    public DorvezoSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 是否正在触摸
     */
    public boolean isTouching() {
        return isTouching;
    }

    public boolean isChildHorizontalScrolling() {
        return isChildHorizontalScrolling;
    }

    public void setChildHorizontalScrolling(boolean childHorizontalScrolling) {
        isChildHorizontalScrolling = childHorizontalScrolling;
    }

    boolean isTouching = false;

    /**
     * 不用的时候记得置false
     *
     */
    public boolean isChildHorizontalScrolling = false;

    public Animation animationDown;

    public Animation animationUp;

    // 子View横向滑动时禁止下拉刷新
    @Override
    public boolean canChildScrollUp() {
        // While the flag stays true, no pull-down refresh can start, whatever the child's real
        // scroll position.
        return isChildHorizontalScrolling ||super.canChildScrollUp();
    }

    private float FistXLocation;

    private float FistYlocation;

    private boolean Istrigger=false;

    private final int TRIGER_LENTH=50;

    private final int HORIZOTAL_LENTH=50;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

}
