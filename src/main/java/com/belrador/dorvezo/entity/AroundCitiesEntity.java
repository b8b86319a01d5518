/*
 * Response model for nearby cities, filled by JSON parsing of its private fields, whose
 * capitalised names must match the reply's keys. It carries the current city's name and a list of
 * cities, each with a district ID and name, scope type, coordinates, action URL, icon and type,
 * all read through getters.
 */
package com.belrador.dorvezo.entity;

import java.util.List;

/**
 * 周边城市
 */
public class AroundCitiesEntity extends BaseHttpResponse {
    private String CurrentCityName;
    private List<CityListBean> CityList;

    public String getCurrentCityName() {
        return CurrentCityName;
    }

    public List<CityListBean> getCityList() {
        // Null when the reply has no CityList, since the field has no initial value.
        return CityList;
    }

    public static class CityListBean {
        private String DistrictID;
        private String DistrictName;
        private String GeoScopeType;
        private double Lat;
        private double Lon;
        private String ActionUrl;
        private String Icon;
        private String Type;

        public String getDistrictID() {
            return DistrictID;
        }

        public String getDistrictName() {
            return DistrictName;
        }

        public String getGeoScopeType() {
            return GeoScopeType;
        }

        /**
         * A missing coordinate reads as 0.0, the double default, the same as a real zero.
         */
        public double getLat() {
            return Lat;
        }

        public double getLon() {
            return Lon;
        }

        public String getActionUrl() {
            return ActionUrl;
        }

        public String getIcon() {
            return Icon;
        }

        public String getType() {
            return Type;
        }
    }
}
