// Stand-in for EasyAdapter's (com.github.mzule.easyadapter) recycler.SingleTypeAdapter: a
// RecyclerView adapter whose rows are all of one ViewType.
package com.github.mzule.easyadapter.recycler;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mzule.easyadapter.EasyAdapter;
import com.github.mzule.easyadapter.ViewType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class SingleTypeAdapter<T> extends RecyclerView.Adapter<SingleTypeAdapter.Holder> implements EasyAdapter<T> {
    private final Context context;
    private final List<T> data = new ArrayList<>();
    private boolean editMode;

    public SingleTypeAdapter(Context context) {
        this.context = context;
    }

    protected abstract Class<? extends ViewType> singleViewType();

    public static class Holder extends RecyclerView.ViewHolder {
        final ViewType viewType;

        Holder(ViewType viewType) {
            super(viewType.getView());
            this.viewType = viewType;
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int type) {
        return new Holder(ViewType.create(singleViewType(), context, parent, this));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(Holder holder, int position) {
        holder.viewType.onRender(position, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public List<Class<? extends ViewType>> getViewTypes() {
        return Collections.<Class<? extends ViewType>>singletonList(singleViewType());
    }

    @Override
    public int getRawViewType(Class<? extends ViewType> viewTypeClass) {
        return getViewTypes().indexOf(viewTypeClass);
    }

    @Override
    public void add(List<? extends T> list) {
        data.addAll(list);
    }

    @Override
    public void remove(T item) {
        data.remove(item);
    }

    @Override
    public void remove(int dataPos) {
        data.remove(dataPos);
    }

    @Override
    public void removeAndNotify(T item) {
        remove(item);
        notifyDataSetChanged();
    }

    @Override
    public void removeAndNotify(int dataPos) {
        remove(dataPos);
        notifyDataSetChanged();
    }

    @Override
    public void addAndNotify(List<? extends T> list) {
        add(list);
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        data.clear();
    }

    @Override
    public void clearAndNotify() {
        clear();
        notifyDataSetChanged();
    }

    @Override
    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void setEditModeAndNotify(boolean isEditMode) {
        editMode = isEditMode;
        notifyDataSetChanged();
    }

    @Override
    public List<T> getData() {
        return data;
    }
}
