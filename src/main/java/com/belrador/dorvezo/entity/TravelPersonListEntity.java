/*
 * Response holding a traveller contact list and a card type list. decodeDes runs each contact's
 * name, ID number and phone through SecurityUtil.deDES and writes the result back into that
 * contact.
 */
package com.belrador.dorvezo.entity;

import com.belrador.dorvezo.utils.SecurityUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TravelPersonListEntity extends BaseHttpResponse implements Serializable {

	private List<Contact> TravelPersonList;
	private ArrayList<CardType> CardTypeList;
	
	/**
	 * Works in place on the stored contacts; calling it a second time passes the already converted
	 * values through deDES again.
	 */
	public void decodeDes(){
		// A missing list is skipped without error.
		if(TravelPersonList==null){
			return;
		}
		for(Contact prop : TravelPersonList){
			prop.setTravelPersonName(SecurityUtil.deDES(prop.getTravelPersonName()));
			prop.setIDNumber(SecurityUtil.deDES(prop.getIDNumber()));
			prop.setPhone(SecurityUtil.deDES(prop.getPhone()));
		}
	}
	
	public List<Contact> getTravelPersonList() {
		return TravelPersonList;
	}
	public void setTravelPersonList(List<Contact> travelPersonList) {
		this.TravelPersonList = travelPersonList;
	}
	public ArrayList<CardType> getCardTypeList() {
		return CardTypeList;
	}

	public void setCardTypeList(ArrayList<CardType> cardTypeList) {
		this.CardTypeList = cardTypeList;
	}

	/**
	 * Static nested class, so it can be built without an enclosing response; the constructor sets
	 * both public fields.
	 */
	public static class CardType implements Serializable{

		public String cardTypeID;
		public String cardTypeDes;

		public CardType(String cardTypeID, String cardTypeDes) {
			this.cardTypeID = cardTypeID;
			this.cardTypeDes = cardTypeDes;
		}
	}
}
