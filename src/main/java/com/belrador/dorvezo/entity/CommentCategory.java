/*
 * Serializable description of one comment-form category: tags, tag and length limits, photo count,
 * input tips and score templates. getMode folds the features present into one int by multiplying
 * prime mode constants, so each feature can be recovered by divisibility. AddScoresTemplate
 * instances compare by score type and name only.
 */
package com.belrador.dorvezo.entity;

import com.belrador.dorvezo.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommentCategory implements Serializable {
	/**
	 * Values 2, 3, 5 and 7 are distinct primes and MODE_NONE is 1, so any product of them factors
	 * back into exactly one set of modes.
	 */
	public static final int MODE_NONE = 1; // 用来判断他的type
	public static final int MODE_TAG = 2;
	public static final int MODE_TEXT = 3;
	public static final int MODE_PHOTO = 5;
	public static final int MODE_SCORES = 7;
	private static final long serialVersionUID = 3661921125402914678L;
	private int CategoryID;
	private String CategoryName;
	private ArrayList<CommentTag> CommentTagList = new ArrayList<CommentTag>();
	private int PicCount;

	private String CategoryTitle;// 标题名
	private int DefaultRowCount;// 用来表示行数
	private int MaxLength;
	private int MinTags;
	private int MaxTags;

	private String additionTips;// 专用于评论的输入框提示
	private List<AddScoresTemplate> addScores;// 添加评论的评分

	private String defaultValue;// 用来描述第一列的值

	
	/**
	 * 各模式值为质数，组合模式用乘积表示
	 * @return
	 */
	public int getMode(){
		// The base is MODE_TAG when the tag list has entries and MODE_NONE otherwise, and each
		// further feature multiplies in. Tags plus photos plus tips gives 2*5*3 = 30, photos alone
		// give 5, and nothing gives 1.
		int mode = MODE_NONE;
		if(CommentTagList == null  || CommentTagList.size() == 0){
			 mode = MODE_NONE;
		}else{
			mode = MODE_TAG;
		}
		
		// Only a positive PicCount adds the photo factor; zero or a negative count leaves it out.
		if(PicCount>0){
			mode = MODE_PHOTO * mode;
		}
		// Text mode depends only on additionTips passing Utils.isEmpty, not on MaxLength or
		// DefaultRowCount.
		if(!Utils.isEmpty(additionTips)){
			mode = MODE_TEXT * mode;
		}
		// Present score templates add a factor of 7, so tags with scores give 2*7 = 14.
		if(!Utils.isEmpty(addScores)){
			mode = MODE_SCORES * mode;
		}
		return mode;
	}
	
	/**
	 * Static nested class, so it carries no outer reference and serializes on its own.
	 */
	public static class AddScoresTemplate implements Serializable {

		private int CommentID;
		private int ScoreType;
		private String ScoreName;
		private float Score;

		public int getCommentID() {
			return CommentID;
		}

		public void setCommentID(int commentID) {
			CommentID = commentID;
		}

		public int getScoreType() {
			return ScoreType;
		}

		public void setScoreType(int scoreType) {
			ScoreType = scoreType;
		}

		public String getScoreName() {
			return ScoreName;
		}

		public void setScoreName(String scoreName) {
			ScoreName = scoreName;
		}

		public float getScore() {
			return Score;
		}

		public void setScore(float score) {
			Score = score;
		}



		/**
		 * Ignores CommentID and Score, so templates with the same type and name match even with
		 * different scores. hashCode uses the same two fields.
		 */
		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (o == null || getClass() != o.getClass()) {
				return false;
			}

			AddScoresTemplate that = (AddScoresTemplate) o;

			if (ScoreType != that.ScoreType) {
				return false;
			}
			return ScoreName != null ? ScoreName.equals(that.ScoreName) : that.ScoreName == null;

		}

		@Override
		public int hashCode() {
			int result = ScoreType;
			result = 31 * result + (ScoreName != null ? ScoreName.hashCode() : 0);
			return result;
		}
	}

	public int getMaxTags() {
		return MaxTags;
	}

	public void setMaxTags(int maxTags) {
		MaxTags = maxTags;
	}
	public int getMinTags() {
		return MinTags;
	}

	public void setMinTags(int minTags) {
		MinTags = minTags;
	}

	public int getCategoryID() {
		return CategoryID;
	}

	public void setCategoryID(int categoryID) {
		CategoryID = categoryID;
	}

	public String getCategoryName() {
		return CategoryName;
	}

	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}

	public ArrayList<CommentTag> getCommentTagList() {
		return CommentTagList;
	}

	public void setCommentTagList(ArrayList<CommentTag> commentTagList) {
		CommentTagList = commentTagList;
	}

	public int getPicCount() {
		return PicCount;
	}

	public void setPicCount(int picCount) {
		PicCount = picCount;
	}

	public String getAdditionTips() {
		return additionTips;
	}

	public void setAdditionTips(String additionTips) {
		this.additionTips = additionTips;
	}

	/**
	 * Leaves out CommentTagList, addScores, CategoryTitle, DefaultRowCount, MaxLength and
	 * defaultValue.
	 */
	@Override
	public String toString() {
		return "CommentCategory [CategoryID=" + CategoryID + ", CategoryName="
				+ CategoryName + ", MaxTags=" + MaxTags + ", MinTags="
				+ MinTags + ", PicCount=" + PicCount + ", additionTips="
				+ additionTips + "]";
	}

	public String getCategoryTitle() {
		return CategoryTitle;
	}

	public void setCategoryTitle(String categoryTitle) {
		CategoryTitle = categoryTitle;
	}

	public int getDefaultRowCount() {
		return DefaultRowCount;
	}

	public void setDefaultRowCount(int defaultRowCount) {
		DefaultRowCount = defaultRowCount;
	}

	public int getMaxLength() {
		return MaxLength;
	}

	public void setMaxLength(int maxLength) {
		MaxLength = maxLength;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public List<AddScoresTemplate> getAddScores() {
		return addScores;
	}

	public void setAddScores(List<AddScoresTemplate> addScores) {
		this.addScores = addScores;
	}
	
}
