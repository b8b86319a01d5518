/*
 * Serializable record for HotelModel's RestaurentList, with every rating, distance and fee held as
 * text and IsInner as the only boolean.
 */
package com.belrador.dorvezo.entity;

import java.io.Serializable;

public class HotelRestaurantEntity implements Serializable {

    private static final long serialVersionUID = 6866218270947463454L;
    public String ID;
    public String Hotelid;
    public String Shopid;
    public String Name;
    public String Tag;
    public String Distance;
    public String Environment;
    public String Service;
    public String Taste;
    public String Featrued;
    public String Fee;
    public String DPURL;
    public boolean IsInner;
}
