/*
 * Shows a set of local drawable images in a pager with up to seven page dots and an Enter or Skip
 * button. setImageResoures builds one page per resource ID, installs MyAdapter and a
 * MyPageLisitener, then calls onPageSelected(0) itself to set the starting dot and button. On each
 * page change the listener shows Enter on the last page and Skip on the others. Both buttons share
 * one click listener that runs the Runnable given to setNextAction.
 */
package com.belrador.dorvezo.view.customview;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belrador.dorvezo.R;

import java.util.ArrayList;

/**
 * 带跳过/进入按钮的本地图片展示viewpager
 */

public class LoadingImageViewPager extends RelativeLayout{

    private Context context;
    private MyPageLisitener myPageLisitener;
    private MyAdapter adapter;
    private ViewPager viewPager;
    /**
     * Page views from setHotelPics, one per resource ID, in array order.
     */
    private ArrayList<View> lists;
    private ImageView hotel_detail_pics_icon_1, hotel_detail_pics_icon_2, hotel_detail_pics_icon_3, hotel_detail_pics_icon_4,
            hotel_detail_pics_icon_5, hotel_detail_pics_icon_6, hotel_detail_pics_icon_7;
    private TextView textViewEnter;
    private TextView textViewSkip;
    /**
     * Drawable resource IDs; null until setImageResoures, which creates the only page listener
     * that reads it.
     */
    private int[] imageList;
    /**
     * Run by both Enter and Skip; while null, clicks do nothing.
     */
    private Runnable nextAction;

    /**
     * Inflates the layout only; pages appear once setImageResoures is called.
     */
    public LoadingImageViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, new ArrayList<String>());
    }

    public LoadingImageViewPager(Context context, ArrayList<String> lists) {
        super(context, null);
        init(context,lists);
    }

    /**
     * Rebuilds all pages and installs a new adapter. addOnPageChangeListener adds this listener
     * alongside any registered before, rather than replacing them.
     */
    public void setImageResoures(int[] imageList){
        this.imageList = imageList;
        setHotelPics();
        adapter = new MyAdapter(lists);
        viewPager.setAdapter(adapter);
        myPageLisitener = new MyPageLisitener();
        viewPager.addOnPageChangeListener(myPageLisitener);
        // Sets dot and button state for page 0, since the pager does not report its starting page.
        myPageLisitener.onPageSelected(0);
    }

    class MyAdapter extends PagerAdapter {
        public ArrayList<View> views;

        public MyAdapter(ArrayList<View> lists) {
            views = lists;
        }

        /**
         * Removes by position; that is the same view instantiateItem returned for it.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            View view = views.get(position);
            ((ViewPager) container).addView(view, 0);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }

    }

    class MyPageLisitener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * All seven dots are updated here. With one image, page 0 is already the last
         * page, so Enter shows at once. With an empty array, length-1 is -1 and Skip stays
         * visible.
         */
        @Override
        public void onPageSelected(int position) {
            hotel_detail_pics_icon_1
                    .setImageResource(position == 0 ? R.drawable.dot1_16
                            : R.drawable.dot2_16);
            hotel_detail_pics_icon_2
                    .setImageResource(position == 1 ? R.drawable.dot1_16
                            : R.drawable.dot2_16);
            hotel_detail_pics_icon_3
                    .setImageResource(position == 2 ? R.drawable.dot1_16
                            : R.drawable.dot2_16);
            hotel_detail_pics_icon_4
                    .setImageResource(position == 3 ? R.drawable.dot1_16
                            : R.drawable.dot2_16);
            hotel_detail_pics_icon_5
                    .setImageResource(position == 4 ? R.drawable.dot1_16
                            : R.drawable.dot2_16);
            hotel_detail_pics_icon_6
                    .setImageResource(position == 5 ? R.drawable.dot1_16
                            : R.drawable.dot2_16);
            hotel_detail_pics_icon_7
                    .setImageResource(position == 6 ? R.drawable.dot1_16
                            : R.drawable.dot2_16);
            // 最后一页显示"进入"，其余页显示"跳过"
            if(position != imageList.length-1){
                textViewEnter.setVisibility(GONE);
                textViewSkip.setVisibility(VISIBLE);
            }else{
                textViewEnter.setVisibility(VISIBLE);
                textViewSkip.setVisibility(GONE);
            }
        }
    }

    /**
     * Wires Enter and Skip to onClickListener; the field initializer has already run by the time
     * the constructor calls init, so the listener is not null.
     */
    private void init(Context context, ArrayList<String> lists) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        inflater.inflate(R.layout.image_view_pager, this, true);
        hotel_detail_pics_icon_1 = (ImageView) findViewById(R.id.hotel_detail_pics_icon_1);
        hotel_detail_pics_icon_2 = (ImageView) findViewById(R.id.hotel_detail_pics_icon_2);
        hotel_detail_pics_icon_3 = (ImageView) findViewById(R.id.hotel_detail_pics_icon_3);
        hotel_detail_pics_icon_4 = (ImageView) findViewById(R.id.hotel_detail_pics_icon_4);
        hotel_detail_pics_icon_5 = (ImageView) findViewById(R.id.hotel_detail_pics_icon_5);
        hotel_detail_pics_icon_6 = (ImageView) findViewById(R.id.hotel_detail_pics_icon_6);
        hotel_detail_pics_icon_7 = (ImageView) findViewById(R.id.hotel_detail_pics_icon_7);
        viewPager = (ViewPager) findViewById(R.id.hotel_detail_picture_viewpager);
        textViewEnter = (TextView) findViewById(R.id.textViewEnter);
        textViewSkip = (TextView) findViewById(R.id.textViewSkip);
        textViewEnter.setOnClickListener(onClickListener);
        textViewSkip.setOnClickListener(onClickListener);
    }


    /**
     * Makes the first min(length, 7) dots visible, e.g. three images show dots 1 to 3; dots beyond
     * that keep whatever visibility the layout gives them.
     */
    private void setHotelPics() {

        lists = new ArrayList<>();
        if (imageList.length > 0) {
            hotel_detail_pics_icon_1.setVisibility(View.VISIBLE);
        }
        if (imageList.length > 1) {
            hotel_detail_pics_icon_2.setVisibility(View.VISIBLE);
        }
        if (imageList.length > 2) {
            hotel_detail_pics_icon_3.setVisibility(View.VISIBLE);
        }
        if (imageList.length > 3) {
            hotel_detail_pics_icon_4.setVisibility(View.VISIBLE);
        }
        if (imageList.length > 4) {
            hotel_detail_pics_icon_5.setVisibility(View.VISIBLE);
        }
        if (imageList.length > 5) {
            hotel_detail_pics_icon_6.setVisibility(View.VISIBLE);
        }
        if (imageList.length > 6) {
            hotel_detail_pics_icon_7.setVisibility(View.VISIBLE);
        }
        // Each page shows its drawable stretched to fill with FIT_XY and is tagged with its
        // resource ID.
        for (int i = 0; i < imageList.length; i++) {
            View pageView = LayoutInflater.from(context).inflate(
                    R.layout.picture_in_loading_image_view_pager, null);
            ImageView imageView = (ImageView) pageView.findViewById(R.id.picture_iv);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(imageList[i]);
            pageView.setTag(imageList[i]);
            lists.add(pageView);
        }
    }

    /**
     * Shared by both buttons and reads nextAction at click time, so setNextAction works whether
     * called before or after setup.
     */
    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(nextAction != null)
                nextAction.run();
        }
    };

    public void setNextAction(Runnable nextAction) {
        this.nextAction = nextAction;
    }
}
