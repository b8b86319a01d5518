/*
 * Wraps a range picker that selects a price range and keeps the chosen bounds as integers, where a
 * maximum of -1 means no upper limit. init runs once the picker and title views are bound, and
 * again from setPrice. It normalises the stored bounds, pushes them into the picker, and registers
 * a listener that keeps the bounds in step while the user drags. The result is read back as a
 * "min,max" string or as the block's first tag carrying that string.
 */
package com.belrador.dorvezo.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvatix.rangepickerlibrary.RangePicker;
import com.belrador.dorvezo.entity.CommentTag;
import com.belrador.dorvezo.entity.SearchInterestHotelResultEntity;

public class PriceRangeView extends RelativeLayout {

    RangePicker rangeSeekBar;

    TextView textViewTitle;

    private int mMinPrice = 0;
    /**
     * -1 stands for no upper bound. The picker shows it as the unlimited label.
     */
    private int mMaxPrice = -1;

    //渲染模块用
    private SearchInterestHotelResultEntity.TagBlock vo;

    public PriceRangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PriceRangeView(Context context) {
        this(context, null);
    }

    public SearchInterestHotelResultEntity.TagBlock getVo() {
        return vo;
    }

    public void setVo(SearchInterestHotelResultEntity.TagBlock vo) {
        this.vo = vo;
    }

    void init() {
        if (vo != null) {
            textViewTitle.setText(vo.getBlockTitle());
        }
        rangeSeekBar.setNotifyWhileDragging(true);
        rangeSeekBar.setShowToastWhileDragging(true);

        // Passes the stored bounds through the same parsing and clamping as a drag: setPrice(2500,
        // 3000) ends as min 2000 and max -1.
        onSeekBarValuesChange(String.valueOf(mMinPrice), mMaxPrice == -1 ? "不限" : String.valueOf(mMaxPrice));

        //设置初始化range值
        rangeSeekBar.post(new Runnable() {
            @Override
            public void run() {
                // Applied later through post, using the bounds as they stand when the runnable
                // runs.
                rangeSeekBar.setSelectedMinValue(String.valueOf(mMinPrice));
                rangeSeekBar.setSelectedMaxValue(mMaxPrice == -1 ? "不限" : String.valueOf(mMaxPrice));
            }
        });

        //set listener
        rangeSeekBar.setOnRangeSeekBarChangeListener(new RangePicker.OnRangeSeekBarChangeListener<String>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangePicker bar, String minValue, String maxValue) {
                onSeekBarValuesChange(minValue, maxValue);
            }
        });
    }

    /**
     * Parses the picker's string values. A value that is not a number, such as the unlimited
     * label, keeps the defaults 0 and -1. The minimum is capped at 2000, and any maximum above
     * 2000 becomes -1: ("300", "2500") gives 300 and -1.
     */
    private void onSeekBarValuesChange(String minValue, String maxValue) {
        int minPrice = 0;
        int maxPrice = -1;

        try {
            minPrice = Integer.valueOf(minValue);

        } catch (NumberFormatException e) {

        }
        try {
            maxPrice = Integer.valueOf(maxValue);
        } catch (NumberFormatException e) {

        }
        mMinPrice = minPrice > 2000 ? 2000 : minPrice;
        mMaxPrice = maxPrice > 2000 ? -1 : maxPrice;

    }

    /***************************
     * 提供的一些公开的接口方法用于控制控件参数
     *****************************/

    //得到最小价格
    public int getMinPrice() {
        return mMinPrice;
    }

    //设置最小值 用于初始化
    public void setMinPrice(int minPrice) {
        mMinPrice = minPrice;
    }

    /**
     * Unlike setMinPrice and setMaxPrice, this re-runs init, so the bounds are clamped and the
     * picker shows them.
     */
    public void setPrice(int minPrice, int maxPrice) {
        mMinPrice = minPrice;
        mMaxPrice = maxPrice;

        init();
    }

    public int getMaxPrice() {
        return mMaxPrice;
    }

    //设置最大值 用于初始化
    public void setMaxPrice(int maxPrice) {
        mMaxPrice = maxPrice;
    }

    //返回组装的价格区间字符串
    public String getPriceRange() {
        // A maximum of 0 or below, including the unlimited -1, is sent as 0: min 300 with no upper
        // bound gives "300,0".
        return mMinPrice + "," + (mMaxPrice > 0 ? mMaxPrice : 0);
    }

    //返回转换成为的commentTag
    public CommentTag getValue2CommentTag() {
        // Writes the range into the block's first tag in place before converting it. Returns null
        // when there is no block or the block has no tags.
        if (vo != null && vo.getTags() != null && vo.getTags().size() > 0) {
            SearchInterestHotelResultEntity.FilterTag tag = vo.getTags().get(0);
            tag.setValue(getPriceRange());
            return tag.toCommentTag();
        }
        return null;
    }

}
