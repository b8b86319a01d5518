/*
 * Backs a month grid whose cells are string maps with keys year, month, day, select,
 * cannotselected, today and price. The first map's date sets beginEmptyCount, the number of blank
 * cells before it, so the first day falls under its weekday column with Sunday first. getCount,
 * getItem and getView all shift positions by that count. Blank positions give a null item and an
 * invisible cell. Other positions show the day, selection colors, a greyed-out state, a today
 * label and an optional price. beginEmptyCount is worked out only in the constructor, and
 * setDataList does not recompute it.
 */
package com.belrador.dorvezo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrador.dorvezo.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class TDorvezoCalendarAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, String>> lists;
	private LayoutInflater inflater;

	/**
	 * 当月第一天前面的空格数量
	 */
	int beginEmptyCount = 0;

	public TDorvezoCalendarAdapter(Context context, ArrayList<HashMap<String, String>> lists) {
		super();
		this.lists = lists;
		// countEmpty reads lists, so lists must be assigned before this call.
		beginEmptyCount = countEmpty();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		// Colors are resolved once here so that getView does not look them up for every cell.
		colorTextBlue = context.getResources().getColor(R.color.txtBlue);
		colorBgBlue = context.getResources().getColor(R.color.blue_50);
		colorBgWhite = Color.parseColor("#ffffff");
		colorTextBlack = context.getResources().getColor(R.color.common_gray333);
		colorGray = context.getResources().getColor(R.color.common_gray999);
	}

	int colorTextBlue;
	int colorBgBlue;
	int colorBgWhite;
	int colorTextBlack;
	int colorGray;

	public void setDataList(ArrayList<HashMap<String, String>> lists) {
		this.lists = lists;
	}

	/**
	 * 计算当月的第一天前面需要多少个空格
	 */
	private int countEmpty() {
		// A missing or empty list means no leading blanks.
		if (lists == null || lists.size() == 0)
			return 0;
		HashMap<String, String> firstDay = lists.get(0);
		if (firstDay == null)
			return 0;
		String year = firstDay.get("year");
		String month = firstDay.get("month");
		String day = firstDay.get("day");
		Calendar c = Calendar.getInstance();
		// Calendar months start at 0, so a stored month of 3 becomes index 2. year, month and day
		// must all be numeric strings, or Integer.valueOf throws.
		c.set(Integer.valueOf(year), Integer.valueOf(month) - 1, Integer.valueOf(day));
		// Sunday gives 0 blanks and Saturday gives 6. A month whose first day is a Wednesday
		// therefore starts with 3 empty cells.
		switch (c.get(Calendar.DAY_OF_WEEK)) {
			case Calendar.SUNDAY:
				return 0;
			case Calendar.MONDAY:
				return 1;
			case Calendar.TUESDAY:
				return 2;
			case Calendar.WEDNESDAY:
				return 3;
			case Calendar.THURSDAY:
				return 4;
			case Calendar.FRIDAY:
				return 5;
			case Calendar.SATURDAY:
				return 6;
		}
		return 0;
	}
	
	/**
	 * Counts only real days and leaves out the leading blanks.
	 */
	public int getRealCount() {
		return lists.size();
	}

	@Override
	public int getCount() {
		// Example: 30 days starting on a Tuesday give 30 + 2 = 32 cells.
		return lists.size() + beginEmptyCount;
	}

	@Override
	public Object getItem(int position) {
		if (position < beginEmptyCount)
			return null;
		// With 2 leading blanks, position 2 maps to list index 0.
		return lists.get(position-beginEmptyCount);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.dorvezo_calendar_day_item, null);
			holder.rootView = convertView;
			holder.month = (TextView) convertView.findViewById(R.id.month);
			holder.day = (TextView) convertView.findViewById(R.id.day);
			holder.price = (TextView) convertView.findViewById(R.id.textViewPrice);
			holder.background = convertView.findViewById(R.id.my_calendar_ll);
			convertView.setTag(holder);
		}
		// Blank cells are made invisible, not gone, so they still take up their grid slot and push
		// the first day into the right column.
		if (position < beginEmptyCount) {
			holder.rootView.setVisibility(View.INVISIBLE);
			return holder.rootView;
		}
		HashMap<String, String> dayMap = lists.get(position-beginEmptyCount);
		// A reused view may have been a blank cell before, so visibility is restored here.
		holder.rootView.setVisibility(View.VISIBLE);
		holder.month.setVisibility(View.GONE);
		holder.day.setText(dayMap.get("day"));
		holder.month.setTextColor(colorTextBlue);
		// equals is called on the map values, so every day map must contain select,
		// cannotselected, today and price, or this throws.
		if (dayMap.get("select").equals("1")) {
			// 选择
			holder.background.setBackgroundColor(colorBgBlue);
			holder.month.setTextColor(Color.WHITE);
			holder.day.setTextColor(Color.WHITE);
			holder.price.setTextColor(Color.WHITE);
		} else {
			// 未选
			holder.background.setBackgroundColor(Color.WHITE);
			holder.month.setTextColor(colorTextBlack);
			holder.day.setTextColor(colorTextBlack);
			holder.price.setTextColor(Color.parseColor("#fffe8000"));
		}
		
		// This runs after the selection colors, so grey text wins even on a selected day.
		if (dayMap.get("cannotselected").equals("1")) {
			holder.month.setTextColor(colorGray);
			holder.day.setTextColor(colorGray);
		}
		// Replaces the day number with the word for today.
		if (dayMap.get("today").equals("1")) {
			holder.day.setText("今天");
		}
		// price must parse as an integer. Only values above zero are shown, with a yuan sign in
		// front.
		if (Integer.parseInt(dayMap.get("price"))>0) {
			holder.price.setVisibility(View.VISIBLE);
			holder.price.setText("￥"+ dayMap.get("price"));
		} else {
			holder.price.setVisibility(View.GONE);
		}
		return convertView;
	}

	public ArrayList<HashMap<String, String>> getLists() {
		return lists;
	}

	static class ViewHolder {
		View rootView;
		/**
		 * x月
		 */
		TextView month;
		/**
		 * x日
		 */
		TextView day;
		/**
		 * 价钱
		 */
		TextView price;
		/**
		 * 背景框
		 */
		View background;
	}
	
	
}
