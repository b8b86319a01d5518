/*
 * Central static helper for the app. It keeps process-wide mutable state (screen size, the
 * selected and located city, the last position, favourite hotels and the draft comment template)
 * in plain static fields that any screen reads and writes, with no synchronisation. Nested classes
 * group the rest: go builds Intents and starts screens, mostly through start; common restores the
 * server config from UtilShare when first needed; shape builds rounded drawables; httpAction sends
 * calls whose results only update state or are broadcast; animation gives press feedback. The
 * top-level methods handle date arithmetic, URL placeholders, version info, list sizing and the
 * follow button.
 */
package com.belrador.dorvezo.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.HtmlControlCenterActivity;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.api.AccountAPI;
import com.belrador.dorvezo.api.CommonAPI;
import com.belrador.dorvezo.api.OrderAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.db.HotelDao;
import com.belrador.dorvezo.entity.AppConfigEntity;
import com.belrador.dorvezo.entity.AroundCitiesEntity;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.CitiesEntity47;
import com.belrador.dorvezo.entity.CityEntity;
import com.belrador.dorvezo.entity.CityList;
import com.belrador.dorvezo.entity.CommentBlockInfo;
import com.belrador.dorvezo.entity.CommentShareInfo;
import com.belrador.dorvezo.entity.HotelEntity;
import com.belrador.dorvezo.entity.ProLoadAppData;
import com.belrador.dorvezo.entity.QueryAttractionResultEntity;
import com.belrador.dorvezo.entity.SuccessMessageBooleanResponse;
import com.belrador.dorvezo.entity.SuccessMessageResponseLowerCase;
import com.belrador.dorvezo.entity.UpdateFollowResult;
import com.belrador.dorvezo.entity.UpdateSysMessageStateResponse;
import com.belrador.dorvezo.entity.UserNoticesEntity;
import com.belrador.dorvezo.my.base.AppConfig;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.my.base.views.MyShareView;
import com.belrador.dorvezo.my.common.MyCommonRequestUtil;
import com.belrador.dorvezo.my.modules.login.MyLoginVC;
import com.belrador.dorvezo.my.utils.MyNavigationUtil;
import com.belrador.dorvezo.view.HotelOTAPageActivity;
import com.belrador.dorvezo.view.HotelPictureActivity;
import com.belrador.dorvezo.view.MainActivity;
import com.belrador.dorvezo.view.SharePopupWindow;
import com.belrador.dorvezo.view.WHPayWebViewActivity;
import com.belrador.dorvezo.view.AlertView.NoPushAlertView;
import com.belrador.dorvezo.view.comment.CommentAddContentViewPagerActivity;
import com.belrador.dorvezo.view.comment.CommentViewPagerActivityV2;
import com.belrador.dorvezo.view.shang.AllRecommendInspectorActivity;
import com.belrador.dorvezo.view.shang.CommentDetailActivity_;
import com.belrador.dorvezo.view.shang.FansActivity_;
import com.belrador.dorvezo.view.shang.HomeActivity_;
import com.belrador.dorvezo.view.shang.HotelActivity_;
import com.belrador.dorvezo.view.shang.ShangHotelListActivity;
import com.belrador.dorvezo.view.shang.SimpleFragmentActivity_;
import com.belrador.dorvezo.view.shang.WriteAdviceActivity_;
import com.belrador.dorvezo.common.MyApplication;
import com.selnomex.basesdk.base.util.MyAppUtils;
import com.umeng.socialize.UMShareListener;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cc.shinichi.library.ImagePreview;
import cc.shinichi.library.bean.ImageInfo;
import de.greenrobot.event.EventBus;
import kotlin.Unit;

/**
 * App-wide state (screen size, city, location, comment draft template) and the helpers most
 * screens share: navigation (go), the cached app config (common), drawables (shape), small server
 * calls (httpAction) and touch feedback (animation).
 */
public class Utils {

    /**
     * Both stay 0 until set elsewhere; the list-sizing methods use screenWidth whenever a view has
     * no width yet.
     */
    public static int screenWidth;
    public static int screenHeight;
    /** The city the lists and searches are for; curCity is the one the home data was loaded for. */
    public static CityEntity selectedCity;
    public static CityEntity curCity;
    /** Name of the located city, and the last position the app got. */
    public static String city = "";
    /**
     * Both at 0.0 means no position yet: loadHistoryLocationInfo only fills them in that state,
     * and detailUrl would otherwise insert "0.0".
     */
    public static double gpsLatitude;
    public static double gpsLongtitude;
    public static boolean hasLocated;
    public static List<HotelEntity> listFavHotel = new ArrayList<HotelEntity>();
    /** Template of the comment being written, shared by the comment screens. */
    public static CommentBlockInfo commentBlockInfo;
    /** Set once a comment is submitted, so every open comment screen closes as it resumes. */
    public static boolean isCommentFinish;
    public static long CurOrderID;

    public static final String WXAPP_ID = "YOUR_WX_APP_ID";
    public static final String WXAPP_ID_HAOYI = "YOUR_WX_PAY_APP_ID";
    public static final String WXAPP_SECRET = "YOUR_WX_APP_SECRET";
    /**
     * Copied from AppConfig once, when Utils is first loaded, and reassignable afterwards without
     * touching AppConfig.
     */
    public static String UserProtocolURL = AppConfig.UserProtocolURL;
    public static String PrivacyProtocolURL = AppConfig.PrivacyProtocolURL;
    public static String LogoffPageURL = AppConfig.LogoffProtocolURL;

    /**
     * Keys in the UtilShare file. The push key holds the day string of the last notification
     * prompt.
     */
    private static final String KEY_LAST_SELECTED_CITY = "lastSelectedCity";
    private static final String KEY_NO_PUSH_ALERT_DATE = "noPushAlertDate";

    private static boolean loginChanged;
    private static String serialNum;
    /**
     * Session caches that live as long as the process; each is null until its setter runs.
     */
    private static CitiesEntity47 citiesEntity47;
    private static AroundCitiesEntity aroundCitiesEntity;
    private static CityList cityList;
    private static CityList allCityList;

    public enum CityType {Normal, GPS, Hot}

    /** Ordinals are the review type codes the review screens send. */
    public enum ReviewType {All, Featrued}

    /** Ordinals are the item type codes of package and order notices. */
    public enum PackageItemType {Description, Important, PackageItem}

    public enum Direction {vertical, horizontal}

    /**
     * 页面跳转
     */
    public static class go {

        /**
         * Every screen opened here plays MyUtils.animEnter afterwards. A non-Activity context such
         * as the application needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws. An
         * ActivityNotFoundException is not caught here and reaches the caller.
         */
        private static void start(Context context, Intent intent) {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            MyUtils.animEnter(context);
        }

        public static void animGo(Context context, Intent intent) {
            start(context, intent);
        }

