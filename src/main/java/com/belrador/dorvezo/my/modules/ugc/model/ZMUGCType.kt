package com.belrador.dorvezo.my.modules.ugc.model

/**
 用户端：用户上传文章类型
 */
enum class ZMUGCType(var num: Int) {
    /**
     * Codes start at 5, so match on num, never on ordinal.
     */
    TypeNormal(5),  //Ugc文章普通类型
    TypeImageText(6),  //Ugc文章图文类型
    TypeAD(7) //Ugc文章广告类型
}
