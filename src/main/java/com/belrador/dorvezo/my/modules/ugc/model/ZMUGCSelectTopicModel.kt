/*
 * Serializable topic with an int id and a name, sent through intents.
 */
package com.belrador.dorvezo.my.modules.ugc.model

import java.io.Serializable

/**
 * 发布时可选的话题；id为-1表示不参与话题
 */
class ZMUGCSelectTopicModel : Serializable {
    var id = 0
    var name = ""
}
