// Stand-in for the Aliyun short-video crop module (not served): there is no recorder, cropper or
// encoder here. Its screen, with no view of its own, lets the system picker choose a video
// (ACTION_GET_CONTENT, video/*) and hands it back unchanged as its result (the video's Uri as the
// result's data); nothing picked ends it with no result.
package com.aliyun.svideo.crop;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.aliyun.svideo.common.utils.ToastUtils;
import com.aliyun.svideosdk.common.struct.common.AliyunSnapVideoParam;

public class CropMediaActivity extends Activity {
    public static void startCropForResult(Activity activity, int requestCode, AliyunSnapVideoParam param) {
        activity.startActivityForResult(new Intent(activity, CropMediaActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        try {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*").addCategory(Intent.CATEGORY_OPENABLE), 1);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(this, "视频录制和剪辑不可用");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            setResult(RESULT_OK, new Intent().setData(data.getData()).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        }
        finish();
    }
}
