package com.belrador.dorvezo.entity;

/**
 * 成为VIP业务逻辑处理 实体
 */
public class BeVIPEntity extends BaseHttpResponse {

    /**
     * 俱乐部渠道超链接
     */
    public String ActionUrl;


    /**
     * 提示标题
     */
    public String TipTitle;

    /**
     * 提示描述
     */
    public String Description;

    /**
     * 联系电话
     */
    public String Text;

}
