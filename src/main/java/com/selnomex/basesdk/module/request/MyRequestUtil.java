/*
 * Java-facing wrappers around MyRequestManger that adapt the method enum, the callback interface
 * and the Kotlin singleton.
 */
package com.selnomex.basesdk.module.request;

import java.util.Map;

import kotlin.Unit;
import okhttp3.Headers;

/**
 * Java entry to MyRequestManger.
 */
public class MyRequestUtil {

    public static void request(MyRequestMethod method, String url, Headers headers, Map<String, Object> params,
                               String target, MyRequestCallback callback) {
        // valueOf maps by constant name and throws IllegalArgumentException if RequestMethodType
        // has no constant with that name. The lambda returns Unit.INSTANCE because the Kotlin
        // callback type returns Unit.
        MyRequestManger.INSTANCE.request(RequestMethodType.valueOf(method.name()), url, headers, params, target,
                (status, response) -> {
                    callback.onFinish(status, response);
                    return Unit.INSTANCE;
                });
    }

    public static String formatParams(Map<String, Object> params) {
        return MyRequestManger.INSTANCE.formatRequestPath(params);
    }

    public static void cancel(String target) {
        MyRequestManger.INSTANCE.cancel(target);
    }
}
