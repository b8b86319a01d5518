package com.belrador.dorvezo.my.modules.ugc.model

import java.io.Serializable

/**
用户端：选择UGC地理位置信息模型 新建文章中用到
 */
class ZMUGCSelectLocationModel: Serializable {
    var uid:String = ""//poi id
    var name:String = ""//poi name
    var address:String = ""//poi address
    var province:String = ""//poi所在的省
    var city:String = ""//poi所在的市
    var area:String = ""//poi所在区县
    var streetId:String = ""//所在街道Id
    /**
     * 0.0 is a real coordinate, so an unset position cannot be told apart by lat and lon.
     */
    var lat:Double = 0.0
    var lon:Double = 0.0
    var detail:Int = 0
}
