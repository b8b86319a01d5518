package com.belrador.dorvezo.my.modules.ugc.video.post;

import android.app.Activity;
import android.content.Intent;

import com.selnomex.basesdk.base.util.MyAppUtils;
import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.common.MyApplication;
import com.belrador.dorvezo.my.modules.ugc.video.list.aliyunlistplayer.AliyunListPlayerActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 圈圈视频：打开视频播放列表，发布视频。Posting a video hands the file to the short-video
 * uploader, which this build has only as a stand-in (no recorder, no uploader): a post tells the
 * user so and reports that nothing was uploaded.
 */
public class ZMUGCVideoUtil {

    public interface PostCallback {
        /**
         * The id of the uploaded video, "" when nothing was uploaded.
         */
        void success(String id);
    }

    /**
     * Width and height (px) and time (µs) of the video being posted. The stand-in uploader takes
     * no video, so nothing fills it.
     */
    private static final Map<String, Integer> videoInfo = new HashMap<>();

    /**
     * The video list starting at the moment momentId; sceneType tells the server which list it
     * belongs to.
     */
    public static void gotoPlayerList(int momentId, int sceneType) {
        MyApplication.sharedInstance().ugcParams.clear();
        Intent intent = new Intent(DorvezoApp.getCurrentActivity(), AliyunListPlayerActivity.class);
        intent.putExtra("momentId", momentId);
        intent.putExtra("sceneType", sceneType);
        start(intent);
    }

    /**
     * The video list asked for by a web page; its parameters go with every list request.
     */
    public static void gotoPlayerList(Map<String, Object> params) {
        MyApplication.sharedInstance().ugcParams.clear();
        if (params != null) {
            MyApplication.sharedInstance().ugcParams.putAll(params);
        }
        start(new Intent(DorvezoApp.getCurrentActivity(), AliyunListPlayerActivity.class));
    }

    private static void start(Intent intent) {
        Activity activity = DorvezoApp.getCurrentActivity();
        activity.startActivity(intent);
    }

    public static void postVideo(PostCallback callback) {
        MyAppUtils.showToast("视频上传不可用");
        callback.success("");
    }

    public static Map<String, Integer> getVideoInfo() {
        return videoInfo;
    }
}
