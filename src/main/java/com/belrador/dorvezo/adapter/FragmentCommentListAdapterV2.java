/*
 * Feeds a ListView with the user's hotel comment rows, where each row is a CommentItemView showing
 * either a real comment or a saved draft. The adapter keeps one list of UserComment entries, and
 * setDraftList turns each draft into a draft-flagged placeholder that it puts at the front, so
 * drafts appear above real comments. getView builds rows through
 * FragmentCommentListAdapterV2_.CommentItemView_, which inflates the layout and fills the view
 * fields, then calls bind to choose which half of the row is visible. Row clicks open the
 * write-comment, comment-detail or add-content screens and submit an analytics event, while the
 * draft delete path removes database drafts and posts EventBus events.
 */
package com.belrador.dorvezo.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.core.AsyncImageLoader;
import com.belrador.dorvezo.db.CommentDraftDao;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.CommentToSubmit;
import com.belrador.dorvezo.entity.UserCommentList;
import com.belrador.dorvezo.utils.ImagePickerUtil;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.analytics.AnalyticsUtil;
import com.belrador.dorvezo.view.shang.CommentDetailActivity_;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FragmentCommentListAdapterV2 extends BaseAdapter {

    /**
     * Assigned by FragmentCommentListAdapterV2_.init_; while it is null, getView builds rows with
     * the parent's context instead.
     */
    Context context;
    /**
     * Backs getCount and getItem, so it must be non-null before the list asks for its size.
     * getDataList and setDataList share this exact list by reference, so changes made by a caller
     * are seen here.
     */
    public ArrayList<UserCommentList.UserComment> dataList;
    private List<CommentToSubmit> draftList;

    /**
     * Called from FragmentCommentListAdapterV2_.init_, so creating or rebinding through that
     * subclass replaces any current rows with an empty list.
     */
    void initAdapter() {
        dataList = new ArrayList<UserCommentList.UserComment>();
    }

    /**
     * Builds an adapter with an empty list but leaves context unset, so getView falls back to the
     * parent's context.
     */
    public static FragmentCommentListAdapterV2 getInstance() {

        FragmentCommentListAdapterV2 adapter = new FragmentCommentListAdapterV2();
        adapter.setDataList(new ArrayList<>());
        return adapter;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public UserCommentList.UserComment getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is only the position, so it changes whenever the list shifts; for example,
        // prepending two drafts moves each comment's ID up by two.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView can only be a row this adapter built, so the cast holds; bind
        // then resets every part of the row for the new item.
        CommentItemView view = null;
        if (convertView == null) {
            view = FragmentCommentListAdapterV2_.CommentItemView_.build(context != null ? context : parent.getContext());
        } else {
            view = (CommentItemView) convertView;
        }
        UserCommentList.UserComment comment = getItem(position);
        view.bind(comment);
        return view;
    }

    public ArrayList<UserCommentList.UserComment> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<UserCommentList.UserComment> commentList) {
        this.dataList = commentList;
    }

    public List<CommentToSubmit> getDraftList() {
        return draftList;
    }

    /**
     * Keeps the given draft list and puts one placeholder per draft at the front of dataList,
     * carrying only the draft flag, hotel name and hotel ID, so order and comment IDs stay unset.
     * For example, dataList [A, B] and drafts [d1, d2] become [p1, p2, A, B]. A second call adds
     * another batch in front without removing the first, and dataList must already exist.
     */
    public void setDraftList(List<CommentToSubmit> draftList) {
        this.draftList = draftList;

        List<UserCommentList.UserComment> placeholders = new ArrayList<>();
        for (CommentToSubmit draft : draftList) {
            UserCommentList.UserComment placeholder = new UserCommentList.UserComment();
            placeholder.setIsDraft(true);
            placeholder.setHotelName(draft.getHotelName());
            placeholder.setHotelID(draft.getHotelID());
            placeholders.add(placeholder);
        }

        // Inserting at index 0 as a block keeps the drafts in their given order ahead of all
        // comments.
        dataList.addAll(0, placeholders);
    }

    /**
     * One row view holding two layouts: layoutComment for real comments and layoutDraft for
     * drafts. Its view fields stay null until CommentItemView_ inflates the layout and assigns
     * them, so rows should come from CommentItemView_.build rather than this constructor.
     */
    public static class CommentItemView extends LinearLayout {

        ViewGroup layoutComment;

        ImageView imageViewHotel;
        ImageView imageViewStar;
        TextView textViewHotelName;
        View viewWriteComment;
        View viewHasCommented;
        View viewWriteAddComment;
        TextView textViewStar;
        TextView textViewCheckIn;

        ViewGroup layoutDraft;

        View viewContinueComment;
        TextView textViewHotelNameDraft;
        View viewDelete;

        /**
         * The item from the latest bind; the click listeners read it when tapped, so a recycled
         * row always acts on its current item.
         */
        UserCommentList.UserComment comment;
        /**
         * Created on first use in loadImage and then reused by this row across later binds.
         */
        private AsyncImageLoader asyncImageLoader;

        public CommentItemView(Context context) {
            super(context);
        }

        /**
         * Each branch sets the visibility of both layouts and their inner views, because a
         * recycled row still carries the state of whatever item it showed before.
         */
        public void bind(UserCommentList.UserComment comment) {
            this.comment = comment;
            if (!this.comment.isDraft()) {
                layoutComment.setVisibility(VISIBLE);
                layoutDraft.setVisibility(GONE);

                textViewHotelName.setText(comment.getHotelName());
                if (comment.getHotelPics() != null && comment.getHotelPics().length > 0) {
                    imageViewHotel.setVisibility(VISIBLE);
                    loadImage(imageViewHotel, comment.getHotelPics()[0]);
                } else {
                    // With no pictures, a placeholder drawable is shown centered instead of a
                    // remote image.
                    imageViewHotel.setImageResource(R.drawable.loadinghotellistimg);
                    imageViewHotel.setScaleType(ImageView.ScaleType.CENTER);
                }
                if (!comment.hasComment()) {
                    //去评价
                    viewWriteComment.setVisibility(VISIBLE);
                    viewHasCommented.setVisibility(GONE);
                    textViewStar.setVisibility(GONE);
                    imageViewStar.setVisibility(GONE);
                    viewWriteComment.setBackgroundDrawable(Utils.shape.getShapeAddCommentViewBackground(getContext()));
                    textViewCheckIn.setVisibility(VISIBLE);

                } else {
                    viewWriteComment.setVisibility(GONE);
                    viewHasCommented.setVisibility(VISIBLE);
                    viewHasCommented.setBackgroundDrawable(Utils.shape.getShapeHasCommentViewBackground(getContext()));
                    imageViewStar.setVisibility(VISIBLE);
                    // The star image is chosen from the same score string that is shown as text
                    // below.
                    setStatuOrStar(imageViewStar, comment);
                    textViewStar.setVisibility(VISIBLE);
                    textViewStar.setText(comment.getCommentScore() + "分");
                    textViewCheckIn.setVisibility(GONE);
                }
                //判断是否显示追评
                if (comment.isCanAddContent()) {
                    viewWriteAddComment.setVisibility(VISIBLE);
                    viewWriteAddComment.setBackgroundDrawable(Utils.shape.getShapeHasCommentViewBackground(getContext()));
                } else {
                    viewWriteAddComment.setVisibility(GONE);
                }
            } else {
                layoutComment.setVisibility(GONE);
                layoutDraft.setVisibility(VISIBLE);

                viewContinueComment.setBackgroundDrawable(Utils.shape.getShapeHasCommentViewBackground(getContext()));
                textViewHotelNameDraft.setText(comment.getHotelName());

                // The delete handler is attached only for drafts; on a non-draft row viewDelete
                // sits inside the hidden draft layout.
                viewDelete.setOnClickListener(onDeleteClickListener);
            }

            // The whole row gets the same click handler for both kinds, and it picks its route
            // from the bound comment.
            setOnClickListener(onClickListener);
        }

        /**
         * Three routes: an uncommented stay opens the write screen with hotel and order; a
         * commented stay opens the detail screen by comment ID; a draft reopens the write screen,
         * where the order ID is null for placeholders made by setDraftList. Each route sets its
         * own event name, which is then submitted with the hotel ID and name.
         */
        private View.OnClickListener onClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                String eventName;
                if (!comment.isDraft()) {
                    //未评价
                    if (!comment.hasComment()) {
                        gotoCommentActivity(comment.getHotelID(), comment.getHotelName(), comment.getOrderID());
                        eventName = "EVWriteComment_MyPage";
                    } else {
                        //已评论
                        gotoCommentDetailActivity(comment.getCommentID());
                        eventName = "EVCheckOrder_MyPage";
                    }
                } else {
                    gotoCommentActivity(comment.getHotelID(), comment.getHotelName(), comment.getOrderID());
                    eventName = "EVCheckCommentDetail_MyPage";
                }
                if (!TextUtils.isEmpty(eventName)) {
                    AnalyticsUtil.AnalyticsEventBuilder.newInstance(eventName)
                            .putParam("hotelID", comment.getHotelID())
                            .putParam("hotelName", comment.getHotelName())
                            .submit();
                }

            }
        };

        /**
         * Attached to viewWriteAddComment by CommentItemView_.onViewChanged; the comment ID is
         * passed so the add-content screen targets the existing comment.
         */
        void writeAddComment() {
            Utils.go.gotoWriteAddContentCommentActivity(getContext(), comment.getHotelName(), comment.getHotelID(), comment.getOrderID(), comment.getCommentID());
            AnalyticsUtil.AnalyticsEventBuilder.newInstance("EVAddComment_MyPage")
                    .putParam("hotelID", comment.getHotelID())
                    .putParam("hotelName", comment.getHotelName())
                    .submit();
        }

        /**
         * Maps the score to one of six star drawables in whole-number bands: below 1 gives star_0,
         * [1, 2) gives star_1, up to 5 and above giving star_5. For example, "3.7" parses to 3.7,
         * fails the earlier tests and passes score < 4, giving star_3. Double.parseDouble throws
         * NumberFormatException on a non-numeric score and NullPointerException on null.
         */
        private void setStatuOrStar(ImageView imageView, UserCommentList.UserComment comment) {
            if (!comment.hasComment()) {
                //未评价，显示未评价状态
                imageView.setImageResource(R.drawable.star_0);
            } else {
                double score = Double.parseDouble(comment.getCommentScore());

                if (score < 1) {
                    imageView.setImageResource(R.drawable.star_0);
                } else if (score < 2) {
                    imageView.setImageResource(R.drawable.star_1);
                } else if (score < 3) {
                    imageView.setImageResource(R.drawable.star_2);
                } else if (score < 4) {
                    imageView.setImageResource(R.drawable.star_3);
                } else if (score < 5) {
                    imageView.setImageResource(R.drawable.star_4);
                } else {
                    imageView.setImageResource(R.drawable.star_5);
                }
            }
        }

        public void loadImage(ImageView imageView, String url) {
            if (asyncImageLoader == null) {
                asyncImageLoader = new AsyncImageLoader();
            }
            ImagePickerUtil.loadListViewImage(asyncImageLoader, url, imageView);
        }

        /**
         * Asks for confirmation first, and only the positive button calls deleteDraft; both
         * buttons dismiss the dialog. The analytics event runs right after show() returns, so it
         * is submitted on every tap of delete, whatever button is then chosen.
         */
        private View.OnClickListener onDeleteClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (comment != null) {
                    new AlertDialog.Builder(getContext())
                            .setMessage("确定删除该草稿箱?")
                            .setTitle("提示")
                            .setPositiveButton("确定",
                                    new android.content.DialogInterface.OnClickListener() {
                                         public void onClick(
                                                final DialogInterface dialog,
                                                final int which) {
                                            deleteDraft();
                                            dialog.dismiss();
                                        }
                                    })
                            .setNegativeButton("取消",
                                    new android.content.DialogInterface.OnClickListener() {
                                         public void onClick(
                                                final DialogInterface dialog,
                                                final int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                }
                AnalyticsUtil.AnalyticsEventBuilder.newInstance("EVDeleteDraft_MyPage")
                        .putParam("hotelName", comment.getHotelName())
                        .putParam("hotelID", comment.getHotelID())
                        .submit();
            }
        };

        /**
         * Deletes the stored drafts that match this hotel's ID or name, and posts events only when
         * at least one row was removed. The sticky CommentDraftChangeEvent stays available to
         * subscribers that register later. The finally block closes the DAO even if the delete
         * throws, and dataList is not changed here.
         */
        protected void deleteDraft() {
            if (comment != null) {
                CommentDraftDao dao = new CommentDraftDao(getContext());
                try {
                    int count = dao.deleteByHotelIdOrName(getContext(), comment.getHotelID(), comment.getHotelName());
                    if (count > 0) {
                        EventBus.getDefault().post(BusCenter.AddCommentEvent.newInstance(comment.getCommentID(), ""));
                        EventBus.getDefault().postSticky(BusCenter.CommentDraftChangeEvent.newInstance(true));
                    }
                } finally {
                    dao.close();
                }
            }
        }

        private void gotoCommentDetailActivity(String commentID) {
            Intent intent = new Intent(getContext(), CommentDetailActivity_.class);
            // Concatenating with an empty string makes a null ID the text "null" rather than a
            // null extra.
            intent.putExtra("commentID", "" + commentID);
            getContext().startActivity(intent);
            // The enter animation is applied after startActivity so it belongs to this transition.
            MyUtils.animEnter(getContext());
        }

        private void gotoCommentActivity(String hotelID, String hotelName, String orderID) {
            Utils.go.gotoWriteCommentActivity(getContext(), hotelName, hotelID, orderID);
        }

    }
}
