/*
 * Offset-based paging for a RecyclerView list. intPager creates the adapter, wraps it so a footer
 * can be shown, attaches a listener that asks for more when the bottom is reached, and loads the
 * first batch. getData requests count items starting at the adapter's current item count, guarded
 * so only one request runs at a time and none run after onFinishAllLoad. Subclasses send the query
 * and append what arrives.
 */
package com.belrador.dorvezo.view.shang;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.cundong.recyclerview.RecyclerViewUtils;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.utils.UIHelper;
import com.belrador.dorvezo.view.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public abstract class BasePagerRecyclerViewFragment<R> extends BaseFragment<BaseActivity> {
    /**
     * Page size sent with each request.
     */
    int count = 10;
    private View footerView;
    private boolean isLoading = false;

    /**
     * Order matters: initAdapter must create the adapter before getAdapter() is wrapped below.
     */
    protected void intPager() {
        onAfterViews();
        initAdapter();

        HeaderAndFooterRecyclerViewAdapter wrappedAdapter = new HeaderAndFooterRecyclerViewAdapter(getAdapter());
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        getRecyclerView().setAdapter(wrappedAdapter);

        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once nothing lies below; onScrolled fires on
                // every step, so getData's isLoading guard stops duplicate requests.
                if (!recyclerView.canScrollVertically(1)) {
                    // reached the bottom: load the next page
                    getData(false);
                }
            }
        });
        onAfterInitRecyclerView();
        getData(false);
    }

    protected void getData(boolean isHistory) {
        if (isLoading || hasFinishAllLoad)
            return;
        isLoading = true;

        RecyclerViewUtils.setFooterView(getRecyclerView(), UIHelper.getCommonLoadingFooter(getActivity()));
        Map<String, String> params = new HashMap<>();
        // The unwrapped adapter's count is used, so header and footer are not counted: with 20
        // items loaded, start=20 and count=10.
        params.put("start", String.valueOf(
                getAdapter().getItemCount()));
        params.put("count", String.valueOf(count));

        ProgressSubscriber<R> subscriber = new ProgressSubscriber<R>() {
            @Override
            public void onException(Throwable throwable) {
                // Clearing the flag on error lets the next bottom scroll retry.
                isLoading = false;
                onReceiveError(throwable);
            }

            @Override
            protected boolean showProgressbar() {
                // A full progress bar is shown only for the first batch, while the list is empty.
                return getAdapter() == null || getAdapter().getItemCount() == 0;
            }

            @Override
            public void onNext(R r) {
                isLoading = false;
                onReceiveResult(r);
            }
        };
        // Added so BaseFragment.onDestroy cancels a request still in flight.
        subscriptionList.add(subscriber);
        sendGetDataQuery(params, subscriber);
    }

    protected abstract void sendGetDataQuery(Map<String, String> params, ProgressSubscriber<R> subscriber);

    protected abstract void onReceiveResult(R result);

    protected abstract void onReceiveError(Throwable t);

    protected abstract void onAfterViews();

    protected abstract void initAdapter();

    protected abstract RecyclerView.Adapter getAdapter();

    protected abstract RecyclerView getRecyclerView();

    protected abstract void onAfterInitRecyclerView();

    /**
     * Blocks all further requests and removes the loading footer.
     */
    protected void onFinishAllLoad() {
        hasFinishAllLoad = true;
        RecyclerViewUtils.removeFooterView(getRecyclerView());
    }

    private boolean hasFinishAllLoad = false;
}
