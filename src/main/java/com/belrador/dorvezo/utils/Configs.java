/*
 * Holds shared string constants, mostly SharedPreferences names and keys; AccountHelper opens the
 * USERINFO file and stores the account JSON under USERINFOEntity.
 */
package com.belrador.dorvezo.utils;

/**
 * 常量类
 */
public class Configs {
	/** 基础类 */
	public static final String UPDATE = "update";
	/**
	 * Changing this file name or USERINFOEntity would leave previously saved account records
	 * unread.
	 */
	public static final String USERINFO = "userinfo3";
	public static final String USERINFOEntity = "userinfoEntity";
	
	public static final String UPDATE_Att_URL = "update_attraction_url";// 景点文件下载路径
	public static final String UPDATE_CITY_URL = "update_city_url";// 城市文件下载路径

	/** 定位相关 */
	public static final String LOCATION = "location";
	public static final String LOCATION_CITY = "city";
	public static final String LOCATION_LATITUDE = "latitude";
	public static final String LOCATION_LONGTITUDE = "longtitude";

	//用户登录接口相关参数
	public static final String USERID = "userID";
	public static final String USERNAME = "userName";
	public static final String USERPHONE = "userPhone";
}
