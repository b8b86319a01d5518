/*
 * One group row in the message list: its name, icon, link, last message and time, unread count and
 * sort time.
 */
package com.belrador.dorvezo.my.modules.message

/**
 * 消息列表中的一组；parentId为-1的是在线客服
 */
class MyMessageModel {
    var parentId = 0
    var parentName = ""
    var icon = ""
    var jumpUrl = ""
    var msgLastContent = ""
    var msgLastTime = ""
    var newsCount = 0
    var sortTime = ""
}
