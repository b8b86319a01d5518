/*
 * A popup numeric keypad for a TextView that edits at the cursor. Digits 0 to 4 and 5 to 9 fill
 * two rows in order, and a third row holds X, backspace, clear and finish. The constructor scales
 * the key widths from the screen, and buildKeyboard creates the buttons and makes this the click
 * listener of each. onClick dispatches on the button tag, inserting or deleting at the selection
 * start, and the showing flag follows onShow and dismiss().
 */
package com.dallanex.creditcard.android.view;

import android.app.Activity;
import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.dallanex.creditcard.android.util.BasePopup;
import com.dallanex.creditcard.android.util.ResourceUtils;

/**
 * 数字键盘
 * 
 */
public final class TextKeyboard extends BasePopup implements View.OnClickListener {
	private TextView target;
	private Context context;
	private int keyWidth = 52;
	private int wideKeyWidth = 65;
	/**
	 * Recomputed from the selection on every edit.
	 */
	private int cursorPosition = 0;
	private boolean showing;
	/**
	 * Static, so each keyboard built replaces the array shared by all instances.
	 */
	private static Button[] keyboardButtons;

	public TextKeyboard(Activity activity, View v, TextView target, Context ctx) {
		super(v);
		this.target = target;
		this.context = ctx;
		// 根据屏幕分辨率调整键盘的大小
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		float density = dm.density;
		// Same scaling as the password keypad: only factors above 1 enlarge the keys, so 1.5 turns
		// 52 into 78 and 65 into 97.
		float ips = (float) (screenWidth * density / 480.0);
		if (ips > 1) {
			keyWidth = (int) (keyWidth * ips);
			wideKeyWidth = (int) (wideKeyWidth * ips);
		}
		buildKeyboard();
	}

	/**
	 * 创建键盘
	 */
	private void buildKeyboard() {
		TableLayout keyboardLayout = new TableLayout(context);
		keyboardLayout.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
		keyboardLayout.setBackgroundResource(ResourceUtils
				.getResourceId(context, "drawable", "ump_background_popup"));
		keyboardLayout.removeAllViews();
		LinearLayout row1 = new LinearLayout(anchor.getContext());
		LinearLayout row2 = new LinearLayout(anchor.getContext());
		LinearLayout row3 = new LinearLayout(anchor.getContext());
		keyboardButtons = new Button[14];
		keyboardButtons[10] = new Button(anchor.getContext());
		keyboardButtons[10].setText("X");
		// Its tag matches no command, so a press inserts the letter X just as a digit key inserts
		// its digit.
		keyboardButtons[10].setTag("X");
		keyboardButtons[11] = new Button(anchor.getContext());
		keyboardButtons[11].setText("退格");
		keyboardButtons[11].setTag("backspace");
		keyboardButtons[12] = new Button(anchor.getContext());
		keyboardButtons[12].setText("清空");
		keyboardButtons[12].setTag("clear");
		keyboardButtons[13] = new Button(anchor.getContext());
		keyboardButtons[13].setText("完成");
		keyboardButtons[13].setTag("finish");
		for (int i = 0; i < 10; i++) {
			keyboardButtons[i] = new Button(anchor.getContext());
			keyboardButtons[i].setText(String.valueOf(i));
			if (i < 5) {
				row1.addView(keyboardButtons[i]);
			} else {
				row2.addView(keyboardButtons[i]);
			}
		}
		// 设置按钮的宽度
		for (int i = 0; i < 10; i++) {
			keyboardButtons[i].setWidth(keyWidth);
			keyboardButtons[i].setHeight(25);
		}
		for (int i = 10; i < 14; i++) {
			keyboardButtons[i].setWidth(wideKeyWidth);
			keyboardButtons[i].setHeight(25);
		}
		for (int i = 10; i < 14; i++) {
			row3.addView(keyboardButtons[i]);
		}
		keyboardLayout.addView(row1);
		keyboardLayout.addView(row2);
		keyboardLayout.addView(row3);
		int childcount = keyboardLayout.getChildCount();
		for (int i = 0; i < childcount; i++) {
			View temp = keyboardLayout.getChildAt(i);
			if (!(temp instanceof LinearLayout)) {
				continue;
			}
			LinearLayout linearLayout = (LinearLayout) temp;
			int buttoncount = linearLayout.getChildCount();
			for (int j = 0; j < buttoncount; j++) {
				View view = linearLayout.getChildAt(j);
				if (view instanceof Button) {
					Button hoverButton = (Button) view;
					hoverButton.setOnClickListener(this);
				}
			}
		}
		setContentView(keyboardLayout);
	}

	@Override
	protected final void onShow() {
		super.onShow();
		showing = true;
	}

	@Override
	public final void dismiss() {
		super.dismiss();
		showing = false;
	}

	public final boolean isShowing() {
		return showing;
	}

	@Override
	public final void onClick(View v) {
		Button button = (Button) v;
		String tag = (String) button.getTag();
		if (tag != null && tag.equals("backspace")) {
			// 退格
			String result = target.getText().toString();
			// Index of the character before the cursor. With "1234" and the cursor at 2 it is 1,
			// giving "134" with the cursor at 1; a cursor at the start leaves the text unchanged.
			cursorPosition = target.getSelectionStart() - 1;
			if (result.length() > 0 && cursorPosition >= 0) {
				result = result.substring(0, cursorPosition) + result.substring(cursorPosition + 1, result.length());
				target.setText(result);
				Selection.setSelection((Spannable) target.getText(), cursorPosition);
			}
		} else if (tag != null && tag.equals("clear")) {
			// 清空
			target.setText("");
		} else if (tag != null && tag.equals("finish")) {
			// 点击键盘完成按钮
			this.dismiss();
		} else {
			// Non-empty text gets the key inserted at the selection start with the cursor placed
			// just after it: "12" with the cursor at 1, plus 5, gives "152" with the cursor at 2.
			// Empty text is simply appended to.
			if (!TextUtils.isEmpty(target.getText().toString())) {
				cursorPosition = target.getSelectionStart();
				StringBuffer sb = new StringBuffer(target.getText());
				sb.insert(cursorPosition, button.getText());
				target.setText(sb.toString());
				Selection.setSelection((Spannable) target.getText(), cursorPosition + 1);
			} else {
				target.append(button.getText());
			}
		}
	}
}
