/*
 * Holds the detail data for one hotel: identity, score, location, comments, packages, OTA offers,
 * feature lists, address, recommendations and room types. Most parts are nested classes. Only
 * FeatureItem is static, so the others can be created only with an enclosing HotelDetailEntiy
 * instance. AddressInfo.isEmpty builds on HotelDetailInfoBlock.isEmpty, and
 * RoomTypeItem.getDescription joins its room facts into one display line.
 */
package com.belrador.dorvezo.entity;

import com.belrador.dorvezo.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import dorvezo.belrador.com.lib.entity.ImageInfo;

public class HotelDetailEntiy extends BaseHttpResponse implements Serializable {

	private static final long serialVersionUID = 5240583187667699042L;
	
	public String HotelID; // int returned as a String
	public String HotelName;
	public String Score;
	/**
	 * Boxed Integer fields stay null until set, unlike the int fields beside them, which default
	 * to 0.
	 */
	public Integer PriceType;
	public Integer PicCount;
	public ArrayList<String> Pics;
	public String Currency;
	public int Star;
	public String GLat; // degree
	public String GLon;
	public String HotelMapUrl;
	public int InspectorCommentCount;
	public int FollowingCommentCount;
	public DetailComment RoomComment;
	public List<ReviewResultEntity> RelComments;

	public String InterestName; // used to display directly
	public int InterestID = 0; // zero if normal hotel

	/**
	 * Starts as true, so it stays true unless something sets it.
	 */
	public boolean IsInChina = true;

	public ArrayList<String> Featrues;
	public ArrayList<FeatureItem> FoodComment;

	/**
	 * These three lists start empty rather than null, so they can be iterated before anything
	 * fills them.
	 */
	public ArrayList<PackageItem> PackageList = new ArrayList<PackageItem>();
	public ArrayList<OTAPackageItem> OTAList = new ArrayList<OTAPackageItem>();
	public ArrayList<FeatureItem> FeatureList = new ArrayList<FeatureItem>();

	// below information are for user help
	public ArrayList<String> Advantages;
	public ArrayList<String> Disadvantages;

	public HotelDetailInfoBlock Intro; // detail info, including text and
										// pics. in one block has type and pic
										// URL
	public HotelDetailInfoBlock Interest;

	public String OpenYear;
	public String Tel;
	public AddressInfo AddressInfo;
	public ArrayList<FeatureItem> FacilityList;
	public ArrayList<RecommendHotelInfo> RecommendHotelList;

	public ArrayList<FeatureItem> EntertainmentList = new ArrayList<HotelDetailEntiy.FeatureItem>();

	public int ReviewCount;
	public ArrayList<HotelSightEntity> SightList;
	public ArrayList<HotelRestaurantEntity> RestaurentList;
	public String MinPrice;
	public String ShareTitle; // share title
	public String ShareDesc; // share description
	public String ShareLink; // share link URL

	public String packagePriceURL;

	/**
	 * Shared by FoodComment, FeatureList, FacilityList, EntertainmentList,
	 * DetailComment.singleComments and RoomTypeItem.Tags. Being static, it can be created without
	 * a HotelDetailEntiy.
	 */
	public static class FeatureItem implements Serializable {
		public int TagType;
		public int RelInterestID;
		public String FeaturedName;
		public int Type;
		public int FeaturedID;
		public String Comment;
		public int CommentCount;
		public int CategoryID;
		public boolean IsRecommend;
		public int HotelID;
		public ArrayList<String> PicUrl;
	}

	public class DetailComment implements Serializable {
		public int defaultCategoryID;
		public String dorvezoComment;
		public ArrayList<FeatureItem> singleComments;
	}

	public class SightCommentItem {
		public String Sight;
		public String Comment;
	}

	public class PackageItem implements Serializable {
		public String PID;
		public String Title;
		public String Brief;
		public int Price;
		public int VIPPrice;
		public ArrayList<String> packageNotice;
		public float Commission;
		public float ManualTeamCommission;
		public String ManualTeamCommissionDesc;
		public ArrayList<String> packageContent;
		public ArrayList<String> PackageLables; // a list of title of package
												// labels, such as 团队余位

		public int NightCount;
		public boolean ForVIPFirstBuy;
		public String RetailerLinkUrl;
		public String PackageUrl;

	}

	public class OTAPackageItem implements Serializable {
		public String Name;
		public int Price;
		public int VIPPrice;
		public String OTAHotelID;
		public String PriceName;
		public String AccessURL;
		public String PriceBrief; // price brief information. Normally used to
									// display it next to the price
		public boolean CanSyncPrice;
		public String OtaTransferURL;

	}

	public class AddressInfo implements Serializable {
		public String Address;
		public HotelDetailInfoBlock ArrivalAndDeparture;

		/**
		 * True only when Utils.isEmpty accepts Address and ArrivalAndDeparture is null or reports
		 * isEmpty. A non-empty address makes it false whatever the block holds.
		 */
		public boolean isEmpty() {
			if (Utils.isEmpty(Address)
					&& (ArrivalAndDeparture == null || ArrivalAndDeparture
							.isEmpty()))
				return true;
			else
				return false;
		}
	}

	public class RecommendHotelInfo implements Serializable {
		public String Title;
		public String HotelName;
		public String Brief;
		public float Commission;
		public int HotelID;
		public int PID;
		public int Price;
		public int VIPPrice;
		public int InterestID;
		public int NightCount;
		public String PicUrl;
	}


	public class RoomTypeItem {
		public String Name;
		public int DefaultCategoryID;

		public String RoomArea; // room area, such as 24㎡
		public String Floor;
		public String BedSize; // bed size

		public List<String> Pics; // pictures at the bottom to display
		
		public List<FeatureItem> Tags; // features list

		/**
		 * Joins RoomArea, Floor and BedSize in that order, skipping parts that Utils.isEmpty
		 * accepts and putting " | " between the rest. For example, area 24㎡ with no floor and bed
		 * 1.8m gives "24㎡ | 1.8m", and with nothing set it gives an empty string.
		 */
		public String getDescription() {
				StringBuffer des = new StringBuffer();
				if (!Utils.isEmpty(RoomArea)) {
					des.append(RoomArea);
				}
				if (!Utils.isEmpty(Floor)) {
					// Checking the length first keeps a separator from leading the text when
					// earlier parts were skipped.
					if (des.length() > 0){
						des.append(" | ");
					}
					des.append(Floor);
				}
				if (!Utils.isEmpty(BedSize)) {
					if (des.length() > 0){
						des.append(" | ");
					}
					des.append(BedSize);
				}
			return des.toString();
		}
	}
	
	public class RelPicData{
		public ArrayList<ImageInfo> customerPics;
		public ArrayList<ImageInfo> officialPics;
	}

	/**
	 * room type list
	 */
	public List<RoomTypeItem> RoomTypeData;
}
