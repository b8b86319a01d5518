/*
 * Response holding two lists of UserComment entries, CommentList and NoCommentList, plus an
 * IsShowAddHotel flag. Each UserComment describes a hotel order and its comment data, and a local
 * draft flag. hasComment treats a CommentID that is null, empty or exactly "0" as having no
 * comment. The outer class and the nested entries implement Serializable, so every field type in
 * them, including the String[] of pictures, must stay serializable for writing to work.
 */
package com.belrador.dorvezo.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class UserCommentList extends BaseHttpResponse implements Serializable {

    /**
     * Fixed so that previously serialized lists stay readable while fields change compatibly;
     * changing it breaks reading older data.
     */
    private static final long serialVersionUID = 5243336234558504978L;
    /**
     * Starts false when no value is set.
     */
    private boolean IsShowAddHotel = false;
    /**
     * Both lists start empty instead of null, so callers can iterate them before data is set; the
     * setters can still store null.
     */
    private ArrayList<UserComment> CommentList = new ArrayList<UserComment>();
    private ArrayList<UserComment> NoCommentList = new ArrayList<UserComment>();


    public ArrayList<UserComment> getCommentList() {
        return CommentList;
    }

    public void setCommentList(ArrayList<UserComment> commentList) {
        CommentList = commentList;
    }

    public ArrayList<UserComment> getNoCommentList() {
        return NoCommentList;
    }

    public void setNoCommentList(ArrayList<UserComment> noCommentList) {
        NoCommentList = noCommentList;
    }

    /**
     * The getter name repeats the Is prefix because the field name already begins with it.
     */
    public boolean isIsShowAddHotel() {
        return IsShowAddHotel;
    }

    public void setIsShowAddHotel(boolean isShowAddHotel) {
        IsShowAddHotel = isShowAddHotel;
    }


    /**
     * Like the enclosing list, this class is Serializable.
     */
    public static class UserComment implements Serializable {
        private String HotelName;
        private String HotelID;
        private String OID;
        private String Amount;
        private String OrderID;
        private String Checkin;
        /**
         * Score is an int, while HotelScore and CommentScore are Strings; each is stored and
         * returned on its own, with no conversion between them.
         */
        private int Score;
        private String CommentID;
        private String HotelScore;
        private String CommentDateTime;
        /**
         * The getter and setter pass the array reference itself, so changing its elements through
         * either one shows up in the stored array.
         */
        private String[] HotelPics;
        private String CommentScore;
        private boolean IsCanAddContent;
        /**
         * Starts false; its setter is named setIsDraft, not setDraft.
         */
        private boolean isDraft = false;

        /**
         * For example, null, "" and "0" give false and "15" gives true; "00" or " " also give
         * true, because only the exact string "0" is excluded.
         */
        public boolean hasComment() {
            return CommentID != null && CommentID.length() > 0 && !"0".equals(CommentID);
        }

        public String getHotelID() {
            return HotelID;
        }

        public void setHotelID(String hotelID) {
            HotelID = hotelID;
        }

        public String getOID() {
            return OID;
        }

        public void setOID(String oID) {
            OID = oID;
        }

        public String getHotelName() {
            return HotelName;
        }

        public void setHotelName(String hotelName) {
            HotelName = hotelName;
        }

        public String getAmount() {
            return Amount;
        }

        public void setAmount(String amount) {
            Amount = amount;
        }

        public String getOrderID() {
            return OrderID;
        }

        public void setOrderID(String orderID) {
            OrderID = orderID;
        }

        public String getCheckin() {
            return Checkin;
        }

        public void setCheckin(String checkin) {
            Checkin = checkin;
        }

        public int getScore() {
            return Score;
        }

        public void setScore(int score) {
            Score = score;
        }

        public String getCommentID() {
            return CommentID;
        }

        public void setCommentID(String commentID) {
            CommentID = commentID;
        }

        public String getHotelScore() {
            return HotelScore;
        }

        public void setHotelScore(String hotelScore) {
            HotelScore = hotelScore;
        }

        public String getCommentDateTime() {
            return CommentDateTime;
        }

        public void setCommentDateTime(String commentDateTime) {
            CommentDateTime = commentDateTime;
        }

        public String[] getHotelPics() {
            return HotelPics;
        }

        public void setHotelPics(String[] hotelPics) {
            HotelPics = hotelPics;
        }

        public String getCommentScore() {
            return CommentScore;
        }

        public void setCommentScore(String commentScore) {
            CommentScore = commentScore;
        }

        public boolean isCanAddContent() {
            return IsCanAddContent;
        }

        /**
         * The field name starts with Is, but this setter and isCanAddContent drop that prefix.
         */
        public void setCanAddContent(boolean isCanAddContent) {
            IsCanAddContent = isCanAddContent;
        }

        public boolean isDraft() {
            return isDraft;
        }

        public void setIsDraft(boolean isDraft) {
            this.isDraft = isDraft;
        }
    }

}
