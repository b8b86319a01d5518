/*
 * One detail line with ID, type and date type codes, an integer price, a date and a description.
 */
package com.belrador.dorvezo.entity;

import java.io.Serializable;

/*
 * 房券、房态每日消费明细项
 */
public class OrderDetailItem implements Serializable {
	public int ID;
	public int Type;
	public int DateType;
	public int Price;
	public String Date;
	public String Description;
}
