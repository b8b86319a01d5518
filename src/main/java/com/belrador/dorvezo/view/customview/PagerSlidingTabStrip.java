/*
 * Shows equal-width text tabs built from a ViewPager adapter's page titles, with an underline that
 * slides between tabs as the pager scrolls. setViewPager adds the internal page listener and
 * builds the tabs; notifyDataSetChanged has to be called again whenever the adapter's count or
 * titles change. The listener stores the scroll position and offset, which onDraw reads to place
 * the underline. It also scrolls the strip so the current tab is centred, recolours the tabs on
 * selection and passes every event on to the optional delegate.
 */
package com.belrador.dorvezo.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belrador.dorvezo.R;

/**
 * Row of tabs, one per page title of the bound ViewPager, with an underline that follows the
 * pager. Tapping a tab selects its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private LinearLayout tabsContainer;
    private ViewPager pager;
    /**
     * Gets each pager event after the strip has handled it, so callers can observe the pager
     * without adding a second listener of their own.
     */
    private ViewPager.OnPageChangeListener delegatePageListener;
    /**
     * currentPosition and currentPositionOffset are written by onPageScrolled and
     * notifyDataSetChanged and read by onDraw; the offset is the fraction of the way toward the
     * next page.
     */
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;
    private Paint indicatorPaint = new Paint();
    private int indicatorHeight;
    /**
     * selectedColor is set from the theme colour in the constructor and is also the underline
     * colour; normalColor is used for every other tab.
     */
    private int selectedColor, normalColor = Color.parseColor("#FF888888");

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the container to the strip's width when the tabs fit, so the weighted tabs can
        // share that width.
        setFillViewport(true);
        // Without this, onDraw, which paints the underline, might not be called for this container
        // view.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        selectedColor = getResources().getColor(R.color.themeColor);
        indicatorPaint.setColor(selectedColor);
        // A 2dp underline, converted to pixels.
        indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegatePageListener = listener;
    }

    /**
     * Rebuilds the tabs from the pager adapter's titles.
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        // The old tabs are removed before this check, so a missing pager or adapter leaves the
        // strip empty.
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            // A final copy, so each click listener keeps its own page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 gives each tab an equal share of the container width.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Realigns the underline with the pager's current page after a rebuild.
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    /**
     * Colours the tabs by the pager's current item, not by currentPosition, so a tab turns to the
     * selected colour only when a page is selected. invalidate redraws the underline.
     */
    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == pager.getCurrentItem() ? selectedColor : normalColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing to draw before the tabs are built, or when a stored position is past the last
        // tab, for example after the page count shrinks.
        if (tabsContainer.getChildCount() == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        View current = tabsContainer.getChildAt(currentPosition);
        float left = current.getLeft(), right = current.getRight();
        // The underline is blended toward the next tab. Example: offset 0.25, current tab spans
        // 0–100, next spans 100–200, giving left 25 and right 125.
        if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
        }
        // The underline sits flush with the strip's bottom edge, indicatorHeight pixels tall.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            if (position < tabsContainer.getChildCount()) {
                View tab = tabsContainer.getChildAt(position);
                // Centres the current tab in the strip. Example: strip 360 wide, tab left at 300
                // and 120 wide, scrolls to 300 - (360 - 120) / 2 = 180. This uses the page index
                // only, not the offset.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The position argument is not used here; updateTabStyles reads the pager's current
            // item itself.
            updateTabStyles();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    };
}
