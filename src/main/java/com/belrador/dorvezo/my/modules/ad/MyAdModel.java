package com.belrador.dorvezo.my.modules.ad;

/**
 * 广告数据
 */
public class MyAdModel {
    public int id; //服务器广告主键
    public int videoManageId; //服务器视频主键
    public String startDate; //开始时间
    public String endDate; //服务器截止时间
    public String actionURL; //点击广告跳转地址
    /**
     * Countdown length in one-second ticks for showAD; zero or negative falls back to 3.
     */
    public int duration;
    public int frequency; //0、1 每个广告只展示一次，3 一天展示一次，其他每次都展示
    public String adurl; //图片URL
    public String videoPlayUrl; //视频URL
    public boolean isViewButton; //是否显示查看详情
    public String viewButtonImgUrl; //查询详情图片地址
}
