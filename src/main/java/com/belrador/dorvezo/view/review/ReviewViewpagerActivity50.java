/*
 * Shows a hotel's reviews as tabbed pages in a ViewPager, one embedded ReviewFragment50 per tab.
 * The activity first requests one page of reviews, with parameters chosen by the `from` extra, and
 * uses the response to decide the tabs: four fixed rating tabs, one tab per category in TFTList,
 * or one per entry in ParentTFTList. mFragmentList and mTitleList are filled in step and read by
 * position by the pager adapter, so they must stay the same length. Each fragment gets its own
 * parameters through an Intent and loads its first page only when its tab is first selected. After
 * that it loads further pages when the list is scrolled to the bottom.
 */
package com.belrador.dorvezo.view.review;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.adapter.ReviewScoreAdapter;
import com.belrador.dorvezo.adapter.ReviewScoreAdapter_;
import com.belrador.dorvezo.api.CommentAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.HotelTFTRelItemEntity;
import com.belrador.dorvezo.entity.ReviewEntity;
import com.belrador.dorvezo.entity.ReviewResultEntity;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.utils.D;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.SecurityUtil;
import com.belrador.dorvezo.utils.StatusBarUtils;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.BaseActivity;
import com.belrador.dorvezo.view.customview.PagerSlidingTabStrip;
import com.belrador.dorvezo.view.customview.TitleView;
import com.belrador.dorvezo.view.shang.BaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 5.0 点评列表
 */
@EActivity(R.layout.activity_review_viewpager50)
public class ReviewViewpagerActivity50 extends BaseActivity {

    /**
     * These values of `from` pick the tab layout and the request parameters. They are also passed
     * to each fragment as the int extra "from", which the fragment's genParams compares against.
     */
    public static final int REVIEW_FROM_HOTEL_ROOM = 10010;
    public static final int REVIEW_FROM_HOTEL_FOOD_ETC = 10046;
    public static final int REVIEW_FROM_GOODBAD = 10086;

    //来源类型
    @Extra
    int from = 0;
    /**
     * When non-empty, this is applied at the end of init, so it overrides the "最新点评" title set for
     * REVIEW_FROM_GOODBAD.
     */
    @Extra
    String title;
    /**
     * REVIEW_FROM_HOTEL_ROOM REVIEW_FROM_HOTEL_FOOD_ETC 必填
     */
    @Extra
    String TFTType;

    /**
     * REVIEW_FROM_HOTEL_ROOM REVIEW_FROM_HOTEL_FOOD_ETC 必填
     */
    @Extra
    String TFTID;

    /**
     * 酒店ID
     */
    @Extra
    String hotelid;

    @ViewById
    ViewPager viewPager;

    @ViewById
    PagerSlidingTabStrip viewPagerTabs;

    @ViewById
    TitleView titleView;

    @AfterViews
    void init() {
        // Converts the status bar height from px to dip and back to px, so the top_layout spacer
        // is as tall as the status bar. The cast requires top_layout's parent to be a
        // LinearLayout.
        int statusHeight = DensityUtil.px2dip(ReviewViewpagerActivity50.this, StatusBarUtils.getStatusBarHeight(ReviewViewpagerActivity50.this));
        View topLayout = findViewById(R.id.top_layout);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
        layoutParams.height = DensityUtil.dip2px(ReviewViewpagerActivity50.this, statusHeight);
        topLayout.setLayoutParams(layoutParams);
        titleView.setLeftIconBack();

        // For any `from` value other than the three constants, no request is made and the pager
        // never gets an adapter.
        switch (from) {
            case REVIEW_FROM_GOODBAD:
                titleView.setText("最新点评");
                //初始化页面 列表等
                getFirstData();
                break;
            case REVIEW_FROM_HOTEL_FOOD_ETC:
                //初始化页面 列表等
                getFirstData();
                break;
            case REVIEW_FROM_HOTEL_ROOM:
                getFirstData();
                break;

        }
        if (!TextUtils.isEmpty(title))
            titleView.setText(title);
    }


    /**
     * 获取第一组数据，用来生成各个分页
     */
    private void getFirstData() {

        // onException does nothing, so if the first request fails, onReceiveFirstData is never
        // called and no tabs are built.
        ProgressSubscriber<ReviewEntity> subscriber = new ProgressSubscriber<ReviewEntity>() {
            @Override
            protected boolean showProgressbar() {
                return true;
            }

            @Override
            public void onNext(ReviewEntity data) {
                onReceiveFirstData(data);
            }


            @Override
            public void onException(Throwable e) {
            }
        };
        CommentAPI.getInstance().getComment(0, genParams(), subscriber);
    }

