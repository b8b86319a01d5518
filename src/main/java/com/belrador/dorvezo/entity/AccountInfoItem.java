/*
 * Public-field holder for phone, password, confirmation code and third-party login identifiers,
 * extending BaseSignModel.
 */
package com.belrador.dorvezo.entity;

public class AccountInfoItem extends BaseSignModel {
    public String AccessToken;
    //认证码
    public String ConfirmCode;
    public Integer IsMobile;
    //第三方登录类型
    public String LoginType;
    public String Openid;
    public String Password;
    public String Phone;
    //第三方登录后的全局对用户唯一标识
    public String Unionid;
}
