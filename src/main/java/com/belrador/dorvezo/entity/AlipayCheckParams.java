/*
 * Public-field pair of an order id and a terminal type.
 */
package com.belrador.dorvezo.entity;

public class AlipayCheckParams {
    public long orderid;
    public String terminalType;
}
