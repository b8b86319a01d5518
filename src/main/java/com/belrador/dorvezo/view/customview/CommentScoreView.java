/*
 * A horizontal row holding a label and a MyRatingBar for one score template. Callers set the label
 * and an optional starting score. getCurrentAddScoresModel then writes the bar's value into the
 * same template object and returns it.
 */
package com.belrador.dorvezo.view.customview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.entity.CommentCategory;

/**
 * A score row: the score name and a five-star bar that the user taps to rate.
 */
public class CommentScoreView extends LinearLayout {

    private CommentCategory.AddScoresTemplate vo;
    private TextView textView;
    private MyRatingBar ratingBar;

    public CommentScoreView(Context context, CommentCategory.AddScoresTemplate vo) {
        super(context);
        this.vo = vo;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);

        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(getResources().getColor(R.color.shang_gray_text_888));
        // The minimum width is ten times the 8 dp padding, 80 dp, so bars in stacked rows line up
        // when labels are short.
        textView.setMinWidth(padding * 10);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        ratingBar = new MyRatingBar(context);
        // The bar starts at zero until setRating supplies a score.
        ratingBar.setRating(0);
        addView(ratingBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTextView(String text) {
        textView.setText(text);
    }

    public void setRating(float score) {
        // Rounded to whole stars: 3.5 becomes 4 and 3.49 becomes 3.
        ratingBar.setRating(Math.round(score));
    }

    /**
     * The template with the score the user has picked.
     */
    public CommentCategory.AddScoresTemplate getCurrentAddScoresModel() {
        // This writes into the template passed to the constructor, so the caller's object changes
        // too.
        vo.setScore(ratingBar.getRating());
        return vo;
    }
}
