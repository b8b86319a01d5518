/*
 * Hosts the home web page beneath a native header and keeps that header in step with login state
 * and scrolling. init() pads the header below the search bar, shows the login banner or greeting,
 * loads the shortcut banners and subscribes to the logout notification. queryADData fills
 * bannerModels, which onADClick later indexes, so each icon maps to the banner at its position.
 * Scroll callbacks toggle the back-to-top button and the home tab's state, and onLoadFinish pushes
 * the page body below the header with JavaScript.
 */
package com.belrador.dorvezo.view.shang;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnomex.basesdk.base.util.MyJsonUtil;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.common.MyApplication;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.my.base.extentions.MyAppUtil_ConfigKt;
import com.belrador.dorvezo.my.base.extentions.MyImageViewExKt;
import com.belrador.dorvezo.my.base.model.MyAppConfig;
import com.belrador.dorvezo.my.base.utils.AppUtils;
import com.belrador.dorvezo.my.common.MyCommonRequestUtil;
import com.belrador.dorvezo.my.modules.ugc.model.MyUserModel;
import com.belrador.dorvezo.my.modules.ugc.model.ZMUGCBannerModel;
import com.belrador.dorvezo.my.utils.MyAppUtil;
import com.belrador.dorvezo.my.utils.MyNavigationUtil;
import com.belrador.dorvezo.my.utils.MyNotificationUtil;
import com.belrador.dorvezo.my.utils.MyRequestUtil;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.StatusBarUtils;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.customview.ShangHomeTabView;

import org.apmem.tools.layouts.FlowLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

/**
 * 首页tab：首页H5页面，顶部是原生的搜索框、四个入口图标、问候语和未登录时的登录提示。
 * The views are bound by HomeFragment_, which then calls init().
 */
public class HomeFragment extends BaseHtmlHomeFragment {

    LinearLayout main_content;
    ViewGroup layoutInputName;
    FlowLayout layoutHello;
    View layoutSearch;
    View imageViewSearchIcon;
    TextView textViewYourName;
    TextView textViewHelloTip;
    RelativeLayout loginAlert;
    Button home_login_btn;
    TextView searchTV;
    TextView searchTV2;
    ImageView nav_icon1, nav_icon2, nav_icon3, nav_icon4;
    RelativeLayout myTopBar;
    RelativeLayout layoutSearchContent;
    RelativeLayout layout2;
    ImageView back_top_iv;

    /**
     * The shortcut banners in server order; nav_icon1 to nav_icon4 show the first four.
     */
    List<ZMUGCBannerModel> bannerModels = new ArrayList<>();

