/*
 * Price, market price and items for one day of a package; Price and MarketPrice are primitives and
 * read 0 when unset.
 */
package com.belrador.dorvezo.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class PackageDailyEntity implements Serializable {
	public String Day; //天
	public int Price; //价格
	public ArrayList<PItemEntity> Items;
	public int MarketPrice;
}
