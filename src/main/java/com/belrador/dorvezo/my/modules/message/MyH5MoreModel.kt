/*
 * One entry in a web page's more panel, with flags for new and message entries.
 */
package com.belrador.dorvezo.my.modules.message

/**
 * 网页"更多"面板中的一项
 */
class MyH5MoreModel {
    var icon = ""
    var text = ""
    var code = ""
    var isNew = false
    var isMessage = false
}
