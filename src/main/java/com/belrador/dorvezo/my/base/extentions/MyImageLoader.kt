/*
 * Loads images into ImageViews through Glide. The convenience overloads each build a
 * MyImageLoaderConfig and pass it to loadImage(config), which does the actual work. Requests are
 * made with the application context, so they are not tied to an activity's lifecycle.
 */
package com.belrador.dorvezo.my.base.extentions

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.selnomex.basesdk.base.config.MyApp
import com.selnomex.basesdk.base.util.MyAppUtils

class MyImageLoader {
    /**
     * Describes one load request. target must be assigned before loadImage(config) reads it, or
     * the lateinit access throws.
     */
    class MyImageLoaderConfig {
        var imageUrl: String? = null
        lateinit var target: ImageView
        /**
         * Radius in pixels for RoundedCorners, where 0 or less means no rounding. No overload sets
         * it, so only callers that build a config themselves get rounded corners.
         */
        var cornerRadius: Int = 0
        var isCircle = false
        /**
         * Drawable resource id shown for a missing URL or used as the placeholder, where 0 means
         * none.
         */
        var defaultImage = 0
    }
    companion object {
        fun loadImage(imageUrl: String?, target: ImageView) {
            var config = MyImageLoaderConfig()
            config.target = target
            config.imageUrl = imageUrl
            loadImage(config)
        }

        fun loadCircleImage(imageUrl: String?, target: ImageView) {
            var config = MyImageLoaderConfig()
            config.target = target
            config.imageUrl = imageUrl
            config.isCircle = true
            loadImage(config)
        }

        /**
         * A call with only a URL and target resolves to the two-argument overload above, so this
         * one runs only when defaultImage is passed.
         */
        fun loadImage(imageUrl: String?, target: ImageView, defaultImage : Int = 0) {
            var config = MyImageLoaderConfig()
            config.target = target
            config.imageUrl = imageUrl
            config.isCircle = false
            config.defaultImage = defaultImage
            loadImage(config)
        }

        fun loadCircleImage(imageUrl: String?, target: ImageView, defaultImage : Int = 0) {
            var config = MyImageLoaderConfig()
            config.target = target
            config.imageUrl = imageUrl
            config.isCircle = true
            config.defaultImage = defaultImage
            loadImage(config)
        }

        fun loadImage(config: MyImageLoaderConfig) {
            val imageUrl = config.imageUrl
            val target = config.target
            val circle = config.isCircle
            val defaultImage = config.defaultImage
            val cornerRadius = config.cornerRadius

            // When MyAppUtils.isNull rejects the URL, no request is made. If there is also no
            // default image, the view keeps whatever it showed before.
            if(MyAppUtils.isNull(imageUrl)){
                if (defaultImage > 0){
                    target.setImageResource(defaultImage)
                }
            }else{
                // Options are added only for the flags that are set. For example, isCircle true
                // with defaultImage 5 gives circleCrop plus placeholder 5 and no corner rounding.
                val options = RequestOptions()
                if (circle){
                    options.circleCrop()
                }
                if(defaultImage > 0){
                    options.placeholder(defaultImage)
                }
                if (cornerRadius > 0){
                    options.transform(RoundedCorners(cornerRadius))
                }
                Glide.with(MyApp.applicationContext)
                    .load(imageUrl)
                    .apply(options)
                    .into(target)
            }
        }
    }

}
