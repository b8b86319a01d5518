/*
 * View model for one search-list cell. The constructor sets both Boolean flags to false so that
 * neither starts out null.
 */
package com.belrador.dorvezo.entity;

public class SearchItemModel {
	
	public String groupName;
	public String name;
	public String showName;
	public int cellType;
	public int to;
	public int lat;
	public int lon;
	public String actionUrl;
	public String queryType;
	public String sid;
	
	public Boolean isLastOne; //是否是本组最后一个cell
	public Boolean isNotShowLine;//此item是否不显示分割线
	public SearchItemModel()
	{
		this.isLastOne = false;
		this.isNotShowLine = isLastOne;
	}
}
