/*
 * Lists the user's favourite hotels page by page. getData requests pageSize items from offset
 * start, and bindData appends them and advances start. The scroll listener asks for the next page
 * when the list comes to rest at its end. isLoading blocks overlapping requests, and requestSeq
 * lets a callback detect that a newer request has replaced it. A sticky FavHotelChangedEvent seen
 * on resume triggers onFinishRefresh, which reloads from the first page.
 */
package com.belrador.dorvezo.view.shang;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.belrador.dorvezo.adapter.HotelFavAdapter50;
import com.belrador.dorvezo.api.HotelAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.CollectHotelResult;
import com.belrador.dorvezo.entity.HotelEntity;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.utils.UIHelper;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.customview.TitleView;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@EFragment(resName = "activity_myfavhotel45")
public class FragmentMyCollectionList extends BaseFragment<SimpleFragmentActivity> {

    @ViewById ListView listView;
    @ViewById View emptyView;
    @ViewById TitleView titleView;
    private ArrayList<HotelEntity> hotelEntities;
    private HotelFavAdapter50 adapter;
    private boolean isLoading;
    View footView;
    /**
     * Becomes false once a page returns fewer than pageSize hotels; onFinishRefresh sets it back
     * to true.
     */
    private boolean bHasMoreData = true;
    private int pageSize = 20;
    int start = 0;
    /**
     * Incremented for every request and on refresh; each callback compares it with the value it
     * captured and returns early when they differ.
     */
    private int requestSeq;

    public static FragmentMyCollectionList newInstance(){
        return new FragmentMyCollectionList();
    }

    @AfterViews
    void init(){
        titleView.setLeftIconBack();
        titleView.setBottomLineVisible(true);
        listView.addFooterView(getFooterView());
        listView.setOnScrollListener(scrollListener);
        getData();
    }

    private void getData() {
        // No request is made after the last page or while one is in flight.
        if (!bHasMoreData || isLoading) return;
        isLoading = true;
        final int seq = ++requestSeq;
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userid", MyUserManager.Companion.getUserID());
        paramMap.put("start", String.valueOf(start));
        paramMap.put("count", String.valueOf(pageSize));

        ProgressSubscriber<CollectHotelResult> subscriber = new ProgressSubscriber<CollectHotelResult>() {

            @Override
            public void onException(Throwable e) {
                e.printStackTrace();
                // A stale failure returns before clearing isLoading, so the newer request keeps
                // the flag it set.
                if (seq != requestSeq) return;
                isLoading = false;
            }

            @Override
            public void onNext(CollectHotelResult collectHotelResult) {
                if (seq != requestSeq) return;
                isLoading = false;
                bindData(collectHotelResult);
            }

            @Override
            protected boolean showProgressbar() {
                // The progress indicator is shown only while loading the first page.
                return start == 0;
            }
        };
        HotelAPI.getInstance().getPageCollectHotels(paramMap, subscriber);
    }

    private void bindData(CollectHotelResult collectHotelResult) {
        if (adapter == null) {
            adapter = new HotelFavAdapter50(getActivity());
        }
        if (listView.getAdapter() == null) {
            listView.setAdapter(adapter);
        }
        // An empty first page shows the empty view; an empty later page leaves the list, footer
        // and bHasMoreData unchanged.
        if (Utils.isEmpty(collectHotelResult.getHotels())) {
            if (start == 0) {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter.append(collectHotelResult.getHotels());
            adapter.notifyDataSetChanged();
            // start moves by pageSize, not by the number received. After two full pages it is 40,
            // and a third page of 7 hotels moves it to 60 and ends paging.
            start += pageSize;
            // A page shorter than pageSize is taken as the last one, so the loading footer is
            // removed.
            if(Utils.isEmpty(collectHotelResult.getHotels())||collectHotelResult.getHotels().size()<pageSize) {
                bHasMoreData = false;
                listView.removeFooterView(footView);
            }

        }
    }


    private void initTestData() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("item", "收藏  " + i);
            list.add(map);
        }
        SimpleAdapter adapter = new SimpleAdapter(getApplication(),
                list, android.R.layout.simple_list_item_1, new String[]{"item"},
                new int[]{android.R.id.text1});
        listView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != EventBus.getDefault().getStickyEvent(BusCenter.FavHotelChangedEvent.class)) {
            EventBus.getDefault().removeStickyEvent(BusCenter.FavHotelChangedEvent.class);
            onFinishRefresh(null);
        }
    }


    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        private int lastPosition;
        private int firstVisibleItem = 0;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            this.firstVisibleItem = firstVisibleItem;
            this.lastPosition = firstVisibleItem + visibleItemCount;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                // Loads when scrolling stops at the end. For example, with 20 hotels, first 14 and
                // 7 visible including the footer, 21 >= 20 triggers getData. Before the adapter
                // exists the count is 0, so any stop tries to load, which getData's guard limits.
                if(lastPosition>=(adapter == null ? 0 : adapter.getCount())){
                    getData();
                }
            }
        }
    };

    public Object onRefresh() {
        return null;
    }

    /**
     * Resets paging and reloads. A request still in flight is discarded.
     */
    public void onFinishRefresh(Object o) {
        if (adapter != null) {
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
        start = 0;
        bHasMoreData = true;
        // The footer may have been removed after the last page, so it is added back before paging
        // restarts.
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(getFooterView());
        }
        requestSeq++;
        // The old request's callback will return early because of the seq change, so isLoading is
        // cleared here; otherwise the new getData would be blocked.
        isLoading = false;
        getData();
    }

    private View getFooterView() {
        // Created once and reused, so removeFooterView and addFooterView act on the same view.
        if (footView == null)
            footView = UIHelper
                    .getCommonLoadingFooter(mParent);
        return footView;
    }

    @Click void back(){
        getActivity().onBackPressed();
    }
}
