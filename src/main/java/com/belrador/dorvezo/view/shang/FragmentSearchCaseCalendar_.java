/*
 * Connects FragmentSearchCaseCalendar to the fragment_search_case_calendar layout, binding a
 * single ShangCalendarView and sending clicks on it to the base class's onClick(View). The
 * per-instance notifier carries the steps: onCreate registers this fragment on it, onViewCreated
 * fires it, and onViewChanged binds calendarView, sets its click listener and calls init().
 * onDestroyView clears calendarView along with the root view. builder() creates instances and
 * attaches their arguments.
 */
package com.belrador.dorvezo.view.shang;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.view.customview.ShangCalendarView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentSearchCaseCalendar_
        extends FragmentSearchCaseCalendar
        implements HasViews, OnViewChangedListener {

    /**
     * Fired from onViewCreated; its registered listener is this fragment, added in init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle bundle) {
        // Installs this notifier while init_ and super.onCreate run, then puts the earlier one
        // back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Looks up inside contentView_ only, so views outside this fragment's hierarchy are never
        // returned.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The fallback layout is inflated without attaching, and the framework adds it to the
            // container.
            contentView_ = inflater.inflate(R.layout.fragment_search_case_calendar, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The next onViewChanged binds a fresh calendar view after recreation.
        calendarView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(
            View view,
            Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentSearchCaseCalendar_.FragmentBuilder_ builder() {
        return new FragmentSearchCaseCalendar_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        calendarView = ((ShangCalendarView) hasViews.internalFindViewById(R.id.calendarView));
        // Copied to a plain View reference only to attach the click listener; the listener is set
        // on the calendar view itself.
        View view_calendarView = calendarView;
        if (view_calendarView != null) {
            view_calendarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The clicked view is passed through unchanged, so onClick receives
                    // calendarView.
                    FragmentSearchCaseCalendar_.this.onClick(view);
                }
            });
        }
        // Called after calendarView is bound and its listener set.
        init();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentSearchCaseCalendar_.FragmentBuilder_, FragmentSearchCaseCalendar> {


        @Override
        public FragmentSearchCaseCalendar build() {
            FragmentSearchCaseCalendar_ fragment_ = new FragmentSearchCaseCalendar_();
            // Attaches the argument bundle gathered by the builder.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
