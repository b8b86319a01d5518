/*
 * Hotel image header that shows either one main image or a swipeable pager with up to seven
 * page-indicator dots. setImages switches to single-image mode and loads only the first URL.
 * setImageViewPager switches to pager mode and rebuilds one page view per URL along with the dots.
 * On first use it creates the adapter and the page listener; after that it swaps in the new pages.
 * Pictures load lazily in onPageSelected, one page at a time, and a click listener set on this
 * view is passed on to the image or the pages each time images are set.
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

public class HotelImageViewPager extends RelativeLayout {

    /**
     * Current display mode. The two image setters change it, and setImageShowType switches it and
     * reloads imageList.
     */
    private ImageShowType imageShowType = ImageShowType.SingleImage;
    /**
     * The seven indicator dots. Lists longer than seven images still get pages, but no dots beyond
     * the seventh.
     */
    private ImageView hotel_detail_pics_icon_1;
    private ImageView hotel_detail_pics_icon_2;
    private ImageView hotel_detail_pics_icon_3;
    private ImageView hotel_detail_pics_icon_4;
    private ImageView hotel_detail_pics_icon_5;
    private ImageView hotel_detail_pics_icon_6;
    private ImageView hotel_detail_pics_icon_7;
    private SimpleDraweeView imageView;
    private ViewPager viewPager;

    /**
     * One inflated page per image URL, rebuilt on every setImageViewPager call. Index i matches
     * imageList index i.
     */
    private ArrayList<View> lists;
    private MyAdapter adapter;
    private MyPageLisitener myPageLisitener;
    /**
     * The URLs last passed in. setImageShowType reuses them when switching modes, and LoadImage
     * reads from them.
     */
    private List<String> imageList = new ArrayList<String>();
    private Context context;

    public HotelImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, new ArrayList<String>());
    }

    /**
     * For building the view in code. imgUrlList is only stored; nothing is shown until setImages
     * or setImageViewPager is called.
     */
    public HotelImageViewPager(Context context, ArrayList<String> imgUrlList) {
        super(context, null);
        init(context, imgUrlList);
    }

    /**
     * Kept here rather than attached to this layout. addListener() applies it to the image or to
     * the pager pages, and addListener() runs whenever images are set.
     */
    private OnClickListener onClickListener;

    /**
     * super is not called, so this layout itself never receives the listener. It takes effect on
     * the next setImages or setImageViewPager.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Does nothing until a listener has been set. In pager mode the listener goes on the pager and
     * on each page view the adapter currently holds.
     */
    private void addListener() {
        if (onClickListener == null)
            return;
        if (imageShowType == ImageShowType.SingleImage) {
            imageView.setOnClickListener(onClickListener);
        } else {
            viewPager.setOnClickListener(onClickListener);
            if (adapter != null && adapter.views != null)
                for (View view : adapter.views) {
                    view.setOnClickListener(onClickListener);
                }
        }
    }

    /**
     * 设置预览图
     */
    public void setImages(List<String> imgUrlList) {
        this.imageList = imgUrlList;
        // An empty list hides the view with INVISIBLE, which keeps its space in the layout. The
        // list is still stored for later mode switches.
        if (Utils.isEmpty(this.imageList)) {
            this.setVisibility(INVISIBLE);
            return;
        }
        this.setVisibility(VISIBLE);

        imageShowType = ImageShowType.SingleImage;
        // The pager is only hidden, and its pages stay in the adapter.
        viewPager.setVisibility(View.INVISIBLE);
        imageView.setVisibility(View.VISIBLE);
        String mainImage = imgUrlList.get(0);
        FrescoImageUtils.loadBigMainImage(imageView, mainImage);
        addListener();
    }

    /**
     * Copies the caller's list before passing it on, so imageList does not share that list.
     */
    public void setImageViewPager(List<String> imgUrlList, boolean canScroll) {
        List<String> list = new ArrayList<String>();
        list.addAll(imgUrlList);
        setImageViewPager(list);
    }

    public void setImageViewPager(List<String> imgUrlList) {
        this.imageList = imgUrlList;
        if (Utils.isEmpty(this.imageList)) {
            this.setVisibility(INVISIBLE);
            return;
        }
        this.setVisibility(VISIBLE);
        imageShowType = ImageShowType.MultiImages;

        // Rebuilds the page views and dot visibility from imageList before the adapter sees them.
        setHotelPics();

        if (adapter == null) {
            adapter = new MyAdapter(lists);
            viewPager.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            viewPager.setAdapter(adapter);
            myPageLisitener = new MyPageLisitener();
            viewPager.setOnPageChangeListener(myPageLisitener);
            // Called directly to light the first dot and load the first picture, because the pager
            // does not report its initial page through the listener.
            myPageLisitener.onPageSelected(0);
            addListener();
        } else {
            // Later calls swap the pages and reselect the current one. Visibility stays as the
            // first call left it.
            adapter.setNewViews(lists);
            // Because getItemPosition always returns POSITION_NONE, this makes the pager drop
            // every page and create them again from the new views.
            adapter.notifyDataSetChanged();
            myPageLisitener.onPageSelected(viewPager.getCurrentItem());
            addListener();
        }
    }

    private void init(Context context, ArrayList<String> imgUrlList) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        imageList = imgUrlList;
        layoutInflater.inflate(R.layout.hotel_image_view_pager, this, true);
        hotel_detail_pics_icon_1 = (ImageView) findViewById(R.id.hotel_detail_pics_icon_1);
        hotel_detail_pics_icon_2 = (ImageView) findViewById(R.id.hotel_detail_pics_icon_2);
        hotel_detail_pics_icon_3 = (ImageView) findViewById(R.id.hotel_detail_pics_icon_3);
        hotel_detail_pics_icon_4 = (ImageView) findViewById(R.id.hotel_detail_pics_icon_4);
        hotel_detail_pics_icon_5 = (ImageView) findViewById(R.id.hotel_detail_pics_icon_5);
        hotel_detail_pics_icon_6 = (ImageView) findViewById(R.id.hotel_detail_pics_icon_6);
        hotel_detail_pics_icon_7 = (ImageView) findViewById(R.id.hotel_detail_pics_icon_7);

        imageView = (SimpleDraweeView) findViewById(R.id.imageView);
        viewPager = (ViewPager) findViewById(R.id.hotel_detail_picture_viewpager);

        // Height is two thirds of the screen width
        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        // Example: a Utils.screenWidth of 1080 gives a height of 720.
        layoutParams.height = (int) ((Utils.screenWidth * 2.0f) / (3.0f));
        // The pager's own LayoutParams object is set on imageView too, so both views share one
        // params instance and the same height.
        imageView.setLayoutParams(layoutParams);

        imageView.setDrawingCacheEnabled(false);

        // imageShowType is still SingleImage at this point, so the image starts visible and the
        // pager GONE.
        setViewVisibilityType();

    }

    /**
     * Changes only the bottom padding of the dots row and keeps the other three sides. A failure,
     * such as a missing row, is printed and then ignored.
     */
    public void setDotsPaddingBottom(int bottom) {
        try {
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.imageViewPagerDotsLayout);
            linearLayout.setPadding(linearLayout.getPaddingLeft(), linearLayout.getPaddingTop(), linearLayout.getPaddingRight(), bottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setViewVisibilityType() {
        if (imageShowType == ImageShowType.SingleImage) {
            imageView.setVisibility(VISIBLE);
            viewPager.setVisibility(GONE);
        } else {
            imageView.setVisibility(GONE);
            viewPager.setVisibility(VISIBLE);
        }
    }

    public void setImageShowType(ImageShowType imageShowType) {
        // Returns early when the mode is unchanged, so the images are not reloaded.
        if (this.imageShowType == imageShowType) {
            return;
        }
        this.imageShowType = imageShowType;
        // Visibility is switched here first because setImageViewPager leaves it alone once the
        // adapter exists.
        setViewVisibilityType();
        if (this.imageShowType == ImageShowType.MultiImages) {
            setImageViewPager(imageList);
        } else {
            setImages(imageList);
        }
    }

    /**
     * 设置圆点
     */
    private void setHotelPics() {
        lists = new ArrayList<View>();
        // Dot k (1 to 7) is shown only when there are at least k images. Example: 3 URLs show dots
        // 1 to 3 and hide dots 4 to 7.
        if (imageList.size() > 0) {
            hotel_detail_pics_icon_1.setVisibility(View.VISIBLE);
        } else {
            hotel_detail_pics_icon_1.setVisibility(View.GONE);
        }
        if (imageList.size() > 1) {
            hotel_detail_pics_icon_2.setVisibility(View.VISIBLE);
        } else {
            hotel_detail_pics_icon_2.setVisibility(View.GONE);
        }
        if (imageList.size() > 2) {
            hotel_detail_pics_icon_3.setVisibility(View.VISIBLE);
        } else {
            hotel_detail_pics_icon_3.setVisibility(View.GONE);
        }
        if (imageList.size() > 3) {
            hotel_detail_pics_icon_4.setVisibility(View.VISIBLE);

        } else {
            hotel_detail_pics_icon_4.setVisibility(View.GONE);
        }
        if (imageList.size() > 4) {
            hotel_detail_pics_icon_5.setVisibility(View.VISIBLE);
        } else {
            hotel_detail_pics_icon_5.setVisibility(View.GONE);
        }
        if (imageList.size() > 5) {
            hotel_detail_pics_icon_6.setVisibility(View.VISIBLE);
        } else {
            hotel_detail_pics_icon_6.setVisibility(View.GONE);
        }
        if (imageList.size() > 6) {
            hotel_detail_pics_icon_7.setVisibility(View.VISIBLE);
        } else {
            hotel_detail_pics_icon_7.setVisibility(View.GONE);
        }
        // Each page is inflated without a parent and tagged with its URL. Its picture is loaded
        // only when the page is selected.
        for (int i = 0; i < imageList.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.picture_in_image_view_pager, null);
            view.setTag(imageList.get(i));
            lists.add(view);
        }
    }

    /**
     * currentPos has to be a valid index into both lists and imageList, which setHotelPics keeps
     * the same length.
     */
    private void LoadImage(int currentPos) {

        SimpleDraweeView pictureIV = (SimpleDraweeView) lists.get(currentPos).findViewById(R.id.picture_iv);
        FrescoImageUtils.loadBigMainImage(pictureIV, imageList.get(currentPos));
    }

    class MyPageLisitener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Gives the dot at position the dot1_16 image and all other dots dot2_16, so positions
         * from 7 upward leave every dot unselected. It then loads that page's picture when the
         * page exists. Selecting the same page again loads it again.
         */
        @SuppressWarnings("deprecation")
        @Override
        public void onPageSelected(int position) {

            if (position == 0) {
                hotel_detail_pics_icon_1.setImageResource(R.drawable.dot1_16);
            } else {
                hotel_detail_pics_icon_1.setImageResource(R.drawable.dot2_16);
            }
            if (position == 1) {
                hotel_detail_pics_icon_2.setImageResource(R.drawable.dot1_16);
            } else {
                hotel_detail_pics_icon_2.setImageResource(R.drawable.dot2_16);
            }
            if (position == 2) {
                hotel_detail_pics_icon_3.setImageResource(R.drawable.dot1_16);
            } else {
                hotel_detail_pics_icon_3.setImageResource(R.drawable.dot2_16);
            }

            if (position == 3) {
                hotel_detail_pics_icon_4.setImageResource(R.drawable.dot1_16);
            } else {
                hotel_detail_pics_icon_4.setImageResource(R.drawable.dot2_16);
            }

            if (position == 4) {
                hotel_detail_pics_icon_5.setImageResource(R.drawable.dot1_16);
            } else {
                hotel_detail_pics_icon_5.setImageResource(R.drawable.dot2_16);
            }
            if (position == 5) {
                hotel_detail_pics_icon_6.setImageResource(R.drawable.dot1_16);
            } else {
                hotel_detail_pics_icon_6.setImageResource(R.drawable.dot2_16);
            }
            if (position == 6) {
                hotel_detail_pics_icon_7.setImageResource(R.drawable.dot1_16);
            } else {
                hotel_detail_pics_icon_7.setImageResource(R.drawable.dot2_16);
            }
            if (lists.size() > position) {
                SimpleDraweeView pictureIV = (SimpleDraweeView) lists.get(position).findViewById(R.id.picture_iv);
                pictureIV.setTag(imageList.get(position));
                LoadImage(position);
            }
        }

    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    /**
     * Serves the pre-built page views. The pager adds a page's view when it instantiates the page
     * and removes it in destroyItem.
     */
    class MyAdapter extends PagerAdapter {

        public ArrayList<View> views;

        public void setNewViews(ArrayList<View> views) {
            this.views = views;
        }

        public MyAdapter(ArrayList<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);// 删除页卡
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every page means any notifyDataSetChanged rebuilds all
            // pages, which setImageViewPager relies on after it swaps views.
            return POSITION_NONE;
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return views.size();// 返回页卡的数量
        }

        @Override
        public Object instantiateItem(View container, int position) { // 这个方法用来实例化页卡
            View view = views.get(position);
            ((ViewPager) container).addView(view, 0);// 添加页卡
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page objects are the views themselves, so an identity check is enough.
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            // Returning null keeps no adapter state across save and restore.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public enum ImageShowType {
        SingleImage, MultiImages
    }

}
