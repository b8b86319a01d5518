/*
 * Mutable record of two strings, ADURL and ActionURL, both starting empty.
 */
package com.belrador.dorvezo.my.modules.ugc.model

class ZMUGCBannerModel {
    open var ADURL = ""
    open var ActionURL = ""
}
