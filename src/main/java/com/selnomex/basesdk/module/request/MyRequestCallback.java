package com.selnomex.basesdk.module.request;

import okhttp3.Response;

/**
 * Result of MyRequestUtil.request: status 0 with the response, or -1 when no response arrived.
 */
public interface MyRequestCallback {
    void onFinish(int status, Response response);
}
