/*
 * One print option of an invoice, as display text plus a text value.
 */
package com.belrador.dorvezo.entity;

import java.io.Serializable;

/*
 * 打印方式
 */
public class InvoicePrintTypeEntity extends BaseHttpResponse implements
		Serializable {
	public String TextValue;
	public String Text;
}
