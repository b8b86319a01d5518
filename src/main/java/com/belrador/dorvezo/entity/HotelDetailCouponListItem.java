/*
 * Holds one coupon offer. The string getters return an empty string instead of null, so callers
 * can display them without null checks, while the two prices are plain ints that default to 0.
 */
package com.belrador.dorvezo.entity;

public class HotelDetailCouponListItem {
	private String SKUName;
	private String Tags;
	private int VIPPrice;
	private int Price;
	private String Url;
	public void setSKUName(String sKUName) {
		SKUName = sKUName;
	}

	public String getSKUName() {
		return SKUName==null?"":SKUName;
	}

	public void setTags(String tags) {
		Tags = tags;
	}

	public String getTags() {
		return Tags==null?"":Tags;
	}

	public void setVIPPrice(int vIPPrice) {
		VIPPrice = vIPPrice;
	}

	public int getVIPPrice() {
		return VIPPrice;
	}

	public void setPrice(int price) {
		Price = price;
	}

	public int getPrice() {
		return Price;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public String getUrl() {
		return Url==null?"":Url;
	}
}
