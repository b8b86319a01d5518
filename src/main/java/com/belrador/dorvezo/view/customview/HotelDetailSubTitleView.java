/*
 * Relative layout that inflates hotel_detail_subtitle_view and shows one title in its textView.
 * The title comes from the subTitleText XML attribute when the view is built and can be replaced
 * later with setTitle. In the layout editor a missing attribute shows a placeholder instead.
 */
package com.belrador.dorvezo.view.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrador.dorvezo.R;

/**
 * 带列表符合的子标题
 */
public class HotelDetailSubTitleView extends RelativeLayout {

    TextView mTextView;

    String mTitle;

    public HotelDetailSubTitleView(Context context) {
        this(context, null);
    }

    public HotelDetailSubTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HotelDetailSubTitleView, 0, 0);
        try {
            // subTitleText supplies the title. It stays null when the attribute is absent.
            mTitle = typedArray.getString(R.styleable.HotelDetailSubTitleView_subTitleText);
        } finally {
            typedArray.recycle();
        }

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.hotel_detail_subtitle_view, this, true);

        mTextView = (TextView) findViewById(R.id.textView);

        // Placeholder title for the layout editor preview
        if (mTitle == null && isInEditMode()) {
            mTitle = "Title";
        }
        mTextView.setText(mTitle);

    }

    /**
     * Updates both the stored title and the text on screen. A null title shows an empty text view.
     */
    public void setTitle(String title) {
        this.mTitle = title;
        mTextView.setText(mTitle);
    }

}
