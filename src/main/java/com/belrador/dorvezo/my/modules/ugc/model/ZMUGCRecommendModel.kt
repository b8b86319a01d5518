/*
 * Card model pairing an integer bizType with moment, post and ad sub-models, all three non-null by
 * default.
 */
package com.belrador.dorvezo.my.modules.ugc.model

/**
用户端：(推荐列表中)文章卡片信息模型
 */
class ZMUGCRecommendModel {
    var bizType: Int = 0    //动态类型
    var moment =  ZMUGCFollowModel() //为ugc文章动态模型
    var post = ZMUGCRecommendPostModel()  //为图文动态模型
    var ad = ZMUGCRecommendADModel() //为广告动态模型
}
