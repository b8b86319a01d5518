/*
 * Event names for in-app notifications, grouped into login, new feed and old feed sections. An
 * event is identified only by its string, so a sender and its listeners must share the constant,
 * and every value must stay unique.
 */
package com.belrador.dorvezo.my.base.define

object MyNotification {
    //登录部分
    const val getWxTokenSuccess = "my_notification_getwxtoken_success"
    const val loginSuccess = "my_notification_login_success"
    const val loginOut = "my_notification_login_out"
    const val userChanged = "my_notification_user_changed"
    //动态New!!!
    const val selectContact = "notification_select_contact"
    const val deleteContact = "notification_delete_contact"
    const val updateUdeskMessage = "notification_update_udeskmessage"
    const val selectPostUGCTypeView = "notification_post_ugc_type"
    const val postCommentSuccess = "notification_post_comment_success"
    //老动态
    const val writeCommentSuccess = "my_notification_write_comment_success"
    const val systemNewMessage = "my_notification_system_new_message"
    const val ugcFollowListRefresh = "my_notification_ugc_follow_list_refresh"
    const val ugcFollowListNewMessage = "my_notification_ugc_follow_new_message"
}
