/*
 * Converts dip values to pixels using the display density of the Context passed to the
 * constructor.
 */
package com.dallanex.creditcard.android.util;

import android.content.Context;

/**
 * 分辨率辅助类
 */
public final class DensityHelper {

	/** 
	 * 用于读取屏幕密度的上下文
	 */
	private Context context;

	/** 
	 * 构造方法
	 */
	public DensityHelper() {

	}

	/**
	 * dipToPx needs this constructor; the no-argument one leaves context null.
	 */
	public DensityHelper(Context context) {
		this.context = context;
	}

	/*
	 * @Title: dipToPx
	 * 
	 * @Description: dip转换像素值
	 */
	public final int dipToPx(float dip) {
		float density = this.context.getResources().getDisplayMetrics().density;

		// Adding 0.5 before truncating rounds to the nearest pixel for positive values: 3 dip at
		// density 1.5 gives 4.5+0.5 = 5.
		return (int) (dip * density + 0.5f);
	}

}
