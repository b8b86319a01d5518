/*
 * Holds attraction categories and interest themes, and builds on demand a list that pairs each
 * category with the themes whose IDs it lists. The grouped list is cached after its first build.
 * Call refreshThemeGroupList after replacing either source list, or getThemsGroupList keeps
 * returning the old grouping.
 */
package com.belrador.dorvezo.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 拉取到所有景点分类所有景点信息
 *
 */
public class QueryAttractionResultEntity  implements Serializable{

	private static final long serialVersionUID = -5282628447294448406L;
	private ArrayList<SightCategoryEntity> SightCategoryList;
	//景点兴趣
	private ArrayList<Theme> SightInterestList = new ArrayList<Theme>();
	
	private  ArrayList<ThemeGroupInfoEntity> themeGroupList;
	
	public ArrayList<SightCategoryEntity> getSightCategoryList() {
		return SightCategoryList;
	}
	public void setSightCategoryList(ArrayList<SightCategoryEntity> sightCategoryList) {
		SightCategoryList = sightCategoryList;
	}
	public ArrayList<Theme> getSightInterestList() {
		return SightInterestList;
	}
	public void setSightInterestList(ArrayList<Theme> sightInterestList) {
		SightInterestList = sightInterestList;
	}
	
	public ArrayList<ThemeGroupInfoEntity> getThemsGroupList(){
		if(themeGroupList == null)
			refreshThemeGroupList();
		return themeGroupList;
	}
	
	public void refreshThemeGroupList(){
		themeGroupList = toThemeGroupList();
	}
	
	/**
	 * Themes are matched in theme-list order. For a category with interest IDs [3, 7] and themes
	 * with IDs 7, 3 and 9, the group gets theme 7, then theme 3. If a category lists an ID twice,
	 * the theme is added twice.
	 */
	private ArrayList<ThemeGroupInfoEntity> toThemeGroupList() {
		ArrayList<ThemeGroupInfoEntity> result = new ArrayList<ThemeGroupInfoEntity>();
		
		for (SightCategoryEntity sightCategory : SightCategoryList) {
			ThemeGroupInfoEntity group = new ThemeGroupInfoEntity();
			group.setSightCategory(sightCategory);
			
			for(Theme theme:SightInterestList){
				for(Integer thId : group.getSightCategory().getInterestID()){
					if(thId.intValue() == theme.getID()){
						group.getThems().add(theme);
					}
				}
			}
			result.add(group);
		}
		return result;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
