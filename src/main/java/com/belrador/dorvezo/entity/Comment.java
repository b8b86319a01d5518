/*
 * Comment record with string ids, an int score, a recommendation flag and a raw creation
 * timestamp. getCreateDate derives a date-only string from that timestamp.
 */
package com.belrador.dorvezo.entity;

public class Comment {
	private String ID;
	private String HotelID;
	private String UserID;
    private String OrderID;
    private int Score;
    private String CreateTime;
	private boolean Recommned;//是否推荐
    
    public String getID() {
		return ID;
	}
	public void setID(String id) {
		ID = id;
	}
	public String getHotelID() {
		return HotelID;
	}
	public void setHotelID(String hotelId) {
		HotelID = hotelId;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userId) {
		UserID = userId;
	}
	public String getOrderID() {
		return OrderID;
	}
	public void setOrderID(String orderId) {
		OrderID = orderId;
	}
	public int getScore() {
		return Score;
	}
	public void setScore(int score) {
		Score = score;
	}

	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	
	
	
	public boolean isRecommned() {
		return Recommned;
	}
	public void setRecommned(boolean recommned) {
		Recommned = recommned;
	}
	
	/**
	 * Returns the text before the first uppercase "T": "dayTtime" yields "day". A null value, or
	 * one with no "T", gives "".
	 */
	public String getCreateDate(){
		if(CreateTime != null && CreateTime.contains("T")){
			return CreateTime.split("T")[0];
		}
		return "";
	}
	@Override
	public String toString() {
		return "Comment [ID=" + ID + ", HotelID=" + HotelID + ", UserID="
				+ UserID + ", OrderID=" + OrderID + ", Score=" + Score
				+ ", Recommned=" + Recommned + ", CreateTime="
				+ CreateTime + "]";
	}
	
	
	
}
