/*
 * A post form that edits one shared draft, holding the text plus optional topic, location and
 * product. Each pick writes to one of the three fields and then calls updateRows, which redraws
 * all three rows from those fields. The topic and location pickers return through onActivityResult
 * under request codes 1007 and 1008. The product choice comes back from a web page through the
 * updateProductView callback set on MyUGCUtil's instance. Both sending and keeping on close run
 * saveDraft, so the draft in shared preferences is the one record of the form.
 */
package com.belrador.dorvezo.my.modules.ugc.video.post

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnomex.basesdk.base.util.MyAppUtils
import com.belrador.dorvezo.DorvezoApp
import com.belrador.dorvezo.R
import com.belrador.dorvezo.my.base.MyBaseActivity
import com.belrador.dorvezo.my.base.utils.MyLocationUtil
import com.belrador.dorvezo.my.base.utils.ZMNavigationUtil
import com.belrador.dorvezo.my.base.views.MyAlertView
import com.belrador.dorvezo.my.modules.ugc.model.ZMUGCSelectLocationModel
import com.belrador.dorvezo.my.modules.ugc.model.ZMUGCSelectTopicModel
import com.belrador.dorvezo.my.modules.ugc.post.base.MyUGCUtil
import com.belrador.dorvezo.my.modules.ugc.post.base.PostImageAdapter
import com.belrador.dorvezo.my.modules.ugc.post.normal.ZMUGCSelectLocationActivity
import com.belrador.dorvezo.my.modules.ugc.post.normal.ZMUGCSelectTopicActivity
import com.belrador.dorvezo.my.utils.MyAppUtil
import com.belrador.dorvezo.my.utils.MyImagePickerUtil
import com.belrador.dorvezo.utils.KeyboardHelper

/**
 * 发布视频圈圈：the post form of the photo post (ZMUGCPostActivity type 0) for the video that the
 * intent's data names (its first frame is the cover, saved as cut_video_cover), or for the video
 * draft. 发布 keeps the draft under video_cover and hands it to MyUGCUtil's submit.
 */
class ZMUGCPostVideoActivity : MyBaseActivity() {
    /**
     * Set only after setContentView; the early finish for an unreadable video returns before that
     * point.
     */
    private lateinit var inputET: EditText
    /**
     * Null means nothing chosen, and the row shows its placeholder.
     */
    private var currentTopicModel: ZMUGCSelectTopicModel? = null
    private var currentLocationModel: ZMUGCSelectLocationModel? = null
    private var currentProduct: Map<String, Any>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without intent data no video is read here, and the form is filled from the draft alone.
        intent.data?.let {
            // Copies the picked video into the app's files and records its size and length; null
            // means it could not be read.
            val frame = ZMUGCVideoUtil.setVideo(this, it)
            if (frame == null) {
                MyAppUtils.showToast("无法读取该视频")
                finish()
                // Returning here skips setContentView, so no view lookup runs for a rejected
                // video.
                return
            }
            // Saved under the same name that the cover list and saveDraft's video_cover use.
            MyImagePickerUtil.savaImage(frame, "cut_video_cover")
        }
        setContentView(R.layout.ugc_post_activity)
        inputET = findViewById(R.id.ugc_post_inputET)
        // A missing draft or content gives null, which leaves the field empty.
        inputET.setText(MyUGCUtil.getDraft()?.get("content")?.toString())
        currentTopicModel = MyUGCUtil.getDraftTopic()
        // A topic preset in MyUGCUtil wins, as in the photo post.
        MyUGCUtil.instance.currentTopicId?.let {
            // A preset topic id replaces the draft topic; a missing preset name becomes an empty
            // string.
            currentTopicModel = ZMUGCSelectTopicModel().apply { id = it; name = MyUGCUtil.instance.currentTopicName ?: "" }
        }
        currentLocationModel = MyUGCUtil.getDraftLocation()
        currentProduct = MyUGCUtil.getDraftProduct()
        // Rows are drawn once from the draft before any listener can change the fields.
        updateRows()

