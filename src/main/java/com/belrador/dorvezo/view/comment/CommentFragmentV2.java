/*
 * One tag-selection page of the comment form. newInstance stores the parent activity and a
 * CommentBlockCategory. onCreateView builds one CommentTagsPaneViewV2 per category and lets
 * parent.bindDraft handle each category before its pane is filled. The next button asks the parent
 * for the next page. isReady checks each pane's selection count against its minimum and maximum,
 * and getTagIDs and getAddInfos flatten the panes' choices for submission.
 */
package com.belrador.dorvezo.view.comment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.entity.AddInfoToSubmit;
import com.belrador.dorvezo.entity.CommentBlockCategory;
import com.belrador.dorvezo.entity.CommentCategory;
import com.belrador.dorvezo.entity.CommentTag;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.customview.CommentTagsPaneViewV2;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class CommentFragmentV2 extends BaseCommentFragment {
    private View rootView;
    private LinearLayout layoutComment;
    private View buttonNextStep;
    private CommentViewPagerActivityV2 parent;
    private CommentBlockCategory vo;
    private ArrayList<CommentTagsPaneViewV2> commentTagsPaneList = new ArrayList<>();

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Only the next-step button triggers anything; other views sharing this listener are
            // ignored.
            if (view == buttonNextStep) {
                parent.nextPage();
            }
        }
    };

    public static CommentFragmentV2 newInstance(CommentViewPagerActivityV2 parent,
                                                CommentBlockCategory commentBlockCategory) {
        CommentFragmentV2 fragment = new CommentFragmentV2();
        fragment.parent = parent;
        fragment.vo = commentBlockCategory;
        fragment.setArguments(new Bundle());

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.frament_comment, container, false);
        layoutComment = rootView.findViewById(R.id.layoutCommentTagsPanes);
        buttonNextStep = rootView.findViewById(R.id.textViewNextStep);
        buttonNextStep.setOnClickListener(onClickListener);
        Utils.shape.setViewDoubleEnableStateDrawable(getActivity(), buttonNextStep, 5);
        // Clearing both the layout and the list keeps them in step when the view is rebuilt, so
        // panes are not added twice.
        layoutComment.removeAllViews();
        commentTagsPaneList.clear();

        if (vo != null) {
            // Expects getTagBlockList to be non-null whenever vo is set.
            for (CommentCategory category : vo.getTagBlockList()) {
                CommentTagsPaneViewV2 tagsPane = (CommentTagsPaneViewV2) inflater.inflate(R.layout.frament_comment_tagview_v2,
                        container, false);

                // Called before setVo and refresh, so the pane is drawn from the category as
                // bindDraft leaves it.
                parent.bindDraft(category);

                tagsPane.setVo(category);
                tagsPane.setBottomLineVisiable(false);
                tagsPane.refresh();
                commentTagsPaneList.add(tagsPane);
                layoutComment.addView(tagsPane);
            }
        }

        return rootView;
    }

    @Override
    public LinearLayout getLayoutComment() {
        return layoutComment;
    }

    /**
     * Stops at the first failing pane and shows a toast naming its category. When the mode is a
     * multiple of 3 (0 included), non-empty trimmed free text counts as one extra selection. For
     * example, mode 3, minimum 2, one tag and some typed text give a count of 2, which passes.
     */
    @Override
    public boolean isReady() {
        for (CommentTagsPaneViewV2 view : commentTagsPaneList) {
            // a pane in mode 1 is skipped
            if (view.getVo().getMode() == 1) {
                continue;
            }
            int selectCount = view.getSelectedTags().size();
            CommentCategory vo = view.getVo();
            boolean needAddInfo = (view.getVo().getMode() % 3 == 0);
            if (needAddInfo && view.getAddInfoString().trim().length() > 0) {
                selectCount++;
            }

            if (selectCount < vo.getMinTags()) {
                // A minimum of 1 uses a shorter message without the count.
                if (vo.getMinTags() == 1) {
                    MyUtils.showToast(parent, "请选择" + (needAddInfo ? "或输入" : "") + "：“" + vo.getCategoryName() + "”");
                } else {
                    MyUtils.showToast(parent, "请选择" + (needAddInfo ? "或输入" : "") + "至少" + vo.getMinTags() + "个：“" + vo.getCategoryName() + "”");
                }
                return false;
            }

            // The maximum is checked only after the minimum has passed.
            if (selectCount > vo.getMaxTags()) {
                MyUtils.showToast(parent, "请选择" + (needAddInfo ? "或输入" : "") + "最多" + vo.getMaxTags() + "个：“" + vo.getCategoryName() + "”");
                return false;
            }
        }

        return true;
    }

    public ArrayList<CommentTagsPaneViewV2> getCommentTagsPaneList() {
        return commentTagsPaneList;
    }

    @Override
    public List<String> getTagIDs() {
        List<String> result = new ArrayList<>();
        for (CommentTagsPaneViewV2 view : commentTagsPaneList) {
            for (CommentTag tag : view.getSelectedTags()) {
                result.add(String.valueOf(tag.getTagID()));
            }
        }

        return result;
    }

    @Override
    public List<AddInfoToSubmit> getAddInfos() {
        List<AddInfoToSubmit> result = new ArrayList<>();
        for (CommentTagsPaneViewV2 view : commentTagsPaneList) {
            if (view.getAddInfoString() != null && view.getAddInfoString().length() > 0) {
                AddInfoToSubmit vo = new AddInfoToSubmit();
                vo.CategoryID = String.valueOf(view.getVo().getCategoryID());
                vo.AddationalComment = view.getAddInfoString();
                result.add(vo);
            }
            for (CommentTag tag : view.getSelectedTags()) {
                if (tag.getAddInfo() != null) {
                    AddInfoToSubmit vo = new AddInfoToSubmit();
                    vo.CategoryID = String.valueOf(tag.getAddInfo().TypeID);
                    vo.AddationalComment = ((tag.getCustomTag() == null || tag.getCustomTag().length() == 0) ? tag.getTag() : tag.getCustomTag());
                    result.add(vo);
                }
            }
        }

        return result;
    }
}
