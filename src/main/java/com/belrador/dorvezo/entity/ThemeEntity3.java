/*
 * Holds a district's theme layout: name, district id, coordinates and a list of rows. Each row
 * carries an ad block, a list of themes, or both, and each theme in the list is paired with a
 * column span. Both inner classes are non-static, so creating one with new needs an enclosing
 * ThemeEntity3 instance.
 */
package com.belrador.dorvezo.entity;

import java.util.ArrayList;

public class ThemeEntity3 {
    private String Name;
    /**
     * Held as a long here, whereas Theme stores DistrictID as an int.
     */
    private long districtid;
    private float GLat;
    private float GLon;
    private ArrayList<ThemeEntityRow> RowList;

    public class ThemeEntityRow{
        /**
         * True only when AD is set and its list is non-null and non-empty, so an AdEntity holding
         * an empty list counts the same as no ad.
         */
        public boolean isAD(){
            return null!=AD && null!=AD.getADList() && 0!=AD.getADList().size();
        }
        private AdEntity AD;
        private ArrayList<ThemeAndColspan> themes;

        public AdEntity getAD() {
            return AD;
        }

        public void setAD(AdEntity AD) {
            this.AD = AD;
        }



        public ArrayList<ThemeAndColspan> getThemes() {
            return themes;
        }

        public void setThemes(ArrayList<ThemeAndColspan> themes) {
            this.themes = themes;
        }
    }
    public class ThemeAndColspan{
        private Theme theme;
        /**
         * Columns the theme takes up in its row; stays 0 unless set.
         */
        private int colspan;

        public Theme getTheme() {
            return theme;
        }

        public void setTheme(Theme theme) {
            this.theme = theme;
        }

        public int getColspan() {
            return colspan;
        }

        public void setColspan(int colspan) {
            this.colspan = colspan;
        }
    }
    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public long getDistrictid() {
        return districtid;
    }

    public void setDistrictid(long districtid) {
        this.districtid = districtid;
    }



    public float getGLat() {
        return GLat;
    }

    public void setGLat(float GLat) {
        this.GLat = GLat;
    }

    public float getGLon() {
        return GLon;
    }

    public void setGLon(float GLon) {
        this.GLon = GLon;
    }

    public ArrayList<ThemeEntityRow> getRowList() {
        return RowList;
    }

    public void setRowList(ArrayList<ThemeEntityRow> rowList) {
        RowList = rowList;
    }
}
