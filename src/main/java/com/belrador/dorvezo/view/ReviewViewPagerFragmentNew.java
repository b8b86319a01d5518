/*
 * Fragment form of the review pager, typed on ReviewParentViewPagerActivity as host. The host must
 * call init once views are bound, and may call it again to rebuild. init reads the host activity's
 * intent and starts loading a single first page. When that page's first result arrives, the list
 * is replaced with one page per review type, so page index and tab index are equal. Title text
 * reaches the host as EventBus OnReceiveReviewTitle events, and pages other than the selected one
 * load on first selection.
 */
package com.belrador.dorvezo.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.HotelTFTRelItemEntity;
import com.belrador.dorvezo.entity.ReviewEntity;
import com.belrador.dorvezo.view.customview.HorizontalListView;
import com.belrador.dorvezo.view.shang.BaseFragment;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

/**
 * 点评详情页面 <br/>
 * 该页面已支持懒加载，注意该页面需要手动调用init方法<br/>
 */
@EFragment(R.layout.activity_review_view_pager_activity)
public class ReviewViewPagerFragmentNew extends BaseFragment<ReviewParentViewPagerActivity> {
    @ViewById(R.id.vPager)
    ViewPager viewPager;

    @ViewById(R.id.horizontalListViewTitle)
    HorizontalListView titleListView;

    List<ReviewFragment> mListViews = new ArrayList<>();

    String hotelId;

    String TFTType;

    Activity activity;
    private boolean isAllReview;

    /**
     * Creates the annotation-generated subclass, which binds viewPager and titleListView, and
     * attaches an empty argument Bundle. The stored activity is not read by init, which uses
     * getActivity().
     */
    public static ReviewViewPagerFragmentNew_ newInstance(Activity activity){
        ReviewViewPagerFragmentNew_ fragment = new ReviewViewPagerFragmentNew_();
        fragment.activity = activity;
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setReviewTitle(String title){
        // The false flag replaces the host's title.
        EventBus.getDefault().post(BusCenter.OnReceiveReviewTitle.getInstance(title , false));
    }

    /**
     * The true flag appends to the host's current title.
     */
    private void appendReviewTitle(String append){
        EventBus.getDefault().post(BusCenter.OnReceiveReviewTitle.getInstance(append , true));
    }

    public void init(){
        init(null);
    }
    public void init(final String TFTType){
        // Clearing makes a repeated init start from an empty page list.
        if (mListViews != null){
            mListViews.clear();
        }
        Activity activity = getActivity();
        Intent intent = activity.getIntent();

        hotelId = intent.getStringExtra("hotelid");
        // Writes into the host activity's own intent, so the first page built from it sees the
        // override.
        if (TFTType != null){
            intent.putExtra("TFTType" , TFTType);
        }

        String reviewTitle = intent.getStringExtra("title");
        isAllReview = "0".equals(intent.getStringExtra("TFTID"));

        //添加第一页点评Fragment
        final ReviewFragment firstReviewView;
        if (intent.getBooleanExtra("isFriendsComments", false) || intent.getBooleanExtra("isInspectorComments", false)) {
            firstReviewView = FragmentFriendsComments.getInstance(getActivity() , intent);
            setReviewTitle(reviewTitle);
        } else {
            firstReviewView = ReviewFragment.newInstance(getActivity() , intent);
            setReviewTitle("全部" + reviewTitle + "点评");
        }
        mListViews.add(firstReviewView);
        //点评Adapter
        final FragmentStatePagerAdapter pagerAdapter = new FragmentStatePagerAdapter(getFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mListViews.get(position);
            }

            @Override
            public int getCount() {
                return mListViews.size();
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        };
        viewPager.setAdapter(pagerAdapter);

        ReviewViewPagerActivity.OnReviewFirstLoadListener onReviewFirstLoadListener = new ReviewViewPagerActivity.OnReviewFirstLoadListener() {
            @Override
            public void onReviewFirstLoad(ReviewEntity data) {
                if (data != null) {
                    // GroupTotalCount is compared as a string: "0" appends nothing, "12" appends "
                    // 12".
                    if (!"0".equals(data.GroupTotalCount)){
                        appendReviewTitle(" " + data.GroupTotalCount);
                    }
                }

                int selectIndex = 0;
                // No types: the pager is emptied and the strip hidden.
                if(data == null || data.TFTList == null || data.TFTList.size() == 0){
                    mListViews.clear();
                    pagerAdapter.notifyDataSetChanged();
                    titleListView.setVisibility(View.GONE);
                    titleListView.setData(data == null ? null : data.TFTList);
                }else {
                    titleListView.setVisibility(View.VISIBLE);
                    titleListView.setData(data.TFTList);
                    titleListView.setOnItemClickListener(onItemClickListener);
                    // The first page is discarded here; the list is rebuilt with a page for every
                    // type, including the launching one.
                    mListViews.clear();
                    for (int i = 0; i < data.TFTList.size() ; i ++) {
                        HotelTFTRelItemEntity item = data.TFTList.get(i);
                        //记录首页点评类型所在的位置
                        if (String.valueOf(item.TFTID).equals(firstReviewView.getTftId()) ) {
                            selectIndex = i;
                        }
                        Intent intent = new Intent();
                        intent.putExtra("hotelid", String.valueOf(item.HotelID));
                        intent.putExtra("TFTID", String.valueOf(item.TFTID));
                        // This is init's argument, not the field; when given, it overrides each
                        // item's own Type.
                        if (TFTType != null){
                            intent.putExtra("TFTType", String.valueOf(TFTType));
                        }else {
                            intent.putExtra("TFTType", String.valueOf(item.Type));
                        }
                        ReviewFragment newFragment = ReviewFragment.newInstance(getActivity(), intent);
                        mListViews.add(newFragment);
                    }
                }
                pagerAdapter.notifyDataSetChanged();
                if (mListViews.size() > 0) {
                    // Jumps without animation to the launching type's page. onPageSelected is
                    // called directly because ViewPager reports no selection when the position
                    // does not change, e.g. index 0, so that page's load and tab highlight still
                    // happen.
                    viewPager.setCurrentItem(selectIndex , false);
                    onPageChangeListener.onPageSelected(selectIndex);
                }
            }
        };
        // Element 0 is firstReviewView, whose first result drives the rebuild above.
        mListViews.get(0).getData(false, onReviewFirstLoadListener);

        viewPager.setOnPageChangeListener(onPageChangeListener);
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageSelected(final int index) {
            if(!mListViews.get(index).isHasFirstLoad()) {
                mListViews.get(index).getData(false);
            }
            // The tab highlight is posted with a 100 ms delay instead of set immediately; page and
            // tab indexes are equal here.
            titleListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    titleListView.setSelectIndex(index);
                }
            } , 100);
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        public void onPageScrollStateChanged(int state) {
        }
    };

    private HorizontalListView.OnItemClickListener onItemClickListener = new HorizontalListView.OnItemClickListener() {
        @Override
        public void onItemClickListener(int pos) {
            // Tab position equals page position, so no translation is needed.
            viewPager.setCurrentItem(pos);
        }
    };

    public String getTFTType() {
        return TFTType;
    }

    public void setTFTType(String TFTType) {
        this.TFTType = TFTType;
    }
}
