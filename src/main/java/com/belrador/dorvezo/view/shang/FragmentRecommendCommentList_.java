/*
 * Connects FragmentRecommendCommentList to the fragment_recommend_comment_list layout, binding a
 * TitleView and a RecyclerView and sending left-icon clicks to back(). onCreate installs a
 * per-instance notifier and registers this fragment on it. onCreateView provides the root, and
 * onViewCreated fires the notifier, which runs onViewChanged: it binds both fields, wires the
 * icon, then calls init(). onDestroyView clears the fields and the root, so lookups between view
 * creations return null. builder() creates instances and passes their argument bundle through
 * setArguments.
 */
package com.belrador.dorvezo.view.shang;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.view.customview.TitleView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentRecommendCommentList_
        extends FragmentRecommendCommentList
        implements HasViews, OnViewChangedListener {

    /**
     * Instance notifier that receives this fragment's registration in onCreate and dispatches
     * onViewChanged once per onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle bundle) {
        // The static notifier is swapped in and out around init_ and super.onCreate; leaving it
        // installed would send unrelated registrations to this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null rather than an exception when contentView_ is missing, which the null checks
        // in onViewChanged depend on.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used only when super.onCreateView returns null.
            contentView_ = inflater.inflate(R.layout.fragment_recommend_comment_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        titleView = null;
        // Clearing recyclerView keeps the fragment from holding the old list and its adapter after
        // the view is gone.
        recyclerView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(
            View view,
            Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentRecommendCommentList_.FragmentBuilder_ builder() {
        return new FragmentRecommendCommentList_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleView = ((TitleView) hasViews.internalFindViewById(R.id.titleView));
        // The cast to RecyclerView throws if the view with this id has another type.
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        View view_iconLeft = hasViews.internalFindViewById(R.id.iconLeft);
        // The null check lets a layout without iconLeft skip the back handler instead of failing.
        if (view_iconLeft != null) {
            view_iconLeft.setOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View view) {
                                                     FragmentRecommendCommentList_.this.back();
                                                 }
                                             }
            );
        }
        // Runs last, so titleView and recyclerView are ready when init() configures them.
        init();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentRecommendCommentList_.FragmentBuilder_, FragmentRecommendCommentList> {


        @Override
        public FragmentRecommendCommentList build() {
            FragmentRecommendCommentList_ fragment_ = new FragmentRecommendCommentList_();
            // Applies the builder's args to the new instance.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
