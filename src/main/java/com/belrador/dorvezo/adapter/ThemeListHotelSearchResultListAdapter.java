/*
 * Lists hotel suggestions for a search, each row showing the hotel name with the current keyword
 * passed to TextUtil.getRichText, plus an optional tag line. dataList is turned into an empty list
 * when null, both in the constructor and in setDataList. getView inflates a fresh row on every
 * call and never reads the recycled view, so no row state carries over between positions.
 */
package com.belrador.dorvezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.entity.SuggestHotelItemIEntity;
import com.belrador.dorvezo.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class ThemeListHotelSearchResultListAdapter extends BaseAdapter {

	/**
	 * the resource indicating what views to inflate to display the content of this
	 * adapter
	 */
	private int resource;

	private String keyword = "";

	private Item item;

	private LayoutInflater mInflater;

	public List<SuggestHotelItemIEntity> dataList;

	public List<SuggestHotelItemIEntity> getDataList() {
		return dataList;
	}

	public void setDataList(List<SuggestHotelItemIEntity> list) {
		this.dataList = list;
		if (dataList == null) {
			dataList = new ArrayList<SuggestHotelItemIEntity>();
		}
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getKeyword() {
		return keyword;
	}

	public ThemeListHotelSearchResultListAdapter(Context context,
			List<SuggestHotelItemIEntity> list) {
		// Uses the default suggestion row layout.
		this(context, list, R.layout.theme_list_hotel_search_result_item);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	private int[] to;

	/**
	 * Any layout passed in must contain the hotel name id; the tag id may be absent. The "to"
	 * array fixes these two ids for every layout.
	 */
	public ThemeListHotelSearchResultListAdapter(Context con,
			List<SuggestHotelItemIEntity> list, int resource2) {
		dataList = list;
		if (dataList == null) {
			dataList = new ArrayList<SuggestHotelItemIEntity>();
		}
		this.resource = resource2;
		to = new int[] { R.id.textViewHotelName, R.id.textViewHotelTag };
		mInflater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public Object getItem(int pos) {
		return dataList.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * pos must be a valid index. The list changes in place, and the view refreshes at once.
	 */
	public void removeItem(int pos) {
		dataList.remove(pos);
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int pos, View view, ViewGroup container) {
		view = mInflater.inflate(resource, null);
		item = new Item();
		item.textViewHotelName = (TextView) view.findViewById(to[0]);
		item.textViewHotelTag = (TextView) view.findViewById(to[1]);
		// The keyword starts as an empty string and is changed only through setKeyword.
		item.textViewHotelName.setText(TextUtil.getRichText(
				dataList.get(pos).getName(), keyword));
		String tag = dataList.get(pos).getTag();
		// Guards layouts that have no tag view.
		if (item.textViewHotelTag != null) {
			item.textViewHotelTag.setText(tag);
		}
		return view;
	}

	private class Item {
		TextView textViewHotelName;
		TextView textViewHotelTag;
	}

}
