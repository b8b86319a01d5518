/*
 * Draws a five-star rating row from the my_rating_bar layout; star size, editability and label
 * visibility come from XML attributes. The rating is kept as numStars together with starResIds,
 * one drawable per star. setRating refills that array and setStars copies it onto the ImageViews.
 * When the bar is editable, tapping star i sets the rating to i + 1 and starts a fade-out on the
 * matching label. showToast decides whether hidden labels keep their space (INVISIBLE) or collapse
 * (GONE).
 */
package com.belrador.dorvezo.view.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrador.dorvezo.R;

public class MyRatingBar extends LinearLayout {

    /**
     * Starts at 5, which matches the all-filled drawables set in the constructor.
     */
    private int numStars = 5;
    private TextView[] textViews = new TextView[5];
    private ImageView[] stars = new ImageView[5];
    private int[] starResIds = new int[5];
    private boolean isEditable = true;
    private boolean isSmallStar = false;
    private boolean showToast = true;
    int starResYes, starResNo;

    public MyRatingBar(Context context) {
        this(context, null);
    }

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Missing attributes fall back to editable, large stars and labels shown. The TypedArray
        // is recycled in finally, even if a read throws.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.MyRatingBar, 0, 0);
        try {
            isEditable = a.getBoolean(R.styleable.MyRatingBar_isEditable, true);
            isSmallStar = a.getBoolean(R.styleable.MyRatingBar_isSmallStar, false);
            showToast = a.getBoolean(R.styleable.MyRatingBar_showToast, true);
        } finally {
            a.recycle();
        }

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.my_rating_bar, this, true);

        // This has to run before intStarsResIs, which copies starResYes into every slot.
        if (isSmallStar) {
            starResNo = R.drawable.star_no_small;
            starResYes = R.drawable.star_yes_small;
        } else {
            starResNo = R.drawable.star_no;
            starResYes = R.drawable.star_yes;
        }

        textViews[0] = (TextView) findViewById(R.id.textView1);
        textViews[1] = (TextView) findViewById(R.id.textView2);
        textViews[2] = (TextView) findViewById(R.id.textView3);
        textViews[3] = (TextView) findViewById(R.id.textView4);
        textViews[4] = (TextView) findViewById(R.id.textView5);


        for (int i = 0; i < textViews.length; i++) {


            textViews[i].setVisibility((showToast ? View.INVISIBLE : View.GONE));
        }

        stars[0] = (ImageView) findViewById(R.id.star1);
        stars[1] = (ImageView) findViewById(R.id.star2);
        stars[2] = (ImageView) findViewById(R.id.star3);
        stars[3] = (ImageView) findViewById(R.id.star4);
        stars[4] = (ImageView) findViewById(R.id.star5);

        // Before any rating is set, all five stars show as filled, matching the default of 5.
        intStarsResIs();
        setStars();
        for (int i = 0; i < stars.length; i++) {

            stars[i].setOnClickListener(onStarClickListener);

        }
    }
    private void setStars() {
        for (int i = 0; i < 5; i++) {
            stars[i].setImageResource(starResIds[i]);
        }

    }

    /**
     * Refills every slot as filled, then empties each index at or above the rating. For example, 3
     * leaves indices 0–2 filled and 3–4 empty. The value is stored unclamped: 5 or more shows all
     * filled, and 0 or less shows all empty.
     */
    public void setRating(int numStars) {
        this.numStars = numStars;
        intStarsResIs();
        if (this.numStars < 5)
            starResIds[4] = starResNo;
        if (this.numStars < 4)
            starResIds[3] = starResNo;
        if (this.numStars < 3)
            starResIds[2] = starResNo;
        if (this.numStars < 2)
            starResIds[1] = starResNo;
        if (this.numStars < 1)
            starResIds[0] = starResNo;
        setStars();
    }

    private void intStarsResIs() {
        for (int i = 0; i < 5; i++) {
            starResIds[i] = starResYes;
        }
    }

    public int getRating() {
        return this.numStars;
    }

    private OnClickListener onStarClickListener = new OnClickListener() {
        public void onClick(View v) {
            if (!isEditable)
                return;
            for (int i = 0; i < stars.length; i++) {
                if (v == stars[i]) {
                    for (int j = 0; j < textViews.length; j++) {
                        if (i == j) {
                            // The tapped star's label gets a fade-out, while every other label is
                            // reset to its hidden state.
                            setHideAnimation(textViews[j]);
                        } else {
                            textViews[j].setVisibility((showToast ? View.INVISIBLE : View.GONE));
                        }
                    }
                    setRating(i + 1);
                    break;
                }
            }
        }
    };

    private void setHideAnimation(View view) {
        if (null == view) {
            return;
        }

        Animation hiddenAction = AnimationUtils.loadAnimation(getContext(),
                android.R.anim.fade_out);
        view.startAnimation(hiddenAction);
    }


}
