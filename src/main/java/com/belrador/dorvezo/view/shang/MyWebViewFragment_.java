/*
 * A concrete subclass of MyWebViewFragment that fills the view fields its parent expects and runs
 * init once they exist. onCreate registers the fragment as a listener on its own view-change
 * notifier. onViewCreated fires that notifier, and its callback looks up the refresh layout, the
 * main and top containers and the top spacer in the inflated content, then calls init().
 * onDestroyView drops those references. The nested builder creates instances of this subclass
 * carrying the supplied arguments.
 */
package com.belrador.dorvezo.view.shang;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrador.dorvezo.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import dorvezo.belrador.com.lib.view.DorvezoSwipeRefreshLayout;

public final class MyWebViewFragment_ extends MyWebViewFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The private notifier is made current only while init_ runs, so the listener registration
        // lands on this fragment's notifier; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no content view, so every lookup
        // then yields null.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The parent's view is kept when it returns one; only a null result falls back to
        // inflating the webview layout, without attaching it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_my_webview, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these references lets the destroyed view tree be released while the fragment
        // object itself lives on.
        contentView_ = null;
        swipeRefreshLayout = null;
        layoutMain = null;
        layoutTop = null;
        mTopSpace = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        swipeRefreshLayout = (DorvezoSwipeRefreshLayout) hasViews.internalFindViewById(R.id.webview_refresh_layout);
        layoutMain = (ViewGroup) hasViews.internalFindViewById(R.id.layoutMain);
        layoutTop = (ViewGroup) hasViews.internalFindViewById(R.id.layoutTop);
        mTopSpace = hasViews.internalFindViewById(R.id.viewTopSpace);
        // init runs only after the four bindings above, so the views are in place when the
        // parent's setup runs.
        init();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, MyWebViewFragment> {
        @Override
        public MyWebViewFragment build() {
            MyWebViewFragment_ fragment_ = new MyWebViewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
