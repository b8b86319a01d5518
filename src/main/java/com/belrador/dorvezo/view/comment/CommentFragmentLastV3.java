/*
 * The final page of the comment form, which collects a star rating, a recommend choice and
 * optional tag panes, then submits. Tag panes are built from the CommentBlockCategory given to
 * newInstance. updateCommentInfo merges their selected tags, extra text entries and add-scores
 * into a CommentToSubmit. Submit checks the rating and recommend choice, disables the button and
 * starts a CommentTask with the parent's latest comment and the image list. An AddCommentEvent
 * from EventBus re-enables the button and, on success, deletes the draft and leaves for the next
 * URL or the finish screen.
 */
package com.belrador.dorvezo.view.comment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.fragment.app.Fragment;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.entity.AddInfoToSubmit;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.CommentBlockCategory;
import com.belrador.dorvezo.entity.CommentCategory;
import com.belrador.dorvezo.entity.CommentTag;
import com.belrador.dorvezo.entity.CommentToSubmit;
import com.belrador.dorvezo.entity.SubmitCommentResponse;
import com.belrador.dorvezo.tasks.CommentTask;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.analytics.AnalyticsUtil;
import com.belrador.dorvezo.view.customview.CommentTagsPaneViewV2;
import com.belrador.dorvezo.view.customview.RecommendRadioView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ValidFragment")
public class CommentFragmentLastV3 extends Fragment implements View.OnClickListener {

    ArrayList<HashMap<String, String>> tryToUploadImagePathList = new ArrayList<>();
    /**
     * Image entries handed to CommentTask on submit. setImagePathList replaces the whole list.
     */
    ArrayList<HashMap<String, String>> imagePathList = new ArrayList<>();
    //文件上传结果list
    ArrayList<HashMap<String, String>> imageUploadSuccessList = new ArrayList<>();
    ArrayList<HashMap<String, String>> imageUploadFailedList = new ArrayList<>();
    /**
     * Set by newInstance. If it is still null, onCreateView takes it from the host activity, which
     * covers a fragment recreated by the system without newInstance.
     */
    CommentViewPagerActivityV2 mParent;
    RatingBar ratingBar;
    View buttonSubmit;
    View layoutRules;
    RecommendRadioView recommendView;
    private CommentBlockCategory tagsVo;
    private View rootView;
    private LinearLayout layoutTagsPane;
    private ImageView imageViewIconControlMore;
    private ArrayList<CommentTagsPaneViewV2> commentTagsPaneList = new ArrayList<>();

    public static final String KEY_CATEGORY_TITLE = "categoryTitle";
    public static final String KEY_CATEGORY_ID = "categoryID";
    public static final String KEY_IMAGE_PATH = "imagePath";
    public static final String KEY_TEXT = "PicBrief";


    /**
     * Applied when the views are created. newInstance overrides them only when a category is
     * given, so a null category leaves recommend on and the score at 0.
     */
    boolean defaultRecommend = true;
    float defaultScore = 0;

    private SubmitCommentResponse commentResult;

