/*
 * Shows one user's profile page. It loads that user's details and comments from the server one
 * page at a time, fills in the header, and adds more comments to the list each time scrolling
 * reaches the end. init runs after the views are injected: it sets up the adapter, footer and
 * scroll listener, requests the first page, and registers a local receiver for follow changes.
 * onDestroy unregisters that receiver and the EventBus registration made in onCreate. The paging
 * fields are shared by getData, bindData and the scroll listener, and scroll state goes out over
 * EventBus and comes back to onEvent.
 */
package com.belrador.dorvezo.view.shang;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.adapter.UserInfoCommentAdapter;
import com.belrador.dorvezo.adapter.UserInfoCommentAdapter_;
import com.belrador.dorvezo.api.CommentAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.CoverEntity;
import com.belrador.dorvezo.entity.PersonlPageModel;
import com.belrador.dorvezo.entity.UpdateFollowResult;
import com.belrador.dorvezo.entity.DorvezoRequestParams;
import com.belrador.dorvezo.utils.AccountHelper;
import com.belrador.dorvezo.utils.FrescoImageUtils;
import com.belrador.dorvezo.utils.UIHelper;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.analytics.AnalyticsUtil;
import com.belrador.dorvezo.view.customview.DragTopLayout;
import com.belrador.dorvezo.view.customview.EmptyView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import dorvezo.belrador.com.lib.view.ColorImageView;

@EActivity(R.layout.activity_user_info)
public class UserInfoActivity extends BaseFragmentSwitchActivity {

    @ViewById
    View back, layoutTop,layoutTags;
    @ViewById
    DragTopLayout dragTopLayout;
    @ViewById
    ImageView imageViewCover,imageViewIconInspector;
    @ViewById
    TextView textViewFollowCount, textViewFansCount, viewEdit2, textViewTitle,textViewPersonal;
    @ViewById
    SimpleDraweeView imageViewUserAvatar;
    @ViewById
    ListView listViewCommnent;
    @ViewById
    EmptyView emptyView;

    @Extra
    String homeUserID;
    /**
     * Offset of the next page to request. It is zero for the first page, which is the only page
     * that binds the header and shows a progress bar, and bindData adds pagesize after each page
     * it binds.
     */
    private int start = 0;
    private int pagesize = 4;
    /**
     * Stays at -1 until the first response arrives, then holds the server's total comment count;
     * the scroll listener treats zero or less as not yet known.
     */
    private int maxCount = -1;

    /**
     * Stops a second request from starting while one is still in flight; it is cleared in both
     * onNext and onException.
     */
    private boolean isLoading = false;

    PersonlPageModel model;

    UserInfoCommentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so onEvent receives the drag events that this
        // activity's own scroll listener posts.
        EventBus.getDefault().register(this);
    }

    @AfterViews
    void init() {
        dragTopLayout.setOverDrag(false);
        dragTopLayout.setCollapseOffset(0);
        // The header stays hidden until a response arrives; bindData makes it visible again.
        layoutTop.setVisibility(View.GONE);
        ColorImageView img = (ColorImageView) findViewById(R.id.mImageViewBack);
        img.setImageColor(Color.WHITE);
        // getFooterView caches its view, so the footer added below is the same instance that
        // bindData later removes.
        footerView = getFooterView();
        adapter = UserInfoCommentAdapter_.getInstance_(this);
        adapter.setDataList(new ArrayList());
        listViewCommnent.addFooterView(getFooterView());
        listViewCommnent.setAdapter(adapter);
        listViewCommnent.setOnScrollListener(scrollListener);
        // First request, made with start at 0.
        getData();
        initBroad();
    }

    private void initBroad() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROAD_ACTION_FOLLOW");
        LocalBroadcastManager.getInstance(this).registerReceiver(publishbroad, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(publishbroad);
    }

    @Click(R.id.mImageViewBack)
    void onBackClick() {
        onBackPressed();
    }

    @Click(R.id.textViewFollowCount)
    void gotoFollowPage() {
        // Reads the user id and nickname from model, which is assigned only in getData's onNext
        // callback.
        Utils.go.gotoMyFollowPage(this, model.getHomeUserData().getHomeUserID(), model.getHomeUserData().getNickName());
        AnalyticsUtil.onEvent("EVFollowing_UserInfoPage");
    }

    @Click(R.id.textViewFansCount)
    void gotoFansPage() {
        Utils.go.gotoMyFansPage(this, model.getHomeUserData().getHomeUserID(), model.getHomeUserData().getNickName());
        AnalyticsUtil.onEvent("EVFans_UserInfoPage");
    }

    public void onEvent(Object e1) {
        // Acts only on flag 1, the value this activity's scroll listener posts. The null check
        // covers events that arrive before the views are injected.
        if (dragTopLayout != null && e1 instanceof HomeFragmentMine.DragTopLayoutEvent) {
            HomeFragmentMine.DragTopLayoutEvent event = (HomeFragmentMine.DragTopLayoutEvent) e1;
            if (event.getFlag() == 1)
                dragTopLayout.setTouchMode(event.isShouldIntercept());
        }
    }

    private void getData() {
        // Calls made while a request is pending are dropped, not queued.
        if (!isLoading) {
            isLoading = true;
            DorvezoRequestParams params = new DorvezoRequestParams();
            params.put("curUserID", AccountHelper.getCurrentUserID(getApplication()));
            params.put("homeUserID", homeUserID);
            params.put("start", String.valueOf(start));
            params.put("count", String.valueOf(pagesize));
            ProgressSubscriber<PersonlPageModel> subscriber = new ProgressSubscriber<PersonlPageModel>() {

                @Override
                public void onException(Throwable e) {
                    isLoading = false;
                }

                @Override
                protected boolean showProgressbar() {
                    // Only the first page shows the progress indicator; later pages rely on the
                    // loading footer at the end of the list.
                    return start == 0;
                }

                @Override
                public void onNext(PersonlPageModel personlPageModel) {
                    isLoading = false;
                    model = personlPageModel;
                    bindData();
                }
            };
            // Added to the subscriptionList held by the base activity.
            subscriptionList.add(subscriber);
            CommentAPI.getInstance().getPersonalPageModel(params.toMap(), subscriber);
        }
    }

    private void bindData() {
        if (model != null) {
            layoutTop.setVisibility(View.VISIBLE);
            if (start == 0) {
                bindUserInfo();
                // The drag layout is shown and its top view opened 100 ms after posting, and only
                // for the first page.
                dragTopLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dragTopLayout.setVisibility(View.VISIBLE);
                        dragTopLayout.openTopView(true);
                    }
                }, 100);
            }
            bindRelationView();
            // Refreshed from every response, so the end-of-list check below uses the latest total.
            maxCount = model.getCommentData().getTotalCount();
            if (start == 0)
                adapter.setDataList(model.getCommentData().getCommentList());
            else
                adapter.appendDataList(model.getCommentData().getCommentList());
            // Example with pagesize 4 and a total of 10: start goes 4, 8, 12. On the third
            // response 12 >= 10, so the loading footer is removed.
            start += pagesize;
            if (start >= maxCount && footerView != null)
                listViewCommnent.removeFooterView(footerView);
            adapter.notifyDataSetChanged();
        }
        // Runs even when model is null, so a failed or empty load still leaves the list with its
        // empty view.
        emptyView.setText("暂无动态");
        listViewCommnent.setEmptyView(emptyView);
    }

    private void bindRelationView() {
        Utils.setRelationTextViewClick(viewEdit2, model.getHomeUserData().getFollowState(), model.getHomeUserData().getHomeUserID(), 1);
        imageViewCover.setImageURI(CoverEntity.getDefaultCoverByName(this, model.getHomeUserData().getThemeCodeSN()).getUri());
    }

    private void bindUserInfo() {
        textViewTitle.setText(model.getHomeUserData().getNickName());
        FrescoImageUtils.loadAvatarImage(imageViewUserAvatar, model.getHomeUserData().getAvatarUrl());
        imageViewIconInspector.setVisibility(model.getHomeUserData().isInspector()?View.VISIBLE:View.GONE);
        textViewFansCount.setText(String.valueOf(model.getHomeUserData().getFollowersCount()));
        textViewFollowCount.setText(String.valueOf(model.getHomeUserData().getFollowingsCount()));
        textViewPersonal.setText(model.getHomeUserData().getPersonalSignature());
        if (model.getHomeUserData().isInspector())
            imageViewIconInspector.setVisibility(View.VISIBLE);
        else
            imageViewIconInspector.setVisibility(View.GONE);
        // The signature line is shown only when the user has one; otherwise it is hidden.
        if (model.getHomeUserData().hasPersonalSignature()) {
            textViewPersonal.setVisibility(View.VISIBLE);
            textViewPersonal.setText(model.getHomeUserData().getPersonalSignature());
        } else
            textViewPersonal.setVisibility(View.GONE);
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        private int lastPosition;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // One past the index of the last visible row. This count includes the footer row,
            // while adapter.getCount does not.
            lastPosition = firstVisibleItem + visibleItemCount;
            // Posts whether the list is attached at its top edge, tagged with flag 1; onEvent
            // turns this into the drag layout's touch mode.
            EventBus.getDefault().post(HomeFragmentMine.DragTopLayoutEvent.getInstance(DragTopLayout.isAdapterViewAttach(view), 1));

        }

        // Example: with 8 comments loaded and maxCount 10, stopping at the footer fetches the next
        // page. With 10 loaded it does not, and while maxCount is still -1 any stop at the end
        // triggers a fetch.
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // load the next page once scrolling stops at the end of the list
            if (scrollState == SCROLL_STATE_IDLE && adapter != null && lastPosition >= adapter.getCount() && (maxCount <= 0 || adapter.getCount() < maxCount))
                getData();
        }
    };

    /**
     * Handles the "BROAD_ACTION_FOLLOW" broadcast. It does nothing until model is loaded and the
     * "json" extra parses into a result. Views are updated only when the "following" extra equals
     * the displayed user's id.
     */
    BroadcastReceiver publishbroad = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("BROAD_ACTION_FOLLOW".equals(intent.getAction())) {
                UpdateFollowResult followResult = UpdateFollowResult.fromJson(intent.getStringExtra("json"));
                String following = intent.getStringExtra("following");
                if (model != null && followResult != null) {
                    if (model.getHomeUserData().getHomeUserID().equals(following)) {
                        model.getHomeUserData().setFollowState(followResult.getFollowState());
                        // The counts come from the broadcast result instead of a reload, and the
                        // relation button is rebound with the new follow state.
                        textViewFollowCount.setText(String.valueOf(followResult.getOthersFollowingsCount()));
                        textViewFansCount.setText(String.valueOf(followResult.getOthersFollowersCount()));
                        Utils.setRelationTextViewClick(viewEdit2, model.getHomeUserData().getFollowState(), model.getHomeUserData().getHomeUserID(), 1);
                    }
                }
            }
        }
    };
    private View footerView;

    /**
     * Creates the footer on first use and then returns the cached view, so every call in init
     * yields the same footer.
     */
    private View getFooterView() {
        if (footerView == null)
            footerView = UIHelper.getCommonLoadingFooter(this);
        return footerView;
    }
}
