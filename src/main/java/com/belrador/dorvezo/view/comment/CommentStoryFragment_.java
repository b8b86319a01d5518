/*
 * Subclass of CommentStoryFragment that supplies the fragment_comment_story layout, binds
 * recyclerViewMain and calls initView(). onCreate registers this instance on its own notifier.
 * onCreateView inflates the layout if the parent returns none. onViewCreated fires the notifier,
 * and onViewChanged then looks up the list and runs initView(). onDestroyView releases the root
 * and the list, and builder() produces instances carrying the argument bundle.
 */
package com.belrador.dorvezo.view.comment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrador.dorvezo.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds fragment_comment_story to the story list, then runs initView().
 */
public final class CommentStoryFragment_
        extends CommentStoryFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Owned by this fragment, so notifyViewChanged in onViewCreated calls back only this instance.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in while init_ registers, so the registration lands on this
        // instance's notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Done before super.onCreate, while this instance's notifier is swapped in.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null outside the window between onCreateView and onDestroyView.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A parent-supplied view wins; the layout is inflated only on a null result.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Not attached here; the fragment manager adds the returned view to the container.
            contentView_ = inflater.inflate(R.layout.fragment_comment_story, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view tree once it is destroyed; internalFindViewById returns null from here
        // on.
        contentView_ = null;
        recyclerViewMain = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Follows the parent's onViewCreated, so recyclerViewMain is still unbound during that
        // call.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerViewMain = hasViews.internalFindViewById(R.id.recyclerViewMain);
        // initView() runs once the list field points into the current view, or holds null if the
        // layout has no such id.
        initView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, CommentStoryFragment>
    {

        @Override
        public CommentStoryFragment build() {
            // The subclass is instantiated so the binding steps run, and the builder's collected
            // bundle becomes its arguments.
            CommentStoryFragment_ fragment_ = new CommentStoryFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
