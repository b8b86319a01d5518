/*
 * A vertically scrolling banner of order-state entries with rounded corners that users cannot
 * swipe. show() hides the banner for an empty list and otherwise makes it visible. It then
 * installs an adapter, a fade transition and a click handler over that list, and starts auto-play.
 * A tapped page's url goes to callback.
 */
package com.belrador.dorvezo.my.base.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.selnomex.basesdk.base.util.MyAppUtils
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.transformer.AlphaPageTransformer
import com.belrador.dorvezo.adapter.TopLineAdapter
import com.belrador.dorvezo.bean.DataBean
import com.belrador.dorvezo.my.modules.mine.model.ZMMineOrderStateModel

class MyOrderBanner(context: Context?, attrs: AttributeSet?) :
    Banner<DataBean, TopLineAdapter>(context, attrs) {

    var callback: ((String) -> (Unit))? = null

    init {
        // The 6 dp corner radius is converted to pixels for the current screen density.
        setBannerRound(MyAppUtils.dip2px(6.0f).toFloat())
        // With user input disabled, pages change through the auto-play started in show rather than
        // by swiping.
        setUserInputEnabled(false)
    }

    fun show(list: List<ZMMineOrderStateModel>) {
        if (list.size == 0) {
            setVisibility(View.GONE)
        } else {
            setVisibility(View.VISIBLE)
        }

        setAdapter(TopLineAdapter(list))
        setOrientation(VERTICAL)
        setPageTransformer(AlphaPageTransformer())
        setOnBannerListener(object : OnBannerListener<Any> {
            override fun OnBannerClick(data: Any?, position: Int) {
                // The position indexes the list passed to this show call, and callback is read at
                // click time.
                val model = list[position]
                callback?.invoke(model.url)
            }
        })
        start()
    }
}
