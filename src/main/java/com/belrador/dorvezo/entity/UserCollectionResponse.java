/*
 * Collection request response holding a numeric code and a message.
 */
package com.belrador.dorvezo.entity;

public class UserCollectionResponse extends BaseHttpResponse {
	public int Code;
	public String Message;
}
