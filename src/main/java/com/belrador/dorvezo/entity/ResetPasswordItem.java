/*
 * Sign-model subclass that carries the phone number, the new password and the confirmation code
 * for a password reset.
 */
package com.belrador.dorvezo.entity;

/**
 * 找回密码
 *
 */
public class ResetPasswordItem extends BaseSignModel {
    public String Phone;
    public String newpassword;
    public String confirmCode;
}
