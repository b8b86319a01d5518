package com.belrador.dorvezo.my.modules.ugc.model

//用户端：视频内容单元格信息模型
class ZMUGCVideoCellModel {
    var headLine:String = ""//标题
    var subTitle:String = ""//副标题
    var productId:Int = 0//单个产品的ID
    /**
     * -1 means none, which keeps it distinct from productId's default 0.
     */
    var productType:Int = -1 //类型 -1:无
    var state:Boolean = false //选中状态 true:选中 false:未选中
    var productImgUrl:String = ""
}
