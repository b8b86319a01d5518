/*
 * Interest point with string coordinates, an image URL, and its hotels as a string plus a count.
 */
package com.belrador.dorvezo.entity;

/**
 * 兴趣点
 *
 */

public class InterestEntity {
    public int ID;
    public String Name;
    public String glat;
    public String glon;
    public String ImageUrl;
    public int Type;
    public String InterestPlaceIDs;
    public String HotelList;
    public int HotelCount;
}
