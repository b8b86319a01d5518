package com.belrador.dorvezo.my.modules.order

/**
 * Room type row; fields default to an empty string and zero.
 */
class ZMRoomTypeModel {
    var RoomTypeName = "" //房型名
    var RoomType = 0
    var Count = 0
}
