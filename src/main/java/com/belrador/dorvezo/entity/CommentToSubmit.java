/*
 * Gathers what a user enters for one hotel review before it is submitted: ids, chosen tag ids,
 * score, recommendation, extra answers, score items, images, photo details and a start timestamp.
 * It converts to and from JSON with Gson. Two instances count as equal when their startTime and
 * HotelID match. The lists start empty rather than null, and recommend starts true.
 */
package com.belrador.dorvezo.entity;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommentToSubmit extends BaseSignModel implements Serializable {
	private static final long serialVersionUID = 8147764120508377222L;
	private String HotelID;
	private String OrderID;
	private String UserID;
	private ArrayList<String> TagIDs = new ArrayList<String>();
	private double score;
	private boolean recommend = true;
	private ArrayList<AddInfoToSubmit> addInfos = new ArrayList<AddInfoToSubmit>();// 追加的评论
	private List<CommentCategory.AddScoresTemplate> addScores = new ArrayList<CommentCategory.AddScoresTemplate>();// 分数评论
	private String HotelName;
	private String CommentID;
	private long startTime; // 写评论的时间戳
	
	private ArrayList<CommentStoryItemModel> imageList = new ArrayList<CommentStoryItemModel>();
	private List<PhotoInfoToSubmit> photoInfos = new ArrayList<PhotoInfoToSubmit>();
	/**
	 * Gson writes every non-transient field, including those inherited from BaseSignModel, and
	 * uses the field names as JSON keys. Renaming a field therefore changes the JSON produced.
	 */
	public String toJson() {
		return new Gson().toJson(this);
	}

	/**
	 * Returns null instead of throwing when Gson cannot parse the input, so callers must check the
	 * result.
	 */
	public static CommentToSubmit fromJson(String json) {
		try {
			// Gson builds the object through the implicit no-argument constructor. Keys missing
			// from the JSON therefore leave the initial values in place, such as recommend = true
			// and the empty lists.
			return new Gson().fromJson(json, CommentToSubmit.class);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CommentToSubmit other = (CommentToSubmit) obj;
		// Only startTime and HotelID take part; score, tags, images and the other fields are not
		// compared.
		if (startTime != other.startTime)
			return false;
		if (HotelID == null) {
			if (other.HotelID != null)
				return false;
		} else if (!HotelID.equals(other.HotelID))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Folds the 64-bit timestamp into an int by XOR-ing its high and low halves. For startTime
		// 1 and HotelID null this gives 1, then 31*1 + 0 = 31.
		int result = (int) (startTime ^ (startTime >>> 32));
		result = prime * result + ((HotelID == null) ? 0 : HotelID.hashCode());
		return result;
	}

	public String getHotelID() {
		return HotelID;
	}

	public void setHotelID(String hotelID) {
		HotelID = hotelID;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getOrderID() {
		return OrderID;
	}

	public void setOrderID(String orderID) {
		OrderID = orderID;
	}

	public ArrayList<String> getTagIDs() {
		return TagIDs;
	}

	public void setTagIDs(ArrayList<String> tagIDs) {
		TagIDs = tagIDs;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public boolean isRecommend() {
		return recommend;
	}

	public void setRecommend(boolean recommend) {
		this.recommend = recommend;
	}

	public ArrayList<AddInfoToSubmit> getAddInfos() {
		return addInfos;
	}

	public void setAddInfos(ArrayList<AddInfoToSubmit> addInfos) {
		this.addInfos = addInfos;
	}

	public String getHotelName() {
		return HotelName;
	}

	public void setHotelName(String hotelName) {
		HotelName = hotelName;
	}

	public String getCommentID() {
		return CommentID;
	}

	public void setCommentID(String CommentID) {
		this.CommentID = CommentID;
	}

	public List<CommentCategory.AddScoresTemplate> getAddScores() {
		return addScores;
	}

	public void setAddScores(List<CommentCategory.AddScoresTemplate> addScores) {
		this.addScores = addScores;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public ArrayList<CommentStoryItemModel> getImageList() {
		return imageList;
	}

	public void setImageList(ArrayList<CommentStoryItemModel> imageList) {
		this.imageList = imageList;
	}
	
	public List<PhotoInfoToSubmit> getPhotoInfos() {
		return photoInfos;
	}

	public void setPhotoInfos(List<PhotoInfoToSubmit> photoInfos) {
		this.photoInfos = photoInfos;
	}

	@Override
	public String toString() {
		// Leaves out CommentID, startTime, addScores, imageList and photoInfos.
		return "CommentToSubmit [HotelID=" + HotelID + ", UserID=" + UserID
				+ ", OrderID=" + OrderID + ", TagIDs=" + TagIDs + ", score="
				+ score + ", recommend=" + recommend + ", addInfos=" + addInfos
				+ ", HotelName=" + HotelName + "]";
	}

}
