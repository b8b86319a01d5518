/*
 * Holds a personal page response: a user block (HomeUserData), a comment block (HomeCommentData
 * with HomeUserComment entries), a hotel's name, description and id, and an order id. All state is
 * private and reached only through plain getters and setters that neither validate nor copy.
 * Objects and arrays passed in are therefore stored and handed back by reference, and a caller
 * that changes them changes the model. hasPersonalSignature is the one derived value, and
 * IsInspector is reachable through two accessor pairs.
 */
package com.belrador.dorvezo.entity;

import com.belrador.dorvezo.utils.Utils;

import java.io.Serializable;
import java.util.List;

public class PersonlPageModel extends BaseHttpResponse implements Serializable{

	private static final long serialVersionUID = 7532228361246785272L;
	/**
	 * Null until setHomeUserData runs, and getHomeUserData returns that null.
	 */
	private HomeUserData homeUserData;
	/**
	 * Comment block of the page; like homeUserData it has no default and starts null.
	 */
	private HomeCommentData commentData;
    /**
     * These fields and OrderId each have their own setter; nothing keeps them consistent with one
     * another.
     */
    private String NoCommentHotelName;
	private String NoCommentHotelDescribe;//描述
	private String NoCommentHotelID;
	private String OrderId;

	public HomeUserData getHomeUserData() {
		return homeUserData;
	}
	public void setHomeUserData(HomeUserData homeUserData) {
		this.homeUserData = homeUserData;
	}
	public HomeCommentData getCommentData() {
		return commentData;
	}
	public void setCommentData(HomeCommentData commentData) {
		this.commentData = commentData;
	}
	public String getNoCommentHotelDescribe() {
		return NoCommentHotelDescribe;
	}
	public void setNoCommentHotelDescribe(String noCommentHotelDescribe) {
		NoCommentHotelDescribe = noCommentHotelDescribe;
	}
	public String getNoCommentHotelID() {
		return NoCommentHotelID;
	}
	public void setNoCommentHotelID(String noCommentHotelID) {
		NoCommentHotelID = noCommentHotelID;
	}
	public String getOrderId() {
		return OrderId;
	}
	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public String getNoCommentHotelName() {
		return NoCommentHotelName;
	}
	public void setNoCommentHotelName(String noCommentHotelName) {
		NoCommentHotelName = noCommentHotelName;
	}
	/**
	 * User profile block; its int counts and state read 0 when unset, while its strings read null.
	 */
	public static class HomeUserData implements Serializable{
		private static final long serialVersionUID = 7603031087248911533L;
		private String NickName;
		private String AvatarUrl;
		private String HomeUserID;
		private boolean IsInspector;
		private String PersonalSignature;
		private String ThemeCodeSN;
		private int CustomerType;
		public String getNickName() {
			return NickName;
		}
		public void setNickName(String nickName) {
			NickName = nickName;
		}
		public String getAvatarUrl() {
			return AvatarUrl;
		}
		public void setAvatarUrl(String avatarUrl) {
			AvatarUrl = avatarUrl;
		}
		public String getHomeUserID() {
			return HomeUserID;
		}
		public void setHomeUserID(String homeUserID) {
			HomeUserID = homeUserID;
		}
		/**
		 * isInspector/setInspector and isIsInspector/setIsInspector all read or write the same
		 * IsInspector field, so the two pairs always agree.
		 */
		public boolean isInspector() {
			return IsInspector;
		}
		public void setInspector(boolean isInspector) {
			IsInspector = isInspector;
		}
		public int getFollowersCount() {
			return FollowersCount;
		}
		public void setFollowersCount(int followersCount) {
			FollowersCount = followersCount;
		}
		public int getFollowingsCount() {
			return FollowingsCount;
		}
		public void setFollowingsCount(int followingsCount) {
			FollowingsCount = followingsCount;
		}
		public int getFollowState() {
			return FollowState;
		}
		public void setFollowState(int followState) {
			FollowState = followState;
		}
		/**
		 * Second reader of IsInspector; a value set through setInspector comes back here too.
		 */
		public boolean isIsInspector() {
			return IsInspector;
		}
		public void setIsInspector(boolean isInspector) {
			IsInspector = isInspector;
		}
		public String getPersonalSignature() {
			return PersonalSignature;
		}
		public void setPersonalSignature(String personalSignature) {
			PersonalSignature = personalSignature;
		}
		/**
		 * Negates Utils.isEmpty on PersonalSignature, so the result depends wholly on how that
		 * helper treats null and empty strings.
		 */
		public boolean hasPersonalSignature(){
			return !Utils.isEmpty(PersonalSignature);
		}
		/**
		 * Declared after the methods but still ordinary instance fields, reading 0 until their
		 * setters run.
		 */
		private int FollowersCount;
		private int FollowingsCount;
		private int FollowState;
		public String getThemeCodeSN() {
			return ThemeCodeSN;
		}
		public void setThemeCodeSN(String themeCodeSN) {
			ThemeCodeSN = themeCodeSN;
		}
		public int getCustomerType() {
			return CustomerType;
		}
		public void setCustomerType(int customerType) {
			CustomerType = customerType;
		}
	}
	
