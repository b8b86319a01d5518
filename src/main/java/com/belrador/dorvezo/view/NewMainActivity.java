/*
 * Launch and deep-link dispatcher. onCreate first maps the incoming data URI to the next screen in
 * getNextIntent, which either builds an Intent (kept in intentNext) or starts a screen itself and
 * sets hasGotoNextActivity. With doAtOnce it starts that intent at once, or the theme list when
 * there is none and nothing was started, and then finishes. Otherwise, and only as task root or
 * after logout, it checks the network, starts location, restores the selected city, and uses init
 * to show either a first-launch image pager or a static image. It registers with ExitApplication
 * and EventBus on create and unregisters from both on destroy.
 */
package com.belrador.dorvezo.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.utils.AccountHelper;
import com.belrador.dorvezo.utils.D;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.ExitApplication;
import com.belrador.dorvezo.utils.LocationUtil;
import com.belrador.dorvezo.utils.MyDialog;
import com.belrador.dorvezo.utils.MyDialogListener;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.UtilShare;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.analytics.AnalyticsUtil;
import com.belrador.dorvezo.view.customview.LoadingImageViewPager;
import com.belrador.dorvezo.view.review.ReviewViewpagerActivity50;
import com.belrador.dorvezo.view.review.ReviewViewpagerActivity50_;
import com.belrador.dorvezo.view.shang.CommentDetailActivity_;
import com.belrador.dorvezo.view.shang.HomeActivity_;
import com.belrador.dorvezo.view.shang.HotelActivity_;
import com.belrador.dorvezo.view.shang.ShangHotelListActivity;
import com.belrador.dorvezo.view.shang.SimpleFragmentActivity_;
import com.belrador.dorvezo.view.shang.StrategyListActivity_;
import com.belrador.dorvezo.view.shang.UserInfoActivity50_;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.Locale;

