/*
 * Subclass of SwipeRefreshLayout with no behavior of its own; the constructor that takes an
 * AttributeSet is the one used when the view is inflated from XML.
 */
package com.selnomex.basesdk.base.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh container of the base SDK pages.
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    public MySwipeRefreshLayout(Context context) {
        super(context);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
