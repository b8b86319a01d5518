// Stand-in for the WeChat OpenSDK (not served): an image to share to WeChat.
package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    private final Bitmap bitmap;

    public WXImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
