/*
 * Shows one tab of a hotel's photo album as a two-column staggered grid that fetches pages from
 * HotelAPI and appends them to a single adapter list. loadData, getLastPosition, getCurrentCount
 * and hasMore override hooks of the base recycler fragment and are answered from the layout
 * manager, the adapter's item count and maxCount. Each successful response adds the official or
 * customer pictures, chosen by picSource, records the server's total in maxCount, toggles the
 * empty-state layout and asks the parent gallery to refresh its tab titles, which read
 * getMaxCount. Tapping a cell opens HotelPictureActivity with the whole loaded list and the tapped
 * index.
 */
package com.belrador.dorvezo.view.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.api.HotelAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.HotelPicEntity;
import com.belrador.dorvezo.utils.FrescoImageUtils;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.BaseActivity;
import com.belrador.dorvezo.view.HotelPictureActivity;
import com.belrador.dorvezo.view.shang.BaseRecyclerViewFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import dorvezo.belrador.com.lib.entity.ImageInfo;

/**
 * UI对应：
 * 酒店相册——分页，格子式展现
 */
@EFragment(R.layout.fragment_recycler)
public class FragmentImageGridPage extends BaseRecyclerViewFragment<BaseActivity> {


    @ViewById(R.id.none_data_layout)
    RelativeLayout none_data_layout;

    @ViewById(R.id.none_data_image)
    ImageView none_data_image;

    @ViewById(R.id.recyclerControl)
    RecyclerView recyclerView;

    @Override
    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Created in init; getLastPosition reads it, so it must not be queried before the views are
     * injected.
     */
    private StaggeredGridLayoutManager layoutManager;

    ImageInfoRecyclerAdapter adapterRecycler;
    /**
     * Decides which list and total onNext reads from the response; any value other than 1 takes
     * the customer fields.
     */
    int picSource; //=1，官方图片；=2，用户图片
    String hotelID;

    /**
     * Set true when a request starts and cleared on both success and exception.
     */
    boolean isLoading = false;

    /**
     * Held only in this field, not in the arguments, so a fragment recreated from its arguments
     * has it null, which the null check in onNext allows.
     */
    FragmentViewPagerGallery parentFragment;

    /**
     * Server-reported total for this source; it stays 0 until the first response, so hasMore is
     * false and the tab title shows no count until then.
     */
    int maxCount;

    public FragmentImageGridPage() {
    }

    /**
     * Fields are set on the generated subclass and kept in its arguments for recreation. The parent
     * is kept so each load can refresh its tab titles.
     */
    public static FragmentImageGridPage newInstance(FragmentViewPagerGallery parent, int picSource, String hotelID) {
        // FragmentImageGridPage_ is the AndroidAnnotations subclass that injects the @ViewById
        // fields and runs init.
        FragmentImageGridPage fragment = new FragmentImageGridPage_();
        Bundle args = new Bundle();
        args.putInt("picSource", picSource);
        args.putString("hotelID", hotelID);
        fragment.setArguments(args);
        fragment.picSource = picSource;
        fragment.hotelID = hotelID;
        fragment.parentFragment = parent;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restores the two values from the arguments, since fields set in newInstance are lost
        // when the framework recreates the fragment.
        Bundle args = getArguments();
        if (args != null) {
            picSource = args.getInt("picSource");
            hotelID = args.getString("hotelID");
        }
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void init() {
        ViewGroup.LayoutParams params = none_data_image.getLayoutParams();
        // Empty-state image is two fifths of the screen width tall, e.g. a 1080 px wide screen
        // gives 432 px.
        params.height = Utils.screenWidth * 2 / 5;
        none_data_image.setLayoutParams(params);

        // Two spans; getLastPosition allocates exactly two slots to match this.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapterRecycler = getImageInfoRecyclerAdapter();
        recyclerView.setAdapter(adapterRecycler);
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
        // Runs after layoutManager and adapterRecycler are assigned, which the paging overrides
        // read.
        initScrollListener();
    }

    private ImageInfoRecyclerAdapter getImageInfoRecyclerAdapter() {
        // Starts with a null list, which setDataList turns into an empty ArrayList that later
        // pages are appended to.
        return new ImageInfoRecyclerAdapter(getContext(), null);
    }

    static class ImageInfoRecyclerAdapter extends RecyclerView.Adapter<ImageInfoRecyclerAdapter.ImageInfoViewHolder> {
        private final Context mContext;
        LayoutInflater layoutInflater;
        List<ImageInfo> entities;

        /**
         * Stores the given reference rather than a copy, so later appends also grow the caller's
         * list.
         */
        public void setDataList(List<ImageInfo> list) {
            this.entities = list;

            if (entities == null) {
                entities = new ArrayList<>();
            }
        }

        public void appendDataList(List<ImageInfo> list) {
            if (entities == null) {
                entities = new ArrayList<>();
            }
            // Pages accumulate in order; a null page makes addAll throw.
            entities.addAll(list);
        }

        public ImageInfoRecyclerAdapter(Context context, List<ImageInfo> entities) {
            this(context);
            layoutInflater = LayoutInflater.from(mContext);
            setDataList(entities);
        }

        public ImageInfoRecyclerAdapter(Context context) {
            mContext = context;
        }

        @Override
        public ImageInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Created lazily because the one-argument constructor leaves the inflater unset.
            if (layoutInflater == null) {
                layoutInflater = LayoutInflater.from(mContext);
            }
            // Inflated without a parent, so the item root's layout_ attributes from XML are not
            // applied.
            View convertView = layoutInflater.inflate(R.layout.fragment_image_grid_item, null);
            return new ImageInfoViewHolder(convertView);
        }


        @Override
        public void onBindViewHolder(ImageInfoViewHolder holder, int position) {
            holder.bind(entities, position);
        }

        @Override
        public int getItemCount() {
            return entities == null ? 0 : entities.size();
        }

        public static class ImageInfoViewHolder extends RecyclerView.ViewHolder {
            TextView textViewName;
            final SimpleDraweeView imageViewHotel;
            View layoutContent;

            ImageInfoViewHolder(View itemView) {
                super(itemView);
                textViewName = (TextView) itemView.findViewById(R.id.textViewName);
                imageViewHotel = (SimpleDraweeView) itemView.findViewById(R.id.imageViewHotel);
                layoutContent = itemView.findViewById(R.id.layoutContent);
            }

            /**
             * The click listener captures this list and position, so it is replaced on every bind
             * to match the item now shown.
             */
            public void bind(List<ImageInfo> entities, int position) {
                final ImageInfo imageInfo = entities.get(position);
                this.textViewName.setText(imageInfo.roomType);
                layoutContent.setTag(imageInfo);

                layoutContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // 查看大图
                        if (entities instanceof ArrayList) {
                            // Only an ArrayList goes out as a Serializable extra, so another List
                            // type makes the tap do nothing; the full loaded list travels with the
                            // tapped index.
                            Intent it = new Intent(v.getContext(),
                                    HotelPictureActivity.class);
                            it.putExtra("index", position);
                            it.putExtra("imageInfoData", (ArrayList) entities);
                            v.getContext().startActivity(it);
                        }
                    }
                });

