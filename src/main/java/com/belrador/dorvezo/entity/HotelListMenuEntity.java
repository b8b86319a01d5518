/*
 * Menu attached to a hotel list: type groups with their featured items, attractions, and a total
 * kept as a string.
 */
package com.belrador.dorvezo.entity;

import java.util.ArrayList;

public class HotelListMenuEntity {
	public ArrayList<HotelListTypeEntity> TypeItems;
	public String TotalNum;
	public ArrayList<HotelListAttractionEntity> Attractions;
}
