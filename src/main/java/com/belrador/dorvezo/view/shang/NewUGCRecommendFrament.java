/*
 * A home-page fragment that shows a web page under a native top bar. The bar holds a rotating
 * search hint, up to four banner icons and a back-to-top button. init sizes the bar for the status
 * bar, applies a configurable side margin and then starts two requests. The keyword request drives
 * the search hint through a timer. The banner request feeds both the icon images and onADClick. A
 * user-info change is stored and handled on the next resume, while a login change refreshes at
 * once. Clicks open H5 pages and log a page, action and value record.
 */
package com.belrador.dorvezo.view.shang;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.svideo.common.utils.ScreenUtils;
import com.selnomex.basesdk.base.util.MyJsonUtil;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.common.MyApplication;
import com.belrador.dorvezo.entity.AppConfigEntity;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.HomeADEntity;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.my.base.define.H5Path;
import com.belrador.dorvezo.my.base.extentions.MyAppUtil_ConfigKt;
import com.belrador.dorvezo.my.base.extentions.MyImageViewExKt;
import com.belrador.dorvezo.my.base.model.MyAppConfig;
import com.belrador.dorvezo.my.base.utils.MyTimerUtil;
import com.belrador.dorvezo.my.common.MyCommonRequestUtil;
import com.belrador.dorvezo.my.modules.ugc.model.ZMUGCBannerModel;
import com.belrador.dorvezo.my.thirdlibs.ActionSheet;
import com.belrador.dorvezo.my.utils.MyAppUtil;
import com.belrador.dorvezo.my.utils.MyNavigationUtil;
import com.belrador.dorvezo.my.utils.MyNotificationUtil;
import com.belrador.dorvezo.my.utils.MyRequestUtil;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.StatusBarUtils;
import com.belrador.dorvezo.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apmem.tools.layouts.FlowLayout;

@EFragment(R.layout.fragment_home_main_h5)
public class NewUGCRecommendFrament extends BaseHtmlHomeFragment {
    ActionSheet actionSheet;
    ActionSheet actionSheet2;
    @ViewById
    RelativeLayout adLayout;
    @ViewById
    LinearLayout main_content;
    @ViewById
    RelativeLayout myTopBar;
    @ViewById
    Button home_login_btn;
    @ViewById
    RelativeLayout loginAlert,layout2,layoutSearchContent;
    @ViewById
    FlowLayout layoutHello;
    @ViewById
    TextView searchTV;
    @ViewById
    ImageView nav_icon1,nav_icon2,nav_icon3,nav_icon4,back_top_iv;
    @ViewById
    ViewGroup layoutInputName;
    @ViewById
    View mTopSpace,layoutSearch,imageViewSearchIcon;
    @ViewById
    TextView textViewHelloTip,textViewYourName;

    private HomeADEntity homeADEntity;
    private boolean isNotAgreeWebOK = false;
    private boolean isNotAggreeAlertOK = false;
    public boolean shoudreload = false;
    public boolean loadScess = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only adLayout is looked up by hand here; the @ViewById fields are filled by
        // AndroidAnnotations view binding.
        View view = inflater.inflate(R.layout.fragment_home_main_h5, null);
        adLayout = (RelativeLayout) view.findViewById(R.id.adLayout);
        // Flips the host window's immersive flags each time the view is created; see
        // toggleHideyBar.
        toggleHideyBar();
        boolean locationOK = Utils.hasLocated;
            if (ScreenUtils.hasNotchAtHuawei(getContext())) {
                int[] xy = ScreenUtils.getNotchSizeAtHuawei(getContext());
            }
            StatusBarUtils.setStatusBarFontDark(getActivity(), true);

