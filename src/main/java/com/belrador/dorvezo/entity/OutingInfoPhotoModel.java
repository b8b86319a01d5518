/*
 * One photo slot in a document's photo list: name, description, URL, a gallery PhotoInfo and an
 * isAddItemType flag defaulting to false.
 */
package com.belrador.dorvezo.entity;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.Serializable;

public class OutingInfoPhotoModel implements Serializable{
	public String Name;
	public String Desc;
	public String Url;
	public PhotoInfo photoInfo;
	public boolean isAddItemType;

}
