/*
 * Binds a followed-user post to a card: a paged photo carousel with dots, author avatar, name,
 * time and location, content, topic link, like and collect icons, like count, up to two comment
 * previews and a comment total. A pool of twenty ImageViews is built once per holder in init and
 * reused on every fillModel call, which picks the ones that get photos and passes them to the
 * pager adapter through imageViewList. The selected page is written back to the model's imagePage,
 * so a rebound card restores its carousel position.
 */
package com.belrador.dorvezo.my.modules.ugc.home.follow

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.selnomex.basesdk.base.util.MyAppUtils
import com.belrador.dorvezo.R
import com.belrador.dorvezo.DorvezoApp
import com.belrador.dorvezo.my.base.extentions.load
import com.belrador.dorvezo.my.base.extentions.loadAndCircle
import com.belrador.dorvezo.my.common.MyCommonRequestUtil
import com.belrador.dorvezo.my.modules.ugc.model.ZMUGCFollowModel
import com.belrador.dorvezo.my.utils.MyNavigationUtil
import com.belrador.dorvezo.utils.Utils

class ZMFollowCellType1(itemView: View) : ZMFollowCellBase(itemView) {

    /**
     * Twenty dot view ids, one per possible carousel page; index i is the dot for page i, so pages
     * past the twentieth have no dot.
     */
    var dots = intArrayOf(
        R.id.follow_imageview_page_dot1, R.id.follow_imageview_page_dot2,
        R.id.follow_imageview_page_dot3, R.id.follow_imageview_page_dot4,
        R.id.follow_imageview_page_dot5, R.id.follow_imageview_page_dot6,
        R.id.follow_imageview_page_dot7, R.id.follow_imageview_page_dot8,
        R.id.follow_imageview_page_dot9, R.id.follow_imageview_page_dot10,
        R.id.follow_imageview_page_dot11, R.id.follow_imageview_page_dot12,
        R.id.follow_imageview_page_dot13, R.id.follow_imageview_page_dot14,
        R.id.follow_imageview_page_dot15, R.id.follow_imageview_page_dot16,
        R.id.follow_imageview_page_dot17, R.id.follow_imageview_page_dot18,
        R.id.follow_imageview_page_dot19, R.id.follow_imageview_page_dot20
    )

    /**
     * Reusable pool of twenty image views, filled once in init; fillModel only loads URLs into
     * them and toggles visibility.
     */
    private val defaultImageViewList = ArrayList<ImageView>()
    private lateinit var imageViewPagerAdapter: ImageViewPagerAdapter; //图片切换适配器
    var imageViewList = ArrayList<ImageView>()
    var imageViewPager: ViewPager
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    companion object {

        fun createViewHolder(context: Context, parent: ViewGroup): ZMFollowCellType1 {
            val inflater = LayoutInflater.from(context)
            val rootView = inflater.inflate(R.layout.ugc_home_follow_item, parent, false)
            return ZMFollowCellType1(rootView)
        }
    }

    init {

        imageViewPager = itemView.findViewById(R.id.follow_imageview_viewpager)
        // Inflated without a parent from the app instance, so these views are free to be attached
        // by the pager later.
        for (i in 0..19) {
            val v =
                LayoutInflater.from(DorvezoApp.getInstance())
                    .inflate(R.layout.picture_in_loading_image_view_pager, null)
            val imageView = v.findViewById<ImageView>(R.id.picture_iv)
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            defaultImageViewList.add(imageView)
        }

        // Image taps are forwarded to the inherited listener, which must be set before the user
        // taps or the !! throws.
        imageViewPagerAdapter = ImageViewPagerAdapter(imageViewList,object : ImageViewPagerAdapterOnListener {
            override fun onOneClick() {
                listener!!.onOneClick()
            }
            override fun onDoubleClick() {
                listener!!.onDoubleClick()
            }
        })
        imageViewPager.setAdapter(imageViewPagerAdapter)
    }

