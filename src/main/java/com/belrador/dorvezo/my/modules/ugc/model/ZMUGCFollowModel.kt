/*
 * Mutable post record holding author, text, photos, like and collection state, comments, share
 * data and a video object. Every field starts non-null as zero, false, an empty string, array or
 * list, or a new video instance.
 */
package com.belrador.dorvezo.my.modules.ugc.model

class ZMUGCFollowModel {
    open var id = 0             // 贴子id
    open var userId = 0          // 用户id
    open var avatarUrl = ""       // 用户头像
    open var content = ""         // 贴子内容
    open var photos: Array<String> = arrayOf()          // 图片地址数组
    open var createTimeDesc = ""  // 发布时间描述
    open var nickName = ""         // 用户昵称
    open var coverScaleFactor = 0.0             // 封面缩放系数
    open var likeCount = 0                      // 点赞数
    /**
     * Starts as "0" to match likeCount, but setting likeCount does not update this text.
     */
    open var likeCountDesc = "0"   // 点赞数描述
    open var isLike = false                     // 是否已点赞
    open var isCollection = false               // 是否已收藏
    /**
     * Each instance gets its own empty ArrayList, so adding to one post's comments leaves other
     * posts unchanged.
     */
    open var commentList = arrayListOf<ZMUGCCommentModel>()    // 评论列表
    open var commentCount = 0                  // 评论条数
    open var sourceType = 0                    // 来源类型
    open var imagePage = 0                     // 图片在数据中的序号
    open var shareTitle = ""   // 分享标题
    open var shareDesc = ""    // 分享描述
    open var shareImgUrl = ""  // 分享图片地址
    open var shareLink = ""    // 分享地址
    open var momentDetailUrl = ""
    open var topicName = ""    // 话题名称
    open var locationName = ""
    open var productName = ""
    open var topicDetailUrl = ""
    open var videoDto = ZMUGCVideoModel()
}
