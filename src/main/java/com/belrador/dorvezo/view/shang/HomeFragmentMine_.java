/*
 * Binds the views of HomeFragmentMine to its fields and wires their click handlers. During
 * onCreate this class installs its own notifier as the current one, registers itself with it, then
 * restores the previous notifier. onCreateView keeps the root view in contentView_, and
 * onViewCreated fires the notifier, which calls onViewChanged. onViewChanged looks up every view
 * through internalFindViewById against that root and attaches listeners that forward to the
 * superclass's navigation methods. onDestroyView drops all of these references, so the next view
 * creation binds them again.
 */
package com.belrador.dorvezo.view.shang;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.view.customview.DragTopLayout;
import com.belrador.dorvezo.view.customview.PagerSlidingTabStrip;
import com.belrador.dorvezo.view.customview.TitleView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeFragmentMine_ extends HomeFragmentMine
        implements HasViews, OnViewChangedListener {


    /**
     * Owned by this instance; the listener registered in init_ attaches to it, and it fires each
     * time onViewCreated runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Root of the fragment's view hierarchy and the only source for id lookups; it is null before
     * onCreateView and after onDestroyView.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the current one, so the registration in
        // init_ lands on it; the previous notifier is put back after super.onCreate, leaving
        // shared state as it was found.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
            "unchecked", "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while no view exists, so lookups made outside the view's lifetime yield
        // null rather than throwing.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view built by the superclass takes precedence; only when it returns null is
        // fragment_home_mine inflated, with attachToRoot false because the fragment's host adds
        // the view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_home_mine, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Runs after the superclass teardown and clears the root plus every bound view so the
        // fragment holds no dead hierarchy; onViewChanged fills them again on the next view
        // creation.
        super.onDestroyView();
        contentView_ = null;
        layoutRoot = null;
        titleView = null;
        imageViewUserAvatar = null;
        iconFlagVip = null;
        textViewVipDes = null;
        layoutTop = null;
        layoutContent = null;
        viewPagerTabs = null;
        viewPager = null;
        dragTopLayout = null;
        layoutInspectorApply = null;
        layoutTags = null;
        topline = null;
        refreshableView = null;
        textViewTitle = null;
        imageViewIconInspector = null;
        viewEdit = null;
        layoutEdit = null;
        textViewFollowCount = null;
        textViewFansCount = null;
        textViewPersonal = null;
        imageViewCover = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers onViewChanged with whichever notifier is current, which onCreate has just set
        // to onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after the superclass so its setup runs first; the notifier then calls
        // onViewChanged(this), which binds fields from contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Returns a new builder whose build() creates this subclass rather than the bare
     * HomeFragmentMine, so view binding takes place.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field ends up null if the layout lacks that id, and a cast throws ClassCastException
        // if the view there has a different type.
        layoutRoot = hasViews.internalFindViewById(R.id.layoutRoot);
        titleView = ((TitleView) hasViews.internalFindViewById(R.id.titleView));
        imageViewUserAvatar = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.imageViewUserAvatar));
        iconFlagVip = hasViews.internalFindViewById(R.id.iconFlagVip);
        textViewVipDes = ((TextView) hasViews.internalFindViewById(R.id.textViewVipDes));
        layoutTop = ((ViewGroup) hasViews.internalFindViewById(R.id.layoutTop));
        layoutContent = ((ViewGroup) hasViews.internalFindViewById(R.id.layoutContent));
        viewPagerTabs = ((PagerSlidingTabStrip) hasViews.internalFindViewById(R.id.viewPagerTabs));
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPagerMine));
        dragTopLayout = ((DragTopLayout) hasViews.internalFindViewById(R.id.dragTopLayout));
        layoutInspectorApply = hasViews.internalFindViewById(R.id.layoutInspectorApply);
        layoutTags = hasViews.internalFindViewById(R.id.layoutTags);
        topline = hasViews.internalFindViewById(R.id.topline);
        refreshableView = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.refreshableView));
        textViewTitle = ((TextView) hasViews.internalFindViewById(R.id.textViewTitle));
        imageViewIconInspector = ((ImageView) hasViews.internalFindViewById(R.id.imageViewIconInspector));
        viewEdit = ((TextView) hasViews.internalFindViewById(R.id.viewEdit));
        layoutEdit = hasViews.internalFindViewById(R.id.layoutEdit);
        textViewFollowCount = ((TextView) hasViews.internalFindViewById(R.id.textViewFollowCount));
        textViewFansCount = ((TextView) hasViews.internalFindViewById(R.id.textViewFansCount));
        textViewPersonal = ((TextView) hasViews.internalFindViewById(R.id.textViewPersonal));
        imageViewCover = ((ImageView) hasViews.internalFindViewById(R.id.imageViewCover));
        // These four views are needed only for click wiring, so they are kept in locals instead of
        // fields.
        View view_layoutFollow = hasViews.internalFindViewById(R.id.layoutFollow);
        View view_layoutFans = hasViews.internalFindViewById(R.id.layoutFans);
        View view_layoutTitle = hasViews.internalFindViewById(R.id.layoutTitle);
        View view_layoutInspector = hasViews.internalFindViewById(R.id.layoutInspector);
        // Each listener is attached only when its view was found, so a layout without that id
        // simply has no handler.
        if (viewEdit != null) {
            viewEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoUpdatePersonalActivity();
                }
            });
        }
        if (view_layoutFollow != null) {
            view_layoutFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoFollowPage();
                }
            });
        }
        if (view_layoutFans != null) {
            view_layoutFans.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoFansPage();
                }
            });
        }
        if (view_layoutTitle != null) {
            view_layoutTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The qualified call reaches the fragment's onClick(View); an unqualified
                    // onClick(view) here would call this anonymous listener's own method again.
                    HomeFragmentMine_.this.onClick(view);
                }
            });
        }
        if (imageViewUserAvatar != null) {
            imageViewUserAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoModityAvatar();
                }
            });
        }
        // Both the inspector row and the inspector-apply view go to the same handler, which
        // receives whichever view was tapped.
        if (view_layoutInspector != null) {
            view_layoutInspector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoInspectorApplyPage(view);
                }
            });
        }
        if (layoutInspectorApply != null) {
            layoutInspectorApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoInspectorApplyPage(view);
                }
            });
        }
        // A tap anywhere on the top area opens the cover chooser.
        if (layoutTop != null) {
            layoutTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoChooseCoverPage();
                }
            });
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, HomeFragmentMine> {

        @Override
        public HomeFragmentMine build() {
            HomeFragmentMine_ fragment_ = new HomeFragmentMine_();
            // args is the bundle the builder has collected; attaching it with setArguments makes
            // it available to the fragment through getArguments().
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
