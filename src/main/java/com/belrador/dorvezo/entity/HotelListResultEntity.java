/*
 * One hotel row in search results, held in HotelListEntity.Result. Most fields are public; only
 * Name is private and is read through getName.
 */
package com.belrador.dorvezo.entity;

import java.util.ArrayList;
import java.util.List;

// 搜索->酒店->具体结果
public class HotelListResultEntity {

    public String Id;//酒店id
    private String Name;//酒店名称

    // 名称为空时返回空字符串
    public String getName() {
        // Null becomes an empty string, so callers can use the name without a null check; setName
        // still stores null as given.
        if (Name == null)
            return "";
        else
            return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String ShortName;//酒店别名
    public String HotelScore;//酒店点评得分
    public String HotelStar;//酒店星级
    public double GLat;
    public double GLon;
    public List<HotelListCommentInfo> HotelRelComments;//与搜索相关的酒店点评列表

    public String ReviewCount;//点评条数
    public List<SearchInterestHotelResultEntity.FilterTag> HotelRelFilterTags;//上榜标签
    public String DistrictName;//酒店所在商圈
    public String Currency;//货币符号

    public String VIPPrice;//会员价格
    /**
     * Starts as an empty list, so it is null only if something assigns null to it.
     */
    public ArrayList<String> PictureList = new ArrayList<>();//酒店图片列表
    @Deprecated
    public String Score;//酒店点评得分

    public boolean IsInterest;//是否为‘最爱’
    /**
     * Boxed, so it is null when no price was set, and unboxing it then throws.
     */
    public Integer MinPrice;//最低价格
    public String SaleStartTime;//特惠套餐开始时间
    public String SaleEndTime;//特惠套餐结束时间
    public String PackageId;//酒店所属套餐标识
    public String PackageLabel;//活动标签
    public String PackageBrief;//活动短描述

    public static class HotelListCommentInfo {

        public String Title;//评论标题
        public String Author;//评论作者
    }

}
