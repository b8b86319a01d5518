/*
 * Serializable record of a sight in HotelModel.SightList, with distance, intro and ticket kept as
 * text.
 */
package com.belrador.dorvezo.entity;

import java.io.Serializable;

public class HotelSightEntity implements Serializable {
    private static final long serialVersionUID = -1995384922112426999L;

    public String Sightid;
    public String Hotelid;
    public String Name;
    public String Distance;
    public String Intro;
    public String Ticket;
    public String DistanceDescription;
}
