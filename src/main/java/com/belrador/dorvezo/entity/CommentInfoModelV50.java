/*
 * Holds one hotel review as returned in a response, extending BaseHttpResponse with the review
 * text, scores, photos, author details, "useful" votes, share data and a reply thread. Nearly
 * every member is a plain getter/setter pair. Only getWriteTimeDate and
 * getCommentContentWithDoubleLine derive values, and both return an empty string instead of null.
 * Replies are kept as an array of CommentReviewItem, each of which can nest further items.
 * Appended picture sections are kept as a list of ImageAddInfo.
 */
package com.belrador.dorvezo.entity;

import com.belrador.dorvezo.utils.Utils;

import java.util.List;

/**
 * 评论的详细信息类
 */
public class CommentInfoModelV50 extends BaseHttpResponse {
	private String hotelID;
	private String hotelName;
	private String commentTitle;
	private String[] commentPics;// 评论的照片

	private double hotelScore;
	private String commentContent;
	private double commentScore;
	private boolean isRecommend;
	private String authorUserID;
	private String avatar;
	private String additionalContent;
	private String roomType;
	private String tripType;
	private String writeTime;// 写评论的时间
	private int followState;

	private boolean hasClickUseful;// 用户是否已经对此条评论进行过“有用”

	private CommentShareInfo shareModel;

	private int usefulCount;// “有用”评论计数
	private String nickName;
	private List<ImageAddInfo> addSections;

	private int minPrice;
	private String packageBrief;
	private List<UserCardInfo> clickUsefulList;// 对此评论进行过“有用”的用户信息列表
	private int visitCount;
	/**
	 * Accessed through isCanAddContent and setCanAddContent, whose names do not match this
	 * capitalised field name.
	 */
	private boolean IsCanAddContent;
	/**
	 * The reviewCount, isCanWriteReview and reviewItems fields behind these accessors are declared
	 * further down; Java does not care about that order.
	 */
	public int getReviewCount() {
      return reviewCount;
  }

  public void setReviewCount(int reviewCount) {
      this.reviewCount = reviewCount;
  }

  public boolean isCanWriteReview() {
      return isCanWriteReview;
  }

  public void setCanWriteReview(boolean isCanWriteReview) {
      this.isCanWriteReview = isCanWriteReview;
  }

  public CommentReviewItem[] getReviewItems() {
      return reviewItems;
  }

  public void setReviewItems(CommentReviewItem[] reviewItems) {
      this.reviewItems = reviewItems;
  }

  private int reviewCount;
	private boolean isCanWriteReview;
	private CommentReviewItem[] reviewItems;
	
	/**
	 * One entry in the reply thread, with public fields and no accessors. ParentReviewId and
	 * subItems let an entry carry its own nested replies, so the data forms a tree of any depth
	 * that is walked recursively.
	 */
	public static class CommentReviewItem {

      public String commentID;
      public String ReviewId;
      public String ParentReviewId;
      public String AvatarUrl;
      public String NickName;
      public String TimeDesc;
      public String Content;
      public boolean IsCanReply;
      public String UserID;
      /**
       * Starts false for every new instance, and nothing in this class changes it.
       */
      public boolean isSubReview = false;
      /**
       * Stays null until assigned, so an item without nested replies has no array at all rather
       * than an empty one.
       */
      public CommentReviewItem[] subItems;      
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

	public String[] getCommentPics() {
		return commentPics;
	}

	public void setCommentPics(String[] commentPics) {
		this.commentPics = commentPics;
	}

	public double getCommentScore() {
		return commentScore;
	}

	public void setCommentScore(double commentScore) {
		this.commentScore = commentScore;
	}

	public boolean isRecommend() {
		return isRecommend;
	}

