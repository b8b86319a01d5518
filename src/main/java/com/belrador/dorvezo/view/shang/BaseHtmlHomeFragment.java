/*
 * Home tab that shows a web page inside a pull-to-refresh layout. init builds the web view once
 * per hasInit cycle (tearing down any earlier one), configures caching and scrolling, moves the
 * optional top layout into the web view and loads getUrl(); subclasses supply the layout, URL, tag
 * and the error, finish and scroll callbacks. refreshPage clears hasInit and reloads; a home-page
 * resume calls init again and either reloads, when the tab was paused over ten minutes, or runs
 * the web view's resume script. The pause time is kept across state saves through the bundle.
 */
package com.belrador.dorvezo.view.shang;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.utils.D;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.LoadingDialog;
import com.belrador.dorvezo.utils.StatusBarUtils;
import com.belrador.dorvezo.utils.analytics.AnalyticsUtil;
import com.belrador.dorvezo.view.HTML5WebView;
import com.belrador.dorvezo.view.customview.BetterScrollHtml5WebView;

import dorvezo.belrador.com.lib.view.DorvezoSwipeRefreshLayout;

public abstract class BaseHtmlHomeFragment extends BaseHomeFragment {

    /**
     * Optional header that init moves from layoutMain into the web view; mTopSpace is the status
     * bar spacer used by setTopBarVisible.
     */
    ViewGroup layoutTop;
    ViewGroup layoutMain;
    View mTopSpace;