    /**
     * Refills both lists from scratch and installs a new adapter, so the tab set depends only on
     * this response and on `from`.
     */
    protected void onReceiveFirstData(ReviewEntity data) {
        //如果是最新点评
        if (from == REVIEW_FROM_GOODBAD) {
            mFragmentList.clear();
            // The ratingType codes 0, 13, 12 and 11 go to the fragments in the same order as the
            // titles added below (all, good, medium, bad). Reordering one list without the other
            // mismatches tabs and titles.
            mFragmentList.add(getReviewFragment50FromGoodBad(0));
            mFragmentList.add(getReviewFragment50FromGoodBad(13));
            mFragmentList.add(getReviewFragment50FromGoodBad(12));
            mFragmentList.add(getReviewFragment50FromGoodBad(11));

            //顺序：全部 好评 中评 差评
            mTitleList.clear();
            try {
                // Expects at least three comma-separated "key:value" items. For example,
                // "a:70,b:20,c:10" gives the titles 好评70%, 中评20% and 差评10%. Titles are added only
                // after all three splits succeed, so if RatingPercent is null or an item is short,
                // the catch block starts from an empty list and adds plain titles.
                String[] percent = data.RatingPercent.split(",");
                String good = percent[0].split(":")[1];
                String nomal = percent[1].split(":")[1];
                String bad = percent[2].split(":")[1];
                mTitleList.add("全部");
                mTitleList.add("好评" + good + "%");
                mTitleList.add("中评" + nomal + "%");
                mTitleList.add("差评" + bad + "%");
            } catch (Exception e) {
                mTitleList.add("全部");
                mTitleList.add("好评");
                mTitleList.add("中评");
                mTitleList.add("差评");
            }

        }
        //如果是餐饮等分类点评
        else if (from == REVIEW_FROM_HOTEL_FOOD_ETC) {
            //初始化
            mFragmentList.clear();
            mTitleList.clear();
            //没有分类时，用返回的数据构造一个分类
            if (Utils.isEmpty(data.TFTList)) {
                HotelTFTRelItemEntity entity = new HotelTFTRelItemEntity();
                entity.Type = data.TFTType;
                entity.TFTID = data.TFTID;
                entity.TFTName = "";
                try {
                    // Integer.valueOf also throws NumberFormatException for a null string. Either
                    // failure leaves HotelID and CommentCount at their defaults but still adds the
                    // entry.
                    entity.HotelID = Integer.valueOf(data.HotelID);
                    entity.CommentCount = Integer.valueOf(data.TotalCount);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Writes the synthesized list back into the response, so the loop below handles
                // both cases the same way.
                data.TFTList = new ArrayList<>();
                data.TFTList.add(entity);
            }
            for (HotelTFTRelItemEntity entity : data.TFTList) {
                mFragmentList.add(getReviewFragment50FromFoodEtc(entity));
                mTitleList.add(entity.TFTName);
            }
        }
        //如果是房型点评
        else if (from == REVIEW_FROM_HOTEL_ROOM) {
            //初始化
            mFragmentList.clear();
            mTitleList.clear();
            // Room tabs come from ParentTFTList, and each fragment filters by type only (see
            // getReviewFragment50FromRoom).
            for (HotelTFTRelItemEntity entity : data.ParentTFTList) {
                mFragmentList.add(getReviewFragment50FromRoom(entity));
                mTitleList.add(entity.TFTName);
            }
        }


        // Reads the live lists by position. The count comes from mFragmentList, so mTitleList must
        // hold at least as many entries.
        FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {


            @Override
            public Fragment getItem(int position) {
                return mFragmentList.get(position);
            }


            @Override
            public int getCount() {
                return mFragmentList.size();
            }


            @Override
            public CharSequence getPageTitle(int position) {
                return mTitleList.get(position);
            }
        };

        // Keeps up to 10 pages on each side attached, so tabs whose data is already loaded are not
        // torn down while the user switches between a few tabs.
        viewPager.setOffscreenPageLimit(10);
        viewPager.setAdapter(adapter);
        viewPagerTabs.setViewPager(viewPager);
        // Hides the tab strip when there are zero or one tabs.
        if (Utils.isEmpty(mTitleList) || mTitleList.size() == 1)
            viewPagerTabs.setVisibility(View.GONE);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }


            @Override
            public void onPageSelected(int position) {
                // Triggers the fragment's lazy first load. onSelect checks hasLoadFirst, so
                // selecting the same tab again does not re-request.
                mFragmentList.get(position).onSelect();
            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // ViewPager does not call onPageSelected for the initial page, so the first tab's load is
        // started here.
        if (!Utils.isEmpty(mFragmentList))
            mFragmentList.get(0).onSelect();
    }

    /**
     * ratingType is stored as a String and `from` as an int, matching the getStringExtra and
     * getIntExtra calls in the fragment's genParams.
     */
    private ReviewFragment50 getReviewFragment50FromGoodBad(int ratingType) {
        Intent intent = new Intent();
        intent.putExtra("hotelid", hotelid);
        intent.putExtra("ratingType", String.valueOf(ratingType));
        intent.putExtra("from", REVIEW_FROM_GOODBAD);
        return ReviewFragment50.newInstance(this, intent);
    }

    /**
     * Each food/category tab filters by both its entity's Type and TFTID.
     */
    private ReviewFragment50 getReviewFragment50FromFoodEtc(HotelTFTRelItemEntity entity) {
        Intent intent = new Intent();
        intent.putExtra("hotelid", hotelid);
        intent.putExtra("TFTType", String.valueOf(entity.Type));
        intent.putExtra("TFTID", String.valueOf(entity.TFTID));
        intent.putExtra("from", REVIEW_FROM_HOTEL_FOOD_ETC);
        return ReviewFragment50.newInstance(this, intent);
    }

    /**
     * Room tabs send the entity's Type with a fixed TFTID of "0".
     */
    private ReviewFragment50 getReviewFragment50FromRoom(HotelTFTRelItemEntity entity) {
        Intent intent = new Intent();
        intent.putExtra("hotelid", hotelid);
        intent.putExtra("TFTType", String.valueOf(entity.Type));
        intent.putExtra("TFTID", "0");
        intent.putExtra("from", REVIEW_FROM_HOTEL_ROOM);
        return ReviewFragment50.newInstance(this, intent);
    }

    /**
     * Index-aligned: entry i of mTitleList is the tab title for fragment i.
     */
    List<ReviewFragment50> mFragmentList = new ArrayList<>();
    List<String> mTitleList = new ArrayList<>();

    /**
     * 5.0接口参数
     */
    protected Map<String, String> genParams() {

        Map<String, String> params = new HashMap<>();
        params.put("hotel", hotelid);
        params.put("UserID", MyUserManager.Companion.getUserID());

        switch (from) {
            case REVIEW_FROM_GOODBAD:
                params.put("RatingType", "0");
                params.put("TFTType", "0");
                params.put("TFTID", "0");
                params.put("start", "0");
                params.put("count", "10");
                break;
            case REVIEW_FROM_HOTEL_FOOD_ETC:
                params.put("TFTType", TFTType);
                params.put("TFTID", TFTID);
                params.put("start", "0");
                params.put("count", "10");
                break;
            case REVIEW_FROM_HOTEL_ROOM:
                params.put("TFTType", TFTType);
                params.put("TFTID", TFTID);
                params.put("start", "0");
                params.put("count", "10");
                break;
        }

        return SecurityUtil.getCurrentSignOptionMap(params, "GetComments40");
    }


    void back() {
        onBackPressed();
    }


    /**
     * Holds one tab's paged review list. The paging state (hasLoadFirst, isLoading, hasMore,
     * start) lives in this fragment instance.
     */
    @EFragment(R.layout.fragment_review_list50)
    public static class ReviewFragment50 extends BaseFragment<ReviewViewpagerActivity50> {
        //是否已经加载过数据  防止重复加载
        protected boolean hasLoadFirst = false;
        /**
         * Set while a request is in flight so that scroll events cannot start a second one. It is
         * cleared on both success and exception.
         */
        protected boolean isLoading = false;
        //是否还有更多
        protected boolean hasMore = true;
        /**
         * Offset of the next page, kept equal to the number of reviews already held.
         */
        protected int start = 0;

        /**
         * Page size sent with every request.
         */
        protected int count = 10;


        @ViewById
        ListView reviewListLv;


        @ViewById
        LinearLayout emptyView;

        @ViewById
        TextView textView1;

        /**
         * 传入的参数
         */
        protected Intent intent;

        /**
         * 酒店id
         */
        String hotelid;


        /**
         * 点评列表
         */
        private ArrayList<ReviewResultEntity> entitys = new ArrayList<>();
        /**
         * 点评列表adapter
         */
        private ReviewScoreAdapter adapter;
        /**
         * Index one past the last visible row, updated on every scroll callback and checked when
         * scrolling stops.
         */
        private int lastPosition;


        /**
         * The intent field is set only by newInstance and is not saved with the fragment. When the
         * system recreates the fragment, the field is null and the intent is read back from the
         * arguments bundle.
         */
        @AfterViews
        void init() {
            if (intent == null)
                intent = getArguments().getParcelable("intent");
            hotelid = intent.getStringExtra("hotelid");
            adapter = ReviewScoreAdapter_.getInstance_(getActivity());
            adapter.setDataList(entitys);
            adapter.setListview(reviewListLv);
            reviewListLv.setEmptyView(emptyView);
            reviewListLv.setAdapter(adapter);

            reviewListLv.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Loads more only when scrolling has stopped at the bottom. For example, with
                    // 10 rows, firstVisibleItem 6 and visibleItemCount 4, lastPosition is 10,
                    // which is at least 10, so the next page is requested. Once hasMore is false,
                    // a toast is shown instead.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && (lastPosition >= adapter.getCount()))
                        if (hasMore) loadData();
                        else D.toast(mParent, "没有更多了");
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    lastPosition = (firstVisibleItem + visibleItemCount);
                }
            });

        }


        /**
         * Fragment newInstance
         */
        public static ReviewFragment50 newInstance(Activity activity, Intent intent) {
            // The instance comes from the annotation-generated builder. The intent is both set
            // directly and stored in the arguments, so it survives recreation.
            ReviewFragment50 fragment = ReviewViewpagerActivity50_.ReviewFragment50_.builder().build();
            fragment.intent = intent;
            Bundle args = new Bundle();
            args.putParcelable("intent", intent);
            fragment.setArguments(args);
            fragment.setUserVisibleHint(false);
            return fragment;
        }

        /**
         * 在ViewPager页面被切换到当前页面的时候调用
         */
        public void onSelect() {
            // hasLoadFirst is set whether or not the request succeeds. Later selections never
            // re-request, and any further loads come only from the scroll listener.
            if (!hasLoadFirst) {
                loadData();
                hasLoadFirst = true;
            }
        }


        /**
         * 点评列表 分页加载
         */
        private void loadData() {
            // Drops the call if a page is already loading, rather than queuing it.
            if (isLoading)
                return;
            isLoading = true;

            ProgressSubscriber<ReviewEntity> subscriber = new ProgressSubscriber<ReviewEntity>() {
                @Override
                protected boolean showProgressbar() {
                    return true;
                }

                @Override
                public void onNext(ReviewEntity data) {
                    isLoading = false;
                    onReceiveData(data);
                }


                @Override
                public void onException(Throwable e) {
                    isLoading = false;
                }
            };
            CommentAPI.getInstance().getComment(0, genParams(), subscriber);
        }


        /**
         * 5.0接口参数
         */
        protected Map<String, String> genParams() {

            // start is the current offset, so each call asks for the page after the reviews
            // already shown. A missing "from" extra defaults to 0, which matches no branch, so
            // only hotel, user and paging parameters are sent.
            Map<String, String> params = new HashMap<>();
            params.put("hotel", hotelid);
            params.put("UserID", MyUserManager.Companion.getUserID());
            params.put("start", String.valueOf(start));
            params.put("count", String.valueOf(count));
            //好中差
            if (intent.getIntExtra("from", 0) == REVIEW_FROM_GOODBAD) {
                params.put("ratingtype", intent.getStringExtra("ratingType"));
            }
            //餐饮等分类点评
            else if (intent.getIntExtra("from", 0) == REVIEW_FROM_HOTEL_FOOD_ETC) {
                params.put("TFTType", intent.getStringExtra("TFTType"));
                params.put("TFTID", intent.getStringExtra("TFTID"));
            }
            //房型点评
            else if (intent.getIntExtra("from", 0) == REVIEW_FROM_HOTEL_ROOM) {
                params.put("TFTType", intent.getStringExtra("TFTType"));
                params.put("TFTID", intent.getStringExtra("TFTID"));
            }

            return params;
        }


        /**
         * 处理获取到的列表数据
         */
        private void onReceiveData(ReviewEntity data) {
            // A null response or Result leaves all state unchanged, including hasMore, so the next
            // scroll to the bottom tries the same page again.
            if (data == null || data.Result == null)
                return;
            // Image URLs and descriptions are replaced with those of the latest response on every
            // page.
            adapter.setRoomImages(data.PicUrl);
            adapter.setRoomDescription(data.PicUrlDescription);

            // Appends rather than replaces. For example, after two full pages start becomes 20. An
            // empty page sets hasMore to false, and later scrolls to the bottom only show the
            // toast.
            entitys.addAll(data.Result);
            adapter.setDataList(entitys);
            adapter.notifyDataSetChanged();
            start = entitys.size();
            //没有更多
            if (data.Result.size() == 0) {
                hasMore = false;
            }
        }


    }

}
