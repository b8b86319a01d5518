// Stand-in for EasyAdapter's (com.github.mzule.easyadapter) SingleTypeAdapter: a ListView
// adapter whose rows are all of one ViewType.
package com.github.mzule.easyadapter;

import android.content.Context;

public abstract class SingleTypeAdapter<T> extends MultiTypeAdapter<T> {

    public SingleTypeAdapter(Context context) {
        super(context);
    }

    protected abstract Class<? extends ViewType> singleViewType();

    @Override
    protected void registerViewTypes() {
        registerViewType(singleViewType());
    }

    @Override
    protected Class<? extends ViewType> getViewType(int position, T data) {
        return singleViewType();
    }
}
