/*
 * Public-field result of an interest query: an ad, a category list, three interest lists,
 * coordinates held as strings and a district ID.
 */
package com.belrador.dorvezo.entity;

import java.util.ArrayList;

public class QueryInterestResultEntity{
	public AdEntity AD;
	public ArrayList<SightCategoryEntity> SightCategoryList;
	public ArrayList<InterestEntity> SightInterestList;
	public ArrayList<InterestEntity> HotInterestList;
	public ArrayList<InterestEntity> ThemeInterestList;
	public String GLat;
	public String GLon;
	public int districtid;
}
