/*
 * Request kinds that a BaseRequest subclass reports through getType; CUSTOM is the only one.
 */
package com.valbedor.mobilepayment;

/**
 * 请求类型
 */
public enum RequestType {
    CUSTOM
}