    /**
     * Last state applied to the back-to-top button and home tab, so the views are touched only
     * when the scroll crosses the threshold.
     */
    private boolean isShowingBackTop = false;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home;
    }

    @Override
    protected String getTAG() {
        return "HomeFragment";
    }

    @Override
    public void init() {
        // Returns early once hasInit, a base-class flag, is set, so a repeated call neither redoes
        // the header setup nor registers the logout listener again.
        if (hasInit) return;
        super.init();
        needMatchLoad = true;
        setTopBarVisible();
        // The header starts below the fixed search bar and the status bar.
        layoutTop.setPadding(0, DensityUtil.dip2px(getContext(), 44) + StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
        back_top_iv.setVisibility(View.GONE);
        updateLoginView();
        queryADData();
        // On logout the header switches back to the login banner; the Kotlin callback has to
        // return Unit.INSTANCE.
        MyNotificationUtil.Companion.getInstance().register("my_notification_login_out", this, value -> {
            updateLoginView();
            return Unit.INSTANCE;
        });
    }

    /**
     * The home page configured by the server, else the default one on the web host.
     */
    @Override
    protected String getUrl() {
        String url = Utils.common.getConfigHomePageUrl(getContext());
        if (Utils.isEmpty(url)) {
            url = AppUtils.getHomeUrl();
        }
        // Whichever URL was chosen goes through Utils.detailUrl before the page loads it.
        return Utils.detailUrl(getContext(), url);
    }

    /**
     * Guests see the login banner; a logged-in user is greeted by name.
     */
    void updateLoginView() {
        // Returns before binding, when the views are still null.
        if (loginAlert == null) return;
        if (MyUserManager.Companion.isLogin()) {
            loginAlert.setVisibility(View.GONE);
            layoutHello.setVisibility(View.VISIBLE);
            MyUserModel user = MyUserManager.Companion.getUser();
            // A missing user object shows an empty name while still greeting.
            textViewYourName.setText(user == null ? "" : user.getNickName());
            // Hour 0 to 11 gives the morning greeting, 12 to 17 the afternoon one and 18 to 23 the
            // evening one; at 17:59 hour is 17, at 18:00 it is 18.
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            textViewHelloTip.setText(hour < 12 ? "早上好" : hour < 18 ? "下午好" : "晚上好");
        } else {
            loginAlert.setVisibility(View.VISIBLE);
            layoutHello.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the shortcut banners; only icons that get a banner are shown.
     */
    public void queryADData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("curuserid", MyUserManager.Companion.getUserID());
        params.put("type", 45);
        params.put("deliveryChannel", 1);
        MyRequestUtil.Companion.getOld("hotel/GetHomeOnlineBannersByType", params, (returnCode, object) -> {
            // Only returnCode 0 updates anything; another code, nav_icon1 still unbound, or a
            // response without AD or ADList leaves the icons and bannerModels as they were.
            if (returnCode == 0 && nav_icon1 != null) {
                Map<String, Object> jsonObject = MyJsonUtil.toMap(object.toString());
                Map adObject = (Map) jsonObject.get("AD");
                if (adObject != null && adObject.get("ADList") != null) {
                    List<Map<String, Object>> listAD = (List<Map<String, Object>>) adObject.get("ADList");
                    // Cleared before refilling so the list matches the latest response and its
                    // indexes line up with the icons.
                    bannerModels.clear();
                    bannerModels.addAll(MyAppUtil.Companion.listToListModel(listAD, ZMUGCBannerModel.class));
                    ImageView[] imageViews = new ImageView[]{nav_icon1, nav_icon2, nav_icon3, nav_icon4};
                    // With two banners, icons 1 and 2 show their images and icons 3 and 4 are
                    // hidden; with six, only the first four are used.
                    for (int i = 0; i < imageViews.length; i++) {
                        if (i < bannerModels.size()) {
                            imageViews[i].setVisibility(View.VISIBLE);
                            MyImageViewExKt.load(imageViews[i], bannerModels.get(i).getADURL());
                        } else {
                            imageViews[i].setVisibility(View.GONE);
                        }
                    }
                }
            }
            return Unit.INSTANCE;
        });
    }

    void onADClick(View view) {
        // Any view other than nav_icon2 to nav_icon4, nav_icon1 included, maps to index 0.
        int index = 0;
        if (view == nav_icon2) {
            index = 1;
        } else if (view == nav_icon3) {
            index = 2;
        } else if (view == nav_icon4) {
            index = 3;
        }
        // Taps on an icon without a banner do nothing and log nothing; for example nav_icon3 gives
        // index 2, so with only two banners the method returns here.
        if (index >= bannerModels.size()) return;
        MyNavigationUtil.Companion.intoH5Page(bannerModels.get(index).getActionURL());

        HashMap<String, Object> params = new HashMap<>();
        params.put("Page", "首页");
        params.put("Action", "顶部金刚区点击");
        // Logged one-based, so a tap on nav_icon3 records "3".
        params.put("ActionValue", (index + 1) + "");
        MyCommonRequestUtil.Companion.log(params);
    }

    void onTopSearchClick() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("Page", "首页");
        params.put("Action", "搜索点击");
        params.put("ActionValue", "");
        MyCommonRequestUtil.Companion.log(params);
        gotoSearch();
    }

    /**
     * The search page configured by the server, else the one on the web host.
     */
    void gotoSearch() {
        MyAppConfig appConfig = MyAppUtil_ConfigKt.getAppConfig(MyAppUtil.Companion);
        String searchUrl;
        // A configured search URL is used only when it starts with "http"; anything else falls
        // back to the search page on serverHost_Web.
        if (appConfig != null && appConfig.getSearchH5Url() != null && appConfig.getSearchH5Url().startsWith("http")) {
            searchUrl = appConfig.getSearchH5Url();
        } else {
            searchUrl = MyApplication.sharedInstance().serverHost_Web + "h5/search?_isoneoff=1";
        }
        MyNavigationUtil.Companion.intoH5Page(searchUrl);
    }

    void loginBtnClick() {
        Utils.go.gotoLoginActivity(getActivity(), null);
    }

    void backTop() {
        if (webView == null) return;
        webView.flingScroll(0, 0);
        webView.scrollTo(0, 0);
    }

    /**
     * After one screen of scrolling the back-to-top button shows and the home tab turns into
     * "回顶部"; back near the top both return to normal.
     */
    @Override
    protected void onWebViewScrollChanged(int l, int t, int oldl, int oldt) {
        // t is the page's vertical scroll in pixels; with a screenHeight of 1920, t = 2000 shows
        // the button and t = 1900 hides it.
        boolean scrolledAway = t > Utils.screenHeight;
        // When back_top_iv is null the state is not recorded, so the next scroll tries again.
        if (scrolledAway == isShowingBackTop || back_top_iv == null) return;
        isShowingBackTop = scrolledAway;
        back_top_iv.setVisibility(scrolledAway ? View.VISIBLE : View.GONE);
        ShangHomeTabView tabView = MyApplication.sharedInstance().tabView;
        if (tabView != null) {
            if (scrolledAway) {
                tabView.setHomeBackTop();
            } else {
                tabView.setNormalHome();
            }
        }
    }

    public void onEvent(BusCenter.LoginStateChangeEvent event) {
        updateLoginView();
        // The page is reloaded only when the web view and the refresh layout both exist, so the
        // greeting updates even before then.
        if (webView != null && swipeRefreshLayout != null) {
            refreshPage();
        }
    }

    /**
     * The native header lies over the top of the page, so the page starts below it.
     */
    @Override
    protected void onLoadFinish() {
        if (webView == null || layoutTop == null) return;
        // layoutTop's pixel height is converted with DensityUtil.px2dip because the page's CSS
        // pixels count in density-independent units, not device pixels.
        int headerHeight = DensityUtil.px2dip(getContext(), layoutTop.getHeight());
        webView.evaluateJavascript("javascript:document.body.style.marginTop = '" + headerHeight + "px'", null);
    }

    @Override
    protected void onLoadError() {
    }
}
