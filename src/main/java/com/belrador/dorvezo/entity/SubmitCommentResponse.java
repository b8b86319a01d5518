/*
 * Reply to a submitted comment: an Integer success code, a message, the comment ID, an int
 * ShareCoupon value, and detail and next URLs.
 */
package com.belrador.dorvezo.entity;

/**
 * 评论提交成功得到的反馈信息
 *
 */
public class SubmitCommentResponse extends BaseHttpResponse {
    /**
     * Boxed Integer, so it is null when the reply leaves it out. Check for null or compare with
     * equals before unboxing.
     */
    private Integer Success;
    private String Message;
    private String CommentID;

    /**
     * A primitive int, so it reads 0 when the value is absent.
     */
    private int ShareCoupon;

    private String DetailUrl;

    private String NextUrl;

    public Integer getSuccess() {
        return Success;
    }

    public void setSuccess(Integer success) {
        Success = success;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getCommentID() {
        return CommentID;
    }

    public void setCommentID(String commentID) {
        CommentID = commentID;
    }

    public int getShareCoupon() {
        return ShareCoupon;
    }

    public void setShareCoupon(int shareCoupon) {
        ShareCoupon = shareCoupon;
    }

    public String getDetailUrl() {
        return DetailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        DetailUrl = detailUrl;
    }

    public String getNextUrl() {
        return NextUrl;
    }

    public void setNextUrl(String nextUrl) {
        NextUrl = nextUrl;
    }
}
