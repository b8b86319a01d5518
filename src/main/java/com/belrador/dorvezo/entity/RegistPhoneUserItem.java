/*
 * Sign-model subclass that carries the phone number, the password and its confirmation for
 * registration.
 */
package com.belrador.dorvezo.entity;

/**
 * 手机注册请求参数
 *
 */
public class RegistPhoneUserItem extends BaseSignModel {
    public String Phone;
    public String password;
    public String ConfirmPassword;

}
