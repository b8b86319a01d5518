/*
 * One type group in the hotel list menu, with its featured entries and a count.
 */
package com.belrador.dorvezo.entity;

import java.util.ArrayList;

public class HotelListTypeEntity {
	public ArrayList<FeaturedEntity> FeaturedList;
	public String TotalNum;
	public String TypeID;
	public String TypeName;
}
