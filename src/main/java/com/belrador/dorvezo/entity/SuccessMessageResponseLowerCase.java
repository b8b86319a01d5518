/*
 * Reply with lowercase keys; getSuccess returns the raw int, so callers compare it themselves.
 */
package com.belrador.dorvezo.entity;

/**
 * 成功信息反馈，键名小写：success为0表示成功
 */
public class SuccessMessageResponseLowerCase extends BaseHttpResponse {
    private int success;
    private String message;

    public int getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
