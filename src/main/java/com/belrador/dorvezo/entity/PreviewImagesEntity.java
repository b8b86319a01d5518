/*
 * Preview request: the urls to show and the index of the first one; the defaults are index 0 and
 * an empty list.
 */
package com.belrador.dorvezo.entity;

import java.util.ArrayList;

/**
 * 网页传来的图片预览参数：图片地址和起始序号
 */
public class PreviewImagesEntity {
    private int index;
    private ArrayList<String> urls = new ArrayList<>();

    public int getIndex() {
        return index;
    }

    public ArrayList<String> getUrls() {
        return urls;
    }
}
