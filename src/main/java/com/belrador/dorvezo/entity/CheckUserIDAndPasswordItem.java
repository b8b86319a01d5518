/*
 * Signed request model pairing a numeric member id with a password string.
 */
package com.belrador.dorvezo.entity;

public class CheckUserIDAndPasswordItem extends BaseSignModel {
	/**
	 * 会员ID
	 */
	public  long userid;
	/**
	 * 密码
	 */
	public String password;
}
