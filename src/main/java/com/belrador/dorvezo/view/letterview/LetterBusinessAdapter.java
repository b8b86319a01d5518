/*
 * Wraps a ListAdapter so each row shows a section header only when its sort-key group differs from
 * the previous row's. getView lets the wrapped adapter build the row, then compares getAlpha of
 * the current and previous keys from getSortKeys and shows or hides the subclass-supplied header.
 * Sort keys must be indexed like the wrapped adapter's positions.
 */
package com.belrador.dorvezo.view.letterview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

public abstract class LetterBusinessAdapter extends LetterBaseAdapter {


    public LetterBusinessAdapter(ListAdapter adapter) {
        super(adapter);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = listAdapter.getView(position, convertView, parent);
        enableFor(position, view);
        return view;
    }

    private void enableFor(int position, View view) {
        if (getTitleTextView(view) == null) {
            return;
        }
        if (getTitleView(view) == null) {
            return;
        }
        final String currentStr = getAlpha(getSortKeys().get(position));
        // Row 0 compares against a single space, which getAlpha never returns, so the first row
        // always gets a header.
        String previousStr = (position - 1) >= 0 ? getAlpha(getSortKeys()
                .get(position - 1)) : " ";
        if (!previousStr.equals(currentStr)) {
            getTitleView(view).setVisibility(View.VISIBLE);
            getTitleTextView(view).setText(currentStr);
        } else {
            getTitleView(view).setVisibility(View.GONE);
        }
    }


    private String getAlpha(String sortKey) {
        if (sortKey == null)
            return "#";

        if (sortKey.trim().length() == 0)
            return "#";

        // A leading letter gives its upper case, e.g. " beijing" gives "B"; null or blank keys
        // give "#", and any other first character gives the fixed located-city label.
        char first = sortKey.trim().substring(0, 1).charAt(0);
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(first + "").matches()) {
            return (first + "").toUpperCase(Locale.ROOT);
        } else {
            return "GPS定位城市";
        }
    }


    //各项的排序键
    public abstract ArrayList<String> getSortKeys();

    public abstract TextView getTitleTextView(View view);

    public abstract View getTitleView(View view);


}
