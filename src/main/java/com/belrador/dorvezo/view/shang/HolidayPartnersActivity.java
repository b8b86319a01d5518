/*
 * Builds a bottom tab bar from the reseller tab bar JSON in the app config and pairs each tab with
 * its own web view, stacked in the main layout. Only the selected tab's web view is visible. Each
 * web view loads its URL the first time its tab is selected and keeps its page after that.
 * `dataList`, `barBtns` and `viewList` are parallel lists indexed by tab position, all filled in
 * the same loop in `onCreate`.
 */
package com.belrador.dorvezo.view.shang;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.velvatix.rangepickerlibrary.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.entity.AppConfigEntity;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.StatusBarUtils;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.BaseActivity;
import com.belrador.dorvezo.view.HTML5WebView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HolidayPartnersActivity extends BaseActivity{

    /**
     * Set once in `onCreate` from the "index" intent extra.
     */
    public int selectIndex = 0;
    private List<AppConfigEntity.ResellerTabBarConfigItem> dataList;
    private List<RelativeLayout> barBtns;
    private List<HTML5WebView> viewList;
    private List<FrameLayout> frameLayoutArray;
    int mCurScrollX;
    int mOldScrollX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry a numeric string extra "index"; a missing or non-numeric value
        // makes `parseInt` throw `NumberFormatException`.
        selectIndex = Integer.parseInt(getIntent().getStringExtra("index"));
        setContentView(R.layout.holiday_partners);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        barBtns = new ArrayList<RelativeLayout>();
        viewList = new ArrayList<HTML5WebView>();
        frameLayoutArray = new ArrayList<FrameLayout>();
        //添加状态栏的offset
        int offsetHeight = DensityUtil.px2dip(this, StatusBarUtils.getStatusBarHeight(this));
        // Same rule as the fragments: status bar height in dp minus 24, added to the title bar's
        // existing top margin.
        offsetHeight-=24;
        RelativeLayout titleLayout = (RelativeLayout)findViewById(R.id.layout_title);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)titleLayout.getLayoutParams();
        layoutParams.topMargin += DensityUtil.dip2px(this, offsetHeight);
        titleLayout.setLayoutParams(layoutParams);
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.layoutMain);
        String tabBarConfig = Utils.common.getAppConfigEntity().getResellerTabBarConfig();
        // With empty or missing config, no tabs or web views are created and nothing loads.
        if (tabBarConfig != null && tabBarConfig.length() > 0) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<AppConfigEntity.ResellerTabBarConfigItem>>(){}.getType();
            dataList = gson.fromJson(tabBarConfig,type);

            LinearLayout bottomBarLayout = (LinearLayout) findViewById(R.id.bottomBarLayout);
            for (int i = 0; i < dataList.size(); i ++) {
                AppConfigEntity.ResellerTabBarConfigItem itemData = dataList.get(i);
                final HTML5WebView html5WebView = createWebView(this);
                mainLayout.addView(html5WebView.getLayout());
                RelativeLayout.LayoutParams webViewParams = (RelativeLayout.LayoutParams)html5WebView.getLayout().getLayoutParams();
                // A 50 dp bottom margin leaves room for the tab bar beneath each web view.
                webViewParams.bottomMargin = Util.dip2px(this, 50);
                html5WebView.getLayout().setLayoutParams(webViewParams);
                // Replaces the {userid} placeholder in the configured URL with the current user
                // id.
                String urlStr = itemData.url.replace("{userid}",MyUserManager.Companion.getUserID() + "");
                html5WebView.currentLoadUrl = urlStr;
                if (i == selectIndex) {
                    html5WebView.getLayout().setVisibility(View.VISIBLE);
                } else {
                    html5WebView.getLayout().setVisibility(View.GONE);
                }
                html5WebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                viewList.add(html5WebView);
                frameLayoutArray.add(html5WebView.getLayout());
                // Copied into a final local so the click listener captures this tab's position.
                final int index = i;
                 RelativeLayout item = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.holiday_partners_bar_btn,null);
                bottomBarLayout.addView(item);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)item.getLayoutParams();
                // Tabs share the screen width equally through integer division; for example, 1080
                // px over 4 tabs gives 270 px each, and any remainder is dropped.
                params.width = Utils.screenWidth / dataList.size();
                item.setLayoutParams(params);
                ImageView iconImageView = item.findViewById(R.id.icon);
                TextView title = item.findViewById(R.id.btnTitle);
                // The config stores colours without the leading '#'; `Color.parseColor` throws
                // `IllegalArgumentException` on a malformed value.
                String selectedColor = "#" + itemData.textSelectedColor;
                String normalColor = "#" + itemData.textNormalColor;
                if (selectIndex == i) {
                    // Shows the icon for the current state and prefetches the other state's icon,
                    // so a later tab switch can take it from Picasso's cache.
                    Picasso.with(this).load(itemData.selectedIconPath).into(iconImageView);
                    Picasso.with(this).load(itemData.iconPath).fetch();
                    title.setTextColor(Color.parseColor(selectedColor));
                } else {
                    Picasso.with(this).load(itemData.iconPath).into(iconImageView);
                    Picasso.with(this).load(itemData.selectedIconPath).fetch();
                    title.setTextColor(Color.parseColor(normalColor));
                }
                title.setText(itemData.text);
                barBtns.add(item);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshSelectBarBtn(index);
                    }
                });
            }
        }
        // `selectIndex` must be within the tab count; otherwise `viewList.get` throws
        // `IndexOutOfBoundsException`.
        if (!viewList.isEmpty()) {
            loadUrl(selectIndex);
        }
    }



    private void loadUrl(int index) {
        HTML5WebView itemView = viewList.get(index);
        // The `isLoaded` flag makes each web view load its URL only once, so switching back to a
        // tab keeps its page.
        if (!itemView.isLoaded) {
            itemView.isLoaded = true;
            itemView.loadUrl(itemView.currentLoadUrl);
        }
    }

    /**
     * The parameter shadows the field, so this shows the tapped tab without changing the stored
     * `selectIndex`.
     */
    private void refreshSelectBarBtn(int selectIndex) {
        //点击后就触发webview加载
        loadUrl(selectIndex);
        for (int i = 0; i < barBtns.size(); i ++ ) {
            RelativeLayout item = barBtns.get(i);
            // Relies on `dataList` and `barBtns` having the same order and size, which holds
            // because the loop in `onCreate` builds both together.
            AppConfigEntity.ResellerTabBarConfigItem itemData = dataList.get(i);
            ImageView iconImageView = item.findViewById(R.id.icon);
            TextView title = item.findViewById(R.id.btnTitle);
            String selectedColor = "#" + itemData.textSelectedColor;
            String normalColor = "#" + itemData.textNormalColor;
            HTML5WebView itemView = viewList.get(i);
            if (selectIndex == i) {
                itemView.getLayout().setVisibility(View.VISIBLE);
                title.setTextColor(Color.parseColor(selectedColor));
                Picasso.with(this).load(itemData.selectedIconPath).into(iconImageView);
            } else {
                itemView.getLayout().setVisibility(View.GONE);
                title.setTextColor(Color.parseColor(normalColor));
                Picasso.with(this).load(itemData.iconPath).into(iconImageView);
            }
        }
    }

    private void reloadViewPager() {
        HolidayPartnersPagerAdapter pagerAdapter = new HolidayPartnersPagerAdapter(this,dataList);
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
    }

    HTML5WebView createWebView(Context context){
        // The back key runs `animExit` and is consumed, and `canGoBack` always returns false, so
        // web history is never walked back.
        HTML5WebView mDataWebView = new HTML5WebView(context,null,null){

            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
            }

            @Override
            protected void onPageFinish() {
                super.onPageFinish();
            }

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    animExit();
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }

            @Override
            public boolean canGoBack() {
                return false;
            }
        };
        // Offset is the 44 dp title bar plus the status bar in pixels, converted to dp; for
        // example, 44 dp plus a 24 dp bar gives 68.
        int statusBarHeight = DensityUtil.dip2px(getBaseContext(), 44) + StatusBarUtils.getStatusBarHeight(getBaseContext());
        mDataWebView.statusOffset = DensityUtil.px2dip(getBaseContext(), statusBarHeight);
        // 1024*1024*8 bytes is an 8 MB app cache limit.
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
        mDataWebView.setTitleVisiable(false);
        mDataWebView.setVerticalScrollBarEnabled(false);

        // `setMixedContentMode` exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebSettings webSettings = mDataWebView.getSettings();
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        mDataWebView.setVerticalScrollBarEnabled(false);// 设置webview的滚动条不显示
        mDataWebView.setVerticalScrollbarOverlay(false); // 设置webview的滚动条不悬浮在网页之上.
        mDataWebView.setHorizontalScrollBarEnabled(false);//水平不显示
        mDataWebView.setHorizontalScrollbarOverlay(false); // 水平不显示
        return mDataWebView;
    }
}
