// Stand-in for the Aliyun short-video common module (not served): told when an image has loaded
// or failed; returning true means the listener has dealt with it.
package com.aliyun.svideo.common.utils.image;

public interface ImageLoaderRequestListener<T> {
    boolean onResourceReady(T resource, boolean isFromMemoryCache);

    boolean onLoadFailed(String url, boolean isFromMemoryCache);
}
