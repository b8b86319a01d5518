/*
 * One day's group of OrderDetailItem entries, serializable, with the day as text.
 */
package com.belrador.dorvezo.entity;

import java.io.Serializable;
import java.util.ArrayList;

/*
 * 房券、房态每日消费记录
 */
public class OrderDetailDailyEntity implements Serializable {
	public String Day;
	public ArrayList<OrderDetailItem> Items;
}
