/*
 * Mutable ad record of a cover image, its scale factor and an ad URL, starting empty or zero.
 */
package com.belrador.dorvezo.my.modules.ugc.model

class ZMUGCRecommendADModel {
    open var coverScaleFactor = 0.0
    open var coverImg = ""
    open var adUrl = ""
}
