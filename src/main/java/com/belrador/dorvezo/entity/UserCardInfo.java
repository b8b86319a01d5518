/*
 * User card that extends PersonlPageModel.HomeUserData with a cover picture URL, a brief, a user
 * ID and a follow state. A card is built either from explicit values or from the logged-in user.
 * equals and hashCode use only UserID, so two cards with the same ID count as equal even when
 * their other fields differ. This affects sets, maps and list lookups such as contains.
 */
package com.belrador.dorvezo.entity;

import android.content.Context;

import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.my.modules.ugc.model.MyUserModel;

import java.io.Serializable;

public class UserCardInfo extends PersonlPageModel.HomeUserData implements Serializable {

    private static final long serialVersionUID = 4346317005044778108L;

    /**
     * 头像
     */
    private String CoverPicUrl;
    /**
     * 简介信息
     */
    private String Brief;

    /**
     * 用户id
     */
    private String UserID;
    /**
     * 关注者关注用户的信息
     */
    private int FollowFollowingState;


    /**
     * Leaves UserID null, so every card built this way is equal to every other card built this way
     * under equals.
     */
    public static UserCardInfo newInstance(String nickName, String coverPicUrl, String brief, int followersCount){
        UserCardInfo ui = new UserCardInfo();
        ui.setNickName(nickName);
        ui.setCoverPicUrl(coverPicUrl);
        ui.setBrief(brief);
        ui.setFollowersCount(followersCount);
        return ui;
    }

    /**
     * Fills the card from MyUserManager's current user. The ID goes through String.valueOf, so a
     * numeric 42 becomes "42". Brief and follow state are left unset.
     */
    public static UserCardInfo currentUser(Context activity) {
        UserCardInfo ci = new UserCardInfo();
        MyUserModel user = MyUserManager.Companion.getUser();
        ci.setUserID(String.valueOf(user.getUserID()));
        ci.setNickName(user.getNickName());
        ci.setCoverPicUrl(user.getAvatarUrl());
        return ci;
    }

    public String getCoverPicUrl() {
        return CoverPicUrl;
    }

    public void setCoverPicUrl(String coverPicUrl) {
        CoverPicUrl = coverPicUrl;
    }

    public String getBrief() {
        return Brief;
    }

    public void setBrief(String brief) {
        Brief = brief;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public int getFollowFollowingState() {
        return FollowFollowingState;
    }

    public void setFollowFollowingState(int followFollowingState) {
        FollowFollowingState = followFollowingState;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-based hash over UserID alone; a null UserID hashes to 31 * 1 + 0 = 31.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((UserID == null) ? 0 : UserID.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Uses getClass instead of instanceof, so an instance of a subclass is never equal to a
        // plain UserCardInfo.
        if (getClass() != obj.getClass())
            return false;
        UserCardInfo other = (UserCardInfo) obj;
        // Null-safe comparison: two null IDs count as equal, which keeps equals consistent with
        // hashCode.
        if (UserID == null) {
            if (other.UserID != null)
                return false;
        } else if (!UserID.equals(other.UserID))
            return false;
        return true;
    }

}
