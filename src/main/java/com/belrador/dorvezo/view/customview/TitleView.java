/*
 * Builds a fixed-height title bar in code: a left icon, a centred single-line title, a right-hand
 * text and a thin divider, all aligned to the bottom. onMeasure forces the height to the bar
 * height plus the top padding. setTranslucentStatus sets that top padding to the status bar
 * height, which keeps the bottom-aligned children below the status bar. Callers reach the child
 * views through the getters to change text, icons and clicks.
 */
package com.belrador.dorvezo.view.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrador.dorvezo.R;

/**
 * Title bar: a left icon, a centred title, a right text and a bottom line, all built in code.
 */
public class TitleView extends RelativeLayout {

    private ImageView iconLeft;
    private TextView textViewTitle, textViewRight;
    private View lineBottom;
    /**
     * 44dp in pixels: the height of each child and, together with the top padding, of the whole
     * bar.
     */
    private int barHeight;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        barHeight = (int) (44 * density);
        int padding = (int) (12 * density);

        iconLeft = new ImageView(context);
        // The icon and the title get resource ids, so they can be found by id; the right-hand text
        // has none.
        iconLeft.setId(R.id.iconLeft);
        iconLeft.setPadding(padding, 0, padding, 0);
        iconLeft.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Hidden until setLeftIconBack or a caller makes it visible.
        iconLeft.setVisibility(GONE);
        LayoutParams lpLeft = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        lpLeft.addRule(ALIGN_PARENT_LEFT);
        lpLeft.addRule(ALIGN_PARENT_BOTTOM);
        addView(iconLeft, lpLeft);

        textViewTitle = new TextView(context);
        textViewTitle.setId(R.id.textViewTitle);
        textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        // The title and the right-hand text share the same dark text colour.
        textViewTitle.setTextColor(Color.parseColor("#FF2C2C2C"));
        textViewTitle.setGravity(Gravity.CENTER);
        textViewTitle.setSingleLine(true);
        LayoutParams lpTitle = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        // Centred on the whole bar rather than on the space between the side views.
        lpTitle.addRule(CENTER_HORIZONTAL);
        lpTitle.addRule(ALIGN_PARENT_BOTTOM);
        addView(textViewTitle, lpTitle);

        textViewRight = new TextView(context);
        textViewRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textViewRight.setTextColor(Color.parseColor("#FF2C2C2C"));
        textViewRight.setGravity(Gravity.CENTER);
        textViewRight.setPadding(padding, 0, padding, 0);
        LayoutParams lpRight = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        lpRight.addRule(ALIGN_PARENT_RIGHT);
        lpRight.addRule(ALIGN_PARENT_BOTTOM);
        addView(textViewRight, lpRight);

        lineBottom = new View(context);
        lineBottom.setBackgroundColor(Color.parseColor("#FFE5E5E5"));
        // Hidden until setBottomLineVisible(true).
        lineBottom.setVisibility(GONE);
        // Half a dp, but at least one pixel: at density 1, 0.5 truncates to 0 and the max gives 1;
        // at density 3, 1.5 truncates to 1.
        LayoutParams lpLine = new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, (int) (0.5f * density)));
        lpLine.addRule(ALIGN_PARENT_BOTTOM);
        addView(lineBottom, lpLine);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is ignored, so any layout height is overridden. Example:
        // density 2 gives 88px, plus 50px top padding gives exactly 138px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(barHeight + getPaddingTop(), MeasureSpec.EXACTLY));
    }

    /**
     * With a translucent status bar the bar grows by the status bar height, so its content sits below it.
     */
    public void setTranslucentStatus(boolean translucent) {
        int top = 0;
        if (translucent) {
            // Looks up the platform's status bar dimension; if it is missing the id is 0 and no
            // padding is added.
            int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            top = resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
        }
        // Keeps the left, right and bottom padding; the new top padding goes into the next measure
        // in onMeasure.
        setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
    }

    /**
     * Shows the back arrow. A click goes back only when no one else has set a listener on the icon.
     */
    public void setLeftIconBack() {
        iconLeft.setVisibility(VISIBLE);
        iconLeft.setImageResource(R.drawable.nav_back);
        // A listener the caller set earlier is kept. One set later replaces this back action,
        // since a view holds one click listener. With a non-Activity context no listener is set.
        if (!iconLeft.hasOnClickListeners() && getContext() instanceof Activity) {
            iconLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) getContext()).onBackPressed();
                }
            });
        }
    }

    public ImageView getIconLeft() {
        return iconLeft;
    }

    public TextView getTextViewTitle() {
        return textViewTitle;
    }

    public TextView getTextViewRight() {
        return textViewRight;
    }

    public void setTitle(CharSequence title) {
        textViewTitle.setText(title);
    }

    /**
     * Same as setTitle.
     */
    public void setText(CharSequence title) {
        setTitle(title);
    }

    public String getTitle() {
        return textViewTitle.getText().toString();
    }

    public void setTitleVisable(boolean visable) {
        // INVISIBLE keeps the title's space in the layout, unlike GONE.
        textViewTitle.setVisibility(visable ? VISIBLE : INVISIBLE);
    }

    public void setBottomLineVisible(boolean visible) {
        lineBottom.setVisibility(visible ? VISIBLE : GONE);
    }
}
