/*
 * Reply with a Boolean success flag, which may be null, and a message.
 */
package com.belrador.dorvezo.entity;

/**
 * 成功信息反馈
 *
 */
public class SuccessMessageBOOLResponse extends BaseHttpResponse {
    public Boolean Success;
    public String Message;
}
