// Stand-in for ViewBadger's (com.readystatesoftware.viewbadger) BadgeView: a small rounded
// TextView drawn over a corner (or the centre) of the target view, in its parent's overlay.
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class BadgeView extends TextView {
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private final View target;
    private final GradientDrawable background = new GradientDrawable();
    private int position = POSITION_TOP_RIGHT;
    private int marginH;
    private int marginV;
    private boolean shown;

    private final View.OnLayoutChangeListener relayout = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
            place();
        }
    };

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        int size = (int) (8 * context.getResources().getDisplayMetrics().density);
        setMinWidth(size);
        setMinHeight(size);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setPadding(size / 2, 0, size / 2, 0);
        background.setColor(Color.RED);
        background.setCornerRadius(size * 2);
        setBackground(background);
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        marginH = horizontal;
        marginV = vertical;
    }

    public void setBadgeBackgroundColor(int color) {
        background.setColor(color);
    }

    public void setBadgePosition(int position) {
        this.position = position;
    }

    /**
     * The badge is added to the parent's overlay and moves with the target's layout changes,
     * whereas ViewBadger wraps the target in a new FrameLayout that takes the target's place in
     * the parent. If the target has no parent yet, nothing is added here, and place() still runs.
     */
    public void show() {
        ViewGroup parent = (ViewGroup) target.getParent();
        if (!shown && parent != null) {
            parent.getOverlay().add(this);
            target.addOnLayoutChangeListener(relayout);
            shown = true;
        }
        place();
    }

    public void hide() {
        ViewGroup parent = (ViewGroup) target.getParent();
        if (shown && parent != null) {
            parent.getOverlay().remove(this);
            target.removeOnLayoutChangeListener(relayout);
        }
        shown = false;
    }

    private void place() {
        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        int left;
        int top;
        switch (position) {
            case POSITION_TOP_LEFT:
                left = target.getLeft() + marginH;
                top = target.getTop() + marginV;
                break;
            case POSITION_BOTTOM_LEFT:
                left = target.getLeft() + marginH;
                top = target.getBottom() - h - marginV;
                break;
            case POSITION_BOTTOM_RIGHT:
                left = target.getRight() - w - marginH;
                top = target.getBottom() - h - marginV;
                break;
            case POSITION_CENTER:
                left = (target.getLeft() + target.getRight() - w) / 2;
                top = (target.getTop() + target.getBottom() - h) / 2;
                break;
            default:
                left = target.getRight() - w - marginH;
                top = target.getTop() + marginV;
                break;
        }
        layout(left, top, left + w, top + h);
    }
}
