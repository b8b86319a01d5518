/*
 * One city row: server fields with getters and setters, plus two public fields set in code, type
 * and extra. Equality and hashing use only DistrictId and Name. Rows that differ in position,
 * icon, type or extra therefore still count as the same city in lists, sets and map keys.
 */
package com.belrador.dorvezo.entity;

import com.belrador.dorvezo.utils.Utils;

/**
 * 城市列表中的一个城市；extra不为空时表示一条搜索结果（历史或自定义链接）
 */
public class SimpleCityInfo {
    private String Name;
    private String EName;
    private String DistrictId;
    private double Lat;
    private double Lon;
    private String ActionURL;
    private String Icon;
    private String GeoScopeType;
    private String Type;

    public Utils.CityType type;
    public SearchResultEntity extra;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getEName() {
        return EName;
    }

    public void setEName(String EName) {
        this.EName = EName;
    }

    public String getDistrictId() {
        return DistrictId;
    }

    public void setDistrictId(String districtId) {
        DistrictId = districtId;
    }

    public double getLat() {
        return Lat;
    }

    public void setLat(double lat) {
        Lat = lat;
    }

    public double getLon() {
        return Lon;
    }

    public void setLon(double lon) {
        Lon = lon;
    }

    public String getActionURL() {
        return ActionURL;
    }

    public void setActionURL(String actionURL) {
        ActionURL = actionURL;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getGeoScopeType() {
        return GeoScopeType;
    }

    public void setGeoScopeType(String geoScopeType) {
        GeoScopeType = geoScopeType;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    /**
     * Same district ID and name, as CityEntity compares.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SimpleCityInfo that = (SimpleCityInfo) o;
        // Null on both sides counts as equal, while null on one side only does not. For example,
        // two rows with null DistrictId and the same Name are equal.
        return (DistrictId != null ? DistrictId.equals(that.DistrictId) : that.DistrictId == null)
                && (Name != null ? Name.equals(that.Name) : that.Name == null);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal rows hash alike: 31 times the
        // DistrictId hash plus the Name hash, each 0 when null, so two nulls give 0.
        int result = DistrictId != null ? DistrictId.hashCode() : 0;
        return 31 * result + (Name != null ? Name.hashCode() : 0);
    }
}
