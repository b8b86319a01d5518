/*
 * Draws a translucent black fill across the whole canvas, then lets LinearLayout draw the children
 * on top, so the panel's area is dimmed while its children stay at full strength.
 */
package com.belrador.dorvezo.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TransparentPanel extends LinearLayout {

	/**
	 * The only constructor takes XML attributes, so the panel is built by inflating a layout.
	 */
	public TransparentPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		RectF rectf = new RectF();
		Paint paint = new Paint();
		paint.setARGB(50, 50, 50, 50);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		rectf.set(0, 0, canvas.getWidth(), canvas.getHeight());
		// translucent dark background behind the children
		canvas.drawARGB(80, 0, 0, 0);
		
		super.dispatchDraw(canvas);
	}
	

}
