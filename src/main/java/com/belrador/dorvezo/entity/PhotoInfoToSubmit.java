/*
 * Photo metadata sent with a comment: app id, sequence number, brief, tag category, comment id,
 * photo URL and secret, type, size and dimensions, all Strings except the IsAdditionalComment
 * flag.
 */
package com.belrador.dorvezo.entity;

import java.io.Serializable;

public class PhotoInfoToSubmit implements Serializable{

	private static final long serialVersionUID = 8147764120508355522L;
	public String AppID;
	public String SequenceNo;
	public String PicBrief;
	public boolean IsAdditionalComment;
	public String TagBlockCategory;
	public String CommentID;
	public String PhotoSURL;
	public String PhotoSecret;
	public String PhotoType;
	public String PhotoSize;
	public String PhotoWidth;
	public String PhotoHeight;

	/**
	 * Takes all twelve fields in declaration order and is the only constructor, so no no-argument
	 * form exists; eleven arguments are Strings, so swapping two of them still compiles.
	 */
	public PhotoInfoToSubmit(String AppID,
	        String SequenceNo, String PicBrief,boolean IsAdditionalComment,
	        String TagBlockCategory,String CommentID,String PhotoSURL,
	        String PhotoSecret,String PhotoType,String PhotoSize,
	        String PhotoWidth,String PhotoHeight
	        ){
		this.AppID = AppID;
		this.SequenceNo = SequenceNo;
		this.PicBrief = PicBrief;
		this.IsAdditionalComment = IsAdditionalComment;
		this.TagBlockCategory = TagBlockCategory;
		this.CommentID = CommentID;
		this.PhotoSURL = PhotoSURL;
		this.PhotoSecret = PhotoSecret;
		this.PhotoType = PhotoType;
		this.PhotoSize = PhotoSize;
		this.PhotoWidth = PhotoWidth;
		this.PhotoHeight = PhotoHeight;
	}

}
