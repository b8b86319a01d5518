/*
 * Shows a 60-day date picker that starts today, with one grid per calendar month, and keeps a
 * start/end pair of day offsets. getDefaultDateList builds one string map per day, and setLists
 * groups those maps by year and month in insertion order. refreshView then inflates one GridView
 * per group and re-attaches the click wrapper. Clicks arrive as the day's offset from today; the
 * initWithDefault listener updates the shared checkedDate list, then rebuilds the lists, the OK
 * button and the grids in that order, so each map's flags match the selection.
 */
package com.belrador.dorvezo.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.adapter.TDorvezoCalendarAdapter;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ShangCalendarView extends LinearLayout {
    private LayoutInflater inflater;
    private LinearLayout layoutGridViews;
    private Button buttonOK;
    /**
     * GridViews of the months now shown, in the same order as their layouts in layoutGridViews;
     * rebuilt on every refreshView.
     */
    private List<GridView> monthViews;
    AdapterView.OnItemClickListener onItemClickListener;

    /**
     * Keyed by the label from generateMonthKey; the LinkedHashMap keeps months in the order the
     * day list first reaches them, which is the order the grids are laid out.
     */
    private Map<String, MonthType> allMonthData;
    /**
     * Chosen day offsets from today, at most two and kept ascending, so element 0 is the start and
     * element 1 the end; getDefaultDateList reads it to set the select, isStart and isEnd flags.
     */
    ArrayList<Integer> checkedDate = new ArrayList<>();

    public ShangCalendarView(Context context) {
        this(context, null);
    }

    public ShangCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.shang_calendar_view, this, true);
        layoutGridViews = findViewById(R.id.layoutGridViews);
        buttonOK = findViewById(R.id.my_calendar_sure);
        // checkedDate is still empty here, so the button starts disabled and gray.
        refreshOKButton();
        monthViews = new ArrayList<GridView>();
        allMonthData = new LinkedHashMap<>();
    }

    /**
     * Falls back to a new system inflater when the field is null.
     */
    private LayoutInflater getLayoutInflater() {
        if (inflater == null) {
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        return inflater;
    }

    //刷新界面信息，包括gridview的高度和选择意向
    public void refreshView() {
        // Old views are cleared before the empty check, so empty data leaves the container with no
        // months at all.
        monthViews.clear();
        layoutGridViews.removeAllViews();
        if (allMonthData == null || allMonthData.size() == 0) {
            return;
        }

        View layout;
        TDorvezoCalendarAdapter adapter;
        GridView gridView;
        for (String key : allMonthData.keySet()) {
            MonthType monthType = allMonthData.get(key);
            adapter = new TDorvezoCalendarAdapter(getContext(), monthType.data);

            layout = getLayoutInflater().inflate(
                    R.layout.dorvezo_calendar_sub_view, null, false);
            gridView = layout.findViewById(R.id.gridview);
            ((TextView) layout.findViewById(R.id.textViewMonth)).setText(key);

            gridView.setAdapter(adapter);
            // Rounds up to whole weeks: 31 items give (31 + 6) / 7.0 = 5.28, cast to 5 rows, for a
            // height of 5 * 40 + 10 = 210 dp.
            int rowCount = (int) ((adapter.getCount() + 6) / 7.0);
            ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
            layoutParams.height = DensityUtil.dip2px(getContext(), rowCount * 40 + 10);

            gridView.setLayoutParams(layoutParams);
            layoutGridViews.addView(layout);
            // These new GridViews have no listener yet, so the stored one is re-applied after the
            // loop.
            monthViews.add(gridView);
        }

        //添加监听器
        addOnItemClickListener(onItemClickListener);
    }

    /**
     * 将传入的list按月份进行分组
     */
    public void setLists(ArrayList<HashMap<String, String>> dayList) {
        // Replaces the old grouping rather than adding to it; each map is appended to its month's
        // list in input order.
        if (allMonthData == null) {
            allMonthData = new LinkedHashMap<>();
        } else {
            allMonthData.clear();
        }
        for (HashMap<String, String> dayMap : dayList) {
            // The year is part of the key, so the same month number in two years gives two
            // separate groups.
            MonthType monthType = allMonthData.get(generateMonthKey(dayMap));
            if (monthType == null) {
                monthType = new MonthType(dayMap.get("month"));
                allMonthData.put(generateMonthKey(dayMap), monthType);
            }
            monthType.data.add(dayMap);
        }
    }

    public void setOnOKClick(View.OnClickListener l) {
        buttonOK.setOnClickListener(l);
    }


    /**
     * Builds the label shown above each month's grid from the map's year and month strings.
     */
    private String generateMonthKey(HashMap<String, String> dayMap) {
        return dayMap.get("year") + "年" + dayMap.get("month") + "月";
    }

    /**
     * 月份数据
     * data : 这个月的数据
     */
    public static class MonthType {
        /**
         * Month number as given in the day map; data holds that month's day maps in list order.
         */
        String month;
        ArrayList<HashMap<String, String>> data;

        public MonthType(String month) {
            this.month = month;
            data = new ArrayList<>();
        }

        @Override
        public String toString() {
            return "MonthType [month=" + month + ", data=" + data + "]";
        }
    }

    /**
     * Stored so refreshView can re-attach it to grids it creates later.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        addOnItemClickListener(onItemClickListener);
    }

    /**
     * 为每个gridview加上监听器，监听器里面又回调外面的监听器，很绕
     */
    private void addOnItemClickListener(final AdapterView.OnItemClickListener onItemClickListener) {
        // While no listener is stored nothing is attached, and the grids keep whatever listener
        // they had.
        if (this.onItemClickListener == null)
            return;
        for (final GridView gv : monthViews) {
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
                    if (onItemClickListener == null)
                        return;
                    // The grid position counts only within one month, so it is swapped for the
                    // map's index entry, the day's offset from today across all months, before the
                    // outer listener gets it. Items that aren't maps, or whose index isn't a
                    // number, give no callback.
                    TDorvezoCalendarAdapter adapter = (TDorvezoCalendarAdapter) gv.getAdapter();
                    Object item = adapter.getItem(p);
                    if (item instanceof HashMap) {
                        try {
                            int index = Integer.valueOf(((HashMap<String, String>) item)
                                    .get("index"));
                            onItemClickListener.onItemClick(parent, view, index, id);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    public void initWithDefault() {
        setLists(getDefaultDateList());
        refreshView();

        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
                // Boxed so that remove below takes the remove(Object) overload and drops this
                // value, not the element at this position.
                Integer indexInt = p;

                // Clicking a chosen day unselects it. Otherwise the day is inserted in ascending
                // order while fewer than two are chosen, and a third click starts over. With [5],
                // clicking 3 gives [3, 5], then clicking 8 gives [8].
                if (checkedDate.contains(indexInt)) {
                    checkedDate.remove(indexInt);
                } else {
                    if (checkedDate.size() < 2) {
                        if (checkedDate.size() == 1) {
                            if (checkedDate.get(0) > indexInt) {
                                checkedDate.add(0, indexInt);
                            } else {
                                checkedDate.add(indexInt);
                            }
                        } else {
                            checkedDate.add(indexInt);
                        }
                    } else {
                        checkedDate.clear();
                        checkedDate.add(indexInt);
                    }
                }

                // Rebuilding from scratch recomputes every day's flags from checkedDate; the
                // button and grids are refreshed afterwards so they read the new state.
                setLists(getDefaultDateList());
                refreshOKButton();
                refreshView();
            }
        });
    }

    private ArrayList<HashMap<String, String>> getDefaultDateList() {
        return getDefaultDateList(null, null);
    }


    /**
     * 获取日历view的默认的参数
     */
    private ArrayList<HashMap<String, String>> getDefaultDateList(Calendar start, Calendar end) {
        int iDays = 60;//iDays你想要获取多长时间的表，默认情况下为60天就是2个月
        ArrayList<HashMap<String, String>> dayArray = new ArrayList<HashMap<String, String>>();


        // Starts at the current moment; each pass of the loop moves one day forward.
        Calendar cTodayCalendar = Calendar.getInstance(Locale.getDefault());
        HashMap<String, String> map;
        for (int i = 0; i < iDays; i++) {
            map = new HashMap<String, String>();
            map.put("index", String.valueOf(i));
            map.put("SellState", "1");// 不售房的日期 0
            map.put("price", "0");// no price: the adapter shows none

            map.put("cannotselected", "0");// 不可选择的

            map.put("month", String.valueOf(cTodayCalendar.get(Calendar.MONTH) + 1));

            map.put("day", String.valueOf(cTodayCalendar.get(Calendar.DAY_OF_MONTH)));
            map.put("year", String.valueOf(cTodayCalendar.get(Calendar.YEAR)));
            map.put("today", i == 0 ? "1" : "0");
            // start and end are added only when the loop reaches them, so within one pass the days
            // between them see a single checked offset and aren't marked as selected.
            if ((isSameDate(cTodayCalendar, start) || isSameDate(cTodayCalendar, end)) && !checkedDate.contains(i)) {
                checkedDate.add(i);
            }
            // With offsets [3, 7], days 3 through 7 are selected; with one offset, only that day.
            map.put("select", (checkedDate.size()==1&&checkedDate.get(0)==i||checkedDate.size()==2 && i>=checkedDate.get(0) && i<=checkedDate.get(1)) ? "1" : "0");
            map.put("isStart", (checkedDate.size() >= 1 && checkedDate.get(0) == i || isSameDate(cTodayCalendar, start)) ? "1" : "0");
            map.put("isEnd", (checkedDate.size() >= 2 && checkedDate.get(1) == i || isSameDate(cTodayCalendar, end)) ? "1" : "0");

            dayArray.add(map);
            // The default Calendar is lenient, so setting the day one past the month's last day
            // rolls over to day 1 of the next month, and into the next year when needed.
            cTodayCalendar.set(Calendar.DAY_OF_MONTH, cTodayCalendar.get(Calendar.DAY_OF_MONTH) + 1);
        }
        return dayArray;
    }

    /**
     * True only when both a start and an end are chosen.
     */
    public boolean isDateReady() {
        return checkedDate != null && checkedDate.size() == 2;
    }

    /**
     * Only start and end dates within the 60 days from today become offsets; a date outside that
     * span leaves fewer than two checked, and the OK button stays disabled.
     */
    public void setChcekedDate(Calendar start, Calendar end) {
        checkedDate.clear();
        // The first pass fills checkedDate, so the second pass marks the whole range.
        getDefaultDateList(start, end);
        setLists(getDefaultDateList(start, end));
        refreshOKButton();
        refreshView();
    }


    /**
     * Compares the string forms of the 1-based month, the day and the year, in the same form
     * getDefaultDateList writes into each map.
     */
    private boolean isSameDate(Calendar today, HashMap<String, String> hashMap) {
        return today != null && hashMap != null && String.valueOf(today.get(Calendar.MONTH) + 1).equals(hashMap.get("month"))
                && String.valueOf(today.get(Calendar.DAY_OF_MONTH)).equals(hashMap.get("day"))
                && String.valueOf(today.get(Calendar.YEAR)).equals(hashMap.get("year"));
    }

    /**
     * Ignores the time of day; null on either side gives false.
     */
    private boolean isSameDate(Calendar today, Calendar end) {
        return today != null && end != null && today.get(Calendar.MONTH) == end.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) == end.get(Calendar.DAY_OF_MONTH)
                && today.get(Calendar.YEAR) == end.get(Calendar.YEAR);
    }

    /**
     * Rebuilds the date as today plus the start offset and keeps the current time of day; returns
     * null until two dates are chosen.
     */
    public Calendar getCheckedStartDate() {
        if (isDateReady()) {
            Calendar cTodayCalendar = Calendar.getInstance(Locale.getDefault());
            cTodayCalendar.set(Calendar.DAY_OF_MONTH, cTodayCalendar.get(Calendar.DAY_OF_MONTH) + checkedDate.get(0));
            return cTodayCalendar;
        }
        return null;
    }

    /**
     * Works like getCheckedStartDate but uses the end offset.
     */
    public Calendar getCheckedEndDate() {
        if (isDateReady()) {
            Calendar cTodayCalendar = Calendar.getInstance(Locale.getDefault());
            cTodayCalendar.set(Calendar.DAY_OF_MONTH, cTodayCalendar.get(Calendar.DAY_OF_MONTH) + checkedDate.get(1));
            return cTodayCalendar;
        }
        return null;
    }

    /**
     * With exactly two dates the button is enabled and painted in the theme color; otherwise it is
     * disabled and gray.
     */
    private void refreshOKButton() {
        boolean isReady = checkedDate.size() == 2;
        buttonOK.setEnabled(isReady);
        buttonOK.setBackgroundDrawable(Utils.shape.getShapeDrawable(getContext(), getContext().getResources().getColor(isReady ? R.color.themeColor : R.color.gray), 5));
    }
}
