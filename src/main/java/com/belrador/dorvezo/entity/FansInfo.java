/*
 * Describes one user in a fans list together with that user's follow relation to the list owner.
 * newInstance fills all four fields in one call.
 */
package com.belrador.dorvezo.entity;

public class FansInfo {
	private String UserID;
	private String NickName;
	
	/**
	 * <b>这个用户与粉丝列表拥有者的关系</b></br>
	 * 0/1/2/3 未相助/粉丝/关注 /互相关注
	 * @see #RELATION_NONE
	 * @see #RELATION_FAN
	 * @see #RELATION_FOLLOW
	 * @see #RELATION_FOLLOW_EACH_OTHER
	 */
	private int FollowState = 0;
	/**
	 * FollowState holds one of these four codes. It starts at RELATION_NONE, and the setter
	 * accepts any int without checking the range.
	 */
	public static final int RELATION_NONE = 0;
	public static final int RELATION_FAN = 1;
	public static final int RELATION_FOLLOW = 2;
	public static final int RELATION_FOLLOW_EACH_OTHER = 3;
	
	
	private String AvatarUrl;
	
	/**
	 * Convenience factory: the arguments go straight to the setters with no validation, so null
	 * names or URLs stay null.
	 */
	public static FansInfo newInstance(String userID, String nickName, int followState, String avatarUrl){
		FansInfo fansInfo = new FansInfo();
		fansInfo.setNickName(nickName);
		fansInfo.setUserID(userID);
		fansInfo.setFollowState(followState);
		fansInfo.setAvatarUrl(avatarUrl);
		return fansInfo;
	}
	
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public int getFollowState() {
		return FollowState;
	}
	public void setFollowState(int followState) {
		FollowState = followState;
	}
	public String getAvatarUrl() {
		return AvatarUrl;
	}
	public void setAvatarUrl(String avatarUrl) {
		AvatarUrl = avatarUrl;
	}
	

}
