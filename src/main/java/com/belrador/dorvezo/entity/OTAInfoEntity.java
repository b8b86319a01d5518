/*
 * Channel offer like OTAInfo2 that adds an English name and the IsInnerOpen flag; the price stays
 * text.
 */
package com.belrador.dorvezo.entity;

public class OTAInfoEntity {

	public String ChannelID;
	/**
	 * 渠道名称
	 */
	public String Name;

	/**
	 * 渠道英文名称
	 */
	public String EName;
	/**
	 * 酒店在渠道的id
	 */
	public String OTAHotelID;
	/**
	 * 渠道价格
	 */
	public String Price;

	/**
	 * ota的pms访问url
	 */
	public String AccessURL;
	/**
	 * 是否支持房态
	 */
	public boolean CanSyncPrice;
	
	public boolean IsInnerOpen;
	
	public int type;
}
