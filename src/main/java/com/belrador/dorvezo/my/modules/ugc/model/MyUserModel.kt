/*
 * Mutable user profile record with identity, profile, city, membership and follower-count fields.
 * Every field starts at zero, an empty string or false, so an unset value reads as that default
 * rather than null.
 */
package com.belrador.dorvezo.my.modules.ugc.model

class MyUserModel {
    open var userID = 0
    open var mobile = ""
    open var nickName = ""
    open var avatarUrl = ""
    open var sex = 0
    open var birthDay = ""
    open var retailerGrade = 0
    open var memberBrief = ""
    open var customerType = 0
    open var cityId = 0
    open var showPartner = false
    open var isSetBirthDay = false
    open var cityName = ""
    open var endVipTime = ""
    open var followersCountDesc = ""
    open var followingsCountDesc = ""
}
