/*
 * Text block with an optional list of items, each pairing content with a pic.
 */
package com.belrador.dorvezo.entity;

import com.belrador.dorvezo.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class HotelDetailInfoBlock implements Serializable {
	private static final long serialVersionUID = 2677280810151557271L;
	public String CategoryID;
	public String Description;
	public ArrayList<HotelDetailInfoBlockItem> Items;

	/**
	 * Empty only when both the description and the item list pass Utils.isEmpty.
	 */
	public boolean isEmpty() {
		return Utils.isEmpty(Description) && Utils.isEmpty(Items);
	}
}
