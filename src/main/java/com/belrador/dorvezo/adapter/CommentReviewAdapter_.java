/*
 * Subclasses CommentReviewAdapter and its row view to wire them to resources. The adapter copies
 * the context it is given into the inherited context field, which getView needs. The row subclass
 * registers itself as listener on its own notifier. Its build method then inflates
 * item_comment_review, and the notifier calls onViewChanged, which looks up each child view by id
 * and hooks the reply button to click. Rows must come from build, so views exist before bind.
 */
package com.belrador.dorvezo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrador.dorvezo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommentReviewAdapter_
        extends CommentReviewAdapter {

    private Context appContext;

    /**
     * The constructor is private, so instances come only from getInstance_.
     */
    private CommentReviewAdapter_(Context context) {
        appContext = context;
        init_();
    }

    public static CommentReviewAdapter_ getInstance_(Context context) {
        return new CommentReviewAdapter_(context);
    }

    /**
     * This copies appContext into the parent's context field, so getView can build rows.
     */
    private void init_() {
        context = appContext;
    }

    /**
     * This swaps the context used for new rows, while existing rows keep theirs.
     */
    public void rebind(Context context) {
        appContext = context;
        init_();
    }

    public static final class CommentReviewItemView_
            extends CommentReviewItemView
            implements HasViews, OnViewChangedListener {

        private boolean alreadyInflated_ = false;

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public CommentReviewItemView_(Context context) {
            super(context);
            init_();
        }

        /**
         * onFinishInflate is called directly because a view created in code never gets that
         * callback from layout inflation.
         */
        public static CommentReviewItemView build(Context context) {
            CommentReviewItemView_ instance = new CommentReviewItemView_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // The flag makes inflation and view lookup happen once, even if onFinishInflate is
            // called again.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.item_comment_review, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // The static current notifier is swapped to this instance's notifier so registration
            // lands on it, then the previous one is restored for other views.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                    .replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T extends View>T internalFindViewById(int id) {
            return (T) findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            textViewUser = (TextView) hasViews.internalFindViewById(R.id.textViewUser);
            imageViewUserAvatar = (ImageView) hasViews.internalFindViewById(R.id.imageViewUserAvatar);
            textViewContent = (TextView) hasViews.internalFindViewById(R.id.textViewContent);
            textViewWriteDate = (TextView) hasViews.internalFindViewById(R.id.textViewWriteDate);
            textViewReply = (TextView) hasViews.internalFindViewById(R.id.textViewReply);
            lineLeft = hasViews.internalFindViewById(R.id.lineLeft);
            // The listener is set only if the layout has textViewReply; otherwise click is never
            // reached.
            if (textViewReply != null) {
                textViewReply.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(android.view.View view) {
                        click();
                    }

                });
            }
        }

    }

}
