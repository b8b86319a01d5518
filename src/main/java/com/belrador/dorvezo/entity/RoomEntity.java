/*
 * Serializable room record. It uses boxed Integer IDs that may be null and keeps the festival,
 * weekday and weekend prices as strings.
 */
package com.belrador.dorvezo.entity;

import java.io.Serializable;

public class RoomEntity implements Serializable{
	public Integer PID;
	public Integer ID;
	public Integer HotelID;
	public String FestivalPrice;
	public String Description;
	public String RoomCode;
	public String WeekDayPrice;
	public String WeekendDayPrice;
	public String RelOTAID;
	public String RelOTARoomID;
	public String Options;
	public String DefaultOption;
	public String PicShortNames;
}
