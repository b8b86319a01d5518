// Stand-in for the Banner library's (com.youth.banner) Banner view: a paging RecyclerView that
// shows the adapter's pages, advances them on a timer, and reports page clicks. The adapter bound
// is raw, as the app's banners pair adapters with other element types.
package com.youth.banner;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.util.BannerUtils;

public class Banner<T, BA extends BannerAdapter> extends FrameLayout {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    private static final long LOOP_TIME = 3000;

    private final RecyclerView pager;
    private final LinearLayoutManager layoutManager;
    private BA adapter;
    private OnBannerListener listener;
    private ViewPager.PageTransformer transformer;
    private CircleIndicator indicator;
    private boolean userInputEnabled = true;
    private int current;

    private final Runnable loop = new Runnable() {
        @Override
        public void run() {
            int count = adapter == null ? 0 : adapter.getItemCount();
            if (count > 1) {
                current = (current + 1) % count;
                // In this stub, after the last page the loop jumps straight back to page 0 with no
                // animation. The library's Banner loops endlessly instead, through two extra
                // wrap-around pages that its adapter adds, so it keeps scrolling forward.
                if (current == 0) {
                    pager.scrollToPosition(0);
                } else {
                    pager.smoothScrollToPosition(current);
                }
                updateIndicator();
            }
            postDelayed(this, LOOP_TIME);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        pager.setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(pager);
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                applyTransformer();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        current = position;
                        updateIndicator();
                    }
                }
            }
        });
        pager.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // with input disabled a drag is swallowed; taps still reach the pages
                return !userInputEnabled && e.getActionMasked() == MotionEvent.ACTION_MOVE;
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner<T, BA> setAdapter(BA adapter) {
        this.adapter = adapter;
        adapter.setOnBannerListener(listener);
        pager.setAdapter(adapter);
        current = 0;
        updateIndicator();
        return this;
    }

    public Banner<T, BA> setOrientation(int orientation) {
        layoutManager.setOrientation(orientation == VERTICAL ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL);
        return this;
    }

    public Banner<T, BA> setPageTransformer(ViewPager.PageTransformer transformer) {
        this.transformer = transformer;
        return this;
    }

    public Banner<T, BA> setIndicator(CircleIndicator indicator) {
        if (this.indicator != null) {
            removeView(this.indicator);
        }
        this.indicator = indicator;
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = (int) BannerUtils.dp2px(10);
        addView(indicator, params);
        updateIndicator();
        return this;
    }

    public Banner<T, BA> setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        if (adapter != null) {
            adapter.setOnBannerListener(listener);
        }
        return this;
    }

    public Banner<T, BA> setUserInputEnabled(boolean enabled) {
        this.userInputEnabled = enabled;
        return this;
    }

    public Banner<T, BA> setBannerRound(final float radius) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
        return this;
    }

    public Banner<T, BA> setBannerRound(int radius) {
        return setBannerRound((float) radius);
    }

    public Banner<T, BA> start() {
        removeCallbacks(loop);
        postDelayed(loop, LOOP_TIME);
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(loop);
        super.onDetachedFromWindow();
    }

    private void updateIndicator() {
        if (indicator != null) {
            indicator.onPageChanged(adapter == null ? 0 : adapter.getItemCount(), current);
        }
    }

    private void applyTransformer() {
        if (transformer == null) {
            return;
        }
        boolean vertical = layoutManager.getOrientation() == RecyclerView.VERTICAL;
        int size = vertical ? pager.getHeight() : pager.getWidth();
        if (size == 0) {
            return;
        }
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            transformer.transformPage(page, (vertical ? page.getTop() : page.getLeft()) / (float) size);
        }
    }
}
