/*
 * Shows a two-column staggered feed of recommended moments, with recommended topics and banners
 * fed into the same adapter, and pages through it as the user scrolls. init wires pull-to-refresh,
 * the adapter, a scroll listener and a delete notification; onRefresh resets to page 1 and starts
 * the feed, topic and banner requests, while scrolling near the end calls onLoadMore. Each request
 * callback fills the lists the adapter was built with and then notifies it, so those lists must be
 * changed in place rather than reassigned. currentPage, currentSort, canLoadMore and isLoadMoreing
 * are shared by the scroll listener, the feed callback and the sort toggle.
 */
package com.belrador.dorvezo.my.modules.ugc.home;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selnomex.basesdk.base.util.MyAppUtils;
import com.selnomex.basesdk.base.util.MyJsonUtil;
import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.my.common.MyCommonRequestUtil;
import com.belrador.dorvezo.my.modules.ugc.model.ZMUGCBannerModel;
import com.belrador.dorvezo.my.modules.ugc.model.ZMUGCFollowModel;
import com.belrador.dorvezo.my.modules.ugc.model.ZMUGCRecommendModel;
import com.belrador.dorvezo.my.modules.ugc.model.ZMUGCReommendTopicModel;
import com.belrador.dorvezo.my.utils.MyAppUtil;
import com.belrador.dorvezo.my.utils.MyNotificationUtil;
import com.belrador.dorvezo.my.utils.MyRequestUtil;
import com.belrador.dorvezo.view.shang.BaseHomeFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

public class ZMUGCHomeRecommendFragment extends BaseHomeFragment implements RecommendItemOnClickListener {

    SwipeRefreshLayout swipeRefreshLayout;

    RecyclerView recyclerView;

    /**
     * Set from the size of each successful page: false once a page brings fewer than 20 items,
     * which stops scroll-triggered loads until a later load returns a full page.
     */
    boolean canLoadMore = true;
    /**
     * Set by onLoadMore and cleared in the request callbacks, so another idle scroll cannot ask
     * for a further page while one is still in flight.
     */
    boolean isLoadMoreing = false;
    /**
     * One-based page sent to the server; a successful page 1 replaces dataSource, any higher page
     * appends to it.
     */
    int currentPage = 1;
    /**
     * Sent as "sort" with every feed request and changed only through onSortOnClick; onLoadMore
     * also uses it to pick the log label.
     */
    int currentSort = 1;

    /**
     * Passed by reference to the adapter; likeAction notifies position index + 1 for
     * dataSource[index], so rows sit one position after their list index.
     */
    List<ZMUGCRecommendModel> dataSource = new ArrayList<>();

    RecommendListAdapter myAdapter;

    /**
     * Passed to the adapter by reference; loadRecommendTopicData refills it in place.
     */
    private List<ZMUGCReommendTopicModel> currentRecommendTopicModel = new ArrayList<>();

    /**
     * Passed to the adapter by reference; loadBanner refills it in place and redraws position 0.
     */
    private List<ZMUGCBannerModel> currentBannerModels = new ArrayList<>();

