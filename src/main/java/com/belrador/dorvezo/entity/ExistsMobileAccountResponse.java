/*
 * Server response that adds one nullable flag saying whether the account exists.
 */
package com.belrador.dorvezo.entity;

public class ExistsMobileAccountResponse extends BaseHttpResponse {
	/**
	 * 存在账户true, 否则false
	 */
	public Boolean ExistsMobileAccount;
}
