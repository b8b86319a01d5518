/*
 * Shows a hotel's reviews as swipeable pages, one per review type, with a horizontal tab strip
 * above them. onCreate builds the first page from the launching intent's extras and starts its
 * load. That first result supplies the count for the title and the type list, and a page is
 * appended for every other type. Page 0 is always the launching page, so pageToTab and tabToPage
 * translate between pager positions and tab indexes through firstTabIndex. Pages other than the
 * first load only when selected.
 */
package com.belrador.dorvezo.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.entity.HotelTFTRelItemEntity;
import com.belrador.dorvezo.entity.ReviewEntity;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.view.customview.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 点评详情页面
 */
public class ReviewViewPagerActivity extends BaseActivity implements View.OnClickListener {
    String hotelId;
    ViewPager viewPager;
    HorizontalListView titleListView;
    List<ReviewFragment> mListViews = new ArrayList<>();
    private TextView title;
    private boolean isAllReview;
    // Tab index of the first page's review type, or -1 when the type list has no such entry.
    private int firstTabIndex = -1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_view_pager_activity);

        hotelId = getIntent().getStringExtra("hotelid");
        viewPager = (ViewPager) findViewById(R.id.vPager);
        titleListView = (HorizontalListView) findViewById(R.id.horizontalListViewTitle);

        back = (LinearLayout) findViewById(R.id.review_list_back);
        if (back != null) {
            back.setOnClickListener(this);
        }
        title = (TextView) findViewById(R.id.review_list_title);

        String reviewTitle = getIntent().getStringExtra("title");
        // A TFTID extra of "0" makes the title show the group total instead of the per-type total.
        isAllReview = "0".equals(getIntent().getStringExtra("TFTID"));

        //添加第一页点评Fragment
        final ReviewFragment firstReviewView;
        // Either flag swaps in the friends/inspector page and keeps the title exactly as passed;
        // otherwise the title is wrapped in quotes as the subject of the reviews.
        if (getIntent().getBooleanExtra("isFriendsComments", false) || getIntent().getBooleanExtra("isInspectorComments", false)) {
            firstReviewView = FragmentFriendsComments.getInstance(this , getIntent());
            title.setText(reviewTitle);
        } else {
            firstReviewView = ReviewFragment.newInstance(this , getIntent());
            title.setText("关于“" + reviewTitle + "”的点评");
        }
        mListViews.add(firstReviewView);
        //点评Adapter
        final MyPagerAdapter pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        // The adapter reads mListViews directly, so pages appended later appear only after
        // notifyDataSetChanged.
        viewPager.setAdapter(pagerAdapter);

        firstReviewView.getData(false, new OnReviewFirstLoadListener() {
            @Override
            public void onReviewFirstLoad(ReviewEntity data) {
                if (data != null) {
                    if (isAllReview) {
                        // The count is appended to the title text already set above, e.g. a title
                        // ending in the quoted name gains "(42)".
                        title.setText(title.getText().toString() + "(" + data.GroupTotalCount + ")");
                    } else {
                        title.setText(title.getText().toString() + "(" + data.TotalCount + ")");
                    }
                }
                // With no type list the pager keeps only the first page and the tab strip is left
                // untouched.
                if(data == null || data.TFTList == null || data.TFTList.size() == 0){
                    return;
                }
                // A single type is already covered by the first page, so the strip is hidden
                // rather than showing one tab.
                if (data.TFTList.size() == 1) {
                    titleListView.setVisibility(View.GONE);
                }else {
                    titleListView.setData(data.TFTList);
                    titleListView.setOnItemClickListener(onItemClickListener);
                }

                for (HotelTFTRelItemEntity item : data.TFTList) {
                    //第一项不用添加 ， 所以判断
                    if(!String.valueOf(item.TFTID).equals(firstReviewView.getTftId())) {
                        Intent intent = new Intent();
                        intent.putExtra("hotelid", String.valueOf(item.HotelID));
                        intent.putExtra("TFTID", String.valueOf(item.TFTID));
                        intent.putExtra("TFTType","0");
                        ReviewFragment newFragment = ReviewFragment.newInstance(ReviewViewPagerActivity.this , intent);
                        mListViews.add(newFragment);
                    } else {
                        firstTabIndex = data.TFTList.indexOf(item);
                    }
                }
                pagerAdapter.notifyDataSetChanged();
                // Highlights the tab for page 0, which is the page on screen.
                if (data.TFTList.size() > 1 && firstTabIndex >= 0) {
                    titleListView.setSelectIndex(firstTabIndex);
                }
            }
        });
        viewPager.setOnPageChangeListener(onPageChangeListener);
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageSelected(int position) {
            // Lazy load: a page fetches its data the first time it is selected.
            if(!mListViews.get(position).isHasFirstLoad()) {
                mListViews.get(position).getData(false);
            }
            // Page 0 with no matching type maps to -1, which leaves the highlight unchanged.
            int tab = pageToTab(position);
            if (tab >= 0) {
                titleListView.setSelectIndex(tab);
            }
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        public void onPageScrollStateChanged(int state) {
        }
    };

    private HorizontalListView.OnItemClickListener onItemClickListener = new HorizontalListView.OnItemClickListener() {
        @Override
        public void onItemClickListener(int pos) {
            viewPager.setCurrentItem(tabToPage(pos));
        }
    };

    /**
     * Page 0 is the recorded tab; later pages fill the remaining tabs in order. With firstTabIndex
     * 2: page 1→tab 0, page 2→tab 1, page 3→tab 3. With -1, page k→tab k-1.
     */
    private int pageToTab(int page) {
        if (page == 0) {
            return firstTabIndex;
        }
        return (firstTabIndex < 0 || page - 1 < firstTabIndex) ? page - 1 : page;
    }

    /**
     * Inverse of pageToTab: with firstTabIndex 2, tab 2→page 0, tab 0→page 1, tab 3→page 3; with
     * -1, tab t→page t+1.
     */
    private int tabToPage(int tab) {
        if (tab == firstTabIndex) {
            return 0;
        }
        return (firstTabIndex < 0 || tab < firstTabIndex) ? tab + 1 : tab;
    }

    /**
     * Callback passed to a page's getData to receive its first result; callers here handle a null
     * result.
     */
    public interface OnReviewFirstLoadListener {
        void onReviewFirstLoad(ReviewEntity data);
    }
    private LinearLayout back;
    @Override
    public void onClick(View v) {
        if (v == back) {
            // Runs the normal back handling, then the shared exit animation.
            onBackPressed();
            MyUtils.animExit(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * FragmentPagerAdapter keeps the created fragments, and getItem hands back the instances
     * stored in mListViews.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm){
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            return mListViews.get(pos);
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }
    }
}
