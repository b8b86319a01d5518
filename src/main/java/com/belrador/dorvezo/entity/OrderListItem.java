/*
 * Flat public-field record for one row of an order list; its numbers are primitives, so an unset
 * value reads 0 and looks like a real zero, while Amount and CommentID are text.
 */
package com.belrador.dorvezo.entity;

public class OrderListItem {
	public int HotelId;
	public long UserID;
	public long Orderid;
	public String SubmitDate;
	public int PID;
	public String PackageName;
	public int RoomCount;
	public int NightCount;
	public String CheckIn;
	public int Type;
	public String Note;
	public String Contact;
	public String ContactPhone;
	public String Amount;
	public int State;
	public int PackageType;
	public String[] HotelPics;
	public String HotelName;
	public String StateName;
	public String CommentID;
	public int HasSurprise;

	public int CanWriteComment;
}
