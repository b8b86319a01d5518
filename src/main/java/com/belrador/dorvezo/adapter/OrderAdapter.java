/*
 * Shows a list of orders. Each row has the hotel name, a whole-number price, a state label in a
 * color picked from the state, the order number and a date, plus a surprise icon and an optional
 * review action. Each inflated row keeps its child views in a Holder stored in its tag, so
 * findViewById runs only when a row is first built. No add method exists, so callers put data
 * straight into the public entitys list. A row tap opens OrderDetailActivity with string extras
 * and logs an analytics event; the action label leads to writing or viewing a review.
 */
package com.belrador.dorvezo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.core.AsyncImageLoader;
import com.belrador.dorvezo.entity.OrderListItem;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.analytics.AnalyticsUtil;
import com.belrador.dorvezo.view.OrderDetailActivity;

import java.util.ArrayList;

public class OrderAdapter extends BaseAdapter {
	Context context;
	/**
	 * Starts empty; getCount and getView read it directly, so its contents at render time are what
	 * the list shows.
	 */
	public ArrayList<OrderListItem> entitys;
	private Activity myOrderListActivity;
	private ListView listView;
	private LayoutInflater inflater;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Caches one row's child views; it is attached to the row with setTag and read back when a row
	 * is recycled.
	 */
	static class Holder {
		TextView HotelName;
		TextView Amount;
		TextView OrderState;
		TextView OrderID;
		TextView CheckIn;
		TextView textViewAction;
		ImageView imageViewSurprise;
	}

	public OrderAdapter(Activity myOrderListActivity, ListView listView) {
		this.context = myOrderListActivity;
		this.myOrderListActivity = myOrderListActivity;
		this.listView = listView;
		inflater = (LayoutInflater) myOrderListActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		entitys = new ArrayList<OrderListItem>();
		asyncImageLoader = new AsyncImageLoader();
	}

	@Override
	public int getCount() {
		return entitys.size();
	}

	@Override
	public Object getItem(int position) {
		return entitys.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it names a slot in the list rather than a particular
		// order.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Holder holder;
		if (view == null) {
			holder = new Holder();
			view = inflater.inflate(R.layout.my_order_list_item_50, null);
			holder.HotelName = (TextView) view.findViewById(R.id.textViewHotelName);
			holder.Amount = (TextView) view.findViewById(R.id.textViewPrice);
			holder.OrderState = (TextView) view.findViewById(R.id.textViewState);
			holder.OrderID = (TextView) view.findViewById(R.id.textViewOrderID);
			holder.CheckIn = (TextView) view.findViewById(R.id.textViewCheckIn);
			holder.imageViewSurprise = (ImageView) view.findViewById(R.id.imageViewSurprise);
			holder.textViewAction = (TextView) view.findViewById(R.id.textViewAction);

			// Storing the holder here is what lets the recycled branch below skip the view
			// lookups.
			view.setTag(holder);
		}else{
			holder = (Holder) view.getTag();
		}
		final OrderListItem entity = entitys.get(position);
		holder.HotelName.setText(entity.HotelName);
		// Amount is a string: "299.50" parses to 299.5 and the int cast truncates it to ￥299; text
		// that fails to parse, or null, throws and drops to the catch, which shows the raw value.
		try {
			holder.Amount.setText("￥" + (int) Float.parseFloat(entity.Amount));
		} catch (Exception e) {
			holder.Amount.setText("￥" + entity.Amount);
		}
		holder.OrderState.setText(entity.StateName);
		holder.OrderState.setTextColor(Utils.getOrderStatuColor(myOrderListActivity, entity.State));
		holder.OrderID.setText("订单号：".concat(String.valueOf(entity.Orderid)));
		// PackageType 0 labels the date as a check-in date and any other value as a departure
		// date; splitting on "T" keeps only the part before the time in an ISO-style timestamp, or
		// the whole string if it has no T.
		if (entity.PackageType == 0) {
			holder.CheckIn.setText("入住日期：".concat(entity.CheckIn.split("T")[0]));
		} else {
			holder.CheckIn.setText("出发日期：".concat(entity.CheckIn.split("T")[0]));
		}
		// Only a value of exactly 1 shows the icon; GONE also removes the space it would take.
		holder.imageViewSurprise.setVisibility(entity.HasSurprise == 1 ? View.VISIBLE : View.GONE);

		// The listener is replaced on every bind because a recycled row would otherwise still open
		// the order it showed before.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(myOrderListActivity, OrderDetailActivity.class);
				intent.putExtra("OrderID", String.valueOf(entity.Orderid));
				intent.putExtra("PackageType", String.valueOf(entity.Type));
				intent.putExtra("PID", String.valueOf(entity.PID));
				myOrderListActivity.startActivity(intent);
				// The enter animation runs right after startActivity so it applies to the new
				// screen's transition.
				MyUtils.animEnter(myOrderListActivity);
                AnalyticsUtil.AnalyticsEventBuilder.newInstance("EVCheckOrderDetail_MyPage").submit();
			}
		});

        // 0 hides the action, 1 shows the write-review label and 2 the view-review label; any
        // other value leaves the label's visibility and text untouched.
        switch (entity.CanWriteComment) {
            case 0: {
                holder.textViewAction.setVisibility(View.GONE);
                break;
            }
            case 1: {
                holder.textViewAction.setVisibility(View.VISIBLE);
                holder.textViewAction.setText("写点评");
                break;
            }
            case 2: {
                holder.textViewAction.setVisibility(View.VISIBLE);
                holder.textViewAction.setText("查看点评");
                break;
            }
            default: {
                break;
            }
        }

		holder.textViewAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The choice is made at tap time from the entity; with state 2 and an empty or
				// null CommentID the tap does nothing.
				if (entity.CanWriteComment == 1) {
					Utils.go.gotoWriteCommentActivity(context, entity.HotelName, String.valueOf(entity.HotelId), String.valueOf(entity.Orderid));
				} else if (entity.CanWriteComment == 2) {
					if (!TextUtils.isEmpty(entity.CommentID)) {
						Utils.go.gotoCommentDetailActivity(context, entity.CommentID);
					}
				}
			}
		});

		return view;
	}

}
