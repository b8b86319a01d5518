package com.belrador.dorvezo.my.modules.ugc.video.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.aliyun.vod.upload.VideoUploader;
import com.selnomex.basesdk.base.util.MyJsonUtil;
import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.common.MyApplication;
import com.belrador.dorvezo.my.base.define.Api;
import com.belrador.dorvezo.my.modules.ugc.video.list.aliyunlistplayer.AliyunListPlayerActivity;
import com.belrador.dorvezo.my.utils.MyRequestUtil;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

/**
 * 圈圈视频：打开视频播放列表，发布视频。Holds the video being posted (a copy in the app's files) and
 * uploads it with the ticket that the UGC server hands out (ugc/video/auth/uploadvideo).
 */
public class ZMUGCVideoUtil {

    public interface PostCallback {
        /**
         * The id of the uploaded video, "" when nothing was uploaded.
         */
        void success(String id);
    }

    /**
     * Width and height (px) and time (µs) of the video being posted.
     */
    private static final Map<String, Integer> videoInfo = new HashMap<>();

    private static File video;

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

    /**
     * Takes the picked video as the one to post: copies it into the app's files and keeps its size
     * and time. Returns its first frame, or null when the video cannot be read.
     */
    public static Bitmap setVideo(Context context, Uri uri) {
        video = new File(context.getFilesDir(), "cut_video");
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever(); InputStream in = context.getContentResolver().openInputStream(uri)) {
            Files.copy(in, video.toPath(), StandardCopyOption.REPLACE_EXISTING);
            retriever.setDataSource(context, uri);
            videoInfo.put("width", Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
            videoInfo.put("height", Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
            // the duration is given in ms
            videoInfo.put("time", Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000);
            return retriever.getFrameAtTime(0);
        } catch (Exception e) {
            video = null;
            return null;
        }
    }

    /**
     * Uploads the video; the callback gets its id, or "" when no ticket or upload succeeded.
     */
    public static void postVideo(PostCallback callback) {
        if (video == null) {
            callback.success("");
            return;
        }
        MyRequestUtil.Companion.get(Api.getUploadVideo, null, (code, values) -> {
            if (code != 0) {
                callback.success("");
                return Unit.INSTANCE;
            }
            Map<String, Object> ticket = MyJsonUtil.toMap(values.toString());
            VideoUploader.upload(String.valueOf(ticket.get("uploadAddress")), String.valueOf(ticket.get("uploadAuth")), video,
                    success -> callback.success(success ? String.valueOf(ticket.get("videoId")) : ""));
            return Unit.INSTANCE;
        });
    }

    public static Map<String, Integer> getVideoInfo() {
        return videoInfo;
    }
}
