// Stand-in for EasyAdapter's (com.github.mzule.easyadapter) MultiTypeAdapter: a ListView adapter
// over a data list whose rows are ViewTypes, the type chosen per item by getViewType.
package com.github.mzule.easyadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiTypeAdapter<T> extends BaseAdapter implements EasyAdapter<T> {
    private final Context context;
    private final List<T> data = new ArrayList<>();
    private List<Class<? extends ViewType>> viewTypes;
    private boolean editMode;

    public MultiTypeAdapter(Context context) {
        this.context = context;
    }

    protected abstract void registerViewTypes();

    protected abstract Class<? extends ViewType> getViewType(int position, T data);

    protected void registerViewType(Class<? extends ViewType> viewType) {
        if (!viewTypes.contains(viewType)) {
            viewTypes.add(viewType);
        }
    }

    @Override
    public List<Class<? extends ViewType>> getViewTypes() {
        if (viewTypes == null) {
            viewTypes = new ArrayList<>();
            registerViewTypes();
        }
        return viewTypes;
    }

    @Override
    public int getRawViewType(Class<? extends ViewType> viewTypeClass) {
        return getViewTypes().indexOf(viewTypeClass);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return Math.max(1, getViewTypes().size());
    }

    @Override
    public int getItemViewType(int position) {
        return getRawViewType(getViewType(position, data.get(position)));
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewType viewType;
        if (convertView == null) {
            viewType = ViewType.create(getViewType(position, data.get(position)), context, parent, this);
            convertView = viewType.getView();
            convertView.setTag(viewType);
        } else {
            viewType = (ViewType) convertView.getTag();
        }
        viewType.onRender(position, data.get(position));
        return convertView;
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
