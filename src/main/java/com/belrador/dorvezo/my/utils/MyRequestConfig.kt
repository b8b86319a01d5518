/*
 * Holds the settings for one network request: path, params, HTTP method, an alternative base URL
 * and a flag for the older API. Because callback is lateinit, reading it before it is assigned
 * throws UninitializedPropertyAccessException.
 */
package com.belrador.dorvezo.my.utils

import com.selnomex.basesdk.module.request.RequestMethodType

/**
 * 网络请求配置类
 * RequestMethodType 请求类型
 */
class MyRequestConfig {
    /**
     * 请求回调
     */
    lateinit var callback: (isSuccess: Int, result: Any?) -> Unit

    var target: Any? = null

    /**
     * 请求路径
     */
    var path: String = ""

    /**
     * 是否使用的旧的Api文档
     * 默认为false
     */
    var isOldApi: Boolean = false

    /**
     * 传参
     */
    var params: HashMap<String, Any> = hashMapOf()

    /**
     * 请求方式
     */
    var methodType: RequestMethodType = RequestMethodType.GET

    /**
     * 其它的baseHttp url
     */
    var otherUrl : String = ""
}
