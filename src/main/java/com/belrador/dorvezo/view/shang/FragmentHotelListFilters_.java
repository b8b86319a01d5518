/*
 * Connects FragmentHotelListFilters to its layout: it inflates fragment_hotel_list_filters when
 * the base class supplies no view, fills the scroll, layout and button fields, and routes both
 * button clicks to the base class. onCreate registers this fragment on its own notifier.
 * onCreateView provides the content view, and onViewCreated fires the notifier so that
 * onViewChanged binds the fields and then calls init(). onDestroyView clears every bound
 * reference, so each new view creation binds again from scratch. New instances come from
 * builder(), which attaches the argument bundle.
 */
package com.belrador.dorvezo.view.shang;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.belrador.dorvezo.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentHotelListFilters_
        extends FragmentHotelListFilters
        implements HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this instance; init_ registers this fragment on it, and onViewCreated
     * fires it after each view creation.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root of the current view hierarchy; it is null before onCreateView and after onDestroyView,
     * and in those periods internalFindViewById returns null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle bundle) {
        // Makes this instance's notifier the current one, so registrations made during init_ and
        // super.onCreate attach to it; the previous notifier is put back right after, which keeps
        // the swap scoped to this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of the wrong type for the receiving field fails with
        // ClassCastException at the assignment in onViewChanged, not here.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used only when the base class returns no view; attachToRoot is false because the
            // fragment manager adds the returned view to the container itself.
            contentView_ = inflater.inflate(R.layout.fragment_hotel_list_filters, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the destroyed views be collected while the fragment
        // instance lives on, for example on the back stack.
        contentView_ = null;
        scrollView = null;
        layoutMain = null;
        layoutSelectedTags = null;
        buttonReset = null;
        buttonSubmit = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(
            View view,
            Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after contentView_ is set, so the lookups made in onViewChanged search a real
        // hierarchy.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentHotelListFilters_.FragmentBuilder_ builder() {
        return new FragmentHotelListFilters_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        scrollView = hasViews.internalFindViewById(R.id.scrollView);
        layoutMain = hasViews.internalFindViewById(R.id.layoutMain);
        layoutSelectedTags = hasViews.internalFindViewById(R.id.layoutSelectedTags);
        buttonReset = hasViews.internalFindViewById(R.id.buttonReset);
        buttonSubmit = hasViews.internalFindViewById(R.id.buttonSubmit);

        // Submit and reset both forward to the same onClick(View), so that method has to tell them
        // apart by the view it receives.
        View view_buttonSubmit = buttonSubmit;
        if (view_buttonSubmit != null) {
            view_buttonSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentHotelListFilters_.this.onClick(view);
                }
            });
        }
        View view_buttonReset = buttonReset;
        if (view_buttonReset != null) {
            view_buttonReset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentHotelListFilters_.this.onClick(view);
                }
            });
        }
        // Called after every field is bound, so init() can use them; it runs again each time the
        // view is recreated.
        init();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentHotelListFilters_.FragmentBuilder_,
            FragmentHotelListFilters> {

        @Override
        public FragmentHotelListFilters build() {
            FragmentHotelListFilters_ fragment_ = new FragmentHotelListFilters_();
            // Sets the bundle collected by the builder; this has to happen before the fragment is
            // added to a manager.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
