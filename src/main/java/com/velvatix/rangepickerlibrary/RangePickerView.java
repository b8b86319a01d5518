/*
 * A price range selector that inflates a range picker above a row of step labels and keeps the
 * chosen minimum and maximum as integers. init wires the picker to the step values and to a change
 * listener that parses each new pair into the price fields. It runs from the constructor and again
 * from setPrice.
 */
package com.velvatix.rangepickerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

public class RangePickerView extends RelativeLayout {

    RangePicker rangePicker;
    ViewGroup layoutSteps;

    /**
     * The last label is not a number, so choosing it as the maximum is read as no upper limit
     * (-1).
     */
    public static final List<String> DEFAULT_VALUES = Arrays.asList("0", "400", "600", "800", "1000", "1500",
            "2000", "不限");
    private int mMinPrice = 0;
    private int mMaxPrice = -1;
    private List<String> values = DEFAULT_VALUES;

    public RangePickerView(Context context) {
        this(context, null);
    }

    public RangePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.library_price_range_view, this, true);
        rangePicker = (RangePicker) findViewById(R.id.library_rangePicker);
        layoutSteps = (ViewGroup) findViewById(R.id.library_layoutSteps);
        init();
    }

    void init()
    {
        rangePicker.setNotifyWhileDragging(true);
        rangePicker.setValues(values);

        rangePicker.setShowToastWhileDragging(true);

        // Passes the current prices through the same parsing and capping, so setPrice(2500, 3000)
        // leaves min 2000 and max -1.
        onSeekBarValuesChange(String.valueOf(mMinPrice),String.valueOf(mMaxPrice));

        rangePicker.setOnRangeSeekBarChangeListener(new RangePicker.OnRangeSeekBarChangeListener<String>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangePicker bar, String minValue, String maxValue) {
                onSeekBarValuesChange(minValue,maxValue);
            }
        });

        // Labels are rebuilt on every init, so repeated setPrice calls do not duplicate them;
        // weight 1 spreads them evenly across the row.
        layoutSteps.removeAllViews();
        for (CharSequence stepString : values) {
            TextView stepView = new TextView(new ContextThemeWrapper(getContext(), R.style.rangeSeekBar_step_views));
            layoutSteps.addView(stepView);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)stepView.getLayoutParams();
            params.weight = 1;
            stepView.setLayoutParams(params);
            stepView.setText(stepString.toString());
        }
    }

    public RangePicker getRangePicker() {
        return rangePicker;
    }

    private void onSeekBarValuesChange(String minValue, String maxValue) {
        int minPrice  = 0;
        int maxPrice  = -1;
        // Text that is not an integer keeps the defaults, 0 for min and -1 for max.
        try {
            minPrice = Integer.valueOf(minValue);
        } catch (NumberFormatException e) {

        }
        try {
            maxPrice = Integer.valueOf(maxValue);
        } catch (NumberFormatException e) {

        }

        // Min is capped at 2000, and any max above 2000 means unbounded; e.g. "600" and the last
        // label give min 600 and max -1.
        mMinPrice = minPrice > 2000 ? 2000 : minPrice;
        mMaxPrice = maxPrice > 2000 ? -1 : maxPrice;
    }

    public int getMinPrice() {
        return mMinPrice;
    }

    /**
     * Unlike setPrice, these setters skip the caps and do not refresh the picker.
     */
    public void setMinPrice(int mMinPrice) {
        this.mMinPrice = mMinPrice;
    }

    public void setPrice(int minPrice,int maxPrice){
        this.mMinPrice = minPrice;
        this.mMaxPrice = maxPrice;
        init();
    }

    public int getMaxPrice() {
        return mMaxPrice;
    }

    public void setMaxPrice(int mMaxPrice) {
        this.mMaxPrice = mMaxPrice;
    }

    /**
     * A max of zero or less is reported as 0, e.g. min 400 and max -1 give "400,0".
     */
    public String getPriceRange() {
        return  mMinPrice+","+ (mMaxPrice<=0?0:mMaxPrice);
    }

}
