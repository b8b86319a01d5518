/*
 * Parameters for a package page: the hotel ID plus the two price date strings.
 */
package com.belrador.dorvezo.entity;

public class OpenPackagePageEntity {

    public String hotelID;
    public String priceCinDate;
    public String priceCouDate;


}
