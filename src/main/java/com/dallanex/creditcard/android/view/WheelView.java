/*
 * Draws a three-row picker: the current item is centred in a larger black paint with the label
 * appended, and its neighbours are drawn in gray. Vertical drags build up dragOffset, which shifts
 * the drawing and steps currentItem through setCurrentItem once per row height. setCurrentItem
 * wraps or clamps the index and fires the confirm listener on each real change.
 */
package com.dallanex.creditcard.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚轮选择器：显示当前项及上下各一项，上下拖动切换，每次切换后回调确认监听器
 */
public final class WheelView extends View {
	private static final int VISIBLE_ITEMS = 3;
	private NumberPickerAdapter adapter;
	private String label;
	private boolean cyclic;
	private int currentItem;
	private OnConfirmListener confirmListener;
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float itemHeight;
	private float lastY;
	private float dragOffset;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		itemHeight = 40 * density;
		textPaint.setTextSize(16 * density);
		textPaint.setColor(Color.GRAY);
		textPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setTextSize(20 * density);
		currentPaint.setColor(Color.BLACK);
		currentPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(NumberPickerAdapter adapter) {
		this.adapter = adapter;
		// A new adapter always restarts at item 0 without notifying the confirm listener.
		currentItem = 0;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			// Cyclic mode also wraps negative indexes: with 12 items, -1 becomes ((-1 % 12) + 12)
			// % 12 = 11.
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		// The listener fires only on an actual change, so clamping at either end of a non-cyclic
		// list stays silent.
		if (index != currentItem) {
			currentItem = index;
			invalidate();
			if (confirmListener != null) {
				confirmListener.onConfirm();
			}
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setOnConfirmListener(OnConfirmListener listener) {
		confirmListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec));
	}

	/** 位置处的文字，非循环时越界为null */
	private String itemText(int index) {
		int count = adapter.getCount();
		if (cyclic && count > 0) {
			index = ((index % count) + count) % count;
		}
		// Non-cyclic indexes reach formatItem unchanged, including -1 and count at the ends;
		// onDraw skips whatever null comes back.
		return adapter.formatItem(index);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f + dragOffset;
		for (int i = -1; i <= 1; i++) {
			String text = itemText(currentItem + i);
			if (text == null) {
				continue;
			}
			Paint paint = i == 0 ? currentPaint : textPaint;
			// Subtracting half of descent plus ascent centres the glyphs vertically on the row,
			// since ascent is negative.
			float y = centerY + i * itemHeight - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(i == 0 && label != null ? text + label : text, centerX, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				dragOffset = 0;
				return true;
			case MotionEvent.ACTION_MOVE:
				dragOffset += event.getY() - lastY;
				lastY = event.getY();
				// 每拖过一项的高度切换一项，向下拖显示上一项
				while (Math.abs(dragOffset) >= itemHeight) {
					int step = dragOffset > 0 ? -1 : 1;
					int before = currentItem;
					setCurrentItem(currentItem + step);
					// No change means an end of a non-cyclic list or an empty adapter was hit; the
					// offset is dropped so the loop cannot spin forever.
					if (before == currentItem) {
						dragOffset = 0;
						break;
					}
					// Adding step * itemHeight keeps the leftover fraction: with 40px rows, a
					// 100px downward drag moves back two items and leaves 20px.
					dragOffset += step * itemHeight;
				}
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragOffset = 0;
				invalidate();
				return true;
		}
		return super.onTouchEvent(event);
	}
}
