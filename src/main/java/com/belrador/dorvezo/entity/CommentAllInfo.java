/*
 * Aggregate for one review: hotel name, picture and star count, reviewer nickname, photo strings,
 * HTML text and share data. It also holds an inner CommentInfo, which turns room tags and
 * per-category tags plus free text into joined display strings.
 */
package com.belrador.dorvezo.entity;

import java.util.ArrayList;

public class CommentAllInfo {
	private CommentInfo commentInfo;
	private ArrayList<String> photoInfo;
	private String hotelPic;
	private int hotelStar;
	private String hotelName;
	private String nickName;
	private String commentHTML;
	private CommentShareInfo shareModel;

	public CommentShareInfo getShareModel() {
		return shareModel;
	}

	public void setShareModel(CommentShareInfo shareModel) {
		this.shareModel = shareModel;
	}

	public CommentInfo getCommentInfo() {
		return commentInfo;
	}

	public void setCommentInfo(CommentInfo commentInfo) {
		this.commentInfo = commentInfo;
	}

	public ArrayList<String> getPhotoInfo() {
		return photoInfo;
	}

	public void setPhotoInfo(ArrayList<String> photoInfo) {
		this.photoInfo = photoInfo;
	}

	public String getCommentHTML() {
		return commentHTML;
	}

	public void setCommentHTML(String commentHTML) {
		this.commentHTML = commentHTML;
	}

	public String getHotelPic() {
		return hotelPic;
	}

	public void setHotelPic(String hotelPic) {
		this.hotelPic = hotelPic;
	}

	public int getHotelStar() {
		return hotelStar;
	}

	public void setHotelStar(int hotelStar) {
		this.hotelStar = hotelStar;
	}

	

	public String getHotelName() {
		return hotelName;
	}

	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}

	

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	

	/**
	 * Non-static inner class, so each instance is tied to an enclosing CommentAllInfo, although it
	 * never reads that outer object.
	 */
	public class CommentInfo {
		private Comment Comment;
		private ArrayList<TagInfo> TagInfo;// 评论内容
		private ArrayList<AddInfo> AddInfos;
		private ArrayList<Tag> RoomInfo;

		public Comment getComment() {
			return Comment;
		}

		public void setComment(Comment comment) {
			Comment = comment;
		}

		public ArrayList<TagInfo> getTagInfo() {
			return TagInfo;
		}

		public void setTagInfo(ArrayList<TagInfo> tagInfo) {
			TagInfo = tagInfo;
		}

		public ArrayList<AddInfo> getAddInfos() {
			return AddInfos;
		}

		public void setAddInfos(ArrayList<AddInfo> addInfos) {
			AddInfos = addInfos;
		}

		public ArrayList<Tag> getRoomInfo() {
			return RoomInfo;
		}

		public void setRoomInfo(ArrayList<Tag> roomInfo) {
			RoomInfo = roomInfo;
		}

		/**
		 * 获取当前的房型类别
		 * 
		 * @return
		 */
		public String getRoomType() {
			// Joins RoomInfo tag names with 、 between them and no trailing separator: tags A, B, C
			// give "A、B、C". A null or empty RoomInfo yields "".
			String roomType = "";
			if (RoomInfo != null && RoomInfo.size() != 0) {
				for (int i = 0; i < RoomInfo.size(); i++) {
					if (i != RoomInfo.size() - 1) {
						roomType += RoomInfo.get(i).getTagName();
						roomType += "、";
					} else {
						roomType += RoomInfo.get(i).getTagName();
					}
				}
			}
			return roomType;
		}

		/***
		 * 主要用于服务类别的拼接
		 * 
		 * @param categeryID
		 * @return
		 */
		public String getTagsStringByCategoryID(String categeryID) {

			// The first pass joins the tag names of a matching TagInfo with ， and ends the last
			// one with 。, so tags A, B give "A，B。". TagInfo, AddInfos and categeryID must be
			// non-null or the loops throw.
			StringBuffer sb = new StringBuffer();
			for (TagInfo tagInfo : TagInfo) {
				if (categeryID.equals(tagInfo.getCategoryID())) {
					for (int i = 0; i < tagInfo.getTags().size(); i++) {
						sb.append(tagInfo.getTags().get(i).getTagName());
						if (i != tagInfo.getTags().size() - 1) {
							sb.append('，');
						} else {
							sb.append('。');
						}
					}
					// Stops at the first TagInfo with a matching category, so later entries with
					// the same category are skipped.
					break;
				}
			}

			// The second pass appends the content of every matching AddInfo followed by 。, giving
			// for example "A，B。extra。". Blank-only content is skipped, but other content is
			// appended untrimmed.
			for (AddInfo addInfo : AddInfos) {
				if (categeryID.equals(addInfo.getCategoryID())) {
					if (addInfo.getContent() != null
							&& addInfo.getContent().trim().length() != 0) {
						sb.append(addInfo.getContent());
						sb.append('。');
					}
				}

			}

			return sb.toString();
		}

	}

	/**
	 * commentInfo prints through Object's default toString, since CommentInfo does not override
	 * it.
	 */
	@Override
	public String toString() {
		return "CommentAllInfo [commentInfo=" + commentInfo + ", photoInfo="
				+ photoInfo + ", hotelPic=" + hotelPic + ", hotelStar="
				+ hotelStar + ", hotelName=" + hotelName + ", nickName="
				+ nickName + ", commentHTML=" + commentHTML + ", shareModel="
				+ shareModel + "]";
	}



}
