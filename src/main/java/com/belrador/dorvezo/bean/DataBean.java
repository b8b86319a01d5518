/*
 * Plain holder with one public field, an image resource ID, set and read directly.
 */
package com.belrador.dorvezo.bean;

/**
 * 轮播中的一张本地图片
 */
public class DataBean {
    public int imageRes;
}
