/*
 * One channel offer in HotelPriceEntity2.OTAList: the name, the hotel ID on the channel, the price
 * as text, an access URL and a price sync flag.
 */
package com.belrador.dorvezo.entity;

public class OTAInfo2 {

    public String ChannelID;
    /**
     * 渠道名称
     */
    public String Name;

    /**
     * 酒店在渠道的id
     */
    public String OTAHotelID;
    /**
     * 渠道价格
     */
    public String Price;

    /**
     * ota的pms访问url
     */
    public String AccessURL;
    /**
     * 是否支持房态
     */
    public boolean CanSyncPrice;
    public int type;
}
