/*
 * Subclass of ReviewViewPagerFragmentNew that supplies its layout, binds the pager and the title
 * list, and then calls init(). onCreate registers the instance as a listener on its own notifier.
 * onCreateView inflates the layout unless the parent returned a view. onViewCreated fires that
 * notifier, which runs onViewChanged to fill the two fields and call init(). onDestroyView clears
 * the view and both fields, so they hold views only between onViewCreated and onDestroyView.
 * Instances come from builder(), which carries the argument bundle.
 */
package com.belrador.dorvezo.view;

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
 * Binds the pager and the type list of activity_review_view_pager_activity, then builds the pages
 * through init().
 */
public final class ReviewViewPagerFragmentNew_
        extends ReviewViewPagerFragmentNew
        implements HasViews, OnViewChangedListener {

    /**
     * Holds only this fragment's listener, so notifyViewChanged in onViewCreated reaches this
     * instance and no other.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in while init_ registers, so the registration lands on this
        // instance's notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs inside the swapped window, before super.onCreate, so the listener is in place
        // before the parent's own setup.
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
        // A view returned by the parent takes precedence; the layout below is inflated only when
        // the parent returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.activity_review_view_pager_activity, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and the bound fields after super.onDestroyView keeps no reference to
        // the old view tree, and lookups then return null.
        contentView_ = null;
        viewPager = null;
        titleListView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated, so viewPager and titleListView are not yet bound
        // while the parent's code runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        viewPager = hasViews.internalFindViewById(R.id.vPager);
        titleListView = hasViews.internalFindViewById(R.id.horizontalListViewTitle);
        // init() comes last, after both lookups, so it sees the fields of the current view; either
        // field is null if its id is absent from the layout.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ReviewViewPagerFragmentNew>
    {

        @Override
        public ReviewViewPagerFragmentNew build() {
            // The subclass is built rather than the parent type, so the binding steps above take
            // effect; args is the bundle the FragmentBuilder has collected.
            ReviewViewPagerFragmentNew_ fragment_ = new ReviewViewPagerFragmentNew_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
