/*
 * Builds a grid of coloured theme cells from a ThemeGroupInfoEntity each time setVo is called,
 * first removing any earlier content. Cells fill horizontal rows of three equal weights from left
 * to right. A click puts the theme's id, name and hotel id, plus the GPS position stored in Utils,
 * into an Intent and passes it to Utils.go to open the hotel list.
 */
package com.belrador.dorvezo.view.customview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrador.dorvezo.entity.Theme;
import com.belrador.dorvezo.entity.ThemeGroupInfoEntity;
import com.belrador.dorvezo.utils.Utils;

/**
 * The themes of one group, three to a row, each in its logo colour. Tapping a theme opens its
 * hotel list.
 */
public class ThemeGroupView extends LinearLayout {

    /**
     * Cells per row; also used as each row's weight sum.
     */
    private static final int COLUMNS = 3;

    public ThemeGroupView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setVo(ThemeGroupInfoEntity vo) {
        removeAllViews();
        // Because the views were already removed, a null entity or theme list leaves the group
        // empty.
        if (vo == null || vo.getThems() == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        // A single 6dp value sets the cell margins, the padding and the corner radius.
        int margin = (int) (6 * density);
        LinearLayout row = null;
        for (int i = 0; i < vo.getThems().size(); i++) {
            // A new row starts every third theme. Seven themes give rows of 3, 3 and 1; the weight
            // sum keeps the lone cell at one third of the width instead of stretching it.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setWeightSum(COLUMNS);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            final Theme theme = vo.getThems().get(i);
            TextView cell = new TextView(getContext());
            cell.setText(theme.getName());
            cell.setTextColor(Color.WHITE);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            cell.setGravity(Gravity.CENTER);
            cell.setSingleLine(true);
            // The vertical padding is twice the horizontal one, which makes the cells taller.
            cell.setPadding(margin, margin * 2, margin, margin * 2);
            GradientDrawable background = new GradientDrawable();
            background.setColor(theme.getLogoBGColorParsed());
            background.setCornerRadius(margin);
            cell.setBackgroundDrawable(background);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("id", theme.getID());
                    intent.putExtra("InterestName", theme.getName());
                    // The GPS values are read when the cell is clicked, not when the grid was
                    // built.
                    intent.putExtra("lat", Utils.gpsLatitude);
                    intent.putExtra("lon", Utils.gpsLongtitude);
                    intent.putExtra("hotelID", String.valueOf(theme.getHotelID()));
                    Utils.go.goToHotelListActivity(v.getContext(), intent);
                }
            });
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            lp.setMargins(margin, margin, margin, margin);
            // row is never null here, because the first item (i = 0) always creates one.
            row.addView(cell, lp);
        }
    }
}
