/*
 * Subclass that supplies the wiring the annotations on FansListAdapter ask for. It stores the
 * context, copies it into the adapter's context field and runs initAdapter. For each row view it
 * inflates the layout, finds the child views and hooks up the click. Row views must be created
 * through build so that inflation and view lookup happen before bind reads the fields.
 */
package com.belrador.dorvezo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belrador.dorvezo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FansListAdapter_
        extends FansListAdapter {

    private Context context_;

    private FansListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static FansListAdapter_ getInstance_(Context context) {
        return new FansListAdapter_(context);
    }

    private void init_() {
        context = context_;
        initAdapter();
    }

    /**
     * Swaps the context and reruns initAdapter, which also replaces dataList with a new empty
     * list, so the current rows are dropped.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public final static class FansItemView_
            extends FansItemView
            implements HasViews, OnViewChangedListener {

        private boolean alreadyInflated_ = false;

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public FansItemView_(Context context) {
            super(context);
            init_();
        }

        public static FansItemView build(Context context) {
            FansItemView_ instance = new FansItemView_(context);
            // The view is not inflated from XML, so onFinishInflate is called by hand to load the
            // layout and fill in the child view fields.
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // The flag keeps the layout from being added a second time if onFinishInflate is
            // called again.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.fans_list_item, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // The static notifier is swapped in only for the registration and then restored, so
            // this view is registered with its own notifier alone.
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
            imageViewUserAvatar = (SimpleDraweeView) hasViews.internalFindViewById(R.id.imageViewUserAvatar);
            textViewUserName = (TextView) hasViews.internalFindViewById(R.id.textViewUserName);
            textViewTips = (TextView) hasViews.internalFindViewById(R.id.textViewTips);
            textViewFollow = (TextView) hasViews.internalFindViewById(R.id.textViewFollow);
            View view_rootView = rootView;
            // Only rootView gets a listener, and its taps go to FansItemView.onClick.
            if (view_rootView != null) {
                view_rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FansItemView_.this.onClick(view);
                    }
                });
            }
        }
    }
}
