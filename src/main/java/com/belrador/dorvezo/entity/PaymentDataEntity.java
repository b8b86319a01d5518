/*
 * Payment parameters, all Strings: pay type and subtype, finish and web-pay URLs, success and
 * failure identifiers, and the order id.
 */
package com.belrador.dorvezo.entity;

import java.io.Serializable;

public class PaymentDataEntity implements Serializable {
    public String paytype;
    public String subpaytype;
    public String finishurl;
    public String webpayurl;
    public String successidentifier;
    public String failedidentifier;
    public String orderid;
}
