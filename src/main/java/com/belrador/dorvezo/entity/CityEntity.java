/*
 * City record that supplies its pinyin first character as the LetterData sort key. Equality and
 * hashing use ID and Name only. Display names can have a trailing 及周边 suffix stripped.
 */
package com.belrador.dorvezo.entity;

import com.belrador.dorvezo.view.letterview.LetterData;

import java.io.Serializable;

public class CityEntity implements LetterData, Serializable {
	
	private static final long serialVersionUID = 1L;
	public String pinyin;
	public String pinyinFirstChar;
	public String Name;
	public String ID;
	public String Type;
	public com.belrador.dorvezo.utils.Utils.CityType type;
    /**
     * Defaults to "1" unless the caller or a deserializer overwrites it.
     */
    public String GeoScopeType = "1";
	public double lon;
	public double lat;
	public String icon;
	public String actionUrl;

	/**
	 * Returns pinyinFirstChar exactly as stored, including null.
	 */
	@Override
	public String getSortKey() {
		return pinyinFirstChar;
	}



	/**
	 * Compares only ID and Name, each null-safe, and ignores coordinates, type and pinyin.
	 * hashCode mixes the same two fields so equal objects hash alike.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		CityEntity that = (CityEntity) o;

		if (ID != null ? !ID.equals(that.ID) : that.ID != null) {
			return false;
		}
		return !(Name != null ? !Name.equals(that.Name) : that.Name != null);

	}

	@Override
	public int hashCode() {
		int result = ID != null ? ID.hashCode() : 0;
		result = 31 * result + (Name != null ? Name.hashCode() : 0);
		return result;
	}

	public String getNameWithoutAround(){
		return formatCityWithoutAround(this.Name);
	}
	
	
	/**
	 * Cuts at the first occurrence of the suffix, so "A及周边" gives "A". Null becomes "", and names
	 * without the suffix pass through unchanged.
	 */
	public static String formatCityWithoutAround(String s){
		if(s!= null && s.endsWith("及周边")){
			return s.substring(0, s.indexOf("及周边"));
		}else{
			return s==null ? "" : s;
		}
	}
	public void setName(String name) {
		Name = name;
	}

	/**
	 * A null Name reads back as "", but the public field itself can still hold null.
	 */
	public String getName() {
		return Name==null ?  "" : Name;
	}


}