        val cover = findViewById<RecyclerView>(R.id.image_recyclerView)
        cover.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        cover.adapter = PostImageAdapter(this, arrayListOf("cut_video_cover"), null, 1)
        findViewById<View>(R.id.topic_layout).setOnClickListener {
            val intent = Intent(this, ZMUGCSelectTopicActivity::class.java)
            currentTopicModel?.let { intent.putExtra("topic", it) }
            // Request code 1007 is matched in onActivityResult, which reads the topic_model extra.
            startActivityForResult(intent, 1007)
        }
        findViewById<View>(R.id.location_layout).setOnClickListener {
            // The location picker opens only from inside checkEnable's callback.
            MyLocationUtil.instance.checkEnable {
                val intent = Intent(this, ZMUGCSelectLocationActivity::class.java)
                currentLocationModel?.let { intent.putExtra("location", it) }
                // Request code 1008 is matched in onActivityResult, which reads the location_model
                // extra.
                startActivityForResult(intent, 1008)
            }
        }
        findViewById<View>(R.id.product_layout).setOnClickListener {
            val product = currentProduct
            // Ids survive as doubles after JSON parsing, e.g. id 12.0 and type 1.0 become
            // "h5/ugc/relationgoods/12?type=1".
            ZMNavigationUtil.gotoH5WithPath(if (product == null) "h5/ugc/relationgoods"
                else "h5/ugc/relationgoods/${product["id"].toString().toDouble().toInt()}?type=${product["type"].toString().toDouble().toInt()}")
        }
        // A product whose id is 0 clears the choice.
        MyUGCUtil.instance.updateProductView = {
            val map = it as Map<String, Any>
            currentProduct = if (map["id"].toString().toDouble().toInt() == 0) null else map
            updateRows()
        }
        // The close button goes through the same keep-or-discard prompt as the back key.
        findViewById<View>(R.id.nav_close).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.ugc_post_sendButton).setOnClickListener {
            KeyboardHelper.getInstance().hideKeyBoard(inputET, DorvezoApp.getInstance())
            val text = inputET.text.toString()
            // Length counts untrimmed characters, so "abcd" fails on length and five spaces fail
            // on the trim check.
            if (text.length < 5 || text.trim().isEmpty()) {
                MyAppUtils.showToast("随便说点什么吧~")
            } else if (text.length > 1000) {
                MyAppUtils.showToast("精简的内容更容易获赞哦~")
            } else {
                // The draft is committed before the submit starts, because the submit call takes
                // no arguments and the draft carries the data.
                saveDraft()
                MyUGCUtil.startSubmitData()
                finish()
            }
        }
    }

    /**
     * Copies the fields to locals so each row sees one consistent value.
     */
    private fun updateRows() {
        val topic = currentTopicModel
        val location = currentLocationModel
        val product = currentProduct
        row(R.id.topic_icon, R.id.topic_title, topic?.name, R.drawable.m_topic_icon, R.drawable.m_topic_icon_s, "话题")
        // INVISIBLE rather than GONE keeps the row's layout steady when the arrow hides after a
        // topic is chosen.
        findViewById<View>(R.id.topic_detail).visibility = if (topic == null) View.VISIBLE else View.INVISIBLE
        row(R.id.location_icon, R.id.location_name, location?.name, R.drawable.m_location_icon, R.drawable.m_location_icon_s, "地点")
        row(R.id.product_icon, R.id.product_name, product?.get("name")?.toString(), R.drawable.m_product_icon, R.drawable.m_product_icon_s, "关联商品")
    }

    /**
     * A null name selects the normal icon, the placeholder text and black90; any name selects the
     * chosen icon, that name and the theme colour.
     */
    private fun row(icon: Int, title: Int, name: String?, normal: Int, chosen: Int, empty: String) {
        findViewById<ImageView>(icon).setImageResource(if (name == null) normal else chosen)
        findViewById<TextView>(title).text = name ?: empty
        findViewById<TextView>(title).setTextColor(MyAppUtil.getColor(if (name == null) R.color.black90 else R.color.themeColor))
    }

    private fun saveDraft() {
        // Content is stored untrimmed, and the cover list holds the one saved frame name.
        val data = hashMapOf<String, Any?>("content" to inputET.text.toString(), "video_cover" to arrayListOf("cut_video_cover"))
        currentTopicModel?.let { data["topic"] = MyAppUtil.modelToJson(it) }
        currentLocationModel?.let { data["location"] = MyAppUtil.modelToJson(it) }
        currentProduct?.let { data["product"] = MyAppUtil.mapToJson(it) }
        // commit writes synchronously, so the draft is on disk before submit or finish runs.
        MyAppUtil.getMySharePreferences().edit().putString("ugc_draft", MyAppUtil.mapToJson(data)).commit()
    }

    override fun onBackPressed() {
        KeyboardHelper.getInstance().hideKeyBoard(inputET, DorvezoApp.getInstance())
        // Index 1 keeps the draft and any other index deletes it; the screen closes either way.
        MyAlertView.show(this, "将此次编辑内容保留？", arrayOf("不保留", "保留")) { index ->
            if (index == 1) saveDraft() else MyUGCUtil.deleteDraft()
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A topic id of -1 or a place uid of "-1" clears the choice.
        if (requestCode == 1007 && data != null) {
            // takeIf turns the -1 "no topic" entry into null, which clears the row.
            currentTopicModel = (data.getSerializableExtra("topic_model") as ZMUGCSelectTopicModel).takeIf { it.id != -1 }
        } else if (requestCode == 1008 && data != null) {
            currentLocationModel = (data.getSerializableExtra("location_model") as ZMUGCSelectLocationModel).takeIf { it.uid != "-1" }
        }
        // Runs for every result, including a cancelled pick with no data, which leaves the fields
        // unchanged.
        updateRows()
    }
}