    /**
     * Neither this nor layoutMain is assigned in this class, so a subclass must set both before
     * init runs.
     */
    DorvezoSwipeRefreshLayout swipeRefreshLayout;
    BetterScrollHtml5WebView webView;
    boolean needLoadAgain = true;
    boolean isFirstLoad = true;
    /**
     * When a subclass sets this, loads after the first finished one skip the web view's loading
     * indicator.
     */
    boolean needMatchLoad = false;
    /**
     * Millisecond timestamp of the last pause or resume; 0 means none yet, which never triggers a
     * timed reload.
     */
    protected long mPauseTime = 0;
    protected boolean hasInit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        D.dTimer(getTAG() + " onCreate");
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mPauseTime = savedInstanceState.getLong("mPauseTime", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutRes(), container, false);
    }

    protected abstract String getTAG();

    protected abstract int getLayoutRes();

    @Override
    public void init() {
        if (hasInit)
            return;
        hasInit = true;
        // The refresh indicator moves between 40 dp and 140 dp, converted to pixels.
        swipeRefreshLayout.setProgressViewOffset(true, DensityUtil.dip2px(getContext(), 40), DensityUtil.dip2px(getContext(), 140));
        swipeRefreshLayout.setChildHorizontalScrolling(false);

        // An earlier web view is detached from layoutTop and layoutMain and destroyed before its
        // replacement is built.
        if (webView != null) {

            if (null != layoutTop)
                webView.removeView(layoutTop);
            layoutMain.removeView(webView.getLayout());
            webView.destroy();
        }
        webView = new BetterScrollHtml5WebView(getContext(), null, null) {
            @Override
            protected void onChildHorizontalScrollingStateChanged(boolean scrolling) {
                // Horizontal scrolling inside the page turns off the pull gesture so the two do
                // not fight.
                swipeRefreshLayout.setChildHorizontalScrolling(scrolling);
            }

            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                // Pull-to-refresh is enabled only at the top (t <= 0); further down a downward
                // drag scrolls the page instead.
                swipeRefreshLayout.setEnabled(t <= 0);
                onWebViewScrollChanged(l, t, oldl, oldt);
            }

            @Override
            protected void onPageError(String message) {
                super.onPageError(message);
                onLoadError();
            }

            @Override
            protected void onPageFinish() {
                super.onPageFinish();
                webView.hideLoading();
                // Marks the first load done, which lets later loads skip the indicator when
                // needMatchLoad is set.
                isFirstLoad = false;
                webView.setVisibility(View.VISIBLE);
                if (needLoadAgain) {
                    needLoadAgain = false;
                }
                // Setting this again means an init that follows a refresh which already finished
                // does not rebuild the web view.
                hasInit = true;
                onLoadFinish();
            }

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                // canGoBack is overridden below to return false, so the back key always goes to
                // the parent activity's onBackPressed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        BaseHtmlHomeFragment.this.mParent.onBackPressed();
                    }
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }


            @Override
            public boolean canGoBack() {
                return false;
            }
        };
        // Offset in dp covering the 44 dp bar plus the status bar: at density 3 with a 72 px
        // status bar, 132 + 72 = 204 px, which is 68 dp.
        webView.statusOffset = DensityUtil
                .px2dip(
                        getContext(),
                        DensityUtil.dip2px(getContext(), 44)
                                + StatusBarUtils.getStatusBarHeight(getContext()));
        // App cache is capped at 8 MB.
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings()
                .setAppCachePath("/data/data/com.belrador.dorvezo/cache");
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.setTitleVisiable(false);
        webView.setVerticalScrollBarEnabled(false);
        // From Lollipop on, http resources inside https pages are blocked by default;
        // compatibility mode lets some of them load.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.SwitchDropInterface(new HTML5WebView.SwitchDropInterface() {
            @Override
            public void switchDropRefresh(Boolean b) {
            }
        });
        // The header becomes a child of the web view, and the web view's container is added at
        // index 0 so it is drawn beneath layoutMain's other children.
        if (null != layoutTop) {
            layoutMain.removeView(layoutTop);
            webView.addView(layoutTop);
        }
        layoutMain.addView(webView.getLayout(), 0);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        webView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);

        // The first load starts before the refresh listener is attached.
        load();
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshPage();
            }
        });
        D.dTimer(getTAG() + " init end");
    }


    protected void setTopBarVisible() {
        if (null != mTopSpace) {
            StatusBarUtils.layoutStatusView(getContext(),
                    mParent.usedTranslucentStatus, mTopSpace);
        }
    }

    protected void reloadData() {
        // refreshPage clears the spinner straight after starting the load, because loadUrl returns
        // without waiting; the web view's own indicator covers the wait.
        swipeRefreshLayout.setRefreshing(true);
        refreshPage();
    }

    protected void refreshPage() {
        hasInit = false;
        load();
        swipeRefreshLayout.setRefreshing(false);
        AnalyticsUtil.AnalyticsEventBuilder.newInstance("EventHomePageRefresh")
                .submit();
    }

    private LoadingDialog loadingDialog;

    /**
     * Any earlier dialog is hidden and dropped first, so only one is ever on screen.
     */
    public void showLoading() {
        if (loadingDialog != null)
            loadingDialog.hide();
        loadingDialog = null;
        loadingDialog = new LoadingDialog(getContext(), R.style.myprogressdialog);
        loadingDialog.setContentView(R.layout.loading_dialog_new);
        loadingDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        loadingDialog.setCancelable(true);
        loadingDialog.setBlackBackground(true);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null)
            loadingDialog.hide();
        loadingDialog = null;
    }

    protected abstract void onLoadError();

    protected abstract void onLoadFinish();

    protected abstract String getUrl();

    protected abstract void onWebViewScrollChanged(int l, int t, int oldl, int oldt);

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("mPauseTime", mPauseTime);
    }

    protected void load() {
        // Does nothing until init has created the web view.
        if (webView == null)
            return;
        if (!webView.isShown())
            webView.setVisibility(View.VISIBLE);

        // First load: isFirstLoad is true, so the indicator shows. Later loads with needMatchLoad
        // set load without it.
        if (needMatchLoad && !isFirstLoad) {
            webView.shouldShowLoad = false;
        } else {
            webView.shouldShowLoad = true;
            webView.showLoading();
        }

        String url = getUrl();

        webView.loadUrl(url);
    }

    @Override
    protected void onHomePagePause() {
        super.onHomePagePause();
        // The pause time is recorded only while this tab is selected.
        if (hasSelected) {
            mPauseTime = System.currentTimeMillis();
            D.d(getTAG(), " ---mPauseTime");
        }
        D.d(getTAG(), "------onHomePagePause");
    }

    @Override
    protected void onHomePageResume() {
        super.onHomePageResume();
        init();
        D.d(getTAG(), "-----====onHomePageResume");
        // Example: paused at 12:00 and resumed at 12:11 gives 660000 ms, more than 600000, so the
        // page reloads; resumed at 12:05 only runs the resume script. With mPauseTime 0 nothing
        // reloads, which avoids a second load right after init.
        boolean should = mPauseTime > 0 && (System.currentTimeMillis() - mPauseTime) > 10 * 60 * 1000;
        if (should) {
            load();
        } else {
            if (webView != null)
                webView.loadOnResumeJavaScript();
        }
        // Stamped on resume as well, so the next check measures from here even if no pause was
        // recorded.
        mPauseTime = System.currentTimeMillis();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the web view when it reports that it needs it.
        if (webView != null && webView.shouldRefreshView()) {
            webView.refreshView();
        }
    }

    public void switchDropRefresh(Boolean b) {
    }
}
