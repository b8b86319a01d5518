/*
 * Plain holder for one facility entry: code, display name, icon and hotel id, all as strings.
 */
package com.belrador.dorvezo.entity;

public class FacilitiesEntity {
	public String Facility;
	public String FacilityName;
	public String Icon;
	public String HotelID;
}
