/*
 * One item of a package at a hotel, with type, description, price and item code; every number is a
 * nullable Integer.
 */
package com.belrador.dorvezo.entity;

import java.io.Serializable;

public class PItemEntity implements Serializable {
	public Integer ID;
	public Integer PID;
	public Integer HotelID;
	public Integer Type;
	public String Description;
	public Integer Price;
	public String ItemCode;
}
