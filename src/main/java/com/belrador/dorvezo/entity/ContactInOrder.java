/*
 * Holds one traveller attached to an order as string fields with getters and setters. It
 * implements Serializable, so instances can go through Java serialization, which works here
 * because every field is a String.
 */
package com.belrador.dorvezo.entity;

import java.io.Serializable;

public class ContactInOrder implements Serializable{
	private String ID;
	private String OId;
	private String TravelPersonId;
	private String TravelPersonName;
	private String CardType;
	/**
	 * Display text kept beside CardType; the two are set separately and nothing here keeps them in
	 * step.
	 */
	private String CardTypeName;
	private String CardNum;
	/**
	 * Creation time is stored as a plain string, so no format or time zone is checked here.
	 */
	private String CreatTime;
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getOId() {
		return OId;
	}
	public void setOId(String oId) {
		OId = oId;
	}
	public String getTravelPersonId() {
		return TravelPersonId;
	}
	public void setTravelPersonId(String travelPersonId) {
		TravelPersonId = travelPersonId;
	}
	public String getTravelPersonName() {
		return TravelPersonName;
	}
	public void setTravelPersonName(String travelPersonName) {
		TravelPersonName = travelPersonName;
	}
	public String getCardType() {
		return CardType;
	}
	public void setCardType(String cardType) {
		CardType = cardType;
	}
	public String getCardNum() {
		return CardNum;
	}
	public void setCardNum(String cardNum) {
		CardNum = cardNum;
	}
	public String getCreatTime() {
		return CreatTime;
	}
	public void setCreatTime(String creatTime) {
		CreatTime = creatTime;
	}
	public String getCardTypeName() {
		return CardTypeName;
	}
	public void setCardTypeName(String cardTypeName) {
		CardTypeName = cardTypeName;
	}
}
