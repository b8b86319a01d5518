/*
 * Recommend screen variant that puts a HomeFragmentPagerAdapter into a ViewPager and sends
 * analytics events. init attaches the pager adapter and then calls onRefresh, which only logs a
 * refresh event. onSortOnClick logs every tap and, when the chosen sort differs from the current
 * one, stores it, passes it to myAdapter and resets the page to 1.
 */
package com.belrador.dorvezo.my.modules.ugc.home;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.belrador.dorvezo.my.common.MyCommonRequestUtil;
import com.belrador.dorvezo.my.modules.ugc.model.ZMUGCBannerModel;
import com.belrador.dorvezo.my.modules.ugc.model.ZMUGCReommendTopicModel;
import com.belrador.dorvezo.view.shang.BaseHomeFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZMUGCNewRecommendFragment extends BaseHomeFragment implements RecommendItemOnClickListener2 {

    ViewPager mViewPager;

    RecyclerView recyclerView;

    boolean canLoadMore = true;
    boolean isLoadMoreing = false;
    int currentPage = 1;
    int currentSort = 1;

    RecommendListAdapter2 myAdapter;

    private List<ZMUGCReommendTopicModel> currentRecommendTopicModel = new ArrayList<>();

    private List<ZMUGCBannerModel> currentBannerModels = new ArrayList<>();

    @Override
    public void init() {
        // The pager uses the child fragment manager, so the pages it shows are children of this
        // fragment.
        HomeFragmentPagerAdapter adapter = new HomeFragmentPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(adapter);
        SwipeRefreshLayout.OnRefreshListener onRefreshListener = this::onRefresh;
        onRefresh();
    }

    private void onRefresh() {
        {
            HashMap<String, Object> params = new HashMap<>();
            params.put("Page", "圈圈推荐主页");
            params.put("Action", "下拉刷新");
            params.put("ActionValue", "");
            MyCommonRequestUtil.Companion.log(params);
        }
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
        }
    }
}
