/*
 * Binds one product-list row and opens a page when the row is tapped. At click time it builds a
 * page path from the item's id and bizType and passes it to navigation. While binding it sizes the
 * card to a fraction of the screen and fills the image, price per night, titles and a coloured
 * type label. Both the route and the label depend on bizType, with one numbering for collection
 * items (isCollection) and another for the rest, so the same bizType can lead to different targets
 * in the two branches.
 */
package com.belrador.dorvezo.my.modules.mine.productList

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnomex.basesdk.base.util.MyAppUtils
import com.belrador.dorvezo.R
import com.belrador.dorvezo.my.base.extentions.loadImage2
import com.belrador.dorvezo.my.base.extentions.saveTow
import com.belrador.dorvezo.my.modules.mine.model.ZMMineProductListModel
import com.belrador.dorvezo.my.utils.MyNavigationUtil
import com.belrador.dorvezo.utils.Utils

class ZMMineProductListType1 (itemView: View) : ZMMineProductListBase(itemView) {
    companion object {
        /**
         * Inflates layoutId against parent with attachToRoot false, so the list container attaches
         * the view itself.
         */
        fun createViewHolder(context: Context, parent: ViewGroup, layoutId: Int) =
            ZMMineProductListType1(
                LayoutInflater.from(context).inflate(layoutId, parent, false)
            )
    }

