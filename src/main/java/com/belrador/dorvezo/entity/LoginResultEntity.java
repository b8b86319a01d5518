/*
 * Login response, extending BaseHttpResponse, holding the access token as a string-keyed map of
 * plain objects plus the member's profile, status, greeting and follow counts.
 */
package com.belrador.dorvezo.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/*
 * 登录回调结果对象
 */

public class LoginResultEntity extends BaseHttpResponse implements Serializable {
    /**
     * 用户类型
     */
    public int CustomerType;
    public HashMap<String, Object> Access_Token;//token
    /**
     * 个性签名
     */
    public String PersonalSignature;
    /**
     * 头像地址
     */
    public String Avatar;
    /**
     * Boxed, so ShowPartner and Success may be null; test them with Boolean.TRUE.equals or a null
     * check before unboxing.
     */
    public Boolean ShowPartner;
    public String Email;
    public String Mobile;
    public int PersonalSignatureMaxLength;
    public String SaveMoneyDesc;
    public ArrayList<String> UserPrivilegeNames;
    /**
     * 会员状态码
     */
    public int Status;
    public Boolean Success;
    public String Data;
    public String Message;

    public String HelloWord;
    public String HelloTip;

    public String ThemeCodeSN;
    public String CustomerTypeDescribe;
    public String CustomerTypeInterests;
    public String CustomerTypeInterestsUrl;
    public int FollowingsCount;//关注数
    public int FollowersCount;//粉丝数
}
