/*
 * Shows a list of image URLs either as one large image or as a swipeable pager with up to seven
 * page dots. setImages picks single mode and loads only the first URL into imageView.
 * setImageViewPager picks multi mode, builds one empty page view per URL through setHotelPics and
 * hands them to MyAdapter. Pager images load lazily: MyPageLisitener.onPageSelected highlights the
 * matching dot and loads that page's URL, and setImageViewPager calls it by hand for the starting
 * page. imageList, lists and imageShowType are shared by these paths, and setImageShowType
 * switches modes by redisplaying the last list given.
 */
package com.belrador.dorvezo.view.customview;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.utils.FrescoImageUtils;
import com.belrador.dorvezo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 酒店详情的顶部图片展示viewpager
 */

public class ImageViewPager extends RelativeLayout {

    /**
     * Kept so setHotelPics can inflate page views.
     */
    private Context context;
    private MyPageLisitener myPageLisitener;
    private MyAdapter adapter;
    private ViewPager viewPager;
    /**
     * Page views built by setHotelPics, index-aligned with imageList; each setImageViewPager call
     * replaces it with a new list.
     */
    private ArrayList<View> lists;
    /**
     * The seven page dots; pages past the seventh have no dot to mark them.
     */
    private ImageView hotel_detail_pics_icon_1, hotel_detail_pics_icon_2, hotel_detail_pics_icon_3, hotel_detail_pics_icon_4,
            hotel_detail_pics_icon_5, hotel_detail_pics_icon_6, hotel_detail_pics_icon_7;
    private SimpleDraweeView imageView;
    /**
     * Starts as SingleImage, so after init imageView is visible and the pager is GONE until multi
     * mode is chosen.
     */
    private ImageShowType imageShowType = ImageShowType.SingleImage;
    /**
     * URLs last passed in; setImageShowType reuses this list when switching modes.
     */
    private List<String> imageList = new ArrayList<>();
    private View.OnClickListener onClickListener;

    public enum ImageShowType{
        SingleImage,MultiImages
    }


