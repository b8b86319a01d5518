/*
 * Serializable settlement line: a title, the amount as text, a finish time and an integer state.
 */
package com.belrador.dorvezo.entity;

import java.io.Serializable;

/**
 * 房费结算信息
 */
public class SettlementItem implements Serializable{
	public String Title;
	public String Amount;
	/**
	 * 结算时间
	 */
	public String FinishTime;
	public int State;
}
