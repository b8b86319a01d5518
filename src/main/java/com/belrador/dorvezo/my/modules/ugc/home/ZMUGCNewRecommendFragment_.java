/*
 * Subclass that inflates the pager layout, finds the ViewPager and RecyclerView by id and then
 * runs init, using an OnViewChangedNotifier tied to the fragment lifecycle. onCreate registers
 * this object with its own notifier, and onViewCreated fires it so onViewChanged assigns the views
 * before init reads mViewPager. onDestroyView drops the references; builder() creates instances
 * with the given arguments attached.
 */
package com.belrador.dorvezo.my.modules.ugc.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belrador.dorvezo.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ZMUGCNewRecommendFragment_
        extends ZMUGCNewRecommendFragment
        implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier only while onCreate runs, so init_ registers with it,
        // and then puts back whatever notifier was active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null while no content view exists, before onCreateView or after onDestroyView.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The layout is inflated only when the superclass supplies no view.
            contentView_ = inflater.inflate(R.layout.new_ugc_recommend, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Dropped so the destroyed views are not held; they are found again on the next
        // onViewChanged.
        mViewPager = null;
        recyclerView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mViewPager = (ViewPager) hasViews.internalFindViewById(R.id.view_pager_view_pager);
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recommend_recyclerView);
        // Runs after both lookups since init sets the adapter on mViewPager at once.
        init();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ZMUGCNewRecommendFragment> {

        @Override
        public ZMUGCNewRecommendFragment build() {
            ZMUGCNewRecommendFragment_ fragment_ = new ZMUGCNewRecommendFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
