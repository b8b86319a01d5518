/*
 * Phone change request, extending BaseSignModel, with the password, the new phone, the user ID and
 * a confirm code.
 */
package com.belrador.dorvezo.entity;

/*
 * 修改手机实体类
 */
public class ModifyUserPhoneItem extends BaseSignModel {
	public String password;
	public String newPhone;
	public long userid;
	public String confirmCode;
}
