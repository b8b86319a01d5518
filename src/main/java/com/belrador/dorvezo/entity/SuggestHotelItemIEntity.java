/*
 * One hotel suggestion: its id, name and tag, read-only since there are no setters.
 */
package com.belrador.dorvezo.entity;

/**
 * 酒店联想搜索的一项
 */
public class SuggestHotelItemIEntity {
    private String Id;
    private String Name;
    private String Tag;

    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getTag() {
        return Tag;
    }
}