    @Override
    public void init() {
        //设置刷新
        SwipeRefreshLayout.OnRefreshListener onRefreshListener = this::onRefresh;
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        // Calling setRefreshing(true) from code does not fire the refresh listener, so the first
        // load is started by the explicit onRefresh call that follows.
        swipeRefreshLayout.setRefreshing(true);
        onRefresh();
        //设置瀑布流
        StaggeredGridLayoutManager recyclerViewLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Lets the layout manager shift items between the two columns to close gaps when column
        // heights drift apart.
        recyclerViewLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        // With no item animator, notifyItemChanged after a like redraws the cell directly instead
        // of cross-fading it.
        recyclerView.setItemAnimator(null);

        myAdapter = new RecommendListAdapter(getContext(), dataSource, currentRecommendTopicModel, currentBannerModels, this);

        recyclerView.setAdapter(myAdapter);
        // 8 dp of spacing converted to pixels for the current screen density.
        SpacesItemDecoration decoration = new SpacesItemDecoration(MyAppUtils.dip2px(8));
        recyclerView.addItemDecoration(decoration);
        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            // Reused buffer for findLastVisibleItemPositions, one slot per column of the
            // two-column grid.
            private int[] lastPositionArray = new int[2];
            private int lastPosition = -1;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Any change of scroll state stops and forgets the image animations the adapter
                // has collected.
                if (myAdapter.animationImageViews != null) {
                    for (ImageView imageView : myAdapter.animationImageViews) {
                        imageView.clearAnimation();
                    }
                    myAdapter.animationImageViews.clear();
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    lastPositionArray = recyclerViewLayoutManager.findLastVisibleItemPositions(lastPositionArray);
                    // In a staggered grid each column has its own last visible item, so the larger
                    // of the two marks how far the user has scrolled.
                    lastPosition = Math.max(lastPositionArray[0], lastPositionArray[1]);
                    // Loads ahead of the end: with 41 adapter items, a last visible position of 31
                    // gives 31 + 10 = 41 and triggers the next page, while 30 does not.
                    if (lastPosition + 10 >= myAdapter.getItemCount() && canLoadMore && !isLoadMoreing) {
                        ZMUGCHomeRecommendFragment.this.onLoadMore();
                    }
                }
            }
        };
        recyclerView.addOnScrollListener(onScrollListener);

        // The payload's toString is parsed as the moment id, so a non-numeric payload throws
        // NumberFormatException inside this callback.
        MyNotificationUtil.Companion.getInstance().register("myNotification_deleteUGCById",this, o -> {
            deleteUGCById(Integer.parseInt(o.toString()));
            return Unit.INSTANCE;
        });
    }

    /**
     * Removes only the first entry whose moment has the given id and skips entries without a
     * moment; the break right after remove ends the loop before the iterator is used again, which
     * would otherwise throw ConcurrentModificationException.
     */
    void deleteUGCById(int id) {
        for (ZMUGCRecommendModel model : dataSource) {
            if (model.getMoment() != null) {
                if (model.getMoment().getId() == id) {
                    dataSource.remove(model);
                    break;
                }
            }
        }
        // A full redraw is used because the removed entry's position is not tracked by the loop.
        myAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads only the first feed page: topics and banners stay as they are and no refresh event
     * is logged.
     */
    public void onRefreshListData() {
        recyclerView.scrollToPosition(0);
        swipeRefreshLayout.setRefreshing(true);
        currentPage = 1;
        loadData();
    }

    /**
     * Pull-to-refresh path: reloads page 1 of the feed along with topics and banners, then logs
     * the refresh.
     */
    private void onRefresh() {
        currentPage = 1;
        loadData();
        loadRecommendTopicData();
        loadBanner();

        {
            HashMap<String, Object> params = new HashMap<>();
            params.put("Page", "圈圈推荐主页");
            params.put("Action", "下拉刷新");
            params.put("ActionValue", "");
            MyCommonRequestUtil.Companion.log(params);
        }
    }

    /**
     * The page is advanced before the request; loadData steps it back if that page fails.
     */
    private void onLoadMore() {
        currentPage++;
        isLoadMoreing = true;
        loadData();

        {
            HashMap<String, Object> params = new HashMap<>();
            params.put("Page", "圈圈推荐主页");
            params.put("Action", currentSort == 1 ? "综合列表翻页" : "最新列表翻页");
            params.put("ActionValue", currentPage);
            MyCommonRequestUtil.Companion.log(params);
        }
    }

    /**
     * Requests 20 moments for currentPage and currentSort, keyed by the device id. The callback
     * gives up when the fragment has no activity and moves all list and view updates onto the UI
     * thread.
     */
    private void loadData() {
        HashMap<String, Object> body = new HashMap<>();
        body.put("page", currentPage);
        body.put("count", 20);
        body.put("key", MyAppUtils.getDeviceId());
        body.put("sort", currentSort);
        MyRequestUtil.Companion.get("ugc/moment/list/recommend/app_7_2_2", body, (code, o) -> {
            Activity activity = getActivity();
            if (activity == null) {
                return Unit.INSTANCE;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                    isLoadMoreing = false;
                    if (code == 0) {
                        List<ZMUGCRecommendModel> list = MyJsonUtil.toList(o.toString(), ZMUGCRecommendModel.class);
                        // Clearing only for page 1 makes a refresh or sort change replace the feed
                        // while later pages append to it.
                        if (currentPage == 1) {
                            dataSource.clear();
                        }
                        // A full page of 20 keeps loading possible; a page of 13 means the end was
                        // reached.
                        canLoadMore = list.size() >= 20;
                        dataSource.addAll(list);
                        myAdapter.notifyDataSetChanged();
                    } else if (currentPage > 1) {
                        currentPage--;
                    }
                }
            });
            return Unit.INSTANCE;
        });
    }

    /**
     * Always fetches the first 20 topics; after a successful response the list holds them followed
     * by one extra entry that carries only a name.
     */
    private void loadRecommendTopicData() {
        HashMap<String, Object> body = new HashMap<>();
        body.put("page", 1);
        body.put("count", 20);
        MyRequestUtil.Companion.get("ugc/topic/list/recommend", body, (code, o) -> {
            // This callback also stops the spinner and clears the load flag, so whichever of this
            // and the feed request returns first ends the refresh indicator.
            swipeRefreshLayout.setRefreshing(false);
            isLoadMoreing = false;
            if (code == 0) {
                currentRecommendTopicModel.clear();

                ZMUGCReommendTopicModel moreModel = new ZMUGCReommendTopicModel();
                moreModel.setName("更多话题");

                List<ZMUGCReommendTopicModel> list = MyJsonUtil.toList(o.toString(), ZMUGCReommendTopicModel.class);
                currentRecommendTopicModel.addAll(list);
                currentRecommendTopicModel.add(moreModel);
                myAdapter.notifyDataSetChanged();
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Reads the banner list from the AD object's ADList entry of the response; if either key is
     * missing, the previous banners are kept.
     */
    private void loadBanner() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("curuserid", MyUserManager.Companion.getUserID());
        MyRequestUtil.Companion.getOld("hotel/GetMomentRecommendHomeBanner", params, (code, o) -> {
            if (code == 0) {
                Map<String, Object> root = MyJsonUtil.toMap(o.toString());
                if (root.containsKey("AD")) {
                    Map<String, Object> ad = (Map<String, Object>) root.get("AD");
                    if (ad.containsKey("ADList")) {
                        List<Map<String, Object>> adList = (List<Map<String, Object>>) ad.get("ADList");
                        ArrayList<ZMUGCBannerModel> list = MyAppUtil.Companion.listToListModel(adList, ZMUGCBannerModel.class);
                        currentBannerModels.clear();
                        currentBannerModels.addAll(list);
                        myAdapter.notifyItemChanged(0);
                    }
                }
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * 点赞操作
     */
    private void likeAction(int index) {
        // Toggle: a moment already liked sends likeOperate 2, otherwise 1.
        ZMUGCFollowModel model = dataSource.get(index).getMoment();
        final int likeOperate;
        if (model.isLike()) {
            likeOperate = 2;
        } else {
            likeOperate = 1;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("sourceId", model.getId());
        params.put("sourceType", 1);
        params.put("likeOperate", likeOperate);

        // On success the model is updated locally rather than reloaded: an unliked moment with 5
        // likes becomes liked with count 6 and description "6".
        MyRequestUtil.Companion.post("ugc/like", params, (code, o) -> {
            if (code == 0) {
                if (likeOperate == 1) {
                    model.setLike(true);
                    model.setLikeCount(model.getLikeCount() + 1);
                } else {
                    model.setLike(false);
                    model.setLikeCount(model.getLikeCount() - 1);
                }
                model.setLikeCountDesc(model.getLikeCount() + "");
                myAdapter.notifyItemChanged(index + 1);
            } else if (code == 404) {
                Toast.makeText(DorvezoApp.getInstance(), o.toString(), Toast.LENGTH_LONG).show();
                dataSource.remove(index);
                myAdapter.notifyItemRemoved(index + 1);
            }
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onItemOnClick(int type, int index) {
        MyAppUtil.Companion.isLogin(() -> {
            likeAction(index);
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onSortOnClick(int type) {
        {
            HashMap<String, Object> params = new HashMap<>();
            params.put("Page", "圈圈推荐主页");
            params.put("Action", "切换列表");
            params.put("ActionValue", type == 1 ? "综合" : "最新");
            MyCommonRequestUtil.Companion.log(params);
        }
        // 切换排序
        if (currentSort != type) {
            currentSort = type;
            myAdapter.currentSort = currentSort;
            currentPage = 1;
            loadData();
        }
    }
}
