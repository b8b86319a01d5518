package com.selnomex.basesdk.module.request;

/**
 * HTTP methods for MyRequestUtil.
 */
public enum MyRequestMethod {
    GET,
    POST,
    PUT,
    DELETE
}
