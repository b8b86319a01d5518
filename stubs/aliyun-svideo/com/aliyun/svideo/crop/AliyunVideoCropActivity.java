// Stand-in for the Aliyun short-video crop module (not served): its crop mode constant.
package com.aliyun.svideo.crop;

import com.aliyun.svideosdk.common.struct.common.VideoDisplayMode;

public class AliyunVideoCropActivity {
    public static final VideoDisplayMode SCALE_CROP = VideoDisplayMode.SCALE;
}
