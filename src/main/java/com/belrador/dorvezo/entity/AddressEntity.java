/*
 * Serializable receiver address with name, phone and address; IsSelected starts false rather than
 * null.
 */
package com.belrador.dorvezo.entity;

import java.io.Serializable;

public class AddressEntity extends BaseHttpResponse implements Serializable {
    public String ID;
    public String ReceiveName;
    public String ReceivePhone;
    public String ReceiveAddress;
    public Boolean IsSelected = false;//是否选中
}
