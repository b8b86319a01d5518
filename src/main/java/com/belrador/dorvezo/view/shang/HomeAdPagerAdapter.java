/*
 * Pages through a fixed list of ready-made views. Each page's key object is the view itself, which
 * is added to the container on instantiate and removed by its position on destroy.
 */
package com.belrador.dorvezo.view.shang;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class HomeAdPagerAdapter extends PagerAdapter {

    public List<View> viewList;

    public HomeAdPagerAdapter(List<View> list) {
        this.viewList = list;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view by position, which matches object only while the list is unchanged.
        container.removeView(viewList.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(viewList.get(position));
        return viewList.get(position);
    }
}
