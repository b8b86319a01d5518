/*
 * Subclasses the adapter and its row view to bind them to a Context and to the comment_list_item
 * layout through the AndroidAnnotations view API. getInstance_ stores the context, copies it into
 * the base class field and runs initAdapter. CommentItemView_.build constructs a row, which
 * registers itself for view-change callbacks, then forces onFinishInflate; that inflates the
 * layout and notifies, so onViewChanged fills every CommentItemView field before bind is called.
 */
package com.belrador.dorvezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrador.dorvezo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentCommentListAdapterV2_
        extends FragmentCommentListAdapterV2 {

    private Context context_;

    /**
     * Private, so getInstance_ is the only way to create this adapter.
     */
    private FragmentCommentListAdapterV2_(Context context) {
        context_ = context;
        init_();
    }

    public static FragmentCommentListAdapterV2_ getInstance_(Context context) {
        return new FragmentCommentListAdapterV2_(context);
    }

    private void init_() {
        context = context_;
        initAdapter();
    }

    /**
     * Swaps the context and reruns init_, which also replaces dataList with a new empty list.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public static final class CommentItemView_
            extends CommentItemView
            implements HasViews, OnViewChangedListener {

        /**
         * Makes sure the layout is inflated only once, even if onFinishInflate runs both from
         * build and from the framework.
         */
        private boolean alreadyInflated_ = false;

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public CommentItemView_(Context context) {
            super(context);
            init_();
        }

        /**
         * The row is created in code rather than from XML, so onFinishInflate is called here by
         * hand to inflate the layout and assign the view fields.
         */
        public static CommentItemView build(Context context) {
            CommentItemView_ instance = new CommentItemView_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.comment_list_item, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Makes this row's notifier current just long enough to register the row as its
            // listener, then restores the previous notifier so other views under construction are
            // unaffected.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T extends View> T internalFindViewById(int id) {
            return (T) findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Each lookup is by ID inside the inflated row; an ID not found in the layout leaves
            // its field null.
            layoutComment = (ViewGroup) hasViews.internalFindViewById(R.id.layoutComment);
            imageViewHotel = (ImageView) hasViews.internalFindViewById(R.id.imageViewHotel);
            imageViewStar = (ImageView) hasViews.internalFindViewById(R.id.imageViewStar);
            textViewHotelName = (TextView) hasViews.internalFindViewById(R.id.textViewHotelName);
            viewWriteComment = hasViews.internalFindViewById(R.id.viewWriteComment);
            viewHasCommented = hasViews.internalFindViewById(R.id.viewHasCommented);
            viewWriteAddComment = hasViews.internalFindViewById(R.id.viewWriteAddComment);
            textViewStar = (TextView) hasViews.internalFindViewById(R.id.textViewStar);
            textViewCheckIn = (TextView) hasViews.internalFindViewById(R.id.textViewCheckIn);
            layoutDraft = (ViewGroup) hasViews.internalFindViewById(R.id.layoutDraft);
            viewContinueComment = hasViews.internalFindViewById(R.id.viewContinueComment);
            textViewHotelNameDraft = (TextView) hasViews.internalFindViewById(R.id.textViewHotelNameDraft);
            viewDelete = hasViews.internalFindViewById(R.id.viewDelete);
            // The same view is looked up again only to attach the add-comment click, which is
            // skipped when the view is absent.
            View view_WriteAddComment = hasViews.internalFindViewById(R.id.viewWriteAddComment);
            if (view_WriteAddComment != null) {
                view_WriteAddComment.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        writeAddComment();
                    }
                });
            }
        }

    }

}
