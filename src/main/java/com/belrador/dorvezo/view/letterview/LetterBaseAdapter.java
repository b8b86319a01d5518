/*
 * Wraps another ListAdapter and answers count, items, ids and view types from it, leaving getView
 * to subclasses. Data-set observers are registered both on this adapter and on the wrapped one, so
 * a change notified through either reaches the list.
 */
package com.belrador.dorvezo.view.letterview;

import android.database.DataSetObserver;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * Adapter that passes everything but the row views on to the list adapter it wraps.
 */
public abstract class LetterBaseAdapter extends BaseAdapter {

    protected ListAdapter listAdapter;

    public LetterBaseAdapter(ListAdapter adapter) {
        listAdapter = adapter;
    }

    @Override
    public int getCount() {
        return listAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return listAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return listAdapter.getItemId(position);
    }

    @Override
    public int getViewTypeCount() {
        return listAdapter.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return listAdapter.getItemViewType(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Both registrations are needed: without the second, notifyDataSetChanged on the wrapped
        // adapter would not refresh the list. Unregistering mirrors it.
        super.registerDataSetObserver(observer);
        listAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
        listAdapter.unregisterDataSetObserver(observer);
    }
}
