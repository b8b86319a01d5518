/*
 * Builds a wrap-content PopupWindow from the anchor view's context, with a transparent background
 * and outside touches enabled, and routes its touch events to a PopupDismissListener that is given
 * this helper so it can reach popupWindow.
 */
package com.dallanex.creditcard.android.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹出窗口辅助类，持有PopupWindow，在窗口外部触摸时关闭
 */
public class PopupHelper {
	/** 弹出窗口 */
	PopupWindow popupWindow;

	PopupHelper(View anchor) {
		popupWindow = new PopupWindow(anchor.getContext());
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setWidth(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchInterceptor(new PopupDismissListener(this));
	}
}
