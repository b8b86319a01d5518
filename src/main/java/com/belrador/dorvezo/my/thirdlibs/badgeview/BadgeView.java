/*
 * A red oval badge with white centred text. It attaches by re-parenting a target view. bind swaps
 * the target out of its parent for a FrameLayout holding the target and the badge, in the same
 * slot and with the same layout params; unbind reverses that swap. target and container are set
 * together on a successful bind and cleared together on unbind, so they are either both set or
 * both null.
 */
package com.belrador.dorvezo.my.thirdlibs.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Red badge laid over another view. bind wraps the target in a frame that holds the badge at the
 * badge gravity; unbind puts the target back where it was.
 */
public class BadgeView extends AppCompatTextView {

    /**
     * Gravity and size are read only inside bind, so changing them later does not move or resize a
     * badge that is already attached.
     */
    private int badgeGravity = Gravity.TOP | Gravity.END;
    private boolean showCount = true;
    private int badgeSize;
    private View target;
    private FrameLayout container;

    public BadgeView(Context context) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.RED);
        setBackgroundDrawable(background);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        // Default size is 16dp square, e.g. 48px at density 3.
        badgeSize = (int) (16 * context.getResources().getDisplayMetrics().density);
    }

    void setShowCount(boolean showCount) {
        this.showCount = showCount;
    }

    void setBadgeSize(int px) {
        badgeSize = px;
    }

    public BadgeView setBadgeCount(int count) {
        // With showCount false the text is always empty, which gives a plain dot; otherwise 150
        // shows as "99+" and 7 as "7".
        setText(showCount ? (count > 99 ? "99+" : String.valueOf(count)) : "");
        return this;
    }

    public BadgeView setBadgeGravity(int gravity) {
        badgeGravity = gravity;
        return this;
    }

    public void bind(View view) {
        // Rebinding to the same view is a no-op; binding to a different view first detaches from
        // the old one.
        if (view == target && container != null) {
            return;
        }
        unbind();
        // A view with no ViewGroup parent is left alone, and the badge stays unbound.
        if (!(view.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        // Capture index and params before removeView so the container can take exactly the
        // target's slot.
        int index = parent.indexOfChild(view);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        parent.removeView(view);
        container = new FrameLayout(getContext());
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The badge is added last so it draws above the target.
        container.addView(this, new FrameLayout.LayoutParams(badgeSize, badgeSize, badgeGravity));
        parent.addView(container, index, params);
        target = view;
    }

    public void unbind() {
        if (container == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) container.getParent();
        // Empties the container first, so the target is free to be added to another parent.
        container.removeAllViews();
        if (parent != null) {
            int index = parent.indexOfChild(container);
            ViewGroup.LayoutParams params = container.getLayoutParams();
            parent.removeView(container);
            // When the container has already left its parent, the target is not put back anywhere.
            parent.addView(target, index, params);
        }
        container = null;
        target = null;
    }
}
