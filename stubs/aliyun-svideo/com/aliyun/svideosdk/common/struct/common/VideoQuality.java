// Stand-in for the Aliyun short-video SDK (not served): the encoding quality.
package com.aliyun.svideosdk.common.struct.common;

public enum VideoQuality {
    HD
}
