/*
 * A list of hotel results for one theme, with the theme's ID and name, the total count and the
 * start offset.
 */
package com.belrador.dorvezo.entity;

import java.util.ArrayList;

public class THotelListEntity{
	
	public int TotalCount;
	public int Start;
	public int  ThemeID;
	public String ThemeName;
    public ArrayList<HotelListResultEntity> Result;
}
