/*
 * One stored hotel picture as a response object, with every field, flags and dates included, held
 * as a string.
 */
package com.belrador.dorvezo.entity;

public class HotelPictureEntity extends BaseHttpResponse {

    public String ID;
    public String CreateDate;
    public String OTAID;
    public String IsUpdate;
    public String Title;
    public String SURL;
    public String URL;
    public String ChannelID;
    public String author;
    public String date;
    public String HotelID;
    public String Type;
    public String Deleted;//是否删除 0为未删除
    public String IsCover;//是否为酒店封面
}
