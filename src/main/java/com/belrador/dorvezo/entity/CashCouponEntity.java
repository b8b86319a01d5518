/*
 * Response model holding cash coupon data in public fields over BaseHttpResponse; the boxed
 * Boolean and Integer fields may be null.
 */
package com.belrador.dorvezo.entity;

import java.io.Serializable;

public class CashCouponEntity extends BaseHttpResponse implements Serializable {

    public Boolean Success;
    public String CheckIn;
    public Integer OrderCanDiscountAmount;

    public CashCouponInfoEntity CashCouponInfo;
    public String CashCouponShowName;
    public String ErrMessage;

}
