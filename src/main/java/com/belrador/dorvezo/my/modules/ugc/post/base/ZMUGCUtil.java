/*
 * Opens the crop-media screen for choosing and trimming a video, then forwards its result to the
 * video posting screen. gotoCropVideo builds the record parameters and starts the crop screen for
 * a result with request code 2002. gotoPostVideo takes the crop result Intent and opens the
 * posting screen with its data URI.
 */
package com.belrador.dorvezo.my.modules.ugc.post.base;

import android.content.Context;
import android.content.Intent;

import com.aliyun.svideo.crop.AliyunVideoCropActivity;
import com.aliyun.svideo.crop.CropMediaActivity;
import com.aliyun.svideosdk.common.struct.common.AliyunSnapVideoParam;
import com.aliyun.svideosdk.common.struct.common.VideoDisplayMode;
import com.aliyun.svideosdk.common.struct.common.VideoQuality;
import com.aliyun.svideosdk.common.struct.encoder.VideoCodecs;
import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.my.modules.ugc.video.post.ZMUGCPostVideoActivity;

public class ZMUGCUtil {

    public static void gotoCropVideo() {
        AliyunSnapVideoParam recordParam = new AliyunSnapVideoParam.Builder().setFrameRate(30)
                .setGop(250)
                .setFilterList(null)
                .setCropMode(AliyunVideoCropActivity.SCALE_CROP)
                .setVideoQuality(VideoQuality.HD)
                .setVideoCodec(VideoCodecs.H264_HARDWARE)
                .setResolutionMode(3)
                .setRatioMode(3)
                .setCropMode(VideoDisplayMode.FILL)
                .setNeedRecord(true)
                .setMinVideoDuration(2000)
                .setMaxVideoDuration(5000000) //没限制长度
                .setMinCropDuration(1000) //最小剪辑长度
                .setSortMode(0)
                .build();

        // The crop screen is started from whichever activity the app records as current, and its
        // result comes back to that activity under request code 2002.
        CropMediaActivity.startCropForResult(DorvezoApp.getCurrentActivity(),2002, recordParam);
    }

    /**
     * Starts the video post screen without expecting a result.
     * The crop screen's result (data) carries the video to post.
     */
    public static void gotoPostVideo(Context context, Intent data) {
        // Only the data URI is copied into the new Intent; extras on data are not carried over,
        // and a null data throws.
        Intent intent = new Intent(context, ZMUGCPostVideoActivity.class).setData(data.getData());
        context.startActivity(intent);
    }
}
