/*
 * Logoff response with a numeric code and a text message.
 */
package com.belrador.dorvezo.entity;

import java.io.Serializable;

public class LogoffEntity extends BaseHttpResponse implements Serializable {
    public int Code;
    public String Message; // 文字描述

}
