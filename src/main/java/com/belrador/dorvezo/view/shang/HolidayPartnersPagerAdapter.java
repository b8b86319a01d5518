/*
 * Supplies a ViewPager with one web page per entry in the given list. Each page is a new
 * BetterScrollHtml5WebView, built by createWebView, that loads the entry's url. The page is added
 * to the container when instantiated and removed when destroyed. Inside these pages the back key
 * is swallowed and canGoBack reports no history.
 */
package com.belrador.dorvezo.view.shang;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.entity.AppConfigEntity;
import com.belrador.dorvezo.view.customview.BetterScrollHtml5WebView;

import java.util.List;

public class HolidayPartnersPagerAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * Held by reference, so getCount follows the list's current size.
     */
    private List<AppConfigEntity.ResellerTabBarConfigItem> mData;
    public HolidayPartnersPagerAdapter(Context context, List<AppConfigEntity.ResellerTabBarConfigItem> data){
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A fresh WebView is built on every call and none is reused, so a page that was destroyed
        // and comes back loads its url again.
        BetterScrollHtml5WebView webView = createWebView(mContext);
        AppConfigEntity.ResellerTabBarConfigItem h5Item=mData.get(position);
        webView.loadUrl(h5Item.url);
        container.addView(webView);
        return webView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View)object);
    }

    BetterScrollHtml5WebView createWebView(Context context)
    {
        // Of the overrides below, onScrollChanged and onPageFinish only call super; the others
        // change back-key and horizontal-scroll handling.
        BetterScrollHtml5WebView webView=new BetterScrollHtml5WebView(context,null,null){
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
                // Returning true consumes the back key, so it neither reaches super nor moves
                // through the page's history.
                if (keyCode == KeyEvent.KEYCODE_BACK) { // 表示按返回键 时的操作
                    return true; // 已处理
                }
                return super.onKeyDown(keyCode, event);
            }
            @Override
            public boolean canGoBack() {
                return false;
            }
        };
        // 8 * 1024 * 1024 = 8,388,608 bytes of app cache.
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCachePath("/data/data/com.belrador.dorvezo/cache");
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.setTitleVisiable(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setBackgroundColor(mContext.getResources().getColor(R.color.blue_50));
        return webView;
    }
}
