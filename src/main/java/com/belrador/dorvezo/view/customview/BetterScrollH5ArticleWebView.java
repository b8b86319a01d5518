package com.belrador.dorvezo.view.customview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.belrador.dorvezo.utils.MyDialogListener;
import com.belrador.dorvezo.view.HTML5ArticleWebView;

/**
 * HTML5ArticleWebView that tells its host when a drag inside the page turns horizontal, so a
 * surrounding pull-to-refresh layout can stay out of the way until the finger lifts.
 */
public class BetterScrollH5ArticleWebView extends HTML5ArticleWebView {

    private float downX, downY;
    private boolean decided, horizontalScrolling;
    private int touchSlop;

    public BetterScrollH5ArticleWebView(Context context, MyDialogListener listener, String title, boolean showCloseBtn) {
        super(context, listener, title, showCloseBtn);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                decided = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX), dy = Math.abs(ev.getY() - downY);
                if (!decided && (dx > touchSlop || dy > touchSlop)) {
                    decided = true;
                    setHorizontalScrolling(dx > dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setHorizontalScrolling(false);
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setHorizontalScrolling(boolean scrolling) {
        if (horizontalScrolling != scrolling) {
            horizontalScrolling = scrolling;
            onChildHorizontalScrollingStateChanged(scrolling);
        }
    }

    /**
     * Called with true when a drag turns horizontal and with false when it ends.
     */
    protected void onChildHorizontalScrollingStateChanged(boolean isScrolling) {
    }
}
