/*
 * A web-page fragment that loads the partner H5 path in the web view its base class provides. A
 * login-success notification only sets needRefreshWebView. The reload happens later, on a tab
 * refresh, after a 300 ms delay. The flag is cleared at that point, so one login causes at most
 * one reload.
 */
package com.belrador.dorvezo.view.shang;

import android.view.View;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.my.base.define.H5Path;
import com.belrador.dorvezo.my.utils.MyAppUtil;
import com.belrador.dorvezo.my.utils.MyNotificationUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

@EFragment(R.layout.fragment_my_webview)
public class MyWebViewFragment extends BaseHtmlHomeFragment {
    private boolean navAnimtion = false;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_my_webview;
    }

    @Override
    protected String getTAG() {
        return "MyWebViewHTML5";
    }

    @AfterViews
    public void init() {
        initHeader();
        super.init();
        // navAnimtion is set only by getUrl, so the transparent title applies only if getUrl has
        // already run by this point.
        if(navAnimtion) {
            webView.useTransparentTitle(true);
        }

        webView.hiddenSomeView();
        webView.layoutTitle.setVisibility(View.VISIBLE);

        webView.setShouldRefreshTitle(true);

        MyNotificationUtil.Companion.getInstance().register("my_notification_login_success", this, new Function1<Object, Unit>() {
            @Override
            public Unit invoke(Object o) {
                // The flag is written through the current activity's UI thread rather than the
                // thread the notifier calls back on.
                DorvezoApp.getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        needRefreshWebView = true;
                    }
                });
                return Unit.INSTANCE;
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void load() {
        super.load();
        initHeader();
    }

    @Override
    protected String getUrl() {
        // Every URL lookup also marks the title for the transparent style that init checks.
        navAnimtion = true;
        return H5Path.PARTENER;
    }

    boolean needRefreshWebView = false;

    @Override
    protected void onLoadFinish() {
        hideLoading();
    }

    @Override
    protected void onLoadError() {

    }

    @Override
    protected void onTabRefresh() {
        super.onTabRefresh();

        if(needRefreshWebView) {
            // The flag is cleared before the delayed load, so further tab refreshes during the 300
            // ms wait do not queue a second reload.
            needRefreshWebView = false;
            MyAppUtil.Companion.delay(300L, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    webView.loadUrl(H5Path.PARTENER);

                    return Unit.INSTANCE;
                }
            });

        }

    }

    @Override
    protected void onWebViewScrollChanged(int l, int t, int oldl, int oldt) {

    }

    private void initHeader() {

    }
}
