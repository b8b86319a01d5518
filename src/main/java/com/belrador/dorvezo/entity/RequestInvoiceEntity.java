/*
 * Invoice request as public strings: invoice type settings, title and tax number, contact details,
 * and payment and shipping methods. Nothing here checks the values.
 */
package com.belrador.dorvezo.entity;

public class RequestInvoiceEntity extends BaseHttpResponse{
	public String TicketOpeningType;
	public String Type;
	public String Title;// 发票抬头
	public String TaxNumber;// 税号
	public String Contact;
	public String TelPhone;
	public String Email;
	public String Address;
	public String PayType;
	public String ShippingType;
	public String InvoiceFormType;
}
