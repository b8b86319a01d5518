/*
 * Closes the owning PopupHelper's popup window when a touch lands outside it; other touches are
 * not handled here.
 */
package com.dallanex.creditcard.android.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * PopupWindow监听类，在窗口外部触摸时关闭
 */
final class PopupDismissListener implements View.OnTouchListener {
	final PopupHelper owner;

	PopupDismissListener(PopupHelper popupHelper) {
		owner = popupHelper;
	}

	public final boolean onTouch(View view, MotionEvent motionEvent) {
		// Returning true consumes the outside touch.
		if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
			owner.popupWindow.dismiss();
			return true;
		} else {
			return false;
		}
	}
}
