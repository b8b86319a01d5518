/*
 * A LinearLayout that paints a thin light grey rectangle just inside its edges and then draws its
 * children over it. Where a child overlaps the edge, the child hides that part of the border.
 */
package com.belrador.dorvezo.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BorderPanel extends LinearLayout {

	
	private int color = Color.parseColor("#E2E2E2");

	public BorderPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	 @Override
	 protected void dispatchDraw(Canvas canvas) {
		
		// A new Paint is made on every draw. Its default stroke width of zero gives one-pixel
		// hairlines.
		Paint mPaint = new Paint(); 
		mPaint.setColor(color);
		
		// The lines end at width-1 and height-1 so that the right and bottom lines fall on the
		// last pixel inside the view rather than just outside it.
		canvas.drawLine(0, 0, getWidth()-1, 0, mPaint);
		canvas.drawLine(0, 0, 0, getHeight()-1, mPaint);
		canvas.drawLine(0, getHeight()-1, getWidth()-1, getHeight()-1, mPaint);
		canvas.drawLine(getWidth()-1, 0, getWidth()-1, getHeight()-1, mPaint);
		 
		 super.dispatchDraw(canvas);
	 }
	 
	
}
