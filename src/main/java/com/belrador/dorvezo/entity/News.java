/*
 * A user's message list: TotalCount and the NewsInfo items, each with a sender, brief text, time
 * text, avatar and jump URL. Items has no initializer, so it is null until filled, and TotalCount
 * is 0 until then.
 */
package com.belrador.dorvezo.entity;

import java.util.ArrayList;

/**
 * 用户消息列表
 */
public class News extends BaseHttpResponse {
    private int TotalCount;
    private ArrayList<NewsInfo> Items;

    public int getTotalCount() {
        return TotalCount;
    }

    public ArrayList<NewsInfo> getItems() {
        return Items;
    }

    /**
     * One message; Unread is its only field with a setter.
     */
    public static class NewsInfo {
        private String MsgId;
        private String BriefType;
        private String BriefContent;
        private String JumpUrl;
        private boolean Unread;
        private String SenderNickName;
        private String TimeDesc;
        private String AvatarUrl;

        public String getMsgId() {
            return MsgId;
        }

        public String getBriefType() {
            return BriefType;
        }

        public String getBriefContent() {
            return BriefContent;
        }

        public String getJumpUrl() {
            return JumpUrl;
        }

        public boolean isUnread() {
            return Unread;
        }

        /**
         * Lets a screen mark the message read in memory; nothing in this class sends that change
         * anywhere.
         */
        public void setUnread(boolean unread) {
            Unread = unread;
        }

        public String getSenderNickName() {
            return SenderNickName;
        }

        public String getTimeDesc() {
            return TimeDesc;
        }

        public String getAvatarUrl() {
            return AvatarUrl;
        }
    }
}
