/*
 * Parameters for opening a hotel's comments: the hotel ID and name.
 */
package com.belrador.dorvezo.entity;

public class OpenHotelCommentEntity {
	public String hotelID;
	public String hotelName;
}
