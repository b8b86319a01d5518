/*
 * One search hit with link, location, ID and type fields. getName never returns null: it gives an
 * empty string instead.
 */
package com.belrador.dorvezo.entity;

public class SearchItemEntity {
	
	public String ActionUrl;
	public String Lat;
	public String Lon;
	public String DistrictID;
	public String Id;
	public String Type;
	
	private String Name;
	public String ShowName;
	
	public void setName(String name){
		this.Name = name;
	}
	public String getName(){
		return Name == null ? "" : Name;
	}
}
