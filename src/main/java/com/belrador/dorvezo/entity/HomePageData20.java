/*
 * Holds a city-level page response: name, district id, coordinates, an advert, a hotel count, a
 * theme list and user cards. It is Serializable with a fixed serialVersionUID and can render
 * itself as JSON through Gson.
 */
package com.belrador.dorvezo.entity;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

public class HomePageData20 extends BaseHttpResponse implements Serializable{
	/**
	 * Fixed so that serialized copies stay readable after compatible field changes. Changing it
	 * makes older serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = -53521773331320487L;
	
	private String Name;
	private long districtid;
	/**
	 * Coordinates are held as float, which keeps only about seven significant digits.
	 */
	private float GLat;
	private float GLon;
	private AdEntity AD;
	private int TotalHotelNum;
	private ArrayList<Theme> ThemeInterestList;
	
	/**
	 * 当前城市推荐的旅友卡片
	 */
	private ArrayList<UserCardInfo> InspectorList;
	
	public AdEntity getAD() {
		return AD;
	}
	public void setAD(AdEntity aD) {
		AD = aD;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public long getDistrictid() {
		return districtid;
	}
	public void setDistrictid(long districtid) {
		this.districtid = districtid;
	}
	public float getGLat() {
		return GLat;
	}
	public void setGLat(float gLat) {
		GLat = gLat;
	}
	public float getGLon() {
		return GLon;
	}
	public void setGLon(float gLon) {
		GLon = gLon;
	}
	public int getTotalHotelNum() {
		return TotalHotelNum;
	}
	public void setTotalHotelNum(int totalHotelNum) {
		TotalHotelNum = totalHotelNum;
	}
	public ArrayList<Theme> getThemeInterestList() {
		return ThemeInterestList;
	}
	public void setThemeInterestList(ArrayList<Theme> themeInterestList) {
		ThemeInterestList = themeInterestList;
	}
	@Override
	public String toString() {
		// InspectorList is left out of this text.
		return "HomePageData20 [Name=" + Name + ", districtid=" + districtid + ", GLat=" + GLat + ", GLon=" + GLon
				+ ", TotalHotelNum=" + TotalHotelNum + ", AD=" + AD + ", ThemeInterestList=" + ThemeInterestList + "]";
	}
	public ArrayList<UserCardInfo> getInspectorList() {
		return InspectorList;
	}
	public void setInspectorList(ArrayList<UserCardInfo> inspectorList) {
		InspectorList = inspectorList;
	}
	
	/**
	 * Uses a new Gson with default settings, so keys appear as the declared field names (Name,
	 * GLat, and so on) and null fields are omitted.
	 */
	public String toJson(){
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
