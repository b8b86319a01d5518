/*
 * Supplies a ViewPager with pages from a fixed list of ImageViews and turns taps on those pages
 * into single-click or double-click callbacks. The tap handlers record tap times in two fields
 * shared by all pages. A quick second tap cancels the delayed single-click message and posts a
 * double-click message instead. The Handler is the only place that calls the listener.
 * getItemPosition returns POSITION_NONE, so every data-set change makes the pager rebuild each
 * page through instantiateItem.
 */
package com.belrador.dorvezo.my.modules.ugc.home.follow;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

class ImageViewPagerAdapter extends PagerAdapter {

    List<ImageView> imageViewList;


    ImageViewPagerAdapter(List<ImageView> imageViewList, ImageViewPagerAdapterOnListener listener) {
        this.imageViewList = imageViewList;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return imageViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    /**
     * Tap timestamps in milliseconds, shared by every page, so a tap on one page followed quickly
     * by a tap on another also counts as a double click.
     */
    long mLastTime = 0;
    long mCurTime = 0;

    private ImageViewPagerAdapterOnListener listener;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //单击
                case 1:
                    listener.onOneClick();
                    break;
                //双击
                case 2:
                    listener.onDoubleClick();
                    break;
                default:
                    break;
            }
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // A view can have only one parent, so it is detached from any previous container before it
        // is added again.
        ViewGroup parent = (ViewGroup) imageViewList.get(position % imageViewList.size()).getParent();
        if (parent != null) {
            parent.removeView(imageViewList.get(position));

        }
        ((ViewPager) container).addView(imageViewList.get(position % imageViewList.size()));

        imageViewList.get(position).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: taps at 1000 and 1200 give a gap of 200, under 300, so the queued
                // single click is removed and a double click is sent. Resetting both times to 0
                // makes a third tap at 1400 see a gap of 1400 and start a new single click. A lone
                // tap posts its single click 310 ms later, just past the 300 ms window, so a
                // second tap can still cancel it.
                mLastTime = mCurTime;
                mCurTime = System.currentTimeMillis();
                //双击判断
                if ((mCurTime - mLastTime) < 300) {
                    //双击
                    mCurTime = 0;
                    mLastTime = 0;
                    handler.removeMessages(1);
                    handler.sendEmptyMessage(2);
                } else {
                    //单击
                    handler.sendEmptyMessageDelayed(1, 310);
                }
            }
        });
        return imageViewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
