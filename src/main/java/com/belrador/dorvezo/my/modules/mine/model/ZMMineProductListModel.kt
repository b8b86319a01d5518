/*
 * Mutable holder for one product entry. Every field starts with a non-null default except
 * subtitle, which may be null even though it starts empty.
 */
package com.belrador.dorvezo.my.modules.mine.model

class ZMMineProductListModel {

    var headImgUrl: String = ""

    var collectPrice: Double = 0.0

    var headLine: String = ""

    /**
     * Defaults to -1 rather than 0, so an unset id differs from any zero value.
     */
    var id: Int = -1

    var bizType: Double = 0.0

    var vipPrice: Double = 0.0

    var detail: Int = 0

    var hotelId: Int = 0

    var pickHotelCount: Int = 0

    /**
     * Like realTimeNightCount, starts at -1, while the other counts start at 0.
     */
    var nightCount: Int = -1

    var productImgUrl: String = ""

    var collectVIPPrice: Double = 0.0

    var subtitle: String? = ""

    var realTimeVIPPrice: Double = 0.0

    var bizId: Int = 0

    var isCollection: Boolean = false

    var address: String = ""

    var momentSourceType: Double = 0.0

    var province: String = ""

    var city: String = ""

    var area: String = ""

    var streetId: String = ""

    var districtIdCount: Int = 0

    var name: String = ""

    var realTimeNightCount: Int = -1

    var lat: Double = 0.0

    var lon: Double = 0.0

    var nickName: String = ""

    var avatarUrl: String = ""
}
