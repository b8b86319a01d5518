/*
 * Shows hotel search results in a ListView. Each row has a main image, name, district, star text,
 * a minimum price or a price-query prompt, filter tags, related comment snippets, a score and a
 * review count. entitys is public and starts empty, so callers fill it and then call
 * notifyDataSetChanged. Tapping a row opens hotel details with the hotel id, the interestID given
 * at construction, and whatever Intent setExtraData stored last. Row views are reused through a
 * Holder kept in the view's tag.
 */
package com.belrador.dorvezo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.entity.CommentTag;
import com.belrador.dorvezo.entity.HotelListResultEntity;
import com.belrador.dorvezo.entity.SearchInterestHotelResultEntity;
import com.belrador.dorvezo.utils.FrescoImageUtils;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.customview.SearchFilterTagView;

import java.util.ArrayList;

import org.apmem.tools.layouts.FlowLayout;

/**
 * 搜索酒店列表
 */
public class THotelAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	public ArrayList<HotelListResultEntity> entitys;
	private Intent extraData;
	private int interestID;

	/**
	 * The activity and ListView arguments are not stored or used.
	 */
	public THotelAdapter(Context context, Activity activity, ListView lv, int interestID) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		entitys = new ArrayList<HotelListResultEntity>();
		this.interestID = interestID;
	}

	@Override
	public int getCount() {
		return entitys.size();
	}

	@Override
	public Object getItem(int i) {
		return entitys.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		Holder holder;
		if (view == null) {
			holder = new Holder();
			view = inflater.inflate(R.layout.thotellist_listview_item, null);
			holder.ll = (LinearLayout) view.findViewById(R.id.hotellist_listview_ll);
			holder.imageViewMain = view.findViewById(R.id.imageViewMain);
			holder.name = (TextView) view.findViewById(R.id.hotellist_listview_item_name);
			holder.hotelCity = (TextView) view.findViewById(R.id.hotelCity);
			holder.currency = (TextView) view.findViewById(R.id.hotellist_listview_item_currency);
			holder.minPrice = (TextView) view.findViewById(R.id.hotellist_listview_item_minPrice);
			holder.start = (TextView) view.findViewById(R.id.hotellist_listview_item_start);
			holder.hotellist_interest_comment = (TextView) view.findViewById(R.id.hotellist_interest_comment);
			holder.source = (TextView) view.findViewById(R.id.textViewSource);
			holder.reviewCount = (TextView) view.findViewById(R.id.textViewReviewCount);
			holder.layoutTags = view.findViewById(R.id.layoutTags);
			holder.hotelStar = view.findViewById(R.id.hotelStar);
		} else {
			holder = (Holder) view.getTag();
		}
		// An index at or past the list size binds the first entry instead. With 3 hotels, position
		// 3 shows hotel 0.
		final HotelListResultEntity entity = i + 1 > entitys.size() ? entitys.get(0)
				: entitys.get(i);
		// A hotel with no pictures hides the image view, and only the first picture is ever shown.
		if (Utils.isEmpty(entity.PictureList)) {
			holder.imageViewMain.setVisibility(View.GONE);
		} else {
			holder.imageViewMain.setVisibility(View.VISIBLE);
			FrescoImageUtils.loadBigMainImage(holder.imageViewMain, entity.PictureList.get(0));
		}
		holder.name.setText(entity.getName());
		holder.hotelCity.setText(entity.DistrictName);
		// Star text is hidden when empty, so rows without a rating do not leave an empty label.
		if (Utils.isEmpty(entity.HotelStar)) {
			holder.hotelStar.setVisibility(View.GONE);
		} else {
			holder.hotelStar.setVisibility(View.VISIBLE);
			holder.hotelStar.setText(entity.HotelStar);
		}
		// 最低价格
		setPriceUI(holder, entity);
		// 特色标签
		if (Utils.isEmpty(entity.HotelRelFilterTags)) {
			holder.layoutTags.setVisibility(View.GONE);
		} else {
			holder.layoutTags.setVisibility(View.VISIBLE);
			// A reused row still holds the previous hotel's tag views, so they are cleared before
			// the new ones are added.
			holder.layoutTags.removeAllViews();
			for (SearchInterestHotelResultEntity.FilterTag entity2 : entity.HotelRelFilterTags) {
				// Each filter tag is turned into a CommentTag and wrapped in a SearchFilterTagView
				// sized to its own content. The view receives the negated match flag.
				CommentTag commentTag = entity2.toCommentTag();
				View v = new SearchFilterTagView(context, null, commentTag,
						!entity2.isMatch(), false);
				FlowLayout.LayoutParams p = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				v.setLayoutParams(p);
				holder.layoutTags.addView(v);
			}
		}
		// 主题本相关点评显示的评论
		if (Utils.isEmpty(entity.HotelRelComments)) {
			holder.hotellist_interest_comment.setVisibility(View.GONE);
		} else {
			holder.hotellist_interest_comment.setVisibility(View.VISIBLE);
			// Builds an HTML string for Html.fromHtml. Each comment is its quoted title, a space
			// and the author in grey, with a line break between comments but not after the last
			// one. For two comments A and B this gives “A” author-A, a break, then “B” author-B.
			StringBuffer sb = new StringBuffer();
			for (HotelListResultEntity.HotelListCommentInfo ci : entity.HotelRelComments) {
				sb.append("“");
				sb.append(ci.Title);
				sb.append("” ");
				sb.append(" ");
				sb.append("<font color='#999999'>" + ci.Author + "</font>");
				// The last comment is found by reference comparison with the list's final element.
				if (ci != entity.HotelRelComments.get(entity.HotelRelComments.size() - 1)) {
					sb.append("</br>");
				}
			}
			holder.hotellist_interest_comment.setText(Html.fromHtml(sb.toString()));
		}
		holder.source.setText(entity.Score);
		holder.reviewCount.setText(entity.ReviewCount);
		// The listener captures this call's final entity, so a reused row opens the hotel it shows
		// now, not one it showed earlier.
		View.OnClickListener ll_listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoDetailActivity(entity.Id);
			}
		};
		holder.ll.setOnClickListener(ll_listener);
		// The holder is tagged again on every bind, including on reuse.
		view.setTag(holder);
		return view;
	}

	/**
	 * 显示价格的UI效果
	 */
	private void setPriceUI(Holder holder, HotelListResultEntity entity) {
		// MinPrice is truncated by intValue before the Double round trip, so 199.9 shows as 199.
		Double minPriceValue = Double.valueOf(entity.MinPrice.intValue());
		int price = (int) minPriceValue.doubleValue();
		// A price of zero or less hides the currency and number and shows a query-price prompt
		// instead.
		if (price <= 0) {
			// 如果价格<=0 则显示查询价格
			holder.currency.setVisibility(View.GONE);
			holder.minPrice.setVisibility(View.GONE);
			holder.start.setText("查询价格");
		} else {
			// 0<price 说明已经有价钱了，显示XXX起...
			holder.currency.setVisibility(View.VISIBLE);
			holder.currency.setText(entity.Currency);
			holder.minPrice.setVisibility(View.VISIBLE);
			holder.minPrice.setText(price + "");
			holder.start.setText("起");
		}
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * extraData may still be null if setExtraData was never called.
	 */
	private void gotoDetailActivity(String hotelID) {
		Utils.go.gotoHotelDetailActivity(context, hotelID, interestID, extraData);
	}

	public void setExtraData(Intent extraData) {
		this.extraData = extraData;
	}

	static class Holder {
		LinearLayout ll;
		SimpleDraweeView imageViewMain;
		TextView name;
		TextView hotelCity;
		TextView currency;
		TextView minPrice;
		TextView start;
		TextView hotellist_interest_comment;
		TextView source;
		TextView reviewCount;
		ViewGroup layoutTags;
		TextView hotelStar;
	}

}
