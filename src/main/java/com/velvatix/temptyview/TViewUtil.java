/*
 * Builds a grey, centred text view, with an optional icon above the text, that shows in place of a
 * list when the list has no items. The builder collects the text and icon. bindView then either
 * restyles an AdapterView's existing text empty view, or inserts a new view next to the list and
 * ties its visibility to the list's item count.
 */
package com.velvatix.temptyview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表为空时显示的提示（图标加文字）
 */
public class TViewUtil {

    public static class EmptyViewBuilder {
        private final Context context;
        private String emptyText;
        private int iconSrc;

        private EmptyViewBuilder(Context context) {
            this.context = context;
        }

        public static EmptyViewBuilder getInstance(Context context) {
            return new EmptyViewBuilder(context);
        }

        public EmptyViewBuilder setEmptyText(String emptyText) {
            this.emptyText = emptyText;
            return this;
        }

        public EmptyViewBuilder setIconSrc(int iconSrc) {
            this.iconSrc = iconSrc;
            return this;
        }

        /**
         * 把提示加到列表的父布局中，列表为空时显示
         */
        public void bindView(View listView) {
            // An existing TextView empty view is only restyled; its position and visibility are
            // left as they are.
            if (listView instanceof AdapterView && ((AdapterView<?>) listView).getEmptyView() instanceof TextView) {
                setUp((TextView) ((AdapterView<?>) listView).getEmptyView());
                return;
            }
            final TextView emptyView = new TextView(context);
            setUp(emptyView);
            // Starts hidden; only the AdapterView and RecyclerView paths below can make it
            // visible.
            emptyView.setVisibility(View.GONE);
            ViewGroup parent = (ViewGroup) listView.getParent();
            if (parent != null) {
                // The ViewGroup.LayoutParams copy constructor keeps only width and height, so the
                // list's margins or weights are not carried over.
                ViewGroup.LayoutParams params = listView.getLayoutParams() == null
                        ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        : new ViewGroup.LayoutParams(listView.getLayoutParams());
                // Placed directly after the list, so in a FrameLayout it draws on top of the list.
                parent.addView(emptyView, parent.indexOfChild(listView) + 1, params);
            }
            // The AdapterView then switches between the list and this view by itself as its
            // adapter empties or fills.
            if (listView instanceof AdapterView) {
                ((AdapterView<?>) listView).setEmptyView(emptyView);
            } else if (listView instanceof RecyclerView && ((RecyclerView) listView).getAdapter() != null) {
                final RecyclerView.Adapter<?> adapter = ((RecyclerView) listView).getAdapter();
                // RecyclerView has no empty-view support, so an observer sets visibility from the
                // adapter's item count; if there is no adapter at bind time, nothing is wired.
                adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onItemRangeInserted(int positionStart, int itemCount) {
                        onChanged();
                    }

                    @Override
                    public void onItemRangeRemoved(int positionStart, int itemCount) {
                        onChanged();
                    }
                });
                // Sets the state once now, because the observer fires only on later changes.
                emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        }

        private void setUp(TextView emptyView) {
            emptyView.setText(emptyText);
            emptyView.setTextColor(Color.GRAY);
            emptyView.setGravity(Gravity.CENTER);
            // A resource id of 0 means no drawable, so without setIconSrc only the text shows.
            emptyView.setCompoundDrawablesWithIntrinsicBounds(0, iconSrc, 0, 0);
        }
    }
}
