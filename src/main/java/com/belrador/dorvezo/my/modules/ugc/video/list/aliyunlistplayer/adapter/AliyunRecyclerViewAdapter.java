/*
 * Binds a list of short-video posts to full-screen RecyclerView items, filling each one with a
 * cover image, author info, counters, goods card, location, topic and expandable caption, and
 * wiring every button to a like, collect, follow, share, delete or navigation action. All methods
 * read and change the same ZMUGCModel list by adapter position, so network callbacks update the
 * model first and then redraw only the affected views of the holder they captured. Posts with
 * status 0 or 2 are blocked from most actions by canContinue. Some clicks are not handled here but
 * broadcast as named notifications with the position, and successful deletes are broadcast with
 * the post id. The goods card is shown and hidden through paired animations guarded by the model's
 * show and shouldHidden flags.
 */
package com.belrador.dorvezo.my.modules.ugc.video.list.aliyunlistplayer.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.svideo.common.utils.image.ImageLoaderImpl;
import com.aliyun.svideo.common.utils.image.ImageLoaderOptions;
import com.aliyun.svideo.common.utils.image.ImageLoaderRequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.imageview.ShapeableImageView;
import com.selnomex.basesdk.base.config.MyAppListener;
import com.selnomex.basesdk.base.util.MyAppUtils;
import com.selnomex.basesdk.base.util.MyNotificationUtils;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.entity.CommentShareInfo;
import com.belrador.dorvezo.my.base.AppConfig;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.my.base.extentions.MyImageLoader;
import com.belrador.dorvezo.my.base.views.MyShareView;
import com.belrador.dorvezo.my.common.MyCommonRequestUtil;
import com.belrador.dorvezo.my.common.ZMCommonRequest;
import com.belrador.dorvezo.my.modules.ugc.model.ZMUGCModel;
import com.belrador.dorvezo.my.thirdlibs.ActionSheet;
import com.belrador.dorvezo.my.utils.MyAppUtil;
import com.belrador.dorvezo.my.utils.MyNavigationUtil;
import com.belrador.dorvezo.my.utils.MyNotificationUtil;
import com.belrador.dorvezo.my.utils.MyRequestUtil;
import com.belrador.dorvezo.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

import kotlin.Unit;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Besides binding, the adapter exposes public hooks (showBigLoveAnimation, showGoodsView,
 * hideGoodsView, updateProgress, updateCommentCountView, showMoreView) that the hosting screen
 * calls with a holder and position it already tracks.
 */
public class AliyunRecyclerViewAdapter extends RecyclerView.Adapter<AliyunRecyclerViewAdapter.MyViewHolder> {

    /**
     * Screen size in pixels, read once in the constructor; loadPicture compares its aspect ratio
     * against each cover's ratio to pick a sizing rule.
     */
    private Point mScreenPoint = new Point();
    private Context mContext;
    /**
     * Shared with the caller through setData, with no copy; it stays null until then, and
     * getItemCount reports 0 while it is null.
     */
    private List<ZMUGCModel> mVideoListBeanItems;
    private Boolean isShow = false;

    /**
     * Kept as a field so the sheet's own click lambdas, created before the builder returns, can
     * reach the sheet and dismiss it.
     */
    private ActionSheet actionSheet;