    /**
     * Walks all twenty dots: dots at index below totalPage are shown, the one equal to page is
     * enlarged to 10dp with the active drawable and the rest are 7dp with the inactive one, and
     * dots from totalPage upward are hidden. For example page 1 and totalPage 3 shows dots 0 and 2
     * small, dot 1 large, and hides dots 3 to 19; a page outside 0 until totalPage leaves no dot
     * enlarged.
     */
    override fun setCurrentPage(page:Int,totalPage:Int){
        super.setCurrentPage(page, totalPage)
        for (i in 0..19) {
            val dot = itemView.findViewById<ImageView>(dots[i])
            if (i < totalPage) {
                dot.visibility = View.VISIBLE
                if (i == page) {
                    dot.setImageResource(R.drawable.dot3_16)
                    val layoutParams = dot.layoutParams
                    layoutParams.width =MyAppUtils.dip2px(10f)
                    layoutParams.height =MyAppUtils.dip2px(10f)
                    dot.layoutParams = layoutParams
                } else {
                    val layoutParams = dot.layoutParams
                    layoutParams.width =MyAppUtils.dip2px(7f)
                    layoutParams.height =MyAppUtils.dip2px(7f)
                    dot.layoutParams = layoutParams
                    dot.setImageResource(R.drawable.dot2_16)
                }
            } else {
                dot.visibility = View.GONE
            }
        }
    }

    override fun fillModel(index: Int, model: ZMUGCFollowModel) {
        super.fillModel(index, model)

        val pageDotLayout = getView<ViewGroup>(R.id.follow_viewPager_dot_layout)
        val imageUrlsList = model.photos
        val imageViewListTemp = ArrayList<ImageView>()
        // Only the first twenty photo URLs are used; extra URLs are ignored because the pool has
        // no more views.
        for (i in 0..19) {
            val imageView = defaultImageViewList.get(i)
            if (i < imageUrlsList.size) {
                imageView.load(imageUrlsList[i])
                imageView.visibility = View.VISIBLE
                imageViewListTemp.add(imageView)
            } else {
                imageView.visibility = View.GONE
            }
        }
        // The holder is rebound to other models, and the previous listener captured the previous
        // model, so it is removed first; otherwise scrolling would keep writing imagePage into an
        // earlier post.
        pageChangeListener?.let { imageViewPager.removeOnPageChangeListener(it) }
        // Refills the same list object handed to the adapter in init, then notifies the adapter of
        // the change.
        imageViewList.clear()
        imageViewList.addAll(imageViewListTemp)
        imageViewPagerAdapter.notifyDataSetChanged()
        if (imageViewListTemp.size > 1) { //大于1张图 显示 轮播的小点
            pageDotLayout.visibility = View.VISIBLE
        } else {
            pageDotLayout.visibility = View.GONE
        }

        val pagerLayoutParams = imageViewPager.getLayoutParams()
        pagerLayoutParams.width = Utils.screenWidth
        // Height is screen width divided by coverScaleFactor, with 0.0 treated as 1.0 to avoid
        // dividing by zero. For example, a width of 1080 with factor 1.5 gives 720, and factor 0.0
        // gives a square 1080.
        pagerLayoutParams.height = (pagerLayoutParams.width * 1.0 / (if (model.coverScaleFactor == 0.0) 1.0 else model.coverScaleFactor)).toInt()
        imageViewPager.setLayoutParams(pagerLayoutParams)
        // Dots are drawn from the stored page before the listener is attached, so the restored
        // position shows even if no page-selected event follows.
        setCurrentPage(model.imagePage,imageViewListTemp.size)
        val newPageChangeListener = object : ViewPager.SimpleOnPageChangeListener(){
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Saving the position in the model lets the next bind of this post restore the
                // same photo.
                model.imagePage = position
                setCurrentPage(position,imageViewListTemp.size)
            }
        }
        pageChangeListener = newPageChangeListener
        imageViewPager.addOnPageChangeListener(newPageChangeListener);
        // Called after the new listener is added, so any resulting onPageSelected updates this
        // model and its dots.
        imageViewPager.setCurrentItem(model.imagePage )

