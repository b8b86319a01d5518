/*
 * Shows a list of favourite hotels from the public entitys list, which starts empty and is filled
 * by the caller. Each row caches its children in a Holder tag. It loads its picture through
 * AsyncImageLoader, keyed by url, and shows the distance from the coordinates given to the
 * constructor. It then shows either the lowest price or a price-query prompt. Checked hotels
 * collect in chkEntitys, and onDataSetChanged removes them from the list, redraws it, hides a
 * given view and empties the set. A tap on a row opens the hotel page with interest id 0 and
 * submits an analytics event.
 */
package com.belrador.dorvezo.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.core.AsyncImageLoader;
import com.belrador.dorvezo.entity.HotelEntity;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.analytics.AnalyticsUtil;

import java.util.ArrayList;
import java.util.HashSet;

public class HotelFavAdapter extends BaseAdapter {

	private Activity act;
	private final Context context;
	private LayoutInflater inflater;
	public ArrayList<HotelEntity> entitys;
	/**
	 * Matched against entitys by equals when onDataSetChanged removes them.
	 */
	public HashSet<HotelEntity> chkEntitys;
	private double latitude;
	private double longtitude;
	private ListView listView;
	Button hotel_fav_del_btn;
	private AsyncImageLoader asyncImageLoader;

	/**
	 * latitude and longtitude are boxed Doubles unboxed into double fields, so passing null for
	 * either throws NullPointerException.
	 */
	public HotelFavAdapter(Context context, Activity act, Double latitude,
			Double longtitude, ListView listView, Button hotel_fav_del_btn) {
		this.act = act;
		this.context = context;
		// 为这个adapter设置显示模板
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		entitys = new ArrayList<HotelEntity>();
		chkEntitys = new HashSet<HotelEntity>();
		this.latitude = latitude;
		this.longtitude = longtitude;
		this.listView = listView;
		this.asyncImageLoader = new AsyncImageLoader();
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

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Holder holder;
		if (view == null) {
			holder = new Holder();
			view = inflater.inflate(R.layout.hotel_fav_item, null);

			holder.ll = (RelativeLayout) view.findViewById(R.id.hotelfav_listview_ll);
			holder.image = (ImageView) view.findViewById(R.id.hotelfav_listview_item_image);
			holder.name = (TextView) view.findViewById(R.id.hotelfav_listview_item_name);
			holder.distance = (TextView) view.findViewById(R.id.hotelfav_listview_item_distance);
			holder.currency = (TextView) view.findViewById(R.id.hotelfav_listview_item_currency);
			holder.minPrice = (TextView) view.findViewById(R.id.hotelfav_listview_item_minPrice);
			holder.start = (TextView) view.findViewById(R.id.hotelfav_listview_item_start);
			holder.subTitle = (TextView) view.findViewById(R.id.hotelfav_listview_item_subtitle);
			holder.chkFavItem = (CheckBox) view.findViewById(R.id.chkFavItem);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		// 获取滚动条中的一条
		final HotelEntity entity = entitys.get(position);
		ViewGroup.LayoutParams params = holder.image.getLayoutParams();
		// Integer arithmetic keeps a 220:640 ratio to the screen width: a 1080-pixel screen gives
		// 1080 * 220 / 640 = 371.
		params.height = Utils.screenWidth * 220 / 640;
		holder.image.setLayoutParams(params);
		// the tag lets the async callback find the view that still shows this url
		holder.image.setTag(entity.picUrl);
		// A non-null return is used at once as the picture; otherwise the callback delivers it
		// later.
		Drawable cachedImage = asyncImageLoader.loadDrawable(
				entity.picUrl,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						// The callback looks the view up by url tag rather than holding this
						// ImageView, so a row since rebound to another hotel is not found and
						// keeps its own picture.
						ImageView imageViewByTag = (ImageView) listView
								.findViewWithTag(imageUrl);
						if (imageViewByTag != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});
		if (cachedImage != null) {
			holder.image.setImageDrawable(cachedImage);
		} else {
			// Clearing stops a recycled row from showing the previous hotel's picture until the
			// new one arrives.
			holder.image.setImageDrawable(null);
		}

		holder.chkFavItem.setVisibility(View.GONE);
		holder.name.setText(entity.hotelName);
		// Stays 0 when lon or lat is null or not a number, since parseDouble throws and the catch
		// only prints the trace; the hotel's coordinates are passed before the user's.
		int distence = 0;
		try {
			distence = MyUtils.getDistence(
					Double.parseDouble(entity.lon),
					Double.parseDouble(entity.lat),
					longtitude,
					latitude);
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.distance.setText("距离你" + distence + "公里");
		holder.subTitle.setText(entity.Score
				+ "分"
				+ " | "
				+ entity.ReviewCount
				+ "条点评");
		// A zero or negative MinPrice counts as no price, so currency and amount are hidden and
		// the prompt shown; both branches set all three visibilities because the row may be
		// recycled.
		if (entity.MinPrice <= 0) {
			holder.currency.setVisibility(View.GONE);
			holder.minPrice.setVisibility(View.GONE);
			holder.start.setVisibility(View.VISIBLE);
			holder.start.setText("查询价格");
		} else {
			holder.currency.setVisibility(View.VISIBLE);
			holder.currency.setText(entity.Currency);
			holder.minPrice.setVisibility(View.VISIBLE);
			holder.minPrice.setText(entity.MinPrice + "");
			holder.start.setVisibility(View.GONE);
		}
		holder.ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.go.gotoHotelDetailActivity(context, entity.hotelID, 0);
				AnalyticsUtil.AnalyticsEventBuilder
						.newInstance("EVCheckHotelDetail_Mypage")
						.putParam("hotelName", entity.hotelName)
						.putParam("hotelID", String.valueOf(entity.hotelID))
						.submit();
			}
		});

		return view;
	}

	/**
	 * The checked hotels are removed and the list redrawn before the set is cleared; the passed
	 * view is hidden in between.
	 */
	private void onDataSetChanged(View view) {
		for (HotelEntity entity : chkEntitys) {
			entitys.remove(entity);
		}
		this.notifyDataSetChanged();
		view.setVisibility(View.GONE);
		chkEntitys.clear();
	}

	/**
	 * Filled once per inflated row and stored as its tag, so recycled rows skip findViewById.
	 */
	static class Holder {
		RelativeLayout ll;
		ImageView image;
		TextView name;
		TextView distance;
		TextView currency;
		TextView minPrice;
		TextView start;
		TextView subTitle;
		CheckBox chkFavItem;
	}
}
