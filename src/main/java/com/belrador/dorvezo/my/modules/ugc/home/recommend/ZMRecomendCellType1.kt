/*
 * Binds the moment inside a ZMUGCRecommendModel into a recommend cell. Tapping the item logs an
 * event and opens the moment's detail page, and the cover, text, author, like state, a
 * product-or-location row and an optional topic row are filled in turn. The companion factory
 * inflates whatever layout id the caller passes, so that layout must contain every view id used
 * here.
 */
package com.belrador.dorvezo.my.modules.ugc.home.recommend

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.selnomex.basesdk.base.util.MyAppUtils
import com.belrador.dorvezo.R
import com.belrador.dorvezo.my.base.extentions.load
import com.belrador.dorvezo.my.base.extentions.loadAndCircle
import com.belrador.dorvezo.my.base.views.MyIconTextView
import com.belrador.dorvezo.my.common.MyCommonRequestUtil
import com.belrador.dorvezo.my.base.utils.ZMNavigationUtil
import com.belrador.dorvezo.my.modules.ugc.model.ZMUGCRecommendModel
import com.belrador.dorvezo.my.utils.MyNavigationUtil
import com.belrador.dorvezo.utils.Utils

class ZMRecomendCellType1(itemView: View) : ZMRecomendCellBase(itemView) {


    companion object {
        fun createViewHolder(
            context: Context,
            parent: ViewGroup,
            layoutId: Int
        ): ZMRecomendCellType1 {
            val holder =
                ZMRecomendCellType1(
                    LayoutInflater.from(context)
                        .inflate(layoutId, parent, false)
                )
            return holder
        }
    }

    override fun fillModel(index: Int, recommendModel: ZMUGCRecommendModel) {
        super.fillModel(index, recommendModel)

        val moment = recommendModel.moment

        // ActionValue is the 1-based position, so index 0 logs "1"; the event is logged before
        // navigating to momentDetailUrl.
        setItemOnClick() {
            // 埋点
            val map = hashMapOf<String, String>()
            map.put("Page", "圈圈推荐主页")
            map.put("Action", "点击圈圈")
            map.put("ActionValue", "" + (index + 1))
            MyCommonRequestUtil.log(map)

            // 跳转到详情
            ZMNavigationUtil.gotoH5(moment.momentDetailUrl)
        }

        var imageView = getView(R.id.recommend_imageview) as ImageView
        val layoutParams = imageView.layoutParams
        // The width is half of what remains after three 8 dp gaps: on a 1080 px screen where 8 dp
        // is 24 px, (1080 - 72) / 2 = 504 px, and a coverScaleFactor of 0.75 then gives a height
        // of 672 px.
        layoutParams.width =
            (Utils.screenWidth - MyAppUtils.dip2px(8f) * 3) / 2
        // 比例为0时按1:1显示
        layoutParams.height =
            (layoutParams.width * 1.0 /
                    (if (moment.coverScaleFactor == 0.0) 1.0 else moment.coverScaleFactor)).toInt()
        imageView.layoutParams = layoutParams
        // first() throws if photos is empty, so every moment bound here needs at least one photo.
        imageView.load(moment.photos.first())

        var textView = getView(R.id.recommend_contentTv) as TextView
        textView.text = moment.content

        var circleImageView = getView(R.id.recommend_writerPhotoImageView) as ImageView
        circleImageView.loadAndCircle(moment.avatarUrl)

        textView = getView(R.id.recommend_writerNameTV) as TextView
        textView.text = moment.nickName

        var loveImageView = getView(R.id.recommend_loveImageView) as ImageView
        if (moment.isLike) {
            loveImageView.setImageResource(R.drawable.like_on)
        } else {
            loveImageView.setImageResource(R.drawable.like_off)
        }

        var loveCountTV = getView(R.id.recommend_loveCountTV) as TextView
        // Zero likes uses INVISIBLE, not GONE, so the label keeps its space in the row.
        if (moment.likeCount > 0) {
            loveCountTV.visibility = View.VISIBLE
            loveCountTV.text = moment.likeCountDesc
        } else {
            loveCountTV.visibility = View.INVISIBLE
        }

        var layout_location = getView(R.id.location_layout) as ViewGroup
        var iconText = getView(R.id.icon) as MyIconTextView
        var location_name = getView(R.id.location_name) as TextView
        // A non-empty productName wins over locationName; each branch sets its own icon glyph and
        // the shared name label, and with neither present the row is GONE.
        if (moment.productName != null && moment.productName.length > 0) {
            layout_location.visibility = View.VISIBLE
            iconText.text = "\ue6da"
            location_name.text = moment.productName
        } else if (moment.locationName != null && moment.locationName.length > 0) {
            layout_location.visibility = View.VISIBLE
            iconText.text = "\ue6cf"
            location_name.text = moment.locationName
        } else {
            layout_location.visibility = View.GONE
        }

        // 话题
        var layout_topic = getView(R.id.topic_layout) as ViewGroup
        var topic_name = getView(R.id.topic_name) as TextView
        // The topic click handler is registered only when a topic exists and, unlike the item
        // click, logs no event.
        if (moment.topicName != null && moment.topicName.length > 0) {
            layout_topic.visibility = View.VISIBLE
            topic_name.text = moment.topicName

            setOnClick(R.id.topic_layout) {
                // 跳转到话题详情页
                MyNavigationUtil.intoH5Page(moment.topicDetailUrl)
            }
        } else {
            layout_topic.visibility = View.GONE
        }
    }
}
