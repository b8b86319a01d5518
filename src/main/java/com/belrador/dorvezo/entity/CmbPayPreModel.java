/*
 * Plain holder of an error code, an error message and a trade number string.
 */
package com.belrador.dorvezo.entity;

/**
 * 预下单模型
 *
 */
public class CmbPayPreModel {
	public String err_code;
	public String err_message;
	public String trade_no;
}
