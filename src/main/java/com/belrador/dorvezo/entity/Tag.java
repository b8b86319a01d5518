/*
 * Links a tag name and tag ID to a category and to one comment. Every field, the IDs included, is
 * a String, so compare IDs with equals rather than as numbers.
 */
package com.belrador.dorvezo.entity;

/**
 * 新版评分的单个标签
 *
 */
public class Tag {
    private String TagName;
    private String CategoryID;
    private String CategoryName;
    private String CommentID;
    private String TagID;

    public String getTagName() {
        return TagName;
    }

    public void setTagName(String tagName) {
        TagName = tagName;
    }

    public String getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(String categoryID) {
        CategoryID = categoryID;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public String getTagID() {
        return TagID;
    }

    public void setTagID(String tagID) {
        TagID = tagID;
    }

    public String getCommentID() {
        return CommentID;
    }

    public void setCommentID(String commentID) {
        CommentID = commentID;
    }

    /**
     * Prints all five fields, and null fields appear as the text null. The class defines no equals
     * or hashCode, so two tags with the same fields are still unequal objects.
     */
    @Override
    public String toString() {
        return "Tag [TagName=" + TagName + ", CategoryID=" + CategoryID + ", CategoryName=" + CategoryName
                + ", CommentID=" + CommentID + ", TagID=" + TagID + "]";
    }
}
