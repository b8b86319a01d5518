package com.belrador.dorvezo.entity;

import java.io.Serializable;

/**
 * 积存用户的基础信息，包括常用地址/抬头等
 * 
 */
public class UserCommInfoEntity implements Serializable {

	/**
	 * Codes stored in InfoType; newInstance accepts any int, so nothing here limits InfoType to
	 * these values.
	 */
	public static final int INFO_TYPE_TITLE = 1;
	public static final int INFO_TYPE_ADDRESS = 2;
	public static final int INFO_TYPE_NAME = 3;
	public static final int INFO_TYPE_TYPE = 4;

	public static final int INFO_TYPE_PHONE = 5;
	
	public static final int INFO_TYPE_SHIPPING = 6;
	public static final int INFO_TYPE_TAXNUM = 7;//税号
	public static final int INFO_TYPE_INVICETYPE = 8;//发票类型，1，普通发票，2，增票

	/**
	 * Defined next to the State field; no code here sets State from them.
	 */
	public static final int STATE_COMMON = 1;
	public static final int STATE_AVAILABLE = 2;

	private int IDType;
	private int IDX;
	private int UserID;
	private int InfoType;
	private String Info;

	private int State;

	public UserCommInfoEntity() {
	}

	/**
	 * Sets only InfoType and Info; IDType, IDX, UserID and State stay 0. For example,
	 * newInstance(INFO_TYPE_PHONE, text) gives InfoType 5 and State 0, and 0 matches neither
	 * STATE_ constant.
	 */
	public static UserCommInfoEntity newInstance(int infoType, String info) {
		UserCommInfoEntity u = new UserCommInfoEntity();
		u.Info = info;
		u.InfoType = infoType;
		return u;
	}

	public int getIDType() {
		return IDType;
	}

	public void setIDType(int IDType) {
		this.IDType = IDType;
	}

	public int getIDX() {
		return IDX;
	}

	public void setIDX(int IDX) {
		this.IDX = IDX;
	}

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int UserID) {
		this.UserID = UserID;
	}

	public int getInfoType() {
		return InfoType;
	}

	public void setInfoType(int InfoType) {
		this.InfoType = InfoType;
	}

	public String getInfo() {
		return Info;
	}

	public void setInfo(String Info) {
		this.Info = Info;
	}

	public int getState() {
		return State;
	}

	public void setState(int State) {
		this.State = State;
	}

	/**
	 * Prints every field including Info, so logging an entry writes out its stored text.
	 */
	@Override
	public String toString() {
		return "UserCommInfoEntity [IDType=" + IDType + ", IDX=" + IDX
				+ ", UserID=" + UserID + ", InfoType=" + InfoType + ", Info="
				+ Info + ", State=" + State + "]";
	}

}
