/*
 * Response whose single flag reports whether the submitted password was correct.
 */
package com.belrador.dorvezo.entity;

public class CheckUserIDAndPasswordResponse extends BaseHttpResponse {
	public boolean UserIDAndPasswordCorrect;//	boolean	密码是否正确
}
