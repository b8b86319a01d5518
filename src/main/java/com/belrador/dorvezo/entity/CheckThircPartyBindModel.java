/*
 * Signed request model carrying a phone, a login type and the Openid, AccessToken and Unionid
 * strings.
 */
package com.belrador.dorvezo.entity;

public class CheckThircPartyBindModel extends BaseSignModel{
	
	public String Phone; 
	
	public String LoginType; 
	
	public String Openid; 
	
	public String AccessToken; 
	
	public String Unionid; 
	
}
