package com.belrador.dorvezo.my.modules.ugc.model

/**
用户端：(推荐列表中)图文动态详情模型
 */
class ZMUGCRecommendPostModel {
    var id: Int = 0//图文id
    var numbers: Int = 0//薄荷数
    var title: String = ""//标题
    var coverImg: String = "" //图文封面
    var productName: String = ""//关联商品名称
    /**
     * Defaults to "0" rather than empty, so an unfilled card shows zero instead of blank.
     */
    var numbersDesc: String = "0"//点赞数文字描述
    /**
     * Empty string, not null, is the missing case here.
     */
    var creatorHeadImg: String = ""//作者头像 可以为空
    var creatorNickName: String = ""//作者昵称 可以为空
    var actionUrl: String = ""//跳转地址
}
