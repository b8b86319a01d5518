/*
 * Response holding an int result code and a HotelPriceEntity2.Suggest object as public fields.
 */
package com.belrador.dorvezo.entity;

/**
 * 提交预订之前的验证结果
 *
 */
public class CheckSubmitOrderResult extends BaseHttpResponse {

	/*
	 *  是否允许预订
	 */
	public int ResultCode;

	public HotelPriceEntity2.Suggest ResponseResult;
}
