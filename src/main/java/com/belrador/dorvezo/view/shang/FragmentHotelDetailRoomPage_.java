/*
 * Fragment subclass for a hotel room page that supplies its layout and binds four view fields once
 * the view exists. onCreate registers this fragment as a listener on its own notifier.
 * onCreateView keeps the parent's view or inflates fragment_hotel_detail_room_page, and
 * onViewCreated fires the notifier, so onViewChanged binds the fields and calls init().
 * onDestroyView clears those references, and FragmentBuilder_ creates an instance with its
 * arguments set.
 */
package com.belrador.dorvezo.view.shang;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.view.customview.ImageViewPager;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.apmem.tools.layouts.FlowLayout;

public final class FragmentHotelDetailRoomPage_
    extends FragmentHotelDetailRoomPage
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the view from onCreateView; null outside the view's lifetime, and lookups then return
     * null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only if the parent returns no view; it is not attached to the
        // container, because the fragment manager adds it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_hotel_detail_room_page, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references releases the destroyed view tree; they are bound again on the
        // next onViewCreated.
        contentView_ = null;
        rootView = null;
        layoutTags = null;
        textViewDescription = null;
        imageViewPager = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged for each newly created view, so init() can run more than once per
        // fragment instance.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // This page has no click handlers; it only binds fields, and any ID missing from the
        // layout leaves its field null.
        rootView = hasViews.internalFindViewById(R.id.rootView);
        layoutTags = ((FlowLayout) hasViews.internalFindViewById(R.id.layoutTags));
        textViewDescription = ((TextView) hasViews.internalFindViewById(R.id.textViewDescription));
        imageViewPager = ((ImageViewPager) hasViews.internalFindViewById(R.id.imageViewPager));
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FragmentHotelDetailRoomPage>
    {


        @Override
        public FragmentHotelDetailRoomPage build() {
            // Returns this subclass with the builder's args attached, so the lifecycle wiring
            // above applies.
            FragmentHotelDetailRoomPage_ fragment_ = new FragmentHotelDetailRoomPage_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
