/*
 * Reads a label, an optional sub-label and an optional icon from XML attributes in the
 * constructor, and applies them to its text and image views when init runs; setText replaces both
 * labels later.
 */
package com.belrador.dorvezo.view.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrador.dorvezo.R;

public class MineItemView extends RelativeLayout {

    /**
     * Values read from XML attributes; either string is null when its attribute is absent.
     */
    private String text, subText;
    private int iconRes;
    TextView textView, subTextView;
    ImageView imageView;

    public MineItemView(Context context) {
        this(context, null);
    }

    /**
     * A missing itemIcon becomes 0, which init treats as no icon.
     */
    public MineItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // recycle runs in finally so the array is returned even if a read throws.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MineItemView, 0, 0);
        try {
            text = ta.getString(R.styleable.MineItemView_itemText);
            iconRes = ta.getResourceId(R.styleable.MineItemView_itemIcon, 0);
            subText = ta.getString(R.styleable.MineItemView_itemSubText);
        } finally {
            ta.recycle();
        }

    }

    /**
     * textView, subTextView and imageView must be assigned before this runs. A null or empty
     * subText hides the sub-label, and iconRes 0 hides the icon.
     */
    void init() {
        textView.setText(text);
        if (!TextUtils.isEmpty(subText)) {
            subTextView.setVisibility(VISIBLE);
            subTextView.setText(subText);
        } else {
            subTextView.setVisibility(GONE);
        }
        if (iconRes != 0){
            imageView.setImageResource(iconRes);
        }
        else
            imageView.setVisibility(GONE);
    }

    /**
     * Uses the same empty rule for the sub-label as init and leaves the icon as it is.
     */
    public void setText(CharSequence text, CharSequence subText) {
        textView.setText(text);
        if (!TextUtils.isEmpty(subText)) {
            subTextView.setText(subText);
            subTextView.setVisibility(VISIBLE);
        }else{
            subTextView.setVisibility(GONE);
        }
    }
    /**
     * Returns the label shown now, which after setText may differ from the itemText attribute.
     */
    public String getText() {
        return textView.getText().toString();
    }

}
