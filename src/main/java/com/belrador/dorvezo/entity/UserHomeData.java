/*
 * Home page payload grouping an ad block, a hotel section and an inspector section. HotelResult
 * and InspectorResult each hold a total count, a block title and a list; the hotel list holds
 * SimpleHotelInfo and the inspector list holds UserCardInfo. All nested types here implement
 * Serializable, so the whole structure can be written as one object as long as AdEntity is also
 * Serializable.
 */
package com.belrador.dorvezo.entity;

import java.io.Serializable;
import java.util.List;

public class UserHomeData implements Serializable {

    private static final long serialVersionUID = 8818257385188204544L;

    private AdEntity AD;
    /**
     * The field shares its type's name; inside this class a bare HotelResult in an expression
     * means the field, and in a type position it means the nested class.
     */
    private HotelResult HotelResult;
    private InspectorResult InspectorResult;

    public AdEntity getAD() {
        return AD;
    }

    public void setAD(AdEntity aD) {
        this.AD = aD;
    }

    public HotelResult getHotelResult() {
        return HotelResult;
    }

    public void setHotelResult(HotelResult hotelResult) {
        HotelResult = hotelResult;
    }

    public InspectorResult getInspectorResult() {
        return InspectorResult;
    }

    public void setInspectorResult(InspectorResult inspectorResult) {
        InspectorResult = inspectorResult;
    }

    /**
     * Static accessor that returns the serialization constant and reads no instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * No serialVersionUID is declared, so Java computes one from the class's shape, and it changes
     * whenever the fields change.
     */
    public static class SimpleHotelInfo implements Serializable {
        private String HotelName;
        private String HotelID;
        private int HotelPrice;
        private String HotelPicUrl;
        private String ADDescription;

        public String getHotelName() {
            return HotelName;
        }

        public void setHotelName(String hotelName) {
            HotelName = hotelName;
        }

        public String getHotelID() {
            return HotelID;
        }

        public void setHotelID(String hotelID) {
            HotelID = hotelID;
        }

        public int getHotelPrice() {
            return HotelPrice;
        }

        public void setHotelPrice(int hotelPrice) {
            HotelPrice = hotelPrice;
        }

        public String getHotelPicUrl() {
            return HotelPicUrl;
        }

        public void setHotelPicUrl(String hotelPicUrl) {
            HotelPicUrl = hotelPicUrl;
        }

        public String getADDescription() {
            return ADDescription;
        }

        public void setADDescription(String ADDescription) {
            this.ADDescription = ADDescription;
        }
    }

    public static class InspectorResult implements Serializable {

        private static final long serialVersionUID = -6664612887210363696L;
        /**
         * Stored separately from InspectorList; nothing here ties it to the list's size.
         */
        private int InspectorTotalCount;
        private String InspectorBlockTitle;
        /**
         * Elements compare by UserID only, through UserCardInfo.equals, so contains or remove on
         * this list matches cards by ID. Starts null until set.
         */
        private List<UserCardInfo> InspectorList;

        public int getInspectorTotalCount() {
            return InspectorTotalCount;
        }

        public void setInspectorTotalCount(int inspectorTotalCount) {
            InspectorTotalCount = inspectorTotalCount;
        }

        public String getInspectorBlockTitle() {
            return InspectorBlockTitle;
        }

        public void setInspectorBlockTitle(String inspectorBlockTitle) {
            InspectorBlockTitle = inspectorBlockTitle;
        }

        public List<UserCardInfo> getInspectorList() {
            return InspectorList;
        }

        public void setInspectorList(List<UserCardInfo> inspectorList) {
            InspectorList = inspectorList;
        }

    }

    public static class HotelResult implements Serializable {

        private static final long serialVersionUID = 2956547168339861408L;
        /**
         * Set on its own, apart from HotelList; nothing here checks it against the list's size.
         */
        private int HotelTotalCount;
        private String HotelBlockTitle;
        /**
         * Starts null, unlike the lists in UserCommentList, so callers must check it before
         * iterating.
         */
        private List<SimpleHotelInfo> HotelList;

        public int getHotelTotalCount() {
            return HotelTotalCount;
        }

        public void setHotelTotalCount(int hotelTotalCount) {
            HotelTotalCount = hotelTotalCount;
        }

        public String getHotelBlockTitle() {
            return HotelBlockTitle;
        }

        public void setHotelBlockTitle(String hotelBlockTitle) {
            HotelBlockTitle = hotelBlockTitle;
        }

        public List<SimpleHotelInfo> getHotelList() {
            return HotelList;
        }

        public void setHotelList(List<SimpleHotelInfo> hotelList) {
            HotelList = hotelList;
        }

    }
}
