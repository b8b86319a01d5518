/*
 * Read-only preview of a story comment shown inside SimpleFragmentActivity: a single-column list
 * renders the passed items with the hotel name, title and content through
 * CommentStoryPreviewAdapter. Its next button posts CommentPreviewNextEvenet on the event bus and
 * closes the preview, so the screen listening for that event continues the flow.
 */
package com.belrador.dorvezo.view.comment;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrador.dorvezo.adapter.CommentStoryPreviewAdapter;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.CommentStoryItemModel;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.customview.TitleView;
import com.belrador.dorvezo.view.shang.BaseFragment;
import com.belrador.dorvezo.view.shang.SimpleFragmentActivity;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 点评故事驱动预览界面
 */
public class CommentStoryPreviewFragment extends BaseFragment<SimpleFragmentActivity> {

    RecyclerView recyclerViewMain;

    TitleView titleView;

    View textViewNextStep;

    List<CommentStoryItemModel> dataList;

    String hotelName;

    String title;

    String content;

    private GridLayoutManager recyclerViewLayoutManager;

    CommentStoryPreviewAdapter adapterMain;

    /**
     * Data is assigned straight to fields and read by initView when the adapter is created, so it
     * must be set here first.
     */
    public static CommentStoryPreviewFragment newInstance(Activity parent, List<CommentStoryItemModel> dataList, String hotelName,String title,String content) {
        CommentStoryPreviewFragment mainFragment = new CommentStoryPreviewFragment_();
        mainFragment.dataList = dataList;
        mainFragment.hotelName = hotelName;
        mainFragment.title = title;
        mainFragment.content = content;
        return mainFragment;
    }

    void initView() {
        titleView.setVisibility(View.VISIBLE);
        titleView.setTranslucentStatus(mParent.usedTranslucentStatus);
        Utils.shape.setViewDoubleEnableStateDrawable(getActivity(), textViewNextStep, 5);
        recyclerViewLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerViewMain.setLayoutManager(recyclerViewLayoutManager);
        adapterMain = new CommentStoryPreviewAdapter(getActivity(), dataList, hotelName,title,content);
        recyclerViewMain.setAdapter(adapterMain);
    }

    void onNextViewClick() {
        // A plain, non-sticky post: only subscribers registered at this moment receive it, and
        // then the preview activity finishes.
        EventBus.getDefault().post(BusCenter.CommentPreviewNextEvenet.newInstance());
        mParent.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
