/*
 * Story-style comment editor: a single-column RecyclerView driven by CommentStoryAdapter holds a
 * title, body text and picked photos. The hosting CommentViewPagerActivityV2 supplies the comment
 * being edited, its title bar and pager navigation. The title bar's right button opens a preview
 * activity with the current items, title and content; when that preview posts its next event,
 * onEvent advances the pager just as the in-list next button does. Photos picked elsewhere arrive
 * as a sticky ImagePickerEvent that onResume merges into the adapter's list. getAddInfos,
 * getDataList and getImageList expose the entered data and return empty results until the adapter
 * exists.
 */
package com.belrador.dorvezo.view.comment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.selnomex.basesdk.base.util.MyAppUtils;
import com.belrador.dorvezo.adapter.CommentStoryAdapter;
import com.belrador.dorvezo.entity.AddInfoToSubmit;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.CommentBlockCategory;
import com.belrador.dorvezo.entity.CommentStoryItemModel;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.analytics.AnalyticsUtil;
import com.belrador.dorvezo.view.customview.CommentTagsPaneViewV2;
import com.belrador.dorvezo.view.shang.SimpleFragmentActivity_;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 点评故事驱动主界面
 */
public class CommentStoryFragment extends BaseCommentFragment {

    RecyclerView recyclerViewMain;

    GridLayoutManager recyclerViewLayoutManager;

    CommentStoryAdapter adapterMain;

    CommentViewPagerActivityV2 parent;

    CommentBlockCategory templateModel;

    public static CommentStoryFragment newInstance(CommentViewPagerActivityV2 parent, CommentBlockCategory templateModel) {
        // Returns the underscored subclass instance; parent and templateModel are set as plain
        // fields and initAdapter dereferences parent.
        CommentStoryFragment mainFragment = new CommentStoryFragment_();
        mainFragment.parent = parent;
        mainFragment.templateModel = templateModel;
        return mainFragment;
    }

