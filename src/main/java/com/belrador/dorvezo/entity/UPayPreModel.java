/*
 * Payment pre-request result holding an error code, an error message and a trade number.
 */
package com.belrador.dorvezo.entity;

public class UPayPreModel {

    public String err_code;
    public String err_message;
    public String trade_no; // 开发请求订单号

}
