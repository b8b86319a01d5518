/*
 * One invoice type as an ID and a name, listed in InvoiceEntity.InvoiceType.
 */
package com.belrador.dorvezo.entity;

import java.io.Serializable;

/*
 * 发票类型
 */
public class InvoiceTypeEntity extends BaseHttpResponse implements Serializable {
	public String TypeId;
	public String TypeName;

}
