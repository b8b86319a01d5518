/*
 * Shows a vertically paged feed of short videos that are fetched page by page from a server list
 * endpoint and handed to a list player view, with slide-up web view panels for comments and
 * related goods and an inline comment writer. onCreate takes the query either from the
 * application-wide params or from intent extras. It then requests a user token whose success
 * triggers the first load, fetches temporary credentials for the player, and registers
 * notification handlers that open panels, toggle scrolling or post comments. Those handlers use
 * integer payloads as indexes into dataArray, which is filled in the same order the player view
 * receives items. Pull-to-refresh resets to page 1, load-more advances the page, and lifecycle
 * callbacks switch the player between foreground and background and start or stop the network
 * watcher.
 */
package com.belrador.dorvezo.my.modules.ugc.video.list.aliyunlistplayer;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.aliyun.player.aliyunplayerbase.bean.AliyunUserInfo;
import com.aliyun.player.aliyunplayerbase.net.GetVideoInfomation;
import com.aliyun.player.aliyunplayerbase.net.ServiceCommon;
import com.aliyun.player.aliyunplayerbase.util.NetWatchdog;
import com.aliyun.player.source.StsInfo;
import com.aliyun.svideo.base.widget.beauty.animation.AnimUitls;
import com.aliyun.svideo.common.utils.ToastUtils;
import com.selnomex.basesdk.base.config.MyAppListener;
import com.selnomex.basesdk.base.util.MyAppUtils;
import com.selnomex.basesdk.base.util.MyJsonUtil;
import com.selnomex.basesdk.base.util.MyNotificationUtils;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.common.MyApplication;
import com.belrador.dorvezo.my.base.MyBaseActivity;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.my.base.views.webview.MyCommentViewInWebView;
import com.belrador.dorvezo.my.base.views.webview.MyWebView;
import com.belrador.dorvezo.my.modules.ugc.model.ZMUGCModel;
import com.belrador.dorvezo.my.modules.ugc.post.base.MyUGCUtil;
import com.belrador.dorvezo.my.modules.ugc.video.list.aliyunlistplayer.view.AliyunListPlayerView;
import com.belrador.dorvezo.my.utils.MyNotificationUtil;
import com.belrador.dorvezo.my.utils.MyRequestUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import okhttp3.Request;

/**
 * 视频列表播放界面
 */
public class AliyunListPlayerActivity extends MyBaseActivity {

    /**
     * 阿里svideo UGC播放列表view
     */
    AliyunListPlayerView mListPlayerView;

    /**
     * 判断是否是点击加载的情况
     */
    private boolean mIsLoadMore = false;

    /**
     * 当前列表最后一个视频的id
     */
    private int mLastVideoId = -1;
    /**
     * Created in initListener; it watches only between onStart and onStop, so network callbacks
     * arrive while the screen is visible.
     */
    private NetWatchdog mNetWatchDog;
    private ImageView mBackImageView;

    /**
     * 更多操作按钮
     */
    private ImageView iv_more;

    /**
     * svideo 用户token
     */
    private String mUserToken;

    /**
     * Items of every loaded page in arrival order; cleared only when page 1 loads successfully,
     * and indexed directly by notification payloads, so an out-of-range position throws.
     */
    ArrayList<ZMUGCModel> dataArray = new ArrayList<>();

    /**
     * Copied from the application-wide map in onCreate; when non-empty it replaces sceneType and
     * momentId in each list request, and because putAll runs after the page, count and key puts,
     * any of those keys it holds wins.
     */
    public HashMap<String, Object> ugcParams = new HashMap<>();

    /**
     * Both are read from intent extras only when ugcParams is empty, defaulting to 0.
     */
    private int currentMomentId = 0;
    private int sceneType = 0;

    /**
     * Page number starting at 1; onRefresh resets it to 1 and onLoadMore increments it before
     * requesting.
     */
    private int currentPage = 1;

    /**
     * Only the first getDatas call shows the loading spinner; every later call hides it before the
     * request is sent.
     */
    private Boolean isFirst = true;

    private MyCommentViewInWebView writeCommentView;

    /**
     * Comment panel parts: a full mask whose tap closes the panel, the sliding container, and the
     * web view showing the moment's comments.
     */
    public RelativeLayout commentMaskLayout;
    public RelativeLayout commentWebviewLayout;
    public MyWebView mCommentWebView;

    /**
     * Same three parts for the related-goods panel, which has no comment-count callback.
     */
    public RelativeLayout goodsMaskLayout;
    public RelativeLayout goodsWebviewLayout;
    public MyWebView goodsWebView;

