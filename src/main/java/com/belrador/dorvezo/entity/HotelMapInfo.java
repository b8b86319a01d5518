/*
 * One hotel to place on a map: a name, an id, a latitude and a longitude. All four are fixed by
 * newInstance, since there are no setters, and the class is Serializable with a fixed
 * serialVersionUID.
 */
package com.belrador.dorvezo.entity;

import java.io.Serializable;

/**
 * 地图上的一家酒店
 */
public class HotelMapInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String id;
    private double lat;
    private double lon;

    public static HotelMapInfo newInstance(String name, String id, double lat, double lon) {
        HotelMapInfo info = new HotelMapInfo();
        info.name = name;
        info.id = id;
        info.lat = lat;
        info.lon = lon;
        return info;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
