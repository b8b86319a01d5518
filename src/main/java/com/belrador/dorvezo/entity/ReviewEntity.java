/*
 * Review-list response: two HotelTFTRelItemEntity lists, a list of ReviewResultEntity items with
 * the total count and start offset held as strings, and picture and rating summary fields.
 */
package com.belrador.dorvezo.entity;

import java.util.ArrayList;
import java.util.List;

public class ReviewEntity extends BaseHttpResponse{
    public ArrayList<HotelTFTRelItemEntity> TFTList;
	public String GroupTotalCount;
	public Integer TFTID;
	public Integer TFTType;
	public ArrayList<ReviewResultEntity> Result;
	public String TotalCount;
	public String Start;
	
    public ArrayList<HotelTFTRelItemEntity> ParentTFTList;
    public List<String> PicUrl;
    public String RatingPercent;
    public String PicUrlDescription;
    public String RatingType;
    public Integer InterestID;
    public String HotelID;
    
}
