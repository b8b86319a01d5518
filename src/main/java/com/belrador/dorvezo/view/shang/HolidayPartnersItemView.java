/*
 * A plain view holding a public web view slot, plus a factory that builds a
 * `BetterScrollHtml5WebView` configured like the tab web views in `HolidayPartnersActivity`. In
 * the factory's version, the back key is swallowed without any action, history navigation is
 * disabled and horizontal scroll state changes are ignored. The view draws and lays out nothing of
 * its own.
 */
package com.belrador.dorvezo.view.shang;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;

import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.StatusBarUtils;
import com.belrador.dorvezo.view.customview.BetterScrollHtml5WebView;

public class HolidayPartnersItemView extends View {

    /**
     * `createWebView` returns a new instance and does not assign it to this field.
     */
    public BetterScrollHtml5WebView dataWebView;


    public HolidayPartnersItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public HolidayPartnersItemView(Context context) {
        super(context);
    }

    /**
     * Empty `onLayout`: as a plain `View` this has no children to place.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    BetterScrollHtml5WebView createWebView(Context context){
        // Back key returns true with no action, and `canGoBack` returns false, so the key never
        // navigates page history.
        BetterScrollHtml5WebView mDataWebView = new BetterScrollHtml5WebView(context, null, null) {

            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
            }

            @Override
            protected void onChildHorizontalScrollingStateChanged(boolean isScrolling) {

            }

            @Override
            protected void onPageFinish() {
                super.onPageFinish();
            }

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }

            @Override
            public boolean canGoBack() {
                return false;
            }
        };

        // Top offset is 44 dp plus the status bar height, stored in dp; for example, 44 + 24 = 68.
        int statusBarHeight = DensityUtil.dip2px(getContext(), 44) + StatusBarUtils.getStatusBarHeight(getContext());
        mDataWebView.statusOffset = DensityUtil.px2dip(getContext(), statusBarHeight);
        mDataWebView.getSettings().setAppCacheMaxSize(1024*1024*8);//8M
        // 设置默认的使用缓存的方法
        mDataWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // 设置是否使用Dom Storage, HTML 5 Web Storage API所需
        mDataWebView.getSettings().setDomStorageEnabled(true);

        // 设置存放缓存的路径
        String appCachePath = "/data/data/com.belrador.dorvezo/cache";
        mDataWebView.getSettings().setAppCachePath(appCachePath);
        mDataWebView.getSettings().setAllowFileAccess(true);
        mDataWebView.getSettings().setAppCacheEnabled(true);

        // Mixed content mode is only set on API 21 and above, where the setting exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebSettings webSettings = mDataWebView.getSettings();
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mDataWebView.setTitleVisiable(false);
        mDataWebView.setVerticalScrollBarEnabled(false);
        return mDataWebView;
    }



}
