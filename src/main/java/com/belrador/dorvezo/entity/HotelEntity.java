/*
 * Summary of one hotel. Equality uses only hotelID, hotelName and picUrl, so it works as a key in
 * hash-based collections.
 */
package com.belrador.dorvezo.entity;

public class HotelEntity {
	public int hotelID;
	public String hotelName;
	public String InterestID;
	public String picUrl;
	public String lon;// [经度c]
	public String lat;// [纬度c]	
	public int MinPrice;
	public float Score;
	public String Currency;
	public int ReviewCount;
	@Override
	public String toString() {
		return "HotelEntity [hotelID=" + hotelID + ", hotelName="
				+ hotelName + ", InterestID=" + InterestID + "]";
	}
	@Override
	public int hashCode() {
		// hashCode mixes exactly the fields that equals compares, so equal objects get equal
		// hashes. Adding a field to one method requires adding it to the other.
		final int prime = 31;
		int result = 1;
		result = prime * result + hotelID;
		result = prime * result
				+ ((hotelName == null) ? 0 : hotelName.hashCode());
		result = prime * result + ((picUrl == null) ? 0 : picUrl.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so a subclass instance never equals a HotelEntity with
		// the same fields.
		if (getClass() != obj.getClass())
			return false;
		HotelEntity other = (HotelEntity) obj;
		if (hotelID != other.hotelID)
			return false;
		if (hotelName == null) {
			if (other.hotelName != null)
				return false;
		} else if (!hotelName.equals(other.hotelName))
			return false;
		if (picUrl == null) {
			if (other.picUrl != null)
				return false;
		} else if (!picUrl.equals(other.picUrl))
			return false;
		return true;
	}
	
}