	public void setRecommend(boolean isRecommend) {
		this.isRecommend = isRecommend;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(int minPrice) {
		this.minPrice = minPrice;
	}

	public String getPackageBrief() {
		return packageBrief;
	}

	public void setPackageBrief(String packageBrief) {
		this.packageBrief = packageBrief;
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

	public boolean isHasClickUseful() {
		return hasClickUseful;
	}

	public void setHasClickUseful(boolean hasClickUseful) {
		this.hasClickUseful = hasClickUseful;
	}

	public int getUsefulCount() {
		return usefulCount;
	}

	public void setUsefulCount(int usefulCount) {
		this.usefulCount = usefulCount;
	}

	private String advantage;

	private String disAdvantage;

	public String getAdvantage() {
		return advantage;
	}

	public void setAdvantage(String advantage) {
		this.advantage = advantage;
	}

	public String getDisAdvantage() {
		return disAdvantage;
	}

	public void setDisAdvantage(String disAdvantage) {
		this.disAdvantage = disAdvantage;
	}

	public CommentShareInfo getShareModel() {
		return shareModel;
	}

	public void setShareModel(CommentShareInfo shareModel) {
		this.shareModel = shareModel;
	}

	// 大评论图
	private String[] bigCommentPics;

	public String[] getBigCommentPics() {
		return bigCommentPics;
	}

	public void setBigCommentPics(String[] bigCommentPics) {
		this.bigCommentPics = bigCommentPics;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getWriteTime() {
		return writeTime;
	}

	public List<ImageAddInfo> getAddSections() {
		return addSections;
	}

	public void setAddSections(List<ImageAddInfo> addSections) {
		this.addSections = addSections;
	}

	/**
	 * 返回没有时间的date
	 */
	public String getWriteTimeDate() {
		// Returns the text before the first "T" in writeTime, so a value of the form dateTtime
		// loses its time part. A value with no "T" comes back whole, and a value that
		// Utils.isEmpty reports as empty gives an empty string.
		if (Utils.isEmpty(writeTime)) {
			return "";
		}
		// The catch turns a failed split or index into an empty string. For example, a value made
		// only of "T" characters makes split drop every empty piece and return a zero-length
		// array, so index 0 fails.
		try {
			return writeTime.split("T")[0];
		} catch (Exception e) {
			return "";
		}
	}
	public void setWriteTime(String writeTime) {
		this.writeTime = writeTime;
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

	/**
	 * 每个换行符替换为两个换行符
	 */
	public String getCommentContentWithDoubleLine() {
		// Unlike getCommentContent, a null content yields an empty string here.
		if (commentContent == null) {
			return "";
		}
		// replaceAll reads its first argument as a regular expression in which "\n" matches each
		// line feed. So "a\nb" becomes "a\n\nb", and a "\r\n" pair becomes "\r\n\n".
		return commentContent.replaceAll("\n", "\n\n");
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public String getAuthorUserID() {
		return authorUserID;
	}

	public void setAuthorUserID(String authorUserID) {
		this.authorUserID = authorUserID;
	}

	public double getHotelScore() {
		return hotelScore;
	}

	public void setHotelScore(double hotelScore) {
		this.hotelScore = hotelScore;
	}

	public String getAdditionalContent() {
		return additionalContent;
	}

	public void setAdditionalContent(String additionalContent) {
		this.additionalContent = additionalContent;
	}

	public int getFollowState() {
		return followState;
	}

	public void setFollowState(int followState) {
		this.followState = followState;
	}

	public List<UserCardInfo> getClickUsefulList() {
		return clickUsefulList;
	}

	public void setClickUsefulList(List<UserCardInfo> clickUsefulList) {
		this.clickUsefulList = clickUsefulList;
	}

	public int getVisitCount() {
		return visitCount;
	}

	public void setVisitCount(int visitCount) {
		this.visitCount = visitCount;
	}

	public boolean isCanAddContent() {
		return IsCanAddContent;
	}

	public void setCanAddContent(boolean isCanAddContent) {
		this.IsCanAddContent = isCanAddContent;
	}

	/**
	 * One appended section of a review, pairing a caption with picture URLs; its fields are public
	 * and set directly.
	 */
	public static class ImageAddInfo {
		public String ID;
		public String CommentID;
		public String Brief;
		public int SequenceNo;
		public String PicUrl;
		public String PicSUrl;
		/**
		 * Starts at 1, so an item created without an explicit ratio keeps 1 instead of 0.
		 */
		public float Ratio = 1;

	}
}
