/*
 * Carries the data used to share a review: text, image, links, poster fields, menu strings and
 * mini-program settings. Most String getters replace null with an empty string, so their results
 * can be used without null checks. getExMenu, getMiniAppId, getMiniAppShareLink and getUseMiniApp
 * return the stored value, which may be null.
 */
package com.belrador.dorvezo.entity;

public class CommentShareInfo {
	private String Content;
	private String photoUrl;
	private String title;
	private String shareLink;
	private String returnUrl;
	private String posterUrl;//海报地址
	/**
	 * Package-private, like the five fields from posterIconTip on, so code in this package can
	 * reach it without going through the accessors.
	 */
	String posterPointLink;
	private String shareMenu;
	private String exMenu;
	private String notHotelNameTitle;
	private String state;
	String posterIconTip;
	String posterPointInfo;
	/**
	 * A Boolean object, so it can be null; unboxing an unset value to boolean throws
	 * NullPointerException.
	 */
	Boolean useMiniApp;
	String miniAppId;
	String miniAppShareLink;

	public String getState() {
		return state == null ? "" : state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPosterUrl() {
		return posterUrl == null ? "" : posterUrl;
	}

	public void setPosterUrl(String posterUrl) {
		this.posterUrl = posterUrl;
	}

	public String getPhotoUrl() {
		return photoUrl == null ? "" : photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getTitle() {
		return title == null ? "" : title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return Content == null ? "" : Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getShareLink() {
		return shareLink == null ? "" : shareLink;
	}

	public void setShareLink(String shareLink) {
		this.shareLink = shareLink;
	}

	@Override
	public String toString() {
		// Lists only Content, photoUrl, title and shareLink, and prints the raw fields. Unset ones
		// therefore show as "null" rather than the empty strings the getters return.
		return "CommentShareInfo [Content=" + Content + ", photoUrl="
				+ photoUrl + ", title=" + title + ", shareLink=" + shareLink
				+ "]";
	}

	public void setShareMenu(String shareMenu) {
		this.shareMenu = shareMenu;
	}

	public String getShareMenu() {
		return shareMenu == null ? "" : shareMenu;
	}

	public String getNotHotelNameTitle() {
		return notHotelNameTitle == null ? "" : notHotelNameTitle;
	}

	public void setNotHotelNameTitle(String notHotelNameTitle) {
		this.notHotelNameTitle = notHotelNameTitle;
	}

	public String getReturnUrl() {
		return returnUrl == null ? "" : returnUrl;
	}

	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}
	/**
	 * Returns the stored value with no null-to-empty default, unlike the neighbouring getters.
	 */
	public String getExMenu() {
		return exMenu;
	}
	public void setExMenu(String exMenu) {
		this.exMenu = exMenu;
	}
	public void setPosterPointLink(String posterPointLink) {
		this.posterPointLink = posterPointLink;
	}
	public String getPosterPointLink() {
		return posterPointLink == null? "" : posterPointLink;
	}
	
	public void setPosterIconTip(String posterIconTip) {
		this.posterIconTip = posterIconTip;
	}
	public String getPosterIconTip() {
		return posterIconTip == null? "" : posterIconTip;
	}
	
	public void setPosterPointInfo(String posterPointInfo) {
		this.posterPointInfo = posterPointInfo;
	}
	public String getPosterPointInfo() {
		return posterPointInfo == null? "" : posterPointInfo;
	}

	public void setUseMiniApp(Boolean useMiniApp) {
		this.useMiniApp = useMiniApp;
	}

	/**
	 * Returns the wrapper as stored, so check it for null before using it as a flag.
	 */
	public Boolean getUseMiniApp() {
		return useMiniApp;
	}

	public void setMiniAppId(String miniAppId) {
		this.miniAppId = miniAppId;
	}

	public String getMiniAppId() {
		return miniAppId;
	}

	public void setMiniAppShareLink(String miniAppShareLink) {
		this.miniAppShareLink = miniAppShareLink;
	}

	public String getMiniAppShareLink() {
		return miniAppShareLink;
	}
}
