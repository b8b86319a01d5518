/*
 * Shows a list of date entries, each a map of string keys, as calendar cells in an AdapterView,
 * with each cell's colours and underline chosen from that entry's flags.
 */
package com.belrador.dorvezo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrador.dorvezo.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CalendarAdapter extends BaseAdapter {

    int colorBgBlue;
    int colorTextBlue;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Each map must hold "month", "day", "select", "cannotselected" and "today". A missing flag
     * key makes getView throw a NullPointerException, and only the value "1" turns a flag on.
     */
    private ArrayList<HashMap<String, String>> lists;

    public CalendarAdapter(Context context, ArrayList<HashMap<String, String>> lists) {
        this.lists = lists;
        this.inflater = ((LayoutInflater) context.getSystemService("layout_inflater"));
        this.context = context;
        this.colorTextBlue = context.getResources().getColor(R.color.txtBlue);
        this.colorBgBlue = Color.parseColor("#38b8fd");
    }

    public int getCount() {
        return this.lists.size();
    }

    public Object getItem(int position) {
        return this.lists.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View myView = inflater.inflate(R.layout.my_calendar_item, null);
        LinearLayout background = (LinearLayout) myView
                .findViewById(R.id.my_calendar_ll);
        TextView monthText = (TextView) myView
                .findViewById(R.id.month);
        TextView dayText = (TextView) myView
                .findViewById(R.id.day);
        HashMap<String, String> maps = lists.get(position);
        // The month label appends the character 月 to the month value, e.g. "3" shows as "3月".
        monthText.setText(maps.get("month") + "月");
        dayText.setText(maps.get("day"));
        // Month text starts blue, and the checks below override colours in order, so a selected
        // but unselectable entry keeps the blue background yet ends with grey text.
        monthText.setTextColor(colorTextBlue);
        if (maps.get("select").equals("1")) {
            background.setBackgroundColor(colorBgBlue);
            monthText.setTextColor(Color.WHITE);
            dayText.setTextColor(Color.WHITE);
        }
        if (maps.get("cannotselected").equals("1")) {
            monthText.setTextColor(0xff888888);
            dayText.setTextColor(0xff888888);
        }
        if (maps.get("today").equals("1")) {
            // Sets the day text's paint flags to the underline flag alone to mark today.
            dayText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }
        return myView;
    }
}
