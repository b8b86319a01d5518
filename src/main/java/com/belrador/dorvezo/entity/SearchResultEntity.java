/*
 * One search result with its id, names, type, icon, position, scope type and action URL. Lat and
 * Lon are 0 when never set.
 */
package com.belrador.dorvezo.entity;

/**
 * 搜索结果（城市、酒店等）；Type为"D"时是城市
 */
public class SearchResultEntity {
    private String Id;
    private String Name;
    private String ShowName;
    private String Type;
    private String Icon;
    private double Lat;
    private double Lon;
    private String GeoScopeType;
    private String ActionUrl;

    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    /**
     * Name and ActionUrl are the only fields a caller can change after the result is filled.
     */
    public void setName(String name) {
        Name = name;
    }

    public String getShowName() {
        return ShowName;
    }

    public String getType() {
        return Type;
    }

    public String getIcon() {
        return Icon;
    }

    public double getLat() {
        return Lat;
    }

    public double getLon() {
        return Lon;
    }

    public String getGeoScopeType() {
        return GeoScopeType;
    }

    public String getActionUrl() {
        return ActionUrl;
    }

    public void setActionUrl(String actionUrl) {
        ActionUrl = actionUrl;
    }
}
