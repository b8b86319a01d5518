/*
 * Hosts a ListView with a narrow letter strip on its right edge and a centered overlay that shows
 * the touched letter. setLetter derives the strip's letters from the caller's sort keys.
 * setAdapter wraps the row adapter in a LetterBusinessAdapter that is handed those keys and a way
 * to find each row's title views. The strip's touch listener maps the finger position to a letter,
 * shows it in the overlay and scrolls to the first row with that letter. scrollToLetter treats key
 * index i as adapter row i, so the keys must follow row order.
 */
package com.belrador.dorvezo.view.letterview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A list grouped by the first letter of each row's sort key, with an A-Z strip on the right:
 * touching a letter jumps to its group. Views given as children in the layout become the list
 * header, so row positions count from 1.
 */
public class LetterListView extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    private ListView listView;
    private LinearLayout letterStrip;
    private TextView letterOverlay;
    private int titleLayoutId, titleTextId;
    private ArrayList<String> sortKeys = new ArrayList<>();
    /**
     * Distinct letters in order of first appearance among the keys; index i matches the strip's
     * child i.
     */
    private List<String> letters = new ArrayList<>();

    public LetterListView(Context context) {
        this(context, null);
    }

    public LetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        listView.setDivider(null);
        listView.setVerticalScrollBarEnabled(false);

        float density = getResources().getDisplayMetrics().density;
        letterStrip = new LinearLayout(context);
        letterStrip.setOrientation(LinearLayout.VERTICAL);
        letterStrip.setGravity(Gravity.CENTER);
        letterStrip.setOnTouchListener(onStripTouchListener);

        letterOverlay = new TextView(context);
        letterOverlay.setTextColor(Color.WHITE);
        letterOverlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        letterOverlay.setGravity(Gravity.CENTER);
        GradientDrawable overlayBackground = new GradientDrawable();
        overlayBackground.setColor(Color.parseColor("#99000000"));
        overlayBackground.setCornerRadius(8 * density);
        letterOverlay.setBackgroundDrawable(overlayBackground);
        letterOverlay.setVisibility(GONE);

        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The strip is 24dp wide and full height, and lies over the list's right edge because
        // FrameLayout stacks its children. The overlay, added last, draws on top of both.
        addView(letterStrip, new LayoutParams((int) (24 * density), LayoutParams.MATCH_PARENT, Gravity.END));
        int overlaySize = (int) (64 * density);
        addView(letterOverlay, new LayoutParams(overlaySize, overlaySize, Gravity.CENTER));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Headers are collected first and moved afterwards, because removing children inside the
        // index loop would shift later children and skip some. This runs during inflation, so the
        // headers are in the list before a caller can set its adapter.
        List<View> headers = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != listView && child != letterStrip && child != letterOverlay) {
                headers.add(child);
            }
        }
        for (View header : headers) {
            removeView(header);
            listView.addHeaderView(header);
        }
    }

    /**
     * Names the header views inside each row and gives the sort key of every row, in row order.
     */
    public void setLetter(int titleLayoutId, int titleTextId, ArrayList<String> sortKeys) {
        this.titleLayoutId = titleLayoutId;
        this.titleTextId = titleTextId;
        // The list is kept by reference, not copied, so later changes to it alter scrolling
        // without rebuilding the strip until setLetter is called again.
        this.sortKeys = sortKeys;
        letters.clear();
        letterStrip.removeAllViews();
        for (String key : sortKeys) {
            String letter = getLetter(key);
            // Strip order follows key order, not the alphabet: the keys "beijing", "Shanghai",
            // "bao" and "9x" give the letters B, S and #.
            if (!letters.contains(letter)) {
                letters.add(letter);
                TextView textView = new TextView(getContext());
                textView.setText(letter);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                textView.setTextColor(Color.parseColor("#FF666666"));
                textView.setGravity(Gravity.CENTER);
                letterStrip.addView(textView);
            }
        }
    }

    public void setAdapter(ListAdapter adapter) {
        // The wrapper reads sortKeys and the title ids from the fields at call time, so a later
        // setLetter is seen without setting the adapter again.
        listView.setAdapter(new LetterBusinessAdapter(adapter) {
            @Override
            public ArrayList<String> getSortKeys() {
                return sortKeys;
            }

            @Override
            public TextView getTitleTextView(View view) {
                return (TextView) view.findViewById(titleTextId);
            }

            @Override
            public View getTitleView(View view) {
                return view.findViewById(titleLayoutId);
            }
        });
    }

    public ListView getListView() {
        return listView;
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(parent, view, position, id);
            }
        });
    }

    private static String getLetter(String sortKey) {
        // Only ASCII letters count, and a null, blank or otherwise-led key such as "9x" maps to
        // "#". Leading spaces are trimmed, so " amsterdam" gives "A".
        if (sortKey != null && sortKey.trim().length() > 0) {
            char first = sortKey.trim().charAt(0);
            if ((first >= 'A' && first <= 'Z') || (first >= 'a' && first <= 'z')) {
                return String.valueOf(first).toUpperCase(Locale.ROOT);
            }
        }
        return "#";
    }

    private void scrollToLetter(String letter) {
        for (int i = 0; i < sortKeys.size(); i++) {
            if (getLetter(sortKeys.get(i)).equals(letter)) {
                // setSelection counts header rows, so the key index is offset by them: with two
                // headers and the first S key at index 5, row 7 is selected. If no key matches,
                // the list stays where it is.
                listView.setSelection(i + listView.getHeaderViewsCount());
                return;
            }
        }
    }

    private OnTouchListener onStripTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Without letters the strip has no children, and returning false leaves the touch
            // unconsumed.
            if (letters.isEmpty()) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    View first = letterStrip.getChildAt(0);
                    int top = first.getTop();
                    int itemHeight = Math.max(1, first.getHeight());
                    // This assumes every letter view is as tall as the first. With top 100, height
                    // 30 and touch y 175, (175 - 100) / 30 gives index 2, and touches above or
                    // below the letters clamp to the first or last letter. Math.max(1, ...) keeps
                    // the divisor positive before the strip is laid out.
                    int index = Math.max(0, Math.min(letters.size() - 1, (int) ((event.getY() - top) / itemHeight)));
                    String letter = letters.get(index);
                    letterOverlay.setText(letter);
                    letterOverlay.setVisibility(VISIBLE);
                    scrollToLetter(letter);
                    // Consuming ACTION_DOWN keeps the following MOVE and UP events coming to this
                    // listener.
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    letterOverlay.setVisibility(GONE);
                    return true;
            }
            return false;
        }
    };
}
