/*
 * NewsListAdapter subclass that injects a Context and then runs initAdapter, plus NewsItemView_,
 * which builds each news row. The row view registers itself with a notifier of its own in its
 * constructor. On its first onFinishInflate it inflates news_list_item and fires that notifier, so
 * onViewChanged binds the root, avatar, name, tips, content and date views. Building a row through
 * build rather than the constructor alone is what triggers that inflation.
 */
package com.belrador.dorvezo.adapter;

import android.content.Context;
import android.view.View;

import com.belrador.dorvezo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Sets the root context, then runs initAdapter(). Each row is a NewsItemView_.
 */
public final class NewsListAdapter_
        extends NewsListAdapter {

    private Context context_;

    private NewsListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static NewsListAdapter_ getInstance_(Context context) {
        return new NewsListAdapter_(context);
    }

    /**
     * The context is assigned before initAdapter runs, so initAdapter can already use it; rebind
     * reruns both steps in the same order.
     */
    private void init_() {
        context = context_;
        initAdapter();
    }

    /**
     * Swaps the context and runs the injection again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public final static class NewsItemView_
            extends NewsItemView
            implements HasViews, OnViewChangedListener {

        /**
         * Set on the first onFinishInflate so a repeated call doesn't inflate news_list_item into
         * the row twice.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public NewsItemView_(Context context) {
            super(context);
            init_();
        }

        /**
         * Built in code, not by the inflater, so onFinishInflate is called by hand to inflate the
         * layout and bind the children.
         */
        public static NewsItemView build(Context context) {
            NewsItemView_ instance = new NewsItemView_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.news_list_item, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Swaps the global notifier in only to register this view, then puts the previous one
            // back.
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
            rootView = hasViews.internalFindViewById(R.id.rootView);
            imageViewUserAvatar = hasViews.internalFindViewById(R.id.imageViewUserAvatar);
            textViewUserName = hasViews.internalFindViewById(R.id.textViewUserName);
            textViewTips = hasViews.internalFindViewById(R.id.textViewTips);
            textViewContent = hasViews.internalFindViewById(R.id.textViewContent);
            textViewDateTime = hasViews.internalFindViewById(R.id.textViewDateTime);
        }
    }
}
