// Stand-in for the Aliyun short-video crop module (not served): there is no recorder or video
// cropper here, so nothing is started and the user is told so.
package com.aliyun.svideo.crop;

import android.app.Activity;

import com.aliyun.svideo.common.utils.ToastUtils;
import com.aliyun.svideosdk.common.struct.common.AliyunSnapVideoParam;

public class CropMediaActivity {
    public static void startCropForResult(Activity activity, int requestCode, AliyunSnapVideoParam param) {
        ToastUtils.show(activity, "视频录制和剪辑不可用");
    }
}
