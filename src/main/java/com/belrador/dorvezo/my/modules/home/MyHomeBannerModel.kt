/*
 * Banner item whose banner image URL is ADURL, with ActionUrl stored alongside it.
 */
package com.belrador.dorvezo.my.modules.home

import com.stx.xhb.androidx.entity.SimpleBannerInfo

class MyHomeBannerModel : SimpleBannerInfo() {

    var ADURL = ""
    var ActionUrl = ""

    override fun getXBannerUrl(): Any { return ADURL }
}
