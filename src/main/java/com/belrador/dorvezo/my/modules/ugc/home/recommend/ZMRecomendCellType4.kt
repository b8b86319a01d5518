/*
 * Binds the ad entry of a recommendation model into a cell that shows only a cover image. The
 * image height follows the ad's scale factor. A click logs the 1-based position and opens the ad
 * URL as an H5 page. No text, product or topic views are touched here, so any such views rely on
 * the layout or the base binding.
 */
package com.belrador.dorvezo.my.modules.ugc.home.recommend

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.selnomex.basesdk.base.util.MyAppUtils
import com.belrador.dorvezo.R
import com.belrador.dorvezo.my.base.extentions.load
import com.belrador.dorvezo.my.base.utils.ZMNavigationUtil
import com.belrador.dorvezo.my.common.MyCommonRequestUtil
import com.belrador.dorvezo.my.modules.ugc.model.ZMUGCRecommendModel
import com.belrador.dorvezo.utils.Utils

class ZMRecomendCellType4(itemView: View) : ZMRecomendCellBase(itemView) {
    override fun fillModel(index: Int, recommendModel: ZMUGCRecommendModel) {
        super.fillModel(index, recommendModel)

        // Non-null assertion: binding a model without an ad throws, so this cell must only receive
        // ad entries.
        val model = recommendModel.ad!!
        setItemOnClick {
            val params = HashMap<String, String>()
            params["Page"] = "圈圈推荐主页"
            params["Action"] = "点击圈圈"
            params["ActionValue"] = "" + (index + 1).toString()
            MyCommonRequestUtil.log(params)

            // Navigation happens after logging, inside the same click.
            ZMNavigationUtil.gotoH5(model.adUrl)
        }
        val imageview = getView(R.id.recommend_imageview) as ImageView
        val layoutParams = imageview.layoutParams
        layoutParams.width = (Utils.screenWidth - 3 * MyAppUtils.dip2px(8F)) / 2
        // A zero scale factor is replaced by 1.0, avoiding a division by zero and giving a square
        // cover.
        var ratio = model.coverScaleFactor
        if(ratio == 0.0)
            ratio = 1.0
        // Height is width divided by the ratio. For example, 504 / 1.5 gives 336.
        layoutParams.height = (1.0 * layoutParams.width / ratio).toInt()
        imageview.layoutParams = layoutParams
        // With no cover URL, the image load is skipped and the image is cleared, but the view is still sized.
        if(model.coverImg != null){
            imageview.load(url = model.coverImg)
        } else {
            imageview.setImageDrawable(null)
        }
    }

    companion object {
        fun createViewHolder(
            context: Context,
            parent: ViewGroup,
            layoutId: Int
        ): ZMRecomendCellType4 {
            // attachToRoot is false, so the parent only provides layout params for the inflated
            // view.
            val itemView = LayoutInflater.from(context).inflate(layoutId, parent, false)
            return ZMRecomendCellType4(itemView)
        }
    }
}
