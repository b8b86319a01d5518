/*
 * Hosts a single review page whose ReviewViewPagerFragmentNew_ is filtered by a parent category
 * chosen from a horizontal title list. Review responses arrive over EventBus from ReviewFragment.
 * The first one fills the title list and selects the entry that matches the response's TFTType.
 * Clicking a title stores its type in currentRoomTFTType and re-inits the fragment with it.
 * ReviewFragment.getRequestParams reads that same field through getTFTType when it has no type of
 * its own. The activity registers with EventBus in init and unregisters in onDestroy.
 */
package com.belrador.dorvezo.view;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.HotelTFTRelItemEntity;
import com.belrador.dorvezo.entity.ReviewEntity;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.StatusBarUtils;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.customview.HorizontalListView;
import com.belrador.dorvezo.view.customview.TitleView;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.ViewById;

import java.util.List;

public class ReviewParentViewPagerActivity extends BaseActivity {

    @ViewById
    TitleView titleView;
    @ViewById
    ViewPager viewPager;
    @ViewById
    HorizontalListView horizontalListViewTitle;

    String title;
    List<HotelTFTRelItemEntity> titleList;
    String currentRoomTFTType;
    String hotelid;
    int currentIndex = 0;

    ReviewViewPagerFragmentNew_ firstReviewView;

    @Override
    protected boolean shouldImplementsTranslucentStatus() {
        return true;
    }

    @AfterViews
    void init() {
        // The status bar height is turned into dp, reduced by 24 and converted back to px to give
        // the top margin of the title layout.
        int statusHeight = StatusBarUtils.getStatusBarHeight(this);
        int marginDp = DensityUtil.px2dip(this, statusHeight);
        marginDp = marginDp - 12 * 2;

        View topTitleLayout = findViewById(R.id.topTitleLayout);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topTitleLayout.getLayoutParams();
        params.topMargin = DensityUtil.dip2px(this, marginDp);
        topTitleLayout.setLayoutParams(params);

        // Registered before the fragment is created, so review and title events posted by its
        // requests reach onEvent.
        EventBus.getDefault().register(this);
        titleView.setTranslucentStatus(usedTranslucentStatus);
        titleView.getIconLeft().setVisibility(View.VISIBLE);
        titleView.getIconLeft().setImageResource(R.drawable.nav_back);
        titleView.getIconLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        firstReviewView = ReviewViewPagerFragmentNew_.newInstance(this);
        MyPagerAdapter pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        setTitleListOnItemClickListener();
    }

    private void setTitleListOnItemClickListener() {
        horizontalListViewTitle.setOnItemClickListener(new HorizontalListView.OnItemClickListener() {
            @Override
            public void onItemClickListener(int position) {
                // Ignores clicks before titleList has been filled, and indexes past its end.
                if (titleList != null && titleList.size() > position) {
                    if (firstReviewView == null) return;
                    HotelTFTRelItemEntity entity = titleList.get(position);
                    // Stored before init, so getTFTType already returns the chosen type.
                    currentRoomTFTType = String.valueOf(entity.Type);
                    firstReviewView.init(currentRoomTFTType);
                    horizontalListViewTitle.setSelectIndex(position);
                    currentIndex = position;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(BusCenter.OnReceiveReviewEvent event) {
        if (event != null && event.getData() != null) {
            ReviewEntity entity = event.getData();
            // The index is matched only while no type has been chosen, so later responses keep the
            // user's selection. If no entry matches, currentIndex stays as it was.
            if (currentRoomTFTType == null && !Utils.isEmpty(entity.ParentTFTList)) {
                for (int i = 0; i < entity.ParentTFTList.size(); i++) {
                    if (entity.TFTType.intValue() == entity.ParentTFTList.get(i).Type) {
                        currentIndex = i;
                        currentRoomTFTType = String.valueOf(entity.ParentTFTList.get(i).Type);
                        break;
                    }
                }
            }
            horizontalListViewTitle.setData(entity.ParentTFTList);
            setTitleListOnItemClickListener();
            horizontalListViewTitle.setSelectIndex(currentIndex);
            // Kept so the click listener can map a position to its entity.
            titleList = entity.ParentTFTList;
        }

    }

    public void onEvent(BusCenter.OnReceiveReviewTitle eventData) {
        if (eventData != null && eventData.getTitle() != null) {
            // Appends the text to the current title or replaces it, as the event asks.
            if (eventData.isAppend()) {
                titleView.setTitle(titleView.getTitle() + eventData.getTitle());
            } else {
                titleView.setTitle(eventData.getTitle());
            }
        }
    }

    public String getTFTType() {
        return currentRoomTFTType;
    }

    public void setTFTType(String tftType) {
        this.currentRoomTFTType = tftType;
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Every position returns the one fragment built in init, and getCount reports a single
            // page.
            return firstReviewView;
        }

        @Override
        public int getCount() {
            return 1;
        }

    }

}
