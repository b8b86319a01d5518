/*
 * Sell price and sale state for one day, the day kept as a string and both numbers as nullable
 * Integers.
 */
package com.belrador.dorvezo.entity;

public class PDayItem {
	public String Day;
	
	public Integer SellPrice;  
	public Integer SellState;
}
