/*
 * Holds the display settings for one image advert: a show flag, its URL, a lazy-load delay, a
 * width ratio, a width-to-height ratio, a frequency and a box id.
 */
package com.belrador.dorvezo.entity;

import java.io.Serializable;

/**
 * 图片广告模型
 */
public class CommonAD implements Serializable{
	private boolean isShow;
	private String showUrl;
	private float lazyLoadTime;
	private float widthRatio;
	private int frequency;
	private String boxId;
	private float widthHeightRatio;

	/**
	 * This is the only constructor and it takes every field in declaration order. There is no
	 * no-argument constructor, so each instance starts fully set, and the setters can change
	 * values afterwards.
	 */
	public CommonAD(boolean isShow, String showUrl, float lazyLoadTime,
			float widthRatio, int frequency, String boxId, float widthHeightRatio) {
		this.isShow = isShow;
		this.showUrl = showUrl;
		this.lazyLoadTime = lazyLoadTime;
		this.widthRatio = widthRatio;
		this.frequency = frequency;
		this.boxId = boxId;
		this.widthHeightRatio = widthHeightRatio;
	}

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public String getShowUrl() {
		return showUrl;
	}

	public void setShowUrl(String showUrl) {
		this.showUrl = showUrl;
	}

	public float getLazyLoadTime() {
		return lazyLoadTime;
	}

	public void setLazyLoadTime(float lazyLoadTime) {
		this.lazyLoadTime = lazyLoadTime;
	}

	public float getWidthRatio() {
		return widthRatio;
	}

	public void setWidthRatio(float widthRatio) {
		this.widthRatio = widthRatio;
	}

	public int getFrequency() {
		return frequency;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	public String getBoxId() {
		return boxId;
	}

	public void setBoxId(String boxId) {
		this.boxId = boxId;
	}

	public float getWidthHeightRatio() {
		return widthHeightRatio;
	}

	public void setWidthHeightRatio(float widthHeightRatio) {
		this.widthHeightRatio = widthHeightRatio;
	}

}
