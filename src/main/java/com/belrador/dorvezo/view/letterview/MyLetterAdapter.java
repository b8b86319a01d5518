/*
 * Supplies one row per city, each a vertical stack of a grey header bar and the city name, built
 * in code rather than inflated. Only the name is filled in here; the header bar and its text get
 * the ids a letter list is told to look up.
 */
package com.belrador.dorvezo.view.letterview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.entity.CityEntity;

import java.util.List;

/**
 * City rows for the letter list: a letter header (layout_title with city_select_item_title),
 * which the letter list shows above each group, and the city name.
 */
public class MyLetterAdapter extends BaseAdapter {

    private Context context;
    private List<CityEntity> cities;

    public MyLetterAdapter(Context context, List<CityEntity> cities) {
        this.context = context;
        this.cities = cities;
    }

    @Override
    public int getCount() {
        // A null city list reads as empty rather than failing.
        return cities == null ? 0 : cities.size();
    }

    @Override
    public CityEntity getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids stay stable only while the list is not reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textViewName;
        if (convertView == null) {
            // 15dp in pixels: at density 2 this is 30px, which gives the name 30px of padding all
            // round and the header 10px at top and bottom.
            int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);

            LinearLayout layoutTitle = new LinearLayout(context);
            // These two ids must match the title layout and text ids passed to
            // LetterListView.setLetter, or the title views are not found.
            layoutTitle.setId(R.id.layout_title);
            layoutTitle.setBackgroundColor(Color.parseColor("#FFF2F2F2"));
            TextView textViewTitle = new TextView(context);
            textViewTitle.setId(R.id.city_select_item_title);
            textViewTitle.setTextColor(Color.parseColor("#FF888888"));
            textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textViewTitle.setPadding(padding, padding / 3, padding, padding / 3);
            layoutTitle.addView(textViewTitle);
            row.addView(layoutTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            textViewName = new TextView(context);
            textViewName.setTextColor(Color.parseColor("#FF2C2C2C"));
            textViewName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textViewName.setGravity(Gravity.CENTER_VERTICAL);
            textViewName.setPadding(padding, padding, padding, padding);
            row.addView(textViewName);
            // The tag holds the name view, so a recycled row is updated without searching its
            // children.
            row.setTag(textViewName);
            convertView = row;
        } else {
            textViewName = (TextView) convertView.getTag();
        }
        textViewName.setText(getItem(position).getName());
        return convertView;
    }
}
