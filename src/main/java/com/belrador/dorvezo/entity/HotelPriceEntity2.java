/*
 * Price response for a hotel, extending BaseHttpResponse, that groups packages into PackageGroup
 * entries, lists channel offers as OTAInfo2 and carries stay limits and a benefit policy. Suggest
 * is static and Serializable, which lets HotelModel hold one too.
 */
package com.belrador.dorvezo.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/*
 * 最低价格对象(OTA)
 */
public class HotelPriceEntity2 extends BaseHttpResponse {

    //套餐分组
    public ArrayList<PackageGroup> PackageGroups;
    //全部OTA渠道的信息
    public ArrayList<OTAInfo2> OTAList;

    public boolean HaveNotZMJDPackages;

    public String CheckIn;
    public String CheckOut;
    public int CustomerType = 0;//0普通会员1vip会员

    public Suggest HotelBenefitPolicy;//酒店优惠政策

    /**
     * Boxed, so both limits may be null, and unboxing them then throws.
     */
    public Integer DayLimitMin;//入住最小天数
    public Integer DayLimitMax;//入住最大天数

    //酒店id
    public Integer HotelID;

    //酒店名字
    public String Name;

    public static class Suggest implements Serializable {

        public String ActionUrl;

        public String Text;

        public String Description;

        public ArrayList<String> Item;

        @Override
        public String toString() {
            // Item is not included in the text.
            return "Suggest{" +
                    "ActionUrl='" + ActionUrl + '\'' +
                    ", Text='" + Text + '\'' +
                    ", Description='" + Description + '\'' +
                    '}';
        }
    }

    /**
     * Not static, so each instance belongs to an enclosing HotelPriceEntity2 and can only be
     * created through one.
     */
    public class PackageGroup {
        public String SerialNo;
        public String Brief;

        public Integer SeriaNoState;
        public String SeriaNoDesc;

        public ArrayList<String> GroupItemLables;
        public ArrayList<String> RoomCodes;

        public Map<String, PackageInfoEntity> dicRoomTypePackage;


        public boolean HasForVIPFirstBuy;
    }
}
