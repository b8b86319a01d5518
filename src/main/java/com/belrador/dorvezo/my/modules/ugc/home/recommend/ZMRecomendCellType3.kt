/*
 * Binds the moment entry of a recommendation model into a cell. After the base binding, a click
 * logs the 1-based position and opens a player list at this moment's id. The sort passed to that
 * list is derived from the base class's currentSort. The cover height follows the moment's scale
 * factor and the image comes from its video cover URL, followed by content text, avatar, nickname,
 * like icon and like count. One label row shows a product if there is one, otherwise a location.
 * The topic row, with its own click target, appears only when a topic name exists.
 */
package com.belrador.dorvezo.my.modules.ugc.home.recommend

import android.annotation.SuppressLint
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
import com.belrador.dorvezo.my.modules.ugc.model.ZMUGCRecommendModel
import com.belrador.dorvezo.my.modules.ugc.video.post.ZMUGCVideoUtil
import com.belrador.dorvezo.my.utils.MyNavigationUtil
import com.belrador.dorvezo.utils.Utils

class ZMRecomendCellType3(itemView: View) : ZMRecomendCellBase(itemView) {
    @SuppressLint("SetTextI18n")
    override fun fillModel(index: Int, recommendModel: ZMUGCRecommendModel) {
        super.fillModel(index, recommendModel)
        // Throws if the model carries no moment, so this cell must only receive moment entries.
        val model = recommendModel.moment!!
        setItemOnClick {
            val params = HashMap<String, String>()
            params["Page"] = "圈圈推荐主页"
            params["Action"] = "点击圈圈"
            params["ActionValue"] = "" + (index + 1).toString()
            MyCommonRequestUtil.log(params)
            // currentSort equal to 1 maps to 1, and any other value maps to 2.
            val videoSort = if(currentSort == 1)
                1
            else
                2
            ZMUGCVideoUtil.gotoPlayerList(recommendModel.moment.id, videoSort)
        }
        val imageview = getView(R.id.recommend_imageview) as ImageView
        val layoutParams = imageview.layoutParams
        layoutParams.width = (Utils.screenWidth - 3 * MyAppUtils.dip2px(8F)) / 2
        var ratio = model.coverScaleFactor
        // A zero factor would make the division below give Infinity, so it falls back to 1.0,
        // which yields a square cover.
        if (ratio == 0.0) {
            ratio = 1.0
        }
        // The factor is width over height. For example, width 504 with ratio 0.75 gives height
        // 672, and ratio 2.0 gives 252.
        layoutParams.height = (1.0 * layoutParams.width / ratio).toInt()
        imageview.layoutParams = layoutParams
        // Clears the previous image first, so a reused view shows nothing rather than an old cover
        // when videoDto or its coverUrl is null.
        imageview.setImageDrawable(null)
        model.videoDto?.let {offer->
            offer.coverUrl?.let {
                imageview.load(url = it)
            }
        }

        val contentTv = getView(R.id.recommend_contentTv) as TextView
        contentTv.text = model.content

        val writerPhotoImageView = getView(R.id.recommend_writerPhotoImageView) as ImageView
        writerPhotoImageView.loadAndCircle(url = model.avatarUrl)

        val writerNameTV = getView(R.id.recommend_writerNameTV) as TextView
        writerNameTV.text = model.nickName

        val loveImageView = getView(R.id.recommend_loveImageView) as ImageView
        // The like icon follows isLike on every bind, so both states must be set explicitly.
        if(model.isLike){
            loveImageView.setImageResource(R.drawable.like_on)
        }else
            loveImageView.setImageResource(R.drawable.like_off)

        val loveCountTV = getView(R.id.recommend_loveCountTV) as TextView
        if (model.likeCount > 0) {
            loveCountTV.visibility = View.VISIBLE
            loveCountTV.text = model.likeCountDesc
        } else {
            loveCountTV.visibility = View.INVISIBLE
        }

        val productViewGroup = (getView(R.id.location_layout) as ViewGroup)
        val productIcon = (getView(R.id.icon) as MyIconTextView)
        val productNameTv = (getView(R.id.location_name) as TextView)
        val productNameStr = model.productName
        // Product takes priority. The location, with a different glyph, is used only when the
        // product name is null or empty, and the row is hidden when both are missing.
        if(productNameStr != null && productNameStr.isNotEmpty()){
            productViewGroup.visibility = View.VISIBLE
            productIcon.text = "\ue6da"
            productNameTv.text = productNameStr
        }else if(model.locationName != null && !model.locationName.isNullOrEmpty()){
            productViewGroup.visibility = View.VISIBLE
            productIcon.text = "\ue6cf"
            productNameTv.text = model.locationName
        }else{
            productViewGroup.visibility = View.GONE
        }
        val topicViewGroup = (getView(R.id.topic_layout) as ViewGroup)
        val topicNameTv = (getView(R.id.topic_name) as TextView)
        // A null or empty topic name hides the row. The click handler is registered only when the
        // row is shown.
        if (model.topicName != null && model.topicName!!.length > 0){
            topicViewGroup.visibility = View.VISIBLE
            topicNameTv.text = model.topicName
            setOnClick(R.id.topic_layout){
                // Opens the topic detail URL captured from this bind's model.
                MyNavigationUtil.intoH5Page(model.topicDetailUrl)
            }
        } else {
            topicViewGroup.visibility = View.GONE
        }
    }

    companion object {
        fun createViewHolder(
            context: Context,
            parent: ViewGroup,
            layoutId: Int
        ): ZMRecomendCellType3 {
            // Inflated without attaching, so the caller decides when the view joins the parent.
            val itemView = LayoutInflater.from(context).inflate(layoutId, parent, false)
            return ZMRecomendCellType3(itemView)
        }
    }
}
