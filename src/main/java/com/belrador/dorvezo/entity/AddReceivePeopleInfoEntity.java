/*
 * Public-field result of adding receiver information: success flag, message and business ID.
 */
package com.belrador.dorvezo.entity;

public class AddReceivePeopleInfoEntity extends BaseHttpResponse {
    public Boolean Success;
    public String Message;
    public String BizID;
}
