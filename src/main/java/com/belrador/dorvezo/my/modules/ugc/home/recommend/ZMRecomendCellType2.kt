/*
 * Binds the post entry of a recommendation model into a cell view. fillModel first runs the base
 * binding, then sets a click action that logs the 1-based position and opens the post's action URL
 * as an H5 page. It then fills a square cover, the title, a circular avatar, the nickname, a count
 * and a product label. Each call sets every view it touches, so a reused view keeps no values from
 * an earlier model. createViewHolder inflates the given layout and wraps it in this cell.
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
import com.belrador.dorvezo.my.base.utils.ZMNavigationUtil
import com.belrador.dorvezo.my.base.views.MyIconTextView
import com.belrador.dorvezo.my.common.MyCommonRequestUtil
import com.belrador.dorvezo.my.modules.ugc.model.ZMUGCRecommendModel
import com.belrador.dorvezo.utils.Utils

class ZMRecomendCellType2(itemView: View) : ZMRecomendCellBase(itemView) {
    @SuppressLint("SetTextI18n")
    override fun fillModel(index: Int, recommendModel: ZMUGCRecommendModel) {
        super.fillModel(index, recommendModel)
        // Non-null assertion: this cell must only be bound to models whose post is set, or it
        // throws NullPointerException.
        val model = recommendModel.post!!
        setItemOnClick {
            val params = HashMap<String, String>()
            params["Page"] = "圈圈推荐主页"
            params["Action"] = "点击圈圈"
            // Position is reported 1-based, so index 0 logs "1".
            params["ActionValue"] = "" + (index + 1).toString()
            MyCommonRequestUtil.log(params)

            ZMNavigationUtil.gotoH5(model.actionUrl)
        }
        val imageview = getView(R.id.recommend_imageview) as ImageView
        val layoutParams = imageview.layoutParams
        // Half of the screen width left after three 8dp gaps. For example, on a 1080px screen
        // where 8dp is 24px, the width is (1080 - 72) / 2 = 504.
        layoutParams.width = (Utils.screenWidth - 3 * MyAppUtils.dip2px(8F)) / 2
        // Dividing by a fixed ratio of 1 makes the cover square, so 504 wide gives 504 high.
        layoutParams.height = (1.0 * layoutParams.width / 1).toInt()
        imageview.layoutParams = layoutParams
        imageview.load(url = model.coverImg)

        val contentTv = getView(R.id.recommend_contentTv) as TextView
        contentTv.text = model.title

        val writerPhotoImageView = getView(R.id.recommend_writerPhotoImageView) as ImageView
        writerPhotoImageView.loadAndCircle(url = model.creatorHeadImg)

        val writerNameTV = getView(R.id.recommend_writerNameTV) as TextView
        writerNameTV.text = model.creatorNickName

        val loveCountTV = getView(R.id.recommend_loveCountTV) as TextView
        if (model.numbers > 0) {
            loveCountTV.visibility = View.VISIBLE
            loveCountTV.text = model.numbersDesc
        } else {
            // INVISIBLE rather than GONE keeps the count's space in the row when the number is
            // zero or negative.
            loveCountTV.visibility = View.INVISIBLE
        }

        val productViewGroup = (getView(R.id.location_layout) as ViewGroup)
        val productIcon = (getView(R.id.icon) as MyIconTextView)
        val productNameTv = (getView(R.id.location_name) as TextView)
        // isNullOrEmpty already rejects null, so the row shows only for a non-empty product name.
        if(model.productName != null && !model.productName.isNullOrEmpty()){
            productViewGroup.visibility = View.VISIBLE
            // Sets the product icon glyph, which MyIconTextView renders from this character.
            productIcon.text = "\ue6da"
            productNameTv.text = model.productName
        }else{
            productViewGroup.visibility = View.GONE
        }
        val topicViewGroup = (getView(R.id.topic_layout) as ViewGroup)
        // This cell type never shows a topic, but the row is hidden on every bind so a shared
        // layout can't leave it visible.
        topicViewGroup.visibility = View.GONE
    }

    companion object {
        fun createViewHolder(
            context: Context,
            parent: ViewGroup,
            layoutId: Int
        ): ZMRecomendCellType2 {
            // attachToRoot is false: the parent only supplies layout params, and adding the view
            // is left to the caller.
            val itemView = LayoutInflater.from(context).inflate(layoutId, parent, false)
            return ZMRecomendCellType2(itemView)
        }
    }
}
