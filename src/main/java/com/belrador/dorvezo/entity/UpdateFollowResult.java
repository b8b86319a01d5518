/*
 * Result of a follow update: success flag, message, follow state, and follower and following
 * counts for both users. fromJson parses with Gson and returns null on failure after printing the
 * stack trace. toJson writes the object back out with Gson using the same field names, so its
 * output can be read again by fromJson.
 */
package com.belrador.dorvezo.entity;

import com.google.gson.Gson;

public class UpdateFollowResult extends BaseHttpResponse {
    private boolean Success;
    private String Message;
    private int FollowersCount;  // 粉丝数
    private int FollowingsCount; // 关注数
    private int FollowState;
    private int OthersFollowersCount;	// 一方关注后，另外方粉丝的数量
    private int OthersFollowingsCount;	// 一方关注后，另外方关注的数量

    /**
     * Malformed JSON is caught and returns null; a null argument also gives null from Gson.
     */
    public static UpdateFollowResult fromJson(String json) {
        try {
            return new Gson().fromJson(json, UpdateFollowResult.class);
        } catch (Exception e) {
            // The failure is only printed, so callers must check the result for null before using
            // it.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates a new Gson on each call and includes inherited BaseHttpResponse fields in the
     * output.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public int getFollowersCount() {
        return FollowersCount;
    }

    public void setFollowersCount(int followersCount) {
        FollowersCount = followersCount;
    }

    public int getFollowingsCount() {
        return FollowingsCount;
    }

    public void setFollowingsCount(int followingsCount) {
        FollowingsCount = followingsCount;
    }

    public int getFollowState() {
        return FollowState;
    }

    public void setFollowState(int followState) {
        FollowState = followState;
    }

    public int getOthersFollowersCount() {
        return OthersFollowersCount;
    }

    public void setOthersFollowersCount(int othersFollowersCount) {
        OthersFollowersCount = othersFollowersCount;
    }

    public int getOthersFollowingsCount() {
        return OthersFollowingsCount;
    }

    public void setOthersFollowingsCount(int othersFollowingsCount) {
        OthersFollowingsCount = othersFollowingsCount;
    }

}
