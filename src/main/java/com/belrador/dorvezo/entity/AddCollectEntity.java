/*
 * Request body that pairs a user ID with a list of hotel and interest ID pairs, extending
 * BaseSignModel. The list starts empty and getItems returns it by reference, so callers can add
 * items to it directly.
 */
package com.belrador.dorvezo.entity;

import java.util.ArrayList;

public class AddCollectEntity extends BaseSignModel {
	private String UserID;

	private ArrayList<CollectParamItem> Items = new ArrayList<AddCollectEntity.CollectParamItem>();

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public ArrayList<CollectParamItem> getItems() {
		return Items;
	}

	public void setItems(ArrayList<CollectParamItem> items) {
		Items = items;
	}

	@Override
	public String toString() {
		return "AddCollectEntity [UserID=" + UserID + ", Items=" + Items + "]";
	}

	/**
	 * Non-static inner class: each instance needs an enclosing AddCollectEntity, created as
	 * entity.new CollectParamItem(), and keeps a hidden reference to it.
	 */
	public class CollectParamItem {
		private String HotelID;
		private String InterestID;

		public String getHotelID() {
			return HotelID;
		}

		public void setHotelID(String hotelID) {
			HotelID = hotelID;
		}

		public String getInterestID() {
			return InterestID;
		}

		public void setInterestID(String interestID) {
			InterestID = interestID;
		}

		@Override
		public String toString() {
			return "CollectParamItem [HotelID=" + HotelID + ", InterestID="
					+ InterestID + "]";
		}

	}

}
