/*
 * Shows a set of picked images as a horizontal carousel with one image per page, lets the user
 * re-crop any of them with UCrop, and then returns or forwards the results. onCreate reads the
 * intent extras, wires the top-bar buttons and the RecyclerView, then calls initData. initData
 * fills two parallel lists: unedited bitmaps that serve as crop sources, and display bitmaps
 * fitted to one shared aspect ratio. Each crop result comes back through onActivityResult and
 * replaces a display bitmap. When the first image gets a new ratio, every other display bitmap is
 * rebuilt to match it.
 */
package com.belrador.dorvezo.my.modules.ugc.post.normal

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.yalantis.ucrop.UCrop
import com.zhihu.matisse.MyShared
import com.belrador.dorvezo.R
import com.belrador.dorvezo.DorvezoApp
import com.belrador.dorvezo.my.base.MyBaseActivity
import com.belrador.dorvezo.my.base.views.MyBaseAdapter
import com.belrador.dorvezo.my.base.views.MyTopBar
import com.belrador.dorvezo.my.common.MyAndroidUtil
import com.belrador.dorvezo.my.utils.MyAppUtil
import com.belrador.dorvezo.my.utils.MyImagePickerUtil
import com.belrador.dorvezo.utils.Utils

import kotlinx.android.synthetic.main.ugc_image_edit_activity.*

import java.io.File

