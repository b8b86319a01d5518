/*
 * Plain bean carrying a comment ID, category ID and content text through getters and setters;
 * toString prints all three fields for logging.
 */
package com.belrador.dorvezo.entity;

public class AddInfo {
	private String CommentID;
	private String CategoryID;
	private String Content;

	public String getCommentID() {
		return CommentID;
	}

	public void setCommentID(String commentID) {
		CommentID = commentID;
	}

	public String getCategoryID() {
		return CategoryID;
	}

	public void setCategoryID(String categoryID) {
		CategoryID = categoryID;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	@Override
	public String toString() {
		return "AddInfo [CommentID=" + CommentID + ", CategoryID="
				+ CategoryID + ", Content=" + Content + "]";
	}

}
