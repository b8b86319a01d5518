/*
 * A sight category holding its interest IDs; the list starts empty and the getter returns it live,
 * so changes a caller makes stick.
 */
package com.belrador.dorvezo.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 景点分类：所含的兴趣（主题）ID
 */
public class SightCategoryEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private ArrayList<Integer> InterestID = new ArrayList<Integer>();

    public ArrayList<Integer> getInterestID() {
        return InterestID;
    }
}
