/*
 * Loads the user's orders from OrderAPI in pages of pageSize and shows them in a list with a
 * loading footer, fetching the next page when scrolling stops at the bottom. getData sends a
 * signed request built from start. Its subscriber appends each reply to orderList, and bindData
 * hands that list to the adapter before advancing start. isLoading and bHasMoreData decide whether
 * a request may start, and loadGeneration lets onFinishRefresh discard replies to requests made
 * before the refresh. An empty-state view is bound to the list the first time a request completes.
 */
package com.belrador.dorvezo.view.shang;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.velvatix.temptyview.TViewUtil;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.adapter.OrderAdapter;
import com.belrador.dorvezo.api.OrderAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.OrderListItem;
import com.belrador.dorvezo.entity.DorvezoRequestParams;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.SecurityUtil;
import com.belrador.dorvezo.utils.UIHelper;
import com.belrador.dorvezo.view.customview.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentMyOrderList extends BaseFragment<SimpleFragmentActivity> {
    public static FragmentMyOrderList newInstance() {
        return new FragmentMyOrderList();
    }

    /**
     * On request code 23 the screen is closed if the user is not logged in. Any other result, or a
     * logged-in user, rebuilds the list through init.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (23 == requestCode && !MyUserManager.Companion.isLogin()) {
            onBackPressed();
            return;
        }
        init();
    }

    /**
     * 是否首次加载
     */
    private boolean bIsFirstLoad = true;
    /**
     * Cleared when a page returns fewer than pageSize items, which stops further requests until a
     * refresh sets it again.
     */
    private boolean bHasMoreData = true;
    private boolean isLoading = false;
    /**
     * Incremented by onFinishRefresh. Each request captures the value current when it starts, and
     * its callbacks return early if the value has changed. For example, request A captures 0, a
     * refresh raises it to 1 and starts B; A's reply then sees 0 != 1 and is dropped instead of
     * being appended to the new list.
     */
    private int loadGeneration = 0;
    TitleView titleView;
    ListView listView;
    ArrayList<OrderListItem> orderList;
    int start = 0;

    private int pageSize = 20;
    private View footer;
    View emptyView;
    private OrderAdapter orderAdapter;

    void init() {
        titleView.setLeftIconBack();
        titleView.setBottomLineVisible(true);
        orderAdapter = new OrderAdapter(getActivity(), listView);
        // Some older Android versions only accept footers added before setAdapter. Adding and then
        // removing the footer here lets bindData and the short-page check add or remove it later.
        listView.addFooterView(getFooterView());
        listView.setAdapter(orderAdapter);
        listView.removeFooterView(getFooterView());
        listView.setOnScrollListener(scrollListener);
        bIsFirstLoad = true;
        bHasMoreData = true;
        getData();

    }


    @Override
    public void onEvent(Object obj) {
        super.onEvent(obj);
        if (obj instanceof BusCenter.OrderChangeEvent) {
            onFinishRefresh(null);
        }
    }

    private void getData() {
        // Requests only while more data is expected and no other request is pending.
        if (!(bHasMoreData && !isLoading)) {
            return;
        }
        isLoading = true;
        final int generation = loadGeneration;

        DorvezoRequestParams params = new DorvezoRequestParams();
        params.put("start", String.valueOf(start));
        params.put("count", String.valueOf(pageSize));
        params.put("userid", MyUserManager.Companion.getUserID() + "");
        SecurityUtil.addSign(params, "GetUserOrderList40");
        ProgressSubscriber subscriber = new ProgressSubscriber<java.util.List>() {
            @Override
            public void onNext(java.util.List data) {
                if (generation != loadGeneration) {
                    return;
                }
                isLoading = false;
                try {
                    // The raw List is cast to ArrayList. A ClassCastException here, or any other
                    // exception in this block, is caught below and only logged.
                    ArrayList<OrderListItem> orderlistitems = (ArrayList<OrderListItem>) data;
                    // isLoading is already false at this point, so the next idle scroll at the
                    // bottom can retry after the toast.
                    if (orderlistitems == null) {
                        MyUtils.showToast(getActivity(), "订单加载失败");
                        UIHelper.CloseDialog();
                        return;
                    }
                    // A short page marks the end. For example, with pageSize 20 and 12 items
                    // returned, bHasMoreData becomes false and the footer is removed.
                    if (orderlistitems != null && orderlistitems.size() < pageSize) {
                        bHasMoreData = false;
                        listView.removeFooterView(getFooterView());
                    }
                    appendOrderList(orderlistitems);
                    bindData();
                } catch (Exception e) {
                    Log.e("dorvezo", e.getMessage());
                }

            }

            @Override
            public void onException(Throwable e) {
                if (generation != loadGeneration) {
                    return;
                }
                // Only isLoading is reset on failure, so the next idle scroll at the bottom
                // retries the same start offset.
                isLoading = false;
                MyUtils.showToast(getActivity(), "订单加载失败！");
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                // The empty view is bound only if the list has none yet, so repeated completions
                // do not rebuild it.
                if (listView.getEmptyView() == null) {
                    TViewUtil.EmptyViewBuilder.getInstance(getActivity()).setIconSrc(R.drawable.img_bg_kong).setEmptyText("享愉快旅程，你还差一个预订步骤").bindView(listView);
                }
            }

            @Override
            protected boolean showProgressbar() {
                // The progress indicator is shown only for the first page.
                return start == 0;
            }
        };
        subscriptionList.add(subscriber);
        OrderAPI.getInstance().getOrderList(params.toMap(), subscriber);
    }

    /**
     * The adapter shares the orderList reference rather than a copy. start advances after every
     * successful page, for example 0, then 20, then 40.
     */
    private void bindData() {
        orderAdapter.entitys = orderList;
        if (bHasMoreData && listView.getFooterViewsCount() == 0) {
            listView.addFooterView(getFooterView());
        }
        start += pageSize;
        orderAdapter.notifyDataSetChanged();
    }

    private void initTestData() {
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < 30; i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("item", "订单  " + i);
            data.add(item);
        }
        SimpleAdapter adapter = new SimpleAdapter(
                getApplication(),
                data,
                android.R.layout.simple_list_item_1,
                new String[]{"item"},
                new int[]{android.R.id.text1}
        );
        listView.setAdapter(adapter);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        public int firstVisibleItem = 0;
        private int lastPosition;

        //滑动
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            this.firstVisibleItem = firstVisibleItem;
            lastPosition = firstVisibleItem + visibleItemCount;
        }

        //滑动状态改变
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {


                // Fires when the list comes to rest with its last visible position at or past the
                // adapter's count. getData's own checks filter out calls when no more data is
                // expected or a request is pending.
                if (lastPosition >= orderAdapter.getCount()) {

                    getData();

                }
            }
        }
    };

    /**
     * Creates the footer once, so every add and remove call refers to the same view.
     */
    private View getFooterView() {
        if (footer == null) {
            footer = UIHelper.getCommonLoadingFooter(mParent);
        }
        return footer;
    }

    /**
     * The generation is raised first so that pending replies are ignored. isLoading is then
     * cleared so the new getData call is not blocked by the old request.
     */
    public void onFinishRefresh(Object obj) {
        loadGeneration++;
        isLoading = false;
        start = 0;
        bIsFirstLoad = true;
        bHasMoreData = true;
        setOrderList(new ArrayList<OrderListItem>());
       // The adapter still holds the previous list object assigned in bindData, so clearing it
       // empties that old list. orderList itself was already replaced on the line above.
       orderAdapter.entitys.clear();
        orderAdapter.notifyDataSetChanged();
        getData();

    }


    /**
     * 获取当前已加载的订单集合
     */
    public ArrayList<OrderListItem> getOrderList() {
        // Never returns null. Before the first page arrives it returns a new empty list that is
        // not stored.
        return orderList == null ? new ArrayList<OrderListItem>() : orderList;
    }

    /**
     * 设置订单集合
     */
    public void setOrderList(ArrayList<OrderListItem> orderList) {
        this.orderList = orderList;
    }

    /**
     * 添加订单集合到现有的集合中
     */
    public void appendOrderList(ArrayList<OrderListItem> list) {
        if (orderList == null) {
            orderList = new ArrayList<OrderListItem>();
        }
        orderList.addAll(list);
    }

    void back() {

        getActivity().onBackPressed();
    }
}
