/*
 * Holds data fetched ahead of time when the app starts, here a single search-page hotel ad, and
 * turns the whole object into a JSON string and back with Gson. fromJson and toJson never throw:
 * on failure they print the stack trace and return null and an empty string respectively, so
 * callers must check for both.
 */
package com.belrador.dorvezo.entity;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * App启动时预拉的数据
 */
 public class ProLoadAppData implements Serializable {
	
	public static final String TAG_PROLOAD_APP_DATA = "ProLoadAppData";
	
	private static final long serialVersionUID = -8971238251010004392L;

	private FragmentSearchAD SearchHotelAdv;
	
	/**
	 * A null result does not always mean a parse error, because Gson also returns null for null or
	 * empty input.
	 */
	public static ProLoadAppData fromJson(String proLoadAppData){
		try {
			return new Gson().fromJson(proLoadAppData, ProLoadAppData.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public String toJson(){
		try {
			return new Gson().toJson(this, ProLoadAppData.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public FragmentSearchAD getSearchHotelAdv() {
		return SearchHotelAdv;
	}

	public void setSearchHotelAdv(FragmentSearchAD searchHotelAdv) {
		SearchHotelAdv = searchHotelAdv;
	}

	/**
	 * The ad itself: hotel ID and name, a background field, a target URL and the image width and
	 * height. The int sizes stay 0 when the JSON leaves them out.
	 */
	public static class FragmentSearchAD implements Serializable{
		private static final long serialVersionUID = 7320830600170767590L;
		
		private String HotelID;
		private String HotelName;
		private String HotelBGP;
		private String ActionUrl;
		private int imageWidth;
		private int imageHeight;
		
		public String getHotelID() {
			return HotelID;
		}
		public void setHotelID(String hotelID) {
			HotelID = hotelID;
		}
		public String getHotelName() {
			return HotelName;
		}
		public void setHotelName(String hotelName) {
			HotelName = hotelName;
		}
		public String getHotelBGP() {
			return HotelBGP;
		}
		public void setHotelBGP(String hotelBGP) {
			HotelBGP = hotelBGP;
		}
		public String getActionUrl() {
			return ActionUrl;
		}
		public void setActionUrl(String actionUrl) {
			ActionUrl = actionUrl;
		}
		public int getImageWidth() {
			return imageWidth;
		}
		public void setImageWidth(int imageWidth) {
			this.imageWidth = imageWidth;
		}
		public int getImageHeight() {
			return imageHeight;
		}
		public void setImageHeight(int imageHeight) {
			this.imageHeight = imageHeight;
		}
	}
}