public class NewMainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_main);
        // Paired with the unregister in onDestroy, as the ExitApplication add above is paired with
        // its remove.
        EventBus.getDefault().register(this);
        findView();
        // This runs before the doAtOnce check, so branches that start a screen directly (gotopage,
        // wallet, msglist, magicall, settings, collection, invitation, apprate) do so even when
        // this activity then finishes straight away.
        intentNext = getNextIntent();
        // On the doAtOnce path, the built intent is started only if no branch has already
        // navigated. With no intent and nothing started, the theme list opens. The activity
        // finishes in every case.
        boolean doAtOnce = getIntent().getBooleanExtra("doAtOnce", false);
        if (doAtOnce) {
            if (intentNext != null && !hasGotoNextActivity) {
                startActivity(intentNext);
            } else {
                if (!hasGotoNextActivity) {
                    Utils.go.gotoThemeListActivity(this);
                }
            }
            finish();
        } else if (isTaskRoot() || getIntent().getBooleanExtra("isFromLoginOut", false)) {
            DensityUtil.InitMetricWith(getWindowManager());
            // needNetWork is a constant true, so this check always runs. Without a connection only
            // the dialog is shown, and confirming it finishes the activity, skipping location,
            // city restore and init.
            if (needNetWork && !MyUtils.isNetWork(this)) {
                MyDialog.createDialog(this).setTitle("联网提示").setMessage("还未联网，请开启网络!").setSureListener(new MyDialogListener() {
                    @Override
                    public void OnSureListener() {
                        super.OnSureListener();
                        finish();
                    }

                }).show();
            } else {
                LocationUtil.startLocation(getApplicationContext());// 开始定位
                // Restores the last chosen city into the shared Utils.selectedCity before init
                // runs.
                Utils.selectedCity = Utils.getLastSelectedCity(getApplication());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                    Glide.get(this).setMemoryCategory(MemoryCategory.NORMAL);
                }
                init();
            }
        } else {
            D.dTimer("退出： !isTaskRoot()");
            finish();
        }
    }

    private static final boolean needNetWork = true;
    private View rootView;

    private void init() {
        // If getAppCurrentStartTimes is above 0, the single static image is shown and nextPage
        // runs right away only when the caller marked the launch as in-app (isInApp). At 0, the
        // four-image pager is shown and nextPage runs later, from the pager's next action.
        if (Utils.common.getAppCurrentStartTimes(this) > 0) {
            imageViewPager.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            if (isNextIntentFromApp) {
                nextPage();
            }
        } else {
            imageViewPager.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            int[] resids = new int[]{R.drawable.loading_image_1, R.drawable.loading_image_2, R.drawable.loading_image_3, R.drawable.loading_image_4};
            imageViewPager.setImageResoures(resids);
            imageViewPager.setNextAction(new Runnable() {

                @Override
                public void run() {
                    nextPage();
                }
            });
        }
    }


    private void nextPage() {
        startRequestPermision();
    }

    private void startRequestPermision() {


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }


    /**
     * Bound in findView; init makes exactly one of the two visible.
     */
    private LoadingImageViewPager imageViewPager;
    private View imageView;

    @Override
    protected void onDestroy() {
        ExitApplication.getInstance().removeActivity(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Set by getNextIntent when a branch has already started a screen itself; onCreate reads it so
     * it does not start a second one.
     */
    private boolean hasGotoNextActivity = false;

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Copied from the isInApp extra in getNextIntent; init reads it to decide whether to continue
     * past the static image.
     */
    private boolean isNextIntentFromApp = false;

    private void findView() {
        rootView = findViewById(R.id.rootView);
        imageViewPager = (LoadingImageViewPager) findViewById(R.id.imageViewPager);
        imageView = findViewById(R.id.imageView);
    }

    /**
     * Result of getNextIntent. It is null when there is no URI, when the URI is not in the app
     * scheme, or when a branch handled the link without building an intent.
     */
    Intent intentNext;

    @SuppressLint("DefaultLocale")
    private Intent getNextIntent() {
        Intent intent = null;
        Uri data = getIntent().getData();
        // isInApp is read and then removed from the launch intent, so any later call on the same
        // intent sees false.
        isNextIntentFromApp = getIntent().getBooleanExtra("isInApp", false);
        getIntent().removeExtra("isInApp");
        hasGotoNextActivity = false;
        // Only URIs whose text starts with whotelapp are dispatched. The branches are tested in
        // order and the first match wins, so a URI containing both /hotel and /packages goes to
        // the book screen and not to the hotel/ branch further down.
        if (data != null && data.toString().startsWith("whotelapp")) {
            String uriString = data.toString();
            Uri uri = Uri.parse(uriString);
            if (uriString.contains("/gotopage")) {
                String url = data.getQueryParameter("url");
                // The login route is chosen when needlogin is "true" in any letter case, or when
                // realuserid is "1" on this URI or on the nested url parameter. The null check
                // keeps Uri.parse from running on a missing url.
                if ("true".equalsIgnoreCase(data.getQueryParameter("needlogin")) || "1".equals(uri.getQueryParameter("realuserid")) || (url != null && "1".equals(Uri.parse(url).getQueryParameter("realuserid")))) {
                    Utils.go.gotoUrlWithLogin(this, "", url);
                } else
                    Utils.go.gotoURL(this, "", url);

                hasGotoNextActivity = true;
            } else if (uriString.contains("whotelapp://www.app.example/personal/comments")) {//评论
                // split drops trailing empty strings, so ".../personal/comments/" gives one piece
                // and opens a user page. ".../personal/comments/42/" gives "42/", which is trimmed
                // below to "42".
                if (uriString.split("/personal/comments/").length > 1) {
                    String commentId = uriString.split("/personal/comments/")[1];
                    if (commentId.endsWith("/")) {
                        commentId = commentId.substring(0, commentId.length() - 1);
                    }
                    intent = new Intent(this, CommentDetailActivity_.class);
                    intent.putExtra("commentID", commentId);

                } else {
                    intent = new Intent(this, UserInfoActivity50_.class);
                    // Users who are not signed in get an empty homeUserID.
                    intent.putExtra("homeUserID", AccountHelper.HasLogin(this) ? AccountHelper.getCurrentUserID(this) : "");
                }
            } else if (uriString.contains("/hotel") && uriString.contains("/packages")) {
                intent = getIntentGotoHotelBookActivityFromH5();

            } else if (uriString.contains("/city") || uriString.contains("/zone")) {
                //从H5页面跳回应用，并且显示酒店列表
                String[] sepStr = data.toString().split("/");
                if (uriString.contains("/theme")) {
                    // Segment positions are fixed here: the second-to-last segment loses its first
                    // four characters and the last segment its first five, then any query is cut
                    // off. For example, .../city12/theme5?sort=1 gives city id "12" and theme id
                    // "5".
                    String str_cityId = sepStr[sepStr.length - 2].substring(4);
                    String str_themeId = sepStr[sepStr.length - 1].substring(5);
                    str_themeId = str_themeId.split("\\?")[0];
                    intent = getIntentGotoHotelListActivityFromH5(str_cityId, str_themeId);
                } else if (uriString.contains("/sight")) {
                    // Same parsing as the theme case, applied to a sight segment as the last
                    // segment.
                    String str_cityId = sepStr[sepStr.length - 2].substring(4);
                    String str_themeId = sepStr[sepStr.length - 1].substring(5);
                    str_themeId = str_themeId.split("\\?")[0];
                    intent = getIntentGotoHotelListActivityFromH5(str_cityId, str_themeId);
                } else {
                    // Without theme or sight, the city id comes from the last segment and the
                    // theme id is "0"; for example, .../zone7?star=3 gives "7".
                    String str_cityId = sepStr[sepStr.length - 1].substring(4);
                    str_cityId = str_cityId.split("\\?")[0];
                    intent = getIntentGotoHotelListActivityFromH5(str_cityId, "0");
                }

            } else if (uriString.contains("whotelapp://www.app.example/strategy/place")) {//攻略列表
                intent = new Intent(this, ShangHotelListActivity.class);
                intent.putExtra("queryData", data);
                intent.putExtra("isFromStrategy", true);
                intent.putExtra("geoScopeType", uri.getQueryParameter("geoscopetype"));
            } else if (uriString.toLowerCase(Locale.CHINA).contains("whotelapp://www.app.example/strategylist")) {
                intent = new Intent(this, StrategyListActivity_.class);
                intent.putExtra("queryData", data);
            } else if (uriString.toLowerCase(Locale.CHINA).startsWith("whotelapp://www.app.example/reviews")) {
                String TFTType = uri.getQueryParameter("TFTType");
                String TFTID = uri.getQueryParameter("TFTID");
                String hotelID = uri.getQueryParameter("Hotel");
                String title = uri.getQueryParameter("title");
                // Falls back to the lower-case hotel parameter when Hotel is missing or empty.
                if (TextUtils.isEmpty(hotelID))
                    hotelID = uri.getQueryParameter("hotel");
                // True when each of TFTType and TFTID is null, empty or "0". For example, TFTType
                // absent and TFTID=0 opens the good/bad review list with reviewtype 0 and score
                // "0"; any other values open reviews for that TFT item.
                if (Arrays.asList(null, "", "0").containsAll(Arrays.asList(TFTType, TFTID))) {
                    intent = new Intent(this, ReviewViewpagerActivity50_.class);
                    intent.putExtra("from", ReviewViewpagerActivity50.REVIEW_FROM_GOODBAD);
                    intent.putExtra("reviewtype", 0);
                    intent.putExtra("score", "0");
                } else {
                    intent = new Intent(this, ReviewViewpagerActivity50_.class);
                    intent.putExtra("TFTID", TFTID);
                    intent.putExtra("TFTType", TFTType);
                    intent.putExtra("from", ReviewViewpagerActivity50.REVIEW_FROM_HOTEL_FOOD_ETC);
                }
                if (!TextUtils.isEmpty(hotelID))
                    intent.putExtra("hotelid", hotelID);
                if (!TextUtils.isEmpty(title))
                    intent.putExtra("title", title);
                intent.putExtra("interestID", 0);
            } else if (uriString.contains("whotelapp://www.app.example/hotel/")) {
                String[] sepStr = data.toString().split("/");
                intent = new Intent(this, HotelActivity_.class);
                // The id is the last path segment without its query; for example,
                // .../hotel/345?src=x gives "345".
                String value = sepStr[sepStr.length - 1];
                if (value.contains("?")) {
                    value = value.substring(0, value.indexOf("?"));
                }
                intent.putExtra("id", value);
                intent.putExtra("interest", 0);
            } else if (uriString.startsWith("whotelapp://www.app.example/personal/order")) {
                // The text after the order prefix is cut at the first / and then at ?, so
                // .../personal/order/88/detail?x=1 gives order id "88". With nothing after the
                // prefix, the order list fragment opens instead.
                if (uriString.split("/personal/order/").length > 1) {
                    String value = uriString.split("whotelapp://www.app.example/personal/order/")[1];
                    if (value.contains("/")) {
                        value = value.split("/")[0];
                    }
                    if (value.contains("?")) {
                        value = value.split("\\?")[0];
                    }
                    intent = new Intent(this, OrderDetailActivity.class);
                    intent.putExtra("OrderID", value);

                } else {
                    intent = new Intent(this, SimpleFragmentActivity_.class);
                    intent.putExtra("type", "FragmentMyOrderList");
                }
            } else if (uriString.contains("whotelapp://www.app.example/personal/wallet")) {
                Utils.go.gotoMyWalletAfterLogin(this);
                hasGotoNextActivity = true;
            } else if (uriString.contains("whotelapp://www.app.example/personal/homepage")) {
                String userID = data.getQueryParameter("userid");
                if (!Utils.isEmpty(userID)) {
                    intent = new Intent(this, UserInfoActivity50_.class);
                    intent.putExtra("homeUserID", userID);
                } else {
                    // No intent is built here, so onCreate follows its no-intent path.
                    D.toast("用户没找到~ o(╯□╰)o");
                }
            } else if (uriString.startsWith("whotelapp://www.app.example/msglist")) {
                Utils.go.gotoMessageActivity(this);
                hasGotoNextActivity = true;
            } else if (uriString.startsWith("whotelapp://www.app.example/hotelBook")) {
                intent = new Intent(this, PackageBookActivity.class);
                intent.putExtra("checkIn", data.getQueryParameter("checkIn"));
                intent.putExtra("checkOut", data.getQueryParameter("checkOut"));
                intent.putExtra("hotelName", data.getQueryParameter("hotelName"));
                intent.putExtra("packageID", data.getQueryParameter("packageID"));
                intent.putExtra("hotelID", data.getQueryParameter("hotelID"));
            } else if (uriString.toLowerCase().startsWith("whotelapp://www.app.example/app/reccomments")) {//精选评论
                intent = new Intent(this, SimpleFragmentActivity_.class);
                intent.putExtra("type", "FragmentRecommendCommentList");
            } else if (uriString.toLowerCase().startsWith("whotelapp://www.app.example/app/opensearchpage")) {
                intent = new Intent(getApplication(), SearchActivity47.class);
                if ("1".equals(uri.getQueryParameter("onlycity")) || "1".equals(uri.getQueryParameter("onlycity")))
                    intent.putExtra("isFromWebViewPage", true);
                else
                    intent.putExtra("isFromWebViewPage", false);
            }  else if (uriString.toLowerCase().startsWith("whotelapp://www.app.example/magicall")) {
                String magiCall = Utils.common.getConfigMagiCallUrl(this);
                Uri magicUri = Uri.parse(magiCall);
                // Each query parameter of the incoming link is appended to the configured MagiCall
                // URL, and the whole result is URL-decoded; for example, ?hotel=5 on the link adds
                // hotel=5. With no parameters, or with a non-hierarchical URI, the configured URL
                // is opened unchanged.
                if (magicUri.isHierarchical() && uri.isHierarchical() && !uri.getQueryParameterNames().isEmpty()) {
                    Uri.Builder builder = magicUri.buildUpon();
                    for (String name : uri.getQueryParameterNames()) {
                        builder.appendQueryParameter(name, uri.getQueryParameter(name));
                    }
                    String finalUrl = Uri.decode(builder.build().toString());
                    Utils.go.gotoUrlWithLogin(this, null, finalUrl);
                } else {
                    Utils.go.gotoUrlWithLogin(this, null, magiCall);
                }
                // After the page is opened, the unread MagiCall flag is cleared and
                // NoticeGotoMagic is posted on EventBus.
                UtilShare.setUnreadMagiCall(false);
                EventBus.getDefault().post(BusCenter.NoticeGotoMagic.newInstance());
                hasGotoNextActivity = true;
            } else if (uriString.toLowerCase().startsWith("whotelapp://www.app.example/personal/setting")) {//设置

                // Settings are opened here directly, with the enter animation, instead of
                // returning an intent.
                startActivity(new Intent(this, ProfilesActivity.class));
                MyUtils.animEnter(this);

                hasGotoNextActivity = true;
            } else if (uriString.toLowerCase().startsWith("whotelapp://www.app.example/personal/collection")) {//我的收藏
                Utils.go.gotoFavoritesPage(this);
                hasGotoNextActivity = true;
            } else if (uriString.toLowerCase().startsWith("whotelapp://www.app.example/personal/invitation")) {//向好友推荐
                String url = Utils.common.getConfigUserRecommendUrl(this);
                Utils.go.gotoURL(this, null, url);
                AnalyticsUtil.onEvent("EVRecommand_SettingPage");
                hasGotoNextActivity = true;
            } else if (uriString.toLowerCase().startsWith("whotelapp://www.app.example/personal/apprate")) {//给个好评
                Utils.go.gotoMarketAndOpenDetails(this);
                AnalyticsUtil.onEvent("EVRating_SettingPage");
                hasGotoNextActivity = true;
            } else if ("whotelapp://www.app.example/".equalsIgnoreCase(uriString) || "whotelapp://www.app.example".equalsIgnoreCase(uriString)) {//直接打开应用
                intent = justGotoHome();
            } else {
                intent = justGotoHome();
            }
        }
        // Every built intent carries the original URI as queryData, which overwrites the same
        // extra set in the strategy branches with the same value.
        if (intent != null) {
            intent.putExtra("queryData", data);
        }
        return intent;
    }

    private Intent justGotoHome() {
        return new Intent(this, HomeActivity_.class);
    }

    private Intent getIntentGotoHotelBookActivityFromH5() {
        // Takes the hotel id from the second-to-last segment, so .../hotel/77/packages?checkIn=x
        // gives "77". A missing checkIn or checkOut becomes "0".
        String data = this.getIntent().getData().toString();
        String[] sepStr = data.toString().split("/");
        String id = sepStr[sepStr.length - 2];
        String checkIn = this.getIntent().getData().getQueryParameter("checkIn");
        String checkOut = this.getIntent().getData().getQueryParameter("checkOut");
        if (checkIn == null) {
            checkIn = "0";
        }
        if (checkOut == null) {
            checkOut = "0";
        }
        Intent intent = new Intent(this, HotelBookActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("checkIn", checkIn);
        intent.putExtra("checkOut", checkOut);
        return intent;
    }

    /**
     * Builds the hotel list intent from the launch URI's query. sort, star and distance default to
     * "0". A price of "100,300" gives min 100 and max 300, "100" gives max "0", and an absent or
     * empty price gives "0" for both. geoScopeType is "2" when the URI text contains zone and "1"
     * otherwise.
     */
    private Intent getIntentGotoHotelListActivityFromH5(String str_cityId, String str_themeId) {
        Intent intent;
        intent = new Intent(this, ShangHotelListActivity.class);
        intent.putExtra("isFromHtml", true);
        intent.putExtra("districtid", str_cityId);
        intent.putExtra("interestId", str_themeId);
        //排序
        String str_sort = this.getIntent().getData().getQueryParameter("sort");
        if (str_sort == null) {
            str_sort = "0";
        }
        intent.putExtra("sort", str_sort);
        //星级
        String str_star = this.getIntent().getData().getQueryParameter("star");
        if (str_star == null) {
            str_star = "0";
        }
        intent.putExtra("star", str_star);
        //距离
        String str_distance = this.getIntent().getData().getQueryParameter("distance");
        if (str_distance == null) {
            str_distance = "0";
        }
        intent.putExtra("distance", str_distance);
        //价格
        String minPrice, maxPrice;
        String str_price = this.getIntent().getData().getQueryParameter("price");
        if (str_price == null || "".equals(str_price)) {
            minPrice = "0";
            maxPrice = "0";
        } else {
            String[] prices = str_price.split(",");
            minPrice = prices[0];
            maxPrice = prices.length > 1 ? prices[1] : "0";
        }
        intent.putExtra("minPrice", minPrice);
        intent.putExtra("maxPrice", maxPrice);
        if (this.getIntent().getData().toString().contains("zone")) {
            intent.putExtra("geoScopeType", "2");
        } else if (this.getIntent().getData().toString().contains("city")) {
            intent.putExtra("geoScopeType", "1");
        } else {
            intent.putExtra("geoScopeType", "1");
        }
        return intent;
    }

}
