/*
 * Traveller data for submission, every field a String: CName, EName, ESurName, card type and
 * number, birthday, phone, email, order and user ids; CardType is text here, unlike the int in
 * OutingsInfoModel.
 */
package com.belrador.dorvezo.entity;

import java.io.Serializable;

public class OutingInfoToSubmitModel implements Serializable{
	public String CName;
	public String EName;
	public String ESurName;
	public String CardType;
	public String CardNum;
	public String BirthDay;
	public String PhoneNum;
	public String Email;
	public String OrderId;
	public String UserId;
}
