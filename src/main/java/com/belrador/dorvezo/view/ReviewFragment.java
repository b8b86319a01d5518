/*
 * Shows one list of reviews for a hotel, loaded ten at a time from CommentAPI and appended as the
 * user scrolls. getData builds the request with getRequestParams and sends it. Its subscriber adds
 * each page to the shared list, refreshes the adapter, posts the response on EventBus and can call
 * a first-load listener. ScrollListener asks for the next page once the end of the list is reached
 * and scrolling stops. The flags hasFirstLoad, isHas and isLoadingMore are shared by the request
 * callbacks and the scroll listener. Instances must come from newInstance, because
 * getRequestParams reads the intent stored there.
 */
package com.belrador.dorvezo.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.adapter.ReviewScoreAdapter;
import com.belrador.dorvezo.adapter.ReviewScoreAdapter_;
import com.belrador.dorvezo.api.CommentAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.ReviewEntity;
import com.belrador.dorvezo.entity.ReviewResultEntity;
import com.belrador.dorvezo.entity.DorvezoRequestParams;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.SecurityUtil;
import com.belrador.dorvezo.utils.UIHelper;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.shang.BaseFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ReviewFragment extends BaseFragment {
    protected Activity parent;
    protected Intent intent;
    /**
     * startPage is the offset of the next request and pageNum is the page size; after two further
     * pages startPage is 20.
     */
    protected int startPage = 0, pageNum = 10;
    /**
     * Becomes false once a response holds other than pageNum results; no more pages are requested
     * after that.
     */
    private boolean isHas = true;
    private ReviewScoreAdapter adapter;
    private ListView lv;
    private ArrayList<ReviewResultEntity> entitys = new ArrayList<ReviewResultEntity>();
    private View listFooter;
    private View rootView;
    private int reviewtype = 0;
    /**
     * tftType and tftId are filled from the intent in getRequestParams and then overwritten from
     * each response in onNext.
     */
    private String ratingtype;
    private String tftType;
    private String tftId;
    private String hotelid;
    private boolean hasFirstLoad = false;
    private boolean isLoadingMore = false;

    /**
     * parent and intent are kept in instance fields, not in the bundle. The bundle set here is
     * empty, so the getArguments lookups in getRequestParams fall back to 0 for fragments made
     * here.
     */
    public static ReviewFragment newInstance(Activity parent, Intent intent) {
        ReviewFragment fragment = new ReviewFragment();
        fragment.parent = parent;
        fragment.intent = intent;

        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set before findView, because the private findViewById looks up views
        // inside it.
        rootView = inflater.inflate(R.layout.review_list_40, container, false);
        findView();
        // Logs with the hotelid and reviewtype values that getRequestParams has set, if a request
        // was made before the view was created.
        SetUMengTrack(reviewtype);
        return rootView;
    }

    private void SetUMengTrack(int type) {
        // The int type is compared with enum ordinals, so the event name chosen depends on the
        // order of Utils.ReviewType.
        if (type == Utils.ReviewType.All.ordinal()) {

            MobclickAgent.onEvent(parent, "AllReviews", "" + hotelid);
        } else if (type == Utils.ReviewType.Featrued.ordinal()) {

            MobclickAgent.onEvent(parent, "FeaturedReviews", hotelid + ","
                    + tftType + "," + tftId);
        } else {

            MobclickAgent.onEvent(parent, "RatingReviews", hotelid + ","
                    + ratingtype);
        }
    }

    private void findView() {
        lv = (ListView) findViewById(R.id.review_list_lv);
        adapter = ReviewScoreAdapter_.getInstance_(getActivity());
        adapter.setDataList(entitys);
        adapter.setListview(lv);
        listFooterView();
        // The footer is added before setAdapter, which older ListView versions require. It is
        // removed again once the last page arrives.
        lv.addFooterView(listFooter);
        lv.setEmptyView(findViewById(R.id.emptyView));
        lv.setAdapter(adapter);
        lv.setOnScrollListener(new ScrollListener());
    }

    private View findViewById(int id) {
        return rootView.findViewById(id);
    }

    public void getData(boolean loadMore) {
        getData(loadMore, null);
    }

    public void getData(final boolean loadMore,
                        final ReviewViewPagerActivity.OnReviewFirstLoadListener onReviewFirstLoadListener) {
        // Set before the response arrives, so a page selected twice in ReviewListActivity requests
        // only once; a failed first call clears it, so selecting the page again retries.
        hasFirstLoad = true;
        // The offset is raised before the params are built, so the request carries the new start;
        // for example, 0 becomes 10.
        if (loadMore) {
            startPage += pageNum;
            isLoadingMore = true;
        }
        final DorvezoRequestParams params = getRequestParams();

        final ProgressSubscriber subscriber = new ProgressSubscriber<ReviewEntity>() {

            @Override
            public void onNext(ReviewEntity reviewEntity) {
                // Clearing this lets the scroll listener ask for another page.
                if (loadMore) {
                    isLoadingMore = false;
                }
                if (reviewEntity != null) {
                    tftId = reviewEntity.TFTID + "";
                    tftType = reviewEntity.TFTType + "";
                    for (ReviewResultEntity r : reviewEntity.Result) {
                        entitys.add(r);
                    }
                    // For example, 7 results mean the list has ended, so paging stops and the
                    // loading footer is dropped. A full page of exactly 10 keeps paging on, and
                    // the following empty reply ends it.
                    if (reviewEntity.Result.size() != pageNum) {
                        isHas = false;
                        if (lv.getFooterViewsCount() > 0) {
                            lv.removeFooterView(listFooter);
                        }
                    }
                    if (adapter != null) {
                        adapter.setRoomImages(reviewEntity.PicUrl);
                        adapter.setRoomDescription(reviewEntity.PicUrlDescription);
                        adapter.setDataList(entitys);
                        adapter.notifyDataSetChanged();
                    }
                    // ReviewParentViewPagerActivity.onEvent receives this event to fill its
                    // category titles.
                    EventBus.getDefault().post(BusCenter.OnReceiveReviewEvent.getInstance(reviewEntity));
                    if (onReviewFirstLoadListener != null) {
                        onReviewFirstLoadListener.onReviewFirstLoad(reviewEntity);
                    }
                }
            }

            @Override
            public void onException(Throwable e) {
                MyUtils.showToast(DorvezoApp.getInstance(), "获取数据失败！");
                // A failed page is asked for again: a further page by the next scroll to the end,
                // the first when its page is selected again.
                if (loadMore) {
                    isLoadingMore = false;
                    // Rolls the offset back so the retry asks for the same page, for example 10 →
                    // 0.
                    startPage -= pageNum;
                } else {
                    hasFirstLoad = false;
                }
            }
        };
        // The subscriber is kept in the subscriptionList inherited from BaseFragment.
        subscriptionList.add(subscriber);
        CommentAPI.getInstance().getComment(getType(), params.toMap(), subscriber);
    }

    /**
     * Passed as the first argument of getComment; subclasses may override it.
     */
    protected int getType() {
        return 0;
    }

    /**
     * Reads the stored intent on every call. For each of reviewtype and ratingtype, a zero from
     * the intent falls back to the fragment arguments.
     */
    protected DorvezoRequestParams getRequestParams() {
        DorvezoRequestParams params = new DorvezoRequestParams();
        hotelid = intent.getStringExtra("hotelid");
        reviewtype = intent.getIntExtra("reviewtype", 0);
        if (reviewtype == 0) {
            reviewtype = getArguments().getInt("reviewtype", 0);
        }
        params.put("hotel", hotelid + "");
        params.put("start", startPage + "");
        params.put("count", pageNum + "");
        params.put("UserID", MyUserManager.Companion.getUserID());

        // Rating pages send reviewtype and ratingtype. Other pages send TFTType and TFTID only
        // when they are non-empty and not "0".
        if (reviewtype == 1) {
            params.put("reviewtype", reviewtype + "");
            int i = intent.getIntExtra("ratingtype", 0);
            if (i == 0) {
                i = getArguments().getInt("ratingtype", 0);
            }
            params.put("ratingtype", i + "");

        } else {
            tftType = intent.getStringExtra("TFTType");
            tftId = intent.getStringExtra("TFTID");
            if (!TextUtils.isEmpty(tftType) && !"0".equals(tftType)) {
                params.put("TFTType", tftType + "");
            }
            if (!TextUtils.isEmpty(tftId) && !"0".equals(tftId)) {
                params.put("TFTID", tftId + "");
            }
        }

        // This check runs for both branches. In the rating branch, tftType may still hold the
        // value from an earlier response.
        boolean utype = Utils.isEmpty(tftType);
        boolean reviewParent = getActivity() instanceof ReviewParentViewPagerActivity;
        // With no type of its own, the request uses the category currently selected in the host
        // ReviewParentViewPagerActivity, which may itself be null.
        if (utype && reviewParent) {
            tftType = ((ReviewParentViewPagerActivity) getActivity()).getTFTType();
            params.put("TFTType", tftType);
        }

        // Called last, so the sign sees every parameter put above.
        SecurityUtil.addSign(params, "GetComments40");
        return params;
    }

    private class ScrollListener implements AbsListView.OnScrollListener {
        private int lastPosition;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                // getCount leaves out the footer. With 10 items, first visible 5 and 6 visible,
                // lastPosition is 11 ≥ 10, so the next page is requested. isLoadingMore blocks a
                // second request while one is pending.
                if (lastPosition >= adapter.getCount() && isHas && !isLoadingMore) {
                    getData(true);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            lastPosition = firstVisibleItem + visibleItemCount;
        }
    }

    private void listFooterView() {
        // The footer is built only once, and only when the fragment is added and has a parent;
        // otherwise listFooter stays as it was.
        if (listFooter == null && isAdded() && parent != null) {
            listFooter = UIHelper.getCommonLoadingFooter(parent);
        }
    }

    public String getTftId() {
        return tftId;
    }

    public String getTftType() {
        return tftType;
    }

    public boolean isHasFirstLoad() {
        return hasFirstLoad;
    }
}
