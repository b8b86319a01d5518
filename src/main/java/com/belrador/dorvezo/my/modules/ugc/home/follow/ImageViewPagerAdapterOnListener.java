/*
 * Callbacks through which the image pager reports single and double taps.
 */
package com.belrador.dorvezo.my.modules.ugc.home.follow;

public interface ImageViewPagerAdapterOnListener {
    void onOneClick();

    void onDoubleClick();
}
