/*
 * Horizontal scroll view that shrinks every fling to a fraction of its speed. All three
 * constructors chain to the last one, which ignores the list it receives.
 */
package com.belrador.dorvezo.view.shang;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.belrador.dorvezo.entity.HotelTFTRelItemEntity;

import java.util.ArrayList;

public class HolidayPartnersScrollView extends HorizontalScrollView {

    public HolidayPartnersScrollView(Context context) {
        this(context, null);
    }

    public HolidayPartnersScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, new ArrayList<HotelTFTRelItemEntity>());
    }

    public HolidayPartnersScrollView(Context context, AttributeSet attrs, ArrayList<HotelTFTRelItemEntity> hotelTFTList) {
        super(context, attrs);
    }



    @Override
    public void fling(int velocityX) {
        // Integer division by 1000 scales the speed down: 4000 px/s becomes 4, and anything under
        // 1000 becomes 0, so a fling barely carries on past the finger.
        super.fling(velocityX/1000);
    }
}
