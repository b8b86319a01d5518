/*
 * Describes one document for a traveller: name, type name, a state code with its display name, tip
 * texts, and two lists of OutingInfoPhotoModel, PreviewSampleList and PhotoList.
 */
package com.belrador.dorvezo.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class OutingsInfoDocumentModel implements Serializable{
	public String  Name;
	public String  TypeName;
	public int     State;
	public String  StateName;
	public String  BouncedTip;
	public String  BouncedTipNote;
	public String  Tips;
	public ArrayList<OutingInfoPhotoModel> PreviewSampleList;
	public ArrayList<OutingInfoPhotoModel> PhotoList;
}
