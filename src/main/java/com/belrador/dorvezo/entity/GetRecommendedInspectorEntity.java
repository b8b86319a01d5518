/*
 * Recommended-inspector list with its TotalCount; Items has no initializer, so it is null until
 * filled.
 */
package com.belrador.dorvezo.entity;

import java.util.ArrayList;

/**
 * 推荐品鉴师列表
 */
public class GetRecommendedInspectorEntity {
    private int TotalCount;
    private ArrayList<UserCardInfo> Items;

    public int getTotalCount() {
        return TotalCount;
    }

    public ArrayList<UserCardInfo> getItems() {
        return Items;
    }
}
