/*
 * Parameter holder naming the comment to open by its commentID.
 */
package com.belrador.dorvezo.entity;

public class OpenCommentDetailEntity {
    public String commentID;
}
