/*
 * One serializable entry of an info block: a content string and a pic string.
 */
package com.belrador.dorvezo.entity;

import java.io.Serializable;

public class HotelDetailInfoBlockItem implements Serializable{
	private static final long serialVersionUID = -4314190398657885926L;
	public String content;
	public String pic;
}
