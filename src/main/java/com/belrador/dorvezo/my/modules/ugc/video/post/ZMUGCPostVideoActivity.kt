package com.belrador.dorvezo.my.modules.ugc.video.post

import android.os.Bundle
import com.belrador.dorvezo.my.base.MyBaseActivity
import com.belrador.dorvezo.my.base.views.MyAlertView
import com.belrador.dorvezo.my.modules.ugc.post.base.MyUGCUtil

/**
 * 发布视频圈圈。The short-video part of this build is a stand-in with no recorder or uploader, so
 * the screen says that a video cannot be posted; a video draft left behind can be deleted here,
 * which frees the post button for photo posts.
 */
class ZMUGCPostVideoActivity : MyBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val draft = MyUGCUtil.getDraft()
        val hasVideoDraft = draft != null && draft.containsKey("video_cover")
        val buttons = if (hasVideoDraft) arrayOf("删除草稿", "保留草稿") else arrayOf("知道了")
        MyAlertView.show(this, "视频发布不可用", "此版本不能录制或上传视频", buttons) { index ->
            if (hasVideoDraft && index == 0) {
                MyUGCUtil.deleteDraft()
            }
            finish()
        }.setCancelable(false)
    }
}
