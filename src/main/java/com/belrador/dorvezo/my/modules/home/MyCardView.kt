/*
 * A card that inflates my_card_view into itself and holds an image with a title text. show sets
 * the root size, a square image size and the title's top margin. fillData loads the image URL
 * through the load extension and sets the title. The two can be called separately, and each looks
 * up its child views again on every call.
 */
package com.belrador.dorvezo.my.modules.home

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnomex.basesdk.base.util.MyAppUtils
import com.belrador.dorvezo.R
import com.belrador.dorvezo.my.base.extentions.load

class MyCardView(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    init {
        View.inflate(context!!, R.layout.my_card_view, this)
    }

    /**
     * width is already in pixels and is used as-is, while height, imgWidth and space are dp values
     * converted with dip2px.
     */
    fun show(width: Float, height: Float, imgWidth: Float, space: Float) {
        // 容器尺寸调整
        var root_layout: RelativeLayout = findViewById<RelativeLayout>(R.id.root_layout)
        var lp = root_layout.layoutParams
        lp.width = width.toInt()
        lp.height = MyAppUtils.dip2px(height)
        root_layout.layoutParams = lp

        // 首图尺寸调整
        var img: ImageView = findViewById<ImageView>(R.id.mycard_iv)
        var lp_iv = img.layoutParams
        lp_iv.width = MyAppUtils.dip2px(imgWidth)
        // Both sides come from imgWidth, so the image is always square, e.g. 60 dp by 60 dp.
        lp_iv.height = MyAppUtils.dip2px(imgWidth)
        img.layoutParams = lp_iv

        // 景点名字部分margin调整
        var tv = findViewById<TextView>(R.id.text)
        var lp_tv = tv.layoutParams as RelativeLayout.LayoutParams
        lp_tv.topMargin = MyAppUtils.dip2px(space)
    }

    fun fillData(imgUrl: String, title: String) {
        // 首图
        var iv = findViewById<ImageView>(R.id.mycard_iv)
        iv.load(imgUrl)

        // 名字
        var tv = findViewById<TextView>(R.id.text)
        tv.text = title
    }
}
