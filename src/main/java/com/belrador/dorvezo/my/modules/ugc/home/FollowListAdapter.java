/*
 * Binds a list of follow-feed models to two row layouts and routes every tap on a row to a
 * FollowItemOnClickListener using the position captured at bind time. getItemViewType picks the
 * layout from the model's source type, onCreateViewHolder builds the matching cell, and
 * onBindViewHolder fills it and wires its buttons. Like actions also play a fading heart overlay
 * through showBigLove, which shares animationImageViews to know which overlays are mid-fade. Like
 * taps additionally log an action map through MyCommonRequestUtil.
 */
package com.belrador.dorvezo.my.modules.ugc.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.my.common.MyCommonRequestUtil;
import com.belrador.dorvezo.my.modules.ugc.home.follow.ImageViewPagerAdapterOnListener;
import com.belrador.dorvezo.my.modules.ugc.home.follow.ZMFollowCellBase;
import com.belrador.dorvezo.my.modules.ugc.home.follow.ZMFollowCellType1;
import com.belrador.dorvezo.my.modules.ugc.home.follow.ZMFollowCellType2;
import com.belrador.dorvezo.my.modules.ugc.model.ZMUGCFollowModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

class FollowListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<ZMUGCFollowModel> dataSource;
    private FollowItemOnClickListener listener;

    /**
     * Heart overlays whose fade is currently running; an entry is added when a fade starts and
     * removed in onAnimationEnd.
     */
    ArrayList<ImageView> animationImageViews = new ArrayList<>();
    FollowListAdapter(Context context, List<ZMUGCFollowModel> dataSource, FollowItemOnClickListener listener) {
        super();
        this.mContext = context;
        this.dataSource = dataSource;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        ZMUGCFollowModel item = dataSource.get(position);
        // Source types 5 and 6 get layout 2, and every other value gets layout 1, so a model with
        // type 3 renders as ZMFollowCellType1.
        if (item.getSourceType() == 5 || item.getSourceType() == 6) {
            return 2;
        } else {
            return 1;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any viewType other than 1 falls through to ZMFollowCellType2, matching the only two
        // values getItemViewType returns.
        if (viewType == 1) {
            return ZMFollowCellType1.Companion.createViewHolder(mContext, parent);
        } else {
            return ZMFollowCellType2.Companion.createViewHolder(mContext, parent);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ZMUGCFollowModel model = dataSource.get(position);

        // Both cell classes are cast to ZMFollowCellBase, so each created holder must extend it
        // for this cast to succeed.
        ZMFollowCellBase cell = (ZMFollowCellBase) holder;
        cell.fillModel(position, model);

        cell.setItemOnClick(view -> {
            // The first argument to onIntoH5Page tells the target: 0 for the row or a single image
            // tap, 1 for the user page button, 2 for comments.
            listener.onIntoH5Page(0, position);
            return Unit.INSTANCE;
        });

        cell.setOnClick(R.id.intoUserPageButton, view -> {
            listener.onIntoH5Page(1, position);
            return Unit.INSTANCE;
        });


        cell.setOnClick(R.id.follow_moreImageView, view -> {
            listener.onMoreAction(position);
            return Unit.INSTANCE;
        });

        cell.setListener(new ImageViewPagerAdapterOnListener() {
            @Override
            public void onOneClick() {
                listener.onIntoH5Page(0, position);
            }

            @Override
            public void onDoubleClick() {
                ImageView bigLoveImageView = (ImageView) cell.getView(R.id.bigLoveImageView);
                showBigLove(bigLoveImageView);

                // Double tap only ever likes, never unlikes, but it always shows the heart and
                // logs.
                if (!model.isLike()) {
                    listener.onLikeAction(position);
                }

                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("Page", "圈圈关注主页");
                map.put("Action", "双击点赞");
                map.put("ActionValue", "");
                MyCommonRequestUtil.Companion.log(map);
            }
        });

        cell.setOnClick(R.id.follow_loveImageView, view -> {
            // The overlay plays only when the tap is a like; on an unlike the heart stays hidden
            // but the listener still toggles.
            if (!model.isLike()) {
                ImageView bigLoveImageView = (ImageView) cell.getView(R.id.bigLoveImageView);
                showBigLove(bigLoveImageView);
            }

            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("Page", "圈圈关注主页");
            map.put("Action", "红心点赞");
            // The action value is read before onLikeAction runs, so it records the state being
            // left: an unliked model logs the like value.
            map.put("ActionValue", model.isLike() ? "取消点赞" : "点赞");
            MyCommonRequestUtil.Companion.log(map);

            listener.onLikeAction(position);
            return Unit.INSTANCE;
        });

        cell.setOnClick(R.id.follow_commentImageView, view -> {
            listener.onIntoH5Page(2, position);
            return Unit.INSTANCE;
        });

        cell.setOnClick(R.id.follow_ShareImageView, view -> {
            listener.onShareAction(position);
            return Unit.INSTANCE;
        });

        cell.setOnClick(R.id.follow_collectImageView, view -> {
            listener.onCollectAction(position);
            return Unit.INSTANCE;
        });

    }

    private void showBigLove(ImageView bigLoveImageView) {
        // A second call while the same view is fading cancels the fade and hides it instead of
        // restarting it.
        if (!animationImageViews.contains(bigLoveImageView)) {
            animationImageViews.add(bigLoveImageView);
            bigLoveImageView.setVisibility(View.VISIBLE);

            // Fades from fully opaque to transparent over one second, then onAnimationEnd hides
            // the view and drops it from the list.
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
        } else {
            bigLoveImageView.clearAnimation();
            bigLoveImageView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }
}