        val writerPhotoImageView = getView<ImageView>(R.id.follow_writerPhotoImageView)
        writerPhotoImageView.loadAndCircle(model.avatarUrl)
        val writerNameTV = getView<TextView>(R.id.follow_writerNameTV)
        writerNameTV.text = model.nickName
        val timeTV = getView<TextView>(R.id.follow_timeTV)
        timeTV.text = model.createTimeDesc
        // The location is appended after a middle dot only when it is non-null and non-empty;
        // otherwise just the time text is shown.
        if (model.locationName != null && model.locationName!!.length > 0) {
            timeTV.text = model.createTimeDesc + "·" + model.locationName
        }
        val writeContentTV = getView<TextView>(R.id.follow_contentTv)
        writeContentTV.text = model.content

        val topicLayout = getView<ViewGroup>(R.id.topic_layout)
        val topicName = getView<TextView>(R.id.topic_name)
        if (model.topicName != null && model.topicName!!.length > 0) {
            topicLayout.visibility = View.VISIBLE
            // A tap opens the topic detail page and then logs the click with page and action
            // fields.
            topicLayout.setOnClickListener(View.OnClickListener {
                MyNavigationUtil.intoH5Page(model.topicDetailUrl)

                val map = HashMap<String, String>()
                map["Page"] = "圈圈关注主页"
                map["Action"] = "点击圈圈话题"
                map["ActionValue"] = ""
                MyCommonRequestUtil.log(map)
            })
            topicName.text = model.topicName
        } else {
            topicLayout.visibility = View.GONE
        }

        val loveImageView = getView<ImageView>(R.id.follow_loveImageView)
        if (model.isLike) {
            loveImageView.setImageResource(R.drawable.like_on)
        } else {
            loveImageView.setImageResource(R.drawable.like_off)
        }
        val collectImageView = getView<ImageView>(R.id.follow_collectImageView)
        if (model.isCollection) {
            collectImageView.setImageResource(R.drawable.collection_on)
        } else {
            collectImageView.setImageResource(R.drawable.collection_off)
        }
        val loveCountTV = getView<TextView>(R.id.follow_loveCountTV)
        // The count text comes from likeCountDesc, but whether it is shown depends on the numeric
        // likeCount being above zero.
        if (model.likeCount > 0) {
            loveCountTV.visibility = View.VISIBLE
            loveCountTV.text = model.likeCountDesc + "个赞"
        } else {
            loveCountTV.visibility = View.GONE
        }

        val commentTV1 = getView<TextView>(R.id.follow_commentTV1)
        val commentTV2 = getView<TextView>(R.id.follow_commentTV2)
        val commentLTV = model.commentList
        if (commentLTV.size >= 1) {
            commentTV1.visibility = View.VISIBLE
            val ugcCommentModel = commentLTV.get(0)
            val nickName = ugcCommentModel.nickName
            val replyContent = ugcCommentModel.replyContent
            // The black span runs from 0 to nickName.length + 1, covering the name and the colon:
            // for "Ann" and "hi" the text is "Ann: hi" and the span covers "Ann:".
            val spannableString = SpannableString(nickName + ": " + replyContent)
            val span = ForegroundColorSpan(Color.BLACK)
            spannableString.setSpan(
                span,
                0,
                nickName.length + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            commentTV1.setText(spannableString)
        } else {
            commentTV1.visibility = View.GONE
        }
        // The second preview repeats the first one's formatting using the comment at index 1, and
        // is hidden when fewer than two comments are present.
        if (commentLTV.size >= 2) {
            commentTV2.visibility = View.VISIBLE
            val ugcCommentModel = commentLTV.get(1)
            val nickName = ugcCommentModel.nickName
            val replyContent = ugcCommentModel.replyContent
            val spannableString = SpannableString(nickName + ": " + replyContent)
            val span = ForegroundColorSpan(Color.BLACK)
            spannableString.setSpan(
                span,
                0,
                nickName.length + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            commentTV2.setText(spannableString)
        } else {
            commentTV2.visibility = View.GONE
        }

        val commentCountTV = getView<TextView>(R.id.follow_commentCountTV)
        // The total line appears only from three comments up, since up to two are already shown
        // inline; a count of 5 displays 共5条评论.
        if (model.commentCount >= 3) {
            commentCountTV.visibility = View.VISIBLE
            val commentCountTips =
                String.format("共%d条评论", model.commentCount)
            commentCountTV.text = commentCountTips
        } else {
            commentCountTV.visibility = View.GONE
        }

    }
}
