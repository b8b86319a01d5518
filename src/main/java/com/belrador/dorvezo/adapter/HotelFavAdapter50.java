/*
 * Shows favourite hotels loaded from the web, with pictures drawn through Fresco into
 * SimpleDraweeView. Data enters through append and is dropped by clear, and getCount treats a null
 * list as empty. Each row scales its picture to the screen width and hides an empty brief. It
 * shows either a price prompt or the currency, lowest price and a trailing character. A tap opens
 * the hotel page with interest id 0 and submits the same analytics event as HotelFavAdapter.
 */
package com.belrador.dorvezo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.entity.HotelEntity;
import com.belrador.dorvezo.entity.HotelEntity4Web;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.FrescoImageUtils;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.analytics.AnalyticsUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class HotelFavAdapter50 extends BaseAdapter {

	private final Context context;
	private LayoutInflater inflater;
	private ArrayList<HotelEntity4Web> entitys;
	public HashSet<HotelEntity> chkEntitys;

	public HotelFavAdapter50(Activity act) {

		this.context = act;
		// 为这个adapter设置显示模板
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		entitys = new ArrayList<HotelEntity4Web>();
		chkEntitys = new HashSet<HotelEntity>();
	}

	/**
	 * append and clear only change the list, so the caller must call notifyDataSetChanged
	 * afterwards; a null argument makes addAll throw NullPointerException.
	 */
	public void append(List<HotelEntity4Web> list) {
		if (entitys == null) {
			entitys = new ArrayList<HotelEntity4Web>();
		}
		entitys.addAll(list);
	}

	public void clear() {
		entitys = new ArrayList<HotelEntity4Web>();
	}

	@Override
	public int getCount() {
		return entitys == null ? 0 : entitys.size();
	}

	@Override
	public Object getItem(int index) {
		return entitys.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		View view;
		// A new row is inflated and its children cached in the holder; a recycled row reuses both
		// through its tag.
		if (convertView == null) {
			holder = new Holder();
			view = inflater.inflate(R.layout.hotel_fav_item_50, null);

			holder.rootView = view.findViewById(R.id.rootView);
			holder.imageViewHotel = (SimpleDraweeView) view
					.findViewById(R.id.imageViewHotel);
			holder.textViewPrice = (TextView) view
					.findViewById(R.id.textViewPrice);
			holder.textViewTitle1 = (TextView) view
					.findViewById(R.id.textViewTitle1);
			holder.textViewSubTitle2 = (TextView) view
					.findViewById(R.id.textViewSubTitle2);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (Holder) view.getTag();
		}

		// 获取滚动条中的一条
		final HotelEntity4Web entity = entitys.get(position);
		ViewGroup.LayoutParams params = holder.imageViewHotel.getLayoutParams();
		// The picture is two thirds of the width left after 24dp: on a 1080-pixel screen where
		// 24dp is 72 pixels, (1080 - 72) * 2 / 3 = 672.
		params.height = (Utils.screenWidth - DensityUtil.dip2px(
				DorvezoApp.getInstance(), 24)) * 2 / 3;
		holder.imageViewHotel.setLayoutParams(params);
		FrescoImageUtils.loadImage(holder.imageViewHotel, entity.getPicture());

		holder.textViewTitle1.setText(entity.getName());
		// An empty brief hides the subtitle, and the else branch shows it again for a recycled
		// row.
		if (Utils.isEmpty(entity.getBrief())) {
			holder.textViewSubTitle2.setVisibility(View.GONE);
		} else {
			holder.textViewSubTitle2.setVisibility(View.VISIBLE);
			holder.textViewSubTitle2.setText(entity.getBrief());
		}
		// A zero or negative MinPrice shows only the prompt; otherwise currency, amount and a
		// trailing character are joined into one string.
		if (entity.getMinPrice() <= 0) {
			holder.textViewPrice.setText("查询价格");
		} else {
			holder.textViewPrice.setVisibility(View.VISIBLE);
			holder.textViewPrice.setText(entity.getCurrency()
					+ entity.getMinPrice() + "起");
		}
		holder.rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.go.gotoHotelDetailActivity(context, entity.getId(), 0);
				AnalyticsUtil.AnalyticsEventBuilder
						.newInstance("EVCheckHotelDetail_Mypage")
						.putParam("hotelName", entity.getName())
						.putParam("hotelID", String.valueOf(entity.getId()))
						.submit();
			}
		});

		return view;
	}

	private void onDataSetChanged(View view) {
		for (HotelEntity entity : chkEntitys) {
			entitys.remove(entity);
		}
		this.notifyDataSetChanged();
		view.setVisibility(View.GONE);
		chkEntitys.clear();
	}

	static class Holder {
		private SimpleDraweeView imageViewHotel;
		private TextView textViewTitle1;
		private TextView textViewSubTitle2;
		private View rootView;
		private TextView textViewPrice;
	}
}