                // The grid cell loads the small picture URL; the large image is left to
                // HotelPictureActivity.
                FrescoImageUtils.loadThemeGridImage(imageViewHotel, imageInfo.picSmallUrl);
            }
        }
    }

    @Override
    protected void loadData(int pageIndex) {
        isLoading = true;

        Map<String, String> param = new HashMap<>();
        param.put("hotelId", hotelID);
        param.put("picSource", String.valueOf(picSource));
        // start is an item offset, not a page number: if count is 20, pageIndex 2 sends start 40
        // and count 20.
        param.put("start", String.valueOf(pageIndex * count));
        param.put("count", String.valueOf(count));

        HotelAPI.getInstance().getHotelPicEntity(param, new ProgressSubscriber<HotelPicEntity>() {

            @Override
            public void onException(Throwable e) {
                // Failure only clears the flag; already loaded pictures and the empty-state layout
                // keep their current state.
                isLoading = false;
            }

            @Override
            public void onNext(HotelPicEntity hotelPicEntity) {
                // Appends rather than replaces, and the whole data set is notified because the
                // inserted range is not tracked.
                adapterRecycler.appendDataList(picSource == 1 ? hotelPicEntity.getOfficialPics() : hotelPicEntity.getCustomerPics());
                adapterRecycler.notifyDataSetChanged();
                maxCount = picSource == 1 ? hotelPicEntity.getOfficialPicCount() : hotelPicEntity.getCustomerPicCount();
                isLoading = false;

                // Tab titles include maxCount, so they are refreshed only after it has been
                // updated above.
                if (parentFragment != null) {
                    parentFragment.notifyTitleChanged();
                }

                // The empty-state layout depends on the server's total, not on how many items were
                // loaded, e.g. a total of 0 shows it even on a later page.
                if (picSource == 1) {
                    if (hotelPicEntity.getOfficialPicCount() == 0) {
                        none_data_layout.setVisibility(View.VISIBLE);
                    } else {
                        none_data_layout.setVisibility(View.GONE);
                    }
                } else {
                    if (hotelPicEntity.getCustomerPicCount() == 0) {
                        none_data_layout.setVisibility(View.VISIBLE);
                    } else {
                        none_data_layout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            protected boolean showProgressbar() {
                // The progress indicator appears only while this fragment is not hidden.
                return !isHidden();
            }
        });
    }

    @Override
    protected int getLastPosition() {
        // One slot per span; the call fills it, and the larger entry is the furthest item visible
        // in either column, e.g. {7, 8} gives 8.
        int[] listLastPosition = new int[2];
        listLastPosition = layoutManager.findLastVisibleItemPositions(listLastPosition);
        return Math.max(listLastPosition[0], listLastPosition[1]);
    }

    @Override
    protected int getCurrentCount() {
        return adapterRecycler.getItemCount();
    }

    @Override
    protected boolean hasMore() {
        // E.g. 40 loaded with maxCount 55 gives true; it turns false at 55 loaded, or while
        // maxCount is still 0.
        return adapterRecycler.getItemCount() < maxCount;
    }

    @Override
    protected boolean isLoading() {
        return false;
    }

    /**
     * Read by the parent gallery to append the total to this page's tab title.
     */
    public int getMaxCount() {
        return maxCount;
    }
}