        return view;
    }

    MyTimerUtil timerUtil;

    public void updateSearchView(){
        // A new timer is created on each call, and requestKeywords calls this after every
        // successful response.
        timerUtil = new MyTimerUtil();
        timerUtil.startTimer(5000L, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // The tick may arrive off the UI thread, so the text update is posted to the
                // current activity; when no activity is current, that tick does nothing.
                if(DorvezoApp.getCurrentActivity()!=null){
                    DorvezoApp.getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateSearchView2();
                        }
                    });
                }

                return Unit.INSTANCE;
            }
        });
    }

    @UiThread
    void updateSearchView2(){
        // Shows the keyword at currentSearchIndex and then advances with wrap-around, so with
        // three keywords the hint goes 0, 1, 2, 0. Nothing happens before keywords arrive or once
        // searchTV is null.
        if(searchTV!=null && !keywordsArr.isEmpty()){
            searchTV.setText(keywordsArr.get(currentSearchIndex).get("name"));
            currentSearchIndex++;
            if(currentSearchIndex>=keywordsArr.size()) {
                currentSearchIndex=0;
            }
        }
    }

    int currentSearchIndex = 0;

    public void init() {
        // Once hasInit is true, repeated calls stop here, so the hiding, sizing and requests below
        // do not run again.
        if (hasInit) return;
        layoutSearch.setVisibility(View.GONE);
        adLayout.setVisibility(View.GONE);
        layoutSearchContent.setVisibility(View.GONE);
        loginAlert.setVisibility(View.GONE);

        super.init();

        needMatchLoad = true;

        layoutTop.bringToFront();

        int statusBarHeight = DensityUtil.px2dip(getContext(), StatusBarUtils.getStatusBarHeight(getContext()));

        ViewGroup.LayoutParams layoutParams = mTopSpace.getLayoutParams();
        // The spacer is collapsed to zero because the top bar below absorbs the status bar height
        // itself.
        layoutParams.height = 0;
        mTopSpace.setLayoutParams(layoutParams);

        // 适配状态栏
        {
            ViewGroup.LayoutParams lp = myTopBar.getLayoutParams();
            // The bar height in pixels is 44 dip plus the raw status bar height. With density 3
            // and a 72 px status bar, that is 132 + 72 = 204 px.
            lp.height = DensityUtil.dip2px(getContext(), 44) + StatusBarUtils.getStatusBarHeight(getContext());
            // The web view receives the same height converted back to dip, so 204 px at density 3
            // becomes about 68.
            webView.statusOffset = DensityUtil.px2dip(getContext(), lp.height);
            webView.content = getContext();
            myTopBar.setLayoutParams(lp);
        }

        // The side margin in dip stays 18 unless the app config supplies a string that parses as
        // an integer; an empty or non-numeric value keeps 18.
        int leftrightmargin = 18;

        AppConfigEntity config = Utils.common.getAppConfigEntity();
        if(config!=null){
            if(config.getSearchBarMargin_Android()!=null && !config.getSearchBarMargin_Android().isEmpty()){
                try {
                    leftrightmargin = Integer.parseInt(config.getSearchBarMargin_Android());
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }
            }
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutSearchContent.getLayoutParams();
        // One margin value is used on both sides of the search box, on the left of layout2 and on
        // the right of the back-to-top button, so these elements line up.
        lp.rightMargin = DensityUtil.dip2px(getContext(), (float) leftrightmargin);
        lp.leftMargin = DensityUtil.dip2px(getContext(), (float) leftrightmargin);
        layoutSearchContent.setLayoutParams(lp);
        lp = (RelativeLayout.LayoutParams) layout2.getLayoutParams();
        lp.leftMargin = DensityUtil.dip2px(getContext(), (float) leftrightmargin);
        layout2.setLayoutParams(lp);
        lp = (RelativeLayout.LayoutParams) back_top_iv.getLayoutParams();
        lp.rightMargin = DensityUtil.dip2px(getContext(), (float) leftrightmargin);
        back_top_iv.setLayoutParams(lp);


        // Both requests are asynchronous; their callbacks fill keywordsArr and bannerModels later.
        requestKeywords();
        queryADData();
    }
    List<Map<String,String>> keywordsArr = new ArrayList<>();


    public void requestKeywords(){

        // On any non-zero return code, the previous keywords and any running rotation are left as
        // they are.
        MyRequestUtil.Companion.get("search/list/keyword/recommend", null, (returnCode, object) -> {
            if(returnCode==0){
                // The whole list is replaced; each entry is a map whose name value becomes a
                // search hint.
                keywordsArr = MyJsonUtil.toList(object.toString(),Map.class);
                updateSearchView();
            }
            return Unit.INSTANCE;
        });
    }


    List<ZMUGCBannerModel> bannerModels = new ArrayList<>();

    public void queryADData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("curuserid", MyUserManager.Companion.getUserID());
        params.put("type", 45);
        params.put("deliveryChannel", 1);
        // Only return code 0 with an AD object that holds ADList changes anything; any other
        // response leaves bannerModels and the icons unchanged.
        MyRequestUtil.Companion.getOld("hotel/GetHomeOnlineBannersByType", params, (returnCode, object) -> {
            if(returnCode == 0){
                Map<String, Object> jsonObject =  MyJsonUtil.toMap(object.toString());
                if(jsonObject.containsKey("AD")){
                    Map adObject = (Map<String, Object>) jsonObject.get("AD");
                    if(adObject.containsKey("ADList")){
                        List<Map<String, Object>> listAD = (List<Map<String, Object>>) adObject.get("ADList");
                        List<ZMUGCBannerModel> itemData = MyAppUtil.Companion.listToListModel(listAD, ZMUGCBannerModel.class);
                        bannerModels.clear();
                        // bannerModels keeps every banner in the response, even beyond four, and
                        // its order matches the icon order used by onADClick.
                        bannerModels.addAll(itemData);
                        ImageView[] imageViews = new ImageView[]{nav_icon1,nav_icon2,nav_icon3,nav_icon4};
                        int index = 0;
                        for (ZMUGCBannerModel item:itemData
                             ) {
                            if(index>=4) break;
                            // Only icons with a banner are made visible. With two banners, icons 3
                            // and 4 are hidden below.
                            imageViews[index].setVisibility(View.VISIBLE);
                            MyImageViewExKt.load(imageViews[index],item.getADURL());
                            index++;
                        }
                        // An empty ADList arrives here with index 0, so all four icons are hidden.
                        for (; index < imageViews.length; index++) {
                            imageViews[index].setVisibility(View.GONE);
                        }
                    }
                }

            }
            return Unit.INSTANCE;
        });
    }

    public void toggleHideyBar() {

        // The UI options currently enabled are represented by a bitfield.
        // getSystemUiVisibility() gives us that bitfield.
        int uiOptions = getActivity().getWindow().getDecorView().getSystemUiVisibility();
        // Each flag is flipped with XOR, so calling this twice restores the original state;
        // starting from no flags set, one call sets all three.
        int newUiOptions = uiOptions;
        boolean isImmersiveModeEnabled =
                ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);

        // Navigation bar hiding:  Backwards compatible to ICS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        // Status bar hiding: Backwards compatible to Jellybean
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        // Sticky immersive mode: this flag only augments the behavior
        // of HIDE_NAVIGATION and FLAG_FULLSCREEN, so all three flags are toggled together.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        getActivity().getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
    }


    public NewUGCRecommendFrament() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // 再次启动刷新
        if (needRefreshWhenUserInfoChanged) {
            needRefreshWhenUserInfoChanged = false;
            // The margin update is posted to run 100 ms later, while refreshPage on the next line
            // starts immediately.
            layoutHello.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setWebViewMargin();
                }
            }, 100);
            refreshPage();
        } else if (webView != null && webView.shouldRefreshView()) {
            webView.refreshView();
        } else if (shoudreload) {
            webView.refreshView();
            shoudreload = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private boolean needRefreshWhenUserInfoChanged = false;

    @Click(R.id.back_top_iv)
    @UiThread
    void backTop() {
        // Resets the tab bar's home item before scrolling the page to its top.
        MyApplication.sharedInstance().tabView.setNormalHome();
        webView.flingScroll(0,0);
        webView.scrollTo(0, 0);
    }

    @Override
    public void reloadData() {
        refreshPage();
    }

    @Click(R.id.imageViewSearchIcon)
    void gotoSearch(){
        goSearch(null);
    }

    @Click(R.id.searchTV)
    void onTopSearchClick() {
        // 搜索点击
        HashMap<String, Object> params = new HashMap<>();
        params.put("Page", "首页");
        params.put("Action", "搜索点击");
        params.put("ActionValue", "");
        MyCommonRequestUtil.Companion.log(params);
        // Once keywords are loaded, the hint on screen is passed as the search placeholder; before
        // that, the search page opens without one.
        if(keywordsArr.size()>0){
            goSearch(searchTV.getText().toString());
        }else{
            goSearch(null);
        }
    }

    @Click({R.id.nav_icon1, R.id.nav_icon2, R.id.nav_icon3, R.id.nav_icon4})
    void onADClick(View view) {
        int index = 0;
        // Maps the clicked icon to its banner, from nav_icon1 as banner 0 to nav_icon4 as banner
        // 3, matching the order queryADData fills the icons.
        switch (view.getId()) {
            case R.id.nav_icon1:
                index = 0;
                break;
            case R.id.nav_icon2:
                index = 1;
                break;
            case R.id.nav_icon3:
                index = 2;
                break;
            case R.id.nav_icon4:
                index = 3;
                break;
        }
        ZMUGCBannerModel item = bannerModels.get(index);
        MyNavigationUtil.Companion.intoH5Page(item.getActionURL());

        HashMap<String, Object> params = new HashMap<>();
        params.put("Page", "首页");
        params.put("Action", "顶部金刚区点击");
        // The logged position is 1-based, so a click on the first icon records 1.
        params.put("ActionValue", (index + 1) + "");
        MyCommonRequestUtil.Companion.log(params);
    }

    void goSearch(String keyword) {
        MyAppConfig appConfig = MyAppUtil_ConfigKt.getAppConfig(MyAppUtil.Companion);
        String searchUrl;
        // Use the configured search page only when it is a valid http(s) address
        if (appConfig != null && appConfig.getSearchH5Url() != null && appConfig.getSearchH5Url().length() > 0
                && appConfig.getSearchH5Url().startsWith("http")) {
            searchUrl = appConfig.getSearchH5Url();
        } else {
            searchUrl = "https://www.app.example/h5/search?_isoneoff=1";
        }
        // A non-empty keyword is URL-encoded and appended as a placeholder parameter, so the
        // keyword spa adds &placeholder=spa. A null or empty keyword leaves the address unchanged.
        String url = keyword != null && keyword.length() > 0 ? searchUrl + String.format("&placeholder=%s", Uri.encode(keyword)) : searchUrl;
        MyNavigationUtil.Companion.intoH5Page(url);
    }

    public void onEvent(BusCenter.LocationEvent event) {
        // Runs the page's location-finished script only for a successful fix, and only once the
        // web view exists.
        if (event != null && webView != null && event.isLocationSuccess()) {
            webView.loadOnLocationFinishJavaScript();
        }
    }

    public void onEvent(BusCenter.UserInfoChangeEvent event) {
        // The change is only recorded here; onResume does the refresh and the margin update the
        // next time the fragment resumes.
        needRefreshWhenUserInfoChanged = true;
    }

    public void onEvent(BusCenter.LoginStateChangeEvent event) {
        // Unlike a user-info change, a login change refreshes the page immediately.
        refreshPage();
    }

    @Override
    public void onDestroy() {
        // Removes this fragment from the notifier before the base class tears down.
        MyNotificationUtil.Companion.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected String getUrl() {
        return H5Path.MOMENTHOME;
    }

    @Override
    protected void load() {
        super.load();
        if (webView != null) {
            // Every load returns the page to its top, fetches the banner icons again and logs a
            // page visit.
            webView.scrollTo(0, 0);
            setTopViewByScrollWeight(0f);
        }
        queryADData();

        HashMap<String, Object> params = new HashMap<>();
        params.put("Page", "首页");
        params.put("Action", "访问");
        params.put("ActionValue", "");
        MyCommonRequestUtil.Companion.log(params);
    }


    /**
     * 获取两个日期之间的间隔天数
     */
    public static int getGapCount(Date startDate, Date endDate) {
        // Both dates are cut to local midnight before subtracting, so 23:00 on one day to 01:00
        // the next counts 1. An end before the start gives a negative count. The division
        // is rounded, so a 23-hour day across a clock change still counts 1.
        Calendar fromCalendar = Calendar.getInstance();
        fromCalendar.setTime(startDate);
        fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
        fromCalendar.set(Calendar.MINUTE, 0);
        fromCalendar.set(Calendar.SECOND, 0);
        fromCalendar.set(Calendar.MILLISECOND, 0);

        Calendar toCalendar = Calendar.getInstance();
        toCalendar.setTime(endDate);
        toCalendar.set(Calendar.HOUR_OF_DAY, 0);
        toCalendar.set(Calendar.MINUTE, 0);
        toCalendar.set(Calendar.SECOND, 0);
        toCalendar.set(Calendar.MILLISECOND, 0);

        // A day is 86,400,000 ms, so midnights two days apart give 172,800,000 / 86,400,000 = 2.
        return (int) Math.round((toCalendar.getTime().getTime() - fromCalendar.getTime().getTime()) / (double) (1000 * 60 * 60 * 24));
    }


    @Override
    protected void setTopBarVisible() {
        super.setTopBarVisible();
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest integer: 100 px at
        // density 3 is 33.33 + 0.5, which gives 33.
        return (int) (pxValue / scale + 0.5F);
    }

    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // This rounds the same way: 44 dip at density 2.625 is 115.5 + 0.5, which gives 116.
        return (int) (dipValue * scale + 0.5F);
    }

    @Override
    protected void onWebViewScrollChanged(int l, int t, int oldl, int oldt) {
    }

    @Override
    protected void onLoadFinish() {
        // loadScess reflects only the latest load: it becomes true here and false in onLoadError.
        loadScess = true;
        if (webView == null) {
            return;
        }
        // The margin is applied 200 ms after the load finishes rather than at once.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                setWebViewMargin();
            }
        }, 200);
    }

    @Override
    protected void onLoadError() {
        loadScess = false;
    }

    private void setWebViewMargin() {
        if (webView == null) {
            return;
        }

        // layoutTopHeight is in pixels. It is converted to dip and written as the CSS px top
        // margin of the page body, so 300 px at density 3 becomes about 100px.
        int headerHeight = layoutTopHeight;

        headerHeight = DensityUtil.px2dip(getContext(), headerHeight);

        // The script's return value is ignored; only its effect on the page matters.
        webView.evaluateJavascript("javascript:document.body.style.marginTop = '" + headerHeight + "px'", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }


    private int layoutTopHeight = 0;

    private void setTopViewByScrollWeight(float weight) {
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home_main_h5;
    }

    @Override
    protected String getTAG() {
        return "NewUGCRecommendFramentMainHTML5";
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Only request code 111 is handled: its Result extra is passed to gotoURL along with a
            // fixed title. Any other code does nothing.
            case 111:
                String keyword = data.getStringExtra("Result");
                Utils.go.gotoURL(getContext(), "周末酒店", keyword);
                break;
        }
    }
}
