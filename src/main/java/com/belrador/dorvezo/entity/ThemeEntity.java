/*
 * Public-field theme record: name, ID, image URL, hotel count and hotel string.
 */
package com.belrador.dorvezo.entity;

public class ThemeEntity {
	public String Name;
	public int HotelCount;
	public String Hotels;
	public String ImgUrl;
	public int ID;
	public String InterestPlaceIDs;
}
