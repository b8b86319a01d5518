/*
 * Represents a selectable review tag with an id, display name, optional custom text, parent name,
 * pinyin name and extra info. Identity rests on TagID and Tag alone: equals and hashCode ignore
 * every other field.
 */
package com.belrador.dorvezo.entity;

import java.io.Serializable;

/**
 * 标签
 */

public class CommentTag implements Serializable {
	private static final long serialVersionUID = -1333035489823508663L;

	/**
	 * A non-static inner class, so each instance holds a reference to an enclosing CommentTag and
	 * needs one in order to be created.
	 */
	public class AddInfo implements Serializable {
		private static final long serialVersionUID = 4258579250098592009L;
		public String Tips;
		public int TypeID;
	}

	/**
	 * Builds a tag with only id, name and custom text set; parentName, addInfo, PinyinName and the
	 * other fields keep their defaults.
	 */
	public static CommentTag newInstance(int tagID, String tag, String customTag) {
		CommentTag info = new CommentTag();
		info.setTagID(tagID);
		info.setTag(tag);
		info.setCustomTag(customTag);
		return info;
	}
	private int TagID;

	private String Tag;
	private String parentName;
	private AddInfo addInfo;

	private String customTag;
	private boolean isDefaultSelect = false;
	public String extarData1;

	public int getTagID() {
		return TagID;
	}

	public void setTagID(int tagId) {
		this.TagID = tagId;
	}

	public String getTag() {
		return Tag;
	}

	public void setTag(String tag) {
		Tag = tag;
	}

	public AddInfo getAddInfo() {
		return addInfo;
	}

	public void setAddInfo(AddInfo addInfo) {
		this.addInfo = addInfo;
	}

	public String getCustomTag() {
		return customTag;
	}

	public void setCustomTag(String customTag) {
		this.customTag = customTag;
	}

	public boolean isDefaultSelect() {
		return isDefaultSelect;
	}

	public void setIsDefaultSelect(boolean isDefaultSelect) {
		this.isDefaultSelect = isDefaultSelect;
	}

	/**
	 * 标签名字的拼音
	 */
	private String PinyinName;

	public String getPinyinName() {
		return PinyinName;
	}

	public void setPinyinName(String pinyinName) {
		PinyinName = pinyinName;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// For Tag null and TagID 5: result = 31*1 + 0 = 31, then 31*31 + 5 = 966.
		result = prime * result + ((Tag == null) ? 0 : Tag.hashCode());
		result = prime * result + TagID;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CommentTag other = (CommentTag) obj;
		// Two tags with the same TagID and Tag are equal even when customTag, parentName or the
		// selection flag differ. This matches the fields hashCode uses.
		if (TagID != other.TagID)
			return false;
		if (Tag == null) {
			if (other.Tag != null)
				return false;
		} else if (!Tag.equals(other.Tag))
			return false;

		return true;
	}

}
