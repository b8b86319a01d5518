package com.belrador.dorvezo.my.modules.ugc.home;

/**
 * Taps in RecommendListAdapter that its fragment handles.
 */
public interface RecommendItemOnClickListener {
    /**
     * type 1 is 综合 (default), 2 is 最新.
     */
    void onSortOnClick(int type);

    /**
     * A like on the item at index (a double tap on its picture or the heart).
     */
    void onItemOnClick(int type, int index);
}
