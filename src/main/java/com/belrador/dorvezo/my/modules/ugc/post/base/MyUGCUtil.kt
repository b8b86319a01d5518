/*
 * Drives the posting of user-generated content from a draft kept in shared preferences under
 * "ugc_draft": it picks the right compose screen, uploads images or a video cover, waits for video
 * transcoding and submits the result to "ugc/moment". Progress reaches callers as a state code and
 * an optional model: 0 when posting starts, 1 with the created moment on success, -1 on any
 * failure. The usual path is startSubmitData → startPostData → uploadImageData, then either
 * postUGCData for image posts, or ZMUGCVideoUtil.postVideo, status polling and postVideoData for
 * video posts. The companion's single instance holds the shared state: fragment references, the
 * isPosting flag and successBlock. Comment submission reuses the same image uploader but has its
 * own request and progress HUD.
 */
package com.belrador.dorvezo.my.modules.ugc.post.base

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import com.example.jianfeng.wisdomprogresshud.WisdomProgressHUD
import com.google.gson.Gson
import com.selnomex.basesdk.base.config.MyAppListener
import com.selnomex.basesdk.base.util.MyAppUtils
import com.selnomex.basesdk.base.util.MyJsonUtil
import com.selnomex.basesdk.base.util.MyTimeUtil
import com.zhihu.matisse.MyShared
import com.belrador.dorvezo.DorvezoApp
import com.belrador.dorvezo.my.base.common.MyUserManager
import com.belrador.dorvezo.my.base.extentions.getAppConfig
import com.belrador.dorvezo.my.base.views.MyAlertView
import com.belrador.dorvezo.my.base.views.MyFeedBackAlertView
import com.belrador.dorvezo.my.common.MyAndroidUtil
import com.belrador.dorvezo.my.modules.ugc.home.ZMUGCHomeFollowFragment
import com.belrador.dorvezo.my.modules.ugc.home.ZMUGCHomeFragment
import com.belrador.dorvezo.my.modules.ugc.model.ZMUGCFollowModel
import com.belrador.dorvezo.my.modules.ugc.model.ZMUGCSelectLocationModel
import com.belrador.dorvezo.my.modules.ugc.model.ZMUGCSelectTopicModel
import com.belrador.dorvezo.my.modules.ugc.post.normal.ZMUGCImageEditActivity
import com.belrador.dorvezo.my.modules.ugc.video.post.ZMUGCPostSelectTypeView
import com.belrador.dorvezo.my.modules.ugc.video.post.ZMUGCPostVideoActivity
import com.belrador.dorvezo.my.modules.ugc.video.post.ZMUGCVideoUtil
import com.belrador.dorvezo.my.utils.MyAppUtil
import com.belrador.dorvezo.my.utils.MyImagePickerUtil
import com.belrador.dorvezo.my.utils.MyNotificationUtil
import com.belrador.dorvezo.my.utils.MyRequestUtil
import com.belrador.dorvezo.my.utils.MyUploadImageUtil
import com.belrador.dorvezo.utils.Utils

/**
 * Holds the mutable state shared by the companion functions; all of them go through the
 * companion's instance rather than creating their own.
 */
class MyUGCUtil {

