/*
 * Builds share content from a CommentShareInfo and hands it to a Umeng ShareAction for one
 * SHARE_MEDIA target (WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE, QQ, QZONE or SINA), copies a share
 * link to the clipboard, or shows a bottom dialog that previews a poster image. Each link-based
 * method first runs the info's shareLink through getDecodeUrl. It then fills a UMWeb or UMMin with
 * title, description and a UMImage thumbnail built from photoUrl, and calls share(). The two
 * shareToWechatImage overloads inflate the same layout and route its buttons to
 * SharePopupWindow.shareToImage or to the save helpers of the imported MyShareUtil2. All methods
 * live in the companion object and keep no state between calls.
 */
package com.belrador.dorvezo.my.base.utils

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.selnomex.basesdk.base.util.MyAppUtils
import com.selnomex.basesdk.base.util.MyShareUtil as MyShareUtil2
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.umeng.socialize.media.UMWeb
import com.belrador.dorvezo.R
import com.belrador.dorvezo.DorvezoApp
import com.belrador.dorvezo.entity.CommentShareInfo
import com.belrador.dorvezo.utils.Utils
import com.belrador.dorvezo.view.SharePopupWindow

import java.io.UnsupportedEncodingException
import java.net.URLDecoder

/**
 * Has only companion members, so callers use calls such as MyShareUtil.shareToQQ(activity, info)
 * without creating an instance.
 */
class MyShareUtil {
    companion object {

        /**
         * Percent-decodes the link using the charset named by the file.encoding system property,
         * or UTF-8 when that property is unset; for example "a%2Fb+c" becomes "a/b c". When that
         * charset name is not supported, the stack trace is printed and an empty string is
         * returned. shareToCopy treats that empty string as nothing to copy, while the share
         * methods pass it on to the media object unchanged.
         */
        fun getDecodeUrl(urlString: String?): String {
            var decodeString: String
            try {
                decodeString = URLDecoder.decode(urlString, System.getProperty("file.encoding", "UTF-8"))
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
                decodeString = ""
            }

            return decodeString
        }

        /**
         * Shares a web card to a WeChat chat. Unlike the other web shares, its thumbnail UMImage
         * gets the application instance rather than the activity as context, and it is the only
         * one that registers a UMShareListener.
         */
        fun shareToWeixin(activity: Activity, info: CommentShareInfo) {
            var shareUrl: String? = null
            val shareLink = info.shareLink
            shareUrl = getDecodeUrl(shareLink)
            var title = info.title
            var content = info.content
            val photoUrl = info.photoUrl


            val web = UMWeb(shareUrl)
            web.setTitle(title)
            //标题
            web.setDescription(content)
            //描述
            web.setThumb(UMImage(DorvezoApp.getInstance(), photoUrl))

            ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                    .withMedia(web)//分享内容
                    .setCallback(object : UMShareListener {
                        override fun onStart(share: SHARE_MEDIA?) {

                        }

                        override fun onResult(share: SHARE_MEDIA?) {


                        }

                        override fun onError(share: SHARE_MEDIA?, t: Throwable?) {

                        }

                        override fun onCancel(share: SHARE_MEDIA?) {

                        }

                    }).share()
        }

        /**
         * Shares a mini program card to SHARE_MEDIA.WEIXIN, the same target as a chat share. The
         * decoded shareLink goes into the UMMin constructor, miniAppShareLink becomes the page
         * path, and the user name is whatever Utils.common.getMiniWeixinID returns for
         * info.miniAppId. No callback is set.
         */
        fun shareToMiniWeixin(activity: Activity, info: CommentShareInfo) {
            var shareUrl: String? = null
            val shareLink = info.shareLink
            shareUrl = getDecodeUrl(shareLink)


            val title = info.title
            val content = info.content
            val photoUrl = info.photoUrl

            val miniPath = info.miniAppShareLink

            val miniWeixinID = Utils.common.getMiniWeixinID(activity, info.miniAppId)

            val umMin = UMMin(shareUrl)
            umMin.setThumb(UMImage(DorvezoApp.getInstance(), photoUrl)) // 小程序消息封面图片
            umMin.setTitle(title)  // 小程序消息title
            umMin.setDescription(content) // 小程序消息描述
            umMin.setPath(miniPath) // 小程序页面路径
            // 小程序原始id
            umMin.setUserName(miniWeixinID)

            ShareAction(activity).withMedia(umMin)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .share()
        }

        /**
         * Builds the same web card as shareToWeixin but targets WEIXIN_CIRCLE, uses the activity
         * as the thumbnail's context and sets no callback.
         */
        fun shareToWeixinFriends(activity: Activity, info: CommentShareInfo) {
            var shareUrl: String? = null
            val shareLink = info.shareLink
            shareUrl = getDecodeUrl(shareLink)
            var title = info.title
            var content = info.content
            val photoUrl = info.photoUrl

            val web = UMWeb(shareUrl)
            web.setTitle(title)
            //标题
            web.setDescription(content)
            //描述
            web.setThumb(UMImage(activity, photoUrl))
            ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withMedia(web)//分享内容
                    .share()
        }

        /**
         * Sends a web card to QQ; the fields and steps match the other web shares, and only the
         * platform constant differs.
         */
        fun shareToQQ(activity: Activity, info: CommentShareInfo) {

            var shareUrl: String? = null
            val shareLink = info.shareLink
            shareUrl = getDecodeUrl(shareLink)

            val title = info.title
            val content = info.content
            val photoUrl = info.photoUrl

            val web = UMWeb(shareUrl)
            web.setTitle(title)
            //标题
            web.setDescription(content)
            //描述
            web.setThumb(UMImage(activity, photoUrl))

            ShareAction(activity).setPlatform(SHARE_MEDIA.QQ)
                    .withMedia(web)//分享内容
                    .share()
        }


        /**
         * Sends the same web card to QZONE with no callback.
         */
        fun shareToQZone(activity: Activity, info: CommentShareInfo) {
            var shareUrl: String? = null
            val shareLink = info.shareLink
            shareUrl = getDecodeUrl(shareLink)


            val title = info.title
            val content = info.content
            val photoUrl = info.photoUrl

            val web = UMWeb(shareUrl)
            web.setTitle(title)
            //标题
            web.setDescription(content)
            //描述
            web.setThumb(UMImage(activity, photoUrl))
            ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE)
                    .withMedia(web)//分享内容
                    .share()
        }

