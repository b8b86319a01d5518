/*
 * Public-field holder linking an invoice request to a receiver-information ID and an order ID.
 */
package com.belrador.dorvezo.entity;

/**
 * 添加发票信息
 */
public class AddInvoiceInfoEntity extends BaseHttpResponse {
    public RequestInvoiceEntity invoice;
    public String ReceivePeopleInformationId;
    public String OrderId;
}
