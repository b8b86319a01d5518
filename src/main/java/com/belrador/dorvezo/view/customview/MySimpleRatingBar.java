/*
 * Shows a fractional rating as one ImageView, and setRating picks one of seven star_* drawables
 * from threshold bands.
 */
package com.belrador.dorvezo.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrador.dorvezo.R;

public class MySimpleRatingBar extends LinearLayout {

    private int starResNo = R.drawable.star_no_small;
    private int starResYes = R.drawable.star_yes_small;
    ImageView imageViewStar;

    public MySimpleRatingBar(Context context) {
        this(context, null);
    }

    public MySimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageViewStar = new ImageView(context);
        addView(imageViewStar);
        refreshStarsUI();
    }

    /**
     * Defaults to 0, so the constructor first shows star_0.
     */
    double star = 0d;

    private void refreshStarsUI() {
        if (imageViewStar == null)
            return;
        // Whole-number bands cover 0 to 4. Above 4, 4.3 and 4.8 split the drawables: 4.5 gives
        // star_4_5 and 4.8 gives star_5. Negative values give star_0, and NaN fails every
        // comparison and ends up on star_5.
        if (star < 1d)
            imageViewStar.setImageResource(R.drawable.star_0);
        else if (star < 2d)
            imageViewStar.setImageResource(R.drawable.star_1);
        else if (star < 3d)
            imageViewStar.setImageResource(R.drawable.star_2);
        else if (star < 4d)
            imageViewStar.setImageResource(R.drawable.star_3);
        else if (star < 4.3d)
            imageViewStar.setImageResource(R.drawable.star_4);
        else if (star < 4.8d)
            imageViewStar.setImageResource(R.drawable.star_4_5);
        else
            imageViewStar.setImageResource(R.drawable.star_5);
    }

    public void setRating(double star) {
        this.star = star;
        this.refreshStarsUI();

    }

}
