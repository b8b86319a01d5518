/*
 * Push message payload built from JSON by fromJson, which returns null on any parse failure.
 * checkUser decides whether the current user should get the message. A message without a
 * receiverId goes to everyone; otherwise the user must be logged in and their ID must match
 * receiverId.
 */
package com.belrador.dorvezo.entity;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.belrador.dorvezo.my.base.common.MyUserManager;

public class UMengPushModel {
    private String type;
    private String action;
    private boolean isShowInApp;
    private String receiverId;
    private String msgType;

    public boolean checkUser(Context context) {
        // A null or empty receiverId is accepted even when nobody is logged in.
        if (TextUtils.isEmpty(receiverId))
            return true;
        if (!MyUserManager.Companion.isLogin())
            return false;
        // Accepted only when the logged-in user's ID equals receiverId.
        return MyUserManager.Companion.getUserID().equals(receiverId);
    }

    public static UMengPushModel fromJson(String raw_content) {
        try {
            return new Gson()
                    .fromJson(raw_content, UMengPushModel.class);
        } catch (Exception e) {
            return null;
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean isShowInApp() {
        return isShowInApp;
    }

    public void setShowInApp(boolean isShow) {
        this.isShowInApp = isShow;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    /**
     * Returns the same isShowInApp flag, so it always agrees with isShowInApp().
     */
    public boolean isImport() {
        return isShowInApp;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    /**
     * Case-sensitive: only the exact msgType "magicall" returns true, and null returns false.
     */
    public boolean isMagiCallMessage() {
        return "magicall".equals(msgType);
    }
}
