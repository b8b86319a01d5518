/*
 * Response after adding receiver information, with a status, a message and BizID.
 */
package com.belrador.dorvezo.entity;

/*
 * 添加收件人信息后的回调对象
 */
public class NewAddReceivePeopleInfoEntity extends BaseHttpResponse {
	public int Success;//0表示失败，1表示成功。
	public String Message;
	public String BizID;

}
