/*
 * Keeps the activity's root layout above the soft keyboard when the window does not resize for it
 * by itself. A global-layout listener compares the window's visible bottom with the root view
 * height on each layout pass. It pins the root layout's height to the visible bottom while the
 * keyboard seems shown and restores MATCH_PARENT otherwise. The optional callback runs when the
 * keyboard is judged shown. Call it after setContentView, since it reads the content frame's first
 * child.
 */
package com.belrador.dorvezo.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 全屏（透明状态栏）时adjustResize不起作用：软键盘弹出时手动把内容高度缩到可见区域
 */
public class AndroidBug5497Workaround {

    public interface OnKeyboardShowListener {
        void onKeyboardShow();
    }

    public static void assistActivity(Activity activity) {
        assistActivity(activity, null);
    }

    public static void assistActivity(Activity activity, OnKeyboardShowListener listener) {
        new AndroidBug5497Workaround(activity, listener);
    }

    /**
     * The first child of the content frame, i.e. the layout set by setContentView.
     */
    private final View childOfContent;
    private final ViewGroup.LayoutParams childLayoutParams;
    private final OnKeyboardShowListener listener;
    /**
     * Starts at 0, so the first layout pass is always evaluated.
     */
    private int usableHeightPrevious;

    private AndroidBug5497Workaround(Activity activity, OnKeyboardShowListener listener) {
        this.listener = listener;
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        childLayoutParams = childOfContent.getLayoutParams();
        // The listener is never removed; it lives as long as this view tree.
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom;
        // An unchanged visible bottom means no resize is needed, and skipping it avoids a layout
        // loop from requestLayout.
        if (usableHeightNow == usableHeightPrevious) return;
        int fullHeight = childOfContent.getRootView().getHeight();
        // 可见区域比整个窗口少四分之一以上时认为软键盘已弹出
        if (fullHeight - usableHeightNow > fullHeight / 4) {
            childLayoutParams.height = usableHeightNow;
            // Fires on each change of visible height while the keyboard counts as shown, not just
            // once.
            if (listener != null) listener.onKeyboardShow();
        } else {
            childLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        childOfContent.requestLayout();
        usableHeightPrevious = usableHeightNow;
    }
}
