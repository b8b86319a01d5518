// Stand-in for EasyAdapter's (com.github.mzule.easyadapter) TypePerEntityAdapter: a ListView
// adapter that picks each row's ViewType from the class of its item.
package com.github.mzule.easyadapter;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class TypePerEntityAdapter<T> extends MultiTypeAdapter<T> {
    private Map<Class<?>, Class<? extends ViewType>> entityViewTypes;

    public TypePerEntityAdapter(Context context) {
        super(context);
    }

    protected abstract void mapEntityViewTypes();

    protected void mapEntityViewType(Class<?> entityClass, Class<? extends ViewType> viewType) {
        entityViewTypes.put(entityClass, viewType);
    }

    @Override
    protected void registerViewTypes() {
        entityViewTypes = new LinkedHashMap<>();
        mapEntityViewTypes();
        for (Class<? extends ViewType> viewType : entityViewTypes.values()) {
            registerViewType(viewType);
        }
    }

    @Override
    protected Class<? extends ViewType> getViewType(int position, T data) {
        getViewTypes();
        for (Map.Entry<Class<?>, Class<? extends ViewType>> entry : entityViewTypes.entrySet()) {
            if (entry.getKey().isInstance(data)) {
                return entry.getValue();
            }
        }
        throw new IllegalStateException("no view type for " + data.getClass().getName());
    }
}
