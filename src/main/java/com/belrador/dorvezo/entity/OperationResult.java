/*
 * Simple operation result: a success flag, message, data, and contact email and mobile.
 */
package com.belrador.dorvezo.entity;

/*
 * 简单操作信息对象
 */
public class OperationResult extends BaseHttpResponse {
	public boolean Success;
	public String Message; 
	public String Data;
	public String Email;
	public String Mobile;
}
