/*
 * A TextView that switches between a blue selected text colour and a grey normal one on a white
 * background.
 */
package com.belrador.dorvezo.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.TextView;

import com.belrador.dorvezo.R;

public class TextButton extends TextView {
    private int boderColor = Color.parseColor("#02A3E4");
    private int selectedColor = Color.parseColor("#50BFEC");
    private int normalColor = Color.parseColor("#E7F8FF");

    public TextButton(Context context) {
        super(context);
    }


    /**
     * The Boolean is unboxed, so null throws NullPointerException. Both states reset the
     * background to white.
     */
    public void setSelectedState(Boolean selected) {
        if (selected) {
            super.setTextColor(getResources().getColor(R.color.shang_blue));
            super.setBackgroundColor(Color.WHITE);
        } else {
            super.setTextColor(getResources().getColor(R.color.shang_gray_text_888));
            super.setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing is left entirely to TextView.
        super.onDraw(canvas);
    }
}
