/*
 * Shows the signed-in user's comments together with locally saved comment drafts in one list, with
 * an "add comment" header row. init attaches the adapter, empties it and calls getData, which
 * either reuses the comment list cached on mParent's data set or requests it from CommentAPI; both
 * paths end in setDataUI, which merges the server comments with drafts read from CommentDraftDao.
 * A shared isLoading flag stops requests from overlapping, and start is the offset sent to the
 * server. EventBus events, sticky events found in onResume, and onFinishRefresh all clear the
 * adapter and call getData(false), which bypasses the cache.
 */
package com.belrador.dorvezo.view.shang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.adapter.FragmentCommentListAdapterV2_;
import com.belrador.dorvezo.api.CommentAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.db.CommentDraftDao;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.CommentToSubmit;
import com.belrador.dorvezo.entity.UserCommentList;
import com.belrador.dorvezo.entity.DorvezoRequestParams;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.utils.SecurityUtil;
import com.belrador.dorvezo.utils.UIHelper;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.analytics.AnalyticsUtil;
import com.belrador.dorvezo.view.customview.DragTopLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户点评
 */
public class FragmentMyCommentList extends BaseMineFragment {
    public static FragmentMyCommentList newInstance() {

        return new FragmentMyCommentList();
    }

    ListView listView;
    View emptyView;

    FragmentCommentListAdapterV2_ adapterComment;
    View headViewAdd;

    /**
     * Offset sent as "start". setDataUI advances it by pagesize after each non-empty result, and
     * showProgressbar shows progress only while it is 0.
     */
    private int start = 0;
    private int pagesize = 0;
    private int maxCount = -1;
    /**
     * Set when a load begins. It is reset on the cache path, in onNext and in onException, so at
     * most one request is pending at a time.
     */
    private boolean isLoading = false;

    /**
     * The single adapter is kept across calls and its rows are cleared, so the cached or fetched
     * list replaces the old rows instead of being appended. Passing true lets getData use the list
     * cached on mParent.
     */
    void init() {
        listView.setOnScrollListener(scrollListener);
        if (adapterComment == null) {
            adapterComment = FragmentCommentListAdapterV2_.getInstance_(getActivity());

        }
        listView.setAdapter(adapterComment);
        adapterComment.getDataList().clear();
        adapterComment.notifyDataSetChanged();
        getData(true);
    }

    /**
     * 获取数据
     */
    private void getData(boolean isFirstLoading) {
        // A second call while a request is pending returns here. For example, when onResume
        // handles both sticky events, the second refresh clears the list, but its getData does
        // nothing while the first request is still out.
        if (isLoading) {
            return;
        }
        isLoading = true;
        // The cache is used only on a first load, and only when the cached list has at least one
        // comment. Refreshes pass false and always go to the server.
        if (isFirstLoading&&mParent.getDataSet() != null &&
                mParent.getDataSet().getUserCommentList()!=null&&
                !Utils.isEmpty(mParent.getDataSet().getUserCommentList().getCommentList())) {
            setDataUI(mParent.getDataSet().getUserCommentList());
            isLoading = false;
            return;
        }
        DorvezoRequestParams params = new DorvezoRequestParams();
        SecurityUtil.addSign(params, "GetUserCommentList40");
        params.put("userid", MyUserManager.Companion.getUserID() + "");
        params.put("start", String.valueOf(start));
        params.put("count", String.valueOf(pagesize));

        ProgressSubscriber subscriber = new ProgressSubscriber<UserCommentList>() {
            @Override
            public void onNext(UserCommentList data) {
                isLoading = false;
                // The result is stored on mParent's data set, so a later init can show it through
                // the cache path without a request.
                mParent.getDataSet().setUserCommentList(data);
                setDataUI(mParent.getDataSet().getUserCommentList());
            }

            @Override
            public void onException(Throwable e) {
                isLoading = false;
                // A failed request passes null, so setDataUI still shows any drafts, or the empty
                // view when there is nothing to show.
                setDataUI(null);
            }

            @Override
            protected boolean showProgressbar() {
                return start == 0;
            }
        };
        subscriptionList.add(subscriber);
        CommentAPI.getInstance().getUserCommentList(params.toMap(), subscriber);
    }

    /**
     * Opens a DAO, reads every draft and closes it again. This runs on each setDataUI call, so
     * drafts are always re-read from storage.
     */
    private List<CommentToSubmit> getAllDrafts() {
        CommentDraftDao commentDraftDao = new CommentDraftDao(DorvezoApp.getInstance());
        ArrayList<CommentToSubmit> drafts = commentDraftDao.getAll(DorvezoApp.getInstance());
        commentDraftDao.close();
        return drafts;
    }

