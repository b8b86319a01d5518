/*
 * Publishes user-generated moments and comments. It keeps one shared instance holding the posting
 * flag, a success callback and references to two home fragments. A moment draft is stored as JSON
 * in shared preferences and read back by the getDraft helpers. Posting reports state 0 at the
 * start, uploads the draft's images on a background thread, sends the assembled params, and then
 * reports 1 or -1. startSubmitData turns those states into fragment updates on the UI thread, and
 * deleteDraft clears the stored draft and cached image files after a successful post. Comment
 * submission reuses the same image upload helper and shows progress through a HUD.
 */
package com.belrador.dorvezo.my.modules.ugc

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import com.example.jianfeng.wisdomprogresshud.WisdomProgressHUD
import com.google.gson.Gson
import com.zhihu.matisse.MyShared
import com.belrador.dorvezo.DorvezoApp
import com.belrador.dorvezo.my.base.extentions.jsonToMap
import com.belrador.dorvezo.my.base.views.MyAlertView
import com.belrador.dorvezo.my.base.views.MyFeedBackAlertView
import com.belrador.dorvezo.my.common.MyAndroidUtil
import com.belrador.dorvezo.my.modules.ugc.home.ZMUGCHomeFollowFragment
import com.belrador.dorvezo.my.modules.ugc.home.ZMUGCHomeFragment
import com.belrador.dorvezo.my.modules.ugc.model.ZMUGCFollowModel
import com.belrador.dorvezo.my.modules.ugc.model.ZMUGCSelectLocationModel
import com.belrador.dorvezo.my.modules.ugc.model.ZMUGCSelectTopicModel
import com.belrador.dorvezo.my.modules.ugc.post.ZMUGCImageEditActivity
import com.belrador.dorvezo.my.utils.MyAppUtil
import com.belrador.dorvezo.my.utils.MyImagePickerUtil
import com.belrador.dorvezo.my.utils.MyNotificationUtil
import com.belrador.dorvezo.my.utils.MyRequestUtil
import com.belrador.dorvezo.my.utils.MyUploadImageUtil

/**
 * State lives on the companion's single instance, so every caller reads and writes the same flags
 * and fragment references.
 */
class MyUGCUtil {
    var currentTopicId: Int? = null
    var currentTopicName: String? = null
    var updateProductView: ((Any) -> Unit)? = null

    /**
     * Becomes true on state 0 and false on 1 or -1 through startSubmitData; gotoUGCPostVC reads it
     * to refuse starting a second post.
     */
    var isPosting = false
    /**
     * Receives the posted moment as a JSON string after a moment post, or "1" after a comment
     * submit or a muted-account acknowledgement.
     */
    var successBlock: ((String) -> Unit)? = null

    /**
     * The fragment references may be null; each update on them is then skipped through the safe
     * calls.
     */
    var ugcFollowFragment: ZMUGCHomeFollowFragment? = null

    var ugcHomeFragment: ZMUGCHomeFragment? = null