        /**
         * Sends the same web card to SINA with no callback.
         */
        fun shareToWeibo(activity: Activity, info: CommentShareInfo) {
            var shareUrl: String? = null
            val shareLink = info.shareLink
            shareUrl = getDecodeUrl(shareLink)


            val title = info.title
            val content = info.content
            val photoUrl = info.photoUrl

            val web = UMWeb(shareUrl)
            web.setTitle(title)
            //标题
            web.setDescription(content)
            //描述
            web.setThumb(UMImage(activity, photoUrl))
            ShareAction(activity).setPlatform(SHARE_MEDIA.SINA)
                    .withMedia(web)//分享内容
                    .share()
        }

        fun shareToWeixinFavorite(activity: Activity, info: CommentShareInfo) {
            var shareUrl: String? = null
            val shareLink = info.shareLink
            shareUrl = getDecodeUrl(shareLink)

            val title = info.title
            val content = info.content
            val photoUrl = info.photoUrl

            val web = UMWeb(shareUrl)
            web.setTitle(title)
            //标题
            web.setDescription(content)
            //描述
            val umImage = UMImage(activity, photoUrl)
            // Only this method sets SCALE compression on the thumbnail; every other share leaves
            // the UMImage compress style at its default.
            umImage.compressStyle = UMImage.CompressStyle.SCALE
            web.setThumb(umImage)
            ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_FAVORITE)
                    .withMedia(web)//分享内容
                    .share()
        }

        /**
         * Copies the decoded link as plain text with a null clip label. An empty result, including
         * the fallback from an unsupported charset, returns early, so neither the clipboard nor
         * the toast is touched.
         */
        fun shareToCopy(info: CommentShareInfo) {
            val shareLink = info.shareLink
            val shareUrl = getDecodeUrl(shareLink)

            if (TextUtils.isEmpty(shareUrl)) {
                return
            }
            // Uses the application instance for the clipboard service, so this method needs no
            // activity.
            val cmb = DorvezoApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The decoded URL is copied as it is to the clipboard.
            cmb.setPrimaryClip(ClipData.newPlainText(null, shareUrl))
            MyAppUtils.showToast("已经拷贝好了，赶快去分享吧！")
        }

        /***
         * 微信图片分享弹出组件
         * **/
        fun shareToWechatImage(activity: Activity, posterUrl: String?) {
            // Every step from creating the dialog to show() sits inside this try. A missing view
            // id or a failed cast therefore only prints the stack trace, and no dialog appears.
            try {
                val dialog = Dialog(activity, R.style.CenterDialog)

                val inflater = LayoutInflater.from(activity)
                // Inflated with a null parent, so the root's XML layout params are not applied;
                // the dialog size comes from the window attributes set below.
                val layout = inflater.inflate(R.layout.share_image_view, null)

                val shareImageView = layout.findViewById<View>(R.id.share_image_view) as ImageView
                val shareCloseButton = layout.findViewById<View>(R.id.share_close_btn) as Button
                val shareLayout = layout.findViewById<View>(R.id.share_image_layout) as ViewGroup

                val shareWxBtn = layout.findViewById<View>(R.id.share_wx_btn) as RelativeLayout
                val sharePyqBtn = layout.findViewById<View>(R.id.share_pyq_btn) as RelativeLayout
                val saveBtn = layout.findViewById<View>(R.id.share_save_btn) as RelativeLayout
                val shareTextView = layout.findViewById<View>(R.id.share_tips_text_view) as TextView

                shareTextView.visibility = View.GONE

                // Glide loads the poster asynchronously, so the dialog can appear before the image
                // does. The share and save actions receive the url string, not the loaded image.
                Glide.with(activity).load(posterUrl).into(shareImageView)

                shareCloseButton.setOnClickListener { dialog.dismiss() }

                // Both share buttons dismiss the dialog first and then call
                // SharePopupWindow.shareToImage with the same poster url. The wx button passes 0
                // as the last argument and the pyq button passes 1.
                shareWxBtn.setOnClickListener {
                    dialog.dismiss()
                    SharePopupWindow.shareToImage(activity, posterUrl,0)
                }

                sharePyqBtn.setOnClickListener {
                    dialog.dismiss()
                    SharePopupWindow.shareToImage(activity, posterUrl,1)
                }

                // Save leaves the dialog open and passes the url to saveImageTask; no toast is
                // shown from here.
                saveBtn.setOnClickListener {
                    MyShareUtil2.saveImageTask(posterUrl)
                }

                dialog.setContentView(layout)
                // Pins the window to the bottom with zero vertical offset, as wide as
                // Utils.screenWidth and at full height. The edited attributes take effect only
                // once they are assigned back to dialogWindow.attributes.
                val dialogWindow = dialog.window
                dialogWindow!!.setGravity(Gravity.BOTTOM)
                val lp = dialogWindow.attributes
                lp.y = 0
                lp.width = Utils.screenWidth
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT
                dialogWindow.attributes = lp

                dialog.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /***
         * 微信图片分享弹出组件
         * **/
        fun shareToWechatImage(activity: Activity, bitmap: Bitmap) {

            // Unlike the url overload, this one has no try/catch, so an inflation or cast failure
            // reaches the caller. The bitmap is shown directly, with nothing loaded
            // asynchronously.
            val dialog = Dialog(activity, R.style.CenterDialog)

            val inflater = LayoutInflater.from(activity)
            val layout = inflater.inflate(R.layout.share_image_view, null)

            val shareImageView = layout.findViewById<View>(R.id.share_image_view) as ImageView
            val shareCloseButton = layout.findViewById<View>(R.id.share_close_btn) as Button
            val shareLayout = layout.findViewById<View>(R.id.share_image_layout) as ViewGroup

            val shareWxBtn = layout.findViewById<View>(R.id.share_wx_btn) as RelativeLayout
            val sharePyqBtn = layout.findViewById<View>(R.id.share_pyq_btn) as RelativeLayout
            val saveBtn = layout.findViewById<View>(R.id.share_save_btn) as RelativeLayout
            val shareTextView = layout.findViewById<View>(R.id.share_tips_text_view) as TextView

            shareTextView.visibility = View.GONE

            shareImageView.setImageBitmap(bitmap)

            shareCloseButton.setOnClickListener { dialog.dismiss() }

            // The same Bitmap object goes to shareToImage, with 0 from the wx button and 1 from
            // the pyq button, as in the url overload.
            shareWxBtn.setOnClickListener {
                dialog.dismiss()
                SharePopupWindow.shareToImage(activity, bitmap,0)
            }


            sharePyqBtn.setOnClickListener {
                dialog.dismiss()
                SharePopupWindow.shareToImage(activity, bitmap,1)
            }


            // Writes the bitmap through saveBitmapToAlbum and then shows a toast; the dialog stays
            // open.
            saveBtn.setOnClickListener {
                MyShareUtil2.saveBitmapToAlbum(bitmap)
                MyAppUtils.showToast("图片保存成功!")
            }



            dialog.setContentView(layout)
            // Sizes and positions the window the same way as the url overload.
            val dialogWindow = dialog.window
            dialogWindow!!.setGravity(Gravity.BOTTOM)
            val lp = dialogWindow.attributes
            lp.y = 0
            lp.width = Utils.screenWidth
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            dialogWindow.attributes = lp

            dialog.show()

        }
    }
}
