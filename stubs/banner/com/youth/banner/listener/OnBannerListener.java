// Stand-in for the Banner library's (com.youth.banner) page click listener.
package com.youth.banner.listener;

public interface OnBannerListener<T> {
    void OnBannerClick(T data, int position);
}
