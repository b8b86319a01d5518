/*
 * When a wheel confirms, reads both wheels of ExpiryDateDialog and passes their current positions,
 * not month or year values, to the dialog's callback.
 */
package com.dallanex.creditcard.android.view;

/** 日期变化监听器 */
final class DateConfirmListener implements OnConfirmListener {
	final ExpiryDateDialog dialog;

	DateConfirmListener(ExpiryDateDialog edd) {
		this.dialog = edd;
	}

	@Override
	public final void onConfirm() {
		int month = dialog.monthPicker.getCurrentItem();
		int year = dialog.yearPicker.getCurrentItem();
		dialog.callback.onDateSelected(month, year);
	}
}