class ZMUGCImageEditActivity : MyBaseActivity() {
    /**
     * Index of the image sent to UCrop; onActivityResult writes the cropped bitmap back at this
     * position.
     */
    private var mCurrentEditIndex = 0
    /**
     * A nonzero value passed in by the caller forces every image to this ratio and hides UCrop's
     * bottom tool for all images.
     */
    private var preRatio = 0.0
    private var currentRatio = 1.5
    /**
     * One-based page shown in the title; the "index" extra is zero-based, hence the +1 below.
     */
    private var mCurrentPage: Int = 1
    private var mTotalPage = 1
    private var mImagePathDataSource: ArrayList<String> = ArrayList()
    /**
     * Unedited bitmaps, parallel by index to mImageDataSource. Each crop starts from these, so
     * repeated crops of one image do not compound.
     */
    private var mOldImageDataSource: ArrayList<Bitmap> = ArrayList()
    var mImageDataSource: ArrayList<Bitmap> = ArrayList()
    private var mImagePathDataSourceForEdit: ArrayList<String> = ArrayList()
    private var mAdapter: MyBaseAdapter? = null
    private var isBack: Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        statusDark = false
        super.onCreate(savedInstanceState)
        // intent.extras!! throws if the activity is started with no extras at all.
        if (intent.extras!!.containsKey("index")) {
            mCurrentPage = intent.getIntExtra("index", 0) + 1
        }
        if (intent.extras!!.containsKey("preRatio")) {
            preRatio = intent.getDoubleExtra("preRatio", 0.0)
        }
        if (intent.extras!!.containsKey("isBack")) {
            isBack = intent.getBooleanExtra("isBack", false)
        }
        if (intent.extras!!.containsKey("images")) {
            mImagePathDataSource = intent.getStringArrayListExtra("images")!!
        }
        if (intent.extras!!.containsKey("edit_images")) {
            mImagePathDataSourceForEdit = intent.getStringArrayListExtra("edit_images")!!
        }
        setContentView(R.layout.ugc_image_edit_activity)
        // Stores each display bitmap under its source path so a later visit restores the edits.
        // This relies on both lists having the same length, which initData guarantees in its path
        // branch.
        myTopBar.leftClick = {
            if (mImagePathDataSource.size > 0) {
                for (index in mImagePathDataSource.indices) {
                    MyShared.sharedInstance().currentEditImageMap[mImagePathDataSource[index]] = mImageDataSource[index]
                }
            }
            if (isBack) {
                setResult(1005)
            }
            finish()
        }
        myTopBar.rightClick = {
            MyShared.sharedInstance().currentEditImageMap.clear()
            if (MyShared.sharedInstance().mActivity != null) {
                MyShared.sharedInstance().mActivity.finish()
                MyShared.sharedInstance().mActivity = null
            }
            val images: ArrayList<String> = ArrayList()
            for (bitmap in mImageDataSource) {
                // Each bitmap is written out by savaImage, whose returned path string is collected
                // in page order.
                images.add(MyImagePickerUtil.StaticParams.savaImage(bitmap))
            }
            if (isBack) {
                val intent = Intent()
                intent.putStringArrayListExtra("images", images)
                setResult(1005, intent)
                finish()
            } else {
                finish()
                MyAndroidUtil.gotoUGCPostActivity(images)
            }
        }
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        myRecyclerView.layoutManager = manager
        myRecyclerView.clipToPadding = false
        // The ratio comes from the current display bitmap, not from the original, and is snapped
        // by getCurrentRatio. The bottom tool is shown only for the first image when no preRatio
        // was given, so only that image can pick a new ratio.
        fun onClick(index: Int): Unit {
            mCurrentEditIndex = index
            val ori = mImageDataSource[index]
            val width = ori.width
            val height = ori.height
            val ratio = width * 1.0 / (height * 1.0)
            val currentRatio = MyAppUtil.getCurrentRatio(ratio)
            val uri = MyImagePickerUtil.StaticParams.bitmapToURI(this, mOldImageDataSource[index])
            val options = UCrop.Options()
            if (index == 0 && preRatio == 0.0) {
                options.setShowBottomTool(true);
            } else {
                options.setShowBottomTool(false);
            }
            options.withAspectRatio(currentRatio);
            // Every crop writes to the same temp.jpg in the cache directory, overwriting the
            // previous one. The result arrives with request code 1004.
            UCrop.of(uri!!, Uri.fromFile(File(cacheDir, "temp.jpg")))
                    .withOptions(options)
                    .start(DorvezoApp.getCurrentActivity(), 1004);

        }
        // Each cell is screen-wide, and its height keeps the bitmap's aspect. For example, a 1080
        // px screen and a 1200x1600 bitmap give a ratio of 0.75 and a height of 1440.
        mAdapter = MyBaseAdapter(this, R.layout.ugc_edit_image_item, mImageDataSource) { holder, position ->
            val iv = holder.getView(R.id.edit_imageView) as ImageView
            val bitmap = mImageDataSource[position]
            iv.setImageBitmap(bitmap)
            val lp = iv.layoutParams
            lp.width = Utils.screenWidth
            lp.height = (Utils.screenWidth * 1.0 / (bitmap.width * 1.0 / bitmap.height)).toInt()
            iv.layoutParams = lp
            holder.setOnClick(R.id.edit_button) {
                onClick(position)
            }
        }
        myRecyclerView.adapter = mAdapter
        val pagerSnapHelper = PagerSnapHelper()
        pagerSnapHelper.attachToRecyclerView(myRecyclerView)
        myRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView.layoutManager
                val v = pagerSnapHelper.findSnapView(layoutManager)
                // Falls back to page 1 when no snap view is found. The page number is tracked on
                // every state change, but the title is refreshed only when scrolling stops.
                val pos = if (v != null) layoutManager!!.getPosition(v) else 0
                mCurrentPage = pos + 1
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updatePage()
                }

            }
        })
        // initData must run after the adapter is assigned, because it ends with
        // mAdapter!!.notifyDataSetChanged().
        initData()
        updatePage()
        myRecyclerView.scrollToPosition(mCurrentPage - 1)
    }

    fun initData() {
        // With paths from "images", bitmaps are decoded and ratio-fitted; otherwise the
        // "edit_images" paths are loaded as they are.
        if (mImagePathDataSource != null && mImagePathDataSource.size > 0) {
            mTotalPage = mImagePathDataSource.size
            var isFirstImage = true
            for (index in mImagePathDataSource.indices) {
                val degree = MyImagePickerUtil.StaticParams.get().readPictureDegree(mImagePathDataSource[index])
                val origin = MyImagePickerUtil.StaticParams.getSmallBitmap(mImagePathDataSource[index])!!
                val ori = MyImagePickerUtil.StaticParams.scaleBitmap(origin, degree)!!
                val saved = MyShared.sharedInstance().currentEditImageMap[mImagePathDataSource[index]]
                // A bitmap kept by an earlier left-button exit takes priority over the fresh
                // decode.
                var bitmap: Bitmap = saved ?: origin
                mOldImageDataSource.add(ori)
                if (preRatio != 0.0) {
                    currentRatio = preRatio
                } else {
                    // the first image decides the ratio used for all images
                    if (isFirstImage) {
                        isFirstImage = false
                        val width = bitmap.width
                        val height = bitmap.height
                        var ratio = width * 1.0 / (height * 1.0)
                        // For a 90-degree image not restored from the map, width and height are
                        // swapped. For example, 4000x3000 gives a ratio of 0.75 instead of 1.33.
                        if (degree == 90f && saved == null) {
                            ratio = height * 1.0 / (width * 1.0)
                        }
                        currentRatio = MyAppUtil.getCurrentRatio(ratio)
                    }

                }
                // Restored bitmaps are used unchanged; others are zoomed to the shared ratio with
                // the read rotation degree.
                val cellAdapterBitmap = saved ?: MyImagePickerUtil.StaticParams.zoomBitmap(bitmap, currentRatio.toFloat(), degree)!!
                mImageDataSource.add(cellAdapterBitmap)
            }
        } else {
            // The same bitmap goes into both lists, with no ratio fitting.
            mTotalPage = mImagePathDataSourceForEdit.size
            for (imagePath in mImagePathDataSourceForEdit) {
                val ori = MyImagePickerUtil.StaticParams.getImage(imagePath)!!
                mImageDataSource.add(ori)
                mOldImageDataSource.add(ori)
            }
        }
        mAdapter!!.notifyDataSetChanged()
    }

    fun updatePage() {
        val currentTitle = myTopBar.findViewById<TextView>(R.id.nav_title)
        // For example, "2/5" on the second of five images.
        currentTitle.text = mCurrentPage.toString() + "/" + mTotalPage
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1004 && resultCode == RESULT_OK && data != null) {
            val uri = data.getParcelableExtra<Uri>("com.yalantis.ucrop.OutputUri")
            // The !! throws if the cropped file cannot be decoded.
            val ori = contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it) }!!
            val width = ori.width
            val height = ori.height
            val ratio = width * 1.0 / (height * 1.0)
            // This local shadows the field. The check below compares it against the field, which
            // holds the ratio last applied to the set.
            val currentRatio = MyAppUtil.getCurrentRatio(ratio)
            mImageDataSource[mCurrentEditIndex] = ori
            // a new ratio on the first image is applied to the other images
            if (currentRatio != this.currentRatio && mCurrentEditIndex == 0 && mOldImageDataSource.size > 1) {
                this.currentRatio = currentRatio
                mImageDataSource.clear()
                mImageDataSource.add(ori)
                // The other images are rebuilt from their unedited bitmaps with degree 0, which
                // discards any crops made to them earlier.
                for (index in 1..mOldImageDataSource.size - 1) {
                    val im = mOldImageDataSource[index]
                    val cellAdapterBitmap = MyImagePickerUtil.StaticParams.zoomBitmap(im, currentRatio.toFloat(), 0f)!!
                    mImageDataSource.add(cellAdapterBitmap)
                }
            }
            // Refreshes all cells, since either one item or the whole list may have changed.
            mAdapter!!.notifyDataSetChanged()
        }
    }
}
