/*
 * CoverAdapter subclass that gives the adapter its Context through getInstance_ and rebind, and
 * CoverView_, which builds each cover cell. A CoverView_ registers with its own
 * OnViewChangedNotifier when constructed. Its first onFinishInflate inflates layout_cover_item
 * into itself and fires that notifier, and onViewChanged then binds imageViewCover and
 * imageViewCheckmark.
 */
package com.belrador.dorvezo.adapter;

import android.content.Context;
import android.view.View;

import com.belrador.dorvezo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Sets the context the cover cells are built with. Each cell is a CoverView_.
 */
public final class CoverAdapter_
        extends CoverAdapter {

    private Context context_;

    private CoverAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static CoverAdapter_ getInstance_(Context context) {
        return new CoverAdapter_(context);
    }

    private void init_() {
        // Copies the held context into CoverAdapter's context field; rebind repeats this so cells
        // built afterwards use the new context.
        context = context_;
    }

    /**
     * Swaps the context and runs the injection again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public final static class CoverView_
            extends CoverView
            implements HasViews, OnViewChangedListener {

        /**
         * Keeps a second onFinishInflate, from the inflater or from build, from adding the layout
         * a second time.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public CoverView_(Context context) {
            super(context);
            init_();
        }

        /**
         * Built in code, not by the inflater, so onFinishInflate is called by hand to inflate the
         * layout and bind the children.
         */
        public static CoverView build(Context context) {
            CoverView_ instance = new CoverView_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.layout_cover_item, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // This view's notifier is installed only long enough to register the listener, then
            // the previous one is restored so views being set up elsewhere keep theirs.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return (T) findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            imageViewCover = hasViews.internalFindViewById(R.id.imageViewCover);
            imageViewCheckmark = hasViews.internalFindViewById(R.id.imageViewCheckmark);
        }
    }
}
