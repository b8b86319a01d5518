/*
 * Tags picked under one category, identified by CategoryID; Tags is null until filled.
 */
package com.belrador.dorvezo.entity;

import java.util.ArrayList;

/**
 * 点评中一个类别下选中的标签
 */
public class TagInfo {
    private String CategoryID;
    private ArrayList<Tag> Tags;

    public String getCategoryID() {
        return CategoryID;
    }

    public ArrayList<Tag> getTags() {
        return Tags;
    }
}
