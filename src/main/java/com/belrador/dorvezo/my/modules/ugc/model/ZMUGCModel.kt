/*
 * Mutable post record for a feed, combining author, content, photos, counts, like, collection and
 * follow flags, comments, share data, and nested video and goods objects. Every field starts
 * non-null, so readers need no null checks unless values are reassigned.
 */
package com.belrador.dorvezo.my.modules.ugc.model

class ZMUGCModel {
    open var id = 0
    open var userId = 0
    open var status = 0
    open var avatarUrl = ""
    open var content = ""
    open var photos = arrayOf<String>()
    open var createTimeDesc = "" // 发布时间描述
    open var nickName = ""
    open var coverScaleFactor = 0.0  // 图片宽高缩放系数
    open var likeCount = 0
    open var likeCountDesc = "0"  // 点赞数描述
    open var collectCount = 0
    open var collectCountDesc = "0" // 收藏描述
    open var commentCount = 0
    /**
     * Starts as "0" like the other description strings, and none of them is recomputed from its
     * integer count here.
     */
    open var commentCountDesc = "0"
    open var isLike = false              // 是否已点赞
    open var isCollection = false       // 是否已收藏
    open var commentList = arrayListOf<ZMUGCCommentModel>()
    open var sourceType = 0             // 来源类型
    open var productCount = 0          // 关联商品数量
    open var imagePage = 0             // 图片在数据中的序号

    open var shouldHidden = false          // 是否隐藏
    open var shareTitle = ""   // 分享标题
    open var shareDesc = ""    // 分享描述
    open var shareImgUrl = ""  // 分享图片地址
    open var shareLink = ""    // 分享地址
    open var momentDetailUrl = ""
    open var topicName = ""    // 话题名称
    open var locationName = ""
    open var productName = ""
    open var topicDetailUrl = ""
    open var isShow = false
    open var isFollow = false
    /**
     * This default and goodsCell are created fresh for each instance, so two models do not share
     * these objects unless one is assigned to both.
     */
    open var videoDto = ZMUGCVideoModel()
    open var goodsCell = ZMUGCVideoCellModel()
    open var isAllData = false

}
