/*
 * One review as public fields: author, score, title and text, feedback text and time, channel
 * source, trip and room info, two picture arrays (CommentPics and BigCommentPics), and a
 * usefulness count with a flag for whether it was clicked.
 */
package com.belrador.dorvezo.entity;

public class ReviewResultEntity {
	public String AdditionalText;

	public String Author;
	public String AvatarUrl;
	public String Score;
	public String ScoreDetail;
	public String CommentTitle;
	public String Text;
	public String Title;
	public String Time;
	public String Id;
	public String FeedbackTime;
	public String FeedbackText;
	
	public String OTAAccessUrl;
	public String ChannelID;
	public String Content;

	public String AuthorUserID;
	public String ChannelName;
	public String TripInfo;
	public String RoomInfo;
	public String[] CommentPics;
	public String[] BigCommentPics;
	public int PhotoCount;
	public boolean HasClickUseful;
	public int UsefulCount;
}
