/*
 * Rounded-corner banner that pages through banner models with alpha page transitions and hides
 * itself when the list is empty. Callers pass the list to show(), and tapping a page opens that
 * item's ActionURL.
 */
package com.belrador.dorvezo.my.base.views

import android.content.Context
import android.util.AttributeSet
import com.selnomex.basesdk.base.util.MyAppUtils
import com.youth.banner.Banner
import com.youth.banner.transformer.AlphaPageTransformer
import com.belrador.dorvezo.adapter.ImageTitleNumAdapter
import com.belrador.dorvezo.bean.DataBean
import com.belrador.dorvezo.my.base.utils.ZMNavigationUtil
import com.belrador.dorvezo.my.modules.ugc.model.ZMUGCBannerModel

class MineBanner(context: Context, attrs: AttributeSet?) : Banner<DataBean, ImageTitleNumAdapter>(context, attrs) {

    init {
        // Corner radius of 6dp, converted to pixels for this device.
        setBannerRound(
            MyAppUtils.dip2px(
                6f
            )
        )
    }

    fun show(list: List<ZMUGCBannerModel>) {
        if (list.size == 0) {
            visibility = GONE
        } else {
            visibility = VISIBLE
        }
        // The adapter is replaced and autoplay restarted on every call, even for an empty list.
        // Clicks look up the item in the same list by position.
        setAdapter(ImageTitleNumAdapter(list))
            .setOrientation(HORIZONTAL)
            .setPageTransformer(AlphaPageTransformer())
            .setOnBannerListener { data, position ->
                ZMNavigationUtil.gotoH5(list.get(position).ActionURL)
            }
            .start()
    }
}
