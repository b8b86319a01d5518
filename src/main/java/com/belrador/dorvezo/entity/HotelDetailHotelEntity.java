/*
 * Flat hotel record in which every scalar, including prices, coordinates, counts, star and flags,
 * is a String, so callers must parse numbers and booleans themselves. Only the featured items and
 * facilities come as typed lists.
 */
package com.belrador.dorvezo.entity;

import java.util.ArrayList;

public class HotelDetailHotelEntity {
	public String Id;
	public String Name;
	public String Score;
	public String MinPrice;
	public String MaxPrice;
	public String PictureCount;
	public String Picture;
	public String EName;
	public String Location;
	public String GLat;
	public String GLon;
	public String Rank;
	public String Star;
	public String ZoneName;
	public String Currency;
	public String OpenDate;
	public String DistrictId;
	public String DistrictName;
	public String DistrictEName;
	public String DistrictCount;
	public String Telephone;
	public String Zone;
	public String ReviewCount;
	public String Description;
	public String InChina;
	public String Address;
	/**
	 * Its items are FeaturedEntity, which can also be written to a Parcel.
	 */
	public ArrayList<FeaturedEntity> FeaturedList;
	public String VoteComponenets;
	public String HotelSource;
	public String LocationName;
	public String IsValued;
	public ArrayList<FacilitiesEntity> Facilities;
	public String UseBookingRule;
	public String OfficalPictureCount;
}