    override fun fillModel(index: Int, recommendModel: ZMMineProductListModel) {
        super.fillModel(index, recommendModel)

        // The lambda captures recommendModel, and the path is built only when the row is tapped,
        // not during binding.
        setItemOnClick {
            // When bizId is 0, the model's id is used instead. For example, id 15 with bizId 0
            // routes with 15, while bizId 42 routes with 42.
            var bizId = recommendModel.id
            if (recommendModel.bizId != 0) {
                bizId = recommendModel.bizId
            }
            // topic stays empty for any bizType not listed in the matching branch, and the
            // isNotEmpty check below then skips navigation.
            var topic = ""
            if (recommendModel.isCollection) {
                // Collection numbering: for example, 6 opens a post detail keyed by postid, and 21
                // builds a villa path that also carries hotelId.
                when (recommendModel.bizType.toInt()) {
                    0 -> topic = "h5/hotel/detail/$bizId?_newpage=1&navAimation=1"
                    1, 2, 8 -> topic = "Hotel/packagedetail/$bizId?_newpage=1"
                    3, 4, 5, 7, 9, 13, 16, 17, 18, 19 ->
                        topic = "h5/product/detail/$bizId?_newpage=1&navAimation=1"
                    6 -> topic = "h5/ugc/postdetail?postid=$bizId&_newpage=1&_dorpdown=1"
                    10, 11, 12, 14, 15 ->
                        topic = "coupon/group/product/$bizId/0?cid=0&distributioncid=0&_newpage=1"
                    20 -> topic = "ugc/momentdetail/$bizId?_newpage=1"
                    21 -> topic = "h5/hotel/villa/detail/" + bizId + "?hotelid=" + recommendModel.hotelId + "&_newpage=1&navAimation=1"
                }
            } else {
                // Non-collection numbering differs. For example, 5 goes to moment detail here,
                // while the collection branch uses 20 for it, and 7 here is the villa route.
                when (recommendModel.bizType.toInt()) {
                    2 -> topic = "h5/hotel/detail/$bizId?_newpage=1&navAimation=1"
                    3, 8, 9 -> topic = "h5/product/detail/$bizId?_newpage=1&navAimation=1"
                    5 -> topic = "ugc/momentdetail/$bizId?_newpage=1"
                    6 -> topic = "h5/product/album?albumId=$bizId&_newpage=1"
                    7 -> topic = "h5/hotel/villa/detail/" + bizId + "?hotelid=" + recommendModel.hotelId + "&_newpage=1&navAimation=1"
                    10 -> topic = "h5/active/market/page/$bizId?_newpage=1"
                }
            }
            if (topic.isNotEmpty()) {
                MyNavigationUtil.intoH5PageWithPath(topic)
            }
        }

        val iconImageView = getView<ImageView>(R.id.icon_imageView)
        val priceLayout = getView<LinearLayout>(R.id.priceLayout)
        val contentTV = getView<TextView>(R.id.contentTV)
        val ninghtTV = getView<TextView>(R.id.ninghtTV)
        val titleTV = getView<TextView>(R.id.titleTV)
        val desTitleTV = getView<TextView>(R.id.desTitleTV)
        val typeTV = getView<TextView>(R.id.typeTV)
        val typeLayout = getView<LinearLayout>(R.id.type_layout)
        val type2 = getView<RelativeLayout>(R.id.type2)
        val params = type2.layoutParams
        // The width is the screen width minus 32dp in pixels, divided by 2.5 and truncated. For
        // example, a 1080px screen where dip2px gives 96px yields (1080-96)/2.5 = 393.6, so the
        // card is 393px wide.
        params.width = (((Utils.screenWidth - MyAppUtils.dip2px(32f)) / 2.5).toInt());
        type2.setLayoutParams(params)

        // Collection rows show productImgUrl, and other rows show headImgUrl.
        if (recommendModel.isCollection) {
            iconImageView.loadImage2(recommendModel.productImgUrl)
        } else {
            iconImageView.loadImage2(recommendModel.headImgUrl)
        }

        // The price is realTimeVIPPrice for collections and vipPrice otherwise. nightCount is
        // replaced by realTimeNightCount only when that value is positive.
        val realTimeVIPPrice = if (recommendModel.isCollection)
            recommendModel.realTimeVIPPrice else recommendModel.vipPrice
        var realTimeNightCount = recommendModel.nightCount
        if (recommendModel.realTimeNightCount > 0)
            realTimeNightCount = recommendModel.realTimeNightCount

        // A count of 1 gives "/晚", 3 gives "/3晚", and 0 or less gives an empty suffix.
        var nightContent = if (realTimeNightCount == 1) "/晚" else
            "/" + realTimeNightCount.toString() + "晚"
        if (realTimeNightCount < 1)
            nightContent = ""

        // The price block is shown only when the price converted with toInt is non-zero. Otherwise
        // it is gone and ninghtTV is left untouched.
        if (realTimeVIPPrice.toInt() != 0) {
            priceLayout.visibility = View.VISIBLE
            contentTV.text = realTimeVIPPrice.saveTow()
            ninghtTV.text = nightContent
        } else {
            priceLayout.visibility = View.GONE
        }

        titleTV.text = recommendModel.headLine
        desTitleTV.text = recommendModel.subtitle
        // The label text and background are cleared first. A bizType with no case below then shows
        // a blank label instead of values left from an earlier bind of this holder.
        typeTV.text = ""
        typeLayout.setBackgroundResource(0)

        if (recommendModel.isCollection) {
            // Each case sets a label and its drawable, for example 0 gives the hotel label with
            // corner_mine_productlist_type. Some bizTypes have a route above but no case here,
            // such as 1 or 13, and these get no label.
            when (recommendModel.bizType.toInt()) {
                //酒店
                0 -> {
                    typeTV.text = "酒店"
                    typeLayout.setBackgroundResource(R.drawable.corner_mine_productlist_type)
                }
                //美食
                4 -> {
                    typeTV.text = "美食"
                    typeLayout.setBackgroundResource(R.drawable.corner_mine_productlist_type4)
                }
                // 玩乐
                3 -> {
                    typeTV.text = "玩乐"
                    typeLayout.setBackgroundResource(R.drawable.corner_mine_productlist_type3)
                }
                // 专辑
                6 ->{
                    typeTV.text = "专辑"
                    typeLayout.setBackgroundResource(R.drawable.corner_mine_productlist_type7)
                }
                // 圈圈
                20->{
                    typeTV.text = "圈圈"
                    typeLayout.setBackgroundResource(R.drawable.corner_mine_productlist_type6)
                }
                // 活动
                10->{
                    typeTV.text = "活动"
                    typeLayout.setBackgroundResource(R.drawable.corner_mine_productlist_type5)
                }
                // 预售房券
                7->{
                    typeTV.text = "预售房券"
                    typeLayout.setBackgroundResource(R.drawable.corner_mine_productlist_type1)
                }
                // 别墅
                21 -> {
                    typeTV.text = "别墅"
                    typeLayout.setBackgroundResource(R.drawable.corner_mine_productlist_type2)
                }
            }
        } else {
            // Each label keeps the same drawable as in the collection branch, but the numbers
            // differ: hotel is 2 here and 0 there. Both 7 and 21 produce the villa label.
            when (recommendModel.bizType.toInt()) {
                // 酒店
                2 -> {
                    typeTV.text = "酒店"
                    typeLayout.setBackgroundResource(R.drawable.corner_mine_productlist_type)
                }
                // 玩乐
                8 -> {
                    typeTV.text = "玩乐"
                    typeLayout.setBackgroundResource(R.drawable.corner_mine_productlist_type3)
                }
                // 美食
                9 -> {
                    typeTV.text = "美食"
                    typeLayout.setBackgroundResource(R.drawable.corner_mine_productlist_type4)
                }
                // 预售房券
                3 -> {
                    typeTV.text = "预售房券"
                    typeLayout.setBackgroundResource(R.drawable.corner_mine_productlist_type1)
                }
                // 别墅
                7 -> {
                    typeTV.text = "别墅"
                    typeLayout.setBackgroundResource(R.drawable.corner_mine_productlist_type2)
                }
                // 别墅
                21 -> {
                    typeTV.text = "别墅"
                    typeLayout.setBackgroundResource(R.drawable.corner_mine_productlist_type2)
                }
                // 专辑
                6 ->{
                    typeTV.text = "专辑"
                    typeLayout.setBackgroundResource(R.drawable.corner_mine_productlist_type7)
                }
                // 圈圈
                5->{
                    typeTV.text = "圈圈"
                    typeLayout.setBackgroundResource(R.drawable.corner_mine_productlist_type6)

                }
                // 活动
                10->{
                    typeTV.text = "活动"
                    typeLayout.setBackgroundResource(R.drawable.corner_mine_productlist_type5)
                }
            }
        }

    }
}