        /**
         * App links (whotelapp://) go through MainActivity's router, pay links to the pay screen,
         * web links to the H5 page; anything else is offered to the system.
         */
        public static void gotoAction(Context context, String action) {
            if (context == null || isEmpty(action)) {
                return;
            }
            // The prefix tests are case-insensitive, but the original string is parsed, so query
            // values keep their case. The pay test must come before the general app-scheme test,
            // because any pay link also matches that shorter prefix.
            String lower = action.toLowerCase(Locale.getDefault());
            if (lower.startsWith("whotelapp://orderpay")) {
                Intent intent = new Intent(context, HtmlControlCenterActivity.class);
                intent.setData(Uri.parse(action));
                intent.putExtra("action", "ACTION_PAY");
                start(context, intent);
            } else if (lower.startsWith("whotelapp")) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.setData(Uri.parse(action));
                intent.putExtra("isInApp", true);
                intent.putExtra("doAtOnce", true);
                start(context, intent);
            } else if (lower.startsWith("http://") || lower.startsWith("https://")) {
                gotoURL(context, null, action);
            } else {
                // Any other scheme is handed to the system; when no app can take it, the link is
                // only logged.
                try {
                    start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(action)));
                } catch (ActivityNotFoundException e) {
                    D.d("gotoAction: no activity for " + action);
                }
            }
        }

        public static void gotoAD(Context context, String actionUrl) {
            gotoAction(context, actionUrl);
        }

        private static Intent webIntent(Context context, Class<?> cls, String title, String url) {
            // Shared Intent for the web screens: a null title becomes "", and the url goes as
            // given.
            Intent intent = new Intent(context, cls);
            intent.putExtra("url", url);
            intent.putExtra("title", title == null ? "" : title.trim());
            intent.putExtra(HotelOTAPageActivity.CAN_GO_BACK, true);
            // With no title the page's own title is shown.
            intent.putExtra("isFromThemeList", true);
            return intent;
        }

        public static void gotoURL(Context context, String title, String url) {
            if (context == null || isEmpty(url)) {
                return;
            }
            start(context, webIntent(context, HotelOTAPageActivity.class, title, url));
        }

        public static void gotoNoneNavBarURL(Context context, String title, String url) {
            if (context == null || isEmpty(url)) {
                return;
            }
            Intent intent = webIntent(context, HotelOTAPageActivity.class, title, url);
            intent.putExtra("hideNavBar", true);
            start(context, intent);
        }

        /**
         * Logged out, the page opens once the user has logged in.
         */
        public static void gotoUrlWithLogin(final Context context, final String title, final String url) {
            if (MyUserManager.Companion.isLogin()) {
                gotoURL(context, title, url);
            } else {
                // The callback ignores its isLogin argument and opens the page whenever it is
                // called.
                MyNavigationUtil.Companion.gotoLogin(context, isLogin -> {
                    gotoURL(context, title, url);
                    return Unit.INSTANCE;
                });
            }
        }

        public static void gotoPayActivity(Context context, String title, String url) {
            if (context == null || isEmpty(url)) {
                return;
            }
            start(context, webIntent(context, WHPayWebViewActivity.class, title, url));
        }

        public static void gotoMyWalletAfterLogin(Context context) {
            // getAppConfigEntity never returns null, but the wallet link may be empty, and gotoURL
            // then opens nothing.
            gotoUrlWithLogin(context, null, common.getAppConfigEntity().getMyWallet());
        }

        public static void gotoUserAgreementPage(Context context) {
            String url = common.getAppConfigEntity().getRegistUserAgreement();
            // An empty configured link falls back to the built-in UserProtocolURL.
            gotoURL(context, null, isEmpty(url) ? UserProtocolURL : url);
        }

        public static void gotoCommentRulestPage(Context context) {
            gotoURL(context, null, common.getAppConfigEntity().getCommentRule());
        }

        /**
         * The current login screen; extras go with it.
         */
        public static void gotoLoginActivity(Context context, Bundle extras) {
            if (context == null) {
                return;
            }
            // Not routed through start, so MyUtils.animEnter does not run; presentAnimation runs
            // only when the context is an Activity.
            Intent intent = new Intent(context, MyLoginVC.class);
            if (extras != null) {
                intent.putExtras(extras);
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            if (context instanceof Activity) {
                MyNavigationUtil.Companion.presentAnimation((Activity) context);
            }
        }

        /**
         * Request code 23 comes back to the caller's onActivityResult when login closes.
         */
        public static void gotoLoginActivityForResult(Activity activity, Bundle extras) {
            Intent intent = new Intent(activity, MyLoginVC.class);
            if (extras != null) {
                intent.putExtras(extras);
            }
            activity.startActivityForResult(intent, 23);
            MyNavigationUtil.Companion.presentAnimation(activity);
        }

        /**
         * Back to the home screen when it is open, closing the screens above it.
         */
        public static void gotoThemeListActivity(Context context) {
            // When the home screen is not open, nothing happens. CLEAR_TOP together with
            // SINGLE_TOP finishes the screens above it and hands the intent to the existing
            // instance instead of creating a new one.
            if (ExitApplication.getInstance().isHomeActivityOpen()) {
                Intent intent = new Intent(context, HomeActivity_.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                start(context, intent);
            }
        }

        /**
         * The messages tab of the home screen (it asks for login itself).
         */
        public static void gotoMessageActivity(Context context) {
            // With the home screen closed, it is opened fresh and the tab is left unchanged.
            // Otherwise the stack is unwound to home and tab index 2 is selected, if the tab view
            // exists.
            if (!ExitApplication.getInstance().isHomeActivityOpen()) {
                start(context, new Intent(context, HomeActivity_.class));
                return;
            }
            MyNavigationUtil.Companion.backHome();
            if (MyApplication.sharedInstance().tabView != null) {
                MyApplication.sharedInstance().tabView.setSelected(2);
            }
        }

        public static void gotoHotelDetailActivity(Context context, int hotelID, int interestID) {
            gotoHotelDetailActivity(context, String.valueOf(hotelID), interestID, null);
        }

        public static void gotoHotelDetailActivity(Context context, String hotelID, int interestID) {
            gotoHotelDetailActivity(context, hotelID, interestID, null);
        }

        /**
         * extraData's extras (check-in, check-out, package id...) go to the hotel screen too.
         */
        public static void gotoHotelDetailActivity(Context context, String hotelID, int interestID, Intent extraData) {
            // Extras are copied only when extraData has any. The hotel id and interest id are then
            // put back, because the copied extras could have replaced them with extraData's own
            // values.
            Intent intent = HotelActivity_.intent(context).id(hotelID).hotelInterestID(interestID).get();
            if (extraData != null && extraData.getExtras() != null) {
                intent.putExtras(extraData.getExtras());
                intent.putExtra(HotelActivity_.ID_EXTRA, hotelID);
                intent.putExtra(HotelActivity_.HOTEL_INTEREST_ID_EXTRA, interestID);
            }
            start(context, intent);
        }

        public static void gotoCityHotelList(Context context, String cityName, String cityID, String geoScopeType) {
            Intent intent = new Intent(context, ShangHotelListActivity.class);
            intent.putExtra("isFromCity", true);
            intent.putExtra("districtid", cityID);
            // districtName is cityName passed through CityEntity.formatCityWithoutAround, while
            // title keeps it unchanged.
            intent.putExtra("districtName", CityEntity.formatCityWithoutAround(cityName));
            intent.putExtra("geoScopeType", geoScopeType);
            intent.putExtra("title", cityName);
            start(context, intent);
        }

        public static void goToHotelListActivity(Context context, Intent intent) {
            // setClass replaces whatever target the caller's intent had and keeps its extras; the
            // caller's intent object itself is changed.
            intent.setClass(context, ShangHotelListActivity.class);
            start(context, intent);
        }

        public static void gotoFavoritesPage(Context context) {
            Intent intent = new Intent(context, SimpleFragmentActivity_.class);
            intent.putExtra("type", "FragmentMyCollectionList");
            start(context, intent);
        }

        public static void gotoWriteCommentActivity(Context context, String hotelName, String hotelID, String orderID) {
            // A new comment starts from a fresh template.
            commentBlockInfo = null;
            // Reset so a finish flag left over from an earlier comment does not close the new
            // screens as they resume.
            isCommentFinish = false;
            Intent intent = new Intent(context, CommentViewPagerActivityV2.class);
            intent.putExtra("hotelid", hotelID);
            intent.putExtra("orderid", orderID);
            intent.putExtra("hotelName", hotelName);
            start(context, intent);
        }

        public static void gotoWriteAddContentCommentActivity(Context context, String hotelName, String hotelID, String orderID, String commentID) {
            // Same reset as for a new comment, so adding to an existing comment also starts from a
            // fresh template.
            commentBlockInfo = null;
            isCommentFinish = false;
            Intent intent = new Intent(context, CommentAddContentViewPagerActivity.class);
            intent.putExtra("hotelid", hotelID);
            intent.putExtra("orderid", orderID);
            intent.putExtra("hotelName", hotelName);
            intent.putExtra("CommentID", commentID);
            start(context, intent);
        }

        /**
         * Closes the comment screens and shows the submitted comment: its page when the server
         * gave one, else the comment detail.
         */
        public static void gotoCommentFinishActivity(Context context, Intent data) {
            // The flag is set before any navigation, so the comment screens below close when they
            // resume. detailUrl takes precedence over commentID, and with neither only the tip is
            // shown; data must not be null.
            isCommentFinish = true;
            commentBlockInfo = null;
            if (!isEmpty(data.getStringExtra("tip"))) {
                MyUtils.showToast(context, data.getStringExtra("tip"));
            }
            if (!isEmpty(data.getStringExtra("detailUrl"))) {
                gotoURL(context, null, data.getStringExtra("detailUrl"));
            } else if (!isEmpty(data.getStringExtra("commentID"))) {
                gotoCommentDetailActivity(context, data.getStringExtra("commentID"));
            }
        }

        public static void gotoCommentDetailActivity(Context context, String commentID) {
            start(context, CommentDetailActivity_.intent(context).commentID(commentID).get());
        }

        /**
         * User pages are H5 pages now.
         */
        public static void gotoUserInfoActivity(Context context, String userID) {
            if (!isEmpty(userID)) {
                MyNavigationUtil.Companion.intoUserPage(userID);
            }
        }

        public static void gotoMyFansPage(Context context, String userID, String userName) {
            // Mode 0 opens the fans list and mode 1 the follow list, through the same screen.
            gotoFansActivity(context, 0, userID, userName);
        }

        public static void gotoMyFollowPage(Context context, String userID, String userName) {
            gotoFansActivity(context, 1, userID, userName);
        }

        private static void gotoFansActivity(Context context, int mode, String userID, String userName) {
            Intent intent = new Intent(context, FansActivity_.class);
            intent.putExtra("mode", mode);
            intent.putExtra("hostUserID", userID);
            intent.putExtra("hostUserName", userName);
            start(context, intent);
        }

        public static void gotoAllRecommendInspectorActivity(Context context) {
            Intent intent = new Intent(context, AllRecommendInspectorActivity.class);
            intent.putExtra("homeUserID", MyUserManager.Companion.getUserID());
            start(context, intent);
        }

        public static void gotoWriteAdviceActivity(Context context) {
            start(context, new Intent(context, WriteAdviceActivity_.class));
        }

        /**
         * Full-screen photo pager over the given pictures.
         */
        public static void gotoPhotoViewPagerActivity(Context context, ArrayList<String> urls, int index) {
            Intent intent = new Intent(context, HotelPictureActivity.class);
            intent.putStringArrayListExtra("images2", urls);
            intent.putExtra("index", index);
            start(context, intent);
        }

        public static void gotoNativeGalleryPage(Context context, int index, List<String> urls) {
            // A null or empty list opens nothing. The preview is given an Activity: a non-Activity
            // context is swapped for the app's current activity.
            if (isEmpty(urls)) {
                return;
            }
            List<ImageInfo> list = new ArrayList<ImageInfo>();
            for (String url : urls) {
                ImageInfo info = new ImageInfo();
                info.setOriginUrl(url);
                list.add(info);
            }
            ImagePreview.getInstance()
                    .setContext(context instanceof Activity ? context : DorvezoApp.getCurrentActivity())
                    .setEnableDragClose(true)
                    .setIndex(index)
                    .setLoadStrategy(ImagePreview.LoadStrategy.AlwaysOrigin)
                    .setImageInfoList(list).start();
        }

        /**
         * The store's page for this app, or the web store when no store app is installed.
         */
        public static void gotoMarketAndOpenDetails(Context context) {
            String pkg = context.getPackageName();
            // The market: link is tried first and the web store page second; the toast appears
            // only when neither has a handler.
            try {
                start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
            } catch (ActivityNotFoundException e) {
                try {
                    start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
                } catch (ActivityNotFoundException e2) {
                    MyUtils.showToast(context, "未找到应用市场");
                }
            }
        }

        public static void showCall(Activity activity, String message, Uri uri) {
            showCall(activity, "提示", message, "拨打", "取消", uri);
        }

        /**
         * Calls the number after the user confirms (callers check CALL_PHONE first).
         */
        public static void showCall(final Activity activity, String title, String message, String sure, String cancel, final Uri uri) {
            new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                    .setPositiveButton(sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // ACTION_CALL needs the CALL_PHONE permission. Without it,
                            // startActivity throws and the code falls back to ACTION_DIAL, which
                            // only fills in the dialer.
                            try {
                                activity.startActivity(new Intent(Intent.ACTION_CALL, uri));
                            } catch (Exception e) {
                                activity.startActivity(new Intent(Intent.ACTION_DIAL, uri));
                            }
                        }
                    })
                    .setNegativeButton(cancel, null).show();
        }

        public static void showMessageDialog(Context context, String message, String buttonText) {
            // An empty buttonText falls back to the default confirm label.
            new AlertDialog.Builder(context).setMessage(message)
                    .setPositiveButton(isEmpty(buttonText) ? "确定" : buttonText, null).show();
        }

        /**
         * Offers to install the downloaded APK.
         */
        public static void showInstallDialog(final Activity activity, final String apkPath) {
            new AlertDialog.Builder(activity).setTitle("发现新版本").setMessage("新版本已下载完成，是否立即安装？")
                    .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            File file = new File(apkPath);
                            Uri uri;
                            try {
                                // The FileProvider authority is the package name plus
                                // ".fileprovider". When no provider covers the path, getUriForFile
                                // throws IllegalArgumentException and a file URI is built instead.
                                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                            } catch (IllegalArgumentException e) {
                                uri = Uri.fromFile(file);
                            }
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(uri, "application/vnd.android.package-archive");
                            // The read grant lets the installer open the content URI, and NEW_TASK
                            // starts it in its own task.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        }
                    })
                    .setNegativeButton("以后再说", null).show();
        }

        public static void showShareWindow(Activity activity, CommentShareInfo shareInfo) {
            if (activity == null || shareInfo == null) {
                return;
            }
            new MyShareView(activity).show(shareInfo, null);
        }

        /**
         * The share window whose result goes to listener.
         */
        public static void PDShowShareWindow(Activity activity, CommentShareInfo shareInfo, UMShareListener listener) {
            // Unlike showShareWindow, nothing is null-checked here, so activity and shareInfo must
            // both be non-null.
            View layout = LayoutInflater.from(activity).inflate(R.layout.share_popup, null);
            SharePopupWindow window = new SharePopupWindow(activity, layout);
            window.setTitle(shareInfo.getTitle());
            window.setContent(shareInfo.getContent());
            window.setUrl(shareInfo.getShareLink());
            window.setPhotoUrl(shareInfo.getPhotoUrl());
            window.setUseMiniApp(shareInfo.getUseMiniApp());
            window.setMiniAppId(shareInfo.getMiniAppId());
            window.setMiniAppShareLink(shareInfo.getMiniAppShareLink());
            window.setOnShareFinishListener(listener);
            window.show();
        }
    }

    /**
     * The app config from app/GetAppConfig, kept in memory and saved for the next start.
     */
    public static class common {

        /**
         * Public and settable directly. It is null until set or restored, and getAppConfigEntity
         * fills it when first needed.
         */
        public static AppConfigEntity appConfigEntity;
        private static QueryAttractionResultEntity queryAttractionResultEntity;
        private static ArrayList<UserNoticesEntity> userNotices;

        /**
         * Never null: before any config arrives this is an empty entity.
         */
        public static AppConfigEntity getAppConfigEntity() {
            if (appConfigEntity == null) {
                // Restored from the JSON that saveAppConfig wrote. A parse failure is only printed
                // and leaves the field null, so the next call tries again.
                String json = UtilShare.getDataString(AppConfigEntity.APP_CONFIG);
                if (!isEmpty(json)) {
                    try {
                        appConfigEntity = new Gson().fromJson(json, AppConfigEntity.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // When nothing is available, a fresh empty entity is returned but not stored, so
            // changes made to it are lost.
            return appConfigEntity == null ? new AppConfigEntity() : appConfigEntity;
        }

        public static void setAppConfigEntity(AppConfigEntity entity) {
            appConfigEntity = entity;
        }

        public static void saveAppConfig(Context context, AppConfigEntity entity) {
            // Only persisted: the in-memory field stays as it is, so setAppConfigEntity is needed
            // as well for the current session.
            UtilShare.saveData(AppConfigEntity.APP_CONFIG, new Gson().toJson(entity));
        }

        public static AppConfigEntity.AppVerEntity getH5AppVerEntity(Context context) {
            // A NumberFormatException from the entity is turned into null.
            try {
                return getAppConfigEntity().getH5AppVerEntity();
            } catch (NumberFormatException e) {
                return null;
            }
        }

        public static String getConfigOrderPayUrl(Context context) {
            // Each of these getters turns a missing link into "", so callers can test the result
            // with isEmpty.
            return nonNull(getAppConfigEntity().getOrderPayUrl());
        }

        public static String getConfigPayCompleteUrl(Context context) {
            return nonNull(getAppConfigEntity().getPayCompleteUrl());
        }

        public static String getConfigPayTypeALL(Context context) {
            return nonNull(getAppConfigEntity().getPayTypeALL());
        }

        public static String getConfigAliPayUrl(Context context) {
            return nonNull(getAppConfigEntity().getAliPayUrl());
        }

        public static String getConfigTenPayUrl(Context context) {
            return nonNull(getAppConfigEntity().getTenPayUrl());
        }

        public static String getConfigUPayUrl(Context context) {
            return nonNull(getAppConfigEntity().getUPay());
        }

        public static String getConfigValbeDor(Context context) {
            return nonNull(getAppConfigEntity().getValbeDorUrl());
        }

        public static String getCashCouponSelectUrl(Context context) {
            return nonNull(getAppConfigEntity().getCashCouponSelectUrl());
        }

        public static String getConfigMagiCallUrl(Context context) {
            return nonNull(getAppConfigEntity().getMagiCall());
        }

        public static String getConfigMagiCallHelloUrl(Context context) {
            return nonNull(getAppConfigEntity().getMagiCallHello());
        }

        public static String getConfigInvitationCodeTip(Context context) {
            return nonNull(getAppConfigEntity().getInvitationCodeTip());
        }

        public static String getConfigUserRecommendUrl(Context context) {
            return nonNull(getAppConfigEntity().getRecommendFriend());
        }

        public static String getConfigAboutApp(Context context) {
            return nonNull(getAppConfigEntity().getAboutApp());
        }

        public static String getConfigWellPageUrl(Context context) {
            return nonNull(getAppConfigEntity().getWellPageUrl());
        }

        public static String getConfigFollowPageUrl(Context context) {
            return nonNull(getAppConfigEntity().getFollowPageUrl());
        }

        public static String getConfigHomePageUrl(Context context) {
            return nonNull(getAppConfigEntity().getAppHomePage60());
        }

        /**
         * The mini program's original id, configured as MiniAppId_&lt;miniAppId&gt;; an id with no
         * such entry is taken as the original id itself.
         */
        public static String getMiniWeixinID(Context context, String miniAppId) {
            // The whole config is turned into a JSON tree so that a field named at run time can be
            // looked up: miniAppId "abc" reads "MiniAppId_abc". The key must match Gson's
            // serialised field name exactly.
            JsonElement value = new Gson().toJsonTree(getAppConfigEntity()).getAsJsonObject().get("MiniAppId_" + miniAppId);
            // A missing, JSON null or empty entry all give back miniAppId itself.
            return value == null || value.isJsonNull() || isEmpty(value.getAsString()) ? miniAppId : value.getAsString();
        }

        /**
         * How often this app version has been started.
         */
        public static int getAppCurrentStartTimes(Context context) {
            // Counted per versionCode under "appStartTimes_" plus that code, so a new version
            // starts again from 0.
            String times = UtilShare.getDataString("appStartTimes_" + getVersionCode(context));
            return isEmpty(times) ? 0 : Integer.parseInt(times);
        }

        public static void addAppCurrentStartTimes(Context context) {
            // Read, add one, write back: a stored "4" becomes "5".
            UtilShare.saveData("appStartTimes_" + getVersionCode(context), String.valueOf(getAppCurrentStartTimes(context) + 1));
        }

        public static ProLoadAppData getAppProloadData(Context context) {
            String json = UtilShare.getDataString(ProLoadAppData.TAG_PROLOAD_APP_DATA);
            // null until checkPreLoadAppData has saved something.
            return isEmpty(json) ? null : ProLoadAppData.fromJson(json);
        }

        public static QueryAttractionResultEntity getQueryAttractionResultEntity() {
            return queryAttractionResultEntity;
        }

        public static void setUserNotices(ArrayList<UserNoticesEntity> notices) {
            userNotices = notices;
        }
    }

    /**
     * 背景图形
     */
    public static class shape {

        /**
         * radiusPx is in pixels; the getShapeDrawable overload that takes a dp radius converts it
         * first.
         */
        public static GradientDrawable getRoundRectDrawable(int color, int radiusPx) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(color);
            drawable.setCornerRadius(radiusPx);
            return drawable;
        }

        public static GradientDrawable getRoundRectDrawable(Context context, int color, int radiusPx, int strokeWidthPx, int strokeColor) {
            GradientDrawable drawable = getRoundRectDrawable(color, radiusPx);
            drawable.setStroke(strokeWidthPx, strokeColor);
            return drawable;
        }

        public static GradientDrawable getShapeDrawable(Context context, int color, int radiusDp) {
            // radiusDp goes through DensityUtil.dip2px before use, unlike the other overloads,
            // which take pixels.
            return getRoundRectDrawable(color, DensityUtil.dip2px(context, radiusDp));
        }

        /**
         * The argument order differs from getRoundRectDrawable: stroke width and colour come
         * before the radius, and all sizes are in pixels.
         */
        public static GradientDrawable getShapeDrawable(Context context, int color, int strokeWidthPx, int strokeColor, int radiusPx) {
            return getRoundRectDrawable(context, color, radiusPx, strokeWidthPx, strokeColor);
        }

        /**
         * Theme colour while enabled, grey while disabled.
         */
        public static void setViewDoubleEnableStateDrawable(Context context, View view, int radiusDp) {
            StateListDrawable drawable = new StateListDrawable();
            // Order matters: StateListDrawable uses the first entry whose states match, so the
            // enabled entry must come before the empty catch-all set.
            drawable.addState(new int[]{android.R.attr.state_enabled}, getShapeDrawable(context, context.getResources().getColor(R.color.themeColor), radiusDp));
            drawable.addState(new int[]{}, getShapeDrawable(context, context.getResources().getColor(R.color.gray), radiusDp));
            view.setBackgroundDrawable(drawable);
        }

        public static Drawable getCommentTagBackground(Context context, boolean selected) {
            // Selected tags get a 1 dp theme-coloured outline and the others the normal tag
            // colour, both on white with 3 dp corners.
            int color = context.getResources().getColor(selected ? R.color.themeColor : R.color.tag_text_normal);
            return getRoundRectDrawable(context, Color.WHITE, DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 1), color);
        }

        public static Drawable getShapeAddCommentViewBackground(Context context) {
            return getShapeDrawable(context, context.getResources().getColor(R.color.themeColor), 3);
        }

        public static Drawable getShapeHasCommentViewBackground(Context context) {
            return getRoundRectDrawable(context, Color.WHITE, DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 1), context.getResources().getColor(R.color.gray));
        }

        public static Drawable getShapeAddHotelViewBackground(Context context) {
            return getRoundRectDrawable(context, Color.WHITE, DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 1), context.getResources().getColor(R.color.themeColor));
        }
    }

    /**
     * Small server calls whose result only updates state or is posted on EventBus.
     */
    public static class httpAction {

        /**
         * Base for the silent calls: a failure is only logged and no progress bar is shown, so
         * subclasses supply only onNext.
         */
        private abstract static class QuietSubscriber<T> extends ProgressSubscriber<T> {
            @Override
            public void onException(Throwable e) {
                D.e("Utils.httpAction", String.valueOf(e));
            }

            @Override
            protected boolean showProgressbar() {
                return false;
            }
        }

        /**
         * No endpoint takes the picked city; the pick goes to the event log.
         */
        public static void noticeUserChooseCity(Context context, boolean fromSearch, String cityID) {
            Map<String, Object> param = new HashMap<String, Object>();
            param.put(AppConfig.kLogKey1, fromSearch ? "Search" : "CitySelect");
            param.put(AppConfig.kLogKey2, "选择城市");
            param.put(AppConfig.kLogKey3, cityID);
            MyCommonRequestUtil.Companion.log(param);
        }

        /**
         * The result is posted as an OrderChangeEvent.
         */
        public static void deleteOrder(final Context context, final String orderID) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("orderid", orderID);
            params.put("userid", MyUserManager.Companion.getUserID());
            // Uses a plain ProgressSubscriber, so, unlike the quiet calls, a failure shows a
            // toast. Success posts an event carrying type 0, the response and the order id.
            OrderAPI.getInstance().deleteOrder(params, new ProgressSubscriber<SuccessMessageResponseLowerCase>() {
                @Override
                public void onException(Throwable e) {
                    MyUtils.showToast(context, "删除订单失败，请稍后重试");
                }

                @Override
                public void onNext(SuccessMessageResponseLowerCase result) {
                    EventBus.getDefault().post(BusCenter.OrderChangeEvent.newInstance(0, result, orderID));
                }
            });
        }

        public static void updateUserThemeCover(final Context context, String themeCoverSN) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("userID", MyUserManager.Companion.getUserID());
            params.put("ThemeCoverSN", themeCoverSN);
            AccountAPI.getInstance().updateUserThemeCover(params, new QuietSubscriber<SuccessMessageBooleanResponse>() {
                @Override
                public void onNext(SuccessMessageBooleanResponse result) {
                    // A null result is ignored; only an explicit failure shows the server's
                    // message.
                    if (result != null && !result.isSuccess()) {
                        MyUtils.showToast(context, result.getMessage());
                    }
                }
            });
        }

        public static void noticeReadNews(Context context, String msgID) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("curUserID", MyUserManager.Companion.getUserID());
            params.put("msgID", msgID);
            AccountAPI.getInstance().updateSystemMessageState(params, new QuietSubscriber<UpdateSysMessageStateResponse>() {
                @Override
                public void onNext(UpdateSysMessageStateResponse result) {
                    // The response body is not inspected; any successful reply refreshes the
                    // message state.
                    MyApplication.handleSysMessage();
                }
            });
        }

        /**
         * Refreshes the unread-message count and its badges.
         */
        public static void checkUnreadNews(Context context) {
            MyApplication.handleSysMessage();
        }

        /**
         * The start-up data comes with the app config (key ProLoadAppData); it is kept for
         * getAppProloadData.
         */
        public static void checkPreLoadAppData(Context context) {
            Map<String, String> params = new HashMap<String, String>();
            // Sends the version code, a fixed AppType and the local H5 zip version, and keeps only
            // the ProLoadAppData field of the reply.
            params.put("AppVer", String.valueOf(getVersionCode(context)));
            params.put("AppType", "2");
            params.put("appH5ZipVer", String.valueOf(UtilShare.getLocalAppZipVersion()));
            CommonAPI.getInstance().getNewConfig(params, new QuietSubscriber<String>() {
                @Override
                public void onNext(String body) {
                    JsonElement data = new Gson().fromJson(body, JsonObject.class).get(ProLoadAppData.TAG_PROLOAD_APP_DATA);
                    if (data != null && !data.isJsonNull()) {
                        // A string value is stored without its quotes, and any other value as its
                        // JSON text.
                        UtilShare.saveData(ProLoadAppData.TAG_PROLOAD_APP_DATA, data.isJsonPrimitive() ? data.getAsString() : data.toString());
                    }
                }
            });
        }
    }

    public static class animation {

        /**
         * Shrinks the view while it is pressed; the click still goes through.
         */
        public static View.OnTouchListener getOnTouchStartScaleListener() {
            return new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Scales to 95% over 100 ms on press and back to 100% on release or
                            // cancel, so a touch that is taken away, such as by a scrolling
                            // parent, still restores the size.
                            v.animate().scaleX(0.95f).scaleY(0.95f).setDuration(100).start();
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            v.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            };
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view's window token is used, which still belongs to this
        // activity's window.
        hideSoftInput(view != null ? view : activity.getWindow().getDecorView());
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftInput(View view) {
        showSoftInput(view, false);
    }

    /**
     * delayed: wait until a view that is just being shown (e.g. in a popup) can take focus.
     */
    public static void showSoftInput(final View view, boolean delayed) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                // Focus is requested first, because the input method attaches to the focused view.
                view.requestFocus();
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        };
        if (delayed) {
            view.postDelayed(show, 200);
        } else {
            show.run();
        }
    }

    /**
     * Reads "2024-01-02", also with a time after "T" or a space; null if it cannot be read. The day
     * is a java.sql.Date, whose toString() is the "2024-01-02" that the callers print and send.
     */
    public static Date stringToDate(String s) {
        if (isEmpty(s)) {
            return null;
        }
        // Only the day part is kept: the text is cut at the first "T" or space and slashes become
        // dashes, so a value shaped like yyyy/M/d HH:mm is read as yyyy-M-d.
        String day = s.trim().split("[T ]")[0].replace('/', '-');
        try {
            // The parse uses the default time zone at midnight. The formatter is lenient, so an
            // out-of-range value such as month 13 rolls into the next year instead of failing.
            return new java.sql.Date(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(day).getTime());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * "MEDIUM" is the plain day, 2024-01-02; any other format is a SimpleDateFormat pattern.
     */
    public static String dateToString(Date date, String format) {
        // A new SimpleDateFormat per call, so no formatter instance is shared between threads.
        return new SimpleDateFormat("MEDIUM".equals(format) ? "yyyy-MM-dd" : format, Locale.CHINA).format(date);
    }

    /**
     * Gives the local calendar day as a day count since the epoch. The local year, month and day
     * are set again at UTC midnight, so the division by a day's length is exact and
     * daylight-saving days cannot count as 23 or 25 hours.
     */
    private static long dayNumber(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        return utc.getTimeInMillis() / (24L * 60 * 60 * 1000);
    }

    /**
     * Calendar days from start to end (negative when end is earlier).
     */
    public static int getGapCount(Date start, Date end) {
        // Only the dates count: 23:00 on day 10 to 01:00 on day 12 gives 2.
        return (int) (dayNumber(end) - dayNumber(start));
    }

    /**
     * Nights between check-in and check-out.
     */
    public static int getIntervalDaysOfExitDate(Date checkIn, Date checkOut) {
        return getGapCount(checkIn, checkOut);
    }

    public static int getIntervalDaysOfExitDate(Calendar checkIn, Calendar checkOut) {
        return getGapCount(checkIn.getTime(), checkOut.getTime());
    }

    /**
     * Plain number with at most two decimals and no trailing zeros: "12.50" gives "12.5".
     */
    public static String formatNumber(String number) {
        try {
            // Rounds half up to two decimals, then drops trailing zeros: "3.456" gives "3.46", and
            // "10.00" gives "10" (toPlainString avoids "1E+1"). null or non-numeric text comes
            // back unchanged.
            return new BigDecimal(number.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
        } catch (Exception e) {
            return number;
        }
    }

    public static boolean isMobileNo(String phone) {
        // After trimming: eleven digits, a leading 1 and a second digit from 3 to 9. " 13812345678
        // " matches, "12812345678" does not.
        return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone.trim());
    }

    /**
     * Tells the user what is wrong with the number; true when it can be used.
     */
    public static boolean CheckPhone(Context context, String phone) {
        // Stops at the first problem, so the user sees only one toast.
        if (isEmpty(phone)) {
            MyUtils.showToast(context, "请输入手机号码");
            return false;
        }
        if (!isMobileNo(phone)) {
            MyUtils.showToast(context, "请输入正确的手机号码");
            return false;
        }
        return true;
    }

    /**
     * Logged in? Otherwise false, and the login screen opens when gotoLogin is set.
     */
    public static boolean checkLogin(Context context, boolean gotoLogin) {
        if (MyUserManager.Companion.isLogin()) {
            return true;
        }
        if (gotoLogin) {
            // Login opens without waiting for it; the caller still gets false and must act again
            // after login.
            go.gotoLoginActivity(context, null);
        }
        return false;
    }

    /**
     * False: nothing in the app turns the update check off, so MainActivity asks the server at each start.
     */
    public static boolean needlessShowUpdateTip() {
        return false;
    }

    public static void setLoginChanged(boolean changed) {
        loginChanged = changed;
    }

    public static void sendBroadcast(Context context, String action) {
        // Only receivers registered through LocalBroadcastManager in this process receive it.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }

    /**
     * True when url is one of the app's own pages: a local file (the H5 bundle), or a host that is
     * one of its servers (API, UGC or web host) or in the same domain, as m. beside www. Only these
     * pages get the user's token.
     */
    public static boolean isAppUrl(String url) {
        Uri uri = Uri.parse(url == null ? "" : url);
        // The host is lower-cased for the comparison. A null or hostless URL can only pass through
        // the file-scheme check.
        String host = uri.getHost() == null ? null : uri.getHost().toLowerCase(Locale.ROOT);
        if ("file".equals(uri.getScheme())) {
            return true;
        }
        MyApplication app = MyApplication.sharedInstance();
        for (String server : new String[]{app.serverHost, app.serverHost_UGC, app.serverHost_Web}) {
            String own = server == null ? null : Uri.parse(server).getHost();
            if (host != null && own != null) {
                own = own.toLowerCase(Locale.ROOT);
                // The domain match drops the server host's first label: for a server host a.b.c,
                // any host ending in ".b.c" passes. A server host with no dot only matches
                // exactly. && binds tighter than ||.
                if (host.equals(own) || own.indexOf('.') > 0 && host.endsWith(own.substring(own.indexOf('.')))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Fills the page placeholders {userid}, {userlat}, {userlng} and {usercity}.
     */
    public static String detailUrl(Context context, String url) {
        if (url == null) {
            return null;
        }
        // Placeholder matching ignores case, so {UserId} is filled too. The city text goes through
        // Matcher.quoteReplacement, so a $ or \ in a city name is taken literally.
        return url.replaceAll("(?i)\\{userid\\}", MyUserManager.Companion.getUserID())
                .replaceAll("(?i)\\{userlat\\}", String.valueOf(gpsLatitude))
                .replaceAll("(?i)\\{userlng\\}", String.valueOf(gpsLongtitude))
                .replaceAll("(?i)\\{usercity\\}", Matcher.quoteReplacement(CityEntity.formatCityWithoutAround(city)));
    }

    /**
     * As detailUrl(context, url); a placeholder left over takes the value of the same-named query
     * parameter of sourceUrl (the link that carried url).
     */
    public static String detailUrl(Context context, String url, String sourceUrl) {
        String result = detailUrl(context, url);
        // Skipped when no "{" is left. The replacement here is case-sensitive and exact: a
        // {hotelid} left in url takes hotelid=5 from sourceUrl and becomes 5.
        if (result == null || isEmpty(sourceUrl) || !result.contains("{")) {
            return result;
        }
        Uri source = Uri.parse(sourceUrl);
        for (String name : getQueryParameterNames(source)) {
            String value = source.getQueryParameter(name);
            if (value != null) {
                result = result.replace("{" + name + "}", value);
            }
        }
        return result;
    }

    public static Set<String> getQueryParameterNames(Uri uri) {
        Set<String> names = new LinkedHashSet<String>();
        String query = uri == null ? null : uri.getEncodedQuery();
        if (query != null) {
            // The raw query is split by hand. Names are decoded and kept once each in first-seen
            // order, so a=1&b=2&a=3 gives [a, b]; an empty name, as in "=x", is dropped.
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String name = Uri.decode(eq < 0 ? pair : pair.substring(0, eq));
                if (!isEmpty(name)) {
                    names.add(name);
                }
            }
        }
        return names;
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The channel set in the manifest's UMENG_CHANNEL meta-data, "" when none.
     */
    public static String getAppChannel(Context context) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Any meta-data type is turned into text, so a numeric channel comes back as its
            // digits.
            return meta == null || meta.get("UMENG_CHANNEL") == null ? "" : String.valueOf(meta.get("UMENG_CHANNEL"));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void InitSerialNum(Context context) {
        // Fetched again on every call; getDeviceId reuses the value, and fetches it on demand when
        // it is empty.
        serialNum = MyAppUtils.getDeviceId();
    }

    public static String getDeviceId() {
        if (isEmpty(serialNum)) {
            serialNum = MyAppUtils.getDeviceId();
        }
        return serialNum;
    }

    public static List<String> GetAllPackageName(Context context) {
        List<String> names = new ArrayList<String>();
        // With no flags, this lists the installed packages the system lets the app see; package
        // visibility rules on newer Android versions can shorten the list.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            names.add(info.packageName);
        }
        return names;
    }

    /**
     * Lets the user pick a map app showing the place.
     */
    public static void gotoSystemMap(Context context, String lat, String lng, String name) {
        // A geo URI centred on the point, with a query at the same point and the URL-encoded name
        // as its label in parentheses; a null name gives an empty label.
        Uri uri = Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + Uri.encode(nonNull(name)) + ")");
        Intent intent = Intent.createChooser(new Intent(Intent.ACTION_VIEW, uri), "选择地图");
        try {
            go.start(context, intent);
        } catch (ActivityNotFoundException e) {
            MyUtils.showToast(context, "未找到地图应用");
        }
    }

    public static boolean isNotificationEnable(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * With notifications off and an alert configured (PushAlertConfig: imgUrl, title, content),
     * asks the user once a day to turn them on in the settings page.
     */
    public static void showNoPushAlertView(Activity activity) {
        // Nothing happens when notifications are already on, no alert is configured, or today's
        // prompt has already been shown.
        if (activity == null || activity.isFinishing() || isNotificationEnable(activity)) {
            return;
        }
        String config = common.getAppConfigEntity().getPushAlertConfig();
        String today = dateToString(new Date(), "MEDIUM");
        if (isEmpty(config) || today.equals(UtilShare.getDataString(KEY_NO_PUSH_ALERT_DATE))) {
            return;
        }
        JsonObject json = null;
        try {
            json = new Gson().fromJson(config, JsonObject.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The day is saved before the view is shown, so even an unreadable config counts as
        // today's prompt and falls back to the default title and text.
        UtilShare.saveData(KEY_NO_PUSH_ALERT_DATE, today);
        new NoPushAlertView(activity, jsonString(json, "imgUrl", null), jsonString(json, "title", "开启消息通知"),
                jsonString(json, "content", "打开通知，及时获取订单、点评回复等消息")).showPopupWindow();
    }

    /**
     * Keys are matched ignoring case, and only primitive values count: "ImgUrl" or "IMGURL" also
     * works, while an object value gives the fallback.
     */
    private static String jsonString(JsonObject json, String name, String fallback) {
        if (json != null) {
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(name) && entry.getValue().isJsonPrimitive()) {
                    return entry.getValue().getAsString();
                }
            }
        }
        return fallback;
    }

    /**
     * Sizes a list inside a scroll view to show all its rows.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh, with no recycled view, and measured at most the list width
            // (screenWidth before layout) with unbounded height.
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth() > 0 ? listView.getWidth() : screenWidth, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers lie only between rows: 3 rows of 40 px, a 1 px divider and 8 px padding top and
        // bottom give 120 + 2 + 16 = 138 px.
        params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
    }

    /**
     * Sizes a grid inside a scroll view to show all its rows; numColumns is used when the grid
     * does not set its own.
     */
    public static void setListViewHeightBasedOnChildren(GridView gridView, int extraHeightPx, int numColumns) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return;
        }
        // The grid's own column count wins when it is positive. Rows are rounded up: 7 items in 3
        // columns give (7 + 2) / 3 = 3 rows.
        int columns = gridView.getNumColumns() > 0 ? gridView.getNumColumns() : Math.max(numColumns, 1);
        int rows = (adapter.getCount() + columns - 1) / columns;
        int height = 0;
        for (int row = 0; row < rows; row++) {
            int rowHeight = 0;
            for (int i = row * columns; i < Math.min((row + 1) * columns, adapter.getCount()); i++) {
                View item = adapter.getView(i, null, gridView);
                item.measure(View.MeasureSpec.makeMeasureSpec((gridView.getWidth() > 0 ? gridView.getWidth() : screenWidth) / columns, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // A row is as tall as its tallest cell, and each cell is measured against an equal
                // share of the width.
                rowHeight = Math.max(rowHeight, item.getMeasuredHeight());
            }
            height += rowHeight;
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // Vertical spacing lies only between rows, and extraHeightPx is added on top.
        params.height = height + gridView.getVerticalSpacing() * Math.max(rows - 1, 0)
                + gridView.getPaddingTop() + gridView.getPaddingBottom() + extraHeightPx;
        gridView.setLayoutParams(params);
    }

    /**
     * Order state 2 (not paid yet) stands out; the others are grey.
     */
    public static int getOrderStatuColor(Context context, int state) {
        return context.getResources().getColor(state == 2 ? R.color.themeColor : R.color.gray);
    }

    /**
     * Follow button for a user: state 0 none, 1 following, 2 a fan, 3 each other. A tap follows
     * or unfollows, then tells the other screens (BROAD_ACTION_FOLLOW).
     */
    public static void setRelationTextViewClick(TextView view, int followState, String userID) {
        setRelationTextViewClick(view, followState, userID, 0);
    }

    public static void setRelationTextViewClick(final TextView view, final int followState, final String userID, final int from) {
        // States 1 and 3 count as following, so a tap sends isFollow=false to unfollow; states 0
        // and 2 send true.
        final boolean following = followState == 1 || followState == 3;
        view.setText(followState == 3 ? "互相关注" : following ? "已关注" : "+ 关注");
        // No button for oneself.
        view.setVisibility(userID != null && userID.equals(MyUserManager.Companion.getUserID()) ? View.GONE : View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When logged out, a tap only opens login; the follow request is not sent again
                // after login.
                if (!checkLogin(v.getContext(), true)) {
                    return;
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put("follower", MyUserManager.Companion.getUserID());
                params.put("following", userID);
                params.put("isFollow", String.valueOf(!following));
                AccountAPI.getInstance().updateFollowFollowingState(params, new ProgressSubscriber<UpdateFollowResult>() {
                    @Override
                    public void onException(Throwable e) {
                        MyUtils.showToast(view.getContext(), "操作失败，请稍后重试");
                    }

                    @Override
                    public void onNext(UpdateFollowResult result) {
                        if (result == null || !result.isSuccess()) {
                            MyUtils.showToast(view.getContext(), result == null ? "操作失败" : result.getMessage());
                            return;
                        }
                        // The button binds itself again with the server's new state, which
                        // replaces this listener, so the next tap sends the opposite request.
                        setRelationTextViewClick(view, result.getFollowState(), userID, from);
                        Intent intent = new Intent("BROAD_ACTION_FOLLOW");
                        intent.putExtra("json", result.toJson());
                        intent.putExtra("following", userID);
                        LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(intent);
                    }
                });
            }
        });
    }

    /**
     * A picture's full size: the size suffix (e.g. _290x290s) dropped.
     */
    public static String smallImageUrl2Large(String url) {
        // Only the first size suffix that ends the string or sits right before "?" is removed:
        // "a_290x290s.jpg" stays as it is because ".jpg" follows, while "a.jpg_290x290s?v=1"
        // becomes "a.jpg?v=1".
        return url == null ? null : url.replaceFirst("_\\d+x\\d+[a-zA-Z]*(?=$|\\?)", "");
    }

    public static boolean isNavigationBarShow(Activity activity) {
        return getVirtualBarHeigh(activity) > 0;
    }

    public static int getVirtualBarHeigh(Context context) {
        // Negative heights are clamped to 0, so isNavigationBarShow is true only for a positive
        // height.
        return Math.max(HotelOTAPageActivity.getHeightOfNavigationBar(context), 0);
    }

    public static String getDebugInfoText() {
        // Reads through the application instance, so it works without an Activity.
        Context context = DorvezoApp.getInstance();
        MyApplication app = MyApplication.sharedInstance();
        return "version: " + getVersion(context) + " (" + getVersionCode(context) + ")"
                + "\nchannel: " + getAppChannel(context)
                + "\ndevice: " + getDeviceId()
                + "\nuser: " + MyUserManager.Companion.getUserID()
                + "\nserver: " + app.serverHost
                + "\nugc server: " + app.serverHost_UGC
                + "\nweb server: " + app.serverHost_Web
                + "\nlocation: " + gpsLatitude + "," + gpsLongtitude + " " + city
                + "\nscreen: " + screenWidth + "x" + screenHeight;
    }

    /**
     * HotelDao's favourites.
     */
    public static boolean HaveFavHotel(Context context) {
        // A new DAO per call, closed again before the result is returned.
        HotelDao dao = new HotelDao(context);
        boolean has = !dao.getHotels().isEmpty();
        dao.close();
        return has;
    }

    public static boolean IsFavHotel(int hotelID, Context context) {
        HotelDao dao = new HotelDao(context);
        boolean exists = dao.ifHotelExsit(hotelID);
        dao.close();
        return exists;
    }

    /**
     * Without a fix of its own yet, the app starts from the system's last known position.
     */
    public static void loadHistoryLocationInfo(Context context) {
        // Runs only while no position is known and coarse location is granted.
        if (gpsLatitude != 0 || gpsLongtitude != 0
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Enabled providers are tried in the order the system lists them, and the first cached fix
        // wins, however old it is.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null) {
                gpsLatitude = location.getLatitude();
                gpsLongtitude = location.getLongitude();
                return;
            }
        }
    }

    /**
     * The located city as a city entry: named "x及周边" unless the whole city is meant.
     */
    public static CityEntity generateGPSCity(boolean needShowAllCity) {
        CityEntity entity = new CityEntity();
        entity.Name = needShowAllCity ? city : city + "及周边";
        entity.pinyin = "200";
        // ID "0" and type GPS set this entry apart from list cities, and it carries the current
        // position rather than a city's.
        entity.ID = "0";
        entity.type = CityType.GPS;
        entity.GeoScopeType = "3";
        entity.lat = gpsLatitude;
        entity.lon = gpsLongtitude;
        return entity;
    }

    /**
     * The first city of the loaded city list; null until a list has been loaded.
     */
    public static CityEntity getDefaultCity() {
        // The filtered list is preferred, and the all-cities list is the fallback.
        CityList list = cityList != null ? cityList : allCityList;
        if (list == null || isEmpty(list.Citys)) {
            return null;
        }
        CityEntity entity = list.Citys.get(0);
        // The cached entry itself is changed, not a copy, so its type also becomes Normal inside
        // the list.
        entity.type = CityType.Normal;
        return entity;
    }

    public static CityEntity getLastSelectedCity(Context context) {
        String json = UtilShare.getDataString(KEY_LAST_SELECTED_CITY);
        if (isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, CityEntity.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static void SaveLastSelectedItem(Context context, CityEntity entity) {
        // A null entity passes null to saveData; SharedPreferences treats putString with null as
        // removing the key, so getLastSelectedCity then returns null.
        UtilShare.saveData(KEY_LAST_SELECTED_CITY, entity == null ? null : new Gson().toJson(entity));
    }

    /**
     * City lists are kept for the rest of the session once loaded.
     */
    public static CityList getCityList(boolean needShowAllCity) {
        // The two lists are kept in separate slots, and needShowAllCity picks which one is read or
        // written.
        return needShowAllCity ? allCityList : cityList;
    }

    public static void setCityList(CityList list, boolean needShowAllCity) {
        if (needShowAllCity) {
            allCityList = list;
        } else {
            cityList = list;
        }
    }

    public static CitiesEntity47 getCitiesEntity47() {
        return citiesEntity47;
    }

    public static void setCitiesEntity47(CitiesEntity47 entity) {
        citiesEntity47 = entity;
    }

    public static AroundCitiesEntity getAroundCitiesEntity() {
        return aroundCitiesEntity;
    }

    public static void setAroundCitiesEntity(AroundCitiesEntity entity) {
        aroundCitiesEntity = entity;
    }
}
