/*
 * Paged query response holding one page of HotelEntity4Web items, the total matching count, a
 * success code and an error message. The hotel list starts out empty rather than null.
 */
package com.belrador.dorvezo.entity;

import java.util.ArrayList;

/**
 * 会员收藏酒店查询结果
 *
 */
public class CollectHotelResult extends BaseHttpResponse{
	/**
	 * 按分页返回的数据
	 */
	private ArrayList<HotelEntity4Web> Hotels = new ArrayList<HotelEntity4Web>();
	/**
	 * 满足条件的总记录数
	 */
	private int TotalCount;
	/**
	 * 1:成功 0：失败
	 */
	private Integer Success;
	/**
	 * 错误信息，成功时为空
	 */
	private String Message;

	public int getTotalCount() {
		return TotalCount;
	}

	public void setTotalCount(int totalCount) {
		TotalCount = totalCount;
	}

	/**
	 * Success is a boxed Integer, so it stays null when never set, and unboxing it into an int
	 * would then throw.
	 */
	public Integer getSuccess() {
		return Success;
	}

	public void setSuccess(Integer success) {
		Success = success;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public ArrayList<HotelEntity4Web> getHotels() {
		return Hotels;
	}

	public void setHotels(ArrayList<HotelEntity4Web> hotels) {
		Hotels = hotels;
	}

	
	
	
	
}
