/*
 * Lists the HTTP methods a request can be sent with.
 */
package com.selnomex.basesdk.module.request

enum class RequestMethodType {

    GET,
    POST,
    DELETE,
    PUT,
    PATCH

}
