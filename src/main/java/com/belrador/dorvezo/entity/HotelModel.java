/*
 * Hotel detail response, extending BaseHttpResponse, that gathers the hotel's identity, pictures,
 * prices, reviews, nearby restaurants and sights, packages, facilities, share text and the
 * collection, Magicall and poster display settings. Most members are public fields. IsCollection,
 * FriendComment, CommentForId and IntroNew are private and reached through getters and setters,
 * and Suggest is public yet also has accessors. PackageList, OTAList, FeatureList and
 * EntertainmentList start as empty lists, while every other list stays null until filled, so
 * callers must check those for null.
 */
package com.belrador.dorvezo.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
 * 酒店对象
 */

public class HotelModel extends BaseHttpResponse implements Serializable {
    /**
     * 酒店ID
     */
    public String HotelID;
    /**
     * 酒店名称
     */
    public String HotelName;

    public String Currency;//币种
    /**
     * 图片数量
     */
    public Integer PicCount;
    /**
     * 图片高度
     */
    public int PicHeight;
    /**
     * 图片宽度
     */
    public int PicWidth;
    /*
     * 点评得分
     */
    public String Score;
    /**
     * 开业年份
     */
    public String OpenYear;
    /**
     * 点评数量
     */
    public int ReviewCount;
    /**
     * 评论
     */
    public List<ReviewResultEntity> RelComments;
    /**
     * 酒店图片
     */
    public ArrayList<String> Pics;
    /**
     * 周边吃
     */
    public ArrayList<HotelRestaurantEntity> RestaurentList;
    public String GLat;
    public String GLon;
    /**
     * 周边玩
     */
    public ArrayList<HotelSightEntity> SightList;
    /**
     * Created empty, so code can iterate over it or add to it without a null check.
     */
    public ArrayList<HotelDetailEntiy.PackageItem> PackageList = new ArrayList<HotelDetailEntiy.PackageItem>();
    public ArrayList<HotelDetailEntiy.FeatureItem> FacilityList;
    /**
     * OTA渠道
     */
    public ArrayList<HotelDetailEntiy.OTAPackageItem> OTAList = new ArrayList<HotelDetailEntiy.OTAPackageItem>();
    /**
     * 价格类型
     */
    public Integer PriceType;

    /**
     * 推荐列表
     */
    public ArrayList<HotelDetailEntiy.RecommendHotelInfo> RecommendHotelList;

    public HotelDetailEntiy.AddressInfo AddressInfo;
    /**
     * Defaults to true, so it reads true unless a value is assigned.
     */
    public boolean IsInChina = true;
    public String Tel;
    public int Star;

    public boolean ShowCollection;
    public boolean ShowMagicall;
    public String CollectedIcon;//收藏icon点亮后
    public String CollectionIcon;//收藏icon基础
    public String MagicallIcon;//Magicall icon

    public int InterestID = 0;
    public String InterestName;

    public String CollectionIconText;
    public String MagicallIconText;
    /**
     * Private flag reached only through setIsCollection and getIsCollection.
     */
    private boolean IsCollection;

    /**
     * Takes a boxed Boolean and unboxes it into the primitive field, so passing null throws a
     * NullPointerException.
     */
    public void setIsCollection(Boolean isCollection) {
        IsCollection = isCollection;
    }

    public boolean getIsCollection() {
        return IsCollection;
    }

    public boolean ShowPoster;
    public String PosterIcon;
    public String PosterIconText;
    public String PosterIconTip;
    public String PosterPointInfo;
    public String PosterPointLink;
    public String HotelMapUrl;

    public HotelDetailEntiy.RelPicData RelPicData;

    public ArrayList<HotelDetailCouponListItem> CouponList;//优惠券列表

    public String PriceCinDate;
    public String PriceCouDate;
    /**
     * Kept as text, unlike the Integer MinPrice in HotelListResultEntity, so any arithmetic needs
     * parsing first.
     */
    public String MinPrice;
    public int InspectorCommentCount;//品鉴师点评数
    public int FollowingCommentCount;//关注的人的点评数
    //最新点评
    public ReviewResultEntity NewComment;
    //朋友的点评
    private ReviewResultEntity FriendComment;

    public String ReBuildInfo;//装修说明

    public HotelDetailInfoBlock Interest;
    public HotelDetailInfoBlock RoomDescription;//房间描述
    public HotelDetailInfoBlock FacilitieDescription;//设施与服务
    public HotelDetailInfoBlock FoodDescription;//美食描述

    public HotelDetailEntiy.DetailComment RoomComment;//房间点评
    public ArrayList<HotelDetailEntiy.FeatureItem> FoodComment;//餐厅点评
    /**
     * Like PackageList, this list and EntertainmentList start empty rather than null.
     */
    public ArrayList<HotelDetailEntiy.FeatureItem> FeatureList = new ArrayList<HotelDetailEntiy.FeatureItem>();//设施
    public ArrayList<HotelDetailEntiy.FeatureItem> EntertainmentList = new ArrayList<HotelDetailEntiy.FeatureItem>();//娱乐

    public List<HotelDetailEntiy.RoomTypeItem> RoomTypeData;//房型数据

    /**
     * Private; it is set and read only through setCommentForId and getCommentForId.
     */
    private ReviewResultEntity CommentForId;
    //优缺点
    public ArrayList<String> Advantages;
    public ArrayList<String> Disadvantages;

    private HotelIntroNewEntity IntroNew;

    public String ShareTitle;
    public String ShareDesc;
    public String ShareLink;

    /**
     * Same Suggest type as HotelBenefitPolicy in HotelPriceEntity2. It is public and also exposed
     * through getSuggest and setSuggest.
     */
    public HotelPriceEntity2.Suggest Suggest;

    public HotelPriceEntity2.Suggest getSuggest() {
        return Suggest;
    }

    public void setSuggest(HotelPriceEntity2.Suggest suggest) {
        Suggest = suggest;
    }

    public ArrayList<String> Featrues;

    public String districtName;
    public String districtID;

    public ReviewResultEntity getCommentForId() {
        return CommentForId;
    }

    public void setCommentForId(ReviewResultEntity commentForId) {
        CommentForId = commentForId;
    }

    public HotelIntroNewEntity getIntroNew() {
        return IntroNew;
    }

    public void setIntroNew(HotelIntroNewEntity introNew) {
        IntroNew = introNew;
    }

    public ReviewResultEntity getFriendComment() {
        return FriendComment;
    }

    public void setFriendComment(ReviewResultEntity friendComment) {
        FriendComment = friendComment;
    }
}
