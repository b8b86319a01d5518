/*
 * Represents one guest record: name, birthday, identity document type and number, phone, owner
 * user id, card type name and a selection flag. Besides plain accessors, it offers a masked ID
 * number for display and a copy whose name, ID number and phone pass through SecurityUtil.des.
 * Record identity is based on ID and UserID, with a separate hash over the document fields.
 */
package com.belrador.dorvezo.entity;

import com.belrador.dorvezo.utils.SecurityUtil;

import java.io.Serializable;

/**
 * 入住人
 */
public class Contact implements Serializable, Cloneable {
	private String ID;
	private String TravelPersonName;
	private String Birthday;// 出生年月
	private String IDType;
	private String IDNumber;
	private String UserID;
	private String Phone;// 入住人电话

	private String CardTypeName;// 用于展示对应常旅卡的名字

	/**
	 * Not copied by myDesInstance and not part of equals or hashCode.
	 */
	private boolean mIsSelect = false;

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public Contact() {
	}

	public Contact(String name, String idType, String idNumber) {
		TravelPersonName = name;
		IDType = idType;
		IDNumber = idNumber;
	}

	public static Contact newInstance(String name, String idType, String idNumber) {
		return new Contact(name, idType, idNumber);
	}

	/**
	 * 返回一个加密后的Contact
	 */
	public Contact myDesInstance() {
		// Starts from a fresh Contact, so mIsSelect in the copy is false whatever this instance
		// holds, and this instance is left unchanged.
		Contact c = new Contact();
		c.setID(ID);
		c.setTravelPersonName(SecurityUtil.des(TravelPersonName));
		c.setIDType(IDType);
		c.setCardTypeName(CardTypeName);
		c.setIDNumber(SecurityUtil.des(IDNumber));
		c.setBirthday(Birthday);
		c.setUserID(UserID);
		c.setPhone(SecurityUtil.des(Phone));
		return c;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Object.clone makes a shallow field-by-field copy. The override stays protected, so only
		// this package and subclasses can call it.
		return super.clone();
	}

	public String getID() {
		return ID;
	}

	public void setID(String id) {
		ID = id;
	}

	public String getTravelPersonName() {
		return TravelPersonName;
	}

	public String getBirthday() {
		return Birthday;
	}

	public void setBirthday(String birthday) {
		Birthday = birthday;
	}

	public String getIDType() {
		return IDType;
	}

	public String getIDNumber() {
		return IDNumber;
	}

	public String getEncodeIDNumber() {
		String idNumber = IDNumber;
		if (idNumber != null) {
			int length = idNumber.length();
			// Longer than 8 chars keeps the first 4 and last 4 with eight asterisks between, e.g.
			// "1234567890" becomes "1234********7890". From 5 to 8 chars it keeps the first 2 and
			// last 2, e.g. "123456" becomes "12********56". Null, or up to 4 chars, is returned
			// unchanged.
			if (length > 8) {
				return (IDNumber.substring(0, 4)).concat("********")
						.concat(IDNumber.substring(length - 4));
			} else if (length > 4) {
				return (IDNumber.substring(0, 2)).concat("********").concat(
						IDNumber.substring(length - 2));
			}
		}
		return idNumber;

	}

	public void setTravelPersonName(String travelPersonName) {
		TravelPersonName = travelPersonName;
	}

	public void setIDType(String idType) {
		IDType = idType;
	}

	public void setIDNumber(String idNumber) {
		IDNumber = idNumber;
	}

	public String getUserID() {
		return UserID;
	}

	public String getCardTypeName() {
		return CardTypeName;
	}

	public void setCardTypeName(String cardTypeName) {
		CardTypeName = cardTypeName;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public boolean isSelect() {
		return mIsSelect;
	}

	public void setSelect(boolean isSelect) {
		mIsSelect = isSelect;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Contact other = (Contact) obj;
		if (ID == null) {
			if (other.ID != null)
				return false;
		} else if (!ID.equals(other.ID))
			return false;
		if (UserID == null) {
			if (other.UserID != null)
				return false;
		} else if (!UserID.equals(other.UserID))
			return false;
		return true;
	}

	/**
	 * Hashes the document (IDType, IDNumber) instead of the record identity, so two records for
	 * the same document share a value even when ID and UserID differ. equals does not use these
	 * fields.
	 */
	public int cardHash() {
		final int prime = 31;
		int result = (IDType == null) ? 0 : IDType.hashCode();
		result = prime * result
				+ ((IDNumber == null) ? 0 : IDNumber.hashCode());
		return result;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = (ID == null) ? 0 : ID.hashCode();
		result = prime * result + ((UserID == null) ? 0 : UserID.hashCode());
		return result;
	}

}
