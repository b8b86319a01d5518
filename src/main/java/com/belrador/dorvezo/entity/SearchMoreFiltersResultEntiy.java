/*
 * Side-panel filter data: regular and hot tag blocks, plus a lazily built flat list of the tags
 * from the regular blocks.
 */
package com.belrador.dorvezo.entity;

import com.belrador.dorvezo.entity.SearchInterestHotelResultEntity.FilterTag;
import com.belrador.dorvezo.entity.SearchInterestHotelResultEntity.TagBlock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 侧滑筛选数据
 *
 */
public class SearchMoreFiltersResultEntiy  extends BaseHttpResponse{
	private List<TagBlock> TagBlocks;
	private List<TagBlock> HotTagBlocks;
	public List<TagBlock> getTagBlocks() {
		return TagBlocks;
	}
	public void setTagBlocks(List<TagBlock> tagBlocks) {
		TagBlocks = tagBlocks;
	}
	public List<TagBlock> getHotTagBlocks() {
		return HotTagBlocks;
	}
	public void setHotTagBlocks(List<TagBlock> hotTagBlocks) {
		HotTagBlocks = hotTagBlocks;
	}
	
	/**
	 * Package-private cache for getAllTag. It is filled once and is not rebuilt when setTagBlocks
	 * later replaces the blocks.
	 */
	List<FilterTag> allTags;
	/**
	 * Joins the tags of each non-null regular block, in order, and leaves out the hot blocks. If
	 * TagBlocks is null, the result is an empty list, which is then cached.
	 */
	public List<FilterTag> getAllTag(){
		if(allTags == null){
			allTags = new ArrayList<FilterTag>();
			if(TagBlocks == null){
				return allTags;
			}
			for (Iterator iterator = TagBlocks.iterator(); iterator
					.hasNext();) {
				TagBlock tagBlock = (TagBlock) iterator.next();
				if(tagBlock == null)
					continue;
				allTags.addAll(tagBlock.getTags());
			}
		}
		return allTags;
	}
}
