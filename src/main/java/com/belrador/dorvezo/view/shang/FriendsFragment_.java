/*
 * Concrete fragment that carries out the view binding for `FriendsFragment`. `onCreate` registers
 * it with its own notifier, and `onCreateView` inflates the layout if the base class returns no
 * view. `onViewCreated` then fires the notifier, so `onViewChanged` fills the view fields and
 * calls `init`. `onDestroyView` clears those fields, and the nested builder creates instances with
 * arguments.
 */
package com.belrador.dorvezo.view.shang;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belrador.dorvezo.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import dorvezo.belrador.com.lib.view.DorvezoSwipeRefreshLayout;

public final class FriendsFragment_ extends FriendsFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier that collects the listeners registered while it is installed.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before `onCreateView` or after `onDestroyView`, so field lookups at those
        // times yield null.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier while `init_` and the base `onCreate` run, so `init_`
        // registers with it, then restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to inflating with attachToRoot false, since the fragment manager attaches
            // the returned view itself.
            contentView_ = inflater.inflate(R.layout.fragment_home_friends_html, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references lets a fragment kept on the back stack release its
        // destroyed hierarchy; the fields are refilled on the next `onViewChanged`.
        contentView_ = null;
        swipeRefreshLayout = null;
        layoutMain = null;
        layoutTop = null;
        mTopSpace = null;
        title_layout = null;
        mTopSpace = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the base call so the content view exists when `onViewChanged` looks up ids.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // `swipeRefreshLayout`, `layoutMain` and `layoutTop` are inherited fields; they are all
        // filled before `init` runs, and `init` runs again each time the view is recreated.
        swipeRefreshLayout = (DorvezoSwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout);
        layoutMain = (ViewGroup) hasViews.internalFindViewById(R.id.layoutMain);
        layoutTop = (ViewGroup) hasViews.internalFindViewById(R.id.layoutTop);
        mTopSpace = hasViews.internalFindViewById(R.id.topSpace);
        title_layout = (RelativeLayout) hasViews.internalFindViewById(R.id.title_layout);
        init();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FriendsFragment> {

        @Override
        public FriendsFragment build() {
            // Builds the subclass rather than `FriendsFragment` so the binding above takes effect,
            // and passes along the arguments collected by the builder.
            FriendsFragment_ fragment_ = new FriendsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
