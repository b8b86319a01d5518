/*
 * One page of hotel search results: the menu of type filters and attractions, the result rows, and
 * a start position and counts kept as strings.
 */
package com.belrador.dorvezo.entity;

import java.util.ArrayList;

/*
 * 酒店列表对象
 */
public class HotelListEntity {
	public HotelListMenuEntity menu;
	public ArrayList<HotelListResultEntity> Result;
	public String Type;
	public String TotalCount;
	public String Start;
	public String HotelName;
	public String DistrictName;
	public String Stype;
	public String ValuedCount;
}
