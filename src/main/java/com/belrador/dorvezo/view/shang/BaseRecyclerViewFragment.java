/*
 * Page-numbered loading for a RecyclerView list. initScrollListener attaches a listener and loads
 * page 0 on a later UI-thread pass. Each time scrolling stops with no load running, it loads the
 * next page when the last visible position reaches the end of the current items, or shows a toast
 * when hasMore is false.
 */
package com.belrador.dorvezo.view.shang;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belrador.dorvezo.utils.D;

public abstract class BaseRecyclerViewFragment<T extends FragmentActivity> extends BaseFragment<T> {
    protected int page = 0;
    protected int count = 20;

    public void initScrollListener() {
        getRecyclerView().addOnScrollListener(onScrollListener);
        // Posting defers the first load until the recycler view processes its message queue, after
        // the current setup finishes.
        getRecyclerView().post(new Runnable() {
            @Override
            public void run() {

                page = 0;
                loadData(page);
            }
        });
    }

    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        private int lastPosition = -1;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !isLoading()) {
                if (hasMore()) {
                    lastPosition = getLastPosition();
                    // Example: with 20 items and last visible position 19, 19 + 1 >= 20, so page
                    // becomes 1 and loads.
                    if (lastPosition + 1 >= getCurrentCount()) {
                        page++;
                        loadData(page);
                    }
                } else {
                    // Shown on every idle stop once there are no more pages.
                    D.toast("没有更多啦");

                }
            }
        }

    };


    protected abstract void loadData(int page);

    protected abstract RecyclerView getRecyclerView();

    protected abstract boolean hasMore();

    protected abstract int getLastPosition();

    protected abstract int getCurrentCount();

    protected abstract boolean isLoading();

}
