// Stand-in for the Aliyun short-video SDK (not served): the video encoder.
package com.aliyun.svideosdk.common.struct.encoder;

public enum VideoCodecs {
    H264_HARDWARE
}