    private ProgressBar myLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusDark(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aliyun_list_player);

        // Application-wide params take precedence; intent extras are consulted only when that map
        // has no keys.
        if(!MyApplication.sharedInstance().ugcParams.keySet().isEmpty()){
            ugcParams.putAll(MyApplication.sharedInstance().ugcParams);
        }else{
            currentMomentId = getIntent().getIntExtra("momentId",0);
            sceneType = getIntent().getIntExtra("sceneType",0);
        }


        // The intent token is only a starting value; a successful random-user lookup replaces it.
        mUserToken = getIntent().getStringExtra("list_player_user_token");
        // This success branch is the only path to the first list load; on error or a non-success
        // code the feed stays empty until the user pulls to refresh.
        new GetVideoInfomation().getRandomUser(new GetVideoInfomation.OnGetRandomUserListener() {
            @Override
            public void onGetSuccess(AliyunUserInfo aliyunUserInfo) {
                if (aliyunUserInfo.getCode() == ServiceCommon.RESPONSE_SUCCESS) {
                    mUserToken = aliyunUserInfo.getData().getToken();
                    refreshListDatas();
                }
            }

            @Override
            public void onGetError(Request request, IOException e) {

            }
        });

        // initView must run before initSts and initListener, because initListener dereferences the
        // player view and buttons immediately and the STS callback uses the player view.
        initView();
        initSts(true);
        initListener();

        // Comment and goods events carry a list position that indexes dataArray to pick the moment
        // whose page is loaded.
        MyNotificationUtils.register(this, "ugc_video_comment_click", new MyNotificationUtils.MyNotificationListener<Integer>() {
            @Override
            public void finish(Integer payload) {
                showCommentView(payload);
            }
        });
        MyNotificationUtils.register(this, "ugc_video_comment2_click", new MyNotificationUtils.MyNotificationListener<Integer>() {
            @Override
            public void finish(Integer payload) {
                showGoodsView(payload);
            }
        });
        MyNotificationUtils.register(this, "ugc_video_show_more", new MyNotificationUtils.MyNotificationListener<Boolean>() {
            @Override
            public void finish(Boolean payload) {
                if(payload)
                    iv_more.setVisibility(View.VISIBLE);
                else
                    iv_more.setVisibility(View.GONE);
            }
        });
        // Event 4 locks paging and pull-to-refresh while a nested view needs touches, and event 5
        // unlocks both; the two are expected to arrive as a pair.
        MyNotificationUtils.register(this, "ugc_video_comment4_click", new MyNotificationUtils.MyNotificationListener<Integer>() {
            @Override
            public void finish(Integer p) {
                mListPlayerView.mPagerLayoutManager.canS = false;
                mListPlayerView.mRefreshView.setEnabled(false);
            }
        });
        MyNotificationUtils.register(this, "ugc_video_comment5_click", new MyNotificationUtils.MyNotificationListener<Integer>() {
            @Override
            public void finish(Integer p) {
                mListPlayerView.mPagerLayoutManager.canS = true;
                mListPlayerView.mRefreshView.setEnabled(true);
            }
        });
        // Opens the comment writer; p is captured when the event fires but read on submit, so it
        // indexes whatever dataArray holds at that moment.
        MyNotificationUtils.register(this, "ugc_video_comment3_click", new MyNotificationUtils.MyNotificationListener<Integer>() {
            @Override
            public void finish(Integer p) {
                showWriteCommentView(new PlayerListActivityListener(){
                    @Override
                    public void getComment(String comment) {
                        ZMUGCModel model = dataArray.get(p);
                        HashMap<String,Object> params = new HashMap<>();
                        // Sent as a top-level reply (replyType 0) to the moment at position p; on
                        // code 0 the visible comment count is updated through the player view.
                        params.put("replyType",0);
                        params.put("replyContent", comment);
                        params.put("momentId",model.getId());
                        MyRequestUtil.Companion.post("ugc/moment/comment", params, new Function2<Integer, Object, Unit>() {
                            @Override
                            public Unit invoke(Integer code, Object response) {
                                if (code == 0) {
                                    MyAppUtils.showToast("评论成功");
                                    mListPlayerView.updateCommentCountView(false);
                                }
                                return Unit.INSTANCE;
                            }
                        });
                    }
                });
            }
        });

