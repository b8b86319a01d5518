/*
 * Result of a hotel search by interest: hotel results, paging counts, share info, sort options and
 * filter blocks. The nested FilterTag and TagBlock convert to CommentTag and CommentCategory, so
 * filter data can use the comment-tag models. FilterTagBlock finds the price block by its category
 * ID.
 */
package com.belrador.dorvezo.entity;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchInterestHotelResultEntity extends BaseHttpResponse implements Serializable{
	
	private static final long serialVersionUID = 5061949879745415767L;
	
	public int InterestID;
    public ArrayList<HotelListResultEntity> Result20;
    
    public int TotalCount;
    public int Start;
    public CommentShareInfo ShareModel;
    public FilterTagBlock FilterBlocks;
    public List<SortOption> SortOptions;
    public String InterestName;
    
    
    /**
     * One sort choice: a display name and its integer code.
     */
    public static class SortOption implements Serializable{
    	public String SortName;
    	public int Sort;
    }
    
    /**
     * A filter tag that belongs to the block with the same BlockCategoryID, together with a match
     * flag.
     */
    public static class FilterTag implements Serializable{

		private static final long serialVersionUID = -3756131331356404464L;
		private int BlockCategoryID;
		private String Name;
		private String Value;
		private String PinyinName;public String getPinyinName() {
			return PinyinName;
		}
		public void setPinyinName(String pinyinName) {
			PinyinName = pinyinName;
		}
		private boolean IsMatch;
		
		/**
		 * Returns the tag as Gson JSON. Static and transient fields are left out, so the text
		 * changes whenever instance fields are added.
		 */
		@Override
		public String toString() {
			return new Gson().toJson(this);
		}
		
		/**
		 * No-argument constructor, used by fromCommentTag and available for reflective creation.
		 */
		public FilterTag(){}
		
		/**
		 * Sets every field except PinyinName, which stays null.
		 */
		public FilterTag(int blockCategoryID, String name, String value,
				boolean IsMatch) {
			super();
			BlockCategoryID = blockCategoryID;
			Name = name;
			Value = value;
			this.IsMatch = IsMatch;
		}
		public static FilterTag newIntance(int blockCategoryID, String name, String value,
				boolean IsMatch) {
			return new FilterTag(blockCategoryID,  name,  value,
					 IsMatch) ;
		}
		/**
		 * Maps Name to the tag text, BlockCategoryID to the tag ID, Value to extarData1, and
		 * copies the pinyin name. IsMatch is not carried over, so a round trip through
		 * fromCommentTag resets it to false.
		 */
		public CommentTag toCommentTag(){
			CommentTag result = new CommentTag();
			result.setTag(Name);
			result.setTagID(BlockCategoryID);
			result.extarData1 = Value;
			result.setPinyinName(PinyinName);
			return result;
		}
		/**
		 * Reverse of toCommentTag for the same four fields.
		 */
		public static FilterTag fromCommentTag(CommentTag commentTag){
			FilterTag result = new FilterTag();
			result.setName(commentTag.getTag());
			result.setBlockCategoryID(commentTag.getTagID());
			result.setValue(commentTag.extarData1);
			result.setPinyinName(commentTag.getPinyinName());
			return result;
		}
		public int getBlockCategoryID() {
			return BlockCategoryID;
		}
		public void setBlockCategoryID(int blockCategoryID) {
			BlockCategoryID = blockCategoryID;
		}
		public String getName() {
			return Name;
		}
		public void setName(String name) {
			Name = name;
		}
		public String getValue() {
			return Value;
		}
		public void setValue(String value) {
			Value = value;
		}
		public boolean isMatch() {
			return IsMatch;
		}
		public void setIsMatch(boolean isMatch) {
			IsMatch = isMatch;
		}
    }
    
    public static class TagBlock  implements Serializable{

		private static final long serialVersionUID = 8307918942929624450L;
		private String BlockTitle;
		private int BlockCategoryID;
		private int MinTags;
		private int MaxTags;
		private List<FilterTag> Tags;
		
		/**
		 * Builds a category that uses BlockTitle as both its title and its name, with two default
		 * rows, no pictures and no tips, then converts each tag in order. Tags must be set before
		 * this is called.
		 */
		public CommentCategory toCommentCategory(){
			
			CommentCategory category = new CommentCategory();
			category.setCategoryID(BlockCategoryID);
			category.setCategoryTitle(BlockTitle);
			category.setCategoryName(BlockTitle);
			
			category.setMaxTags(MaxTags);
			category.setMinTags(MinTags);
			category.setDefaultRowCount(2);
			category.setPicCount(0);
			category.setAdditionTips(null);
			
			ArrayList<CommentTag>  list = new ArrayList<CommentTag>();
			
			for (Iterator iterator = Tags.iterator(); iterator
					.hasNext();) {
				FilterTag filterTag = (FilterTag) iterator.next();
				list.add(filterTag.toCommentTag());
			}
			
			category.setCommentTagList(list);
			return category;
		}
		
		/**
		 * True when the block's category ID equals FilterTagBlock's price ID, 5. isDateFilter does
		 * the same check with 6.
		 */
		public boolean isPriceFilter(){
			return BlockCategoryID == FilterTagBlock.PRICE_FILTER_ID;
		}
		public boolean isDateFilter(){
			return BlockCategoryID == FilterTagBlock.DATE_FILTER_ID;
		}
    	
		public String getBlockTitle() {
			return BlockTitle;
		}
		public void setBlockTitle(String blockTitle) {
			BlockTitle = blockTitle;
		}
		public int getBlockCategoryID() {
			return BlockCategoryID;
		}
		public void setBlockCategoryID(int blockCategoryID) {
			BlockCategoryID = blockCategoryID;
		}
		public int getMinTags() {
			return MinTags;
		}
		public void setMinTags(int minTags) {
			MinTags = minTags;
		}
		public int getMaxTags() {
			return MaxTags;
		}
		public void setMaxTags(int maxTags) {
			MaxTags = maxTags;
		}
		public List<FilterTag> getTags() {
			return Tags;
		}
		public void setTags(List<FilterTag> tags) {
			Tags = tags;
		} 
    }
    
    public static class FilterTagBlock  implements Serializable{

		private static final long serialVersionUID = 1106879351830611447L;
		private static final int PRICE_FILTER_ID = 5;
		private static final int DATE_FILTER_ID = 6;
		private List<TagBlock> TagBlocks;
		
		public List<TagBlock> getTagBlocks() {
			return TagBlocks;
		}
		public void setTagBlocks(List<TagBlock> tagBlocks) {
			TagBlocks = tagBlocks;
		}
		
		public boolean hasPriceFilter(){
			return getPriceTabBlock() != null;
		}
		
		/**
		 * Returns the first non-null price block in list order, skipping null entries, or null if
		 * the list is null or has no price block. For blocks with IDs 2, 5, 5 it returns the first
		 * block with ID 5.
		 */
		public TagBlock getPriceTabBlock(){
			if(TagBlocks == null)
				return null;
			for (TagBlock tagBlock : TagBlocks) {
				if(tagBlock != null && tagBlock.isPriceFilter())
					return tagBlock;
			}
			return null;
		}
    }
    
}
