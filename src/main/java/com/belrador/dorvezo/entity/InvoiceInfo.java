/*
 * Carries an order's invoice details as eight private String fields behind accessors and six
 * public fields that callers read and write directly. Every accessor is a plain field read or
 * write. State can only be read, and InvoiceFormType and PayType stay 0 until set.
 */
package com.belrador.dorvezo.entity;

import java.io.Serializable;

/**
 * 订单的发票信息：填写后随订单提交，订单详情中返回
 */
public class InvoiceInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String Title;
    private String Type;
    private String ShippingType;
    private String TelPhone;
    private String Address;
    private String Contact;
    private String TaxNumber;
    private String State;

    public String InvoicePrintTypeName;
    public int InvoiceFormType;
    public int PayType;
    public String PostagePrice;
    public String PostagePoints;
    public String Email;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getShippingType() {
        return ShippingType;
    }

    public void setShippingType(String shippingType) {
        ShippingType = shippingType;
    }

    public String getTelPhone() {
        return TelPhone;
    }

    public void setTelPhone(String telPhone) {
        TelPhone = telPhone;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getContact() {
        return Contact;
    }

    public void setContact(String contact) {
        Contact = contact;
    }

    /**
     * This getter is named getTaxNum while the setter is setTaxNumber; both use the TaxNumber
     * field.
     */
    public String getTaxNum() {
        return TaxNumber;
    }

    public void setTaxNumber(String taxNumber) {
        TaxNumber = taxNumber;
    }

    public String getState() {
        return State;
    }
}