        // Deleting the moment from elsewhere closes this screen after a toast.
        MyNotificationUtil.Companion.getInstance().register("myNotification_deleteUGCById", this,payload -> {
            MyAppUtils.showToast("删除成功");
            finish();
            return Unit.INSTANCE;
        });

    }

    /**
     * Runs on the UI thread of whatever activity DorvezoApp reports as current, then forwards the
     * writer's submitted text to listener.
     */
    public void showWriteCommentView(PlayerListActivityListener listener){
        DorvezoApp.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                writeCommentView.show((String comment)->listener.getComment(comment));
            }
        });
    }

    /**
     * Receives the text submitted in the comment writer.
     */
    public interface PlayerListActivityListener{
        void getComment(String comment);
    }

    /**
     * Binds every view field; each is assumed present in the layout, since later code dereferences
     * them without null checks.
     */
    @Override
    public void initView() {
        super.initView();
        mListPlayerView = (AliyunListPlayerView) findViewById(R.id.list_player_view);
        mBackImageView = (ImageView)findViewById(R.id.iv_back);
        iv_more = (ImageView)findViewById(R.id.iv_more);
        writeCommentView = findViewById(R.id.write_comment_view);
        commentMaskLayout = findViewById(R.id.comment_layout);
        commentWebviewLayout = findViewById(R.id.comment_webview_layout);
        mCommentWebView = findViewById(R.id.comment_wv);
        goodsMaskLayout = findViewById(R.id.goods_layout);
        goodsWebviewLayout = findViewById(R.id.goods_webview_layout);
        goodsWebView = findViewById(R.id.goods_wv);
        myLoading = findViewById(R.id.my_loading);
    }

    /**
     * Listeners are reassigned on every open, replacing those from the previous moment, and are
     * bounced to the UI thread because the web view may call them from another thread.
     */
    public void showCommentView(int p){
        ZMUGCModel model = dataArray.get(p);
        mCommentWebView.aliyunListPlayerActivity = this;
        mCommentWebView.requestPath("h5/ugc/momentcomment/"+ model.getId());

        mCommentWebView.listener = new MyAppListener<Integer>() {
            @Override
            public void finish(Integer payload) {
                DorvezoApp.getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideCommentView();
                    }
                });
            }
        };

        mCommentWebView.commentChangeListener = new MyAppListener<Boolean>() {
            @Override
            public void finish(Boolean payload) {
                DorvezoApp.getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mListPlayerView.updateCommentCountView(payload);
                    }
                });
            }
        };

        commentMaskLayout.setVisibility(View.VISIBLE);
        commentMaskLayout.setOnClickListener(v -> {
            hideCommentView();

        });

        AnimUitls.startAppearAnimY(commentWebviewLayout);
    }

    /**
     * The panel is hidden first, but the mask stays visible until the disappear animation
     * finishes, so it keeps catching taps during the animation.
     */
    private void hideCommentView(){
        commentWebviewLayout.setVisibility(View.GONE);
        AnimUitls.startDisappearAnimY(commentWebviewLayout, new AnimUitls.MyAppListener() {
            @Override
            public void finish() {
                commentMaskLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Mirrors showCommentView for the moment's related goods, with only a close listener.
     */
    public void showGoodsView(int p){
        ZMUGCModel model = dataArray.get(p);
        goodsWebView.aliyunListPlayerActivity = this;
        goodsWebView.requestPath("h5/ugc/moment/relationgoods/"+ model.getId());

        goodsWebView.listener = new MyAppListener<Integer>() {
            @Override
            public void finish(Integer payload) {
                DorvezoApp.getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideGoodsView();
                    }
                });
            }
        };

        goodsMaskLayout.setVisibility(View.VISIBLE);
        goodsMaskLayout.setOnClickListener(v -> {
            hideGoodsView();
        });

        AnimUitls.startAppearAnimY(goodsWebviewLayout);
    }

    private void hideGoodsView(){
        goodsWebviewLayout.setVisibility(View.GONE);
        AnimUitls.startDisappearAnimY(goodsWebviewLayout, new AnimUitls.MyAppListener() {
            @Override
            public void finish() {
                goodsMaskLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 刷新数据
     */
    private void refreshListDatas() {
        // Refreshes the player credentials before each reload, then requests the current page with
        // the last id seen, which onRefresh has already reset to -1.
        initSts(false);
        getDatas(mLastVideoId);
    }

    /**
     * recordId is the last video id of the previously loaded page (or -1 on first load or refresh)
     * and is reported through videoRecord only after a successful response for a logged-in user.
     */
    private void getDatas(int recordId) {
        if (isFirst) {
            isFirst = false;
            myLoading.setVisibility(View.VISIBLE);
        } else {
            myLoading.setVisibility(View.GONE);
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("page",currentPage);
        // Fixed page size of 20; key carries the device id.
        params.put("count",20);
        params.put("key", MyAppUtils.getDeviceId());
        if(!ugcParams.keySet().isEmpty()){
            params.putAll(ugcParams);
        }else{
            params.put("sceneType",sceneType);
            params.put("momentId",currentMomentId);
        }

        MyRequestUtil.Companion.get("ugc/moment/list/detail/video", params, new Function2<Integer, Object, Unit>() {
            @Override
            public Unit invoke(Integer code, Object response) {
                myLoading.setVisibility(View.GONE);

                if (code == 0) {
                    if (MyUserManager.Companion.isLogin()) {
                        MyUGCUtil.Companion.videoRecord(recordId);
                    }

                    Map<String, Object>  res = MyJsonUtil.toMap(response.toString());
                    // isNextPage false marks the last page, so setAllData(true) is set on each of
                    // its items.
                    boolean isNextPage = Boolean.parseBoolean(res.get("isNextPage").toString());
                    List list = (List)res.get("momentList");
                    List<ZMUGCModel> momentList = MyJsonUtil.toList(MyJsonUtil.toJsonString(list), ZMUGCModel.class);

                    // An empty first page means the requested moment has no feed, so the screen
                    // shows a toast and closes.
                    if(currentPage == 1 && list.size() <= 0){
                        MyAppUtils.showToast("圈圈不存在~");
                        finish();
                        return Unit.INSTANCE;
                    }

                    if (currentPage == 1) {
                        dataArray.clear();
                    }

                    for(ZMUGCModel model : momentList){
                        model.setAllData(!isNextPage);
                        dataArray.add(model);
                    }

                    // Page 1 starts a fresh position-to-id table and replaces the player data;
                    // later pages reuse the existing table and append, so keys continue from its
                    // size.
                    if(mListPlayerView != null && momentList != null) {
                        SparseArray<String> correlationTable = null;
                        if (currentPage == 1) {
                            correlationTable = new SparseArray<>();
                            mListPlayerView.setData(momentList);
                        } else {
                            correlationTable = mListPlayerView.getCorrelationTable();
                            mListPlayerView.addMoreData(momentList);
                        }

                        // Example: page 1 with 20 items fills keys 0–19; page 2 with 20 items
                        // starts at index 20 and fills keys 20–39, and mLastVideoId becomes the id
                        // of item 39.
                        int index = correlationTable.size();
                        for (int i = 0; i < momentList.size(); i++) {
                            if (i == momentList.size() - 1) {
                                mLastVideoId = momentList.get(i).getId();
                            }

                            // A random UUID per item links each list position to the video id
                            // registered with the player.
                            String random = UUID.randomUUID().toString();


                            mListPlayerView.addVid(momentList.get(i).getVideoDto().getAliVideoId(), random);
                            correlationTable.put(index + i, random);
                        }
                        mListPlayerView.setCorrelationTable(correlationTable);
                    }
                }

                // Runs for every response code, so the refresh indicator stops even when the
                // request fails.
                if (mListPlayerView != null) {
                    mListPlayerView.hideRefresh();
                }
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Fetches temporary credentials and hands them to the player only when the response contains
     * accessKeySecret; otherwise the player keeps whatever it had.
     */
    private void initSts(boolean isFirst) {
        MyRequestUtil.Companion.get("ugc/video/auth/sts", null, new Function2<Integer, Object, Unit>() {
            @Override
            public Unit invoke(Integer code, Object response) {
                if (code == 0) {
                    Map<String, Object>  res = MyJsonUtil.toMap(response.toString());
                    if(res.containsKey("accessKeySecret")){
                        StsInfo stsInfo = new StsInfo();
                        stsInfo.setAccessKeyId(res.get("accessKeyId").toString());
                        stsInfo.setSecurityToken(res.get("securityToken").toString());
                        stsInfo.setAccessKeySecret(res.get("accessKeySecret").toString());
                        mListPlayerView.setStsInfo(stsInfo);
                    }
                }
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Listener classes hold the activity through weak references, so the watcher and player view
     * do not keep a destroyed activity reachable.
     */
    private void initListener() {
        mNetWatchDog = new NetWatchdog(this);
        mNetWatchDog.setNetChangeListener(new MyNetChangeListener(this));
        mNetWatchDog.setNetConnectedListener(new MyNetConnectedListener(this));
        mListPlayerView.setOnRefreshDataListener(new MyOnRefreshListener(this));

        /**
         *  返回按钮监听
         */
        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        /**
         *  更多按钮监听
         */
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showMore();
            }
        });
    }

    /**
     * Delegates to the player view, which acts on its currently shown item.
     */
    protected void showMore() {
        mListPlayerView.showMore();
    }

    /**
     * 生命周期 -- onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Playback is marked foreground again on start and on resume; both onPause and onStop
        // mark it background.
        if (mListPlayerView != null) {
            mListPlayerView.setOnBackground(false);
        }
        if (mNetWatchDog != null) {
            mNetWatchDog.startWatch();
        }
    }

    /**
     * Repeats the foreground switch from onStart, because returning from a pause that did not
     * reach onStop skips onStart.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mListPlayerView != null) {
            mListPlayerView.setOnBackground(false);
        }
    }

    /**
     * 生命周期 -- onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mListPlayerView != null) {
            mListPlayerView.setOnBackground(true);
        }
    }

    /**
     * 生命周期 -- onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mListPlayerView != null) {
            mListPlayerView.setOnBackground(true);
        }
        if (mNetWatchDog != null) {
            mNetWatchDog.stopWatch();
        }
    }

    /**
     * Unregisters handlers from both notification utilities before the player view releases its
     * resources.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyNotificationUtils.unregister(this);
        MyNotificationUtil.Companion.getInstance().unregister(this);
        if (mListPlayerView != null) {
            mListPlayerView.destroy();
        }
    }

    /**
     * Resets paging to the first page and clears the last id, then reloads credentials and data
     * together.
     */
    private void onRefresh() {
        mIsLoadMore = false;
        mLastVideoId = -1;
        currentPage = 1;
        refreshListDatas();
    }

    /**
     * Advances the page before the request and passes the last id of the previous page for
     * recording.
     */
    private void onLoadMore() {
        mIsLoadMore = true;
        currentPage += 1;
        getDatas(mLastVideoId);
    }

    private void onReNetConnected(boolean isReconnect) {

    }

    /**
     * Shown when the watcher reports no network.
     */
    private void onNetUnConnected() {
        ToastUtils.show(this, "无网络");
    }

    private void onNetDisconnected() {

    }

    private void on4GToWifi() {

    }

    /**
     * Warns that playback continues over mobile data after leaving Wi-Fi.
     */
    private void onWifiTo4G() {
        ToastUtils.show(this, getString(R.string.alivc_operator_play));
    }

    /**
     * Forwards connection events to the activity if it is still reachable; otherwise the event is
     * dropped.
     */
    private static class MyNetConnectedListener implements NetWatchdog.NetConnectedListener {
        private final WeakReference<AliyunListPlayerActivity> weakReference;

        public MyNetConnectedListener(AliyunListPlayerActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onReNetConnected(boolean isReconnect) {
            AliyunListPlayerActivity activity = weakReference.get();
            if (activity != null) {
                activity.onReNetConnected(isReconnect);
            }
        }

        @Override
        public void onNetUnConnected() {
            AliyunListPlayerActivity activity = weakReference.get();
            if (activity != null) {
                activity.onNetUnConnected();
            }
        }

    }

    /**
     * Forwards network-type changes in the same weak-reference way.
     */
    private static class MyNetChangeListener implements NetWatchdog.NetChangeListener {
        private WeakReference<AliyunListPlayerActivity> weakReference;

        public MyNetChangeListener(AliyunListPlayerActivity activity) {
            weakReference = new WeakReference<AliyunListPlayerActivity>(activity);
        }

        @Override
        public void onWifiTo4G() {
            AliyunListPlayerActivity activity = weakReference.get();
            if (activity != null) {
                activity.onWifiTo4G();
            }
        }

        @Override
        public void on4GToWifi() {
            AliyunListPlayerActivity activity = weakReference.get();
            if (activity != null) {
                activity.on4GToWifi();
            }
        }

        @Override
        public void onNetDisconnected() {
            AliyunListPlayerActivity activity = weakReference.get();
            if (activity != null) {
                activity.onNetDisconnected();
            }
        }
    }

    /**
     * Bridges the player view's pull-to-refresh and load-more gestures to the activity's paging
     * methods.
     */
    private static class MyOnRefreshListener implements AliyunListPlayerView.OnRefreshDataListener {
        private WeakReference<AliyunListPlayerActivity> weakReference;

        public MyOnRefreshListener(AliyunListPlayerActivity activity) {
            weakReference = new WeakReference<AliyunListPlayerActivity>(activity);
        }

        @Override
        public void onRefresh() {
            AliyunListPlayerActivity activity = weakReference.get();
            if (activity != null) {
                activity.onRefresh();
            }
        }

        @Override
        public void onLoadMore() {
            AliyunListPlayerActivity activity = weakReference.get();
            if (activity != null) {
                activity.onLoadMore();
            }
        }
    }
}
