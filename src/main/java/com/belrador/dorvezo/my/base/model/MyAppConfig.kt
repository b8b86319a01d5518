package com.belrador.dorvezo.my.base.model

/**
 * app 配置
 */
class MyAppConfig {
    /// 搜索h5 url
    var SearchH5Url: String = ""
    /**
     * Both fields start as empty strings, so a new instance never holds null.
     */
    var MomentWhiteList: String = ""

}
