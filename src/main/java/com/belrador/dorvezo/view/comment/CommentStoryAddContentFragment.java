/*
 * A supplementary-review step that reuses the story screen but sends its text and images as an
 * addition to an existing comment instead of paging forward. The next-step button submits through
 * CommentTask flagged as added content. When a successful added-content result arrives on the
 * event bus, the fragment rebroadcasts it, shows a success toast and closes the activity.
 */
package com.belrador.dorvezo.view.comment;

import android.view.View;

import com.selnomex.basesdk.base.util.MyAppUtils;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.CommentBlockCategory;
import com.belrador.dorvezo.entity.SubmitCommentResponse;
import com.belrador.dorvezo.tasks.CommentTask;
import com.belrador.dorvezo.utils.UIHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 点评补充
 */
public class CommentStoryAddContentFragment extends CommentStoryFragment {

    List<HashMap<String, String>> imagePathList = new ArrayList<>();

    private SubmitCommentResponse commentResult;

    /**
     * Fields are assigned directly on the new instance rather than passed as arguments, so parent
     * and template must be supplied here before the view is built.
     */
    public static CommentStoryAddContentFragment newInstance(CommentViewPagerActivityV2 parent, CommentBlockCategory templateModel) {
        CommentStoryAddContentFragment mainFragment = new CommentStoryAddContentFragment_();
        mainFragment.parent = parent;
        mainFragment.templateModel = templateModel;
        return mainFragment;
    }

    @Override
    public boolean isSingleTextView() {
        // True only when the template has at least one tag block; the inherited getAddInfos then
        // sends one entry, the content text, under the first block's category.
        return templateModel != null && templateModel.getTagBlockList() != null && templateModel.getTagBlockList().size() > 0;
    }

    @Override
    protected View.OnClickListener getOnNextStepClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshes the parent's comment first, because the same object is both submitted
                // and read for its comment ID below.
                parent.comment = parent.getLatestCommentInfo();
                imagePathList = getImageList();
                CommentTask.create(getActivity())
                        .setCommentToSubmit(parent.comment)
                        .setImagePathList(imagePathList)
                        .setAddContent(true)
                        .setCommentID(parent.comment.getCommentID())
                        .setFragmentActivity(getActivity())
                        .build()
                        .start();
            }
        };
    }

    @Override
    protected boolean isAddContent() {
        return true;
    }

    /**
     * Failures and ordinary submissions are ignored; only a successful add-content result moves
     * on.
     */
    public void onEvent(BusCenter.AddCommentEvent event) {
        if (event.isSuccess() && event.isAddContent()) {
            this.commentResult = event.getCommentResult();
            nextActivity();
        }
    }

    private void nextActivity() {
        UIHelper.CloseDialog();
        // Posted sticky so a subscriber that registers later still receives it after this activity
        // finishes; the hotel ID falls back to an empty string when the parent holds no comment.
        EventBus.getDefault().postSticky(BusCenter.AddCommentEvent.newInstance(commentResult.getCommentID(), parent.comment == null ? "" : parent.comment.getHotelID()));
        MyAppUtils.showToast("补充点评提交成功！");
        getActivity().finish();
    }
}
