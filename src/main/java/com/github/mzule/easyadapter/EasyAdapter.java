/*
 * Declares the contract for an adapter holding items of type T. The plain add, remove and clear
 * calls only change the data, while the AndNotify variants also apply the change at once. It also
 * covers an edit-mode flag, the backing list, and the view-type classes mapped to their raw
 * numeric types.
 */
package com.github.mzule.easyadapter;

import java.util.List;

public interface EasyAdapter<T> {
    /**
     * 添加数据
     */
    void add(List<? extends T> data);

    /**
     * 删除一项数据
     */
    void remove(T data);

    /**
     * Removes by position in the data list rather than by item.
     */
    void remove(int dataPos);

    /**
     * 删除一项,并立刻执行
     */
    void removeAndNotify(T data);

    /**
     * Removes by position and applies the change at once, like removeAndNotify(T).
     */
    void removeAndNotify(int dataPos);

    /**
     * 添加一组数据,并立刻执行
     */
    void addAndNotify(List<? extends T> data);

    /**
     * 清除所有数据
     */
    void clear();

    /**
     * 清除所有数据,并立刻执行
     */
    void clearAndNotify();

    /**
     * 是否进入编辑模式
     */
    boolean isEditMode();

    /**
     * 设置编辑模式
     */
    void setEditModeAndNotify(boolean isEditMode);

    /**
     * 获取数据
     */
    List<T> getData();

    /**
     * 获取数据类型
     */
    List<Class<? extends ViewType>> getViewTypes();

    /**
     * 获取Recycler真实ViewType
     */
    int getRawViewType(Class<? extends ViewType> viewTypeClass);
}
