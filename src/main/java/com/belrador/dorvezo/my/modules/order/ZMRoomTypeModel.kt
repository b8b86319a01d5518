/*
 * Holds a room type's name, numeric type code and count as mutable fields.
 */
package com.belrador.dorvezo.my.modules.order

class ZMRoomTypeModel {
    var roomTypeName = "" //房型名
    var roomType = 0
    var count = 0
}
