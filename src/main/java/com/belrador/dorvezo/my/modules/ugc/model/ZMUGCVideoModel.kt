/*
 * Holds a video article's Alibaba Cloud video id and cover URL, both empty strings by default.
 */
package com.belrador.dorvezo.my.modules.ugc.model

/**
 用户端：视频文章模型
 */
class ZMUGCVideoModel {
    var aliVideoId:String = ""//阿里云视频文件id
    var coverUrl:String = ""//视频封面url
}
