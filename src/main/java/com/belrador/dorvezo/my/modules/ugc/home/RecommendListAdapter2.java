/*
 * Drives a RecyclerView whose only row is a header. getItemCount returns 1 and getItemViewType
 * returns 0, so onCreateViewHolder builds a HeaderViewHolder and onBindViewHolder fills it in.
 * Binding wires the two sort tabs to the listener and shows the banner list when it has entries.
 * It then either puts a placeholder image into the topic area or gives the horizontal topic list a
 * fresh adapter over mRecommendTopicModels. The banner and topic lists are held by reference from
 * the constructor, so changes the caller makes to them show up on the next bind.
 */
package com.belrador.dorvezo.my.modules.ugc.home;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.selnomex.basesdk.base.util.MyAppUtils;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.my.base.extentions.MyImageLoader;
import com.belrador.dorvezo.my.base.utils.ZMNavigationUtil;
import com.belrador.dorvezo.my.base.views.MyBanner;
import com.belrador.dorvezo.my.base.views.MyBaseAdapter;
import com.belrador.dorvezo.my.base.views.MyIconTextView;
import com.belrador.dorvezo.my.common.MyCommonRequestUtil;
import com.belrador.dorvezo.my.modules.ugc.home.recommend.ImageViewOnListener;
import com.belrador.dorvezo.my.modules.ugc.home.recommend.ZMRecomendCellType1;
import com.belrador.dorvezo.my.modules.ugc.home.recommend.ZMRecomendCellType2;
import com.belrador.dorvezo.my.modules.ugc.home.recommend.ZMRecomendCellType3;
import com.belrador.dorvezo.my.modules.ugc.home.recommend.ZMRecomendCellType4;
import com.belrador.dorvezo.my.modules.ugc.model.ZMUGCBannerModel;
import com.belrador.dorvezo.my.modules.ugc.model.ZMUGCReommendTopicModel;
import com.belrador.dorvezo.my.thirdlibs.MyRoundImageView2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

class RecommendListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public int currentSort = 1;
    ArrayList<ImageView> animationImageViews = new ArrayList<>();
    long mLastTime = 0;
    long mCurTime = 0;
    private List<ZMUGCBannerModel> mBanners;
    private RecommendItemOnClickListener2 listener;
    private Context mContext;
    private List<ZMUGCReommendTopicModel> mRecommendTopicModels;

    /**
     * Stores both lists and the listener as given. onBindViewHolder calls size() on both lists and
     * calls the listener on tab taps, so none of the four arguments may be null.
     */
    RecommendListAdapter2(Context context, List<ZMUGCReommendTopicModel> recommendTopicModels, List<ZMUGCBannerModel> banners, RecommendItemOnClickListener2 listener) {
        this.mContext = context;
        this.mRecommendTopicModels = recommendTopicModels;
        this.mBanners = banners;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 is the header, and 2, 3 and 4 each map to their own cell layout. Every other
        // value, 1 included, falls through to the type-1 cell.
        if (viewType == 0) {
            View headerview = LayoutInflater.from(mContext).inflate(R.layout.ugc_home_recommend_header, parent, false);
            return new HeaderViewHolder(headerview);
        } else if (viewType == 2) {
            return ZMRecomendCellType2.Companion.createViewHolder(mContext, parent, R.layout.ugc_home_recommend_item_type2);
        } else if (viewType == 3) {
            return ZMRecomendCellType3.Companion.createViewHolder(mContext, parent, R.layout.ugc_home_recommend_item_type3);
        } else if (viewType == 4) {
            return ZMRecomendCellType4.Companion.createViewHolder(mContext, parent, R.layout.ugc_home_recommend_item_type4);
        } else {
            return ZMRecomendCellType1.Companion.createViewHolder(mContext, parent, R.layout.ugc_home_recommend_item);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Both branches return 0, so every position binds as the header. With getItemCount fixed
        // at 1, only position 0 ever exists.
        if (position == 0) return 0;
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof HeaderViewHolder) {
            // Full-span params make the header stretch across all columns when the parent uses a
            // StaggeredGridLayoutManager. They replace the item view's params on each bind.
            StaggeredGridLayoutManager.LayoutParams ll = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll.setFullSpan(true);
            holder.itemView.setLayoutParams(ll);
            final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            //热门和最新tab
            headerViewHolder.defaultTV.setOnClickListener(v -> {
                // Tapping the default tab gives it the theme colour and greys the other tab, then
                // reports sort 1. The newest tab below mirrors this with sort 2. The colours
                // change before the callback runs, whatever the listener then does.
                headerViewHolder.defaultTV.setTextColor(mContext.getResources().getColor(R.color.themeColor));
                headerViewHolder.newTV.setTextColor(mContext.getResources().getColor(R.color.black40));
                listener.onSortOnClick(1);
            });
            headerViewHolder.newTV.setOnClickListener(v -> {
                headerViewHolder.newTV.setTextColor(mContext.getResources().getColor(R.color.themeColor));
                headerViewHolder.defaultTV.setTextColor(mContext.getResources().getColor(R.color.black40));
                listener.onSortOnClick(2);
            });

            //banner
            if (mBanners.size() > 0) {
                // The banner is shown only for a non-empty list. With zero banners it is GONE, so
                // it takes no space.
                headerViewHolder.banner.setVisibility(View.VISIBLE);
                headerViewHolder.banner.show(mBanners);
            } else {
                headerViewHolder.banner.setVisibility(View.GONE);
            }

            //话题数据
            headerViewHolder.defaultImageView.setVisibility(View.VISIBLE);
            // With no topics, an 83dp-high placeholder image goes into the topic area. Its tag is
            // how later binds find it again.
            if (mRecommendTopicModels.size() == 0) {
                ImageView image = new ImageView(mContext);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                image.setImageResource(R.drawable.default_icon);
                image.setBackgroundColor(0);
                LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MyAppUtils.dip2px(83));
                image.setLayoutParams(layoutparams);
                image.setTag("default_icon");
                // The freshly built image is added only when no view tagged default_icon is
                // present; otherwise it is dropped. This way, repeated binds with an empty list
                // never stack placeholders.
                if (headerViewHolder.headerLayout.findViewWithTag("default_icon") == null) {
                    headerViewHolder.headerLayout.addView(image);
                }
            } else {
                // Takes out any placeholder left by an earlier empty bind before the real topics
                // are shown.
                headerViewHolder.headerLayout.removeView(headerViewHolder.headerLayout.findViewWithTag("default_icon"));
                // A new adapter is built on every bind over the same list. The lambda binds one
                // topic row and receives that row's holder and position.
                MyBaseAdapter topicAdapter = new MyBaseAdapter(mContext,R.layout.ugc_recommend_topic_item, mRecommendTopicModels, (holder1, position1) -> {
                    holder1.setItemOnClick(view -> {
                        // The entry whose name equals the more-topics label opens the topic list
                        // page; any other entry opens its own detail URL. The model is looked up
                        // at tap time, and getName() must not be null because equals is called on
                        // it.
                        if (!mRecommendTopicModels.get(position1).getName().equals("更多话题")) {
                            ZMNavigationUtil.gotoH5(mRecommendTopicModels.get(position1).getTopicDetailUrl());
                            HashMap<String,Object> map = new HashMap<>();
                            map.put("Page","圈圈推荐主页");
                            map.put("Action","点击话题");
                            // The logged action value is 1-based: a tap on position 2 logs "3".
                            map.put("ActionValue", "" + (position1 + 1));
                            MyCommonRequestUtil.Companion.log(map);
                        } else {
                            ZMNavigationUtil.gotoH5WithPath("h5/ugc/topiclist");
                            HashMap<String,Object> map = new HashMap<>();
                            map.put("Page","圈圈推荐主页");
                            map.put("Action","点击更多话题");
                            map.put("ActionValue","");
                            MyCommonRequestUtil.Companion.log(map);
                        }
                        // Returns Unit.INSTANCE because the callback is a Kotlin function type
                        // that returns Unit.
                        return Unit.INSTANCE;
                    });
                    // The row text is the topic name plus the browse-count description followed by
                    // a fixed suffix.
                    ZMUGCReommendTopicModel model = mRecommendTopicModels.get(position1);
                    ((TextView) holder1.getView(R.id.title)).setText(model.getName());
                    ((TextView) holder1.getView(R.id.info)).setText(model.getBrowseCountDesc() + "人围观");
                    RelativeLayout contentLayout = (RelativeLayout) holder1.getView(R.id.content_layout);
                    LinearLayout moreLayout = (LinearLayout) holder1.getView(R.id.more_layout);
                    MyRoundImageView2 flagImageView = (MyRoundImageView2) holder1.getView(R.id.flag_imageView);
                    // A row without a hot picture URL keeps the flag INVISIBLE rather than GONE,
                    // so the flag still takes up its layout space.
                    if (model.getHotPicSUrl() != null) {
                        flagImageView.setVisibility(View.VISIBLE);
                        MyImageLoader.Companion.loadImage(model.getHotPicSUrl(), flagImageView);
                    } else {
                        flagImageView.setVisibility(View.INVISIBLE);
                    }
                    // The more-topics entry swaps the normal content for the more layout. Both
                    // visibilities are set in each branch, so a row's state never depends on an
                    // earlier bind.
                    if (model.getName().equals("更多话题")) {
                        contentLayout.setVisibility(View.GONE);
                        moreLayout.setVisibility(View.VISIBLE);
                    } else {
                        contentLayout.setVisibility(View.VISIBLE);
                        moreLayout.setVisibility(View.GONE);
                    }
                    // Same Unit return as the click callback, required by the Kotlin row-binder
                    // type.
                    return Unit.INSTANCE;
                });
                headerViewHolder.tRecyclerView.setAdapter(topicAdapter);
            }
        }
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    /**
     * Finds the header views once, when the holder is created. The topic list's 4dp decoration and
     * horizontal layout manager are set here rather than in onBindViewHolder, because adding the
     * decoration on every bind would stack it.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        RecyclerView tRecyclerView;
        TextView defaultTV;
        ImageView defaultImageView;
        TextView newTV;
        MyBanner banner;
        RelativeLayout headerLayout;

        HeaderViewHolder(View itemView) {
            super(itemView);
            headerLayout = itemView.findViewById(R.id.recommend_topic_layout);
            banner = itemView.findViewById(R.id.banner);
            tRecyclerView = itemView.findViewById(R.id.recommend_topic_recyclerView);
            defaultTV = itemView.findViewById(R.id.default_TextView);
            defaultImageView = itemView.findViewById(R.id.default_Imageview);
            newTV = itemView.findViewById(R.id.new_textView);
            SpacesItemDecoration2 decoration = new SpacesItemDecoration2(MyAppUtils.dip2px(4));
            tRecyclerView.addItemDecoration(decoration);
            // The layout manager is built with the application instance from DorvezoApp, not with
            // the holder's view context.
            LinearLayoutManager layout = new LinearLayoutManager(DorvezoApp.getInstance());
            layout.setOrientation(LinearLayoutManager.HORIZONTAL);
            tRecyclerView.setLayoutManager(layout);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView contentTV;
        TextView writerNameTV;
        ImageView loveImageView;
        ImageView fromDianImageView;
        RelativeLayout bottomLayout;
        MyIconTextView locationIcon;
        TextView locationNameTV;
        //大的点赞指示
        ImageView bigLoveImageView;
        TextView loveCountTV;
        //话题栏
        ViewGroup topicLayout;
        TextView topicNameTV;
        //位置
        ViewGroup locationLayout;
        //作者个人头像
        ImageView writerPhotoImageView;
        ImageViewOnListener listener;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.recommend_imageview);
            contentTV = itemView.findViewById(R.id.recommend_contentTv);
            writerNameTV = itemView.findViewById(R.id.recommend_writerNameTV);
            loveImageView = itemView.findViewById(R.id.recommend_loveImageView);
            fromDianImageView = itemView.findViewById(R.id.fromDianImageView);
            bottomLayout = itemView.findViewById(R.id.bottom_layout);
            locationIcon = itemView.findViewById(R.id.icon);
            locationLayout = itemView.findViewById(R.id.location_layout);
            locationNameTV = itemView.findViewById(R.id.location_name);
            topicLayout = itemView.findViewById(R.id.topic_layout);
            topicNameTV = itemView.findViewById(R.id.topic_name);
            bigLoveImageView = itemView.findViewById(R.id.bigLoveImageView);
            loveCountTV = itemView.findViewById(R.id.recommend_loveCountTV);
            writerPhotoImageView = itemView.findViewById(R.id.recommend_writerPhotoImageView);

        }

        /**
         * The no-argument Handler constructor binds this handler to the looper of the thread that
         * constructs the holder.
         */
        private Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message code 1 goes to the listener's single-click callback and 2 to its
                // double-click callback. Any other code is ignored.
                switch (msg.what) {

                    case 1:
                        listener.onOneClick();

                        break;
                    case 2:

                        listener.onDoubleClick();

                        break;

                }
            }
        };
    }
}
