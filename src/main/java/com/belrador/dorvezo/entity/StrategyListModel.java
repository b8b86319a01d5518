/*
 * Response that lists ad-style entries, each with a distance and district name, plus the name of a
 * nearby district. fromJson builds an instance from a JSON string with Gson.
 */
package com.belrador.dorvezo.entity;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class StrategyListModel extends BaseHttpResponse implements Serializable {
    private static final long serialVersionUID = 3982150637975294183L;
    private List<StrategyInfoModel> ADList;
    private String AroundDistrictName;

    /**
     * Prints the stack trace and returns null when the text cannot be parsed. Gson also returns
     * null for null or empty input, so callers must always check for null.
     */
    public static StrategyListModel fromJson(String strategyListModelJson) {
        Gson gson = new Gson();
        try {
            return gson.fromJson(strategyListModelJson,
                    StrategyListModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getAroundDistrictName() {
        return AroundDistrictName;
    }

    public void setAroundDistrictName(String aroundDistrictName) {
        AroundDistrictName = aroundDistrictName;
    }

    public List<StrategyInfoModel> getADList() {
        return ADList;
    }

    public void setADList(List<StrategyInfoModel> aDList) {
        ADList = aDList;
    }

    /**
     * Extends AdEntity.AdItem with a distance and a district name. Distance is 0 when the JSON
     * leaves it out.
     */
    public static class StrategyInfoModel extends AdEntity.AdItem {
        private static final long serialVersionUID = 5483732071172105067L;
        private int Distance;
        private String DistrictName;

        public int getDistance() {
            return Distance;
        }

        public void setDistance(int distance) {
            Distance = distance;
        }

        public String getDistrictName() {
            return DistrictName;
        }

        public void setDistrictName(String districtName) {
            DistrictName = districtName;
        }
    }
}
