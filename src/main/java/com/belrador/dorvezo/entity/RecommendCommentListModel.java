/*
 * Response model for the featured-comment list: a total count and a list of recommended comments.
 * Each comment carries its text, the hotel it concerns, the author's display details and photo
 * links. Both classes only expose getters and setters with no defaults, so any string or list the
 * response leaves out stays null. The model extends the shared HTTP response base.
 */
package com.belrador.dorvezo.entity;

import java.util.List;

/**
 * 拉取精选列表
 *
 */
public class RecommendCommentListModel extends BaseHttpResponse {

    /**
     * 评论总数量
     */
    private int CommentTotalCount;
    /**
     * May be null. Nothing in this class ties the size of this list to CommentTotalCount, so the
     * two can differ.
     */
    private List<RecommendCommentBean> CommentList;

    public int getCommentTotalCount() {
        return CommentTotalCount;
    }

    public void setCommentTotalCount(int commentTotalCount) {
        CommentTotalCount = commentTotalCount;
    }

    public List<RecommendCommentBean> getCommentList() {
        return CommentList;
    }

    public void setCommentList(List<RecommendCommentBean> commentList) {
        CommentList = commentList;
    }

    /**
     * One featured comment. The hotel is identified by HotelId (with a lowercase d here) and
     * HotelName, and the author by AuthorUserID, which is kept apart from the NickName and
     * AvatarUrl shown to users.
     */
    public static class RecommendCommentBean {
        private String CommentID;
        private String Title;
        private String Content;
        private String HotelName;
        private String HotelId;

        private String AuthorUserID;
        private String AvatarUrl;
        private String NickName;
        private String RoleDesc;//角色描述
        private String RecommendDesc;//推荐描述
        private String TimeDesc;//时间描述
        /**
         * PhotoUrl holds one link and PhotoUrls holds a list. The class does not keep the two in
         * step, so each caller decides which one to read.
         */
        private String PhotoUrl;
        private List<String> PhotoUrls;

        public String getCommentID() {
            return CommentID;
        }

        public void setCommentID(String commentID) {
            CommentID = commentID;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String content) {
            Content = content;
        }

        public String getHotelName() {
            return HotelName;
        }

        public void setHotelName(String hotelName) {
            HotelName = hotelName;
        }

        public String getHotelId() {
            return HotelId;
        }

        public void setHotelId(String hotelId) {
            HotelId = hotelId;
        }

        public String getPhotoUrl() {
            return PhotoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            PhotoUrl = photoUrl;
        }

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String nickName) {
            NickName = nickName;
        }

        public String getAuthorUserID() {
            return AuthorUserID;
        }

        public void setAuthorUserID(String authorUserID) {
            AuthorUserID = authorUserID;
        }

        public String getAvatarUrl() {
            return AvatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            AvatarUrl = avatarUrl;
        }

        public String getRoleDesc() {
            return RoleDesc;
        }

        public void setRoleDesc(String roleDesc) {
            RoleDesc = roleDesc;
        }

        public String getRecommendDesc() {
            return RecommendDesc;
        }

        public void setRecommendDesc(String recommendDesc) {
            RecommendDesc = recommendDesc;
        }

        public String getTimeDesc() {
            return TimeDesc;
        }

        public void setTimeDesc(String timeDesc) {
            TimeDesc = timeDesc;
        }

        public List<String> getPhotoUrls() {
            return PhotoUrls;
        }

        public void setPhotoUrls(List<String> photoUrls) {
            PhotoUrls = photoUrls;
        }
    }
}
