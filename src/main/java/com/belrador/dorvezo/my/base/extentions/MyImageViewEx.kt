/*
 * Extension functions that load a URL into an ImageView with Glide, using the app instance as
 * context. The load and circle variants first clear the current bitmap so an old picture does not
 * linger while the new one loads. They also keep memory caching on and cache both source and
 * transformed results on disk. The corner variants skip those steps and only round corners through
 * GranularRoundedCorners.
 */
package com.belrador.dorvezo.my.base.extentions

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.selnomex.basesdk.base.util.MyAppUtils
import com.belrador.dorvezo.DorvezoApp

fun ImageView.load(url: String) {
    setImageBitmap(null)
    Glide.with(DorvezoApp.getInstance())
            .setDefaultRequestOptions(RequestOptions())
            .load(url)
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(this)
}

/**
 * Same request as load, plus a circular crop through bitmapTransform(CircleCrop).
 */
fun ImageView.loadAndCircle(url: String) {
    setImageBitmap(null);
    Glide.with(DorvezoApp.getInstance())
            .setDefaultRequestOptions(RequestOptions())
            .load(url)
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(this)
}

/**
 * A null or empty URL makes no request and shows defaultPhoto at once.
 */
fun ImageView.loadAndCircle(imageUrl: String?, defaultPhoto: Int) {
    if (imageUrl != null && imageUrl.length > 0) {
        setImageBitmap(null)
        Glide.with(DorvezoApp.getInstance())
                .setDefaultRequestOptions(RequestOptions())
                .load(imageUrl)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(this)
    } else {
        setImageResource(defaultPhoto)
    }
}

/**
 * Builds the same circle-cropped request as loadAndCircle(url).
 */
fun ImageView.loadAndCircleBorder(imageUrl: String) {
    setImageBitmap(null)
    Glide.with(DorvezoApp.getInstance())
            .setDefaultRequestOptions(RequestOptions())
            .load(imageUrl)
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(this)
}

/**
 * Rounds only the top-left and top-right corners, each by MyAppUtils.dip2px(8F). The bottom
 * corners stay square, because GranularRoundedCorners takes the radii in top-left, top-right,
 * bottom-right, bottom-left order.
 */
fun ImageView.loadImage2(imageUrl: String) {
    RequestOptions()
    Glide.with(DorvezoApp.getInstance())
            .load(imageUrl)
            .apply(
                RequestOptions.bitmapTransform(GranularRoundedCorners(MyAppUtils.dip2px(8F).toFloat(),
                                                    MyAppUtils.dip2px(8F).toFloat(),0F,0F)))
            .into(this)
}

/**
 * All four corners get the same radius, MyAppUtils.dip2px(corner), so a corner of 0F leaves the
 * image square.
 */
fun ImageView.loadImageCorner(imageUrl: String, corner : Float) {
    RequestOptions()
    Glide.with(DorvezoApp.getInstance())
        .load(imageUrl)
        .apply(
            RequestOptions.bitmapTransform(GranularRoundedCorners(MyAppUtils.dip2px(corner).toFloat(),
                MyAppUtils.dip2px(corner).toFloat(),MyAppUtils.dip2px(corner).toFloat(),MyAppUtils.dip2px(corner).toFloat())))
        .into(this)
}
