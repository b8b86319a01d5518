/*
 * LinearLayout meant to show a notice text. setText updates textViewNotice only while that field
 * is non-null. Neither constructor inflates a layout. newInstance only stores the text in the text
 * field and does not display it.
 */
package com.belrador.dorvezo.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EmptyView extends LinearLayout {

    String text;

    TextView textViewNotice;

    public EmptyView(Context context) {
        this(context, null);
    }

    void init() {

    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text) {
        if (textViewNotice != null)
            textViewNotice.setText(text);
    }

    public static EmptyView newInstance(Context context, String text) {
        EmptyView emptyView = new EmptyView(context);
        emptyView.text = text;
        return emptyView;
    }

}
