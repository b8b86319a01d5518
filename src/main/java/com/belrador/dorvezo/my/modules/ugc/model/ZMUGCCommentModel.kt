/*
 * Mutable comment record of reply text and the author's nickname, both starting empty.
 */
package com.belrador.dorvezo.my.modules.ugc.model

class ZMUGCCommentModel {
    open var replyContent = ""
    open var nickName = ""
}
