/*
 * Shows a full-screen popup listing hotel sort options built from the caller's view, highlighting
 * the current one. Tapping an option posts a sort event carrying its Sort and SortName on the
 * default EventBus, and any tap (an option or the background panel) dismisses the popup.
 */
package com.belrador.dorvezo.view.customview;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.SearchInterestHotelResultEntity;
import com.belrador.dorvezo.utils.TransparentPanel;

import de.greenrobot.event.EventBus;

import java.util.List;

public class HotelListSortPopWindow extends PopupWindow {

    TransparentPanel hotel_filter_transparentpanel;


    public HotelListSortPopWindow(Activity context, View view, List<SearchInterestHotelResultEntity.SortOption> sortOptions, int currentSort) {
        // The passed view becomes the content and must contain layoutSort and
        // hotel_filter_transparentpanel, or the findViewById casts yield null.
        super(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        LinearLayout layoutsort = (LinearLayout) view.findViewById(R.id.layoutSort);
        for (SearchInterestHotelResultEntity.SortOption sortOption : sortOptions) {
            View viewSortItem = inflater.inflate(R.layout.layout_sort_option_item, null);
            TextView textViewSortOption = (TextView) viewSortItem.findViewById(R.id.textViewSortOption);
            textViewSortOption.setText(sortOption.SortName);
            layoutsort.addView(viewSortItem);
            // Only the option whose Sort equals currentSort is tinted.
            if (currentSort == sortOption.Sort) {
                textViewSortOption.setTextColor(Color.parseColor("#00a3e4"));
            }
            // Hides the bottom divider of the last row; since equals is used, an earlier option
            // equal to the last also loses it.
            if (sortOption.equals(sortOptions.get(sortOptions.size() - 1))) {
                viewSortItem.findViewById(R.id.viewLineBottom).setVisibility(View.GONE);
            }
            viewSortItem.setTag(sortOption);
            viewSortItem.setOnClickListener(onClickListener);

        }
        hotel_filter_transparentpanel = (TransparentPanel) view.findViewById(R.id.hotel_filter_transparentpanel);
        hotel_filter_transparentpanel.setOnClickListener(onClickListener);


    }

    /**
     * Field initializers run before the constructor body, so this listener is already set when
     * rows attach it.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Reference comparison: a panel tap skips posting and only dismisses.
            if (hotel_filter_transparentpanel != v) {
                //选择一个排序
                SearchInterestHotelResultEntity.SortOption sortOption = (SearchInterestHotelResultEntity.SortOption) v.getTag();
                if (sortOption != null) {
                    BusCenter.HotelListSortEvent hotelListSortEvent = BusCenter.HotelListSortEvent.newInstance(sortOption.Sort, sortOption.SortName);
                    EventBus.getDefault().post(hotelListSortEvent);
                }
            }
            // Runs for every click, so the popup closes whether or not an event was posted.
            HotelListSortPopWindow.this.dismiss();
        }
    };
}
