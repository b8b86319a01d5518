/*
 * Lets the user pick a start and an end date on a ShangCalendarView. The dates are prefilled from
 * the "startDate" and "endDate" intent extras, or default to tomorrow and the day after when those
 * are absent. Pressing OK with both dates checked posts a date-change event for hotel-list callers
 * and finishes the activity.
 */
package com.belrador.dorvezo.view.shang;

import android.view.View;

import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.view.customview.ShangCalendarView;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Locale;

public class FragmentSearchCaseCalendar extends BaseFragment<SearchCaseActivity> {
    Calendar start;
    Calendar end;
    ShangCalendarView calendarView;

    void init() {

        calendarView.initWithDefault();
        start = (Calendar) mParent.getIntent().getSerializableExtra("startDate");
        end = (Calendar) mParent.getIntent().getSerializableExtra("endDate");
        // Each missing extra gets its own default: start is tomorrow and end is the day after,
        // both in the default locale.
        if (start == null) {
            start = Calendar.getInstance(Locale.getDefault());
            start.add(Calendar.DAY_OF_MONTH, 1);
        }
        if (end == null) {
            end = Calendar.getInstance(Locale.getDefault());
            end.add(Calendar.DAY_OF_MONTH, 2);
        }
        calendarView.setChcekedDate(start, end);
        calendarView.setOnOKClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start = calendarView.getCheckedStartDate();
                end = calendarView.getCheckedEndDate();
                // If either date is still unchecked, nothing happens and the calendar stays open.
                if (start != null && end != null) {
                    postEvent();
                    mParent.finish();
                }
            }
        });

    }

    void onClick(View view) {
        switch (view.getId()) {

        }
    }

    private void postEvent() {
        String from = getActivity().getIntent().getStringExtra("from");

        // Only the "FragmentHotelListFilters" and "HotelList" callers get an event. It is posted
        // sticky, so a subscriber that registers after this activity finishes still receives it,
        // and it carries "from" so the receiver can tell which caller asked.
        if ("HomeFragmentSearch".equals(from)) {
        } else if ("FragmentHotelListFilters".equals(from) ||
                "HotelList".equals(from)) {
            EventBus.getDefault().postSticky(BusCenter.HotelFilterDateChangeEvent.
                    newInstance(
                            start, end,
                            from));
        }
    }
}
