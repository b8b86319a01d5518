/*
 * Response describing a red packet: a state code, button, description and result texts, two
 * picture URLs, and share data.
 */
package com.belrador.dorvezo.entity;

public class OrderRedPacketEntity extends BaseHttpResponse{
    public int RedState;
    public String ButtonText;
    public String BigPicture;
    public String Description;
    public String ResultTitle;
    public String SmallPicture;

    public CommentShareInfo RedShare;
}
