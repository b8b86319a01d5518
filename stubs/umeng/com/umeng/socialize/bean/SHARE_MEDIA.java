// Stand-in for the Umeng share SDK (not served): the platforms the app shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE, QQ, QZONE, SINA
}
