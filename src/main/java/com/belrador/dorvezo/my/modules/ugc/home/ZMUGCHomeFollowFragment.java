/*
 * Shows a paged, pull-to-refresh feed of posts from followed users, plus a banner for the state of
 * the user's own pending post. ZMUGCHomeFollowFragment_ assigns the view fields and then calls
 * init, which wires the refresh and scroll listeners and the adapter. Pull-to-refresh, the
 * new-message label and near-bottom scrolling all lead to loadData, which fetches 20 items per
 * page into dataSource. currentPage, isLoadMoreing and refreshGeneration are shared between those
 * callers and the response callback, so a late response from an older refresh is dropped. Row
 * actions arrive by position through FollowItemOnClickListener; each one reads the model from
 * dataSource, updates it and notifies the adapter.
 */
package com.belrador.dorvezo.my.modules.ugc.home;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selnomex.basesdk.base.util.MyAppUtils;
import com.selnomex.basesdk.base.util.MyJsonUtil;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.api.HotelAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.CommentShareInfo;
import com.belrador.dorvezo.entity.UserCollectionResponse;
import com.belrador.dorvezo.entity.DorvezoRequestParams;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.my.base.views.MyShareView;
import com.belrador.dorvezo.my.common.MyCommonRequestUtil;
import com.belrador.dorvezo.my.modules.ugc.model.ZMUGCFollowModel;
import com.belrador.dorvezo.my.modules.ugc.post.base.MyUGCUtil;
import com.belrador.dorvezo.my.modules.ugc.video.post.ZMUGCVideoUtil;
import com.belrador.dorvezo.my.thirdlibs.ActionSheet;
import com.belrador.dorvezo.my.thirdlibs.MyProgressView;
import com.belrador.dorvezo.my.thirdlibs.MyRoundImageView;
import com.belrador.dorvezo.my.utils.MyAppUtil;
import com.belrador.dorvezo.my.utils.MyImagePickerUtil;
import com.belrador.dorvezo.my.utils.MyNavigationUtil;
import com.belrador.dorvezo.my.utils.MyNotificationUtil;
import com.belrador.dorvezo.my.utils.MyRequestUtil;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.shang.BaseHomeFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public class ZMUGCHomeFollowFragment extends BaseHomeFragment implements FollowItemOnClickListener {

    /**
     * Kept as fields so the sheet's own click listeners can dismiss it; each call to onMoreAction
     * or confirmDelete replaces the previous sheet.
     */
    private ActionSheet actionSheet;
    private ActionSheet confirmActionSheet;

    /**
     * View references assigned by ZMUGCHomeFollowFragment_ and set back to null when the view is
     * destroyed; loadData's callback checks swipeRefreshLayout for that case.
     */
    SwipeRefreshLayout swipeRefreshLayout;
    RelativeLayout postStateLayout;
    RecyclerView recyclerView;
    MyProgressView progressBar;
    TextView stateTitleTV;
    TextView stateContentTV;
    TextView ugcNewFollowMessageTV;
    TextView noDataTextView;

    private FollowListAdapter myAdapter;
    /**
     * canLoadMore turns false once a page returns fewer than 20 items. isLoadMoreing blocks a
     * second page load while one is pending. currentPage is 1-based. refreshGeneration increases
     * on every refresh.
     */
    private boolean canLoadMore = true;
    private boolean isLoadMoreing = false;
    private int currentPage = 1;
    private int refreshGeneration = 0;
    /**
     * Passed to the adapter at construction. The fragment only changes this list in place and
     * follows each change with a notify call.
     */
    private List<ZMUGCFollowModel> dataSource = new ArrayList<>();

    /**
     * Must run after every view field is assigned, because it dereferences them directly.
     */
    public void init(){
        SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ZMUGCHomeFollowFragment.this.onRefresh();
            }
        };
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // With no item animator, notify calls redraw rows in place without change animations.
        recyclerView.setItemAnimator(null);

        myAdapter = new FollowListAdapter(this.getContext(),dataSource,this);
        recyclerView.setAdapter(myAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            private int lastPosition = -1;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Any change in scroll state stops the animations the adapter has recorded and
                // empties that list.
                if (myAdapter.animationImageViews != null){
                    for (ImageView imageView: myAdapter.animationImageViews) {
                        imageView.clearAnimation();
                    }
                    myAdapter.animationImageViews.clear();
                }
                // SCROLL_STATE_IDLE 是当前屏幕停止滚动
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    /*
                     * 获取最后一个可见view的位置
                     */
                    lastPosition = linearLayoutManager.findLastVisibleItemPosition();
                    // Prefetch threshold. With 40 items loaded and the last visible position at
                    // 30, 30 + 10 >= 40, so the next page is requested. The check runs only once
                    // scrolling has stopped.
                    if (lastPosition + 10 >= myAdapter.getItemCount()) {
                        if (canLoadMore && !isLoadMoreing){
                            onLoadMore();
                        }
                    }
                }
            }
        });

        // The failure flag is stored in preferences, so the failed banner reappears when the
        // fragment is created again. showPostStateView fills the image and makes the layout
        // visible first, then errorPostStateView stops the bar and shows the failure texts.
        if (MyAppUtil.Companion.getMySharePreferences().getBoolean("ugc_post_fail",false)){
            showPostStateView();
            errorPostStateView();
        }

        // The notification payload is parsed from its toString(); a payload that is not numeric
        // throws NumberFormatException here.
        MyNotificationUtil.Companion.getInstance().register("myNotification_deleteUGCById",this,new Function1<Object, Unit>() {
            @Override
            public Unit invoke(Object o) {
                deleteUGCById(Integer.parseInt(o.toString()));
                return Unit.INSTANCE;
            }
        });
        MyUGCUtil.Companion.getInstance().setUgcFollowFragment(this);

        HashMap<String,Object> params = new HashMap<>();
        params.put("Page","圈圈主页");
        params.put("Action","访问");
        params.put("ActionValue","关注");
        MyCommonRequestUtil.Companion.log(params);
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in init, so the delete notification no longer reaches a
        // destroyed fragment.
        MyNotificationUtil.Companion.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Shows the banner in its posting state. A 10-second progress animation runs toward a target
     * of screen width minus 20. The thumbnail is the draft's first image, or the "cut_video_cover"
     * image when the draft has no images. With no draft, the thumbnail and content text keep their
     * previous values.
     */
    public void showPostStateView(){
        progressBar.setColor(getResColor(R.color.themeColor));
        progressBar.setProgress(Utils.screenWidth - 20);
        progressBar.setDuration(10 * 1000);
        progressBar.startAnim();
        Map<String,Object> draft = MyUGCUtil.Companion.getDraft();
        if (draft != null){
            ArrayList images = (ArrayList) draft.get("images");
            if (images != null && images.size() > 0){
                ((MyRoundImageView)postStateLayout.findViewById(R.id.ugc_post_imageView)).setImageBitmap(MyImagePickerUtil.StaticParams.getImage((String) images.get(0)));
                stateContentTV.setText("图文丰富的圈圈更容易被推荐哦～");
            }
            else{
                ((MyRoundImageView)postStateLayout.findViewById(R.id.ugc_post_imageView)).setImageBitmap(MyImagePickerUtil.StaticParams.getImage("cut_video_cover"));
                stateContentTV.setText("内容丰富的圈圈更容易被推荐哦~");
            }
        }
        ImageView deleteImageView = postStateLayout.findViewById(R.id.ugc_post_close_imageView);
        ImageView retryImageView = postStateLayout.findViewById(R.id.ugc_post_retry_imageView);
        stateTitleTV.setText("正在发布…");
        // Close and retry are hidden while a post is in progress; errorPostStateView shows them
        // again.
        deleteImageView.setVisibility(View.INVISIBLE);
        retryImageView.setVisibility(View.INVISIBLE);
        postStateLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The finished post goes at index 0, and the empty label is hidden because the list now holds
     * at least one item.
     */
    public void finishPostStateView(ZMUGCFollowModel model){
        dataSource.add(0,model);
        noDataTextView.setVisibility(View.GONE);
        myAdapter.notifyDataSetChanged();
        postStateLayout.setVisibility(View.GONE);
    }

    public void errorPostStateView(){
        // commit() writes the flag synchronously, so it is stored before this method continues.
        MyAppUtil.Companion.getMySharePreferences().edit().putBoolean("ugc_post_fail",true).commit();
        // The animator exists only after startAnim has run; the bar is reset to 0 only in that
        // case.
        if (progressBar.getAnimator() != null){
            if (progressBar.getAnimator().isRunning()){
                progressBar.getAnimator().end();
            }
            progressBar.setProgress(0);
        }
        ImageView deleteImageView = postStateLayout.findViewById(R.id.ugc_post_close_imageView);
        ImageView retryImageView = postStateLayout.findViewById(R.id.ugc_post_retry_imageView);
        stateTitleTV.setText("发布失败，已保存为草稿");
        stateContentTV.setText("出错了，请检查网络后再试");
        deleteImageView.setVisibility(View.VISIBLE);
        retryImageView.setVisibility(View.VISIBLE);
        postStateLayout.setVisibility(View.VISIBLE);
    }

    void retryAction(){
        MyUGCUtil.Companion.startSubmitData();
    }

    /**
     * The banner is hidden first, then the stored draft is removed.
     */
    void deletePostDraft(){
        postStateLayout.setVisibility(View.GONE);
        MyUGCUtil.Companion.deleteDraft();
    }

    /**
     * Only the first row with a matching id is removed. The break stops the for-each loop right
     * after the removal, because continuing to iterate after a remove would throw
     * ConcurrentModificationException. An unknown id removes nothing, but the adapter is still
     * notified and the empty label is still updated.
     */
    void deleteUGCById(int id){
        for (ZMUGCFollowModel model : dataSource) {
            if (model.getId() == id){
                dataSource.remove(model);
                break;
            }
        }
        myAdapter.notifyDataSetChanged();
        if (dataSource.size() <= 0){
            noDataTextView.setVisibility(View.VISIBLE);
        }
        else{
            noDataTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Loads only when the list is empty, so coming back to the fragment keeps the rows already
     * loaded.
     */
    void initData(){
        if (dataSource.size() <= 0){
            swipeRefreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    void ugcNewFollowMessageTVClick(){
        swipeRefreshLayout.setRefreshing(true);
        onRefresh();
    }

    /**
     * The page is reset and the generation bumped before loadData, so the new request captures
     * page 1 and the new generation. Any page load still pending then becomes stale.
     */
    public void onRefresh() {
        ugcNewFollowMessageTV.setVisibility(View.INVISIBLE);
        currentPage = 1;
        refreshGeneration++;
        MyNotificationUtil.Companion.getInstance().call("my_notification_ugc_follow_list_refresh");
        loadData();
        HashMap<String,Object> params = new HashMap<>();
        params.put("Page","圈圈关注主页");
        params.put("Action","下拉刷新");
        params.put("ActionValue","");
        MyCommonRequestUtil.Companion.log(params);
    }

    /**
     * The page number is advanced before the request. If page 3 fails, the callback sets
     * currentPage back to 2, and the next scroll asks for page 3 again.
     */
    private void onLoadMore(){
        currentPage++;
        isLoadMoreing = true;
        loadData();
        HashMap<String,Object> params = new HashMap<>();
        params.put("Page","圈圈关注主页");
        params.put("Action","列表翻页");
        params.put("ActionValue",currentPage + "");
        MyCommonRequestUtil.Companion.log(params);
    }

    private void loadData(){
        // Captured so a response knows which page it answers and whether a later refresh
        // superseded it.
        final int requestPage = currentPage;
        final int generation = refreshGeneration;
        HashMap<String,Object> params = new HashMap<>();
        params.put("page",currentPage);
        // This page size matches the 20 used to decide canLoadMore in the callback.
        params.put("count",20);
        MyRequestUtil.Companion.get("ugc/moment/list/follow/app_7_2_2", params, new Function2<Integer, Object, Unit>() {
            @Override
            public Unit invoke(Integer code, Object json) {
                // A response from before the latest refresh is dropped; the refresh response
                // resets the spinner and the in-flight flag.
                if (generation != refreshGeneration){
                    return Unit.INSTANCE;
                }
                // The spinner and the in-flight flag are reset for every response code, so a
                // failed request still lets later loads start. A later page that failed or could
                // not be shown is asked for again.
                isLoadMoreing = false;
                if ((code != 0 || swipeRefreshLayout == null) && requestPage > 1){
                    currentPage = requestPage - 1;
                }
                if (swipeRefreshLayout == null){
                    return Unit.INSTANCE;
                }
                swipeRefreshLayout.setRefreshing(false);
                if (code == 0){
                    // Page 1 replaces the list and scrolls to the top; later pages are appended
                    // after the existing rows.
                    List<ZMUGCFollowModel> list = MyJsonUtil.toList(json.toString(),ZMUGCFollowModel.class);
                    if (requestPage == 1){
                        dataSource.clear();
                        recyclerView.scrollToPosition(0);
                    }
                    // A full page may mean more data. 20 items gives true and 13 gives false. When
                    // the total is an exact multiple of 20, one extra request returns an empty
                    // page and sets it to false.
                    canLoadMore = (list.size() >= 20);
                    dataSource.addAll(list);
                    myAdapter.notifyDataSetChanged();

                    // The empty label is updated only for page 1; an empty later page leaves it
                    // unchanged.
                    if (requestPage == 1){
                        if (dataSource.size() <= 0){
                            noDataTextView.setVisibility(View.VISIBLE);
                        }
                        else{
                            noDataTextView.setVisibility(View.GONE);
                        }
                    }
                }
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * 列表Item点击事件
     * @param type 0：点击跳转圈圈；1：点击跳转发布人页面；2：点击跳转评论列表
     * @param position
     */
    public void onIntoH5Page(int type, int position) {
        // position must be a valid index into dataSource, otherwise get throws. Any type other
        // than 0, 1 or 2 only reads the model.
        ZMUGCFollowModel model = dataSource.get(position);
        if (type == 0) {
            HashMap<String,Object> params = new HashMap<>();
            params.put("Page","圈圈关注主页");
            params.put("Action","点击圈圈");
            params.put("ActionValue", (position + 1) + "");
            MyCommonRequestUtil.Companion.log(params);

            // Source types 5 and 6 open the video player list with the post id and 3. Other types
            // open the detail page URL, with showWriteComment set to 0 here and to 1 for type 2.
            if (model.getSourceType() == 5 || model.getSourceType() == 6){
                ZMUGCVideoUtil.gotoPlayerList(model.getId(), 3);
            }else{
                MyNavigationUtil.Companion.intoH5Page(model.getMomentDetailUrl() + "&showWriteComment=0");
            }
        }
        else if (type == 1){
            MyNavigationUtil.Companion.intoUserPage(String.valueOf(model.getUserId()));
            HashMap<String,Object> params = new HashMap<>();
            params.put("Page","圈圈关注主页");
            params.put("Action","点击用户头像");
            params.put("ActionValue","");
            MyCommonRequestUtil.Companion.log(params);
        }
        else if (type == 2){
            HashMap<String,Object> params = new HashMap<>();
            params.put("Page","圈圈关注主页");
            params.put("Action","点击发布评论");
            params.put("ActionValue","");
            MyCommonRequestUtil.Companion.log(params);

            if (model.getSourceType() == 5 || model.getSourceType() == 6){
                ZMUGCVideoUtil.gotoPlayerList(model.getId(), 3);
            }else{
                MyNavigationUtil.Companion.intoH5Page(model.getMomentDetailUrl() + "&showWriteComment=1");
            }
        }
    }

    public void onLikeAction(final int position) {
        // likeAction is passed to MyAppUtil.isLogin as a callback instead of being called
        // directly.
        MyAppUtil.Companion.isLogin(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                likeAction(position);
                return Unit.INSTANCE;
            }
        });
    }

    public void onCollectAction(final int position) {
        MyAppUtil.Companion.isLogin(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                HashMap<String,Object> params = new HashMap<>();
                params.put("Page","圈圈关注主页");
                params.put("Action","点击收藏");
                params.put("ActionValue","");
                MyCommonRequestUtil.Companion.log(params);

                collect(position);
                return Unit.INSTANCE;
            }
        });
    }

    public void onShareAction(int position) {
        HashMap<String,Object> params = new HashMap<>();
        params.put("Page","圈圈关注主页");
        params.put("Action","点击分享");
        params.put("ActionValue","");
        MyCommonRequestUtil.Companion.log(params);

        ZMUGCFollowModel userFocus = dataSource.get(position);
        CommentShareInfo shareInfo = new CommentShareInfo();
        shareInfo.setContent(userFocus.getShareDesc());
        shareInfo.setPhotoUrl(userFocus.getShareImgUrl());
        shareInfo.setTitle(userFocus.getShareTitle());
        shareInfo.setShareLink(userFocus.getShareLink());
        MyShareView shareView = new MyShareView(this.getContext());
        shareView.show(shareInfo,null);
    }

    /**
     * The user's own post gets a delete sheet that leads to confirmDelete. Any other post gets a
     * report sheet whose page path carries the post id.
     */
    public void onMoreAction(final int position) {
        ZMUGCFollowModel model = dataSource.get(position);
        if (String.valueOf(model.getUserId()).equals(MyUserManager.Companion.getUserID())){
            actionSheet = new ActionSheet.DialogBuilder(getContext())
                    .setCancel("取消")
                    .setCancelTextColor(Color.parseColor("#aaaaaa"))
                    .setSheetTextColor(Color.RED)
                    .addSheet("删除", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionSheet.dismiss();
                            confirmDelete(position);
                        }
                    })
                    .addCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionSheet.dismiss();
                        }
                    }).create();
        }
        else{
            actionSheet = new ActionSheet.DialogBuilder(getContext())
                    .setCancel("取消")
                    .setCancelTextColor(Color.parseColor("#99000000"))
                    .setSheetTextColor(Color.parseColor("#CC000000"))
                    .addSheet("举报", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // %d formats the post id into the report path.
                            MyNavigationUtil.Companion.intoH5PageWithPath(String.format("Message/Report?bizId=%d&bizType=0&_newpage=1",model.getId()));
                            actionSheet.dismiss();
                        }
                    }).addCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionSheet.dismiss();
                        }
                    }).create();
        }
    }

    void confirmDelete(final int position){
        // The row is read at this moment. Its id is what the delete request sends; on success the
        // row with that id is removed.
        final ZMUGCFollowModel data = dataSource.get(position);
        confirmActionSheet = new ActionSheet.DialogBuilder(getContext())
        .setCancel("取消")
        .setTitleTextColor(Color.parseColor("#ff69b4"))
        .setCancelTextColor(Color.parseColor("#99000000"))
        .setSheetTextColor(Color.RED)
        .addSheet("确定删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmActionSheet.dismiss();
                HashMap<String,Object> deleteParams = new HashMap<>();
                deleteParams.put("id",data.getId());
                // Only a result code of 0 shows the toast and removes the row.
                MyRequestUtil.Companion.delete("ugc/moment", deleteParams, new Function2<Integer, Object, Unit>() {
                    @Override
                    public Unit invoke(Integer code, Object o) {
                        if (code == 0){
                            MyAppUtils.showToast("删除成功");
                            deleteUGCById(data.getId());
                        }
                        return Unit.INSTANCE;
                    }
                });
            }
        }).addCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmActionSheet.dismiss();
            }
        }).create();
    }

    /**
     * likeOperate is 1 to like and 2 to unlike, chosen from the model's current isLike. operate
     * keeps that choice for the callback.
     */
    private void likeAction(final int position) {
        final ZMUGCFollowModel model = dataSource.get(position);
        int type = 0;
        if (model.isLike()) {
            type = 2;
        } else {
            type = 1;
        }
        HashMap<String,Object> params = new HashMap<>();
        params.put("sourceId",model.getId());
        params.put("sourceType",1);
        params.put("likeOperate",type);
        final int operate = type;
        MyRequestUtil.Companion.post("ugc/like", params, new Function2<Integer, Object, Unit>() {
            @Override
            public Unit invoke(Integer code, Object data) {
                if (code == 0) {
                    // On success, for example, 7 likes become 8 after a like, and the text is set
                    // to "8". notifyItemChanged uses the position the user tapped.
                    if (operate == 1) {
                        model.setLike(true);
                        model.setLikeCount(model.getLikeCount()+1);
                    } else {
                        model.setLike(false);
                        model.setLikeCount(model.getLikeCount()-1);
                    }
                    model.setLikeCountDesc(model.getLikeCount()+"");
                    myAdapter.notifyItemChanged(position);
                }
                else if (code == 404) {
                    Toast.makeText(DorvezoApp.getInstance(),data.toString(),Toast.LENGTH_LONG).show();
                    int index = dataSource.indexOf(model);
                    if (index >= 0) {
                        dataSource.remove(index);
                        myAdapter.notifyItemRemoved(index);
                    }
                }
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * The request is chosen from the current isCollection value: add when false, cancel when true.
     * Both send the same BizID, UserID and BizType.
     */
    private void collect(final int position) {
        final ZMUGCFollowModel model = dataSource.get(position);
        ProgressSubscriber subscriber = new ProgressSubscriber<UserCollectionResponse>() {
            @Override
            public void onNext(UserCollectionResponse response) {
                // The flag is flipped whenever onNext is called, without reading the response.
                // Exceptions are ignored, so the flag stays as it was.
                model.setCollection(!model.isCollection());
                myAdapter.notifyDataSetChanged();
            }

            @Override
            public void onException(Throwable e) {

            }
        };

        if (!model.isCollection()) {
            DorvezoRequestParams params = new DorvezoRequestParams();
            params.put("BizID", model.getId()+"");
            params.put("UserID", MyUserManager.Companion.getUserID());
            params.put("BizType","4");
            // The subscriber is added to the inherited subscriptionList before the call is issued.
            subscriptionList.add(subscriber);

            HotelAPI.getInstance().collectionAdd(params.toMap(),subscriber);
        } else {
            DorvezoRequestParams params = new DorvezoRequestParams();
            params.put("BizID", model.getId()+"");
            params.put("UserID", MyUserManager.Companion.getUserID());
            params.put("BizType","4");
            subscriptionList.add(subscriber);

            HotelAPI.getInstance().collectionCancel(params.toMap(),subscriber);
        }
    }
}
