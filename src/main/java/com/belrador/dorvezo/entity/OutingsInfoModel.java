/*
 * Traveller record as a response object, together with the card types it may use. CardTypeList
 * holds Key/Value pairs, and the two lookup methods translate between them by a linear scan,
 * letting a form show a Value and send back its Key.
 */
package com.belrador.dorvezo.entity;

import java.io.Serializable;
import java.util.List;

public class OutingsInfoModel extends BaseHttpResponse implements Serializable{
	public String ID;
	public String CName;
	public String EName;
	public String ESurName;
	public String CardNum;
	public String BirthDay;
	public String PhoneNum;
	public String Email;
	public String OrderId;
	public String UserId;
	public String DocumentTip;
	public int DocumentTipState;
	public int CardType;
	public String HeadTip;
	public List<OutingCardType>  CardTypeList;
	public List<OutingsInfoDocumentModel> DocumentIfonList;
	public String getID() {
		return ID;
	}
	public String getCName() {
		return CName;
	}
	public String getDocumentTip() {
		return DocumentTip;
	}
	/**
	 * Returns the Value of the first entry whose Key equals key, or "" when none matches; with
	 * [("1","A")], "1" gives "A" and "9" gives "". A null key or CardTypeList throws
	 * NullPointerException.
	 */
	public String getCardTypeValueFromKey(String key){
		String value = "";
		for (OutingCardType data : CardTypeList) {
			if (key.equals(data.Key)) {
				return data.Value;
			}
		}
		return value;
	}
	/**
	 * Reverse lookup with the same rules; if Values repeat, the first entry in list order wins.
	 */
	public String getKeyFromCardTypeValue(String cardValue){
		String key = "";
		for (OutingCardType data : CardTypeList) {
			if (cardValue.equals(data.Value)) {
				return data.Key;
			}
		}
		return key;
	}

	/**
	 * Key/Value pair for one card type; its only constructor takes both values, so no no-argument
	 * constructor exists.
	 */
	public static class OutingCardType implements Serializable{

		public String Key;
		public String Value;

		public OutingCardType(String k,String v){
			Key = k;
			Value =v;
		}
	}
}
