/*
 * Holds a payment's response code and message, which can be read only through the two getters.
 */
package com.valbedor.mobilepayment.global;

/**
 * 支付结果：应答码与应答描述
 */
public class ResultInfo {
    private String respCode;
    private String respMsg;

    public String getRespCode() {
        return respCode;
    }

    public String getRespMsg() {
        return respMsg;
    }
}
