/*
 * Plain public-field record for one attraction entry in a hotel list menu.
 */
package com.belrador.dorvezo.entity;

public class HotelListAttractionEntity {
	public String Key;
	public String ID;
	public String Name;
	public String Num;
	public String Type;
}
