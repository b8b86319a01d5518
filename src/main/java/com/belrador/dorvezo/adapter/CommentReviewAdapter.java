/*
 * Adapts a list of comment replies to list rows. Each row is a CommentReviewItemView created
 * through CommentReviewAdapter_.CommentReviewItemView_.build, which inflates the row layout and
 * fills its view fields before bind runs. Binding shows the text fields, hides the avatar and left
 * line for sub-reviews, and shows the reply button only when replying is allowed. Tapping reply
 * posts a ShowReplyEvent on the default EventBus.
 */
package com.belrador.dorvezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrador.dorvezo.core.AsyncImageLoader;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.CommentInfoModelV50;
import com.belrador.dorvezo.utils.ImagePickerUtil;
import com.belrador.dorvezo.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CommentReviewAdapter extends BaseAdapter {

    /**
     * getView uses this to build rows; CommentReviewAdapter_ assigns it, and it stays null
     * otherwise.
     */
    Context context;

    /**
     * The list starts empty, so getCount returns 0 before any data is set.
     */
    private List<CommentInfoModelV50.CommentReviewItem> entitys = new ArrayList<CommentInfoModelV50.CommentReviewItem>();

    @Override
    public int getCount() {
        return entitys.size();
    }

    @Override
    public CommentInfoModelV50.CommentReviewItem getItem(int id) {
        return entitys.get(id);
    }

    /**
     * This keeps the caller's list itself, so later changes to that list show up here. A List
     * argument chooses this overload over the Collection one.
     */
    public void setDataList(List<CommentInfoModelV50.CommentReviewItem> data) {
        this.entitys = data;
    }

    /**
     * This copies the items into a new ArrayList, so the caller's collection is not shared.
     * Neither overload calls notifyDataSetChanged.
     */
    public void setDataList(Collection<CommentInfoModelV50.CommentReviewItem> datas) {
        entitys = new ArrayList<CommentInfoModelV50.CommentReviewItem>();
        entitys.addAll(datas);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CommentReviewItemView itemView;
        // A recycled view is cast back and rebound; only a null view triggers a fresh build and
        // inflation.
        if (view == null) {
            itemView = CommentReviewAdapter_.CommentReviewItemView_.build(context);
        } else {
            itemView = (CommentReviewItemView) view;
        }
        itemView.bind(getItem(i));
        return itemView;
    }

    /**
     * item view
     */
    public static class CommentReviewItemView extends LinearLayout {
        /**
         * This and the view fields below are assigned by CommentReviewItemView_ after inflation
         * and are null before it.
         */
        TextView textViewUser;

        ImageView imageViewUserAvatar;

        TextView textViewContent;

        TextView textViewWriteDate;

        TextView textViewReply;

        View lineLeft;

        AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

        /**
         * bind keeps the model so click can read its reply data.
         */
        CommentInfoModelV50.CommentReviewItem model;

        public CommentReviewItemView(Context context) {
            super(context);
        }

        public void bind(CommentInfoModelV50.CommentReviewItem model) {
            this.model = model;
            textViewContent.setText(this.model.Content);
            textViewWriteDate.setText(this.model.TimeDesc);
            textViewUser.setText(this.model.NickName);

            // Sub-reviews drop the avatar and left line; top-level ones show them and load the
            // avatar from AvatarUrl.
            if (model.isSubReview) {
                lineLeft.setVisibility(GONE);
                imageViewUserAvatar.setVisibility(GONE);
            } else {
                lineLeft.setVisibility(VISIBLE);
                imageViewUserAvatar.setVisibility(VISIBLE);
                ImagePickerUtil.loadUserAvatar(model.AvatarUrl, imageViewUserAvatar);
            }

            textViewReply.setVisibility(model.IsCanReply ? VISIBLE : GONE);
        }

        /**
         * If the row cannot be replied to, click does nothing.
         */
        void click() {
            if (!model.IsCanReply) {
                return;
            }

            String parentID;
            // The reply is attached to the top-level review: ParentReviewId "0" or empty with
            // ReviewId 15 gives "15", and ParentReviewId "7" gives "7".
            if (Utils.isEmpty(model.ParentReviewId) || "0".equals(model.ParentReviewId)) {
                parentID = String.valueOf(model.ReviewId);
            } else {
                parentID = String.valueOf(model.ParentReviewId);
            }
            EventBus.getDefault()
                    .post(BusCenter.ShowReplyEvent.newInstance(model.commentID, parentID, model.UserID));
        }

    }

}
