/*
 * Plain holder for a hotel's price data: stay dates, day limits, identity, two package lists and
 * an OTA list.
 */
package com.belrador.dorvezo.entity;

import java.util.ArrayList;

/**
 * 酒店价格实体类
 */
public class HotelPriceEntity {

    public String CheckIn;
    public String CheckOut;
    public Integer DayLimitMax;
    public Integer DayLimitMin;
    public Integer HotelID;
    public ArrayList<PackageInfoEntity> JLPackages;
    public String Name;
    public ArrayList<PackageInfoEntity> Packages;
    public ArrayList<OTAInfo2> OTAList;

}
