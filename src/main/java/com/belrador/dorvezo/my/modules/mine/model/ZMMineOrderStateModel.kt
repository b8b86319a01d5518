/*
 * Plain holder for one order-state entry, defaulting to empty strings and zero.
 */
package com.belrador.dorvezo.my.modules.mine.model

class ZMMineOrderStateModel {
    var title: String = ""

    var subTitle: String = ""

    var url: String = ""

    var icon: String = ""

    var type: Int = 0
}
