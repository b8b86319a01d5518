/*
 * Exposes two appShare overloads to page JavaScript through @JavascriptInterface; each passes only
 * shareContent, with the application instance, to D.toastWhileDebug and ignores the other
 * arguments.
 */
package com.belrador.dorvezo.view;

import android.webkit.JavascriptInterface;

import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.utils.D;

public class DorvezoJavaScriptHandler {
    @JavascriptInterface
    public void appShare(String shareTitle, String shareContent, String shareUrl, String shareImgUrl) {
        D.toastWhileDebug(DorvezoApp.getInstance(), shareContent);
    }

    /**
     * Same behaviour as the overload above; the leading id argument does not change it.
     */
    @JavascriptInterface
    public void appShare(int id,String shareTitle, String shareContent, String shareUrl, String shareImgUrl){
        D.toastWhileDebug(DorvezoApp.getInstance(), shareContent);
    }
}
