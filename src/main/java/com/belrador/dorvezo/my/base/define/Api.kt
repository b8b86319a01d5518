/*
 * Path strings for request helpers such as MyRequestUtil.get, with no host and no leading slash;
 * in these files only getUserInfo is used, by MyUserManager.requestUserInfo. The paths mix
 * lowercase slash-separated resources with PascalCase Controller/Action names, and some carry a
 * version in the name, so none can be derived from another's pattern and each must be kept exactly
 * as written.
 */
package com.belrador.dorvezo.my.base.define

object Api {
    //登录
    const val loginWithPwd = "account/frontuser/login/phone/password" //手机密码登录
    const val loginForRegsiter = "account/frontuser/register/phone/code"  //注册并登录
    const val loginWithCode = "account/frontuser/login/phone/code"
    const val logOff: String = "Accounts/LogOff"
    /**
     * Despite its name, this value is a quick-login path.
     */
    const val getToken: String = "account/frontuser/login/quick/myphone"
    const val loginWithWx = "account/frontuser/third/login"

    //账户
    const val getUserInfo = "account/curuserfullinfo"
    const val editUserInfo = "account/simpleuserinfo"
    const val getWalletInfo: String = "account/curUserWalletInfo"
    const val followPerson: String = "account/person/follow" //关注

    //我的模块
    const val getVideos = "ugc/moment/list/detail/video"
    const val getVideosCell: String = "ugc/moment/list/product"
    /**
     * The V71 in this path and in getHomeConfig is part of the action name.
     */
    const val getMeConfig: String = "app/GetAppMineConfigV71"
    const val getLikeCount: String = "ugc/moment/person/PublicInfo"
    //订单
    const val getOrderListNew: String = "Order/GetOrderListByUserIDNew"
    const val getOrderCount: String = "Order/GetUserOrderListCountByUserID"
    const val orderInfo: String = "Order/GetUserOrderInfoTipsByUserID"
    const val commandAnlysis: String = "adsupply/command/anlysis"
    //收藏
    const val collectionList: String = "aggregation/open/person/cur/collection"
    /**
     * This path equals videoRecord's with an extra "new" segment.
     */
    const val browsingrecord: String = "aggregation/open/person/cur/new/browsingrecord"
    const val collectAdd: String = "Collect/UserCollectionAdd"
    const val collectCancel: String = "Collect/UserCollectionCancel"
    //浏览记录
    const val videoRecord: String = "aggregation/open/person/cur/browsingrecord"
    //首页配置获取
    const val getHomeConfig = "app/GetAppHomeConfigV71"
    const val getBanner_Home = "hotel/GetHomeOnlineBannersByType"
    const val getBanner_Recommend = "hotel/GetMomentRecommendHomeBanner"

    //动态
    const val ugcFollowList = "ugc/moment/list/follow/app_7_2_2"
    const val ugcFollowNewsCount = "ugc/moment/count/follownewest"
    const val ugcNews = "ugc/moment/person/news"
    const val ugcLike: String = "ugc/like"
    /**
     * ugcDelete and ugcWrite hold the same path, so only the request made with them tells them
     * apart.
     */
    const val ugcDelete: String = "ugc/moment"
    const val comment: String = "ugc/moment/comment"

    const val ugcWrite = "ugc/moment" //发布图片或视频

    //视频
    const val getVideoStatus = "ugc/video/streamtranscode/status"
    const val getVideoSts = "ugc/video/auth/sts"
    const val getUploadVideo = "ugc/video/auth/uploadvideo"
    //appconfig
    const val getAppConfig : String = "app/GetAppConfig"
    const val getLocation : String= "dest/district/usual"
    const val getPois :String = "dest/poi/list/bd/search"
    const val getUdeskMessage :String = "message/unreadcount/udesk"
    const val getMsgList :String = "message/list/group/msg"
    //可编辑话题
    const val getUseabletopList : String = "ugc/topic/list/useable"
    const val getRecommendListNew : String = "ugc/moment/list/recommend/app_7_2_2"
    const val getRecommendTopic : String = "ugc/topic/list/recommend"
    const val getKeywords : String = "search/list/keyword/recommend"
    const val getIsVip : String = "Accounts/IsVIPCustomer"
    //老版本动态列表
    const val ugcRecommendList: String = "ugc/moment/list/recommend" //ugc推荐列表
    const val getTimeStamp : String = "Comm/GetTimeStamp"
    const val settings : String = "message/user/settings"
    const val sysmsgCount : String = "account/sysmsgunreadcount"
    const val clearMessage : String = "account/sysmsg/clear"
    /**
     * This path starts with a different root segment than the other comment paths.
     */
    const val ugcWriteComment : String = "magiration/comment/submit"
    const val bindPhone : String = "account/frontuser/third/bind/phone"
}
