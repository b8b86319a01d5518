/*
 * Binds one ZMUGCFollowModel into a follow-feed post row: author, time with optional location, a
 * full-width cover sized by its ratio, text, an optional topic row, like and collection icons, up
 * to two comment previews and a total count. createViewHolder inflates the row, and fillModel runs
 * on each bind after the base fillModel. Cover taps are split into single and double by comparing
 * the inherited mCurTime and mLastTime and posting message 1 or 2 to the inherited handler.
 */
package com.belrador.dorvezo.my.modules.ugc.home.follow

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.belrador.dorvezo.R
import com.belrador.dorvezo.my.base.extentions.load
import com.belrador.dorvezo.my.base.extentions.loadAndCircle
import com.belrador.dorvezo.my.common.MyCommonRequestUtil
import com.belrador.dorvezo.my.modules.ugc.model.ZMUGCFollowModel
import com.belrador.dorvezo.my.utils.MyNavigationUtil
import com.belrador.dorvezo.utils.Utils

class ZMFollowCellType2(itemView: View) : ZMFollowCellBase(itemView) {

    companion object {
        /**
         * Inflates with attachToRoot false, so the parent only supplies layout params and the
         * caller adds the view.
         */
        fun createViewHolder(context: Context, parent: ViewGroup): ZMFollowCellType2 {
            val holder =
                ZMFollowCellType2(
                    LayoutInflater.from(context)
                        .inflate(R.layout.ugc_home_follow_item_2, parent, false)
                )
            return holder
        }
    }

    override fun fillModel(index: Int, model: ZMUGCFollowModel) {
        super.fillModel(index, model)
        var imageView: ImageView = getView(R.id.follow_writerPhotoImageView) as ImageView
        imageView.loadAndCircle(model.avatarUrl)

        var textView: TextView = getView(R.id.follow_writerNameTV) as TextView
        textView.text = model.nickName

        textView = getView(R.id.follow_timeTV) as TextView
        textView.text = model.createTimeDesc
        // The location is appended after a middle dot only when non-empty, so a null or empty
        // locationName leaves just the time text.
        if (model.locationName != null && model.locationName.length > 0) {
            textView.text = model.createTimeDesc + "·" + model.locationName
        }

        val videoImageView: ImageView = getView(R.id.follow_video_imageview) as ImageView
        val layoutParams: ViewGroup.LayoutParams = videoImageView.layoutParams
        // The cover fills the screen width, and its height is the width divided by
        // coverScaleFactor: a 1080 px screen with factor 1.5 gives 720 px, and factor 0 gives
        // 1080.
        layoutParams.width = Utils.screenWidth
        // 比例为0时按1:1显示
        layoutParams.height = (layoutParams.width * 1.0 /
                (if (model.coverScaleFactor == 0.0) 1.0 else model.coverScaleFactor)).toInt()
        videoImageView.layoutParams = layoutParams
        // The cover is loaded only when both videoDto and its coverUrl are non-null; otherwise no
        // load call is made.
        if (model.videoDto != null) {
            if (model.videoDto.coverUrl != null) {
                videoImageView.load(model.videoDto.coverUrl)
            }
        }
        // A tap at t=1000 posts message 1 for t=1310; a tap at t=1200 is 200 ms later, under 300,
        // so the pending message 1 is removed and message 2 is sent at once. Both times reset to 0
        // so a third quick tap starts a new pair.
        videoImageView.setOnClickListener() {
            // 连续点
            mLastTime = mCurTime
            mCurTime = System.currentTimeMillis()
            if (mCurTime - mLastTime < 300) {
                mCurTime = 0
                mLastTime = 0
                handler.removeMessages(1)
                handler.sendEmptyMessage(2)
            } else {
                // The 310 ms delay is longer than the 300 ms window, so a second tap inside the
                // window arrives before message 1 fires.
                handler.sendEmptyMessageDelayed(1, 310)
            }
        }

        textView = getView(R.id.follow_contentTv) as TextView
        textView.text = model.content

        // 话题
        val layout_topic: ViewGroup = getView(R.id.topic_layout) as ViewGroup
        val topic_name = getView(R.id.topic_name) as TextView
        // The click listener is attached only when a topic name exists; a null or empty name hides
        // the whole row with GONE.
        if (model.topicName != null && model.topicName.length > 0) {
            layout_topic.visibility = View.VISIBLE
            // Opens the topic's detail URL, then logs a tracking event with an empty ActionValue.
            layout_topic.setOnClickListener() {
                // 跳转到话题详情页
                MyNavigationUtil.intoH5Page(model.topicDetailUrl)

                // 埋点
                val map = hashMapOf<String, String>()
                map.put("Page", "圈圈关注主页")
                map.put("Action", "点击圈圈话题")
                map.put("ActionValue", "")
                MyCommonRequestUtil.log(map)
            }
            topic_name.text = model.topicName
        } else {
            layout_topic.visibility = View.GONE
        }

        val loveImageView: ImageView = getView(R.id.follow_loveImageView) as ImageView
        if (model.isLike) {
            loveImageView.setImageResource(R.drawable.like_on)
        } else {
            loveImageView.setImageResource(R.drawable.like_off)
        }

        val collectImageView: ImageView = getView(R.id.follow_collectImageView) as ImageView
        if (model.isCollection) {
            collectImageView.setImageResource(R.drawable.collection_on)
        } else {
            collectImageView.setImageResource(R.drawable.collection_off)
        }

        val loveCountTV: TextView = getView(R.id.follow_loveCountTV) as TextView
        // A count of zero or less hides the label with GONE; otherwise likeCountDesc gets the like
        // suffix.
        if (model.likeCount > 0) {
            loveCountTV.visibility = View.VISIBLE
            loveCountTV.text = model.likeCountDesc + "个赞"
        } else {
            loveCountTV.visibility = View.GONE
        }

        val commentTV1: TextView = getView(R.id.follow_commentTV1) as TextView
        val commentTV2: TextView = getView(R.id.follow_commentTV2) as TextView
        // The preview reads 'name: content' with the name and colon in black; for the name 'Ann'
        // the span covers indices 0 to 4, which is 'Ann:'.
        if (model.commentList.size >= 1) {
            commentTV1.visibility = View.VISIBLE
            val comment1 = model.commentList.get(0)
            val name1 = comment1.nickName
            val content1 = comment1.replyContent
            val text1 = SpannableString(name1 + ": " + content1)
            val colorSpan1 = ForegroundColorSpan(Color.BLACK)
            text1.setSpan(colorSpan1, 0, name1.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            commentTV1.text = text1
        } else {
            commentTV1.visibility = View.GONE
        }

        if (model.commentList.size >= 2) {
            commentTV2.visibility = View.VISIBLE
            val comment2 = model.commentList.get(1)
            val name2 = comment2.nickName
            val content2 = comment2.replyContent
            val text2 = SpannableString(name2 + ": " + content2)
            val colorSpan2 = ForegroundColorSpan(Color.BLACK)
            text2.setSpan(colorSpan2, 0, name2.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            commentTV2.text = text2
        } else {
            commentTV2.visibility = View.GONE
        }

        val commentCountTV: TextView = getView(R.id.follow_commentCountTV) as TextView
        // The total comes from commentCount, not the size of commentList, and appears only from 3
        // upward.
        if (model.commentCount >= 3) {
            commentCountTV.visibility = View.VISIBLE
            commentCountTV.text = String.format("共%d条评论", model.commentCount)
        } else {
            commentCountTV.visibility = View.GONE
        }
    }
}
