/*
 * Holds a hotel's detail data as public fields and is Serializable, so Java serialization writes
 * the whole graph of its fields. Any list element or nested type held in a field must therefore
 * also be serializable. The nested item classes describe features, packages and sight comments.
 */
package com.belrador.dorvezo.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class HotelDetail2Entiy implements Serializable {
    /**
     * A fixed serialVersionUID keeps earlier serialized forms readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 5240583187667699042L;
    public String Address;
    /**
     * These three lists start empty rather than null, while the other list fields stay null until
     * they are assigned.
     */
    public ArrayList<FeatureItem> FeatureList = new ArrayList<>();
    public ArrayList<FeatureItem> EntertainmentList = new ArrayList<>();
    public ArrayList<FeatureItem> FoodComment;
    public ArrayList<HotelFacilityEntity> Facilities;
    public ArrayList<String> Featrues;
    public String GLat;
    public String GLon;
    public String HotelID;
    public int InterestID = 0;
    public String InterestName;
    public ArrayList<PackageItem> PackageList = new ArrayList<>();
    public Integer PriceType;
    public ArrayList<String> Pics;
    public ArrayList<HotelSightEntity> SightList;
    public ArrayList<HotelRestaurantEntity> RestaurentList;
    public ArrayList<FeatureItem> RoomComment;
    public String ShareDesc;
    public String MinPrice;
    public String Name;
    public String OpenYear;
    public String Score;
    public int Star;
    public String Tel;
    public String ReviewCount;
    public HotelDetailInfoBlock
            Food,
            Environment,
            Interest,
            Intro,
            ArrivalAndDeparture;

    /**
     * As a non-static inner class, each instance holds a reference to its enclosing
     * HotelDetail2Entiy, which is serialized along with it.
     */
    public class FeatureItem implements Serializable {
        public int CategoryID;
        public String Comment;
        public int CommentCount;
        public String FeaturedID;
        public String FeaturedName;
        public String HotelID;
    }

    public class PackageItem implements Serializable {
        public String Brief;
        public String PID;
        public int Price;
        public String Title;
    }

    /**
     * Unlike the other nested classes, it is not Serializable.
     */
    public class SightCommentItem {
        public String Comment;
        public String Sight;
    }
}
