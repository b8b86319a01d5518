/*
 * Per-day stock for one package: total sellable count, sold count and a sale-state code, all
 * nullable.
 */
package com.belrador.dorvezo.entity;

public class PDayPItem {
	public String Day;
	public Integer PID;
	public Integer MaxSealCount; //可售总数
	public Integer SoldCount; //已售出数量
	public Integer SealState;
}
