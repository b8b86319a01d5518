/*
 * Builds the cells of a grid of recommended hotels, each with the hotel picture, name, brief, a
 * price, an optional regular price line and an optional commission block. The currency sign and
 * the night-count suffix are drawn smaller than the price. A reused cell comes in through the view
 * argument but has its children looked up again on every bind. For that reason each branch sets
 * every visibility and margin it touches. A tap goes through gotoDetailActivity, which opens the
 * hotel page and then submits an analytics event.
 */
package com.belrador.dorvezo.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvatix.rangepickerlibrary.Util;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.core.AsyncImageLoader;
import com.belrador.dorvezo.entity.HotelDetailEntiy;
import com.belrador.dorvezo.utils.ImagePickerUtil;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.analytics.AnalyticsUtil;
import com.belrador.dorvezo.view.customview.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class HotelDetailRecommendHotelGridAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Public and owned by the caller; getCount and getView read it directly, so it must not be
	 * null, and changes reach the grid only after notifyDataSetChanged.
	 */
	public ArrayList<HotelDetailEntiy.RecommendHotelInfo> entitys;
	private AsyncImageLoader asyncImageLoader;

	public HotelDetailRecommendHotelGridAdapter(Context context,
			ArrayList<HotelDetailEntiy.RecommendHotelInfo> entitys) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.entitys = entitys;
		asyncImageLoader = new AsyncImageLoader();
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
		if (view == null) {
			view = inflater.inflate(
					R.layout.hotel_detail_recommend_guess_like_item, null);

		}
		RoundedImageView image = (RoundedImageView) view
				.findViewById(R.id.like_item_icon);
		TextView title = (TextView) view.findViewById(R.id.like_item_title);
		TextView tips = (TextView) view.findViewById(R.id.like_item_tips);
		TextView vipPrice = (TextView) view
				.findViewById(R.id.like_item_vip_price);
		ImageView vipFlag = (ImageView) view
				.findViewById(R.id.like_item_vip_flag);
		TextView normalPrice = (TextView) view
				.findViewById(R.id.like_item_normal_price);
		final HotelDetailEntiy.RecommendHotelInfo entity = entitys.get(position);
		ImagePickerUtil.LoadOneImage(asyncImageLoader, entity.PicUrl, image);
		title.setText(entity.HotelName);
		tips.setText(entity.Brief);
		// Stays empty when NightCount is zero or negative, so no suffix and no suffix span are
		// added; with NightCount 2 it is a slash, the digit and one unit character, three
		// characters in all.
		String modifier = "";
		if (entity.NightCount > 0) {
			modifier = "/" + entity.NightCount + "晚";
		}
		// Both branches build the same member-price text; a recycled cell may come from the other
		// branch, so each sets the flag, the regular price visibility and the bottom margin (17dp
		// here, -3dp below).
		if (entity.VIPPrice != entity.Price) {
			SpannableString p = new SpannableString("￥" + entity.VIPPrice
					+ modifier);
			// Characters 0 to 1 are the currency sign, shrunk to 12dp converted to pixels.
			p.setSpan(
					new AbsoluteSizeSpan(Util.dip2px(context, 12)),
					0,
					1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (modifier.length() > 0) {
				// The span runs from length minus suffix length to the end, so it fits any price
				// width: ￥300 plus a three-character suffix is 7 characters long, giving a span
				// from 4 to 7.
				p.setSpan(
						new AbsoluteSizeSpan(Util.dip2px(context, 12)),
						p.length() - modifier.length(),
						p.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			vipPrice.setText(p);
			normalPrice.setText("普通价￥" + entity.Price + modifier);
			vipFlag.setVisibility(View.VISIBLE);
			normalPrice.setVisibility(View.VISIBLE);
			// The cast requires the member price view to sit directly in a RelativeLayout; any
			// other parent throws ClassCastException.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vipPrice
					.getLayoutParams();
			lp.bottomMargin = Util.dip2px(context, 17);
			vipPrice.setLayoutParams(lp);
		} else {
			SpannableString p = new SpannableString("￥" + entity.VIPPrice
					+ modifier);
			p.setSpan(
					new AbsoluteSizeSpan(Util.dip2px(context, 12)),
					0,
					1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (modifier.length() > 0) {
				p.setSpan(
						new AbsoluteSizeSpan(Util.dip2px(context, 12)),
						p.length() - modifier.length(),
						p.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			vipPrice.setText(p);
			vipFlag.setVisibility(View.GONE);
			normalPrice.setVisibility(View.GONE);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vipPrice
					.getLayoutParams();
			lp.bottomMargin = Util.dip2px(context, -3);
			vipPrice.setLayoutParams(lp);
		}

		LinearLayout commissionLayout = (LinearLayout) view
				.findViewById(R.id.commissionLayout);
		// Zero or negative commission hides the block, which also clears a block left visible by
		// the cell's earlier hotel.
		if (entity.Commission > 0) {
			commissionLayout.setVisibility(View.VISIBLE);
			TextView commissionTextView = (TextView) view
					.findViewById(R.id.commissionTextView);

			SpannableString str = new SpannableString("￥"
					+ Utils.formatNumber(entity.Commission + ""));
			// The true flag makes 10 a dip size, whereas the price spans convert 12dp to pixels
			// themselves.
			str.setSpan(
					new AbsoluteSizeSpan(10, true),
					0,
					1,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			commissionTextView.setText(str);
		} else {
			commissionLayout.setVisibility(View.GONE);
		}

		// The listener is replaced on every bind and captures the final entity, so a recycled cell
		// opens the hotel it now shows.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoDetailActivity(
						entity.HotelName,
						entity.HotelID + "",
						entity.InterestID);
			}
		});
		return view;
	}

	/**
	 * hotelName only goes to the analytics event. Navigation uses the id and the interest id.
	 */
	private void gotoDetailActivity(String hotelName, String hotelID,
			int interestID) {
		// Navigation starts before the event is submitted; hotelID arrives as HotelID with an
		// empty string appended.
		Utils.go.gotoHotelDetailActivity(context, hotelID, interestID);
		AnalyticsUtil.AnalyticsEventBuilder
				.newInstance("EVRecommandHotelClick_HotelDetailPage")
				.putParam("hotelName", hotelName).putParam("hotelID", hotelID)
				.submit();
	}

	static class Holder {
		RoundedImageView imageViewHotel;
		TextView textViewHotelName;
		TextView textViewHotelBrief;
		TextView textViewHotelPrice;
	}
}
