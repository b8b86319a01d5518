/*
 * A selectable room-type tag made of a text label and a check mark. The text and a long-text flag
 * are set at construction. setSelected keeps its own flag and switches the label colour and
 * check-mark visibility together.
 */
package com.belrador.dorvezo.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrador.dorvezo.R;

public class HotelPackgroupRoomTypeView extends LinearLayout {
	private Context context;
	private TextView textView;
	private String text;
	private View line;
	private boolean isSelected;
	private View viewCheckMark;
	private boolean isLongSize;


	public static HotelPackgroupRoomTypeView newInstance(Context context, String text) {
		return new HotelPackgroupRoomTypeView(context, text);
	}

	public HotelPackgroupRoomTypeView(Context context) {
		this(context, null, null);
	}

	public HotelPackgroupRoomTypeView(Context context, String text) {
		this(context, null, text);
	}

	/**
	 * Both convenience constructors pass null attrs. The check mark starts hidden, which matches
	 * isSelected being false.
	 */
	public HotelPackgroupRoomTypeView(Context context, AttributeSet attrs, String text) {
		super(context, attrs);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;

		this.text = text;
		// Computed once from the constructor text. "豪华大床房含早" (7 characters) gives true, "标准间"
		// gives false, and null gives false.
		this.isLongSize = this.text != null && this.text.length() > 6;
		isSelected = false;
		layoutInflater.inflate(R.layout.hotel_room_type_view, this, true);
		textView = (TextView) findViewById(R.id.textViewTag);
		textView.setText(this.text);
		line = findViewById(R.id.textViewTagLine);
		viewCheckMark = findViewById(R.id.imageViewCheck);
		viewCheckMark.setVisibility(View.GONE);
	}


	/**
	 * Changes only the label; isLongSize keeps the value computed from the constructor text.
	 */
	public void setText(String text) {
		this.text = text;
		textView.setText(this.text);
	}

	@Override
	public void setSelected(boolean selected) {
		this.isSelected = selected;
		if (isInEditMode())
			return;
		if (isSelected) {
			textView.setTextColor(context.getResources().getColor(R.color.common_room_type));
			viewCheckMark.setVisibility(View.VISIBLE);
			textView.setTextColor(getResources().getColor(R.color.blue_finish));
		} else {
			textView.setTextColor(context.getResources().getColor(R.color.common_text_title));
			viewCheckMark.setVisibility(View.GONE);
			textView.setTextColor(getResources().getColor(R.color.common_text_title));
		}
	}

	@Override
	public boolean isSelected() {
		return isSelected;
	}

	public boolean isLongSize() {
		return isLongSize;
	}
}
