/*
 * Fills a list of recommended hotels on a hotel detail screen, one row per RecommendHotelInfo
 * showing picture, name, brief and price. Rows keep a Holder in the view tag so reused rows skip
 * the child lookups. Each getView rebinds every field and sets a new click listener, so a tap
 * opens that hotel's detail screen and submits an analytics event with its name and ID.
 */
package com.belrador.dorvezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.core.AsyncImageLoader;
import com.belrador.dorvezo.entity.HotelDetailEntiy;
import com.belrador.dorvezo.utils.ImagePickerUtil;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.analytics.AnalyticsUtil;
import com.belrador.dorvezo.view.customview.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class HotelDetailRecommendHotelAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Held by reference; getCount and getItem read it directly, so it must be non-null.
     */
    public ArrayList<HotelDetailEntiy.RecommendHotelInfo> entitys;
    private Context context;
    private AsyncImageLoader asyncImageLoader;


    public HotelDetailRecommendHotelAdapter(Context context, ArrayList<HotelDetailEntiy.RecommendHotelInfo> entitys) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.entitys = entitys;
        // One loader is shared by every row this adapter binds.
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;

        if (convertView == null) {
            holder = new Holder();
            // Inflating with a null parent means the root's XML layout params are not resolved
            // against the list; the child views are found once and kept in the Holder.
            convertView = inflater.inflate(R.layout.hotel_detail_recommend_hotel_item, null);
            holder.imageViewHotel = (RoundedImageView) convertView.findViewById(R.id.imageViewHotel);
            holder.textViewHotelName = (TextView) convertView.findViewById(R.id.textViewHotelName);
            holder.textViewHotelBrief = (TextView) convertView.findViewById(R.id.textViewHotelBrief);
            holder.textViewHotelPrice = (TextView) convertView.findViewById(R.id.textViewHotelPrice);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Final so the click listener below captures this row's entity and not a later one.
        final HotelDetailEntiy.RecommendHotelInfo entity = entitys.get(position);
        ImagePickerUtil.LoadOneImage(asyncImageLoader, entity.PicUrl, holder.imageViewHotel);
        holder.textViewHotelName.setText(entity.HotelName);
        holder.textViewHotelBrief.setText(entity.Brief);
        // A zero or negative price shows query-price text instead of a number; otherwise the
        // number follows a currency sign, so 368 becomes "￥368".
        if (entity.Price <= 0) {
            holder.textViewHotelPrice.setText("查询价格");
        } else {
            holder.textViewHotelPrice.setText("￥" + entity.Price);
        }
        // The tag is set on every bind so the reuse branch above can read the Holder back.
        convertView.setTag(holder);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // HotelID is made into a String by concatenation before it is passed on.
                gotoDetailActivity(entity.HotelName, entity.HotelID + "", entity.InterestID);
            }
        });
        return convertView;
    }

    /**
     * hotelName is used only for the analytics event; navigation uses just the ID and interest ID.
     */
    private void gotoDetailActivity(String hotelName, final String hotelID, final int interestID) {
        Utils.go.gotoHotelDetailActivity(context, hotelID, interestID);
        AnalyticsUtil.AnalyticsEventBuilder.newInstance("EVRecommandHotelClick_HotelDetailPage")
                .putParam("hotelName", hotelName)
                .putParam("hotelID", hotelID)
                .submit();
    }

    /**
     * Caches a row's child views so a recycled row can be rebound without searching its view tree
     * again.
     */
    static class Holder {
        RoundedImageView imageViewHotel;
        TextView textViewHotelName;
        TextView textViewHotelBrief;
        TextView textViewHotelPrice;
        View lineView;
        TextView textViewNormalPrice;

    }
}
