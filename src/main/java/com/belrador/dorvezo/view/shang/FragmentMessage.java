/*
 * Shows the current user's messages as a paged list, pagesize rows at a time from offset start.
 * getData sends one request and sets isLoading to block overlapping requests. bindData either
 * replaces or appends rows, advances start and removes the loading footer once start reaches the
 * server's total. The scroll listener calls getData when scrolling stops past the last adapter
 * row. Tapping a row opens its jump URL and, if it is unread, reports it read and clears the flag
 * locally.
 */
package com.belrador.dorvezo.view.shang;

import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvatix.temptyview.TViewUtil;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.adapter.NewsListAdapter;
import com.belrador.dorvezo.adapter.NewsListAdapter_;
import com.belrador.dorvezo.api.AccountAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.News;
import com.belrador.dorvezo.entity.DorvezoRequestParams;
import com.belrador.dorvezo.utils.AccountHelper;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.SecurityUtil;
import com.belrador.dorvezo.utils.StatusBarUtils;
import com.belrador.dorvezo.utils.UIHelper;
import com.belrador.dorvezo.utils.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_message)
public class FragmentMessage extends BaseFragment<MessageActivity> {
    @ViewById
    ListView listView;
    NewsListAdapter adapter;
    @ViewById
    View mTopSpace;

    @ViewById
    TextView textViewTitle;
    @ViewById
    TextView textViewNotice;

    private int start = 0;
    private int pagesize = 10;
    /**
     * Stays -1 until a response carries a total. The scroll check treats any value of 0 or less as
     * unknown and keeps loading.
     */
    private int maxCount = -1;
    private boolean isLoading = false;
    private View footerView;


    @AfterViews
    void init() {
        // getFooterView caches its view, so the footer stored here is the same view added to the
        // list below and later removed.
        footerView = getFooterView();
        adapter = NewsListAdapter_.getInstance_(getActivity());
        listView.addFooterView(getFooterView());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
        getData();

        int statusBarHeight = DensityUtil.px2dip(getContext(), StatusBarUtils.getStatusBarHeight(getContext()));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTopSpace.getLayoutParams();
        // The dp round trip sets the spacer to the status bar height, without the 24 dp
        // subtraction used by the activities.
        layoutParams.height = DensityUtil.dip2px(getContext(), statusBarHeight);
        mTopSpace.setLayoutParams(layoutParams);
    }

    @ItemClick(R.id.listView)
    void onListViewItemClick(int position) {
        if (adapter == null || Utils.isEmpty(adapter.getDataList())) return;
        News.NewsInfo info = adapter.getItem(position);
        if (info == null) return;
        Utils.go.gotoAction(getContext(), info.getJumpUrl());
        if (info != null && info.isUnread()) {
            // The read notice goes to the server first; the row is then marked read locally and
            // redrawn without waiting for a reply.
            Utils.httpAction.noticeReadNews(getContext(), info.getMsgId());
            adapter.getItem(position).setUnread(false);
            adapter.notifyDataSetChanged();
        }
    }

    private void getData() {
        // Scroll events can call this repeatedly; the flag is cleared in both callbacks so the
        // next page can load.
        if (isLoading) return;
        isLoading = true;
        DorvezoRequestParams params = new DorvezoRequestParams();
        SecurityUtil.addSign(params, "GetUserMsgList");
        params.put("curUserID", AccountHelper.GetUserAccout(getApplication()).UserID + "");
        params.put("start", String.valueOf(start));
        params.put("count", String.valueOf(pagesize));
        ProgressSubscriber<News> subscriber = new ProgressSubscriber<News>() {
            @Override
            public void onException(Throwable e) {
                isLoading = false;
                MyUtils.showToast(getApplication(), "查询失败");
                bindData(null);
            }

            @Override
            public void onNext(News model) {
                isLoading = false;
                bindData(model);
            }

            @Override
            protected boolean showProgressbar() {
                return false;
            }
        };
        subscriptionList.add(subscriber);
        AccountAPI.getInstance().getUserNews(params.toMap(), subscriber);
    }

    // Loads the next page once scrolling stops at the end of the list
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        private int lastPosition;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && adapter != null) {
                // lastPosition counts list rows including the footer, while adapter.getCount does
                // not. Example: with 10 rows and the footer visible, lastPosition 11 is at least
                // 10, and 11 is below a maxCount of 25, so the next page loads. With 25 of 25 rows
                // shown, lastPosition 25 is not below maxCount 25, so nothing loads.
                if (lastPosition >= adapter.getCount() && (maxCount <= 0 || lastPosition < maxCount)) {
                    getData();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int
                visibleItemCount, int totalItemCount) {
            lastPosition = firstVisibleItem + visibleItemCount;
        }
    };




    @Click(R.id.back)
    void back() {
        onBackPressed();
    }

    private void bindData(News news) {
        // The empty view is built and bound only on the first call.
        if (listView.getEmptyView() == null)
            TViewUtil.EmptyViewBuilder.getInstance(getContext()).setEmptyText("你还木有消息呢").bindView(listView);
        // Rows are bound when the response has items, or when it is empty but earlier pages are
        // already shown. A failed request, which passes null, or an empty first page goes to the
        // else branch.
        if (news != null && (!Utils.isEmpty(news.getItems()) || adapter.getCount() != 0)) {
            maxCount = news.getTotalCount();

            listView.setVisibility(View.VISIBLE);
            if (start == 0) {
                adapter.setDataList(news.getItems());
            } else {
                adapter.appendDataList(news.getItems());
            }
            // start moves by pagesize even if fewer rows came back. Example: a maxCount of 25
            // gives start 10, then 20, then 30; at 30 the footer is removed.
            start += pagesize;
            if (start >= maxCount && footerView != null) {
                listView.removeFooterView(footerView);
            }
            adapter.notifyDataSetChanged();
        } else {
            // Removes the loading footer when the request failed or the first page is empty.
            if (footerView != null) listView.removeFooterView(footerView);
        }
    }

    private View getFooterView() {
        if (footerView == null) {
            footerView = UIHelper.getCommonLoadingFooter(getActivity());
        }
        return footerView;
    }
}
