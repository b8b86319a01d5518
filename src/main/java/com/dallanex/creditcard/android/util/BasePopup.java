/*
 * Bottom-anchored popup built on the PopupWindow kept by PopupHelper. Callers set its content and
 * dismiss listener; show() calls the onShow hook and then shows the window at the bottom of the
 * anchor's window.
 */
package com.dallanex.creditcard.android.util;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 键盘等弹出窗口的基类，显示在锚点视图所在窗口的底部
 */
public class BasePopup extends PopupHelper {
	/** 锚点视图 */
	protected final View anchor;

	public BasePopup(View anchor) {
		super(anchor);
		this.anchor = anchor;
	}

	public void setContentView(View view) {
		popupWindow.setContentView(view);
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		popupWindow.setOnDismissListener(listener);
	}

	/**
	 * 显示在屏幕底部
	 */
	public void show() {
		// Runs before showAtLocation, so a subclass can still change the content.
		onShow();
		popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 显示前调用，子类可覆盖
	 */
	protected void onShow() {
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
