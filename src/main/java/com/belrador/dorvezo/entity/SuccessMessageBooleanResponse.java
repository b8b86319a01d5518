/*
 * Reply with a boolean Success flag and a Message; Success is false when never set.
 */
package com.belrador.dorvezo.entity;

/**
 * 成功信息反馈，Success为布尔值
 */
public class SuccessMessageBooleanResponse extends BaseHttpResponse {
    private boolean Success;
    private String Message;

    public boolean isSuccess() {
        return Success;
    }

    public String getMessage() {
        return Message;
    }
}
