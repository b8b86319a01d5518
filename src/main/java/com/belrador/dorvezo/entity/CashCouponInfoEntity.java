/*
 * Serializable holder of two Long values that callers read and write directly.
 */
package com.belrador.dorvezo.entity;

import java.io.Serializable;

public class CashCouponInfoEntity implements Serializable {
	public Long IDX;
	public Long UserCouponType;
}