    void initView() {
        // A grid with one column, so items are laid out as a plain vertical list.
        recyclerViewLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerViewMain.setLayoutManager(recyclerViewLayoutManager);
        initAdapter();
        recyclerViewMain.setAdapter(adapterMain);
        // Dragging the list hides the soft keyboard through onScrollListener below.
        recyclerViewMain.addOnScrollListener(onScrollListener);
        parent.titleView.getTextViewRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoCommentStoryPreviewPage();
                AnalyticsUtil.onEvent("EVPreview_CommentWrite");
            }
        });
    }

    /**
     * Seeds the adapter with the parent comment's existing images when there is a comment, and
     * passes isAddContent() so the subclass can switch the adapter into add-content mode.
     */
    protected void initAdapter() {
        if (parent.comment != null) {
            adapterMain = new CommentStoryAdapter(getActivity(), this, parent.comment.getImageList(), templateModel,isAddContent());
        } else {
            adapterMain = new CommentStoryAdapter(getActivity(), this, null, templateModel,isAddContent());
        }
        // Obtained through an overridable hook so the add-content subclass can submit instead of
        // calling nextPage.
        adapterMain.setOnNextStepClickListener(getOnNextStepClickListener());
    }

    protected View.OnClickListener getOnNextStepClickListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextPage();
            }
        };
    }

    private void gotoCommentStoryPreviewPage() {
        Intent intent = new Intent(parent, SimpleFragmentActivity_.class);
        intent.putExtra("type", "CommentStoryPreviewFragment");
        // Hands over the adapter's current list, title and content text; the preview's next button
        // posts CommentPreviewNextEvenet, which onEvent below turns into nextPage.
        intent.putExtra("dataList", adapterMain.getDataList());
        intent.putExtra("title", getTitleViewHolder().getTitleString());
        intent.putExtra("content", getTitleViewHolder().getContentString());
        parent.startActivity(intent);
    }

    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                Utils.hideSoftInput(getActivity());
            }
        }
    };

    @Override
    public void onEvent(Object dataObject) {
        if (dataObject instanceof BusCenter.CommentPreviewNextEvenet) {
            nextPage();
        }
    }

    public void onEventMainThread(BusCenter.NoticeNotifyCommentStoryAdapterEvent event) {
        if (event == null)
            return;

        adapterMain.notifyDataSetChanged();
        // After redrawing, scrolls down one pixel and straight back, leaving the position
        // unchanged while still running a scroll pass on the list.
        recyclerViewMain.scrollBy(0, 1);
        recyclerViewMain.scrollBy(0, -1);
    }

    void nextPage() {
        parent.nextPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picked photos come in as a sticky event, so they are read here on return to the screen
        // rather than through an event handler.
        BusCenter.ImagePickerEvent event = EventBus.getDefault().getStickyEvent(BusCenter.ImagePickerEvent.class);
        if (event != null) {
            ArrayList<CommentStoryItemModel> list = adapterMain.getDataList();
            int insertImagePosition = adapterMain.getInsertImagePosition();
            int maxImageCount = adapterMain.getMaxImageCount();
            // Each photo is inserted at the adapter's image slot and the index advances, keeping
            // the picked order. The cap is checked against the whole list size, other items
            // included: with 5 items, a cap of 6 and 3 photos, one is added, the next check sees
            // 6, the limit toast shows and the rest are dropped.
            for (PhotoInfo photoInfo : event.getList()) {
                if (list.size() >= maxImageCount) {
                    MyAppUtils.showToast("最多只能选择" + maxImageCount + "张图片~");
                    break;
                }
                list.add(insertImagePosition, CommentStoryItemModel.newInstance("", photoInfo.getPhotoPath()));
                insertImagePosition++;
            }
            adapterMain.setDataList(list);
            adapterMain.notifyDataSetChanged();
            // Removing the sticky event keeps the same photos from being inserted again on the
            // next resume.
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    public boolean isReady() {
        // Readiness is the title holder's own check; it stays false until both the adapter and its
        // title holder exist.
        CommentStoryAdapter.TitleViewHolder holder = getTitleViewHolder();
        if (holder != null) {
            return holder.isReady();
        }
        return false;
    }

    public boolean isSingleTextView(){
        return false;
    }

    @Override
    public List<AddInfoToSubmit> getAddInfos() {
        List<AddInfoToSubmit> result = new ArrayList<>();
        CommentStoryAdapter.TitleViewHolder holder = getTitleViewHolder();
        if (holder != null && templateModel != null){
            if (!isSingleTextView()){
                if (templateModel.getTagBlockList() != null && templateModel.getTagBlockList().get(0) != null) {
                    AddInfoToSubmit addInfoToSubmit1 = new AddInfoToSubmit();
                    addInfoToSubmit1.CategoryID = String.valueOf(templateModel.getTagBlockList().get(0).getCategoryID());
                    addInfoToSubmit1.AddationalComment = holder.getTitleString();
                    result.add(addInfoToSubmit1);
                }
                if (templateModel.getTagBlockList() != null && templateModel.getTagBlockList().get(1) != null) {
                    AddInfoToSubmit addInfoToSubmit2 = new AddInfoToSubmit();
                    addInfoToSubmit2.CategoryID = String.valueOf(templateModel.getTagBlockList().get(1).getCategoryID());
                    addInfoToSubmit2.AddationalComment = holder.getContentString();
                    result.add(addInfoToSubmit2);
                }
            } else {
                AddInfoToSubmit addInfoToSubmit = new AddInfoToSubmit();
                addInfoToSubmit.CategoryID = String.valueOf(templateModel.getTagBlockList().get(0).getCategoryID());
                addInfoToSubmit.AddationalComment = holder.getContentString();
                result.add(addInfoToSubmit);
            }
        }
        return result;
    }

    @Override
    public ArrayList<CommentTagsPaneViewV2> getCommentTagsPaneList() {
        return null;
    }

    @Override
    public LinearLayout getLayoutComment() {
        return null;
    }

    @Override
    public List<String> getTagIDs() {
        return null;
    }

    protected CommentStoryAdapter.TitleViewHolder getTitleViewHolder() {
        if (adapterMain != null) {
            return adapterMain.getTitleViewHolder();
        }
        return null;
    }

    /**
     * Returns the adapter's own list when it exists, otherwise a fresh empty list that is not tied
     * to the adapter.
     */
    public List<CommentStoryItemModel> getDataList() {
        if (adapterMain != null) {
            return adapterMain.getDataList();
        }
        return new ArrayList<>();
    }

    public List<HashMap<String,String>> getImageList(){
        if (adapterMain != null) {
            return adapterMain.getImageList();
        }
        return new ArrayList<>();
    }

    /**
     * Overridden to return true by the add-content subclass; read in initAdapter when the adapter
     * is built.
     */
    protected boolean isAddContent() {
        return false;
    }
}
