/*
 * Lists featured filter options by name and shows a check mark beside each option whose ID is in
 * checkList. The caller fills checkList and the adapter only reads it while binding rows, so the
 * caller must call notifyDataSetChanged after changing it.
 */
package com.belrador.dorvezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.entity.FeaturedEntity;

import java.util.ArrayList;

public class HotelFilterAdapter extends BaseAdapter {
	/**
	 * Overwritten with the option being bound on each getView call, so it holds the last bound
	 * option.
	 */
	private FeaturedEntity entity;
	public ArrayList<String> checkList = new ArrayList<String>();

	public HotelFilterAdapter(Context context, ArrayList<FeaturedEntity> entitys) {

		// 为这个adapter设置显示模板
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.entitys = entitys;
	}

	@Override
	public int getCount() {
		return entitys.size();
	}

	@Override
	public Object getItem(int index) {
		return entitys.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private LayoutInflater inflater;
	public ArrayList<FeaturedEntity> entitys;

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		Holder holder;
		if (view == null) {
			holder = new Holder();
			view = inflater.inflate(R.layout.hotellist_main_menu_item, null);

			holder.name = (TextView) view
					.findViewById(R.id.hotellist_main_menu_item_name);
			holder.check = (ImageView) view
					.findViewById(R.id.hotellist_main_menu_item_check);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		entity = entitys.get(index);
		holder.name.setText(entity.Name);
		// contains compares by equals against the stored strings, so duplicate IDs in the list
		// change nothing.
		if (checkList.contains(entity.ID)) {
			holder.check.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the mark's space in the row.
			holder.check.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	static class Holder {
		TextView name;
		ImageView check;
	}
}
