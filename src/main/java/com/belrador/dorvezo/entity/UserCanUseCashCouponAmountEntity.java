/*
 * Response holding the user's usable cash coupon and housing fund amounts, with an int Success and
 * a message.
 */
package com.belrador.dorvezo.entity;

public class UserCanUseCashCouponAmountEntity extends BaseHttpResponse{

	public int UserCanUseCashCouponAmount;
	public int UserCanUseHousingFundAmount;
	public int Success;
	public String Message;

}
