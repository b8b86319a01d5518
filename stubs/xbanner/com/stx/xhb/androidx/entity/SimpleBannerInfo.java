// Stand-in for XBanner's (com.stx.xhb.androidx) SimpleBannerInfo: a banner item that names its
// image source.
package com.stx.xhb.androidx.entity;

public abstract class SimpleBannerInfo {
    public abstract Object getXBannerUrl();
}
