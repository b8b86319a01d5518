/*
 * Binds HomeFragment's view fields to the inflated layout and wires their clicks. onCreate
 * registers this object with a notifier, and onCreateView keeps the root view. onViewCreated fires
 * the notifier, which calls onViewChanged to look up each view by id, attach click handlers and
 * then call init(). onDestroyView drops the root and the bound views, so a destroyed layout is not
 * kept. A nested builder creates instances with an arguments bundle.
 */
package com.belrador.dorvezo.view.shang;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrador.dorvezo.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.apmem.tools.layouts.FlowLayout;

import dorvezo.belrador.com.lib.view.DorvezoSwipeRefreshLayout;

public final class HomeFragment_ extends HomeFragment
        implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; onViewCreated uses it to call back onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned by the superclass; lookups use it and return null while it is unset.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is held statically, so it is swapped to this instance's one while
        // init_ registers. The previous one is put back after super.onCreate, so other objects are
        // unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so onViewChanged would get
        // null for every view then.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent inflates the layout; keeping the root here is what makes the id lookups work.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound references once the view is gone; onViewChanged binds them again when a
        // new view is created.
        contentView_ = null;
        swipeRefreshLayout = null;
        layoutMain = null;
        layoutTop = null;
        mTopSpace = null;
        main_content = null;
        layoutInputName = null;
        layoutHello = null;
        layoutSearch = null;
        imageViewSearchIcon = null;
        textViewYourName = null;
        textViewHelloTip = null;
        mTopSpace = null;
        loginAlert = null;
        home_login_btn = null;
        searchTV = null;
        searchTV2 = null;
        nav_icon1 = null;
        nav_icon2 = null;
        nav_icon3 = null;
        nav_icon4 = null;
        myTopBar = null;
        layoutSearchContent = null;
        layout2 = null;
        back_top_iv = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Adds this object to whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass, so contentView_ is already set when onViewChanged does its
        // lookups.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Returns a new builder; build() gives a HomeFragment_ carrying the collected args.
     */
    public static HomeFragment_.FragmentBuilder_ builder() {
        return new HomeFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field takes whatever the layout has under that id, or null if the id is absent; the
        // casts assume the view types used in the layout.
        swipeRefreshLayout = ((DorvezoSwipeRefreshLayout) hasViews.internalFindViewById(R.id.webviewpullview));
        layoutMain = ((ViewGroup) hasViews.internalFindViewById(R.id.layoutMain));
        layoutTop = ((ViewGroup) hasViews.internalFindViewById(R.id.layoutTop));
        mTopSpace = hasViews.internalFindViewById(R.id.first_top_white_space);
        main_content = ((LinearLayout) hasViews.internalFindViewById(R.id.main_content));
        layoutInputName = ((ViewGroup) hasViews.internalFindViewById(R.id.layoutInputName));
        layoutHello = ((FlowLayout) hasViews.internalFindViewById(R.id.layoutHello));
        layoutSearch = hasViews.internalFindViewById(R.id.layoutSearch);
        imageViewSearchIcon = hasViews.internalFindViewById(R.id.imageViewSearchIcon);
        textViewYourName = ((TextView) hasViews.internalFindViewById(R.id.textViewYourName));
        textViewHelloTip = ((TextView) hasViews.internalFindViewById(R.id.textViewHelloTip));
        loginAlert = ((RelativeLayout) hasViews.internalFindViewById(R.id.loginAlert));
        home_login_btn = ((Button) hasViews.internalFindViewById(R.id.home_login_btn));
        searchTV = ((TextView) hasViews.internalFindViewById(R.id.textViewTop));
        searchTV2 = ((TextView) hasViews.internalFindViewById(R.id.textViewTop2));
        nav_icon1 = ((ImageView) hasViews.internalFindViewById(R.id.nav_icon1));
        nav_icon2 = ((ImageView) hasViews.internalFindViewById(R.id.nav_icon2));
        nav_icon3 = ((ImageView) hasViews.internalFindViewById(R.id.nav_icon3));
        nav_icon4 = ((ImageView) hasViews.internalFindViewById(R.id.nav_icon4));
        myTopBar = ((RelativeLayout) hasViews.internalFindViewById(R.id.top_bar));
        layoutSearchContent = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutSearchContent));
        layout2 = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout2));
        back_top_iv = ((ImageView) hasViews.internalFindViewById(R.id.back_top_iv));
        // Listeners are attached only to views found in the layout, so a missing view is skipped
        // rather than throwing.
        if (back_top_iv != null) {
            back_top_iv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeFragment_.this.backTop();
                }

            });
        }
        if (layout2 != null) {
            layout2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeFragment_.this.gotoSearch();
                }

            });
        }
        if (layoutSearch != null) {
            layoutSearch.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeFragment_.this.onTopSearchClick();
                }

            });
        }
        if (home_login_btn != null) {
            home_login_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeFragment_.this.loginBtnClick();
                }

            });
        }
        // All four nav icons share onADClick and pass the clicked view, so the handler can tell
        // them apart.
        if (nav_icon1 != null) {
            nav_icon1.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeFragment_.this.onADClick(view);
                }

            });
        }
        if (nav_icon2 != null) {
            nav_icon2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeFragment_.this.onADClick(view);
                }

            });
        }
        if (nav_icon3 != null) {
            nav_icon3.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeFragment_.this.onADClick(view);
                }

            });
        }
        if (nav_icon4 != null) {
            nav_icon4.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeFragment_.this.onADClick(view);
                }

            });
        }
        // init() runs last, after every view field and listener is in place.
        init();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<HomeFragment_.FragmentBuilder_, HomeFragment>
    {


        @Override
        public HomeFragment build() {
            // The builder's args become the fragment arguments, which the framework keeps when it
            // recreates the fragment.
            HomeFragment_ fragment_ = new HomeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