    companion object {
        /**
         * The one shared object whose fields the companion functions read and write.
         */
        val instance = MyUGCUtil()

        /**
         * Scrolls the home fragment to the top and turns each state code from startPostData into
         * UI updates on the current activity's UI thread. isPosting is set on state 0 and cleared
         * on 1 or -1, which is what gotoUGCPostVC checks before allowing another post.
         */
        fun startSubmitData() {
            instance.ugcHomeFragment?.scrollTo2(0)
            startPostData { state, model ->
                DorvezoApp.getCurrentActivity().runOnUiThread {
                    when (state) {
                        0 -> {
                            instance.isPosting = true
                            instance.ugcFollowFragment?.showPostStateView()
                            instance.ugcHomeFragment?.showLoadingGif(true)
                        }
                        1 -> {
                            instance.isPosting = false
                            MyAppUtils.showToast("发布成功")
                            instance.ugcFollowFragment?.finishPostStateView(model)
                            instance.ugcHomeFragment?.showLoadingGif(false)
                        }
                        -1 -> {
                            instance.isPosting = false
                            instance.ugcFollowFragment?.errorPostStateView()
                            instance.ugcHomeFragment?.showLoadingGif(false)
                        }
                    }
                }
            }
        }

        /**
         * Checks run in a fixed order: login, then a saved earlier failure, then a post in
         * progress, then whether a draft exists. A draft resumes the matching screen. With no
         * draft, whitelisted users choose between image and video, and everyone else goes straight
         * to the image picker.
         */
        fun gotoUGCPostVC() {
            if (MyUserManager.isLogin) {
                if (MyAppUtil.getMySharePreferences().getBoolean("ugc_post_fail", false)) {
                    MyAppUtils.showToast("你有一条圈圈发布失败，请在关注页面重试~")
                } else if (instance.isPosting) {
                    MyAppUtils.showToast("正在发布中，休息一下再试吧~")
                } else {
                    val data = getDraft()
                    if (data == null) {
                        // The !! throws if no app config is loaded.
                        val config = MyAppUtil.getAppConfig()!!
                        // The comma-separated MomentWhiteList is not trimmed, so an entry must
                        // equal the stored phone string exactly; for example, "123, 456" yields "
                        // 456", which does not match "456".
                        val list = config.MomentWhiteList.split(",")
                        if (list.contains(MyUserManager.phone)){

                            // The type notification is sent with "0" before the selector opens and
                            // with "1" once a choice comes back; the non-whitelisted and draft
                            // paths send only "1".
                            MyNotificationUtil.instance.call("notification_post_ugc_type", "0")
                            ZMUGCPostSelectTypeView.show(object :
                                MyAppListener<Any> {
                                override fun finish(o: Any?) {
                                    MyNotificationUtil.instance.call("notification_post_ugc_type", "1")

                                    // Only 0 (images) and 1 (video) lead anywhere; any other
                                    // returned value closes the selector without action.
                                    if (o == 0){
                                        // The listener is registered before the picker opens so
                                        // the chosen images are forwarded to
                                        // ZMUGCImageEditActivity under the "images" extra.
                                        MyShared.sharedInstance().listener =  MyShared.MySharedListener {
                                            val intent = Intent(
                                                DorvezoApp.getCurrentActivity(),
                                                ZMUGCImageEditActivity::class.java
                                            )
                                            intent.putExtra("images", it)
                                            DorvezoApp.getCurrentActivity().startActivity(intent)
                                        }
                                        MyImagePickerUtil.StaticParams.get().imageRatio = 0.0;
                                        MyImagePickerUtil.StaticParams.get()
                                            .showPicker(DorvezoApp.getCurrentActivity(), 20)

                                    }else if (o == 1){
                                        ZMUGCUtil.gotoCropVideo()
                                    }
                                }
                            })

                        }else{
                            MyNotificationUtil.instance.call("notification_post_ugc_type", "1")

                            MyShared.sharedInstance().listener =  MyShared.MySharedListener {
                                val intent = Intent(
                                    DorvezoApp.getCurrentActivity(),
                                    ZMUGCImageEditActivity::class.java
                                )
                                intent.putExtra("images", it)
                                DorvezoApp.getCurrentActivity().startActivity(intent)
                            }
                            MyImagePickerUtil.StaticParams.get().imageRatio = 0.0;
                            MyImagePickerUtil.StaticParams.get().showPicker(DorvezoApp.getCurrentActivity(), 20)

                        }
                    } else {
                        MyNotificationUtil.instance.call("notification_post_ugc_type", "1")

                        // Whether the draft holds a "video_cover" key is the sole test that
                        // separates video drafts from image drafts, here and in startPostData.
                        if (data.containsKey("video_cover")) {
                            val intent = Intent(
                                DorvezoApp.getInstance(),
                                ZMUGCPostVideoActivity::class.java
                            )
                            DorvezoApp.getCurrentActivity().startActivity(intent)
                        } else {
                            MyAndroidUtil.gotoUGCPostActivity(null)
                        }
                    }

                }
            } else {

                Utils.go.gotoLoginActivity(DorvezoApp.getCurrentActivity(), null);
            }
        }

        /**
         * Every draft accessor calls this and re-reads preferences each time; a missing or empty
         * string means no draft and returns null.
         */
        fun getDraft(): Map<String, Any?>? {
            val draftJson = MyAppUtil.getMySharePreferences().getString("ugc_draft", "")
            return if (draftJson != null && draftJson != "") {
                MyJsonUtil.toMap(draftJson)
            } else {
                null
            }
        }

        /**
         * Removes both the draft and the failure flag with a synchronous commit, then deletes
         * every app-private file whose name starts with "ugc_image_".
         */
        fun deleteDraft() {
            val editor = MyAppUtil.getMySharePreferences().edit()
            editor.remove("ugc_draft")
            editor.remove("ugc_post_fail")
            editor.commit()
            DorvezoApp.getInstance().fileList().forEach {
                if (it.startsWith("ugc_image_")) {
                    DorvezoApp.getInstance().deleteFile(it)
                }
            }
        }

        /**
         * The topic is kept as a nested value; its toString() form is parsed back into a model,
         * and null is returned when there is no draft or no topic.
         */
        fun getDraftTopic(): ZMUGCSelectTopicModel? {
            val draftMap = getDraft()
            return if (draftMap != null && draftMap.containsKey("topic")) {
                MyAppUtil.jsonToModel(
                    draftMap["topic"].toString(),
                    ZMUGCSelectTopicModel::class.java
                )
            } else {
                null
            }
        }

        fun getDraftLocation(): ZMUGCSelectLocationModel? {
            val draftMap = getDraft()
            return if (draftMap != null && draftMap.containsKey("location")) {
                MyAppUtil.jsonToModel(
                    draftMap["location"].toString(),
                    ZMUGCSelectLocationModel::class.java
                )
            } else {
                null
            }
        }

        /**
         * The product sub-map is rebuilt from its string form; postVideoData and startPostData
         * read its "id" and "type".
         */
        fun getDraftProduct(): Map<String, Any>? {
            val draftMap = getDraft()
            return if (draftMap != null && draftMap.containsKey("product")) MyJsonUtil.toMap(draftMap["product"].toString()) else null
        }

        fun getDraftLocationMap(): HashMap<String, Any>? {
            val draftMap = getDraft()
            return if (draftMap != null && draftMap.containsKey("location")) {
                val map = MyAppUtil.jsonToHashMap(draftMap["location"].toString())
                map["detail"] = map["detail"].toString().toDouble().toInt()
                map
            } else null
        }

        /**
         * A response with code 0 is then split on userBehavior: 0 means accepted, 1 means the user
         * is muted, and 2 means posting too often. A non-zero code reports -1 right away.
         */
        fun postUGCData(params: HashMap<String, Any>, process: (Int, ZMUGCFollowModel?) -> Unit) {
            MyRequestUtil.post("ugc/moment", params) { code, values ->
                if (code == 0) {
                    val dataMap = MyJsonUtil.toMap(values.toString())
                    // The number arrives as a double, so for example "0.0" is read as 0.0 and then
                    // truncated to 0.
                    val userBehavior = dataMap["userBehavior"].toString().toDouble().toInt()

                    if (userBehavior == 0){
                        val momentMap = dataMap["moment"] as? Map<String,Any>

                        if (momentMap != null){
                            val json = MyAppUtil.mapToJson(momentMap)
                            // successBlock receives the raw moment JSON before it is turned into a
                            // model.
                            instance.successBlock?.invoke(json);
                            val moment = Gson().fromJson(json,ZMUGCFollowModel::class.java)
                            // Only postVideoData adds "aliVideoId", so its presence marks the
                            // moment as a video, with sourceType 6.
                            if (params.keys.contains("aliVideoId")) {
                                moment.sourceType = 6
                            }
                            process.invoke(1, moment)
                            // The draft is deleted only after a successful post, so every failure
                            // path keeps it for the user to retry.
                            deleteDraft()
                        }

                    }else if (userBehavior == 1){
                        val userForbiddenMap = dataMap["userForbidden"] as? Map<String,Any>
                        var forbiddenDesc = "";
                        if (userForbiddenMap != null){
                            forbiddenDesc = userForbiddenMap["forbiddenDesc"] as? String ?: ""
                        }

                        // Failure is reported before the non-cancelable dialog appears; the dialog
                        // shows forbiddenDesc, or an empty message when the server sent none.
                        process.invoke(-1, null)
                        val builder = AlertDialog.Builder(DorvezoApp.getCurrentActivity())
                            .setTitle("你已被禁言")
                            .setMessage(forbiddenDesc)
                            .setCancelable(false)
                            .setPositiveButton("知道了", null)
                        builder.create().show()

                    }else if (userBehavior == 2){
                        MyAppUtils.showToast("发布太频繁了，休息一下再试吧～发布太频繁了");
                        process.invoke(-1, null)
                    }
                } else {
                    process.invoke(-1, null)
                }
            }
        }

        /**
         * State 0 is reported and the saved failure flag is cleared before any work starts. Topic,
         * location and product are read once, up front, and captured by the upload callbacks. The
         * "images" branch takes priority over "video_cover".
         */
        fun startPostData(process: (Int, ZMUGCFollowModel?) -> Unit) {
            process.invoke(0, null)
            MyAppUtil.getMySharePreferences().edit().remove("ugc_post_fail").commit()
            val draft = getDraft()
            val draftTopic = getDraftTopic()
            val draftLocation = getDraftLocationMap()
            val draftProduct = getDraftProduct()
            draft?.let {
                if (draft.containsKey("images")) {
                    // An unchecked cast: the stored value must deserialize as a list of strings,
                    // or this throws.
                    uploadImageData(draft["images"] as ArrayList<String>) { urls, ratio ->
                        if (urls.size <= 0) {
                            process.invoke(-1, null)
                        } else {
                            val map = HashMap<String, Any>()
                            map["content"] = draft["content"] as String
                            // Uploaded URLs are sent as one comma-joined string, with ratio being
                            // the cover scale factor that the uploader returned.
                            map["photos"] = urls.joinToString(",")
                            map["coverScaleFactor"] = ratio

                            if (draftTopic != null) {
                                map["topicId"] = draftTopic.id
                            } else {
                                // A topicId of 0 is sent when the draft has no topic.
                                map["topicId"] = 0
                            }

                            draftLocation?.let {
                                map["poi"] = draftLocation
                            }

                            draftProduct?.let {
                                map["productId"] = draftProduct["id"].toString().toDouble().toInt()
                                map["productType"] = draftProduct["type"].toString().toDouble().toInt()
                            }

                            postUGCData(map, process)
                        }
                    }
                } else if (draft.containsKey("video_cover")) {

                    uploadImageData(draft["video_cover"] as ArrayList<String>) { urls, ratio ->
                        if (urls.size <= 0) {
                            process.invoke(-1, null)
                        } else {
                            // The callback only handles success; an empty id is treated as
                            // failure.
                            ZMUGCVideoUtil.postVideo(object : ZMUGCVideoUtil.PostCallback {
                                override fun success(id: String) {
                                    if (id.isEmpty()) {
                                        process.invoke(-1, null)
                                    } else {
                                        // Polls the transcode status every 2000 ms, adding 2 to
                                        // timeCount on each tick. It gives up at 120, which is 60
                                        // ticks or about two minutes. The finished flag makes sure
                                        // process gets exactly one result, even if a status
                                        // response arrives after the timeout or more than one
                                        // response reports completion.
                                        var timeCount = 0
                                        var finished = false
                                        val timeUtil = MyTimeUtil()
                                        timeUtil.start(2000, object : MyTimeUtil.TimeListener {
                                            override fun run() {
                                                timeCount += 2
                                                if (timeCount >= 120) {
                                                    timeUtil.stop()
                                                    if (!finished) process.invoke(-1, null)
                                                    finished = true
                                                } else {
                                                    val data = HashMap<String, Any>()
                                                    data["videoId"] = id
                                                    MyRequestUtil.get("ugc/video/streamtranscode/status", data) { code, values ->
                                                        if (!finished && code == 0 && values.toString().toBoolean()) {
                                                            finished = true
                                                            timeUtil.stop()
                                                            postVideoData(id, urls, ratio, process)
                                                        }
                                                    }
                                                }
                                            }
                                        })
                                    }
                                }
                            })
                        }
                    }
                }
            }
        }

        /**
         * Builds the same content, photo, topic, location and product fields as the image path
         * from a freshly read draft, then adds the video's size, duration and id. Nothing is
         * posted if the draft has been deleted in the meantime.
         */
        fun postVideoData(videoId: String, urls: ArrayList<String>, ratio: Double, process: (Int, ZMUGCFollowModel?) -> Unit) {
            val draft = getDraft()

            draft?.let {

                val draftTopic = getDraftTopic()
                val draftLocation = getDraftLocationMap()
                val draftProduct = getDraftProduct()

                val map = HashMap<String, Any>()
                map["content"] = draft["content"] as String
                map["photos"] = urls.joinToString(",")
                map["coverScaleFactor"] = ratio

                if (draftTopic != null) {
                    map["topicId"] = draftTopic.id
                } else {
                    map["topicId"] = 0
                }

                draftLocation?.let {
                    map["poi"] = draftLocation
                }

                draftProduct?.let {
                    map["productId"] = draftProduct["id"].toString().toDouble().toInt()
                    map["productType"] = draftProduct["type"].toString().toDouble().toInt()
                }

                val videoInfo = ZMUGCVideoUtil.getVideoInfo()
                // A missing width or height is sent as 0.
                map["width"] = videoInfo["width"] ?: 0
                map["height"] = videoInfo["height"] ?: 0
                // The raw "time" value is divided by one million; for example, 15000000 becomes
                // 15.0.
                map["duration"] = (videoInfo["time"] ?: 0)/1000.0f/1000.0f
                map["aliVideoId"] = videoId
                postUGCData(map, process)
            }
        }



        /**
         * Sends a browsing record with fixed type fields for the given id; the response is not
         * used.
         */
        fun videoRecord(bussinessID: Int){
            // 上报流水数据
            var map = HashMap<String, Any>()
            map["businessType"] = 5
            map["businessId"] = bussinessID
            map["terminalType"] = 2
            map["appType"] = 0
            MyRequestUtil.post("aggregation/open/person/cur/browsingrecord", map) { code, values ->


            }
        }

        /**
         * Uploads any "images" in data first and then submits the comment with the resulting URLs;
         * with no images it submits directly. finish runs only on acceptance, or after the muted
         * alert is dismissed.
         */
        fun startPostCommentData(context: Context, data: HashMap<String, Any>, finish: () -> Unit) {

            // Mutates the caller's map: it removes "images" and adds "photos" and
            // "coverScaleFactor" only when there are uploaded URLs, with sourceID always set to 1.
            fun writeComment(map: HashMap<String, Any>, images: ArrayList<String> = ArrayList(), ratio: Float = 0.0f) {
                WisdomProgressHUD.start(4, context, "正在提交点评信息...")
                map.remove("images")
                if (images.size > 0) {
                    map["photos"] = images.joinToString(",")
                    map["coverScaleFactor"] = ratio
                }
                map["sourceID"] = 1
                MyRequestUtil.post("magiration/comment/submit", map) { code, values ->

                    if (code == 0) {
                        // Both success notifications fire for any code 0 response, before
                        // userBehavior is checked, including when the user is muted or
                        // rate-limited.
                        MyNotificationUtil.instance.call("notification_post_comment_success")
                        MyNotificationUtil.instance.call("my_notification_write_comment_success")

                        val dataMap = MyJsonUtil.toMap(values.toString())
                        val userBehavior = dataMap["userBehavior"].toString().toDouble().toInt()
                        if (userBehavior == 0){
                            WisdomProgressHUD.start(1, context, "点评信息提交成功!");
                            MyFeedBackAlertView.showForComment(DorvezoApp.getCurrentActivity());
                            instance.successBlock?.invoke("1")
                            // Dismissing the HUD and calling finish are delayed by 100 ms so the
                            // success HUD is visible briefly.
                            Handler().postDelayed({
                                WisdomProgressHUD.dismiss()
                                finish()
                            }, 100)
                            
                        }else if (userBehavior == 1){
                            WisdomProgressHUD.dismiss()
                            // When the user is muted, successBlock and finish run only after the
                            // alert's button is tapped.
                            MyAlertView.show(context, "同步失败", "您的圈圈已被禁言~", arrayOf("知道了")) {
                                instance.successBlock?.invoke("1")
                                finish()
                            }
                            
                        } else if (userBehavior == 2) {
                            // When rate-limited, finish is not called, so the caller stays open
                            // and the user can submit again.
                            WisdomProgressHUD.dismiss()
                            MyAppUtils.showToast("发布太频繁了，休息一下再试吧～发布太频繁了，")
                        }
                        
                    } else {
                        WisdomProgressHUD.dismiss()
                        // On a non-zero code, the response value itself is shown as the toast
                        // text.
                        MyAppUtils.showToast(values.toString())
                    }

                }
            }

            val images = data["images"] as? ArrayList<String>
            if (images != null && images.size > 0) {

                WisdomProgressHUD.start(4, context, "照片上传中...")
                uploadImageData(images) { urls, ratio ->
                    if (urls.size <= 0) {
                        // On upload failure, the HUD shows the failure message and neither the
                        // comment submission nor finish happens.
                        WisdomProgressHUD.start(2, context, "照片上传失败，请重试!");
                    } else {
                        writeComment(data, urls, ratio.toFloat())
                    }
                }
            } else {
                writeComment(data)
            }
        }

        /**
         * Callers must pass a non-empty list, since with none no upload starts and finish is never
         * invoked. Uploading runs on a new thread, and both outcomes are sent back to the current
         * activity's UI thread. Failure is reported as an empty list and 0.0, which callers detect
         * through the list size.
         */
        private fun uploadImageData(
            files: ArrayList<String>,
            finish: (ArrayList<String>, Double) -> Unit
        ) {

            if (files.size > 0) {
                val thread = Thread(Runnable {
                    val uploadUtil = MyUploadImageUtil();
                    uploadUtil.files = files
                    // oldCount is set to the number of files passed in.
                    uploadUtil.oldCount = files.size
                    uploadUtil.successBlock = { urls, ratio ->
                        DorvezoApp.getCurrentActivity()
                            .runOnUiThread { finish.invoke(urls, ratio) }
                    }
                    uploadUtil.failBlock = {
                        DorvezoApp.getCurrentActivity()
                            .runOnUiThread { finish.invoke(ArrayList(), 0.0) }
                    }
                    uploadUtil.startUpload()
                })
                thread.start()
            }
        }
    }


    /**
     * startSubmitData reads this to show, finish or fail the post status view; when it is null,
     * those updates are skipped.
     */
    var ugcFollowFragment: ZMUGCHomeFollowFragment? = null
    /**
     * Scrolled to the top and told to show or hide its loading animation during a post; when it is
     * null, this is skipped.
     */
    var ugcHomeFragment : ZMUGCHomeFragment? = null
    /**
     * True from state 0 until state 1 or -1 is handled; while it is true, gotoUGCPostVC refuses to
     * open a new post.
     */
    var isPosting = false
    var currentTopicId: Int? = null
    var currentTopicName: String? = null

    /**
     * Receives the created moment's JSON after a successful post, or "1" after a comment is
     * accepted or the muted alert is dismissed.
     */
    var successBlock :((String) -> Unit)? = null
    var updateProductView: ((Any) -> Unit)? = null
}
