/*
 * Keeps an ordered list of page URLs and shows each one as a screen-tall web view row in a list.
 * The constructor copies the given URLs. updateView moves or inserts one URL at the front, trims
 * the tail and asks the list to redraw. getView reuses the web view kept in a recycled row's tag
 * and reloads it only when that row's URL differs from the one the view already shows.
 */
package com.belrador.dorvezo.view.customview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List of home pages, each row a web view of one page URL. updateView puts a page first and keeps
 * at most the given number of rows.
 */
public class NewHomeAdapter extends BaseAdapter {

    private Context context;
    /**
     * A private list owned by the adapter: the constructor copies the caller's URLs into it, so
     * later changes to the caller's list do not reach the rows.
     */
    private List<String> urls = new ArrayList<>();

    public NewHomeAdapter(Context context, List<String> urls) {
        this.context = context;
        if (urls != null) {
            this.urls.addAll(urls);
        }
    }

    /**
     * Example: urls [a, b, c], updateView("b", 2) gives [a, c], then [b, a, c], then trims to [b,
     * a]. A maxCount of zero or less empties the list, including the URL just added.
     */
    public void updateView(String url, int maxCount) {
        // Removing first keeps the URL from appearing twice after the insert; an absent URL makes
        // this a no-op.
        urls.remove(url);
        urls.add(0, url);
        while (urls.size() > maxCount) {
            urls.remove(urls.size() - 1);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public String getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BetterScrollHtml5WebView webView;
        // Only rows built below carry a web view tag, so any other recycled view is ignored and a
        // fresh row is built.
        if (convertView != null && convertView.getTag() instanceof BetterScrollHtml5WebView) {
            webView = (BetterScrollHtml5WebView) convertView.getTag();
        } else {
            webView = new BetterScrollHtml5WebView(context, null, null);
            webView.setTitleVisiable(false);
            webView.setVerticalScrollBarEnabled(false);
            // The row handed to the list is the web view's layout, not the web view; the tag set
            // below is how a recycled row finds its web view again.
            convertView = webView.getLayout();
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    context.getResources().getDisplayMetrics().heightPixels));
            convertView.setTag(webView);
        }
        // Skipping the load when the URLs match stops a page from reloading on every rebind. A
        // view that has not loaded yet compares unequal, so it loads.
        if (!getItem(position).equals(webView.getUrl())) {
            webView.loadUrl(getItem(position));
        }
        return convertView;
    }
}
