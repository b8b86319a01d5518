/*
 * A popup numeric keypad that writes into an EditText. Ten digit keys in shuffled order fill two
 * rows of five, and a third row holds backspace, clear and finish. The constructor sizes the keys
 * from the screen, builds and shuffles them, lays out the rows and makes this the click listener
 * of every button. onClick edits the target according to the button's tag. The showing flag is set
 * in onShow and cleared by dismiss() and by KeyboardDismissListener.
 */
package com.dallanex.creditcard.android.view;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.dallanex.creditcard.android.util.BasePopup;
import com.dallanex.creditcard.android.util.ResourceUtils;
import com.dallanex.quickpay.ButtonBackground;

import java.util.Random;

/**
 * 数字密码键盘
 * 
 */
public final class PasswordKeyboard extends BasePopup implements View.OnClickListener {
	private EditText target;
	/**
	 * When true, the field shows one '*' per digit while the real digits collect in the target's
	 * tag.
	 */
	private boolean maskInput;
	private Context context;
	private TableLayout keyboardLayout;
	private int keyWidth = 40;
	private int wideKeyWidth = 66;
	/**
	 * Static, so each keyboard built replaces the array shared by all instances. Slots 10 to 12
	 * hold the function keys.
	 */
	private static Button[] keyboardButtons;
	boolean showing = false;

	/**
	 * @param targetInput
	 */
	public PasswordKeyboard(Activity activity, View v, EditText targetInput,
			Context ctx) {
		super(v);
		this.target = targetInput;
		// The tag starts as an empty string so the masked path can append digits to it.
		this.target.setTag("");
		this.context = ctx;
		maskInput = false;
		// 根据屏幕分辨率调整键盘的大小
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		float density = dm.density;
		// Scale factor against a 480-pixel reference. Width 720 at density 2 gives 3.0, so digit
		// keys become 120 wide and wide keys 198; factors of 1 or less keep the defaults.
		float ips = (float) (screenWidth * density / 480.0);
		if (ips > 1) {
			keyWidth = (int) (keyWidth * ips);
			wideKeyWidth = (int) (wideKeyWidth * ips);
		}
		// 根据键盘数字顺序创建响应按钮，为创建的按钮设置背景图片
		keyboardLayout = new TableLayout(context);
		keyboardLayout.setLayoutParams(new TableLayout.LayoutParams(
				TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
		keyboardLayout.setBackgroundResource(ResourceUtils.getResourceId(
				context, "drawable", "ump_background_popup"));
		keyboardLayout.removeAllViews();
		LinearLayout row1 = new LinearLayout(anchor.getContext());
		LinearLayout row2 = new LinearLayout(anchor.getContext());
		LinearLayout row3 = new LinearLayout(anchor.getContext());
		keyboardButtons = new Button[13];
		keyboardButtons[10] = createKey(true);
		keyboardButtons[10].setText("退格");
		keyboardButtons[10].setTag("backspace");
		keyboardButtons[11] = createKey(true);
		keyboardButtons[11].setText("清空");
		keyboardButtons[11].setTag("clear");
		keyboardButtons[12] = createKey(true);
		keyboardButtons[12].setText("完成");
		keyboardButtons[12].setTag("finish");
		for (int i = 0; i < 10; i++) {
			keyboardButtons[i] = createKey(false);
			keyboardButtons[i].setText(String.valueOf(i));
		}
		// 设置按钮的宽度
		for (int i = 0; i < 10; i++) {
			keyboardButtons[i].setWidth(keyWidth);
			keyboardButtons[i].setHeight(25);
		}
		for (int i = 10; i < 13; i++) {
			keyboardButtons[i].setWidth(wideKeyWidth);
			keyboardButtons[i].setHeight(25);
		}
		// 随机打乱数字按钮的顺序
		Button[] tempButton = new Button[10];
		Random random = new Random();
		// Draws without repeats from the slots not yet drawn. Each step takes a random slot among
		// the first 10-i and moves slot 9-i into it: drawing 3 first puts key "3" in tempButton[0]
		// and key "9" in slot 3.
		for (int i = 0; i < 10; i++) {
			int nextInt = random.nextInt(10 - i);
			tempButton[i] = keyboardButtons[nextInt];
			keyboardButtons[nextInt] = keyboardButtons[9 - i];
		}
		// The digit rows come from tempButton, because after the shuffle slots 0 to 9 of
		// keyboardButtons no longer hold each digit once.
		for (int i = 0; i < 5; i++) {
			row1.addView(tempButton[i]);
		}
		for (int i = 5; i < 10; i++) {
			row2.addView(tempButton[i]);
		}
		for (int i = 10; i < 13; i++) {
			row3.addView(keyboardButtons[i]);
		}
		keyboardLayout.addView(row1);
		keyboardLayout.addView(row2);
		keyboardLayout.addView(row3);
		int childcount = keyboardLayout.getChildCount();
		// Every button in every row gets this as its click listener, so onClick must handle digits
		// and function keys alike.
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
		setOnDismissListener(new KeyboardDismissListener(this));
		setContentView(keyboardLayout);
	}

	/**
	 * 创建键盘按钮，数字键设置背景图片
	 * 
	 * @param functionKey 是否为功能键
	 * @return
	 */
	private Button createKey(boolean functionKey) {
		Button button = new Button(anchor.getContext());
		// Only digit keys get the drawable background; function keys keep the default Button look.
		if (!functionKey) {
			ButtonBackground btnDrawable = new ButtonBackground(context, "ump_btn_default_normal",
					"ump_btn_default_normal");
			button.setBackgroundDrawable(btnDrawable.getDrawable());
		}
		return button;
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
		// Digit keys carry a null tag, so they fall through to the last branch.
		if (tag != null && tag.equals("backspace")) {
			// 退格
			String result = target.getText().toString();
			if (result.length() > 0) {
				// Drops the last character, then moves the cursor back to the end because setText
				// resets it.
				target.setText(result.toCharArray(), 0, result.length() - 1);
				target.setSelection(target.getText().length());
				if (maskInput) {
					String str = ((String) target.getTag());
					if (str != null && !"".equals(str)) {
						str = str.substring(0, str.length() - 1);
						target.setTag(str);
					}
				}
			}
		} else if (tag != null && tag.equals("clear")) {
			// 清空
			target.setText("");
			if (maskInput) {
				target.setTag("");
			}
		} else if (tag != null && tag.equals("finish")) {
			// 点击键盘完成按钮
			this.dismiss();
		} else {
			if (maskInput) {
				target.setText(target.getText() + "*");
				String str = (String) target.getTag();
				if (str != null && !"".equals(str)) {
					target.setTag(str + button.getText());
				} else {
					target.setTag(button.getText());
				}
			} else {
				target.append(button.getText());
			}
			target.setSelection(target.getText().length());
		}
	}
}
