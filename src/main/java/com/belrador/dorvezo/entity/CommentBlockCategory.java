/*
 * Serializable block of comment categories with a numeric id, a display name, optional tips and a
 * list of CommentCategory entries.
 */
package com.belrador.dorvezo.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentBlockCategory implements Serializable{

	private static final long serialVersionUID = -6902780020352496490L;
	private int BlockCategory;
    private String BlockCategoryName; 
    private String additionTips;
     
    /**
     * Starts empty so getTagBlockList returns non-null unless a setter has passed null.
     */
    private ArrayList<CommentCategory> TagBlockList = new ArrayList<CommentCategory>();
    public int getBlockCategory() {
		return BlockCategory;
	}
	public void setBlockCategory(int blockCategory) {
		BlockCategory = blockCategory;
	}
	public String getBlockCategoryName() {
		return BlockCategoryName;
	}
	public void setBlockCategoryName(String blockCategoryName) {
		BlockCategoryName = blockCategoryName;
	}
	public ArrayList<CommentCategory> getTagBlockList() {
		return TagBlockList;
	}
	public void setTagBlockList(ArrayList<CommentCategory> tagBlockList) {
		TagBlockList = tagBlockList;
	}
	
	/**
	 * Returns "" for null tips, while the setter stores null as given and toString shows the raw
	 * field.
	 */
	public String getAdditionTips(){
		return additionTips==null ? "" : additionTips;
	}
	
	public void setAdditionTips(String additionTips) {
		this.additionTips = additionTips;
	}


	@Override
	public String toString() {
		return "CommentBlockCategory [BlockCategory=" + BlockCategory
				+ ", BlockCategoryName=" + BlockCategoryName
				+ ", TagBlockList=" + TagBlockList
				+ ", additionTips=" + additionTips + "]";
	}
    
	
}
