/*
 * Binds the layout views of the recommend fragment to its fields and wires their click handlers.
 * During onCreate it makes its own notifier current, so init_ registers this fragment as a
 * view-change listener. onCreateView keeps the inflated root, and onViewCreated then fires the
 * notifier. That makes onViewChanged look up each view by id, attach clicks and call init().
 * onDestroyView drops the root and every bound field, and builder() produces instances that carry
 * the caller's arguments.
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

public final class NewUGCRecommendFrament_
        extends NewUGCRecommendFrament
        implements HasViews, OnViewChangedListener {
    /**
     * Notifier owned by this instance; listeners registered while it is the current notifier are
     * called back when notifyViewChanged runs on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from the parent's onCreateView; all id lookups search it, and it is null before
     * creation and after onDestroyView.
     */
    private View contentView_;

    @Override public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current so that registration in init_ and in
        // super.onCreate lands on it, then restores the previous notifier so later registrations
        // elsewhere are not captured here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override public <T extends View> T internalFindViewById(int id) {
        // Yields null instead of throwing when no root exists, so the casts in onViewChanged give
        // null fields and the null checks there skip listener setup.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored before onViewCreated runs, so the lookups triggered there can already search this
        // root.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Releases every bound view once the hierarchy is torn down; a later onCreateView and
        // onViewCreated cycle binds them again.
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
        // Registers with whichever notifier is current, which inside onCreate is
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated and passes this fragment as the view source, so each
        // lookup goes through contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The builder's build() creates this subclass rather than the base class, so the view binding
     * and click wiring take place.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the inflated layout leaves its field null.
        swipeRefreshLayout = ((DorvezoSwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe_container));
        layoutMain = ((ViewGroup) hasViews.internalFindViewById(R.id.layoutMain));
        layoutTop = ((ViewGroup) hasViews.internalFindViewById(R.id.layoutTop));
        // No cast here; the target type comes from the field's declared type through the generic
        // return of internalFindViewById.
        mTopSpace = hasViews.internalFindViewById(R.id.view);
        main_content = ((LinearLayout) hasViews.internalFindViewById(R.id.main_content));
        layoutInputName = ((ViewGroup) hasViews.internalFindViewById(R.id.layoutInputName));
        layoutHello = ((FlowLayout) hasViews.internalFindViewById(R.id.layoutHello));
        layoutSearch = hasViews.internalFindViewById(R.id.layoutSearch);
        imageViewSearchIcon = hasViews.internalFindViewById(R.id.imageViewSearchIcon);
        textViewYourName = ((TextView) hasViews.internalFindViewById(R.id.textViewYourName));
        textViewHelloTip = ((TextView) hasViews.internalFindViewById(R.id.textViewHelloTip));
        loginAlert = ((RelativeLayout) hasViews.internalFindViewById(R.id.loginAlert));
        home_login_btn = ((Button) hasViews.internalFindViewById(R.id.home_login_btn));
        // The field searchTV is bound to the view with id textViewTop, not an id of its own name.
        searchTV = ((TextView) hasViews.internalFindViewById(R.id.textViewTop));
        nav_icon1 = ((ImageView) hasViews.internalFindViewById(R.id.nav_icon1));
        nav_icon2 = ((ImageView) hasViews.internalFindViewById(R.id.nav_icon2));
        nav_icon3 = ((ImageView) hasViews.internalFindViewById(R.id.nav_icon3));
        nav_icon4 = ((ImageView) hasViews.internalFindViewById(R.id.nav_icon4));
        myTopBar = ((RelativeLayout) hasViews.internalFindViewById(R.id.myTopBar));
        layoutSearchContent = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutSearchContent));
        layout2 = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout2));
        back_top_iv = ((ImageView) hasViews.internalFindViewById(R.id.back_top_iv));
        // Listeners are attached only to views that were actually found.
        if (back_top_iv!= null) {
            back_top_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewUGCRecommendFrament_.this.backTop();
                }
            });
        }
        if (layout2 != null) {
            layout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewUGCRecommendFrament_.this.gotoSearch();
                }
            });
        }
        if (layoutSearch != null) {
            layoutSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewUGCRecommendFrament_.this.onTopSearchClick();
                }
            });
        }
        // All four navigation icons share onADClick, which receives the tapped view so it can tell
        // them apart.
        if (nav_icon1 != null) {
            nav_icon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewUGCRecommendFrament_.this.onADClick(view);
                }
            });
        }
        if (nav_icon2 != null) {
            nav_icon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewUGCRecommendFrament_.this.onADClick(view);
                }
            });
        }
        if (nav_icon3 != null) {
            nav_icon3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewUGCRecommendFrament_.this.onADClick(view);
                }
            });
        }
        if (nav_icon4 != null) {
            nav_icon4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewUGCRecommendFrament_.this.onADClick(view);
                }
            });
        }
        // init() runs last, after every field is bound and every listener attached.
        init();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, NewUGCRecommendFrament> {


        @Override
        public NewUGCRecommendFrament build() {
            NewUGCRecommendFrament_ fragment_ = new NewUGCRecommendFrament_();
            // args holds whatever the caller put on the builder; it becomes the fragment's
            // arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
