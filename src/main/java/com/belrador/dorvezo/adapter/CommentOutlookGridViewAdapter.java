/*
 * Grid adapter that shows each URI string in dataList as a rounded, square Fresco image, reusing
 * the SimpleDraweeView the grid hands back. The context comes from the @RootContext field, so it
 * has to be set before getView first runs.
 */
package com.belrador.dorvezo.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Square thumbnails of a comment's pictures for a grid. Get it through
 * CommentOutlookGridViewAdapter_.getInstance_ so the context is set.
 */
@EBean
public class CommentOutlookGridViewAdapter extends BaseAdapter {

    @RootContext
    Context context;
    private String[] dataList = new String[0];

    public void setDataList(String[] dataList) {
        // A null array is stored as an empty one so getCount never meets null;
        // notifyDataSetChanged makes the grid ask for its cells again.
        this.dataList = dataList == null ? new String[0] : dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.length;
    }

    @Override
    public String getItem(int position) {
        return dataList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleDraweeView imageView = (SimpleDraweeView) convertView;
        if (imageView == null) {
            imageView = new SimpleDraweeView(context);
            // New cells fill the column width and take their height from aspect ratio 1, so they
            // are square; the corner radius is 4dp in pixels, e.g. 8px at density 2.
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            imageView.setAspectRatio(1f);
            imageView.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(4 * context.getResources().getDisplayMetrics().density));
        }
        // The URI is set on every call, reused or new, so a recycled view always shows the image
        // for its current position.
        imageView.setImageURI(Uri.parse(getItem(position)));
        return imageView;
    }
}
