/*
 * Holds one picture of a review story with its caption, both set together by newInstance; it is
 * Serializable with a fixed serialVersionUID.
 */
package com.belrador.dorvezo.entity;

import java.io.Serializable;

/**
 * 点评故事中的一张图片及其描述
 */
public class CommentStoryItemModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String description;
    private String imagePath;

    /**
     * This is the only way to set imagePath, which has no setter; the caption can still be changed
     * later.
     */
    public static CommentStoryItemModel newInstance(String description, String imagePath) {
        CommentStoryItemModel model = new CommentStoryItemModel();
        model.description = description;
        model.imagePath = imagePath;
        return model;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImagePath() {
        return imagePath;
    }
}
