// Stand-in for the Banner library's (com.youth.banner) BannerAdapter: a RecyclerView adapter
// over a list of page data; subclasses create and bind the page holders.
package com.youth.banner.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BannerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<T> mDatas = new ArrayList<>();
    private OnBannerListener listener;

    public BannerAdapter(List<T> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
        }
    }

    public abstract VH onCreateHolder(ViewGroup parent, int viewType);

    public abstract void onBindView(VH holder, T data, int position, int size);

    public void setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(VH holder, final int position) {
        final T data = mDatas.get(position);
        onBindView(holder, data, position, mDatas.size());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnBannerClick(data, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // In this stub the count is exactly the number of data items. The library's BannerAdapter
        // reports two more pages whenever there is more than one item, to hold the wrap-around
        // copies for its endless loop.
        return mDatas.size();
    }
}
