// Stand-in for EasyAdapter's (com.github.mzule.easyadapter) ViewType: one row kind of an
// EasyAdapter; it builds its view once in onCreate and fills it in onRender.
package com.github.mzule.easyadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewType<T> {
    private Context context;
    private ViewGroup parent;
    private EasyAdapter adapter;
    private View view;

    public abstract void onCreate();

    public abstract void onRender(int position, T data);

    /** Makes a row of the given type for the adapter; its view is ready when this returns. */
    public static ViewType create(Class<? extends ViewType> type, Context context, ViewGroup parent, EasyAdapter adapter) {
        ViewType viewType;
        try {
            viewType = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + type.getName(), e);
        }
        viewType.context = context;
        viewType.parent = parent;
        viewType.adapter = adapter;
        viewType.onCreate();
        return viewType;
    }

    public void setContentView(int layoutId) {
        view = LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    public View findViewById(int id) {
        return view.findViewById(id);
    }

    public View getView() {
        return view;
    }

    public Context getContext() {
        return context;
    }

    public EasyAdapter getAdapter() {
        return adapter;
    }
}
