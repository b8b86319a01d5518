/*
 * Binds one card of the mine product list for the layout with an avatar, nickname and type tag,
 * and decides where a tap on the card leads. fillModel lets the base class bind first. It then
 * registers a click handler that turns bizType into a route path, using one code table for
 * collected items (isCollection) and another for the rest. Last, it fills the views and sizes the
 * card. The same split code tables drive the tag text and color, and ZMMineProductListType3
 * repeats the route and tag tables, so the tables in both files must be kept in step by hand.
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
import com.belrador.dorvezo.my.base.extentions.loadAndCircle
import com.belrador.dorvezo.my.base.extentions.loadImage2
import com.belrador.dorvezo.my.modules.mine.model.ZMMineProductListModel
import com.belrador.dorvezo.my.modules.ugc.video.post.ZMUGCVideoUtil
import com.belrador.dorvezo.my.utils.MyNavigationUtil
import com.belrador.dorvezo.utils.Utils

class ZMMineProductListType2(itemView: View): ZMMineProductListBase(itemView) {
    companion object {
        fun createViewHolder(context: Context, parent: ViewGroup, layoutId: Int): ZMMineProductListType2 {
            // Inflates with attachToRoot false, so the parent supplies layout params for the card
            // but does not attach it; the list attaches the view itself later.
            val view = LayoutInflater.from(context).inflate(layoutId, parent, false)
            return ZMMineProductListType2(view)
        }
    }

    /**
     * Runs on each bind with the row index and model. super.fillModel goes first, so the base
     * class has done its binding before this class adds the click route, header image, texts and
     * tag.
     */
    override fun fillModel(index: Int, recommendModel: ZMMineProductListModel) {
        super.fillModel(index, recommendModel)
        // The lambda captures this call's recommendModel, so the route is worked out at tap time
        // from the model bound here. toPath stays empty when no branch matches, and then the tap
        // does nothing.
        this.setItemOnClick(){
            var toPath = ""
            // Prefers bizId and falls back to id only when bizId is 0. For example, bizId 0 and id
            // 42 give 42, while bizId 7 and id 42 give 7.
            val contentId = if(recommendModel.bizId != 0) recommendModel.bizId else recommendModel.id
            // The two tables read the same number differently. Outside collections, 2 opens hotel
            // detail. Inside collections, 2 opens the package path, and hotel detail is 0.
            if(!recommendModel.isCollection){
                when (recommendModel.bizType.toInt()) {
                    2 -> {
                        toPath = "h5/hotel/detail/${contentId}?_newpage=1&navAimation=1"
                    }
                    3, 8, 9 -> {
                        toPath = "h5/product/detail/${contentId}?_newpage=1&navAimation=1"
                    }
                    5 -> {
                        toPath = "ugc/momentdetail/${contentId}?_newpage=1"
                    }//圈圈
                    6 -> {
                        toPath = "h5/product/album?albumId=${contentId}&_newpage=1"
                    }//专辑
                    7 -> {
                        // Villa routes also carry the model's hotelId in the query string.
                        toPath = "h5/hotel/villa/detail/${contentId}?hotelid=${recommendModel.hotelId}&_newpage=1"
                    }
                    10 -> {
                        toPath = "h5/active/market/page/${contentId}?_newpage=1"
                    }//活动
                }
            }else{
                // Many collection codes share the product detail route, but each code still needs
                // its own listing, because an unlisted code leaves toPath empty.
                when(recommendModel.bizType.toInt()){
                    /*收藏*/
                    0 -> {
                        toPath = "h5/hotel/detail/${contentId}?_newpage=1&navAimation=1"
                    }
                    1,2,8 -> {
                        toPath = "Hotel/packagedetail/${contentId}?_newpage=1"
                    }
                    3 -> {
                        toPath = "h5/product/detail/${contentId}?_newpage=1&navAimation=1"
                    }
                    5,4,7,9 -> {
                        toPath = "h5/product/detail/${contentId}?_newpage=1&navAimation=1"
                    }
                    19 -> {
                        toPath = "h5/product/detail/${contentId}?_newpage=1&navAimation=1"
                    }
                    18 -> {
                        toPath = "h5/product/detail/${contentId}?_newpage=1&navAimation=1"
                    }
                    17 -> {
                        toPath = "h5/product/detail/${contentId}?_newpage=1&navAimation=1"
                    }
                    16 -> {
                        toPath = "h5/product/detail/${contentId}?_newpage=1&navAimation=1"
                    }
                    6 -> {
                        toPath = "h5/ugc/postdetail?postid=${contentId}&_newpage=1&_dorpdown=1"
                    }
                    12,15 -> {
                        toPath = "coupon/group/product/${contentId}/0?cid=0&distributioncid=0&_newpage=1"
                    }
                    13 -> {
                        toPath = "h5/product/detail/${contentId}?_newpage=1&navAimation=1"
                    }
                    10,11,14 -> {
                        toPath = "coupon/group/product/${contentId}/0?cid=0&distributioncid=0&_newpage=1"
                    }
                    20 -> {
                        toPath = "ugc/momentdetail/${contentId}?_newpage=1"
                    }//圈圈
                    21 -> {
                        toPath = "h5/hotel/villa/detail/${contentId}?hotelid=${recommendModel.hotelId}&_newpage=1"
                    }
                }
            }

            // Moment routes come from bizType 5 outside collections and 20 inside. When
            // momentSourceType is 5 or 6, the moment opens in the video player list instead of an
            // H5 page. This check has to come before the generic navigation, or those moments
            // would open as pages.
            if(toPath.contains("momentdetail") && (recommendModel.momentSourceType.toInt() == 5 || recommendModel.momentSourceType.toInt() == 6)){
                // This bizType is the player's own code, not the model's: collections pass 10 and
                // other lists pass 20.
                val bizType = if(recommendModel.isCollection)10 else 20
                // Same rule as contentId: bizId unless it is 0, else id.
                val gotoId = if(recommendModel.bizId != 0) recommendModel.bizId else recommendModel.id
                ZMUGCVideoUtil.gotoPlayerList(gotoId, bizType)
            }else if(toPath.isNotEmpty()){
                MyNavigationUtil.intoH5PageWithPath(toPath)
            }
        }

        // Looks the views up through the base class on every bind. Each cast throws if the bound
        // layout lacks one of these ids or uses another view type for it.
        val iconImageView = this.getView(R.id.icon_imageView) as ImageView
        val avatorIM =  this.getView(R.id.avatorIM) as ImageView
        val titleTV =  this.getView(R.id.titleTV) as TextView
        val desTitleTV =  this.getView(R.id.desTitleTV) as TextView
        val typeTV =  this.getView(R.id.typeTV) as TextView
        val typeLayout =  this.getView(R.id.type_layout) as LinearLayout
        val type2 =  this.getView(R.id.type2) as RelativeLayout

        var layoutParams = type2.layoutParams
        // The width is the screen width less 32dp, divided by 2.5 and truncated. With a 1080px
        // screen and dip2px(32f) returning 96, (1080 - 96) / 2.5 = 393.6, so the card is 393px
        // wide.
        layoutParams.width = ((Utils.screenWidth - MyAppUtils.dip2px(32f)) / 2.5).toInt()
        // Assigning layoutParams back makes the view request a new layout with the new width.
        type2.layoutParams = layoutParams

        // Collected items show productImgUrl, and other items show headImgUrl.
        if(recommendModel.isCollection){
            iconImageView.loadImage2(recommendModel.productImgUrl)
        }else{
            iconImageView.loadImage2(recommendModel.headImgUrl)
        }
        avatorIM.loadAndCircle(recommendModel.avatarUrl)
        desTitleTV.text = recommendModel.nickName
        titleTV.text = recommendModel.headLine

        // Tags use the same split codes as the click routes, so one number can mean different
        // kinds. For example, 3 is 玩乐 in collections but 预售房券 otherwise. An unlisted bizType
        // hides the tag.
        typeTV.text = ""
        if(recommendModel.isCollection){
            when(recommendModel.bizType.toInt()){
                /*收藏*/
                0 -> {  // 酒店
                    typeTV.text = "酒店"
                    typeLayout.setBackgroundResource(R.drawable.corner_mine_productlist_type)
                }
                3 -> {  // 玩乐
                    typeTV.text = "玩乐"
                    typeLayout.setBackgroundResource(R.drawable.corner_mine_productlist_type3)
                }
                4 -> { // 美食
                    typeTV.text = "美食"
                    typeLayout.setBackgroundResource(R.drawable.corner_mine_productlist_type4)
                }
                6 -> { // 专辑
                    typeTV.text = "专辑"
                    typeLayout.setBackgroundResource(R.drawable.corner_mine_productlist_type7)
                }
                20 -> { //圈圈
                    typeTV.text = "圈圈"
                    typeLayout.setBackgroundResource(R.drawable.corner_mine_productlist_type6)
                }
                7 -> { // 预售房券
                    typeTV.text = "预售房券"
                    typeLayout.setBackgroundResource(R.drawable.corner_mine_productlist_type1)
                }
                21 -> { // 别墅
                    typeTV.text = "别墅"
                    typeLayout.setBackgroundResource(R.drawable.corner_mine_productlist_type2)
                }
                10 -> { // 活动
                    typeTV.text = "活动"
                    typeLayout.setBackgroundResource(R.drawable.corner_mine_productlist_type5)
                }
            }
        }else{
            when(recommendModel.bizType.toInt()){
                2 -> { //酒店
                    typeTV.text = "酒店"
                    typeLayout.setBackgroundResource(R.drawable.corner_mine_productlist_type)
                }
                3 -> { //预售房券
                    typeTV.text = "预售房券"
                    typeLayout.setBackgroundResource(R.drawable.corner_mine_productlist_type1)
                }
                7,21 -> { //别墅
                    typeTV.text = "别墅"
                    typeLayout.setBackgroundResource(R.drawable.corner_mine_productlist_type2)
                }
                8 -> { //玩乐
                    typeTV.text = "玩乐"
                    typeLayout.setBackgroundResource(R.drawable.corner_mine_productlist_type3)
                }
                9 -> { //美食
                    typeTV.text = "美食"
                    typeLayout.setBackgroundResource(R.drawable.corner_mine_productlist_type4)
                }
                10 -> { //活动
                    typeTV.text = "活动"
                    typeLayout.setBackgroundResource(R.drawable.corner_mine_productlist_type5)
                }
                5 -> { //圈圈
                    typeTV.text = "圈圈"
                    typeLayout.setBackgroundResource(R.drawable.corner_mine_productlist_type6)
                }
                6 -> { //专辑
                    typeTV.text = "专辑"
                    typeLayout.setBackgroundResource(R.drawable.corner_mine_productlist_type7)
                }
            }
        }
        // INVISIBLE rather than GONE keeps the tag's space in the row, so the layout does not
        // shift. With the text reset above, a recycled row that gets an unlisted bizType hides its
        // old tag.
        typeLayout.visibility = if (typeTV.text.isEmpty()) View.INVISIBLE else View.VISIBLE
    }
}
