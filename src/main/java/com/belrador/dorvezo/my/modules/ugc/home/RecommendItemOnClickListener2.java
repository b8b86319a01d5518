package com.belrador.dorvezo.my.modules.ugc.home;

/**
 * Taps in RecommendListAdapter2 that its fragment handles.
 */
public interface RecommendItemOnClickListener2 {
    /**
     * type 1 is 综合 (default), 2 is 最新.
     */
    void onSortOnClick(int type);
}
