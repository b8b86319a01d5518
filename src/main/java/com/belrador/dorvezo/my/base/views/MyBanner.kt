package com.belrador.dorvezo.my.base.views

import android.content.Context
import android.util.AttributeSet
import com.selnomex.basesdk.base.util.MyAppUtils
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.belrador.dorvezo.my.base.utils.ZMNavigationUtil
import com.belrador.dorvezo.my.modules.ugc.model.ZMUGCBannerModel

class MyBanner(context: Context, attrs: AttributeSet?) : Banner<ZMUGCBannerModel, BannerImageAdapter>(context, attrs){

    init {
        // 6dp rounded corners, converted to pixels.
        setBannerRound(
            MyAppUtils.dip2px(
                6f
            )
        )
    }

    fun show(list: List<ZMUGCBannerModel>) {
        // Unlike MineBanner, visibility is left unchanged for an empty list. A click opens
        // ActionURL for the item at that position.
        setAdapter(BannerImageAdapter(list))
            .setIndicator(CircleIndicator(context))
            .setOnBannerListener { data, position ->
                ZMNavigationUtil.gotoH5(list.get(position).ActionURL)
            }
            .start()
    }
}
