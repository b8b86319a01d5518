/*
 * Password change request, extending BaseSignModel, with the old and new password, the user ID and
 * the update IP.
 */
package com.belrador.dorvezo.entity;

/*
 * 修改密码实体类
 */
public class ModifyPasswordItem extends BaseSignModel {
	public String oldpassword;
	public String newpassword;
	public long userid;
	public String updateIP;
}
