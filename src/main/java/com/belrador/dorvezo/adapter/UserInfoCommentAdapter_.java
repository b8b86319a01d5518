/*
 * Gives UserInfoCommentAdapter and its row view their Android context and inflated views.
 * getInstance_ and rebind copy a context into the adapter's inherited context field.
 * UserInfoCommentItem_.build creates a row, inflates its layout and, through an
 * OnViewChangedNotifier, has onViewChanged look up each child view into the inherited fields that
 * bind reads; build has to finish before bind is called.
 */
package com.belrador.dorvezo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.view.customview.DorvezoNineGridLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserInfoCommentAdapter_
        extends UserInfoCommentAdapter {

    private Context context_;

    private UserInfoCommentAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static UserInfoCommentAdapter_ getInstance_(Context context) {
        return new UserInfoCommentAdapter_(context);
    }

    /**
     * getView builds rows from this inherited field, so it is refreshed whenever context_ changes.
     */
    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

public final static class UserInfoCommentItem_
        extends UserInfoCommentAdapter.UserInfoCommentItem
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public UserInfoCommentItem_(Context context) {
            super(context);
            init_();
        }

        /**
         * Rows are made in code rather than from XML, so onFinishInflate is called by hand to
         * inflate and wire the views.
         */
        public static UserInfoCommentAdapter.UserInfoCommentItem build(Context context) {
            UserInfoCommentItem_ instance = new UserInfoCommentItem_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // The flag keeps a second onFinishInflate call from inflating the layout again into
            // the same row.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.item_user_info_comment_50, this);
                // Runs onViewChanged, registered in init_, to fill the fields from the freshly
                // inflated children.
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Swaps in this row's own notifier just long enough to register itself, then restores
            // the previous one so registrations by other views are not affected.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
        })
        public <T extends View> T internalFindViewById(int id) {
            // The cast is unchecked here; a layout view of the wrong type fails at the caller's
            // assignment cast instead.
            return ((T) findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            textViewHotelName = ((TextView) hasViews.internalFindViewById(R.id.textViewHotelName));
            textViewCommentTitle = ((TextView) hasViews.internalFindViewById(R.id.textViewCommentTitle));
            textViewComment = ((TextView) hasViews.internalFindViewById(R.id.textViewComment));
            textViewReviewCount = ((TextView) hasViews.internalFindViewById(R.id.textViewReviewCount));
            textViewhelpfulCount = ((TextView) hasViews.internalFindViewById(R.id.textViewhelpfulCount));
            textViewCommentDate = ((TextView) hasViews.internalFindViewById(R.id.textViewCommentDate));
            imageNineGridLayout = ((DorvezoNineGridLayout) hasViews.internalFindViewById(R.id.imageNineGridLayout));
            layoutImages = hasViews.internalFindViewById(R.id.layoutImages);
            layoutHotelInfo = hasViews.internalFindViewById(R.id.layoutHotelInfo);
            imageViewHotel = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.imageViewHotel));
            textViewHotelName2 = ((TextView) hasViews.internalFindViewById(R.id.textViewHotelName2));
            textViewHotelPrice = ((TextView) hasViews.internalFindViewById(R.id.textViewHotelPrice));
        }

    }

}
