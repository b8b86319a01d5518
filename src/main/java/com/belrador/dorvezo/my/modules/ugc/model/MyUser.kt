/*
 * Mutable user record whose fields start at zero, empty strings or false.
 */
package com.belrador.dorvezo.my.modules.ugc.model

class MyUser {
    open var userID = 0
    open var mobile = ""
    open var avatar = ""
    open var nickName = ""
    open var showPartner = false
    open var isTemporaryPWD = false
}
