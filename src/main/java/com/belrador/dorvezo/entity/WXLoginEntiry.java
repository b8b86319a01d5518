/*
 * Adds unionid, access_token and openid fields to BaseHttpResponse and is Serializable.
 */
package com.belrador.dorvezo.entity;

import java.io.Serializable;

public class WXLoginEntiry extends BaseHttpResponse implements Serializable  {
    public String unionid;
    public String access_token;
    public String openid;
}
