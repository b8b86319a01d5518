/*
 * Sizes a placeholder view to the system status bar and switches the bar's text colour. The height
 * comes from the platform's status_bar_height dimension, and the colour switch is passed on to
 * MyStatusBarUtil.
 */
package com.belrador.dorvezo.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selnomex.basesdk.base.util.MyStatusBarUtil;

/**
 * 状态栏高度与状态栏文字颜色
 */
public class StatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the dimension is absent, and the height then falls back to
        // 0 px.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 透明状态栏时把占位view的高度设为状态栏高度，否则隐藏它
     */
    public static void layoutStatusView(Context context, boolean translucentStatus, View statusView) {
        if (statusView == null) return;
        if (translucentStatus) {
            ViewGroup.LayoutParams params = statusView.getLayoutParams();
            // A view not yet added to a layout has no params; it is then only made visible, with
            // its height unchanged.
            if (params != null) {
                params.height = getStatusBarHeight(context);
                statusView.setLayoutParams(params);
            }
            statusView.setVisibility(View.VISIBLE);
        } else {
            statusView.setVisibility(View.GONE);
        }
    }

    /**
     * @param dark true为深色文字
     */
    public static void setStatusBarFontDark(Activity activity, boolean dark) {
        MyStatusBarUtil.setStatusBarTextColor(activity, dark);
    }
}
