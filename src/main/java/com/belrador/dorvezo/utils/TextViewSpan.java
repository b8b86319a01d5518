/*
 * An ImageSpan that shows a rendered TextView as an inline image inside other text. newInstance
 * inflates a styled TextView layout, sets its text, converts it to a bitmap with ViewUtil, and
 * wraps that bitmap in a baseline-aligned span. draw replaces ImageSpan's vertical placement with
 * its own offset.
 */
package com.belrador.dorvezo.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.text.style.UpdateAppearance;
import android.widget.TextView;

import com.belrador.dorvezo.R;

public class TextViewSpan extends ImageSpan implements UpdateAppearance {

	public static TextViewSpan newInstance(Activity activity, String text)
	{
		 // Inflated without a parent, so the layout's root parameters are not applied before the
		 // view is turned into a bitmap.
		 TextView textView = (TextView) activity.getLayoutInflater().inflate(R.layout.layout_hotel_detail_blue_span_text, null, false);
		 textView.setText(text);
		 
		 return new TextViewSpan(activity,ViewUtil.getViewBitmap(textView), ImageSpan.ALIGN_BASELINE);
	} 
	
	public TextViewSpan(Context context, Bitmap bitmap) {
		
		super(context, bitmap);
	}
	
	public TextViewSpan(Context context, Bitmap bitmap, int verticalAlignment) {
		
		super(context, bitmap, verticalAlignment);
	}
	
	public TextViewSpan(Context context, TextView textView) {
		
		super(context,ViewUtil.getViewBitmap(textView));
	}
	
	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		
		Drawable drawable = getDrawable();  
		// save and restore keep the translation from affecting later text drawn on the same
		// canvas.
		canvas.save();   
		// The drawable's bottom is aligned with the line's bottom. For ALIGN_BASELINE it is raised
		// by the font descent to sit on the baseline, then 3 more pixels. For example, with bottom
		// 60, drawable bottom 40 and descent 8, transY is 12 and the translate is 9.
		int transY = bottom-drawable.getBounds().bottom;  
		if (mVerticalAlignment == ALIGN_BASELINE) {  
			transY -= paint.getFontMetricsInt().descent;  
		}   
		canvas.translate(x, transY-3);   
		drawable.draw(canvas);   
		canvas.restore();  
	}
}
