/*
 * A horizontal stepper built from three child views: a minus button, a number cell, and a plus
 * button. Each press moves curNum by step, but only if the new value stays within minNum and
 * maxNum. Otherwise the press reports an over-max or over-min event instead. Changes and limit
 * hits go to an optional NumChangedListener. The two inner view classes draw their own grey
 * borders, and the buttons also draw their minus or plus icon.
 */
package com.belrador.dorvezo.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数字选择器 
 *
 *
 */
public class NumberPicker extends LinearLayout{

	
	/**
	 * The public fields are read on every click, so new values for maxNum, minNum or step take
	 * effect on the next press. Assigning curNum directly does not update the text shown in num.
	 */
	public int curNum=1;//当前数字
	/**
	 * Replaced in the constructor by 35dp converted to pixels. It is the common size handed to all
	 * three child views.
	 */
	public int width = 70;
	public int maxNum=8;//最大数字
	public int minNum=1;//最小数字
	public int step=1;
	
	public int LineColor = Color.parseColor("#D3D3D3");
	public int BlockColor=Color.parseColor("#F8F8F8"); 
	public int ActionColor=Color.parseColor("#757575");
	
	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);  
		
		ActionButton add = new ActionButton(context); 
		add.action =  ActionType.add;
		add.setGravity(Gravity.CENTER);
		width = DensityUtil.dip2px(context, 35);
		add.SetWidthVal(width);
		
		add.setOnClickListener(addAction);

		num = new TextNum(context); 
		num.setGravity(Gravity.CENTER);
		num.SetWidthVal(width);
		// Shows the initial curNum. After this, only the click handlers update the text.
		num.setText(""+curNum); 

		ActionButton sub = new ActionButton(context);
		sub.action = ActionType.subtract;
		sub.setGravity(Gravity.CENTER);
		sub.SetWidthVal(width);
		sub.setOnClickListener(subtractAction);
		 
		// Added in minus, number, plus order, which is their left-to-right order in the layout's
		// default horizontal orientation.
		this.addView(sub);
		this.addView(num);
		this.addView(add);
		 
	} 
	
	public TextNum num;
	View.OnClickListener addAction = new OnClickListener() {
		
		@Override
		public void onClick(View v) { 
			// A step that would go past maxNum is refused whole. For example, with curNum 7, step
			// 2 and maxNum 8, the value stays 7 and onOverMaxNum fires, even though 8 is in range.
			if(curNum+step>maxNum)
			{
				onOverMaxNum();
			}
			else
			{
				curNum += step;
				num.setText(""+curNum);
				onNumChanged(curNum);
			}
		}
	};
	
	View.OnClickListener subtractAction = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Example: with curNum 2, step 1 and minNum 1, 2-1 is not below 1, so the value
			// becomes 1. The next press computes 0, which is below 1, so onOverMinNum fires and
			// the value stays 1.
			if(curNum - step<minNum)
			{
				onOverMinNum();
			}
			else
			{
				curNum -= step;
				num.setText(""+curNum);
				onNumChanged(curNum);
			}
		}
	};
	
	private NumChangedListener numChangedListener = null;
	
	public void setNumChangedListener(NumChangedListener listener) {
		this.numChangedListener = listener;
	}
	
	/**
	 * While no listener is set, all three callbacks are silently dropped.
	 */
	private void onNumChanged(int curNum)
	{
		if(numChangedListener!=null)
		{
			numChangedListener.onNumChanged(curNum);
		}
	} 
	
	/**
	 * 最大值回调
	 */
	private void onOverMaxNum()
	{
		if(numChangedListener!=null)
		{
			numChangedListener.onOverMaxNum();
		}
	}
	
	/**
	 * 最小值回调
	 */
	private void onOverMinNum()
	{
		if(numChangedListener!=null)
		{
			numChangedListener.onOverMinNum(); 
		}
	}
	
	public interface NumChangedListener {
		void onNumChanged(int curNum); 
		void onOverMaxNum(); 
		void onOverMinNum(); 
	}
	
	/**
	 * 与Action相关的事情
	 *
	 *
	 */
	public enum ActionType{
		add,
		subtract
	}
	
	public class ActionButton extends TextView
	{ 
		public ActionType action;
		
		public ActionButton(Context context) {
			super(context);
			super.setBackgroundColor(BlockColor); 	
		} 
		
		/**
		 * All four limits get the same pixel value, so the button is square.
		 */
		public void SetWidthVal(int	 width)
		{
			super.setMinHeight(width);
			super.setMinWidth(width);
			super.setMaxHeight(width);
			super.setMaxWidth(width);
		}
		
		 protected void onDraw(Canvas canvas) { 
			super.onDraw(canvas);
			
			Paint paint = new Paint();
			paint.setColor(LineColor);
			
			canvas.drawLine(0, 0, getWidth()-1, 0, paint);
			canvas.drawLine(0, 0, 0, getHeight()-1, paint);
			canvas.drawLine(getWidth()-1, 0, getWidth()-1, getHeight()-1, paint);
			canvas.drawLine(0, getHeight()-1, getWidth()-1, getHeight()-1, paint);
			
			// The icon is a horizontal stroke across the middle, inset 25 raw pixels from each
			// side, plus a vertical stroke for add, giving a minus or a plus sign. The inset is
			// not scaled by density.
			int iconInset = 25;
			paint.setStrokeWidth(5f);
			paint.setColor(ActionColor);
			canvas.drawLine(iconInset, getHeight()/2, getWidth() - iconInset, getHeight()/2, paint);
			if(action == ActionType.add)
			{
				canvas.drawLine(getWidth()/2, iconInset , getWidth()/2, getHeight() - iconInset, paint);
			}
		}
	} 
	

	public class TextNum extends TextView
	{
		
		public TextNum(Context context) {
			super(context);
		}
		
		public void SetWidthVal(int width)
		{
			super.setMinHeight(width);
			// The number cell is 1.2 times as wide as it is tall. For example, a width of 70 gives
			// a cell 84 pixels wide and 70 high.
			super.setMinWidth((int) (width * 1.2)); 
			super.setMaxHeight(width);
			super.setMaxWidth((int) (width * 1.2)); 
		}
		
		 protected void onDraw(Canvas canvas) { 
			super.onDraw(canvas);
			
			Paint paint = new Paint();
			paint.setColor(LineColor);
			
			// Only the top and bottom edges are drawn. The neighbouring buttons' own borders close
			// off the sides.
			canvas.drawLine(0, 0, getWidth()-1, 0, paint); 
			canvas.drawLine(0, getHeight()-1, getWidth()-1, getHeight()-1, paint);
		}
	} 

}
