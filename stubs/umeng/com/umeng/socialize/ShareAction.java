// Stand-in for the Umeng share SDK (not served): no platform app is installed here, so share()
// says so in a toast of its own and reports it to the listener, as the SDK does by default when
// the platform's app is missing.
package com.umeng.socialize;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private Object media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction withMedia(UMMin min) {
        media = min;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        String app = platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE ? "QQ" : platform == SHARE_MEDIA.SINA ? "微博" : "微信";
        Toast.makeText(activity, "未安装" + app + "客户端，无法分享", Toast.LENGTH_SHORT).show();
        if (listener != null) {
            listener.onError(platform, new Exception("the app for " + platform + " is not installed"));
        }
    }
}
