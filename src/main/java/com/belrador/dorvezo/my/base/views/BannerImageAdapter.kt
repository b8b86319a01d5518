/*
 * Builds banner pages as full-size, center-cropped ImageViews and fills each one with the picture
 * at the model's ADURL through Glide. The banner library calls onCreateHolder to make a page and
 * onBindView for each model. The view holder only keeps the ImageView for binding.
 */
package com.belrador.dorvezo.my.base.views

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.youth.banner.adapter.BannerAdapter
import com.belrador.dorvezo.DorvezoApp
import com.belrador.dorvezo.my.modules.ugc.model.ZMUGCBannerModel

class BannerImageAdapter(mDatas: List<ZMUGCBannerModel>) : BannerAdapter<ZMUGCBannerModel, BannerImageAdapter.BannerViewHolder>(mDatas) {

    //创建ViewHolder，可以用viewType这个字段来区分不同的ViewHolder
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val imageView: ImageView = ImageView(parent.context)
        val params =
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        imageView.layoutParams = params
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return BannerViewHolder(imageView)
    }

    override fun onBindView(holder: BannerViewHolder?, data: ZMUGCBannerModel, position: Int, size: Int) {
        // Loading uses the application instance instead of the parent's context, so the request is
        // not tied to an activity lifecycle. Memory and disk caching are both on, so a repeated
        // URL is served locally.
        Glide.with(DorvezoApp.getInstance())
            .load(data.ADURL)
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(holder!!.imageView)
    }

    class BannerViewHolder(var imageView: ImageView) : RecyclerView.ViewHolder(imageView)

}