    public AliyunRecyclerViewAdapter(Context context) {
        mContext = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mScreenPoint.x = dm.widthPixels;
        mScreenPoint.y = dm.heightPixels;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_list_player_recyclerview_item, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Every listener below captures this model and the position fixed at bind time, so
        // handlers act on whichever post this holder was last bound to.
        ZMUGCModel v_model = mVideoListBeanItems.get(position);
        String coverURI = v_model.getVideoDto().getCoverUrl();
        ImageView imageView = holder.getCoverView();

        /// Bind Events.
        holder.userPhoto.setOnClickListener(v -> MyNavigationUtil.Companion.intoUserPage("" + v_model.getUserId()));
        holder.nickNameTV.setOnClickListener(v -> MyNavigationUtil.Companion.intoUserPage("" + v_model.getUserId()));
        // Following, the goods card, liking and collecting first pass canContinue, so a post under
        // review (status 0) or in violation (status 2) only shows a toast.
        holder.addFriendIV.setOnClickListener(v -> {
            if (!canContinue(position)) return;
            followAction(holder, position);
        });
        holder.animaView.setOnClickListener(view -> {
            if (!canContinue(position)) return;
            ZMUGCModel model = mVideoListBeanItems.get(position);
            HashMap<String, Object> map = new HashMap<>();
            // Analytics fields for the goods-card click; the ActionValue is the product id, logged
            // before buyAction navigates away.
            map.put("Page", "视频圈圈详情页");
            map.put("Action", "点击商品卡片");
            map.put("ActionValue", model.getGoodsCell().getProductId());
            MyCommonRequestUtil.Companion.log(map);
            buyAction(holder, position);
        });

        holder.like_layout.setOnClickListener(view -> {
            if (!canContinue(position)) return;
            likeAction(holder, position);
        });
        // Comment taps are not gated by status or login here; they are broadcast with the position
        // for a listener to handle.
        holder.comment_layout.setOnClickListener(v -> MyNotificationUtils.call("ugc_video_comment_click", position));
        holder.fav_layout.setOnClickListener(view -> {
            if (!canContinue(position)) return;
            favAction(holder, position);
        });
        holder.share_layout.setOnClickListener(view -> shareAction(position));
        // The status gate only wraps the model flag, the log and the hide animation; the
        // notification after the if is sent even for blocked posts.
        holder.goodsIV.setOnClickListener(v -> {
            if (canContinue(position)) {
                ZMUGCModel model = mVideoListBeanItems.get(position);
                // Setting show here stops a later showGoodsView call from popping the card back up
                // for this post.
                model.setShow(true);

                HashMap<String, Object> map = new HashMap<>();
                map.put("Page", "视频圈圈详情页");
                map.put("Action", "点击商品胶囊");
                map.put("ActionValue", "");
                MyCommonRequestUtil.Companion.log(map);

                hideGoodsView(holder, position);
            }
            MyNotificationUtils.call("ugc_video_comment2_click", position);
        });
        holder.writeCommentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment notification is sent only once the login check runs its callback.
                MyAppUtil.Companion.isLogin(() -> {
                    MyNotificationUtils.call("ugc_video_comment3_click", position);
                    return Unit.INSTANCE;
                });
            }
        });

        holder.topicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String topicUrl = v_model.getTopicDetailUrl();
                MyNavigationUtil.Companion.intoH5Page(topicUrl);
            }
        });

        // Resets any big-like animation left visible on this recycled holder from the post it
        // showed before.
        holder.bigLoveAnimationIV.setVisibility(View.GONE);

        // Cover and views are only filled when the context is an Activity that is still alive; for
        // any other context the holder keeps whatever it showed before.
        if (mContext != null && mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            // Activity.isDestroyed exists only from API 17, so older devices can check only
            // isFinishing.
            if (Build.VERSION.SDK_INT >= 17) {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    loadPicture(holder, coverURI, imageView);
                    updateView(holder, position);
                }
            } else {
                if (!activity.isFinishing()) {
                    loadPicture(holder, coverURI, imageView);
                    updateView(holder, position);
                }
            }
        }
    }

    public void showBigLoveAnimation(MyViewHolder holder, final int position) {
        // Runs only after the login check; the GIF plays, and the post is liked if it is not yet,
        // so this path can like but never unlike.
        MyAppUtil.Companion.isLogin(() -> {
            ZMUGCModel model = mVideoListBeanItems.get(position);

            holder.bigLoveAnimationIV.setVisibility(View.VISIBLE);
            final int[] gifArray = {
                    R.drawable.like_animation1,
                    R.drawable.like_animation2,
                    R.drawable.like_animation3};

            // Picks index 0, 1 or 2 at random, one for each drawable in gifArray.
            int id = new Random().nextInt(3);
            holder.bigLoveAnimationIV.setImageResource(gifArray[id]);
            // The cast holds because each resource in gifArray is loaded by GifImageView as a
            // GifDrawable; a loop count of 1 plays it once, and the listener hides the view when
            // it ends.
            GifDrawable airplaneGif = (GifDrawable) holder.bigLoveAnimationIV.getDrawable();
            airplaneGif.setLoopCount(1);
            airplaneGif.addAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationCompleted(int loopNumber) {
                    holder.bigLoveAnimationIV.setVisibility(View.GONE);
                }
            });
            airplaneGif.start();

            if (!model.isLike()) {
                likeAction(holder, position);
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Status 0 or 2 builds a sheet offering only delete (which goes through confirmDelete); any
     * other status opens the share panel instead.
     */
    public void showMoreView(int position) {
        ZMUGCModel model = mVideoListBeanItems.get(position);
        if (model.getStatus() == 0 || model.getStatus() == 2) {
            actionSheet = new ActionSheet.DialogBuilder(mContext)
                    .setCancel("取消")
                    .setCancelTextColor(Color.parseColor("#aaaaaa"))
                    .setSheetTextColor(Color.RED)
                    .addSheet("删除", view -> {
                        actionSheet.dismiss();
                        confirmDelete(position);
                    })
                    .addCancelListener(view -> actionSheet.dismiss())
                    .create();
        } else {
            shareAction(position);
        }
    }

    /**
     * Three guards come before any UI work: a null holder, a post with product id 0 (no goods),
     * and a card already marked shown. Setting show and shouldHidden together means the card
     * appears at most once per post, and hideGoodsView may hide it once afterwards.
     */
    public void showGoodsView(MyViewHolder holder, int position) {
        ZMUGCModel model = mVideoListBeanItems.get(position);
        if (holder == null) return;
        if (model.getGoodsCell().getProductId() == 0) return;
        if (model.isShow()) return;
        model.setShow(true);
        model.setShouldHidden(true);
        // The view work is posted to the main looper, so this method may be called from a non-UI
        // thread such as a player callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Text and image are filled only when the goods cell's state is true; otherwise
                // goodcontent stays empty and hideGoodsView later returns at its empty-text guard.
                if (model.getGoodsCell().getState()){
                    if (model.getGoodsCell().getSubTitle().isEmpty()){
                        holder.goodcontent.setText(model.getGoodsCell().getHeadLine());
                    }
                    else {
                        // With headline "A" and subtitle "B" the card reads "A | B"; an empty
                        // subtitle leaves only "A".
                        holder.goodcontent.setText("" + model.getGoodsCell().getHeadLine() + " | " + model.getGoodsCell().getSubTitle());
                    }
                    MyImageLoader.Companion.loadImage(model.getGoodsCell().getProductImgUrl(), holder.goods_image);
                }

                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(holder.animaView, "scaleY", 0.0f, 1.0f);
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(holder.animaView, "alpha", 0.0f, 1.0f);
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(holder.animaView, "scaleX", 0.0f, 1.0f);
                AnimatorSet animatorSet = new AnimatorSet();
                // The card grows from zero to full size and fades in over 500 ms, and it is made
                // VISIBLE just before start so the first frame is drawn.
                animatorSet.setDuration(500);
                animatorSet.playTogether(scaleYAnimator, scaleXAnimator, alphaAnimator);
                holder.animaView.setVisibility(View.VISIBLE);
                animatorSet.start();
            }
        });
    }

    /**
     * Hides the goods card once: it returns when the card text is empty, meaning it was never
     * filled, or when shouldHidden has already been cleared. Clearing shouldHidden and setting
     * show means neither this method nor showGoodsView will act on the post again.
     */
    public void hideGoodsView(MyViewHolder holder, int position) {
        if (holder == null) return;
        if (holder.goodcontent.getText().length() == 0) return;
        ZMUGCModel model = mVideoListBeanItems.get(position);
        if (!model.getShouldHidden()) return;
        model.setShouldHidden(false);
        model.setShow(true);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(holder.animaView, "scaleY", 1.0f, 0.0f);
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(holder.animaView, "alpha", 1.0f, 0.0f);
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(holder.animaView, "scaleX", 1.0f, 0.0f);
                // All three animators share the set's 100 ms duration, so the end of the scaleX
                // animator marks the end of the whole shrink, and the card is set to GONE only
                // then, after it has shrunk to nothing.
                scaleXAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        holder.animaView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(100);
                animatorSet.playTogether(scaleYAnimator, scaleXAnimator, alphaAnimator);

                animatorSet.start();
            }
        });
    }

    /**
     * Only statuses 0 and 2 are blocked, each with its own toast; every other status value,
     * including unknown ones, is allowed.
     */
    private boolean canContinue(int position) {
        ZMUGCModel model = mVideoListBeanItems.get(position);
        if (model.getStatus() == 0) {
            MyAppUtils.showToast("圈圈审核中，不可操作");
            return false;
        }
        if (model.getStatus() == 2) {
            MyAppUtils.showToast("圈圈已违规，不可操作");
            return false;
        }
        return true;
    }

    /**
     * Product type 0 opens the hotel detail page and every other type opens the product detail
     * page, both with the product id in the path. The card is then hidden at once without
     * animation, and show stays true so it does not reappear.
     */
    private void buyAction(MyViewHolder holder, int position){
        ZMUGCModel model = mVideoListBeanItems.get(position);
        model.setShow(true);
        if (model.getGoodsCell().getProductType() == 0){
            MyNavigationUtil.Companion.intoH5PageWithPath("h5/hotel/detail/" + model.getGoodsCell().getProductId() + "?_newpage=0&navAimation=1");
        }
        else{
            MyNavigationUtil.Companion.intoH5PageWithPath("h5/product/detail/" + model.getGoodsCell().getProductId() + "?_newpage=0&navAimation=1");
        }
        holder.animaView.setVisibility(View.GONE);
    }

    /**
     * Toggles the like state on the server behind a login check, then changes the local model only
     * when the request returns code 0; on failure the model and views stay as they were.
     */
    private void likeAction(MyViewHolder holder, int position) {
        MyAppUtil.Companion.isLogin(() -> {
            holder.smallLoveAnimationIV.setVisibility(View.GONE);
            ZMUGCModel model = mVideoListBeanItems.get(position);

            //likeOperate 表示操作：1表示点赞，2表示取消点赞
            int toggle = 1;
            // The request value comes from the current model state: already liked sends 2
            // (unlike), otherwise 1 (like).
            if (model.isLike()) {
                toggle = 2;
            }

            HashMap map = new HashMap();
            map.put("sourceId", model.getId());
            map.put("sourceType", 1);
            map.put("likeOperate", toggle);
            // A copy is needed because the lambda below may only capture an effectively final
            // variable.
            int finalToggle = toggle;

            MyRequestUtil.Companion.post("ugc/like", map, (code, json) -> {
                if (code == 0) {
                    // The like count moves by exactly one each way, for example 12 becomes 13
                    // after a like and goes back to 12 after an unlike, and updateLikeView then
                    // redraws the icon and label.
                    if (finalToggle == 1) {
                        model.setLike(true);
                        model.setLikeCount(model.getLikeCount() + 1);
                        holder.smallLoveAnimationIV.setVisibility(View.VISIBLE);
                        // The small-heart GIF is set and started on the current activity's UI
                        // thread, plays once and hides itself when done.
                        DorvezoApp.getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                holder.smallLoveAnimationIV.setImageResource(R.drawable.like_animation);
                                GifDrawable airplaneGif = (GifDrawable) holder.smallLoveAnimationIV.getDrawable();
                                airplaneGif.setLoopCount(1);
                                airplaneGif.addAnimationListener(new AnimationListener() {
                                    @Override
                                    public void onAnimationCompleted(int loopNumber) {
                                        holder.smallLoveAnimationIV.setVisibility(View.GONE);
                                    }
                                });
                                airplaneGif.start();
                            }
                        });
                    } else {
                        holder.smallLoveAnimationIV.setVisibility(View.GONE);
                        model.setLike(false);
                        model.setLikeCount(model.getLikeCount() - 1);
                    }
                    updateLikeView(holder, position);
                }
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
    }

    /**
     * Collect toggle behind a login check: the request sends 0 when the post is not yet collected
     * and 1 when it is. The callback's Boolean alone decides the new state: true marks it
     * collected and adds one to the count, false clears it and subtracts one.
     */
    private void favAction(MyViewHolder holder, int position) {
        MyAppUtil.Companion.isLogin(() -> {
            ZMUGCModel model = mVideoListBeanItems.get(position);
            int toggle = 0;
            if (model.isCollection()) {
                toggle = 1;
            }

            ZMCommonRequest.collect(toggle, model.getId(), new MyAppListener<Boolean>() {
                @Override
                public void finish(Boolean needShowToast) {
                    if (needShowToast) {
                        model.setCollection(true);
                        model.setCollectCount(model.getCollectCount() + 1);
                    } else {
                        model.setCollection(false);
                        model.setCollectCount(model.getCollectCount() - 1);
                    }
                    updateFavView(holder, position);
                }
            });
            return Unit.INSTANCE;
        });
    }

    /**
     * Always sends isFollow true, so this only follows. On code 0 it plays the follow GIF once on
     * the current activity's UI thread, if one exists, and hides the button 3000 ms after the GIF
     * finishes.
     */
    private void followAction(MyViewHolder holder, int position) {
        MyAppUtil.Companion.isLogin(() -> {
            ZMUGCModel model = mVideoListBeanItems.get(position);

            HashMap map = new HashMap();
            map.put("followUserId", model.getUserId());
            map.put("isFollow", true);

            MyRequestUtil.Companion.put("account/person/follow", map, (code, json) -> {
                if (code == 0) {
                    if (DorvezoApp.getCurrentActivity() != null)
                        DorvezoApp.getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                holder.addFriendIV.setImageResource(R.drawable.ugc_follow);
                                GifDrawable airplaneGif = (GifDrawable) holder.addFriendIV.getDrawable();
                                airplaneGif.setLoopCount(1);
                                airplaneGif.addAnimationListener(new AnimationListener() {
                                    @Override
                                    public void onAnimationCompleted(int loopNumber) {
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                holder.addFriendIV.setVisibility(View.GONE);
                                            }
                                        }, 3000);
                                    }
                                });
                                airplaneGif.start();
                            }
                        });

                }
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
    }

    /**
     * 实现控件的渐隐动画
     *
     * @param view     实现动画的控件
     * @param duration 设置动画显示时间
     */
    public static void showAndHiddenAnimation(final View view, long duration) {
        // The view is made INVISIBLE first, and the 1-to-0 alpha animation is then attached; once
        // it ends, clearAnimation drops the kept last frame and the view stays INVISIBLE.
        view.setVisibility(View.INVISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0); //第一个参数表示动画开始时的透明度，第二个参数表示动画结束时的透明度
        alphaAnimation.setDuration(duration);  //持续时间
        alphaAnimation.setFillAfter(true);  //停在最后一幕
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();  //清除动画
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.setAnimation(alphaAnimation);
        alphaAnimation.start();
    }


    /**
     * Kept as a field for the same reason as actionSheet: the sheet's click lambdas dismiss it.
     */
    private ActionSheet confirmActionSheet;

    /**
     * Opens the share panel filled from the post's share fields, with an extra menu entry that
     * depends on ownership: "Delete" for the current user's own post, "Complain" for anyone
     * else's.
     */
    private void shareAction(int position) {
        ZMUGCModel model = mVideoListBeanItems.get(position);

        CommentShareInfo shareInfo = new CommentShareInfo();
        shareInfo.setTitle(model.getShareTitle());
        shareInfo.setContent(model.getShareDesc());
        shareInfo.setShareLink(model.getShareLink());
        shareInfo.setPhotoUrl(model.getShareImgUrl());
        if (isSelf(model)) {
            shareInfo.setExMenu("Delete");
        } else {
            shareInfo.setExMenu("Complain");
        }

        MyShareView shareView = new MyShareView(mContext);
        shareView.show(shareInfo, (type) -> {
            if (type.equals("Complain")) {
                // Opens the report page with the post id as bizId; %d needs getId to return an
                // integral type, or String.format throws.
                MyNavigationUtil.Companion.intoH5PageWithPath(String.format("Message/Report?bizId=%d&bizType=0&_newpage=1",model.getId()));
            } else if(type.equals("Delete")){
                confirmDelete(position);
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Builds a confirm sheet whose confirm entry dismisses it and sends a DELETE for the post id.
     * On code 0 only a notification carrying the id as a string goes out; this adapter does not
     * remove the item from its own list.
     */
    private void confirmDelete(int position){
        ZMUGCModel model = mVideoListBeanItems.get(position);

        confirmActionSheet = new ActionSheet.DialogBuilder(mContext)
                .setCancel("取消")
                .setTitleTextColor(Color.parseColor("#ff69b4"))
                .setCancelTextColor(Color.parseColor("#99000000"))
                .setSheetTextColor(Color.RED)
                .addSheet("确定删除", view1 -> {
                    confirmActionSheet.dismiss();

                    HashMap map = new HashMap();
                    map.put("id", model.getId());
                    MyRequestUtil.Companion.delete("ugc/moment", map, (code, json) -> {
                        if (code == 0) {
                            MyNotificationUtil.Companion.getInstance().call("myNotification_deleteUGCById", model.getId() + "");
                        }
                        return Unit.INSTANCE;
                    });
                })
                .addCancelListener(view -> confirmActionSheet.dismiss())
                .create();
    }

    /**
     * Icon follows isLike, and the label comes from MyAppUtils.getShowCountDes, which gets the
     * numeric count, the server's count description and a fallback label.
     */
    private void updateLikeView(MyViewHolder holder, int position) {
        ZMUGCModel model = mVideoListBeanItems.get(position);
        if (model.isLike()) {
            holder.loveIV.setImageResource(R.drawable.like);
        } else {
            holder.loveIV.setImageResource(R.drawable.un_like);
        }
        String likeTitle = MyAppUtils.getShowCountDes(model.getLikeCount(), model.getLikeCountDesc(), "点赞");
        holder.loveTV.setText(likeTitle);
    }

    private void updateCommentView(MyViewHolder holder, int position) {
        ZMUGCModel model = mVideoListBeanItems.get(position);
        String commentTitle = MyAppUtils.getShowCountDes(model.getCommentCount(), model.getCommentCountDesc(), "评论");
        holder.commentTV.setText(commentTitle);
    }

    /**
     * Moves the local comment count by one (down when isDelete is true, up otherwise) and redraws
     * only the comment label, for example 5 becomes 6 after a new comment.
     */
    public void updateCommentCountView(MyViewHolder holder, boolean isDelete, int position) {
        ZMUGCModel model = mVideoListBeanItems.get(position);
        if (isDelete) {
            model.setCommentCount(model.getCommentCount() - 1);
        } else {
            model.setCommentCount(model.getCommentCount() + 1);
        }
        updateCommentView(holder, position);
    }

    /**
     * Sizes the progress bar as a fraction of the screen width, so progress is expected in 0 to 1;
     * with a 1080-pixel screen and progress 0.25 the bar becomes 270 pixels wide.
     */
    public void updateProgress(MyViewHolder holder, int position, float progress) {
        ZMUGCModel model = mVideoListBeanItems.get(position);

        float originWidth = Utils.screenWidth;

        float newWidth = originWidth * progress;
        ViewGroup.LayoutParams lp_bar = holder.progressBar.getLayoutParams();
        lp_bar.width = (int) newWidth;
        holder.progressBar.setLayoutParams(lp_bar);
    }

    /**
     * Same pattern as updateLikeView, driven by isCollection and the collect count; favAction
     * calls it after each collect response.
     */
    public void updateFavView(MyViewHolder holder, int position) {
        ZMUGCModel model = mVideoListBeanItems.get(position);
        if (model.isCollection()) {
            holder.favIV.setImageResource(R.drawable.fav_video);
        } else {
            holder.favIV.setImageResource(R.drawable.un_fav);
        }

        String favTitle = MyAppUtils.getShowCountDes(model.getCollectCount(), model.getCollectCountDesc(), "收藏");
        holder.favTV.setText(favTitle);
    }

    /**
     * Fills every non-cover view from the model, and the caption collapse relies on a layout pass.
     * It also broadcasts whether the "more" menu belongs to the current user (true for their own
     * post), so the host can adapt it.
     */
    private void updateView(MyViewHolder holder, int position) {
        ZMUGCModel model = mVideoListBeanItems.get(position);

        MyImageLoader.Companion.loadCircleImage(model.getAvatarUrl(), holder.userPhoto);

        // Own posts hide the follow button; for others it shows only when not yet followed.
        // INVISIBLE keeps its space in the layout.
        if (isSelf(model)) {
            holder.addFriendIV.setVisibility(View.INVISIBLE);
            MyNotificationUtils.call("ugc_video_show_more", true);
        } else {
            holder.share_layout.setVisibility(View.VISIBLE);
            MyNotificationUtils.call("ugc_video_show_more", false);
            if (model.isFollow()) {
                holder.addFriendIV.setVisibility(View.INVISIBLE);
            } else {
                holder.addFriendIV.setVisibility(View.VISIBLE);
            }
        }

        updateLikeView(holder, position);
        updateCommentView(holder, position);
        updateFavView(holder, position);

        // A product count of zero or less shows the write-comment bar in place of the goods pill;
        // otherwise the pill shows the count, for example 3 products.
        if (model.getProductCount() <= 0) {
            holder.goodsIV.setVisibility(View.GONE);
            holder.writeCommentView.setVisibility(View.VISIBLE);
        } else {
            holder.goodsIV.setVisibility(View.VISIBLE);
            holder.writeCommentView.setVisibility(View.GONE);
            holder.goodcell.setText("商品（" + model.getProductCount() + "）");
        }

        // getLocationName and getTopicName must not be null here, because length() is called on
        // them.
        if (model.getLocationName().length() > 0){
            holder.locationLayout.setVisibility(View.VISIBLE);
            holder.locationNameTV.setText(model.getLocationName());
        }
        else{
            holder.locationLayout.setVisibility(View.GONE);
        }

        holder.stateIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = AppConfig.RuleURL;
                MyNavigationUtil.Companion.intoH5Page(url);
            }
        });

        // Status 0 and 2 each show their own badge, which opens the rules page when tapped; every
        // other status hides the badge.
        if (model.getStatus() == 0) {
            holder.stateIV.setVisibility(View.VISIBLE);
            holder.stateIV.setImageResource(R.drawable.ugc_state_icon1);
        } else if (model.getStatus() == 2) {
            holder.stateIV.setVisibility(View.VISIBLE);
            holder.stateIV.setImageResource(R.drawable.ugc_state_icon2);
        } else {
            holder.stateIV.setVisibility(View.GONE);
        }

        holder.nickNameTV.setText(model.getNickName());
        holder.contentTV.setText(model.getContent());

        holder.openTV.setVisibility(View.GONE);
        // Lines is raised to 100 so the TextView lays out the whole caption; the posted runnable
        // reads the real line count only after that layout pass.
        holder.contentTV.setLines(100);
        holder.contentTV.post(new Runnable() {
            @Override
            public void run() {
                int lineCount = holder.contentTV.getLineCount();
                // A caption of more than one line is collapsed to one line with an expand button;
                // the measured count, capped at 100 by the setLines call above, is reused when
                // expanding.
                if (lineCount > 1) {
                    holder.contentTV.setLines(1);
                    holder.openTV.setVisibility(View.VISIBLE);
                    holder.openTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyNotificationUtils.call("ugc_video_comment4_click");
                            holder.openTV.setVisibility(View.GONE);
                            holder.closeTV.setVisibility(View.VISIBLE);

                            holder.contentTV.setLines(lineCount);
                            // Expanding refreshes the topic row again; collapsing only restores
                            // one line and the expand button.
                            updateTopicView(holder, model);

                            holder.closeTV.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MyNotificationUtils.call("ugc_video_comment5_click");
                                    holder.closeTV.setVisibility(View.GONE);
                                    holder.openTV.setVisibility(View.VISIBLE);
                                    holder.contentTV.setLines(1);
                                }
                            });
                        }
                    });
                } else {
                    holder.contentTV.setLines(1);
                    holder.openTV.setVisibility(View.GONE);
                }
            }
        });
        updateTopicView(holder, model);
    }

    private void updateTopicView(MyViewHolder holder, ZMUGCModel model){
        if (model.getTopicName().length() > 0){
            holder.topicLayout.setVisibility(View.VISIBLE);
            holder.topicNameTV.setText(model.getTopicName());
        }
        else{
            holder.topicLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the cover as a bitmap with a black placeholder and a 0.1 thumbnail, then resizes the
     * ImageView once the real bitmap arrives.
     */
    private void loadPicture(final MyViewHolder holder, final String path, final ImageView iv) {
        ImageLoaderImpl loader = new ImageLoaderImpl();
        loader.loadImage(mContext, path, new ImageLoaderOptions.Builder().asBitmap().placeholder(android.R.color.black).thumbnail(0.1f)
                .build())
                .listener(new ImageLoaderRequestListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap resource, boolean isFromMemoryCache) {
                        // 当封面比例跟播放器一样时候  要求UI封面撑满屏幕
                        float ratio = (float) resource.getWidth() / resource.getHeight();
                        float viewRatio = (float) mScreenPoint.x / (float) mScreenPoint.y;

                        // A cover near 9:16 (ratio from 0.5525 to 0.5725) on a screen narrower
                        // than that fills the container height: a 1080x1920 cover (0.5625) in a
                        // 2340-pixel-high container becomes 1316x2340, overflowing the width. Any
                        // other case fits the screen width, so a 1920x1080 cover on a 1080-wide
                        // screen becomes 1080x607.
                        if (ratio <= 0.5725 && ratio >= 0.5525 && viewRatio < 0.5525) {
                            // The height comes from the container's current height, so it is 0 if
                            // the root view has not been laid out yet.
                            float height = holder.getContainerView().getHeight();
                            float width = resource.getWidth() * height / resource.getHeight();
                            ViewGroup.LayoutParams lp = iv.getLayoutParams();
                            lp.width = (int) width;
                            lp.height = (int) height;
                            iv.setLayoutParams(lp);
                        } else {
                            float width = mScreenPoint.x;
                            ViewGroup.LayoutParams lp = iv.getLayoutParams();
                            float height = resource.getHeight() * width / resource.getWidth();
                            lp.width = (int) width;
                            lp.height = (int) height;
                            iv.setLayoutParams(lp);
                        }
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(String url, boolean isFromMemoryCache) {
                        return false;
                    }
                })
                .into(iv);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView binds nothing before setData.
        return mVideoListBeanItems == null ? 0 : mVideoListBeanItems.size();
    }

    /**
     * 设置数据
     *
     * @param arrays
     */
    public void setData(List<ZMUGCModel> arrays) {
        // Only replaces the reference and sends no change notification, so the caller must refresh
        // the adapter after calling it.
        this.mVideoListBeanItems = arrays;
    }

    /**
     * Compares the post's userId, turned into a string, with the logged-in user id; a null current
     * id never matches.
     */
    public boolean isSelf(ZMUGCModel model) {
        String userID = MyUserManager.Companion.getUserID();
        String mUserID = model.getUserId() + "";
        if (mUserID.equals(userID)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Loads url into ivHead rounding only the top-left corner by angle dp; the other three radii
     * are 0.
     */
    private void cornerImage(ImageView ivHead, String url, Float angle) {
        RequestOptions options = new RequestOptions();
        //括号内参数为左上，右上，右下，左下的圆角半径
        Glide.with(DorvezoApp.getInstance()).load(url).apply(RequestOptions.bitmapTransform(new GranularRoundedCorners(MyAppUtils.dip2px(angle), MyAppUtils.dip2px(0.0f), MyAppUtils.dip2px(0.0f), MyAppUtils.dip2px(0.0f)))).into(ivHead);
    }

    /**
     * Appends to the list given to setData, which must therefore be non-null and support addAll.
     * With 10 items and 5 added, the size is 15 and the insert is reported from index 10 for 5
     * items.
     */
    public void addMoreData(List<ZMUGCModel> moreDatas) {
        mVideoListBeanItems.addAll(moreDatas);
        notifyItemRangeInserted(mVideoListBeanItems.size() - moreDatas.size(), moreDatas.size());
    }

    /**
     * Holds the views of one list item. The adapter reads the private fields directly, since they
     * are nested in the same class, and uses two getters for the cover and root views.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout like_layout;
        private RelativeLayout comment_layout;
        private RelativeLayout fav_layout;
        private RelativeLayout share_layout;

        public ImageView moreIV;

        private ImageView mThumb;
        private FrameLayout mPlayerViewRoot;
        private ViewGroup mRootView;
        public ImageView userPhoto, addFriendIV;
        public ImageView loveIV;
        public TextView loveTV;
        public ImageView commentIV;
        public TextView commentTV;

        public GifImageView bigLoveAnimationIV;
        public GifImageView smallLoveAnimationIV;
        public ImageView favIV;
        public TextView favTV;
        private LinearLayout goBuy;
        public ImageView shareIV;
        /**
         * The goods card animated by showGoodsView and hideGoodsView and hidden by buyAction;
         * goodsIV is the separate goods pill that shows the product count.
         */
        public View animaView;
        public TextView shareTV;
        public LinearLayout goodsIV;
        private TextView goodcell;
        /**
         * Also works as a flag: hideGoodsView skips posts whose card text was never filled.
         */
        private TextView goodcontent;
        private View progressBar;
        private LinearLayout writeCommentView;
        public ShapeableImageView goods_image;
        private RelativeLayout locationLayout;
        private TextView locationNameTV;
        private TextView nickNameTV;
        private TextView contentTV;
        private RelativeLayout topicLayout;
        private TextView topicNameTV;
        private TextView openTV;
        private TextView closeTV;
        private ImageView stateIV;

        public MyViewHolder(View v) {
            super(v);

            like_layout = v.findViewById(R.id.like_layout);
            comment_layout = v.findViewById(R.id.comment_layout);
            fav_layout = v.findViewById(R.id.fav_layout);
            share_layout = v.findViewById(R.id.share_layout);
            // Cover image from getCoverView, filled by loadPicture; the root view from
            // getContainerView gives the height used when a cover is sized to fill the screen.
            mThumb = (ImageView) itemView.findViewById(R.id.img_thumb);
            mPlayerViewRoot = (FrameLayout) itemView.findViewById(R.id.list_player_root);
            mRootView = (ViewGroup) itemView.findViewById(R.id.root_view);
            userPhoto = v.findViewById(R.id.user_photo);
            addFriendIV = v.findViewById(R.id.add_friend_iv);
            loveIV = v.findViewById(R.id.love_iv);
            loveTV = v.findViewById(R.id.love_tv);
            commentIV =  v.findViewById(R.id.comment_iv);
            commentTV = v.findViewById(R.id.comment_tv);
            bigLoveAnimationIV = v.findViewById(R.id.like_animation_view);
            smallLoveAnimationIV = v.findViewById(R.id.small_like_animation_iv);
            favIV = v.findViewById(R.id.fav_iv);
            favTV = v.findViewById(R.id.fav_tv);
            goBuy = v.findViewById(R.id.gobuy);
            shareIV =  v.findViewById(R.id.share_iv);
            animaView = v.findViewById(R.id.animaView);
            shareTV = v.findViewById(R.id.share_tv);
            goodsIV = v.findViewById(R.id.goods_iv);
            goodcell = v.findViewById(R.id.goodcell_text);
            goodcontent = v.findViewById(R.id.good_content);
            progressBar = v.findViewById(R.id.progress_bar);
            writeCommentView = v.findViewById(R.id.write_comment_view2);
            goods_image = v.findViewById(R.id.goods_image);
            locationLayout = v.findViewById(R.id.location_layout);
            locationNameTV = v.findViewById(R.id.location_name);
            nickNameTV = v.findViewById(R.id.nick_name_tv);
            contentTV = v.findViewById(R.id.content_tv);
            topicLayout = v.findViewById(R.id.topic_layout);
            topicNameTV = v.findViewById(R.id.topic_name_tv);
            openTV = v.findViewById(R.id.open_tv);
            closeTV = v.findViewById(R.id.close_tv);
            stateIV = v.findViewById(R.id.state_iv);
        }

        public ImageView getCoverView() {
            return mThumb;
        }

        public ViewGroup getContainerView() {
            return mRootView;
        }
    }
}
