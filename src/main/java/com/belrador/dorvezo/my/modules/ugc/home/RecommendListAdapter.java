/*
 * Feeds a staggered-grid RecyclerView whose first row is a header (banner, sort tabs, horizontal
 * topic strip and empty-state image) and whose remaining rows are recommended posts.
 * getItemViewType chooses one of four post cell kinds from each model's business type and source
 * type, onCreateViewHolder inflates the matching cell, and onBindViewHolder fills it and wires
 * clicks. Taps on post images are split into single and double taps through a per-cell Handler,
 * using timestamps held on the adapter and shared by every cell. Likes, sort changes and taps on
 * posts go out through the RecommendItemOnClickListener, and most actions also send an analytics
 * log.
 */
package com.belrador.dorvezo.my.modules.ugc.home;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.selnomex.basesdk.base.util.MyAppUtils;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.my.base.extentions.MyImageLoader;
import com.belrador.dorvezo.my.base.utils.ZMNavigationUtil;
import com.belrador.dorvezo.my.base.views.MyBanner;
import com.belrador.dorvezo.my.base.views.MyBaseAdapter;
import com.belrador.dorvezo.my.base.views.MyIconTextView;
import com.belrador.dorvezo.my.common.MyCommonRequestUtil;
import com.belrador.dorvezo.my.modules.ugc.home.recommend.ImageViewOnListener;
import com.belrador.dorvezo.my.modules.ugc.home.recommend.ZMRecomendCellBase;
import com.belrador.dorvezo.my.modules.ugc.home.recommend.ZMRecomendCellType1;
import com.belrador.dorvezo.my.modules.ugc.home.recommend.ZMRecomendCellType2;
import com.belrador.dorvezo.my.modules.ugc.home.recommend.ZMRecomendCellType3;
import com.belrador.dorvezo.my.modules.ugc.home.recommend.ZMRecomendCellType4;
import com.belrador.dorvezo.my.modules.ugc.model.ZMUGCBannerModel;
import com.belrador.dorvezo.my.modules.ugc.model.ZMUGCFollowModel;
import com.belrador.dorvezo.my.modules.ugc.model.ZMUGCRecommendModel;
import com.belrador.dorvezo.my.modules.ugc.model.ZMUGCReommendTopicModel;
import com.belrador.dorvezo.my.modules.ugc.model.ZMUGCType;
import com.belrador.dorvezo.my.modules.ugc.video.post.ZMUGCVideoUtil;
import com.belrador.dorvezo.my.thirdlibs.MyRoundImageView2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

/**
 * Adapter positions are offset by one from dataSource because position 0 is always the header;
 * every post lookup uses position - 1.
 */
class RecommendListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Holds only posts; the header is not in this list, so it may be empty while the adapter still
     * shows one row.
     */
    private List<ZMUGCRecommendModel> dataSource;
    private List<ZMUGCReommendTopicModel> mRecommendTopicModels;
    private List<ZMUGCBannerModel> mBanners;
    private RecommendItemOnClickListener listener;
    /**
     * Sort mode passed to each post cell before it is filled and to the video player list; the
     * header tabs report 1 for the default sort and 2 for the newest sort.
     */
    public int currentSort = 1;

    /**
     * Heart overlays whose fade is running; showBigLove adds a view here on start and removes it
     * when the fade ends, so a second call can tell that one is in progress.
     */
    ArrayList<ImageView> animationImageViews = new ArrayList<>();

    /**
     * Lists are stored as given, not copied, so changes the caller makes to them appear at the
     * next bind.
     */
    RecommendListAdapter(Context mContext, List<ZMUGCRecommendModel> dataSource, List<ZMUGCReommendTopicModel> topicModels, List<ZMUGCBannerModel> bannerModels, RecommendItemOnClickListener listener) {
        this.mContext = mContext;
        this.dataSource = dataSource;
        this.mRecommendTopicModels = topicModels;
        this.mBanners = bannerModels;
        this.listener = listener;
    }

    /**
     * Only swaps the reference; the caller must still notify the adapter for the grid to redraw.
     */
    public void setDataSource(List<ZMUGCRecommendModel> dataSource){
        this.dataSource = dataSource;
    }

    @Override
    public int getItemViewType(int position){
        if(position == 0){
            return 0;
        }

        ZMUGCRecommendModel model = dataSource.get(position-1);
        if (model.getBizType() == ZMUGCType.TypeImageText.getNum()) {
            return 2;
        } else if (model.getBizType() == ZMUGCType.TypeNormal.getNum() && (model.getMoment().getSourceType() == 5 || model.getMoment().getSourceType() == 6)) {
            return 3;
        } else if (model.getBizType() == ZMUGCType.TypeAD.getNum()) {
            return 4;
        } else  {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int type) {
        if(type == 0){
            View view = LayoutInflater.from(mContext).inflate(R.layout.ugc_home_recommend_header, viewGroup, false);
            return new HeaderViewHolder(view);
        } else if (type == 2) {
            return ZMRecomendCellType2.Companion.createViewHolder(mContext, viewGroup, R.layout.ugc_home_recommend_item_type2);
        } else if (type == 3) {
            return ZMRecomendCellType3.Companion.createViewHolder(mContext, viewGroup, R.layout.ugc_home_recommend_item_type3);
        } else if (type == 4) {
            return ZMRecomendCellType4.Companion.createViewHolder(mContext, viewGroup, R.layout.ugc_home_recommend_item_type4);
        } else {
            return ZMRecomendCellType1.Companion.createViewHolder(mContext, viewGroup, R.layout.ugc_home_recommend_item);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof HeaderViewHolder){
            // Full-span layout params make the header stretch across all grid columns instead of
            // taking a single column.
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setFullSpan(true);
            holder.itemView.setLayoutParams(layoutParams);

            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // The tabs only recolour themselves and report the chosen sort (1 default, 2 newest);
            // reloading data and updating currentSort are left to the listener.
            headerViewHolder.defaultTV.setOnClickListener((view)->{
                headerViewHolder.defaultTV.setTextColor(mContext.getResources().getColor(R.color.themeColor));
                headerViewHolder.newTV.setTextColor(mContext.getResources().getColor(R.color.black40));
                listener.onSortOnClick(1);
            });
            headerViewHolder.newTV.setOnClickListener((view)->{
                headerViewHolder.newTV.setTextColor(mContext.getResources().getColor(R.color.themeColor));
                headerViewHolder.defaultTV.setTextColor(mContext.getResources().getColor(R.color.black40));
                listener.onSortOnClick(2);
            });

            if (mBanners.size() > 0) {
                headerViewHolder.banner.setVisibility(View.VISIBLE);
                headerViewHolder.banner.show(this.mBanners);
            } else {
                headerViewHolder.banner.setVisibility(View.GONE);
            }

            // The empty-state image shows only when there are no posts, so the header stays
            // visible with a placeholder.
            if(dataSource.size() > 0){
                headerViewHolder.defaultImageView.setVisibility(View.GONE);
            }else{
                headerViewHolder.defaultImageView.setVisibility(View.VISIBLE);
            }

            // With no topics, a fixed-height placeholder image is added to the header; the tag
            // check stops a second copy from being added each time the header is rebound.
            if(mRecommendTopicModels.size() == 0){
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageResource(R.drawable.default_icon);
                imageView.setBackgroundColor(Color.TRANSPARENT);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MyAppUtils.dip2px(83)));
                imageView.setTag("default_icon");
                if(headerViewHolder.headerLayout.findViewWithTag("default_icon") == null){
                    headerViewHolder.headerLayout.addView(imageView);
                }
            }else{
                headerViewHolder.headerLayout.removeView(headerViewHolder.headerLayout.findViewWithTag("default_icon"));

                // A new topic adapter is built on every header bind, so the strip always reflects
                // the current mRecommendTopicModels.
                MyBaseAdapter adapter = new MyBaseAdapter(mContext, R.layout.ugc_recommend_topic_item, mRecommendTopicModels, (vh, p)->{
                    vh.setItemOnClick((view)->{
                        // A topic whose name equals the fixed more-topics label opens the topic
                        // list page; any other topic opens its own detail URL. The logged
                        // ActionValue is one-based, so the first topic (p = 0) logs "1".
                        if(!mRecommendTopicModels.get(p).getName().equals("更多话题")){
                            ZMNavigationUtil.gotoH5(mRecommendTopicModels.get(p).getTopicDetailUrl());
                            HashMap<String, Object> params = new HashMap();
                            params.put("Page", "圈圈推荐主页");
                            params.put("Action", "点击更多话题");
                            params.put("ActionValue", "");
                            MyCommonRequestUtil.Companion.log(params);
                        }else{
                            ZMNavigationUtil.gotoH5WithPath("h5/ugc/topiclist");
                            HashMap<String, Object> params = new HashMap();
                            params.put("Page", "圈圈推荐主页");
                            params.put("Action", "点击话题");
                            params.put("ActionValue", p+1 + "");
                            MyCommonRequestUtil.Companion.log(params);
                        }
                        return Unit.INSTANCE;
                    });
                    ZMUGCReommendTopicModel recommendTopicModel = mRecommendTopicModels.get(p);
                    ((TextView)(vh.getView(R.id.title))).setText(recommendTopicModel.getName());
                    ((TextView)(vh.getView(R.id.info))).setText(recommendTopicModel.getBrowseCountDesc() + "人围观");
                    RelativeLayout contentLayout = (RelativeLayout) vh.getView(R.id.content_layout);
                    LinearLayout moreLayout = (LinearLayout) vh.getView(R.id.more_layout);
                    MyRoundImageView2 imageView = (MyRoundImageView2)vh.getView(R.id.flag_imageView);
                    // Topics without a hot picture hide the flag image with INVISIBLE rather than
                    // GONE, so the item keeps its layout.
                    if(recommendTopicModel.getHotPicSUrl() != null){
                        imageView.setVisibility(View.VISIBLE);
                        MyImageLoader.Companion.loadImage(recommendTopicModel.getHotPicSUrl(), imageView);
                    }else{
                        imageView.setVisibility(View.INVISIBLE);
                    }
                    // The more-topics entry swaps the normal content block for the more block.
                    if(recommendTopicModel.getName().equals("更多话题")){
                        contentLayout.setVisibility(View.GONE);
                        moreLayout.setVisibility(View.VISIBLE);
                    }else{
                        contentLayout.setVisibility(View.VISIBLE);
                        moreLayout.setVisibility(View.GONE);
                    }

                    return Unit.INSTANCE;
                });
                headerViewHolder.tRecyclerView.setAdapter(adapter);
            }

        }else{
            // MNPosition is the index into dataSource; it is also the value passed to the listener
            // and, plus one, the logged position.
            int MNPosition = position - 1;
            final ZMUGCRecommendModel model = this.dataSource.get(MNPosition);
            final ZMRecomendCellBase viewHolder = ((ZMRecomendCellBase)holder);
            // The sort must be set before fillModel so the cell fills itself using the current
            // sort.
            viewHolder.setCurrentSort(this.currentSort);
            viewHolder.fillModel(MNPosition, model);

            // Only normal posts get tap, double-tap and like handlers; this includes type-3 video
            // cells, which are also normal posts. Image-text and ad cells get nothing here.
            if (model.getBizType() == ZMUGCType.TypeNormal.getNum()) {
                final ZMUGCFollowModel mmodel = model.getMoment();
                viewHolder.setListener(new ImageViewOnListener() {
                    @Override
                    public void onDoubleClick() {
                        // A double tap always plays the heart overlay and logs, but asks the
                        // listener to like (action 0) only when the post is not liked yet, so a
                        // double tap never unlikes.
                        MyAppUtils.isFastClick();
                        showBigLove(((ImageView) viewHolder.getView(R.id.bigLoveImageView)));
                        HashMap<String, Object> params = new HashMap();
                        params.put("Page", "圈圈推荐主页");
                        params.put("Action", "双击点赞");
                        params.put("ActionValue", "");
                        MyCommonRequestUtil.Companion.log(params);
                        if (!mmodel.isLike()) {
                            listener.onItemOnClick(0, MNPosition);
                        }
                    }

                    @Override
                    public void onOneClick() {
                        // Repeated single taps that come too fast are dropped before logging or
                        // navigating.
                        if (MyAppUtils.isFastClick()) {
                            return;
                        }
                        HashMap<String, Object> params = new HashMap();
                        params.put("Page", "圈圈推荐主页");
                        params.put("Action", "点击圈圈");
                        params.put("ActionValue", (MNPosition + 1) + "");
                        MyCommonRequestUtil.Companion.log(params);

                        // Source types 5 and 6 open the video player list, passing 1 for the
                        // default sort and 2 for any other sort; other posts open their detail
                        // page.
                        if (mmodel.getSourceType() == 5 || mmodel.getSourceType() == 6) {
                            ZMUGCVideoUtil.gotoPlayerList(mmodel.getId(), currentSort == 1 ? 1 : 2);
                        } else {
                            ZMNavigationUtil.gotoH5(mmodel.getMomentDetailUrl());
                        }
                    }
                });

                // Two taps within 300ms count as a double click; otherwise a single click fires after 310ms
                viewHolder.setOnClick(R.id.recommend_imageview, (view) -> {
                    // The first tap queues message 1 (single) for 310 ms. A second tap under 300
                    // ms later removes that message and sends 2 (double) at once. For taps at 1000
                    // ms and 1200 ms the gap is 200, giving one double tap and no single tap. Both
                    // stamps reset to 0, so a third tap starts a new pair. The stamps are adapter
                    // fields, shared by all cells.
                    mLastTime = mCurTime;
                    mCurTime = System.currentTimeMillis();
                    if (mCurTime - mLastTime < 300) {
                        mCurTime = 0;
                        mLastTime = 0;
                        viewHolder.getHandler().removeMessages(1);
                        viewHolder.getHandler().sendEmptyMessage(2);
                    } else {
                        viewHolder.getHandler().sendEmptyMessageDelayed(1, 310);
                    }
                    return Unit.INSTANCE;
                });

                // The heart overlay plays only for a logged-in user liking an unliked post, but
                // the listener gets action 0 every time, so it decides whether this likes or
                // unlikes.
                viewHolder.setOnClick(R.id.recommend_loveImageView, (view) -> {
                    if (!mmodel.isLike() && MyUserManager.Companion.isLogin()) {
                        showBigLove(((ImageView) viewHolder.getView(R.id.bigLoveImageView)));
                    }
                    HashMap<String, Object> params = new HashMap();
                    params.put("Page", "圈圈推荐主页");
                    params.put("Action", "红心点赞");
                    // The logged value reflects the like state before the tap.
                    params.put("ActionValue", mmodel.isLike() ? "取消点赞" : "点赞");
                    MyCommonRequestUtil.Companion.log(params);
                    listener.onItemOnClick(0, MNPosition);
                    return Unit.INSTANCE;
                });
            }
        }
    }

    /**
     * Times of the last two image taps in milliseconds, shared by every post cell.
     */
    long mLastTime = 0;
    long mCurTime = 0;

    /**
     * Fades the heart overlay from fully opaque to transparent over 1000 ms and then hides it. If
     * that view is already fading, the call stops the fade and hides it at once instead of
     * starting a new one.
     */
    private void showBigLove(final ImageView bigLoveImageView){
        if(!animationImageViews.contains(bigLoveImageView)){
            animationImageViews.add(bigLoveImageView);

            bigLoveImageView.setVisibility(View.VISIBLE);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(1000);
            bigLoveImageView.startAnimation(alphaAnimation);

            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bigLoveImageView.setVisibility(View.INVISIBLE);
                    animationImageViews.remove(bigLoveImageView);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }else{
            bigLoveImageView.clearAnimation();
            bigLoveImageView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty post list still yields a count of 1.
        return this.dataSource.size() + 1;
    }

    /**
     * Looks up the header views once. The 4 dp spacing and the horizontal layout manager are set
     * up in the constructor, so rebinding the header does not stack decorations.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout headerLayout;
        MyBanner banner;
        RecyclerView tRecyclerView;
        TextView defaultTV;
        ImageView defaultImageView;
        TextView newTV;

        HeaderViewHolder(View view){
            super(view);
            headerLayout = view.findViewById(R.id.recommend_topic_layout);
            banner = view.findViewById(R.id.banner);
            tRecyclerView = view.findViewById(R.id.recommend_topic_recyclerView);
            defaultTV = view.findViewById(R.id.default_TextView);
            defaultImageView = view.findViewById(R.id.default_Imageview);
            newTV = view.findViewById(R.id.new_textView);

            SpacesItemDecoration2 spacesItemDecoration2 = new SpacesItemDecoration2(MyAppUtils.dip2px(4));
            tRecyclerView.addItemDecoration(spacesItemDecoration2);

            LinearLayoutManager manager = new LinearLayoutManager(DorvezoApp.getInstance());
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            tRecyclerView.setLayoutManager(manager);
        }
    }


    /**
     * Post holder that finds the post views and splits image taps into single and double taps
     * through its own Handler.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        ImageViewOnListener listener;

        /**
         * Message 1 calls onOneClick and message 2 calls onDoubleClick; listener must be assigned
         * before a tap's message is handled.
         */
        private Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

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

        ImageView imageView;
        TextView contentTV;
        TextView writerNameTV;
        ImageView loveImageView;
        ImageView fromDianImageView;
        RelativeLayout bottomLayout;
        MyIconTextView locationIcon;
        ViewGroup locationLayout;
        TextView locationNameTV;
        ViewGroup topicLayout;
        TextView topicNameTV;
        ImageView bigLoveImageView;
        TextView loveCountTV;
        ImageView writerPhotoImageView;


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

            // Same 300 ms pairing and 310 ms delayed single tap as the adapter's bind code, and it
            // uses the same adapter-wide timestamps.
            imageView.setOnClickListener((v)->{
                mLastTime = mCurTime;
                mCurTime = System.currentTimeMillis();
                if (mCurTime - mLastTime < 300) {
                    mCurTime = 0;
                    mLastTime = 0;
                    handler.removeMessages(1);
                    handler.sendEmptyMessage(2);
                } else {
                    handler.sendEmptyMessageDelayed(1, 310);
                }
            });

            bigLoveImageView = itemView.findViewById(R.id.bigLoveImageView);

            loveCountTV = itemView.findViewById(R.id.recommend_loveCountTV);
            writerPhotoImageView = itemView.findViewById(R.id.recommend_writerPhotoImageView);

        }
    }
}
