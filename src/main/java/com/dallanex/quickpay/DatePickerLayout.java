/*
 * Creates in code a vertical layout with a row of two wheel views and a confirm button below them.
 * Other code finds these views by the fixed ids set here, so those ids must stay in step with the
 * code that looks them up. Each build call makes a fresh view tree.
 */
package com.dallanex.quickpay;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dallanex.creditcard.android.view.WheelView;

/**
 * 年月选择器的布局：月滚轮(9896)、年滚轮(6897)和确定按钮(6997)
 */
public final class DatePickerLayout {
	private Context context;

	public DatePickerLayout(Context context) {
		this.context = context;
	}

	public View build() {
		// 10dp converted to pixels, so density 3 gives 30px on every side.
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);

		LinearLayout wheels = new LinearLayout(context);
		wheels.setOrientation(LinearLayout.HORIZONTAL);
		WheelView monthPicker = new WheelView(context);
		monthPicker.setId(9896);
		WheelView yearPicker = new WheelView(context);
		yearPicker.setId(6897);
		// Zero width with weight 1 on both wheels splits the row into two equal halves.
		wheels.addView(monthPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		wheels.addView(yearPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(wheels);

		Button confirmButton = new Button(context);
		confirmButton.setId(6997);
		confirmButton.setText("确定");
		layout.addView(confirmButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return layout;
	}
}
