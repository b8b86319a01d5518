/*
 * Links a hotel ID to a TFT entry with its name, type and comment count.
 */
package com.belrador.dorvezo.entity;

/*
 * TFT关联酒店项对象
 */
public class HotelTFTRelItemEntity {
	public int HotelID;
	public int TFTID;
	public int Type;
	public String TFTName;
	public int CommentCount;
}
