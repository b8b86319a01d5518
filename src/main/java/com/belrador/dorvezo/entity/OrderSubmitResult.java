/*
 * Response to an order submission: order and user ids (null when absent), a state, error message
 * and code, a next URL and a tips object.
 */
package com.belrador.dorvezo.entity;

public class OrderSubmitResult extends BaseHttpResponse{
    public Long OrderID;
    public Long UserID;
    public int State;
    public String ErrorMessage;
    public String NextURL;
    public String ErrorCode;
    public HotelPriceEntity2.Suggest TipsMsg;
}
