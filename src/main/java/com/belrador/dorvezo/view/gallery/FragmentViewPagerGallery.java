/*
 * Hosts a hotel's photo gallery as a ViewPager under a sliding tab strip, one page per supplied
 * title. Position 0 becomes an official-picture grid (picSource 1) and every later position a
 * customer-picture grid (picSource 2), each a FragmentImageGridPage created on first request and
 * cached by position. After each load a page calls notifyTitleChanged, which makes the tab strip
 * refresh so getPageTitle can append that page's total once it is above zero.
 */
package com.belrador.dorvezo.view.gallery;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.utils.D;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.customview.PagerSlidingTabStrip;
import com.belrador.dorvezo.view.customview.TitleView;
import com.belrador.dorvezo.view.shang.BaseFragment;
import com.belrador.dorvezo.view.shang.SimpleFragmentActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.List;

/**
 * UI对应：
 * 酒店相册——划页查看，格子式展现
 */
@EFragment(R.layout.fragment_viewpager_images)
public class FragmentViewPagerGallery extends BaseFragment<SimpleFragmentActivity> {

    @ViewById(R.id.layoutRoot)
    View layoutRoot;

    @ViewById(R.id.layoutContent)
    ViewGroup layoutContent;

    @ViewById(R.id.titleView)
    TitleView titleView;

    @ViewById(R.id.viewPagerTabs)
    PagerSlidingTabStrip viewPagerTabs;

    @ViewById(R.id.viewPager)
    ViewPager viewPager;

    FragmentPagerAdapter adapter;
    List<String> titles;
    String hotelID;

    /**
     * Pages keyed by position; getItem fills it once per position and getPageTitle reads totals
     * from it.
     */
    SparseArray<FragmentImageGridPage> fragments = new SparseArray<>();

    public FragmentViewPagerGallery() {
    }

    /**
     * Titles and hotel ID live only in fields, not in fragment arguments.
     */
    public static FragmentViewPagerGallery newInstance(Context context, List<String> titles, String hotelID) {
        FragmentViewPagerGallery fragment = new FragmentViewPagerGallery_();
        fragment.titles = titles;
        fragment.hotelID = hotelID;
        return fragment;
    }

    @AfterViews
    void init() {
        titleView.setTranslucentStatus(mParent.usedTranslucentStatus);
        titleView.getIconLeft().setVisibility(View.VISIBLE);
        titleView.getIconLeft().setImageResource(R.drawable.nav_back);
        titleView.getIconLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        // With no titles the pager and tab strip get no adapter; only the title bar is set up.
        if (Utils.isEmpty(titles)) {
            D.toastWhileDebug(getContext(), "数据错误啦！");
            return;
        }

        adapter = new FragmentPagerAdapter(getFragmentManager()) {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public Fragment getItem(final int position) {
                // E.g. three titles give one official page at 0 and customer pages at 1 and 2; an
                // existing page is reused rather than recreated.
                if (fragments.get(position) == null) {
                    fragments.put(position, FragmentImageGridPage.newInstance(FragmentViewPagerGallery.this, (position == 0 ? 1 : 2), hotelID));
                }
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                String title = titles.get(position);

                // A page's title gains its total only once loaded, e.g. "Rooms" with maxCount 12
                // becomes "Rooms 12", while 0 leaves the bare title.
                if (fragments != null && fragments.get(position) != null && fragments.get(position).getMaxCount() > 0) {
                    title = title.concat(" ").concat(String.valueOf(fragments.get(position).getMaxCount()));
                }
                return title;
            }
        };
        viewPager.setAdapter(adapter);
        // Bound after the adapter is set, since the strip builds its tabs from the pager's
        // adapter.
        viewPagerTabs.setViewPager(viewPager);
    }


    private void bindData() {
    }

    void back() {
        onBackPressed();
    }

    public void notifyTitleChanged() {
        // Guard skips the refresh while the tab strip field is still null.
        if (viewPagerTabs != null) {
            viewPagerTabs.notifyDataSetChanged();
        }
    }
}
