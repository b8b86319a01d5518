/*
 * Feeds a RecyclerView with strategy items, each shown as a district name, a distance in km and an
 * image loaded asynchronously, and opens the item's action URL when its content area is tapped.
 * The list lives in entitys, which setDataList replaces and turns into an empty list when given
 * null, so getItemCount and onBindViewHolder index it directly. Each holder stores the bound item
 * as the tag of its content view, and its one click listener reads that tag back, so a reused row
 * acts on the item it shows now.
 */
package com.belrador.dorvezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.core.AsyncImageLoader;
import com.belrador.dorvezo.entity.StrategyListModel;
import com.belrador.dorvezo.utils.ImagePickerUtil;
import com.belrador.dorvezo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class StrategyListRecycleAdapter extends RecyclerView.Adapter<StrategyListRecycleAdapter.StrategyViewHolder> {
    LayoutInflater layoutInflater;
    private final Context mContext;
    List<StrategyListModel.StrategyInfoModel> entitys;

    public StrategyListRecycleAdapter(Context context, List<StrategyListModel.StrategyInfoModel> entities) {
        this(context);
        // The inflater comes from the context set by the one-argument constructor. When that
        // constructor is used on its own, entitys stays null until setDataList runs, and
        // getItemCount reads it directly.
        layoutInflater = LayoutInflater.from(mContext);
        setDataList(entities);
    }

    /**
     * Keeps the caller's list by reference. It does not notify the RecyclerView, so the caller
     * must trigger a refresh after replacing the data.
     */
    public void setDataList(List<StrategyListModel.StrategyInfoModel> entities) {
        entitys = entities;
        if (entitys == null) entitys = new ArrayList<>();
    }

    public StrategyListRecycleAdapter(Context context) {
        this.mContext = context;
    }

    public static class StrategyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewName;
        TextView textViewHotelCount;
        final ImageView imageViewHotel;
        View layoutContent;

        StrategyViewHolder(View itemView) {
            super(itemView);
            textViewName = itemView.findViewById(R.id.textViewName);
            textViewHotelCount = itemView.findViewById(R.id.textViewHotelCount);
            imageViewHotel = itemView.findViewById(R.id.imageViewHotel);
            layoutContent = itemView.findViewById(R.id.layoutContent);
        }

        public void bind(StrategyListModel.StrategyInfoModel entity) {
            textViewName.setText(entity.getDistrictName());
            textViewHotelCount.setText(entity.getDistance() + "km");
            // The centered placeholder is set before the async load starts, so a reused view does
            // not keep showing the previous item's picture while the new one arrives.
            imageViewHotel.setScaleType(ImageView.ScaleType.CENTER);
            imageViewHotel.setImageResource(R.drawable.loadinghotellistimg);
            // The tag is what the click listener reads, so it must be reset on every bind for a
            // reused row to open the right item.
            layoutContent.setTag(entity);
            layoutContent.setOnClickListener(onThemeClickListener);
            ImagePickerUtil.LoadOneImage(new AsyncImageLoader(), entity.getADURL(), imageViewHotel);
        }

        /**
         * One listener per holder serves every item bound to it, because it takes the item from
         * the clicked view's tag, not from a captured variable.
         */
        private View.OnClickListener onThemeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless the tag holds a strategy item.
                if (v.getTag() != null && v.getTag() instanceof StrategyListModel.StrategyInfoModel) {
                    StrategyListModel.StrategyInfoModel strategyInfo = (StrategyListModel.StrategyInfoModel) v.getTag();
                    Utils.go.gotoAD(v.getContext(), strategyInfo.getActionURL());
                }
            }
        };
    }

    @Override
    public StrategyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Covers the one-argument constructor, which does not create the inflater.
        if (layoutInflater == null) layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.strategy_list_item, null);
        return new StrategyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StrategyListRecycleAdapter.StrategyViewHolder holder, int position) {
        // Positions map one to one onto list indices, with no header or blank rows.
        StrategyListModel.StrategyInfoModel entity = entitys.get(position);
        holder.bind(entity);
    }


    @Override
    public int getItemCount() {
        return entitys.size();
    }

}
