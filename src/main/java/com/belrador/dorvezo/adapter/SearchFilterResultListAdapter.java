/*
 * Lists CommentTag search results, one row per tag, with the tag text passed together with the
 * current keyword through TextUtil.getRichText and the tag's parent name shown beside it.
 */
package com.belrador.dorvezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.entity.CommentTag;
import com.belrador.dorvezo.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索筛选结果ListAdapter
 */

public class SearchFilterResultListAdapter extends BaseAdapter {

    private int[] to;
    private int resource;
    public List<CommentTag> dataList;
    private Item item;
    private LayoutInflater mInflater;
    private String keyword = "";

    public SearchFilterResultListAdapter(Context context, List<CommentTag> data, int resource) {
        this.dataList = data;
        // A null list is replaced by an empty one, so getCount returns 0 instead of failing.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        this.resource = resource;
        // Fixed ids, so any layout passed as resource must contain both views.
        to = new int[]{R.id.textViewHotelName, R.id.textViewHotelTag};
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public SearchFilterResultListAdapter(Context context, List<CommentTag> data) {
        // Defaults to the standard search result row layout.
        this(context, data, R.layout.theme_list_hotel_search_result_item);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void removeItem(int index) {
        // Notifies the list at once, so the removed row disappears immediately.
        dataList.remove(index);
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call and ignores convertView; the holder is kept only in a
        // field that the next call overwrites.
        convertView = mInflater.inflate(resource, null);
        item = new Item();
        item.textViewHotelName = (TextView) convertView.findViewById(to[0]);
        item.textViewHotelTag = (TextView) convertView.findViewById(to[1]);
        // The current keyword is applied when the row is built, so changing it needs a redraw to
        // show.
        item.textViewHotelName.setText(TextUtil.getRichText(dataList.get(position).getTag(), keyword));
        item.textViewHotelTag.setText(dataList.get(position).getParentName());
        return convertView;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }


    public List<CommentTag> getDataList() {
        return dataList;
    }

    public void setDataList(List<CommentTag> dataList) {
        // Only swaps the reference and does not notify the list.
        this.dataList = dataList;
    }

    private class Item {
        TextView textViewHotelName;
        TextView textViewHotelTag;
    }
}