    /**
     * With a null category, the arguments bundle, isRecommend and score are all ignored. The score
     * is narrowed from double to float.
     */
    public static CommentFragmentLastV3 newInstance(CommentViewPagerActivityV2 parent, CommentBlockCategory commentBlockCategory, boolean isRecommend, double score) {
        CommentFragmentLastV3 fragment = new CommentFragmentLastV3();
        fragment.mParent = parent;

        if (commentBlockCategory != null) {
            fragment.tagsVo = commentBlockCategory;
            fragment.setArguments(new Bundle());

            fragment.defaultRecommend = isRecommend;
            fragment.defaultScore = (float) score;
        }

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so AddCommentEvent is delivered while the
        // fragment is alive.
        EventBus.getDefault().register(this);
        if (mParent == null && getActivity() instanceof CommentViewPagerActivityV2) {
            mParent = (CommentViewPagerActivityV2) getActivity();
        }
        rootView = inflater.inflate(R.layout.fragment_comment_last_v2, container, false);

        ratingBar = (RatingBar) rootView.findViewById(R.id.ratingBar);
        buttonSubmit = rootView.findViewById(R.id.textViewSubmit);
        layoutRules = rootView.findViewById(R.id.layoutRules);
        recommendView = (RecommendRadioView) rootView.findViewById(R.id.recommendView);

        buttonSubmit.setOnClickListener(CommentFragmentLastV3.this);

        // A rating of 0 counts as not rated and blocks submission in onClick.
        ratingBar.setRating(defaultScore);

        // When defaultRecommend is false, the view keeps the status it was inflated with.
        if (defaultRecommend) {
            recommendView.setStatus(1);
        }

        layoutRules.setOnClickListener(CommentFragmentLastV3.this);

        initLayoutTagsPane();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The isOpen value is computed before toggling: "1" when the pane is about to open, "0" when
     * it is about to close. isShown is true only if the pane and all its ancestors are visible.
     */
    public void toggleLayoutTagVisible() {
        AnalyticsUtil.AnalyticsEventBuilder.newInstance("EVOpenMore_CommentWrite").
                putParam("isOpen", layoutTagsPane.isShown() ? "0" : "1")
                .submit();
        if (layoutTagsPane.isShown()) {
            layoutTagsPane.setVisibility(View.GONE);
            imageViewIconControlMore.setImageResource(R.drawable.arrow_hotel_detail_dowm);
        } else {
            layoutTagsPane.setVisibility(View.VISIBLE);
            imageViewIconControlMore.setImageResource(R.drawable.arrow_hotel_detail_up);
        }
    }

    private void initLayoutTagsPane() {
        layoutTagsPane = rootView.findViewById(R.id.layoutTagsPane);
        imageViewIconControlMore = rootView.findViewById(R.id.imageViewIconControlMore);
        rootView.findViewById(R.id.layoutControlMore).setOnClickListener(this);

        layoutTagsPane.setVisibility(View.VISIBLE);
        imageViewIconControlMore.setImageResource(R.drawable.arrow_hotel_detail_up);

        // With no categories, the pane is hidden and no toggle is posted. The tag, add-info and
        // add-score getters then return empty lists.
        if (tagsVo != null && tagsVo.getTagBlockList() != null && tagsVo.getTagBlockList().size() > 0) {
            for (CommentCategory vo : tagsVo.getTagBlockList()) {
                CommentTagsPaneViewV2 commentTagsPaneView = new CommentTagsPaneViewV2(getContext());
                commentTagsPaneView.setVo(vo);
                commentTagsPaneView.setBottomLineVisiable(true);
                commentTagsPaneView.setIsCommentLastPageTag(true);
                commentTagsPaneView.refresh();
                commentTagsPaneList.add(commentTagsPaneView);
                layoutTagsPane.addView(commentTagsPaneView);
            }
        } else {
            layoutTagsPane.setVisibility(View.GONE);
            return;
        }
        // Runs after the pending layout pass. The pane was just made visible, so this normally
        // collapses it and shows the down arrow. If the pane is not shown at that moment, the
        // toggle opens it instead.
        layoutTagsPane.post(new Runnable() {
            @Override
            public void run() {
                toggleLayoutTagVisible();
            }
        });

    }

    @Override
    public void onClick(View v) {
        final int vId = v.getId();
        switch (vId) {
            case R.id.layoutControlMore:
                toggleLayoutTagVisible();
                break;
            case R.id.layoutRules:
                Utils.go.gotoCommentRulestPage(getActivity());
                AnalyticsUtil.onEvent("EVShowCommentRules_CommentWrite");
                break;
            case R.id.textViewSubmit:
                // Rating is checked before the recommend choice, and each failure stops submission
                // with a toast.
                if (ratingBar.getRating() == 0) {
                    MyUtils.showToast(getActivity(), "你还没有打分哦");
                    AnalyticsUtil.onEvent("EVConfirmNoScores_CommentWrite");
                } else if (recommendView.getRecommendStatus() == RecommendRadioView.RECOMMEND_STATUS_NOT_SELECT) {
                    MyUtils.showToast(getActivity(), "请选择是否推荐");
                    AnalyticsUtil.onEvent("EVConfirmNoRecommend_CommentWrite");
                } else {
                    // The button stays disabled until onEvent receives an AddCommentEvent, which
                    // blocks a second tap from submitting twice. The comment comes from
                    // mParent.getLatestCommentInfo(); updateCommentInfo is not called here.
                    buttonSubmit.setEnabled(false);
                    CommentTask.create(getActivity()).setCommentToSubmit(mParent.getLatestCommentInfo()).setImagePathList(imagePathList).setFragmentActivity(getActivity()).build().start();
                    AnalyticsUtil.onEvent("EVSubmit_CommentWrite");
                }
                break;
        }
    }

    /**
     * Appends to the lists already in the comment, so calling it twice duplicates tags, add infos
     * and add scores. Recommend is true only for the RECOMMEND status, so an unselected status
     * maps to false.
     */
    public void updateCommentInfo(CommentToSubmit commentToSubmit) {
        commentToSubmit.getTagIDs().addAll(getSelectedTags());
        commentToSubmit.getAddInfos().addAll(getAddInfos());
        commentToSubmit.getAddScores().addAll(getAddScores());
        commentToSubmit.setScore(Float.valueOf(ratingBar.getRating()));
        commentToSubmit.setRecommend(recommendView.getRecommendStatus() == RecommendRadioView.RECOMMEND_STATUS_RECOMMEND);
    }

    /**
     * Same as the overload, but writes into the parent's shared comment field. mParent must
     * therefore be set.
     */
    public void updateCommentInfo() {
        mParent.comment.getTagIDs().addAll(getSelectedTags());
        mParent.comment.getAddInfos().addAll(getAddInfos());
        mParent.comment.getAddScores().addAll(getAddScores());
        mParent.comment.setScore(Float.valueOf(ratingBar.getRating()));
        mParent.comment.setRecommend(recommendView.getRecommendStatus() == RecommendRadioView.RECOMMEND_STATUS_RECOMMEND);
    }

    /**
     * Collects tag IDs from every pane in pane order and converts them to strings. Duplicates
     * across panes are kept.
     */
    public List<String> getSelectedTags() {
        List<String> result = new ArrayList<>();
        for (CommentTagsPaneViewV2 view : commentTagsPaneList) {
            for (CommentTag tag : view.getSelectedTags()) {
                result.add(String.valueOf(tag.getTagID()));
            }
        }

        return result;
    }

    /**
     * Each pane gives its non-empty free text keyed by its category ID. It then gives one entry
     * per selected tag that has add info, keyed by that info's TypeID. The entry uses the custom
     * tag text when it is non-empty and the tag text otherwise, e.g. customTag "" and tag "Quiet"
     * give "Quiet".
     */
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

    /**
     * Concatenates every pane's add-scores in pane order.
     */
    public List<CommentCategory.AddScoresTemplate> getAddScores() {
        List<CommentCategory.AddScoresTemplate> result = new ArrayList<>();
        for (CommentTagsPaneViewV2 view : commentTagsPaneList) {
            result.addAll(view.getAddScores());
        }
        return result;
    }

    /**
     * The button is re-enabled for every event, success or failure. Navigation happens only on
     * success, and only for events not flagged as add-content.
     */
    public void onEvent(BusCenter.AddCommentEvent event) {
        buttonSubmit.setEnabled(true);
        if (event.isSuccess() && !event.isAddContent()) {
            commentResult = event.getCommentResult();
            nextActivity();
        }
    }

    /**
     * The draft is deleted first. A non-empty next URL takes priority; otherwise the finish screen
     * gets the comment ID, hotel ID and result fields as extras. The host activity is finished in
     * both cases.
     */
    private void nextActivity() {
        mParent.deleteDraft();
        if (!Utils.isEmpty(commentResult.getNextUrl())) {
            String nextUrl = commentResult.getNextUrl();
            Utils.go.gotoAction(getActivity(), nextUrl);
        } else {
            Intent intent = new Intent();
            intent.putExtra("commentID", commentResult.getCommentID());
            intent.putExtra("hotelID", mParent.hotelID);
            intent.putExtra("tip", commentResult.getMessage());
            intent.putExtra("shareCoupon", commentResult.getShareCoupon());
            intent.putExtra("detailUrl", commentResult.getDetailUrl());
            Utils.go.gotoCommentFinishActivity(getActivity(), intent);
        }
        getActivity().finish();
    }

    /**
     * Writes into the parent activity's comment, so mParent must already be set.
     */
    public void setComment(CommentToSubmit comment) {
        this.mParent.comment = comment;
    }

    /**
     * Keeps the caller's list reference, which is the list handed to CommentTask on submit.
     */
    public void setImagePathList(ArrayList<HashMap<String, String>> imagePathList) {
        this.imagePathList = imagePathList;
    }
}
