package com.belrador.dorvezo.my.modules.ugc.model

/**
 * All fields default to 0 or empty strings, so no field is null.
 */
class ZMUGCReommendTopicModel {
    var browseCount = 0// 浏览数
    var browseCountDesc = ""// 话题浏览数描述
    var name = ""// 话题名
    var hotPicSUrl = ""// 热榜图片
    var topicDetailUrl = ""// 跳转url
}