    private void initTestData() {
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < 30; i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("item", "点评  " + i);
            data.add(item);
        }
        SimpleAdapter adapter = new SimpleAdapter(
                getApplication(),
                data,
                android.R.layout.simple_list_item_1,
                new String[]{"item"},
                new int[]{android.R.id.text1}
        );
        listView.setAdapter(adapter);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * 设置界面数据
     */
    private void setDataUI(UserCommentList dataList) {
        // Drafts are read on every call, so draft changes show up on the next load even when the
        // server list is unchanged.
        List<CommentToSubmit> draftList = getAllDrafts();
        // Taken only when the server has no comments and there are also no drafts.
        if ((dataList == null || Utils.isEmpty(dataList.getCommentList()))
                && Utils.isEmpty(draftList)) {//数据为空
            // Rows already on screen are kept, so an empty or failed later load does not replace
            // them with the empty view. A refresh clears the adapter first, so an empty refresh
            // result does reach the empty view.
            if (!Utils.isEmpty(adapterComment.getDataList())) {//当前有数据显示，则不清除
                return;
            }
            // The header is still added in the empty state, so the user can create a comment from
            // an empty screen.
            emptyView.setVisibility(View.VISIBLE);
            addAddView();
            return;
        } else {//数据不为空
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            if (dataList != null) {
                // The header is added only when the server flag asks for it and the list has no
                // header yet.
                if (dataList.isIsShowAddHotel() && listView.getHeaderViewsCount() == 0)
                    addAddView();
                // The first page replaces both the comments and the drafts. Later pages append
                // only comments, and the drafts stay as they were set.
                if (start == 0) {
                    adapterComment.setDataList(dataList.getCommentList());
                    adapterComment.setDraftList(draftList);
                } else {
                    adapterComment.getDataList().addAll(dataList.getCommentList());
                }
            } else {
                // With no server result but with drafts, only the drafts are shown, and only on
                // the first page.
                if (0 == start)
                    adapterComment.setDraftList(draftList);
            }
            start += pagesize;
            adapterComment.notifyDataSetChanged();
        }
    }

    /**
     * 添加“添加点评”按钮
     */
    private void addAddView() {
        // Stops when the activity is gone or finishing, and when a header already exists, so the
        // list never gets a second header.
        if (getActivity() == null || getActivity().isFinishing() ||
                listView.getHeaderViewsCount() > 0) {
            return;
        }
        try {
            headViewAdd = getActivity().getLayoutInflater().inflate(R.layout.add_comment, null);
            headViewAdd.setOnClickListener(onHeadViewClickListener);
            listView.addHeaderView(headViewAdd);
        } catch (IllegalStateException e) {
            // 已设置Adapter时不能添加Header，先移除Adapter再添加
            listView.setAdapter(null);
            // headViewAdd was assigned before the addHeaderView call that failed, so the same
            // inflated view is added again. The adapter is then restored so the list keeps its
            // rows.
            listView.addHeaderView(headViewAdd);
            listView.setAdapter(adapterComment);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * 滚动到底部时的监听
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        private int lastPosition;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // Index one past the last visible row. For example, a first visible row of 5 with 10
            // rows visible gives 15, which is compared with the adapter count once scrolling
            // stops.
            lastPosition = firstVisibleItem + visibleItemCount;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && null != adapterComment) {
                if (lastPosition >= adapterComment.getCount() &&
                        maxCount > 0) {
                }
            }
        }
    };

    /**
     * “添加”按钮点击事件
     */
    private View.OnClickListener onHeadViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AnalyticsUtil.onEvent("EVAddHotelForComment_MyPage");
            // Logs the analytics event first, then opens the search activity used to pick what to
            // comment on.
            Intent i = new Intent(getActivity(), ShangCommitSearchResultActivity.class);
            getActivity().startActivity(i);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Sticky events posted while this screen was not resumed are handled here. Each is removed
        // after it triggers a refresh, so it is acted on only once.
        if (EventBus.getDefault().getStickyEvent(BusCenter.AddCommentEvent.class) != null) {
            UIHelper.showDialog(getActivity(), "刷新点评……");
            onFinishRefresh(null);
            EventBus.getDefault().removeStickyEvent(BusCenter.AddCommentEvent.class);
        }
        if (EventBus.getDefault().getStickyEvent(BusCenter.CommentDraftChangeEvent.class) != null) {
            UIHelper.showDialog(getActivity(), "刷新点评……");
            onFinishRefresh(null);
            EventBus.getDefault().removeStickyEvent(BusCenter.CommentDraftChangeEvent.class);
        }

    }

    /**
     * The base class handles the event first. Only AddCommentEvent triggers a refresh here; other
     * events are left to the base class.
     */
    @Override
    public void onEvent(Object event) {
        super.onEvent(event);
        if (event instanceof BusCenter.AddCommentEvent) {
            UIHelper.showDialog(getActivity(), "刷新点评……");
            onFinishRefresh(null);
        }
    }

    /**
     * Clears the visible rows before reloading, and passes false so the cached list on mParent is
     * not reused.
     */
    @Override
    public void onFinishRefresh(Object obj) {
        adapterComment.getDataList().clear();
        adapterComment.notifyDataSetChanged();
        getData(false);
    }

    @Override
    public boolean isMineFragmentShouldIntercept() {
        return DragTopLayout.isAdapterViewAttach(listView);
    }

    @Override
    public Object onRefresh() {
        return "刷新";
    }
}
