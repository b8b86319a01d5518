/*
 * Builds a two-state button background from drawables looked up by resource name, with a flat grey
 * or white color for any name that does not resolve. The constructor fills one StateListDrawable,
 * and getDrawable returns that same object on every call.
 */
package com.dallanex.quickpay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.dallanex.creditcard.android.util.ResourceUtils;

/**
 * 按钮背景：按下与常态两张图片（按资源名称查找），找不到时用灰白两色代替
 */
public final class ButtonBackground {
	private StateListDrawable drawable = new StateListDrawable();

	public ButtonBackground(Context context, String normalName, String pressedName) {
		// StateListDrawable uses the first entry whose states match, so the pressed entry has to
		// be added before the empty-state entry, which matches every state.
		drawable.addState(new int[]{android.R.attr.state_pressed},
				load(context, pressedName, Color.parseColor("#FFCCCCCC")));
		drawable.addState(new int[]{}, load(context, normalName, Color.WHITE));
	}

	private static Drawable load(Context context, String name, int fallbackColor) {
		int id = ResourceUtils.getResourceId(context, "drawable", name);
		// A resource id of 0 is treated as not found and replaced by the given color.
		return id != 0 ? context.getResources().getDrawable(id) : new ColorDrawable(fallbackColor);
	}

	public Drawable getDrawable() {
		return drawable;
	}
}
