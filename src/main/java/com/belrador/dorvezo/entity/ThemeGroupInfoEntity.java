/*
 * Pairs a sight category with its list of Theme objects. Writing it through Java serialization
 * works only if the category object is also Serializable.
 */
package com.belrador.dorvezo.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ThemeGroupInfoEntity implements Serializable {
    private static final long serialVersionUID = 5834264160507107459L;
    SightCategoryEntity sightCategory;
    /**
     * Starts as an empty list, so getThems returns non-null unless setThems stores null.
     */
    ArrayList<Theme> thems = new ArrayList<Theme>();

    public SightCategoryEntity getSightCategory() {
        return sightCategory;
    }

    public void setSightCategory(SightCategoryEntity sightCategory) {
        this.sightCategory = sightCategory;
    }



    public ArrayList<Theme> getThems() {
        return thems;
    }

    public void setThems(ArrayList<Theme> thems) {
        this.thems = thems;
    }

}
