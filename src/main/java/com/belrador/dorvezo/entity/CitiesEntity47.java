/*
 * Response model holding groups of nearby cities, each an AroundCitiesEntity, and a list of titled
 * custom links.
 */
package com.belrador.dorvezo.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 精选与周边城市：周边城市分组和自定义链接
 */
public class CitiesEntity47 extends BaseHttpResponse {
    /**
     * Starts as an empty list, unlike UserDefinedList, which stays null until parsing sets it.
     */
    private List<AroundCitiesEntity> AroundCityList = new ArrayList<>();
    private List<UserDefinedListBean> UserDefinedList;

    public List<AroundCitiesEntity> getAroundCityList() {
        return AroundCityList;
    }

    public List<UserDefinedListBean> getUserDefinedList() {
        return UserDefinedList;
    }

    public static class UserDefinedListBean {
        private String Title;
        private String Link;

        public String getTitle() {
            return Title;
        }

        public String getLink() {
            return Link;
        }
    }
}
