/*
 * Callback pair for telling single taps from double taps on an image.
 */
package com.belrador.dorvezo.my.modules.ugc.home.recommend

interface ImageViewOnListener {
    fun onDoubleClick()
    fun onOneClick()
}
