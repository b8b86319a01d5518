/*
 * Clears PasswordKeyboard's showing flag on each dismissal the popup reports, so isShowing follows
 * the popup.
 */
package com.dallanex.creditcard.android.view;

import android.widget.PopupWindow;

/** 键盘消失监听器 */
final class KeyboardDismissListener implements PopupWindow.OnDismissListener {
	final PasswordKeyboard keyboard;

	KeyboardDismissListener(PasswordKeyboard kb) {
		this.keyboard = kb;
	}

	@Override
	public final void onDismiss() {
		keyboard.showing = false;
	}
}