	/**
	 * Declared Serializable. TotalCount is stored separately from commentList, and nothing
	 * here keeps it equal to commentList.size().
	 */
	public static class HomeCommentData implements Serializable{
		private int TotalCount;
		/**
		 * Null until setCommentList runs; the getter hands back the same list object, not a copy.
		 */
		private List<HomeUserComment> commentList;
		
		public int getTotalCount() {
			return TotalCount;
		}
		public void setTotalCount(int totalCount) {
			TotalCount = totalCount;
		}
		public List<HomeUserComment> getCommentList() {
			return commentList;
		}
		public void setCommentList(List<HomeUserComment> commentList) {
			this.commentList = commentList;
		}
	}
	
	/**
	 * One comment shown on the page: hotel data, score, title and text, date, pictures, room and
	 * trip types, price fields, helpful and review counts.
	 */
	public static class HomeUserComment implements Serializable{
		private String AdditionalText;
		private int helpfulCount;
		private int reviewCount;
		private String hotelID;
		private String hotelName;
		private String hotelPic;
		/**
		 * Stored as float, so a score such as 4.5 keeps its fraction.
		 */
		private float commentScore;
		private String commentTitle;
		private String commentContent;
		private String commentDate;
		/**
		 * Field named isRecommend whose accessors are isRecommend and setRecommend, the usual bean
		 * naming for booleans.
		 */
		private boolean isRecommend;
		private String commentID;
		/**
		 * Small and large picture URLs are two separate arrays; nothing here keeps their lengths
		 * or order in step, so index i in one need not match index i in the other.
		 */
		private String[] commentPics;
		private String[] bigCommentPics;
		private String roomType;
		private String tripType;
		private int PriceType;
	    private int MinPrice;
		private String TimeDesc;
		/**
		 * Starts false and changes only through setHasClickUseful.
		 */
		private boolean hasClickUseful;

		/**
		 * Returns the stored array itself, so writing into it changes this comment's data.
		 */
		public String[] getBigCommentPics() {
			return bigCommentPics;
		}
		public void setBigCommentPics(String[] bigCommentPics) {
			this.bigCommentPics = bigCommentPics;
		}

		public String[] getCommentPics() {
			return commentPics;
		}
		public void setCommentPics(String[] commentPics) {
			this.commentPics = commentPics;
		}
		
		public String getHotelID() {
			return hotelID;
		}
		public void setHotelID(String hotelID) {
			this.hotelID = hotelID;
		}
		public String getHotelName() {
			return hotelName;
		}
		public void setHotelName(String hotelName) {
			this.hotelName = hotelName;
		}
		public String getHotelPic() {
			return hotelPic;
		}
		public void setHotelPic(String hotelPic) {
			this.hotelPic = hotelPic;
		}
		public float getCommentScore() {
			return commentScore;
		}
		public void setCommentScore(float commentScore) {
			this.commentScore = commentScore;
		}
		public String getCommentTitle() {
			return commentTitle;
		}
		public void setCommentTitle(String commentTitle) {
			this.commentTitle = commentTitle;
		}
		public String getCommentContent() {
			return commentContent;
		}
		public void setCommentContent(String commentContent) {
			this.commentContent = commentContent;
		}
		public String getCommentDate() {
			return commentDate;
		}
		public void setCommentDate(String commentDate) {
			this.commentDate = commentDate;
		}
		
		public boolean isRecommend() {
			return isRecommend;
		}
		public void setRecommend(boolean isRecommend) {
			this.isRecommend = isRecommend;
		}
		public String getCommentID() {
			return commentID;
		}
		public void setCommentID(String commentID) {
			this.commentID = commentID;
		}
		public int getReviewCount() {
			return reviewCount;
		}
		public void setReviewCount(int reviewCount) {
			this.reviewCount = reviewCount;
		}
		public int getHelpfulCount() {
			return helpfulCount;
		}
		public void setHelpfulCount(int helpfulCount) {
			this.helpfulCount = helpfulCount;
		}
		public boolean isHasClickUseful() {
			return hasClickUseful;
		}
		public void setHasClickUseful(boolean hasClickUseful) {
			this.hasClickUseful = hasClickUseful;
		}
		public String getAdditionalText() {
			return AdditionalText;
		}
		public void setAdditionalText(String additionalText) {
			AdditionalText = additionalText;
		}
		
		public String getRoomType() {
			return roomType;
		}
		public void setRoomType(String roomType) {
			this.roomType = roomType;
		}
		public String getTripType() {
			return tripType;
		}
		public void setTripType(String tripType) {
			this.tripType = tripType;
		}
		public int getPriceType() {
			return PriceType;
		}
		public void setPriceType(int priceType) {
			PriceType = priceType;
		}
		public int getMinPrice() {
			return MinPrice;
		}
		public void setMinPrice(int minPrice) {
			MinPrice = minPrice;
		}
		public String getTimeDesc() {
			return TimeDesc;
		}
		public void setTimeDesc(String timeDesc) {
			TimeDesc = timeDesc;
		}
	}
}