    /**
     * Starts with an empty list, so nothing is shown until setImages or setImageViewPager is
     * called.
     */
    public ImageViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, new ArrayList<>());
    }

    public ImageViewPager(Context context, ArrayList<String> lists) {
        super(context, null);
        init(context, lists);
    }

    /**
     * The listener is only stored here, never set on this layout itself. addListener attaches it,
     * and that runs on each setImageViewPager call, so set it before calling setImageViewPager.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        this.onClickListener = l;
    }

    /**
     * Does nothing until setOnClickListener has stored a listener. In multi mode the listener goes
     * on the pager and on each page view the adapter holds now, so pages rebuilt later need this
     * to run again, which setImageViewPager does on both of its paths.
     */
    private void addListener() {
        if (onClickListener == null)
            return;
        if (imageShowType == ImageShowType.SingleImage) {
            imageView.setOnClickListener(onClickListener);
        } else {
            viewPager.setOnClickListener(onClickListener);
            if (adapter == null || adapter.views == null)
                return;
            for (View view : adapter.views) {
                view.setOnClickListener(onClickListener);
            }
        }
    }

    /**
     * Single mode: a null or empty list makes the whole layout INVISIBLE and returns before
     * imageShowType changes. Otherwise only list.get(0) is loaded, e.g. three URLs still show just
     * the first.
     */
    public void setImages(List<String> list) {
        imageList = list;
        if(Utils.isEmpty(imageList)){
            setVisibility(INVISIBLE);
            return;
        }else{
            setVisibility(VISIBLE);
        }
        imageShowType = ImageShowType.SingleImage;
        viewPager.setVisibility(INVISIBLE);
        imageView.setVisibility(VISIBLE);
        String imageUrl = list.get(0);
        FrescoImageUtils.loadBigMainImage(imageView, imageUrl);
    }

    /**
     * Copies imageUrls and appends an empty string, so N URLs give N+1 pages and N+1 dots, the
     * last page loading "". The caller's list is left unchanged.
     */
    public void setImageViewPager(List<String> imageUrls, boolean isImage) {
        List<String> list = new ArrayList<>();
        list.addAll(imageUrls);
        list.add("");
        setImageViewPager(list);
    }

    /**
     * Multi mode with the same empty-list handling as setImages. Each call rebuilds every page
     * view and resets the dots, then either creates the adapter or swaps the new views into the
     * existing one.
     */
    public void setImageViewPager(List<String> images) {
        imageList = images;
        if(Utils.isEmpty(imageList)){
            setVisibility(INVISIBLE);
            return;
        }else{
            setVisibility(VISIBLE);
        }
        imageShowType = ImageShowType.MultiImages;
        // Has to run before the adapter step, since it replaces lists with the freshly built page
        // views.
        setHotelPics();
        // The first call wires up the adapter and page listener. Later calls swap in the
        // newly built page views and refresh the current page.
        if (adapter == null) {
            adapter = new MyAdapter(lists);
            viewPager.setVisibility(VISIBLE);
            imageView.setVisibility(GONE);
            viewPager.setAdapter(adapter);
            myPageLisitener = new MyPageLisitener();
            viewPager.setOnPageChangeListener(myPageLisitener);
            // The pager does not report its starting page to the listener, so this call lights the
            // first dot and loads the first image.
            myPageLisitener.onPageSelected(0);
            addListener();
        } else {
            adapter.setNewViews(lists);
            // Because getItemPosition returns POSITION_NONE, every live page is dropped and
            // re-instantiated from the new views.
            adapter.notifyDataSetChanged();
            // Reloads the image for the page now current; the lists.size() guard in onPageSelected
            // skips the load when that index has no page.
            myPageLisitener.onPageSelected(viewPager.getCurrentItem());
            addListener();
        }
    }

    /**
     * Pages are pre-built views held in views. A page removed off-screen is re-added later as the
     * same view object.
     */
    class MyAdapter extends PagerAdapter {
        /**
         * Holds the same list object it was given, not a copy.
         */
        public ArrayList<View> views;

        public void setNewViews(ArrayList<View> views) {
            this.views = views;
        }

        public MyAdapter(ArrayList<View> lists) {
            views = lists;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager every existing page is gone, so swapped-in views
            // replace the old ones on notifyDataSetChanged.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // The view itself is returned as the page key, which isViewFromObject matches by
            // identity.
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
            // No adapter state is saved, so the pager has nothing to restore here.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }

    }

    /**
     * Keeps the dots and lazy image loading in step with the selected page; setImageViewPager also
     * calls onPageSelected directly.
     */
    class MyPageLisitener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Only the dot at the selected position gets dot1_16, e.g. position 2 lights the third
            // dot. Positions 7 and above light none.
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
            // Skips positions that have no page view. lists and imageList are filled in the same
            // setHotelPics loop, so after setImageViewPager they match in size.
            if (lists.size() > position) {
                SimpleDraweeView imageView = (SimpleDraweeView) (lists.get(position)
                        .findViewById(R.id.picture_iv));
                // The page's image view is tagged with its URL; the page view itself already
                // carries the same tag from setHotelPics.
                imageView.setTag(imageList.get(position));
                // Runs on every selection, so returning to a page loads its URL again.
                LoadImage(position);
            }
        }
    }

    /**
     * Stores lists as imageList without building pages; nothing is displayed until a setter is
     * called.
     */
    private void init(Context context, ArrayList<String> lists) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.imageList = lists;
        inflater.inflate(R.layout.image_view_pager, this, true);
        hotel_detail_pics_icon_1 = (ImageView) findViewById(R.id.hotel_detail_pics_icon_1);
        hotel_detail_pics_icon_2 = (ImageView) findViewById(R.id.hotel_detail_pics_icon_2);
        hotel_detail_pics_icon_3 = (ImageView) findViewById(R.id.hotel_detail_pics_icon_3);
        hotel_detail_pics_icon_4 = (ImageView) findViewById(R.id.hotel_detail_pics_icon_4);
        hotel_detail_pics_icon_5 = (ImageView) findViewById(R.id.hotel_detail_pics_icon_5);
        hotel_detail_pics_icon_6 = (ImageView) findViewById(R.id.hotel_detail_pics_icon_6);
        hotel_detail_pics_icon_7 = (ImageView) findViewById(R.id.hotel_detail_pics_icon_7);
        imageView = (SimpleDraweeView) findViewById(R.id.imageView);

        viewPager = (ViewPager) findViewById(R.id.hotel_detail_picture_viewpager);
        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        // Fixed 3:2 box from the screen width: e.g. 1080 px wide gives 720 px high.
        int height = (int) (Utils.screenWidth * 2.0f / 3.0f);
        layoutParams.height = height;
        // imageView receives the pager's own LayoutParams object, so both share this height.
        imageView.setLayoutParams(layoutParams);
        imageView.setDrawingCacheEnabled(false);
        setViewVisibilityType();
    }

    /**
     * Changes only the bottom padding of the dots row. Any exception, e.g. the id missing or the
     * view not being a LinearLayout, is printed and ignored.
     */
    public void setDotsPaddingBottom(int paddingBottom) {
        try {
            LinearLayout layout = (LinearLayout) findViewById(R.id.imageViewPagerDotsLayout);
            layout.setPadding(layout.getPaddingLeft(), layout.getPaddingTop(), layout.getPaddingRight(), paddingBottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes exactly one of imageView and the pager visible, the other GONE, according to
     * imageShowType.
     */
    private void setViewVisibilityType() {
        if (imageShowType == ImageShowType.SingleImage) {
            imageView.setVisibility(VISIBLE);
            viewPager.setVisibility(GONE);
        } else {
            imageView.setVisibility(GONE);
            viewPager.setVisibility(VISIBLE);
        }
    }


    /**
     * No-op when the mode is unchanged; otherwise redisplays the last imageList in the new mode,
     * and an empty list hides the whole layout.
     */
    public void setImageShowType(ImageShowType imageShowType) {
        if (this.imageShowType == imageShowType) {
            return;
        }
        this.imageShowType = imageShowType;
        setViewVisibilityType();
        if (this.imageShowType == ImageShowType.MultiImages) {
            setImageViewPager(imageList);
        } else {
            setImages(imageList);
        }
    }


    private void setHotelPics() {

        // A fresh list on each call; the adapter keeps the old one until setNewViews.
        lists = new ArrayList<>();
        for (ImageView dot : new ImageView[]{hotel_detail_pics_icon_1, hotel_detail_pics_icon_2, hotel_detail_pics_icon_3,
                hotel_detail_pics_icon_4, hotel_detail_pics_icon_5, hotel_detail_pics_icon_6, hotel_detail_pics_icon_7}) {
            // All dots are hidden first so a shorter list after a longer one leaves no stale dots.
            dot.setVisibility(View.GONE);
        }
        // One dot per image up to seven: e.g. four images show dots 1 to 4.
        if (imageList.size() > 0) {
            hotel_detail_pics_icon_1.setVisibility(View.VISIBLE);
        }
        if (imageList.size() > 1) {
            hotel_detail_pics_icon_2.setVisibility(View.VISIBLE);
        }
        if (imageList.size() > 2) {
            hotel_detail_pics_icon_3.setVisibility(View.VISIBLE);
        }
        if (imageList.size() > 3) {
            hotel_detail_pics_icon_4.setVisibility(View.VISIBLE);
        }
        if (imageList.size() > 4) {
            hotel_detail_pics_icon_5.setVisibility(View.VISIBLE);
        }
        if (imageList.size() > 5) {
            hotel_detail_pics_icon_6.setVisibility(View.VISIBLE);
        }
        if (imageList.size() > 6) {
            hotel_detail_pics_icon_7.setVisibility(View.VISIBLE);
        }
        // Pages are inflated with no parent and no image; their images load later in
        // onPageSelected.
        for (int i = 0; i < imageList.size(); i++) {
            View pageView = LayoutInflater.from(context).inflate(
                    R.layout.picture_in_image_view_pager, null);
            pageView.setTag(imageList.get(i));
            lists.add(pageView);
        }
    }

    /**
     * Loads imageList at position into that page's picture_iv; the only caller checks position
     * against lists.size() first.
     */
    private void LoadImage(int position) {
        SimpleDraweeView imageView = (SimpleDraweeView)lists.get(position).findViewById(R.id.picture_iv);
        String url = imageList.get(position);
        FrescoImageUtils.loadBigMainImage(imageView, url);
    }

    /**
     * Reads the pager's index even in single mode, where the pager is not shown.
     */
    public int getCurrentItem() {
        return this.viewPager.getCurrentItem();
    }

    public ViewPager getViewPager() {
        return this.viewPager;
    }
}