    companion object {
        val instance = MyUGCUtil()

        fun startSubmitData() {
            // Scrolls the home feed to the top before posting starts, so the progress indicator is
            // in view.
            MyUGCUtil.instance.ugcHomeFragment?.scrollTo(0)
            MyUGCUtil.startPostData { state, model ->
                DorvezoApp.getCurrentActivity().runOnUiThread {
                    when (state) {
                        // State 1 carries the parsed moment, which the follow fragment uses to
                        // replace its pending post view.
                        1 -> {
                            MyUGCUtil.instance.isPosting = false
                            MyAppUtil.showToast("发布成功")
                            MyUGCUtil.instance.ugcFollowFragment?.finishPostStateView(model)
                            MyUGCUtil.instance.ugcHomeFragment?.showLoadingGif(false)
                        }
                        0 -> {
                            MyUGCUtil.instance.isPosting = true
                            MyUGCUtil.instance.ugcFollowFragment?.showPostStateView()
                            MyUGCUtil.instance.ugcHomeFragment?.showLoadingGif(true)
                        }
                        -1 -> {
                            MyUGCUtil.instance.isPosting = false
                            MyUGCUtil.instance.ugcFollowFragment?.errorPostStateView()
                            MyUGCUtil.instance.ugcHomeFragment?.showLoadingGif(false)
                        }
                    }
                }
            }
        }

        fun gotoUGCPostVC() {
            MyAppUtil.isLogin {
                // A stored failure flag blocks a new post until the user retries from the follow
                // page; startPostData clears this flag.
                if (MyAppUtil.getMySharePreferences().getBoolean("ugc_post_fail", false)) {
                    MyAppUtil.showToast("你有一条圈圈发布失败，请在关注页面重试~")
                    return@isLogin
                }
                if (MyUGCUtil.instance.isPosting) {
                    MyAppUtil.showToast("正在发布中，休息一下再试吧~")
                    return@isLogin
                }
                // When a draft already exists, the picker is skipped and the post activity reopens
                // so that draft can be edited.
                val draft = getDraft()
                if (draft == null) {

                    // The shared picker singleton calls this listener with the chosen file paths
                    // and opens the image editor with them under the "images" extra.
                    MyShared.sharedInstance().listener = object : MyShared.MySharedListener {
                        override fun onIntoEditImageActivity(files: ArrayList<String>) {
                            val editImageActivityIntent = Intent(DorvezoApp.getCurrentActivity(), ZMUGCImageEditActivity::class.java)
                            editImageActivityIntent.putExtra("images", files)
                            DorvezoApp.getCurrentActivity().startActivity(editImageActivityIntent)
                        }

                    }

                    MyImagePickerUtil.StaticParams.get().setImageRatio(0.0)
                    MyImagePickerUtil.StaticParams.get().showPicker(
                            DorvezoApp.getCurrentActivity(),
                            20)
                } else {
                    MyAndroidUtil.gotoUGCPostActivity(null)
                }
            }
        }

        fun getDraft(): Map<String, Any>? {
            // The default "" means a missing key and an empty value both give null below.
            val draft = MyAppUtil.getMySharePreferences().getString("ugc_draft", "")
            if (draft == null || draft.equals("")) {
                return null
            }
            return MyAppUtil.jsonToMap(draft)
        }

        fun deleteDraft() {
            val editor = MyAppUtil.getMySharePreferences().edit()
            editor.remove("ugc_draft")
            editor.remove("ugc_post_fail")
            // commit writes synchronously, so the draft and fail flag are already gone from disk
            // before the image files are deleted.
            editor.commit()

            // fileList lists the app's private files, and every one starting with "ugc_image_" is
            // removed.
            DorvezoApp.getInstance().fileList().forEach {
                if (it.startsWith("ugc_image_")) {
                    DorvezoApp.getInstance().deleteFile(it)
                }
            }
        }

        fun getDraftTopic(): ZMUGCSelectTopicModel? {
            // Each draft getter re-reads and re-parses the whole preference string, returning null
            // when no draft exists.
            val draft = getDraft() ?: return null
            if (draft.containsKey("topic")) {
                // The nested topic value is turned back into a string and parsed into the model.
                val topic = MyAppUtil.jsonToModel(draft["topic"].toString(), ZMUGCSelectTopicModel::class.java)
                return topic
            }
            return null
        }

        fun getDraftLocation(): ZMUGCSelectLocationModel? {
            val draft = getDraft() ?: return null
            if (draft.containsKey("location")) {
                val location = MyAppUtil.jsonToModel(draft["location"].toString(), ZMUGCSelectLocationModel::class.java)
                return location
            }
            return null
        }

        fun getDraftProduct(): Map<String, Any>? {
            val draft = getDraft() ?: return null
            if (draft.containsKey("product")) {
                val product = MyAppUtil.jsonToMap(draft["product"].toString())
                return product
            }
            return null
        }

        /**
         * Unlike getDraftLocation, this returns a raw map with "detail" forced to an Int, for use
         * as the "poi" request param.
         */
        fun getDraftLocationMap(): HashMap<String?, Any>? {
            val draft = getDraft() ?: return null
            if (draft.containsKey("location")) {
                val location = MyAppUtil.jsonToHashMap(draft["location"].toString())
                location.put("detail", location["detail"].toString().toDouble().toInt())
                return location
            } else {
                return null
            }
        }

        // process states: 0 started, 1 posted, -1 failed
        fun startPostData(process: (Int, ZMUGCFollowModel?) -> Unit) {
            // State 0 is reported synchronously, before any work, so the caller marks posting and
            // shows progress immediately.
            process(0, null)
            val editor = MyAppUtil.getMySharePreferences().edit()
            // A new attempt clears any earlier failure flag.
            editor.remove("ugc_post_fail").commit()

            val draft = getDraft()
            val topic = getDraftTopic()
            val location = getDraftLocationMap()
            val product = getDraftProduct()
            // Posting continues only for a draft that has an images key.
            draft?.let { aDraft ->
                if (aDraft.containsKey("images")) {
                    val images = aDraft["images"] as ArrayList<String>
                    MyUGCUtil.uploadImageData(images) { urls, coverScaleFactor ->

                        if (urls.size <= 0) {
                            process(-1, null)
                        } else {
                            val params = HashMap<String, Any>()
                            params["content"] = aDraft["content"] as String
                            params["photos"] = urls.joinToString(",")
                            params["coverScaleFactor"] = coverScaleFactor
                            if (topic != null) {
                                params["topicId"] = topic.id
                            } else {
                                // A draft without a topic is sent with topicId 0.
                                params["topicId"] = 0
                            }
                            if (location != null) {
                                params["poi"] = location
                            }
                            if (product != null) {
                                // Ids are normalized the same way as detail, for example 5.0
                                // becomes 5; the non-null assertion throws if the product lacks
                                // "id" or "type".
                                params["productId"] = product["id"]!!.toString().toDouble().toInt()
                                params["productType"] = product["type"]!!.toString().toDouble().toInt()
                            }

                            MyRequestUtil.post("ugc/moment", params) { state, data ->

                                if (state == 0) {
                                    // userBehavior selects the outcome: 0 means accepted, 1 means
                                    // the account is muted, 2 means posting too often.
                                    val userBehavior = MyAppUtil.jsonToMap(data.toString())["userBehavior"].toString().toDouble().toInt()
                                    if (userBehavior == 0) {
                                        val moment = MyAppUtil.jsonToMap(data.toString())["moment"] as? Map<String, Any>
                                        moment?.let {
                                            val momentStr = MyAppUtil.mapToJson(it)
                                            // The success callback gets the moment JSON before
                                            // state 1 is reported and before the draft is deleted.
                                            MyUGCUtil.instance.successBlock?.let { block ->
                                                block(momentStr)
                                            }
                                            val model = Gson().fromJson<ZMUGCFollowModel>(momentStr, ZMUGCFollowModel::class.java)
                                            process(1, model)
                                            // The draft is deleted only after a successful
                                            // response, so a failed post keeps it for a retry.
                                            deleteDraft()
                                        }
                                    } else if (userBehavior == 1) {
                                        // The mute description falls back to "" when userForbidden
                                        // or forbiddenDesc is missing or has an unexpected type.
                                        val forbiddenDesc = data.let {
                                            MyAppUtil.jsonToMap(data.toString())["userForbidden"]?.let {
                                                (it as? Map<String, Any>)?.get("forbiddenDesc") as? String ?: ""
                                            } ?: ""
                                        }

                                        // State -1 resets the posting UI before the non-cancelable
                                        // mute dialog is shown.
                                        process(-1, null)
                                        AlertDialog.Builder(DorvezoApp.getCurrentActivity()).setTitle("你已被禁言").setMessage(forbiddenDesc).setCancelable(false).setPositiveButton("知道了", null).create()
                                                .show()
                                    } else if (userBehavior == 2) {
                                        MyAppUtil.showToast("发布太频繁了，休息一下再试吧～发布太频繁了，")
                                        process(-1, null)
                                    }
                                } else {
                                    // Any non-zero request state counts as a failure.
                                    process(-1, null)
                                }
                            }
                        }
                    }
                }
            }
        }

        fun startPostCommentData(context: Context, data: HashMap<String, Any>, finish: () -> Unit) {
            // Local helper that submits the comment; its defaults cover the text-only path with no
            // photos and a zero scale factor.
            fun writeComment(data1: HashMap<String, Any>, imgList: ArrayList<String> = ArrayList(), coverScaleFactor: Float = 0f) {
                WisdomProgressHUD.start(4, context, "正在提交点评信息...")
                // Removes the local image paths from the caller's map in place, so only the
                // uploaded URLs in "photos" are sent.
                data1.remove("images")

                if (imgList.size > 0) {
                    data1["photos"] = imgList.joinToString(",")
                    data1["coverScaleFactor"] = coverScaleFactor
                }
                data1["sourceID"] = 1

                MyRequestUtil.post("magiration/comment/submit", data1) { state, data ->
                    if (state == 0) {
                        // Both notifications fire on every state-0 response, before userBehavior
                        // is checked.
                        MyNotificationUtil.getInstance().call("notification_post_comment_success")
                        MyNotificationUtil.getInstance().call("my_notification_write_comment_success")
                        val userBehavior = MyAppUtil.jsonToMap(data.toString())["userBehavior"].toString().toDouble().toInt()
                        if (userBehavior == 0) {
                            WisdomProgressHUD.start(1, context, "点评信息提交成功!")
                            MyFeedBackAlertView.showForComment(DorvezoApp.getCurrentActivity())
                            MyUGCUtil.instance.successBlock?.let {
                                it("1")
                            }
                            // Waits 100 ms after the success HUD and feedback view before
                            // dismissing the HUD and calling finish.
                            Handler().postDelayed({
                                WisdomProgressHUD.dismiss()
                                finish()
                            }, 100)

                        } else if (userBehavior == 1) {
                            WisdomProgressHUD.dismiss()
                            //已被禁言
                            MyAlertView.show(context, "同步失败", "您的圈圈已被禁言~", arrayOf("知道了")) { s ->
                                MyUGCUtil.instance.successBlock?.let {
                                    it("1")
                                }
                                finish()
                            }
                        } else if (userBehavior == 2) {
                            // For too-frequent posting, finish is not called, so the caller's
                            // screen stays open.
                            WisdomProgressHUD.dismiss()
                            MyAppUtil.showToast("发布太频繁了，休息一下再试吧～发布太频繁了，")
                        }
                    } else {
                        WisdomProgressHUD.dismiss()
                        // On request failure, the returned data is shown directly as the toast
                        // text.
                        MyAppUtil.showToast(data.toString())
                    }
                }
            }


            // The safe cast sends any missing or non-list "images" value down the text-only path.
            val images = data.get("images") as? ArrayList<String>
            if (images != null && images.size > 0) {
                WisdomProgressHUD.start(4, context, "照片上传中...")
                MyUGCUtil.uploadImageData(images) { urls, coverScaleFactor ->
                    val relUrls = urls
                    if (relUrls.size <= 0) {
                        // Upload failure only changes the HUD message; no comment is submitted.
                        WisdomProgressHUD.start(2, context, "照片上传失败，请重试!")
                    } else {
                        // The Double scale factor from the upload is narrowed to Float for the
                        // request.
                        writeComment(data, relUrls, coverScaleFactor.toFloat())
                    }
                }
            } else {
                writeComment(data)
            }
        }

        /**
         * The upload runs on a new thread, and both its success and fail callbacks hand the result
         * back on the current activity's UI thread.
         */
        private fun uploadImageData(files: ArrayList<String>, finish: (ArrayList<String>, Double) -> Unit) {
            if (files.size > 0) {
                Thread {
                    val uploadImage = MyUploadImageUtil()
                    uploadImage.setFiles(files)
                    uploadImage.setOldCount(files.size)
                    uploadImage.setSuccessBlock { urls, coverScaleFactor ->
                        DorvezoApp.getCurrentActivity().runOnUiThread { finish(urls, coverScaleFactor) }
                    }
                    uploadImage.setFailBlock {
                        // Failure is signaled as an empty URL list with a 0.0 factor, which both
                        // callers check through the list size.
                        DorvezoApp.getCurrentActivity().runOnUiThread { finish(ArrayList(), 0.0) }
                    }
                    uploadImage.startUpload()
                }.start()
            }
        }

    }


}
