/*
 * Account model holding a user's profile values as fields with getters and setters, plus checks
 * that read the privilege name list. isVIP, hasMagiCallPermission, isDefaultName and
 * needShowHelloName each return true only when that list is non-null and holds the exact,
 * case-sensitive name. Several fields are public as well as having setters, so they can be written
 * directly without going through the accessors.
 */
package com.belrador.dorvezo.entity;

import com.belrador.dorvezo.utils.Utils;

import java.util.ArrayList;

public class UserAccountInfo extends BaseSignModel {

    /**
     * Builds a fixed sample account. Fields not set here keep their defaults, so the privilege
     * list is null and every privilege check returns false.
     */
    public static UserAccountInfo getTestAccount() {
        UserAccountInfo info = new UserAccountInfo();
        info.Phone = "1300000000";
        info.UserID = 4513463;
        info.UserName = "测试账号";
        info.nickName = "测试昵称";
        info.FollowersCount = 20;
        info.FollowingsCount = 23;
        info.PersonalSignature = "我的青春是一朵花~";
        info.Avatar = "http://avatar.example/1/0/8/1_test_user.jpg";
        return info;
    }

    public String UserName;
    public String MD5;
    public String Phone;
    public long UserID;
    public String Avatar;
    /**
     * May be null. getUserPrivilegeNames and the privilege checks cope with that, but code reading
     * this public field directly must check for null itself.
     */
    public ArrayList<String> UserPrivilegeNames;
    private String nickName;
    private int FollowingsCount;
    private int FollowersCount;
    private String PersonalSignature;
    private boolean isInspector;
    private String ThemeCodeSN; //第三方系统主题号
    private String desPassword;
    private int PersonalSignatureMaxLength; //签名最大长度
    private int CustomerType;   //用户类型

    private String CustomerTypeDescribe; //用户注册类型描述
    private String CustomerTypeInterests; //用户注册类型特权描述
    private String CustomerTypeInterestsUrl; //用户注册类型详情查看Url
    private String SaveMoneyDesc; //累计节省钱

    private String HelloWord; //几个招呼语标示
    private String HelloTip; //几个招呼语标示推荐语

    /**
     * True when Utils.isEmpty does not report the signature as empty, so how null or blank text is
     * treated follows that helper.
     */
    public boolean hasPersonalSignature() {
        return !Utils.isEmpty(PersonalSignature);
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public long getUserID() {
        return UserID;
    }

    public void setUserID(long userID) {
        UserID = userID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getMD5() {
        return MD5;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public boolean isInspector() {
        return isInspector;
    }

    public void setInspector(boolean isInspector) {
        this.isInspector = isInspector;
    }

    public int getFollowingsCount() {
        return FollowingsCount;
    }

    public void setFollowingsCount(int FollowingsCount) {
        this.FollowingsCount = FollowingsCount;
    }

    public int getFollowersCount() {
        return FollowersCount;
    }

    public void setFollowersCount(int FollowersCount) {
        this.FollowersCount = FollowersCount;
    }

    public String getPersonalSignature() {
        return PersonalSignature;
    }

    public void setPersonalSignature(String PersonalSignature) {
        this.PersonalSignature = PersonalSignature;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String Avatar) {
        this.Avatar = Avatar;
    }

    public String getThemeCodeSN() {
        return ThemeCodeSN;
    }

    public void setThemeCodeSN(String themeCodeSN) {
        ThemeCodeSN = themeCodeSN;
    }

    public String getDesPassword() {
        return desPassword;
    }

    public void setDesPassword(String desPassword) {
        this.desPassword = desPassword;
    }

    public int getPersonalSignatureMaxLength() {
        return PersonalSignatureMaxLength;
    }

    public void setPersonalSignatureMaxLength(int personalSignatureMaxLength) {
        PersonalSignatureMaxLength = personalSignatureMaxLength;
    }

    public ArrayList<String> getUserPrivilegeNames() {
        // A null list yields a fresh empty list that is not stored, so in that case adding to the
        // returned list changes nothing on this object. Callers can still iterate the result
        // without a null check.
        return UserPrivilegeNames != null ? UserPrivilegeNames : new ArrayList<String>();
    }

    public void setUserPrivilegeNames(ArrayList<String> userPrivilegeNames) {
        UserPrivilegeNames = userPrivilegeNames;
    }

    public int getCustomerType() {
        return CustomerType;
    }

    public void setCustomerType(int customerType) {
        CustomerType = customerType;
    }

    public boolean isVIP() {
        // contains compares with equals, so a list holding "vip" or " VIP" gives false here.
        return UserPrivilegeNames != null && UserPrivilegeNames.contains("VIP");
    }

    public boolean hasMagiCallPermission() {
        // Same rule as isVIP, for "MagiCall"; a null list gives false rather than throwing.
        return UserPrivilegeNames != null && UserPrivilegeNames.contains("MagiCall");
    }

    /**
     * Returns true when the "ModifyNickname" privilege is present. The result depends on the list
     * alone, not on the nickName field.
     */
    public boolean isDefaultName() {
        return UserPrivilegeNames != null && UserPrivilegeNames.contains("ModifyNickname");
    }

    /**
     * Same rule as the other privilege checks, for "ShowHelloName"; a null list gives false.
     */
    public boolean needShowHelloName() {
        return UserPrivilegeNames != null && UserPrivilegeNames.contains("ShowHelloName");
    }

    public String getCustomerTypeDescribe() {
        return CustomerTypeDescribe;
    }

    public void setCustomerTypeDescribe(String customerTypeDescribe) {
        CustomerTypeDescribe = customerTypeDescribe;
    }

    public String getCustomerTypeInterests() {
        return CustomerTypeInterests;
    }

    public void setCustomerTypeInterests(String customerTypeInterests) {
        CustomerTypeInterests = customerTypeInterests;
    }

    public String getCustomerTypeInterestsUrl() {
        return CustomerTypeInterestsUrl;
    }

    public void setCustomerTypeInterestsUrl(String customerTypeInterestsUrl) {
        CustomerTypeInterestsUrl = customerTypeInterestsUrl;
    }

    public String getSaveMoneyDesc() {
        return SaveMoneyDesc;
    }

    public void setSaveMoneyDesc(String saveMoneyDesc) {
        SaveMoneyDesc = saveMoneyDesc;
    }

    public String getHelloWord() {
        return HelloWord;
    }

    public void setHelloWord(String helloWord) {
        HelloWord = helloWord;
    }

    public String getHelloTip() {
        return HelloTip;
    }

    public void setHelloTip(String helloTip) {
        HelloTip = helloTip;
    }
}
