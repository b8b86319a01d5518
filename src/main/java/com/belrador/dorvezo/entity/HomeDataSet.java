/*
 * Groups hotel, user comment and order lists with a comment start offset. The order list can grow
 * batch by batch through appendOrderList.
 */
package com.belrador.dorvezo.entity;

import java.util.ArrayList;

public class HomeDataSet {
	private ArrayList<HotelEntity> hotelEntities;
	/**
	 * Starts at 0, and nothing in this class advances it, so callers must set it.
	 */
	private int commentListStart = 0;
	private ArrayList<OrderListItem> orderList;
	
	private UserCommentList userCommentList;

	public UserCommentList getUserCommentList() {
		return userCommentList;
	}

	public void setUserCommentList(UserCommentList userCommentList) {
		this.userCommentList = userCommentList;
	}

	public ArrayList<HotelEntity> getHotelEntities() {
		return hotelEntities;
	}

	public void setHotelEntities(ArrayList<HotelEntity> hotelEntities) {
		this.hotelEntities = hotelEntities;
	}

	public int getCommentListStart() {
		return commentListStart;
	}

	public void setCommentListStart(int commentListStart) {
		this.commentListStart = commentListStart;
	}

	public ArrayList<OrderListItem> getOrderList() {
		return orderList;
	}

	public void setOrderList(ArrayList<OrderListItem> orderList) {
		this.orderList = orderList;
	}

	/**
	 * Creates the list on first use, then adds the batch at the end. A null batch throws
	 * NullPointerException from addAll.
	 */
	public void appendOrderList(ArrayList<OrderListItem> newOrderList) {
		if (orderList == null) {
			orderList = new ArrayList<OrderListItem>();
		}
		orderList.addAll(newOrderList);
	}
	
	

}
