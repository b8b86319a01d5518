/*
 * Pairs a sight category with its list of interest entries; unlike ThemeGroupInfoEntity it is not
 * Serializable.
 */
package com.belrador.dorvezo.entity;

import java.util.ArrayList;

public class ThemeHotelInfoEntity{
    SightCategoryEntity sightCategory;
    /**
     * Starts as an empty list, so callers can iterate it unless the setter replaces it with null.
     */
    ArrayList<InterestEntity> sightInterestList = new ArrayList<InterestEntity>();

    public SightCategoryEntity getSightCategory() {
        return sightCategory;
    }

    public void setSightCategory(SightCategoryEntity sightCategory) {
        this.sightCategory = sightCategory;
    }


    public ArrayList<InterestEntity> getSightInterestList() {
        return sightInterestList;
    }

    public void setSightInterestList(ArrayList<InterestEntity> sightInterestList) {
        this.sightInterestList = sightInterestList;
    }
}
