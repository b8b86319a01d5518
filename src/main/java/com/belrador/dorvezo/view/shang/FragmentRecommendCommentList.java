/*
 * Pages through recommended comments in a RecyclerView, with BasePagerRecyclerViewFragment running
 * the paging; this subclass supplies the adapter, the request and the handling of each page. Each
 * result is appended to the adapter. Paging ends when a page is empty, when the adapter holds at
 * least the reported total, or when a request fails.
 */
package com.belrador.dorvezo.view.shang;

import androidx.recyclerview.widget.RecyclerView;

import com.velvatix.temptyview.TViewUtil;
import com.belrador.dorvezo.adapter.RecommendCommentListAdapter;
import com.belrador.dorvezo.api.CommentAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.RecommendCommentListModel;
import com.belrador.dorvezo.utils.SecurityUtil;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.customview.TitleView;

import java.util.Map;

public class FragmentRecommendCommentList extends BasePagerRecyclerViewFragment<RecommendCommentListModel> {


    TitleView titleView;

    void back() {
        onBackPressed();
    }

    @Override
    protected void onAfterViews() {
        titleView.setLeftIconBack();
        titleView.setBottomLineVisible(true);

    }

    void init() {
        intPager();
    }

    @Override
    protected void initAdapter() {
        adapter = new RecommendCommentListAdapter(getActivity());
    }

    @Override
    protected void onAfterInitRecyclerView() {
        TViewUtil.EmptyViewBuilder.getInstance(getContext())
                .setEmptyText("暂无数据")
                .bindView(recyclerView);
    }

    @Override
    protected void sendGetDataQuery(Map<String, String> params, ProgressSubscriber<RecommendCommentListModel> subscriber) {
        // Parameters taken from the hosting activity's intent are added to the pager's params
        // before the request is sent.
        CommentAPI.getInstance().getRecommendCommentListModel(
                SecurityUtil.addDynamicParams(params,getActivity().getIntent()),subscriber);
    }

    RecommendCommentListAdapter adapter;

    RecyclerView recyclerView;

    @Override
    protected void onReceiveResult(RecommendCommentListModel result) {
        adapter.addAndNotify(result.getCommentList());
         // For example, with a total of 25 and pages of 10, 10 and 5, the count reaches 25 after
         // the third page and loading ends, as long as the adapter has one item per comment.
         if (Utils.isEmpty(result.getCommentList()) ||
                  result.getCommentTotalCount() <= adapter.getItemCount()) {
            onFinishAllLoad();
        }
    }

    @Override
    protected void onReceiveError(Throwable e) {
        // A failed request is treated like the last page and ends paging through the base
        // onFinishAllLoad.
        super.onFinishAllLoad();
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
