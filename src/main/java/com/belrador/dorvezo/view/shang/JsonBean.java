/*
 * Holds a named region with a list of CityBean entries, each having its own name and an untyped
 * list of sub-entries; toString returns the name so the region can be shown as text.
 */
package com.belrador.dorvezo.view.shang;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份：下辖城市，城市下辖区县（区县保持为Map，键为districtName/districtId）
 */
public class JsonBean {
    private String districtName;
    private List<CityBean> districts = new ArrayList<>();

    public List<CityBean> getDistricts() {
        return districts;
    }

    @Override
    public String toString() {
        return districtName;
    }

    public static class CityBean {
        private String districtName;
        /**
         * Elements are typed Object, so readers must cast or inspect each entry.
         */
        private List<Object> districts = new ArrayList<>();

        public String getName() {
            return districtName;
        }

        public List<Object> getDistricts() {
            return districts;
        }
    }
}
