/*
 * Shows one hotel's detail page and drives every section of it from a single hotel model fetched
 * over the network. getData builds request parameters from the intent and the signed-in user, and
 * its callback stores the result in detail, fills in a poster page URL for a separate WebView, and
 * then runs a fixed chain of set…UI methods that each show, fill or hide one block of the layout.
 * setActionView installs a scroll listener that fades the title bar in, toggles the floating
 * package bar and highlights the section tabs. Several callers share state in fields:
 * couponListIsShow, purchasePackageUrl, otaTransferURL and isAddCollectLogin. Collection, share,
 * review, call and map actions open other screens or send follow-up requests.
 */
package com.belrador.dorvezo.view.shang;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.velvatix.rangepickerlibrary.Util;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selnomex.basesdk.base.util.MyAppUtils;
import com.selnomex.basesdk.base.util.MyShareUtil;
import com.umeng.analytics.MobclickAgent;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.adapter.HotelDetailRecommendHotelGridAdapter;
import com.belrador.dorvezo.api.CommentAPI;
import com.belrador.dorvezo.api.HotelAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.AddCollectEntity;
import com.belrador.dorvezo.entity.AppConfigEntity;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.CommentShareInfo;
import com.belrador.dorvezo.entity.HotelDetailCouponListItem;
import com.belrador.dorvezo.entity.HotelDetailEntiy;
import com.belrador.dorvezo.entity.HotelDetailInfoBlockItem;
import com.belrador.dorvezo.entity.HotelIntroNewEntity;
import com.belrador.dorvezo.entity.HotelModel;
import com.belrador.dorvezo.entity.UserCollectionResponse;
import com.belrador.dorvezo.entity.DorvezoRequestParams;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.my.base.views.MyShareView;
import com.belrador.dorvezo.utils.Base64;
import com.belrador.dorvezo.utils.CollectOrFavoriteUtil;
import com.belrador.dorvezo.utils.D;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.FrescoImageUtils;
import com.belrador.dorvezo.utils.MyDialog;
import com.belrador.dorvezo.utils.MyDialogListener;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.ScrollViewExtend;
import com.belrador.dorvezo.utils.SecurityUtil;
import com.belrador.dorvezo.utils.StatusBarUtils;
import com.belrador.dorvezo.utils.UtilShare;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.ViewUtil;
import com.belrador.dorvezo.utils.analytics.AnalyticsUtil;
import com.belrador.dorvezo.view.BaseActivity;
import com.belrador.dorvezo.view.HotelBookActivity;
import com.belrador.dorvezo.view.ReviewParentViewPagerActivity_;
import com.belrador.dorvezo.view.SharePopupWindow;
import com.belrador.dorvezo.view.customview.BetterScrollHtml5WebView;
import com.belrador.dorvezo.view.customview.HotelImageViewPager;
import com.belrador.dorvezo.view.review.ReviewViewpagerActivity50_;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import dorvezo.belrador.com.lib.view.ColorImageView;

/**
 * 酒店详细页面
 */
public class HotelActivity extends BaseActivity {

    /**
     * Taken from the "OtaTransferURL" key of the first price row in setPackageUI. Only OTA rows
     * put that key, so for regular packages it ends up null. gotoPackageList opens it only when
     * getShowType() is 1.
     */
    String otaTransferURL;
    /**
     * Hotel id sent as "id" by getData and passed to the gallery, analytics and write-comment
     * screens. addCollect and removeCollect run it through Integer.valueOf, so a non-numeric value
     * throws there.
     */
    String id;

    /**
     * Chooses which list feeds the price rows. It returns 0 when PriceType is not 1 and
     * PackageList has items, 1 when PriceType is 1 and OTAList has items, and -1 otherwise. For
     * example, PriceType 1 with an empty OTAList gives -1 even if PackageList has entries. It
     * dereferences detail, so it must not run before the first response arrives.
     */
    private int getShowType() {
        int showType = -1;
        int type1 = 0;
        int type2 = 1;
        if (detail.PriceType != 1 && detail.PackageList != null && detail.PackageList.size() > 0) {
            showType = type1;
        }
        if (detail.PriceType == 1 && detail.OTAList != null && detail.OTAList.size() > 0) {
            showType = type2;
        }
        return showType;
    }

    View mImageViewBack;
    RelativeLayout hotelBookBack;
    TextView textViewOpenYear, textViewTel2;
    SimpleDraweeView imageViewSpecialCommentUserAvatar;
    TextView textViewSpecialCommentTitle, textViewSpecialCommentContent, textViewSpecialCommentUserName, textViewFriendsCount;
    ViewGroup layoutRecommendFriendsAvatar;
    ViewGroup layoutFriendsRecommend, layoutRecommendHotel, layoutViewArrival;
    /**
     * Set when the collection button is tapped while logged out. The next successful getData
     * response calls userCollectionAdd and clears it. onResume also clears it when no refresh is
     * due, so a pending add only survives if the page reloads.
     */
    private Boolean isAddCollectLogin = false;
    GridView gridViewrecommendHotels;
    ViewGroup layoutCommentForId;
    LinearLayout hotel_package_contents;
    LinearLayout relativeLayout;
    ColorImageView imageViewFav;
    TextView textViewStar;
    TextView textViewIconVipSmall;
    TextView textViewSource;
    TextView manualTeamCommissionDesc;
    TextView textViewReviewCount, textViewReviewCountLable, textViewHotelName;
    LinearLayout layoutSource;

    /**
     * Returns null until the first successful response is stored, and after a response that
     * carried no model.
     */
    public HotelModel getDetail() {
        return detail;
    }

    /**
     * Replaced on every getData response. Most set…UI methods and click handlers read it without a
     * null check, so they rely on the null-response path returning early.
     */
    private HotelModel detail;
    /**
     * Built lazily on the first setDisclaimerSectionUI call and reused on later refreshes, so its
     * layout is added to the page only once.
     */
    private BetterScrollHtml5WebView disclaimerSectionWebView;
    /**
     * Its height is set twice: from a 2:3 fallback or the picture ratio in setActionView, and
     * again in setViewPagerImages once picture sizes are known.
     */
    HotelImageViewPager viewPagerImages;
    TextView textViewPackageName, textVieMorePackage, commissionTextView;
    ImageView imageView1, imageView2, commissionBtnImage;

    ScrollViewExtend rootScrollView;
    FlowLayout layoutTagsFeature;
    TextView hotelInfoTel;

    LinearLayout hotel_address_layout;
    TextView textViewPrice, textViewSuggest;
    View beVipLayout;
    /**
     * layoutPackage2 is the floating copy of the package bar. initViews hides it, and the scroll
     * listener in setActionView shows or hides it around layoutPackageTop.
     */
    View layoutPackage, layoutPackage2, viewTitleBackground, layoutVipDescription, layoutMorePackage;
    View layoutPurchase;
    View hotelActionLayout;
    LinearLayout hotel_layout_article, hotel_recommend_reasons;
    LinearLayout hotel_purchase_notes;
    WebView hotelArticleWebview;
    private BetterScrollHtml5WebView webView;
    /**
     * Holds the map most recently built by genMap. The hotel request and the comment check both
     * overwrite it.
     */
    private Map<String, String> paramsMap;
    TextView textViewCurrency, textViewNightCount;
    TextView textView1, textViewVipPrice;
    TextView textViewVipPriceDescription;
    View viewFav, viewShare;
    TextView textViewAddressInfo;
    TextView textViewPhone;
    /**
     * Sent as "interestid" in getData and as the interest id in reviews and collections. As an int
     * field it is 0 until assigned.
     */
    int hotelInterestID;
    /**
     * Divider beside the item-select tabs. setItemSelectLayout shows it only when the tabs are
     * shown and there is no suggest description.
     */
    View lineViewByItemSelectLayout;
    TextView hotelPartnerEntranceTip;
    View layoutPhone, viewWriteComment;
    LinearLayout hotelPartnerEntranceLayout;
    ImageView vippriceicon;
    /**
     * URL of the first package. If it is empty after setPackageUI, the purchase block is hidden
     * and the coupon list is forced open. Otherwise layoutPurchase opens it on tap.
     */
    private String purchasePackageUrl = "";
    private boolean isActionBarOnTop = false;
    /**
     * Non-null only while the poster dialog exists. Its dismiss listener resets it to null, so the
     * next shareToWechatImage call builds a fresh dialog instead of updating this one.
     */
    public Dialog showImageDialog;
    /**
     * Expected to be a data string containing "base64," followed by image data. The share buttons
     * in the poster dialog do nothing while it is null.
     */
    public String shareImageDataStr;

    @Override
    protected boolean useTinter() {
        return false;
    }

    /**
     * Expanded state of the coupon list. setPackageUI may force it open or closed, setCouponList
     * renders from it, and the "more" button flips it. Because setPackageUI runs before
     * setCouponList in the response handler, the list starts in whatever state setPackageUI chose.
     */
    private boolean couponListIsShow = false;

    /**
     * The request starts before createWebView, but its handler calls webView.loadUrl, so the
     * WebView has to be created here in onCreate rather than later. EventBus registration is
     * wrapped so that a registration failure is only logged and the page still opens.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "HotelDetail", "");
        getData(false);
        createWebView();

        try {
            EventBus.getDefault().register(HotelActivity.this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the title bar, defers setActionView until layout has run, raises the action layout
     * above the scroll content, hides the floating package bar and wires the commission button.
     */
    void initViews() {
        //拓展title
        int statusBarExtraDp = DensityUtil.px2dip(HotelActivity.this, StatusBarUtils.getStatusBarHeight(this)) - 24;
        RelativeLayout relativeLayoutTitle = (RelativeLayout) findViewById(R.id.layoutTitle);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeLayoutTitle.getLayoutParams();
        // statusBarExtraDp is the status bar height in dp minus 24, and the title grows by that
        // much. For a 32dp status bar, statusBarExtraDp = 8 and the title gains 8dp. A status bar
        // under 24dp gives a negative statusBarExtraDp and shrinks the title.
        params.height += DensityUtil.dip2px(this, statusBarExtraDp);
        relativeLayoutTitle.setLayoutParams(params);

        // Posted to the scroll view so setActionView runs after a layout pass, when getHeight and
        // getTop return measured values instead of 0.
        rootScrollView.post(new Runnable() {
            @Override
            public void run() {
                setActionView();
            }
        });

        hotelActionLayout.bringToFront();
        layoutPackage2.setVisibility(View.GONE);
        // The handler reads PackageList.get(0) at tap time. It depends on setPackageUI showing the
        // commission layout only when a first package with a positive commission exists.
        commissionBtnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detail.PackageList.get(0).RetailerLinkUrl != null && detail.PackageList.get(0).RetailerLinkUrl.length() > 0)
                    Utils.go.gotoAction(HotelActivity.this, detail.PackageList.get(0).RetailerLinkUrl);
            }
        });

        //将actionbar设置为透明
        if (relativeLayoutTitle.getVisibility() != View.VISIBLE) {
            relativeLayoutTitle.setVisibility(View.VISIBLE);
            viewTitleBackground.setAlpha(0);
        }
    }

    /**
     * Collects the hotel id, the intent's check-in and check-out values, the user and device ids
     * and the interest id. genMap then turns them into the signed request map. The subscriber is
     * added to subscriptionList alongside the page's other requests.
     */
    private void getData(boolean autoUpdate) {
        DorvezoRequestParams params = new DorvezoRequestParams();
        params.put("id", id);
        String checkIn = getIntent().getStringExtra("checkIn");
        String checkOut = getIntent().getStringExtra("checkOut");
        // A missing or empty extra is sent as "0". For example, with no "checkIn" extra the
        // request carries checkin=0.
        params.put("checkin", Utils.isEmpty(checkIn) ? "0" : checkIn);
        params.put("checkout", Utils.isEmpty(checkOut) ? "0" : checkOut);
        params.put("stype", "whandroid");
        params.put("userID", String.valueOf(MyUserManager.Companion.getUserID()));
        params.put("machineNo", MyAppUtils.getDeviceId());
        params.put("interestid", String.valueOf(hotelInterestID));
        // pId is added only when the intent carries a "packageID" extra. Otherwise the key is
        // absent from the request.
        if (getIntent().getStringExtra("packageID") != null)
            params.put("pId", getIntent().getStringExtra("packageID"));

        ProgressSubscriber subscriber = new ProgressSubscriber<HotelModel>() {
            @Override
            public void onException(Throwable throwable) {
                MyUtils.showToast(HotelActivity.this, "酒店详细获得失败！");
                showRetryView(R.id.hotelRootView);
                throwable.printStackTrace();
            }

            @Override
            public void onNext(HotelModel hotelDetailEntiy) {
                // A response that arrives after the activity has started finishing is dropped
                // before any view is touched.
                if (isFinishing())
                    return;
                detail = hotelDetailEntiy;
                //数据为空或错误
                if (detail == null) {
                    MyUtils.showToast(HotelActivity.this, "酒店详细获得失败！");
                    showRetryView(R.id.hotelRootView);
                    return;
                }

                // Empty when logged out. The {userId} replacement below sends "0" in that case
                // instead.
                String userIdString = MyUserManager.Companion.isLogin() ? "" + MyUserManager.Companion.getUserID() : "";

                String urlName = "";
                try {
                    String urlstre = "//测试";
                    urlName = URLEncoder.encode(urlstre, "utf-8");
                    Log.d(urlName, "test");
                } catch (Exception ex) {
                }
                // Each value is URL-encoded in its own try, so a null name, an empty picture list
                // or an empty package list just leaves that value as "" without affecting the
                // others.
                String hotelName = "";
                try {
                    hotelName = URLEncoder.encode(detail.HotelName, "utf-8");
                } catch (Exception ex) {
                }
                String hotelPic = "";
                try {
                    hotelPic = URLEncoder.encode(detail.Pics.get(0), "utf-8");
                } catch (Exception e) {
                }
                String packageName = "";
                try {
                    packageName = URLEncoder.encode(detail.PackageList.get(0).Title, "utf-8");
                } catch (Exception e) {
                }
                // The poster page URL is a template from app config. Placeholders are filled from
                // the model. For example, HotelID "123" turns "{hotelId}" into "123".
                String posterUrl = Utils.common.getAppConfigEntity().getHotelPosterLoadPage();

                // With packages, the first package's prices are appended as query parameters and
                // also fill any {price} and {vipPrice} placeholders. Price 980 and VIPPrice 880
                // add "&price=980&vipPrice=880". Without packages, both placeholders become "0"
                // and nothing is appended.
                if (detail.PackageList != null && detail.PackageList.size() > 0)
                    posterUrl += "&price=" + detail.PackageList.get(0).Price + "&vipPrice=" + detail.PackageList.get(0).VIPPrice;
                posterUrl = posterUrl.replace("{hotelId}", detail.HotelID).replace("{hotelName}", hotelName).replace("{hotelPic}", hotelPic)
                        .replace("{packageName}", packageName);
                if (detail.PackageList != null && detail.PackageList.size() > 0)
                    posterUrl = posterUrl.replace("{price}", detail.PackageList.get(0).Price + "")
                            .replace("{vipPrice}", detail.PackageList.get(0).VIPPrice + "");
                else
                    posterUrl = posterUrl.replace("{price}", "0").replace("{vipPrice}", "0");


                if (MyUserManager.Companion.isLogin()) {
                    posterUrl = posterUrl.replace("{userId}", userIdString);
                } else {
                    posterUrl = posterUrl.replace("{userId}", "0");
                }

                webView.loadUrl(posterUrl);
                findViewById(R.id.layoutMainContent).setVisibility(View.VISIBLE);
                // The poster WebView's layout is placed in the shareImageWebView container. The
                // try keeps a failing add from skipping the section setup below.
                RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.shareImageWebView);
                try {
                    rootLayout.addView(webView.getLayout());
                } catch (Exception ex) {
                }

                // The setters below run in a fixed order that matters. setPackageUI sets
                // couponListIsShow before setCouponList renders it. setHotelRebuildInfoUI may hide
                // linePhoneTop before setHotelAditionInfoUI re-shows it. setPackageContentsUI
                // fixes the contents block visibility that setHotelAditionInfoUI reads for
                // addition_line.
                textViewHotelName.setText(detail.HotelName);

                //初始化收藏图标
                if (detail.getIsCollection()) {
                    Glide.with(HotelActivity.this).load(detail.CollectedIcon).placeholder(R.drawable.img_normal).into(imageViewFav);
                } else {
                    Glide.with(HotelActivity.this).load(detail.CollectionIcon).placeholder(R.drawable.img_normal).into(imageViewFav);
                }

                //初始化页面
                setBottomPriceView();
                /*设置顶部大图*/
                setViewPagerImages();
                /*设置悬浮的下单模块*/
                setPackageUI();
                /*设置评价模块*/
                setReviewUI();
                /*设置其他信息*/
                setHotelRebuildInfoUI();
                /*设置包含次*/
                setPackageContentsUI();
                /*设置购买须知*/
                setPackageNotesUI();
                /*设置推荐理由*/
                setRecommendReasonsUI();
                /*设置好友点评模块*/
                setSpecialCommentUI();
                /*设置优惠房券模块*/
                setCouponList();
                /*设置文章模块*/
                setArticleUI();
                /*设置注意事项*/
                setDisclaimerSectionUI();
                /*设置地址*/
                setAddressUI();
                /*设置商品选择栏*/
                setItemSelectLayout();
                /* 易商合作入口 */
                setPartnerEntrance();
                /*设置电话与到达信息*/
                setHotelAditionInfoUI();
                /*设置推荐的酒店模块*/
                setRecommendHotelsUI();
                // Posted so the scroll-to-top runs after the layout pass triggered by all the
                // visibility changes above. Without the post, later relayout could leave the page
                // scrolled elsewhere.
                rootScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        rootScrollView.scrollTo(0, 0);
                    }
                });
                // Finishes a collect tap made while logged out, once the refreshed model is in
                // place. The flag is cleared so the add is sent once.
                if (isAddCollectLogin) {
                    userCollectionAdd();
                    isAddCollectLogin = false;
                }
            }
        };
        subscriptionList.add(subscriber);
        HotelAPI.getInstance().getHotelDetail(genMap(params), subscriber);
    }

    /**
     * The section is never shown here. When the config URL is empty it is hidden, and otherwise it
     * stays as it was until the page's onPageFinish makes it visible.
     */
    private void setDisclaimerSectionUI() {
        LinearLayout disclaimerSectionLayout = (LinearLayout) findViewById(R.id.disclaimerSectionLayout);
        if (disclaimerSectionWebView == null) {
            createDisclaimerSectionWebView();
            LinearLayout disclaimerSectionLayoutWebViewBG = (LinearLayout) findViewById(R.id.disclaimerSectionLayoutWebViewBG);
            disclaimerSectionLayoutWebViewBG.addView(disclaimerSectionWebView.getLayout());
        }
        AppConfigEntity appConfigEntity = Utils.common.getAppConfigEntity();
        if (appConfigEntity.getHotelDisclaimerSectionUrl() != null && appConfigEntity.getHotelDisclaimerSectionUrl().length() > 0) {
            disclaimerSectionWebView.loadUrl(appConfigEntity.getHotelDisclaimerSectionUrl());
        } else {
            disclaimerSectionLayout.setVisibility(View.GONE);
        }
    }

    /*
    * 设置顶部用户点评
    * */
    private void setSpecialCommentUI() {
        try {
            boolean showModel = false;
            if (detail.getFriendComment() != null && !TextUtils.isEmpty(detail.getFriendComment().Text)) {
                showModel = true;
                this.findViewById(R.id.layout_friend_comment).setVisibility(View.VISIBLE);
                textViewSpecialCommentUserName.setText(String.format("%s", detail.getFriendComment().CommentTitle));
                textViewSpecialCommentTitle.setText(detail.getFriendComment().Author);
                textViewSpecialCommentContent.setText(detail.getFriendComment().Text);
                FrescoImageUtils.loadAvatarImage(imageViewSpecialCommentUserAvatar, detail.getFriendComment().AvatarUrl);
                layoutCommentForId.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.go.gotoCommentDetailActivity(HotelActivity.this, detail.getFriendComment().Id);
                    }
                });
            } else {
                this.findViewById(R.id.layout_friend_comment).setVisibility(View.GONE);
            }
            // For FollowingCommentCount 3 the label reads "3位朋友也推荐". The avatar row is cleared
            // first so a refresh does not duplicate avatars.
            if (detail.FollowingCommentCount > 0) {
                showModel = true;
                //有关注这评论的朋友

                layoutFriendsRecommend.setVisibility(View.VISIBLE);
                textViewFriendsCount.setText(detail.FollowingCommentCount + "位朋友也推荐");
                if (Utils.isEmpty(detail.RelComments)) {
                    layoutRecommendFriendsAvatar.setVisibility(View.GONE);
                } else {
                    layoutRecommendFriendsAvatar.setVisibility(View.VISIBLE);
                    layoutRecommendFriendsAvatar.removeAllViews();
                    // At most four avatars are added. With six RelComments only the first four
                    // appear, and any entry for which genUserAvatarView returns null is skipped
                    // without taking a slot.
                    for (int i = 0; i < detail.RelComments.size() && i < 4; i++) {
                        View v = ViewUtil.genUserAvatarView(HotelActivity.this, detail.RelComments.get(i).AvatarUrl, detail.RelComments.get(i).AuthorUserID, false);
                        if (v != null) {
                            layoutRecommendFriendsAvatar.addView(v);
                        }
                    }
                }
            } else {
                layoutFriendsRecommend.setVisibility(View.GONE);
            }
            if (showModel)
                findViewById(R.id.layoutRecommend).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.layoutRecommend).setVisibility(View.GONE);
        } catch (Exception ex) {
            findViewById(R.id.layoutRecommend).setVisibility(View.GONE);
            D.toastWhileDebug("setSpecialCommentUI异常！");
            ex.printStackTrace();
        }
    }

    @Override
    protected void onRetryClicked() {
        super.onRetryClicked();
        getData(true);
    }

    /**
     * Hides the block when the list is null or empty. Otherwise it binds the grid and lets Utils
     * resize the grid from its children so it fits inside the scroll view.
     */
    private void setRecommendHotelsUI() {
        if (detail.RecommendHotelList == null || detail.RecommendHotelList.size() == 0) {
            findViewById(R.id.layout_ui_recommends).setVisibility(View.GONE);
            return;
        }
        findViewById(R.id.layout_ui_recommends).setVisibility(View.VISIBLE);
        gridViewrecommendHotels.setAdapter(new HotelDetailRecommendHotelGridAdapter(HotelActivity.this, detail.RecommendHotelList));
        Utils.setListViewHeightBasedOnChildren(gridViewrecommendHotels, 0, 1);
    }

    /*设置酒店信息UI*/
    private void setHotelRebuildInfoUI() {
        if (TextUtils.isEmpty(detail.OpenYear) && TextUtils.isEmpty(detail.ReBuildInfo)) {
            findViewById(R.id.linePhoneTop).setVisibility(View.GONE);
            textViewOpenYear.setVisibility(View.GONE);
        } else {
            String openInfo = detail.OpenYear;
            if (!TextUtils.isEmpty(detail.OpenYear) && !TextUtils.isEmpty(detail.ReBuildInfo))
                openInfo += "/" + detail.ReBuildInfo;
            else if (!TextUtils.isEmpty(detail.ReBuildInfo)) {
                openInfo = detail.ReBuildInfo;
            }
            textViewOpenYear.setVisibility(View.VISIBLE);
            textViewOpenYear.setText(openInfo);
        }
    }

    /*设置电话与到达信息*/
    private void setHotelAditionInfoUI() {
        boolean showDescription = false;
        if (TextUtils.isEmpty(detail.Tel)) {
            findViewById(R.id.linePhoneTop).setVisibility(View.GONE);
            layoutPhone.setVisibility(View.GONE);
        } else {
            showDescription = true;
            layoutPhone.setVisibility(View.VISIBLE);
            textViewPhone.setText(detail.Tel);
        }
        // Items must be non-null whenever ArrivalAndDeparture is set.
        if (detail.AddressInfo != null && detail.AddressInfo.ArrivalAndDeparture != null && detail.AddressInfo.ArrivalAndDeparture.Items.size() > 0) {
            // Re-shows linePhoneTop even when an empty Tel hid it a few lines above, so arrival
            // items keep their divider.
            findViewById(R.id.linePhoneTop).setVisibility(View.VISIBLE);
            showDescription = true;
            findViewById(R.id.layoutAddress).setVisibility(View.VISIBLE);
            LinearLayout layoutAddressItem2 = (LinearLayout) findViewById(R.id.layoutAddressItem2);
            layoutAddressItem2.removeAllViews();
            for (HotelDetailInfoBlockItem item : detail.AddressInfo.ArrivalAndDeparture.Items) {
                layoutAddressItem2.addView(GenNoticeItem(item.content, true));
            }
        } else {
            findViewById(R.id.layoutAddress).setVisibility(View.GONE);
        }
        if (showDescription) {
            findViewById(R.id.layout_ui_addition).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_ui_addition).setVisibility(View.GONE);
        }
        if (showDescription) {
            if (findViewById(R.id.layout_ui_package_contents).getVisibility() != View.GONE ||
                    (MyUserManager.Companion.isLogin() && MyUserManager.Companion.isVip())) {
                findViewById(R.id.addition_line).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.addition_line).setVisibility(View.GONE);
            }
        }
    }

    /*设置商品选择控制*/
    private void setItemSelectLayout() {
        //商品项目为0隐藏
        boolean showDescription = false;
        if (detail != null && detail.PackageList != null && detail.PackageList.size() > 0) {
            HotelDetailEntiy.PackageItem packageItem = detail.PackageList.get(0);
            if (packageItem != null && packageItem.packageNotice != null && packageItem.packageNotice.size() > 0)
                showDescription = true;
        }
        if (!showDescription) {
            findViewById(R.id.item_select_layout).setVisibility(View.GONE);
            lineViewByItemSelectLayout.setVisibility(View.GONE);
        } else {
            if (this.detail.getSuggest() == null || TextUtils.isEmpty(this.detail.getSuggest().Description))
                lineViewByItemSelectLayout.setVisibility(View.VISIBLE);
            else
                lineViewByItemSelectLayout.setVisibility(View.GONE);

            findViewById(R.id.item_select_layout).setVisibility(View.VISIBLE);
            TextView item0 = (TextView) findViewById(R.id.item_select_item0);
            TextView item1 = (TextView) findViewById(R.id.item_select_item1);
            View item0Line = findViewById(R.id.item_select_line0);
            View item1Line = findViewById(R.id.item_select_line1);
            TextView topItem0 = (TextView) findViewById(R.id.top_item_select_item0);
            TextView topItem1 = (TextView) findViewById(R.id.top_item_select_item1);
            View topItem0Line = findViewById(R.id.top_item_select_line0);
            View topItem1Line = findViewById(R.id.top_item_select_line1);
            //设置跳转1
            item0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinearLayout layout_ui_package_contents = (LinearLayout) findViewById(R.id.layout_ui_package_contents);
                    HotelImageViewPager view = (HotelImageViewPager) findViewById(R.id.imageViewPager);
                    // The target is the section's top plus the image pager height minus 115dp.
                    // With contents top 400px, pager 720px and density 3 (345px), top is 775 and
                    // the page scrolls to 776. The +1 matters for the notes tab: the scroll
                    // listener highlights the second tab only when y is greater than this same
                    // value.
                    int top = layout_ui_package_contents.getTop() + view.getHeight() - Util.dip2px(HotelActivity.this, 115);
                    rootScrollView.scrollTo(0, top + 1);
                }
            });
            //设置跳转1
            item1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinearLayout layout_ui_package_notes = (LinearLayout) findViewById(R.id.layout_ui_package_notes);
                    RelativeLayout layoutPackage2 = (RelativeLayout) findViewById(R.id.layoutPackage2);
                    HotelImageViewPager view = (HotelImageViewPager) findViewById(R.id.imageViewPager);
                    int top = layout_ui_package_notes.getTop() + view.getHeight() - Util.dip2px(HotelActivity.this, 115);
                    rootScrollView.scrollTo(0, top + 1);
                }
            });


            //设置跳转1
            topItem0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinearLayout layout_ui_package_contents = (LinearLayout) findViewById(R.id.layout_ui_package_contents);
                    HotelImageViewPager view = (HotelImageViewPager) findViewById(R.id.imageViewPager);
                    int top = layout_ui_package_contents.getTop() + view.getHeight() - Util.dip2px(HotelActivity.this, 115);
                    rootScrollView.scrollTo(0, top + 1);
                }
            });
            //设置跳转1
            topItem1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinearLayout layout_ui_package_notes = (LinearLayout) findViewById(R.id.layout_ui_package_notes);
                    RelativeLayout layoutPackage2 = (RelativeLayout) findViewById(R.id.layoutPackage2);
                    HotelImageViewPager view = (HotelImageViewPager) findViewById(R.id.imageViewPager);
                    int top = layout_ui_package_notes.getTop() + view.getHeight() - Util.dip2px(HotelActivity.this, 115);
                    rootScrollView.scrollTo(0, top + 1);
                }
            });
        }
    }

    /**
     * Resets the section visibilities from the current model and then scrolls to just below the
     * package block. With pager height 720px, translucent status bar (20dp = 60px at density 3),
     * package top 200px and 60dp = 180px, it scrolls to 660 + 200 + 180 = 1040.
     */
    private void refreshViews() {
        int statusHeight = usedTranslucentStatus ? DensityUtil.dip2px(HotelActivity.this, 20) : 0;
        int imageViewPagerHeight = viewPagerImages.getHeight() - statusHeight;
        int top = imageViewPagerHeight + layoutPackage.getTop() + DensityUtil.dip2px(this, 44 + 16);
        setItemSelectLayout();
        findViewById(R.id.item_select_layout).getTop();
        findViewById(R.id.layout_ui_package_contents).setVisibility(View.VISIBLE);
        findViewById(R.id.hotel_layout_article).setVisibility(View.VISIBLE);
        // Hides the purchase-notes block no matter what the model holds, unlike setPackageNotesUI.
        findViewById(R.id.layout_ui_package_notes).setVisibility(View.GONE);
        findViewById(R.id.layout_ui_package_contents).setVisibility(View.VISIBLE);
        if (Utils.isEmpty(detail.PackageList)) {
            findViewById(R.id.layout_ui_package_contents).setVisibility(View.GONE);
            return;
        }
        HotelDetailEntiy.PackageItem item = detail.PackageList.get(0);
        if (item == null) {
            findViewById(R.id.layout_ui_package_contents).setVisibility(View.GONE);
            hotel_package_contents.setVisibility(View.GONE);
        } else if (item.packageContent == null || item.packageContent.size() <= 0) {
            findViewById(R.id.layout_ui_package_contents).setVisibility(View.GONE);
        }
        if (detail.getFriendComment() != null && !TextUtils.isEmpty(detail.getFriendComment().Text)
                && detail.FollowingCommentCount != 0) {
            this.findViewById(R.id.layoutRecommend).setVisibility(View.VISIBLE);
        } else {
            this.findViewById(R.id.layoutRecommend).setVisibility(View.GONE);
        }
        if (detail != null && detail.CouponList != null && detail.CouponList.size() > 0) {
            findViewById(R.id.coupon_list_layout).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.layout_ui_package_reasons).setVisibility(View.VISIBLE);
        HotelIntroNewEntity introNew = detail.getIntroNew();
        if (introNew == null || introNew.Item == null || introNew.Item.size() <= 0) {
            findViewById(R.id.layout_ui_package_reasons).setVisibility(View.GONE);
        }
        final int topPos = top;
        // The scroll is posted so it happens after the layout pass triggered by the visibility
        // changes above.
        rootScrollView.post(new Runnable() {
            @Override
            public void run() {
                rootScrollView.scrollTo(0, topPos);
            }
        });
    }

    /*设置我们的套餐中包含项*/
    private void setPackageContentsUI() {
        findViewById(R.id.layout_ui_package_contents).setVisibility(View.VISIBLE);
        if (Utils.isEmpty(detail.PackageList)) {
            findViewById(R.id.layout_ui_package_contents).setVisibility(View.GONE);
        } else {
            HotelDetailEntiy.PackageItem item = detail.PackageList.get(0);
            if (item == null) {
                findViewById(R.id.layout_ui_package_contents).setVisibility(View.GONE);
                hotel_package_contents.setVisibility(View.GONE);
            } else if (item.packageContent == null || item.packageContent.size() <= 0) {
                findViewById(R.id.layout_ui_package_contents).setVisibility(View.GONE);
            } else {
                hotel_package_contents.removeAllViews();
                for (String items : item.packageContent) {
                    hotel_package_contents.addView(GenNoticeItem(items, item.packageContent.size() > 1 ? true : false));
                }
            }
        }
    }

    /*设置我们的购买说明*/
    private void setPackageNotesUI() {
        if (Utils.isEmpty(detail.PackageList)) {
            findViewById(R.id.layout_ui_package_notes).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layout_ui_package_notes).setVisibility(View.VISIBLE);
            HotelDetailEntiy.PackageItem item = detail.PackageList.get(0);
            if (item == null || item.packageNotice == null || item.packageNotice.size() <= 0) {
                findViewById(R.id.layout_ui_package_notes).setVisibility(View.GONE);
            } else {
                hotel_purchase_notes.removeAllViews();
                for (String items : item.packageNotice) {
                    if (items != null && (items.startsWith("#") || items.startsWith("【") || items.startsWith("·") || items.trim().length() == 0)) {
                        hotel_purchase_notes.addView(GenNoticeItem(items, false));
                        continue;
                    }
                    hotel_purchase_notes.addView(GenNoticeItem(items, true));
                }
            }
        }
    }


    /*设置我们的推荐理由*/
    private void setRecommendReasonsUI() {
        findViewById(R.id.layout_ui_package_reasons).setVisibility(View.VISIBLE);
        HotelIntroNewEntity introNew = detail.getIntroNew();
        if (introNew == null || introNew.Item == null || introNew.Item.size() <= 0) {
            findViewById(R.id.layout_ui_package_reasons).setVisibility(View.GONE);
        } else {
            hotel_recommend_reasons.removeAllViews();
            for (String items : introNew.Item) {
                hotel_recommend_reasons.addView(GenNoticeItem(items, introNew.Item.size() > 1 ? true : false));
            }
        }
    }

    /**
     * Inflates one list row, toggles its number marker and sets the content parsed as HTML, so
     * markup in the text is rendered rather than shown. The row is inflated without a parent, so
     * the layout's root layout params are not applied until the caller adds it to a container.
     */
    private View GenNoticeItem(String content, Boolean numberVisible) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View resultView = inflater.inflate(R.layout.package_detail_item, null);
        TextView contentTextView = (TextView) resultView.findViewById(R.id.package_detail_item_content);
        resultView.findViewById(R.id.textView).setVisibility(numberVisible ? View.VISIBLE : View.GONE);
        contentTextView.setText(Html.fromHtml(content));
        return resultView;
    }

    /**
     * The address line is shown only when AddressInfo exists and its Address is non-empty,
     * prefixed with "地址：".
     */
    private void setAddressUI() {
        if (detail.AddressInfo != null) {
            if (!TextUtils.isEmpty(detail.AddressInfo.Address)) {
                hotel_address_layout.setVisibility(View.VISIBLE);
                textViewAddressInfo.setText("地址：" + detail.AddressInfo.Address);
            } else {
                hotel_address_layout.setVisibility(View.GONE);
            }
        } else {
            hotel_address_layout.setVisibility(View.GONE);
        }
    }

    /*配置易商合作入口*/
    private void setPartnerEntrance() {
        final AppConfigEntity appConfigEntity = Utils.common.getAppConfigEntity();
        if (appConfigEntity.getHotelPartnerEntranceTip() != null && appConfigEntity.getHotelPartnerEntranceTip().length() > 0) {
            hotelPartnerEntranceLayout.setVisibility(View.VISIBLE);
            hotelPartnerEntranceTip.setText(appConfigEntity.getHotelPartnerEntranceTip());
            hotelPartnerEntranceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.go.gotoURL(HotelActivity.this, null, appConfigEntity.getHotelPartnerEntranceLink());
                }
            });
        } else {
            hotelPartnerEntranceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one row per coupon. A VIP price is shown only when it is positive and differs from
     * the regular price. VIP 599 against price 699 shows "￥599" with "普通价￥699" underneath, while
     * VIP 0 shows just "￥699".
     */
    private void setCouponList() {
        if (detail != null && detail.CouponList != null && detail.CouponList.size() > 0) {
            findViewById(R.id.coupon_list_layout).setVisibility(View.VISIBLE);
            final LinearLayout linearLayoutCouponList = (LinearLayout) findViewById(R.id.coupon_list_view);
            LayoutInflater inflater = LayoutInflater.from(HotelActivity.this);
            linearLayoutCouponList.removeAllViews();
            for (int i = 0; i < detail.CouponList.size(); i++) {
                LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.hotel_detail_coupon_list_item, null);
                final HotelDetailCouponListItem couponListItem = detail.CouponList.get(i);
                View divideLine = layout.findViewById(R.id.divide_line);
                TextView priceTextView = (TextView) layout.findViewById(R.id.priceTextView);
                TextView vipIcon = (TextView) layout.findViewById(R.id.vipIcon);
                TextView normalPriceTextView = (TextView) layout.findViewById(R.id.normalPriceTextView);
                TextView nameTextView = (TextView) layout.findViewById(R.id.nameTextView);
                TextView tagsTextView = (TextView) layout.findViewById(R.id.tagsTextView);
                TextView detailBtn = (TextView) layout.findViewById(R.id.detailBtn);

                String priceText;
                if (couponListItem.getVIPPrice() > 0 && couponListItem.getVIPPrice() != couponListItem.getPrice()) {
                    vipIcon.setVisibility(View.VISIBLE);
                    normalPriceTextView.setVisibility(View.VISIBLE);
                    priceText = "￥" + couponListItem.getVIPPrice();
                    normalPriceTextView.setText("普通价￥" + couponListItem.getPrice());
                } else {
                    vipIcon.setVisibility(View.GONE);
                    normalPriceTextView.setVisibility(View.GONE);
                    priceText = "￥" + couponListItem.getPrice();
                }

                nameTextView.setText(couponListItem.getSKUName());
                tagsTextView.setText(couponListItem.getTags());
                // The last row drops its divider so the list does not end with a line.
                if (i == detail.CouponList.size() - 1) {
                    divideLine.setVisibility(View.GONE);
                }

                // Every price text starts with "￥", so the span over index 0 to 1 shrinks just the
                // currency sign.
                Spannable span = new SpannableString(priceText);
                RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.6f); //货币符号缩小为默认字体大小的0.6倍
                span.setSpan(sizeSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                priceTextView.setText(span);

                linearLayoutCouponList.addView(layout);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.go.gotoURL(HotelActivity.this, null, couponListItem.getUrl());
                    }
                });
            }

            ImageView imageView = (ImageView) findViewById(R.id.coupon_list_bg_image);
            // The background image is sized to 88dp per coupon plus 12dp. Three coupons at density
            // 2 give 176 × 3 + 24 = 552px.
            imageView.getLayoutParams().height = Util.dip2px(this, 88) * detail.CouponList.size() + Util.dip2px(this, 12);

            final TextView moreCouponTextView = (TextView) findViewById(R.id.coupon_list_more);
            if (couponListIsShow) {
                findViewById(R.id.coupon_list_bg_layout).setVisibility(View.VISIBLE);
                moreCouponTextView.setText("收起优惠房券");

                Drawable drawable = getResources().getDrawable(R.drawable.arrow_hotel_up);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                moreCouponTextView.setCompoundDrawables(null, null, drawable, null);
            } else {
                findViewById(R.id.coupon_list_bg_layout).setVisibility(View.GONE);
                moreCouponTextView.setText("查看优惠房券");

                Drawable drawable = getResources().getDrawable(R.drawable.arrow_hotel_down);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                moreCouponTextView.setCompoundDrawables(null, null, drawable, null);
            }
            // Each tap flips couponListIsShow and redraws the expanded or collapsed state with the
            // matching arrow. The flag is a field, so a later refresh keeps the current state
            // unless setPackageUI forces it.
            moreCouponTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    couponListIsShow = !couponListIsShow;

                    if (couponListIsShow) {
                        findViewById(R.id.coupon_list_bg_layout).setVisibility(View.VISIBLE);
                        moreCouponTextView.setText("收起优惠房券");

                        Drawable drawable = getResources().getDrawable(R.drawable.arrow_hotel_up);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        moreCouponTextView.setCompoundDrawables(null, null, drawable, null);
                    } else {
                        findViewById(R.id.coupon_list_bg_layout).setVisibility(View.GONE);
                        moreCouponTextView.setText("查看优惠房券");

                        Drawable drawable = getResources().getDrawable(R.drawable.arrow_hotel_down);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        moreCouponTextView.setCompoundDrawables(null, null, drawable, null);
                    }
                }
            });
        } else {
            findViewById(R.id.coupon_list_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Loads the intro article URL in a JavaScript-enabled WebView with network images allowed. Its
     * height is capped at PageMaxHeight dp, or 750dp when that is 0 or less, until
     * onCheckMoreArticle expands it.
     */
    private void setArticleUI() {
        findViewById(R.id.hotel_layout_article).setVisibility(View.VISIBLE);
        HotelIntroNewEntity introNew = detail.getIntroNew();
        if (introNew != null && !TextUtils.isEmpty(introNew.ActionUrl)) {
            findViewById(R.id.hotel_layout_article).setVisibility(View.VISIBLE);
            TextView hotelPostDetailExplain = (TextView) findViewById(R.id.hotelPostDetailExplain);
            AppConfigEntity appConfigEntity = Utils.common.getAppConfigEntity();
            if (appConfigEntity != null && appConfigEntity.getHotelPostDetailExplain() != null && appConfigEntity.getHotelPostDetailExplain().length() > 0) {
                hotelPostDetailExplain.setVisibility(View.VISIBLE);
                hotelPostDetailExplain.setText(appConfigEntity.getHotelPostDetailExplain());
            } else {
                hotelPostDetailExplain.setVisibility(View.GONE);
            }
            hotelArticleWebview.getSettings().setJavaScriptEnabled(true);
            hotelArticleWebview.getSettings().setBlockNetworkImage(false);
            hotelArticleWebview.loadUrl(introNew.ActionUrl);
            ViewGroup.LayoutParams lp = hotelArticleWebview.getLayoutParams();
            lp.height = DensityUtil.dip2px(hotelArticleWebview.getContext(), introNew.PageMaxHeight > 0 ? introNew.PageMaxHeight : 750);
            hotelArticleWebview.setLayoutParams(lp);
        } else {
            findViewById(R.id.hotel_layout_article).setVisibility(View.GONE);
        }
    }

    private void gotoMigic() {
        String url = Utils.common.getConfigMagiCallUrl(this);
        Uri uri = Uri.parse(url);
        //判断是否是链接
        if (uri.isHierarchical()) {
            Utils.go.gotoUrlWithLogin(this, null, Uri.decode(uri.buildUpon().build().toString()));
        } else {
            Utils.go.gotoUrlWithLogin(this, null, url);
        }
        UtilShare.setUnreadMagiCall(false);
        EventBus.getDefault().post(BusCenter.NoticeGotoMagic.newInstance());
    }

    private void setPackageUI() {
        // Everything here sits in one try. An exception at any step skips all later steps,
        // including the bottom bar, the coupon title and couponListIsShow.
        try {
            RelativeLayout commissionLayout = (RelativeLayout) findViewById(R.id.commissionLayout);
            // The commission row appears only when the first package's Commission is above 0, and
            // it shows the formatted amount and its description.
            if (detail.PackageList != null && detail.PackageList.size() > 0 && detail.PackageList.get(0).Commission > 0) {
                commissionLayout.setVisibility(View.VISIBLE);
                HotelDetailEntiy.PackageItem item = detail.PackageList.get(0);
                commissionTextView.setText(Utils.formatNumber(item.Commission + ""));
                manualTeamCommissionDesc.setText(item.ManualTeamCommissionDesc);
            } else {
                commissionLayout.setVisibility(View.GONE);
            }
            RelativeLayout submitViewMagiBtn = (RelativeLayout) findViewById(R.id.submitViewMagiBtn);
            if (detail.ShowMagicall) {
                submitViewMagiBtn.setVisibility(View.VISIBLE);
                ImageView magiBtnIcon = (ImageView) findViewById(R.id.magiBtnIcon);
                TextView magiBtnText = (TextView) findViewById(R.id.magiBtnText);
                magiBtnText.setText(detail.MagicallIconText != null ? detail.MagicallIconText : "");
                Glide.with(this).load(detail.MagicallIcon).into(magiBtnIcon);
            } else {
                submitViewMagiBtn.setVisibility(View.GONE);
            }
            RelativeLayout submitViewShareImageBtn = (RelativeLayout) findViewById(R.id.submitViewShareImageBtn);
            if (detail.ShowPoster) {
                submitViewShareImageBtn.setVisibility(View.VISIBLE);
                ImageView shareImageIcon = (ImageView) findViewById(R.id.shareImageIcon);
                TextView shareImageText = (TextView) findViewById(R.id.shareImageText);
                shareImageText.setText(detail.PosterIconText != null ? detail.PosterIconText : "");
                Glide.with(this).load(detail.PosterIcon).into(shareImageIcon);
            } else {
                submitViewShareImageBtn.setVisibility(View.GONE);
            }
            RelativeLayout submitViewCollectionBtn = (RelativeLayout) findViewById(R.id.submitViewCollectionBtn);
            if (detail.ShowCollection) {
                submitViewCollectionBtn.setVisibility(View.VISIBLE);
                final ImageView iconImage = (ImageView) findViewById(R.id.submitViewCollectionImageView);
                TextView collectionText = (TextView) findViewById(R.id.collectionText);
                collectionText.setText(detail.CollectionIconText != null ? detail.CollectionIconText : "");
                if (detail.getIsCollection()) {
                    Glide.with(this).load(detail.CollectedIcon).into(iconImage);
                } else {
                    Glide.with(this).load(detail.CollectionIcon).into(iconImage);
                }
            } else {
                submitViewCollectionBtn.setVisibility(View.GONE);
            }
            findViewById(R.id.submitViewMagiBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoMigic();
                }
            });
            // While logged out, a tap remembers the intent in isAddCollectLogin and opens login.
            // Logged in, it cancels or adds based on the model's current collection flag.
            findViewById(R.id.submitViewCollectionBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!MyUserManager.Companion.isLogin()) {
                        isAddCollectLogin = true;
                        Utils.go.gotoLoginActivity(HotelActivity.this, null);
                        return;
                    } else {
                        if (detail.getIsCollection()) {
                            userCollectionCancel();
                        } else {
                            userCollectionAdd();
                        }
                    }
                }
            });
            RelativeLayout shareImageBtn = (RelativeLayout) findViewById(R.id.submitViewShareImageBtn);
            ImageView iconImageView = (ImageView) findViewById(R.id.iconImageView);
            // The tip icon's left margin is 8dp, plus 48dp when the service button is shown, plus
            // 24dp. At density 2 that is 16 + 96 + 48 = 160px with the service button and 64px
            // without it.
            int left = Util.dip2px(this, 8);
            if (detail.ShowMagicall) {
                left += Util.dip2px(this, 48);
            }
            shareImageBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareToWechatImage(shareImageDataStr);
                }
            });
            RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) iconImageView.getLayoutParams();
            iconLayoutParams.setMargins(left + Util.dip2px(this, 24), iconLayoutParams.topMargin, 0, 0);
            iconImageView.setLayoutParams(iconLayoutParams);
            if (detail.ShowPoster && detail.PosterIconTip != null && detail.PosterIconTip.length() > 0) {
                iconImageView.setVisibility(View.VISIBLE);
            } else {
                iconImageView.setVisibility(View.GONE);
            }

            // Price rows are flattened into string-valued maps from either regular packages (show
            // type 0) or OTA items (show type 1). With show type -1 the list stays empty. Each
            // package pass overwrites layblelist, so the labels come from the last package.
            List<Map<String, Object>> list = new ArrayList<>();
            List<String> layblelist = new ArrayList<>();
            if (getShowType() == 0) {
                for (HotelDetailEntiy.PackageItem item : detail.PackageList) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("brief", item.Brief);
                    map.put("price", String.valueOf(item.Price));
                    map.put("vipPrice", String.valueOf(item.VIPPrice));
                    map.put("pid", item.PID);
                    map.put("title", item.Title);
                    map.put("nightCount", String.valueOf(item.NightCount));
                    map.put("PackageUrl", item.PackageUrl);
                    map.put("forVipFirstBuy", String.valueOf(item.ForVIPFirstBuy));
                    layblelist = item.PackageLables;
                    list.add(map);
                }
            } else if (getShowType() == 1) {
                for (HotelDetailEntiy.OTAPackageItem item : detail.OTAList) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("brief", item.PriceBrief);
                    map.put("price", String.valueOf(item.Price));
                    map.put("vipPrice", String.valueOf(item.VIPPrice));
                    map.put("title", item.PriceName);
                    map.put("OtaTransferURL", item.OtaTransferURL);
                    list.add(map);
                }
            }
            findViewById(R.id.layoutHotelBottom).setVisibility(View.VISIBLE);
            layoutMorePackage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoPackageList();
                }
            });
            final TextView couponListTitle = (TextView) findViewById(R.id.coupon_list_title);
            // With at least one row, the first row drives the bottom bar. Its title becomes the
            // package name and its numbers are parsed back from strings.
            if (list.size() > 0) {
                couponListTitle.setText("还没决定出行日期?");
                findViewById(R.id.layoutNoPrice).setVisibility(View.GONE);
                findViewById(R.id.layoutPrice).setVisibility(View.VISIBLE);
                textViewPackageName.setVisibility(View.VISIBLE);
                if (layblelist != null && layblelist.size() > 0) {
                    LinearLayout layoutPackageLabels = (LinearLayout) findViewById(R.id.layoutPackageLabels);
                    if (layoutPackageLabels != null) {
                        layoutPackageLabels.removeAllViews();
                    }
                    for (String labelName : layblelist) {
                        SimpleDraweeView image = new SimpleDraweeView(this, null, R.style.style_package_lable);

                        if (layoutPackageLabels != null) {
                            layoutPackageLabels.addView(image);
                        }
                        FrescoImageUtils.loadPayLabelsUI(image, labelName, DensityUtil.dip2px(this, 16));

                        FrescoImageUtils.loadPayLabelsUI(new SimpleDraweeView(this, null, R.style.style_package_lable), labelName, DensityUtil.dip2px(this, 16));
                    }
                } else {
                    findViewById(R.id.layoutPackageLabels).setVisibility(View.GONE);
                }
                textViewPackageName.setText((String) list.get(0).get("title"));
                int vipPrice = 0;
                // A value that does not parse as an int becomes 0. For example, "880" gives 880.
                if (list.get(0).get("vipPrice") != null) {
                    try {
                        vipPrice = Integer.parseInt((String) list.get(0).get("vipPrice"));
                    } catch (Exception ex) {
                        vipPrice = 0;
                    }
                }
                int price = 0;
                if (list.get(0).get("price") != null) {
                    try {
                        price = Integer.parseInt((String) list.get(0).get("price"));
                    } catch (Exception ex) {
                        price = 0;
                    }
                }
                int nightCount = 0;
                boolean forVipFirstBuy = false;
                try {
                    nightCount = list.get(0).get("nightCount") != null ? Integer.parseInt((String) list.get(0).get("nightCount")) : 0;
                } catch (Exception ex) {
                    price = 0;
                }
                if (list.get(0).get("forVipFirstBuy") != null)
                    try {
                        forVipFirstBuy = Boolean.parseBoolean((String) list.get(0).get("forVipFirstBuy"));
                    } catch (Exception ex) {
                    }
                if (list.get(0).get("PackageUrl") != null)
                    purchasePackageUrl = (String) list.get(0).get("PackageUrl");

                // For two nights the suffix is "/2晚". Zero or unparsed nights leave it empty.
                String nightCountText = "";
                if (nightCount > 0)
                    nightCountText = "/" + nightCount + "晚";
                textViewCurrency.setText(detail.Currency);
                textViewNightCount.setText(nightCountText);
                // When neither price is positive, the coupon list is forced open under the coupon
                // title and the bar falls back to the no-price state.
                if (vipPrice <= 0 && price <= 0) {
                    couponListTitle.setText("优惠房券");
                    couponListIsShow = true;

                    final TextView moreCouponTextView = (TextView) findViewById(R.id.coupon_list_more);
                    if (couponListIsShow) {
                        findViewById(R.id.coupon_list_bg_layout).setVisibility(View.VISIBLE);
                        moreCouponTextView.setText("收起优惠房券");

                        Drawable drawable = getResources().getDrawable(R.drawable.arrow_hotel_up);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        moreCouponTextView.setCompoundDrawables(null, null, drawable, null);
                    } else {
                        findViewById(R.id.coupon_list_bg_layout).setVisibility(View.GONE);
                        moreCouponTextView.setText("查看优惠房券");

                        Drawable drawable = getResources().getDrawable(R.drawable.arrow_hotel_down);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        moreCouponTextView.setCompoundDrawables(null, null, drawable, null);
                    }

                    showNoPrice();
                } else {
                    // With a VIP price, the large number is the VIP price and the second line is
                    // the regular price. Currency "￥", price 980 and 2 nights give "普通价￥980/2晚". A
                    // regular price of 0 hides that line.
                    if (vipPrice > 0) {
                        layoutMorePackage.setVisibility(View.VISIBLE);
                        layoutPurchase.setVisibility(View.VISIBLE);
                        vippriceicon.setVisibility(View.VISIBLE);
                        textViewIconVipSmall.setVisibility(View.GONE);
                        textViewVipPrice.setText(String.valueOf(vipPrice));
                        String vipPriceString = detail.Currency.concat(String.valueOf(vipPrice));
                        if (vipPriceString.startsWith("￥"))
                            vipPriceString.replaceFirst("￥", "");
                        if (price > 0)
                            textViewPrice.setText("普通价" + detail.Currency + price + nightCountText);
                        else
                            textViewPrice.setVisibility(View.GONE);
                    } else if (price > 0) {//仅有普通价格
                        layoutMorePackage.setVisibility(View.VISIBLE);
                        layoutPurchase.setVisibility(View.VISIBLE);
                        vippriceicon.setVisibility(View.GONE);
                        textViewIconVipSmall.setVisibility(View.VISIBLE);
                        textViewVipPrice.setText(String.valueOf(price));
                        if (vipPrice > 0)
                            textViewPrice.setText(detail.Currency + vipPrice + nightCountText);
                        else {
                            textViewPrice.setVisibility(View.GONE);
                            textViewIconVipSmall.setVisibility(View.GONE);
                        }
                    }
                    // The become-VIP row and its divider appear only when a suggest description
                    // exists. Its tap follows the suggest's ActionUrl.
                    if (detail.getSuggest() == null || TextUtils.isEmpty(detail.getSuggest().Description)) {
                        beVipLayout.setVisibility(View.GONE);
                        findViewById(R.id.lineViewBeVIP).setVisibility(View.GONE);
                    } else {
                        beVipLayout.setVisibility(View.VISIBLE);
                        findViewById(R.id.lineViewBeVIP).setVisibility(View.VISIBLE);
                        textViewVipPriceDescription.setText(detail.getSuggest().Description);
                        textViewSuggest.setText(detail.getSuggest().Text);
                        beVipLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Utils.go.gotoAction(HotelActivity.this, detail.getSuggest().ActionUrl);
                            }
                        });
                    }
                    // With no package URL, purchasing here is not possible. The purchase block is
                    // hidden and the coupon list is forced open under the coupon title. Otherwise
                    // the list starts collapsed and the purchase block opens the URL.
                    if (TextUtils.isEmpty(purchasePackageUrl)) {
                        couponListTitle.setText("优惠房券");
                        couponListIsShow = true;

                        final TextView moreCouponTextView = (TextView) findViewById(R.id.coupon_list_more);
                        if (couponListIsShow) {
                            findViewById(R.id.coupon_list_bg_layout).setVisibility(View.VISIBLE);
                            moreCouponTextView.setText("收起优惠房券");

                            Drawable drawable = getResources().getDrawable(R.drawable.arrow_hotel_up);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            moreCouponTextView.setCompoundDrawables(null, null, drawable, null);
                        } else {
                            findViewById(R.id.coupon_list_bg_layout).setVisibility(View.GONE);
                            moreCouponTextView.setText("查看优惠房券");

                            Drawable drawable = getResources().getDrawable(R.drawable.arrow_hotel_down);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            moreCouponTextView.setCompoundDrawables(null, null, drawable, null);
                        }

                        textVieMorePackage.setText("更多套餐");
                        layoutPurchase.setVisibility(View.GONE);
                    } else {
                        couponListTitle.setText("还没决定出行日期?");
                        couponListIsShow = false;

                        final TextView moreCouponTextView = (TextView) findViewById(R.id.coupon_list_more);
                        if (couponListIsShow) {
                            findViewById(R.id.coupon_list_bg_layout).setVisibility(View.VISIBLE);
                            moreCouponTextView.setText("收起优惠房券");

                            Drawable drawable = getResources().getDrawable(R.drawable.arrow_hotel_up);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            moreCouponTextView.setCompoundDrawables(null, null, drawable, null);
                        } else {
                            findViewById(R.id.coupon_list_bg_layout).setVisibility(View.GONE);
                            moreCouponTextView.setText("查看优惠房券");

                            Drawable drawable = getResources().getDrawable(R.drawable.arrow_hotel_down);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            moreCouponTextView.setCompoundDrawables(null, null, drawable, null);
                        }

                        textVieMorePackage.setText("更多套餐");
                        layoutPurchase.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Utils.go.gotoAction(HotelActivity.this, purchasePackageUrl);
                            }
                        });
                    }

                }
                // Reads the OTA link from the first row. Package rows leave otaTransferURL null.
                otaTransferURL = (String) list.get(0).get("OtaTransferURL");
                // The empty listener makes the package block clickable, so taps on it are consumed
                // there and do not reach its parent.
                layoutPackage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else {
                // With no price rows at all, the coupon list opens and the bar switches to the
                // no-price layout.
                couponListTitle.setText("优惠房券");
                couponListIsShow = true;
                final TextView moreCouponTextView = (TextView) findViewById(R.id.coupon_list_more);
                if (couponListIsShow) {
                    findViewById(R.id.coupon_list_bg_layout).setVisibility(View.VISIBLE);
                    moreCouponTextView.setText("收起优惠房券");

                    Drawable drawable = getResources().getDrawable(R.drawable.arrow_hotel_up);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    moreCouponTextView.setCompoundDrawables(null, null, drawable, null);
                } else {
                    findViewById(R.id.coupon_list_bg_layout).setVisibility(View.GONE);
                    moreCouponTextView.setText("查看优惠房券");

                    Drawable drawable = getResources().getDrawable(R.drawable.arrow_hotel_down);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    moreCouponTextView.setCompoundDrawables(null, null, drawable, null);
                }

                showNoPrice();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            D.toastWhileDebug("套餐模块出错啦！");
        }
    }

    /**
     * Hides the VIP suggest row, the package block and the purchase block, and turns the
     * more-package button into an orange price-query button that still opens gotoPackageList.
     */
    private void showNoPrice() {
        beVipLayout.setVisibility(View.GONE);
        layoutPackage.setVisibility(View.GONE);
        layoutMorePackage.setBackgroundColor(getResColor(R.color.orangeColor_ZMJD));
        textVieMorePackage.setText("查询价格");
        layoutPurchase.setVisibility(View.GONE);

    }

    /*设置评分模块*/
    private void setReviewUI() {
        try {
            if (!TextUtils.isEmpty(detail.Score) && !(Float.valueOf(detail.Score) < 1.0f)) {
                textViewStar.setText(ViewUtil.getStarString(Float.valueOf(detail.Score)));
                textViewSource.setText(detail.Score);
            } else {
                textViewStar.setVisibility(View.GONE);
                textViewSource.setVisibility(View.VISIBLE);
                textViewSource.setText("暂无评分");
                findViewById(R.id.textView1).setVisibility(View.GONE);
            }
            if (detail.ReviewCount > 0) {
                // ReviewCount 12 reads "全部12点评>>".
                textViewReviewCount.setText("全部" + String.valueOf(detail.ReviewCount).concat("点评>>"));
            } else {
                textViewReviewCount.setVisibility(View.GONE);
            }
            if (textViewReviewCount.getVisibility() != View.VISIBLE && textViewSource.getVisibility() != View.VISIBLE) {
                layoutSource.setVisibility(View.GONE);
            } else {
                layoutSource.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            D.toastWhileDebug("评分模块出错啦！");
        }
    }

    /*将入住、离店参数映射后加入动态签名参数*/
    private Map<String, String> genMap(DorvezoRequestParams params) {
        Map<String, String> map = params.toMap();
        HashMap<String, String> keyMap = new HashMap<>();
        keyMap.put("checkIn", "checkin");
        keyMap.put("checkOut", "checkout");
        paramsMap = SecurityUtil.addDynamicParams(map, getIntent(), null, null, keyMap);
        return paramsMap;
    }

    /*设置标题栏高度及页面滚动监听*/
    private void setActionView() {
        RelativeLayout relativeLayoutTitle = (RelativeLayout) findViewById(R.id.layoutTitle);
        if (!usedTranslucentStatus) {
            ViewGroup.LayoutParams titleParams = relativeLayoutTitle.getLayoutParams();
            titleParams.height = DensityUtil.dip2px(this, 44);
            relativeLayoutTitle.setLayoutParams(titleParams);
        }
        StatusBarUtils.layoutStatusView(this, usedTranslucentStatus, relativeLayoutTitle.findViewById(R.id.mTopSpace));
        relativeLayoutTitle.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams lp = viewPagerImages.getLayoutParams();
        lp.height = Utils.screenWidth * 2 / 3;
        if (detail != null && detail.PicWidth != 0 && detail.PicHeight != 0) {
            // The float cast keeps the ratio from truncating. A 1080px screen with a 750 × 500
            // picture gives 720px.
            lp.height = (int) ((float) Utils.screenWidth * detail.PicHeight / detail.PicWidth);
        } else {
            lp.height = (int) (Utils.screenWidth * 2.0f / 3.0f);
        }
        viewPagerImages.setLayoutParams(lp);
        int statusBarExtraDp = DensityUtil.px2dip(this, StatusBarUtils.getStatusBarHeight(this)) - 24;
        if (usedTranslucentStatus) {
            DensityUtil.dip2px(this, 20);
        }
        // Uses the pager's measured height from the last layout, not the height just assigned,
        // minus the status bar's extra height over 24dp.
        final int imageViewPagerHeight = viewPagerImages.getHeight() - DensityUtil.dip2px(this, statusBarExtraDp);
        int packageBottom;
        int offset;
        // The two branches differ only by the extra 44dp for non-VIP users. With package top
        // 200px, height 300px, pager 720px and density 3, a non-VIP user gets 1352 − 324 = 1028 as
        // layoutPackageTop.
        if (!MyUserManager.Companion.isVip()) {
            packageBottom = findViewById(R.id.layoutPackage).getHeight() + findViewById(R.id.layoutPackage).getTop()
                    + imageViewPagerHeight + DensityUtil.dip2px(this, 44);
            offset = DensityUtil.dip2px(this, 108);
        } else {
            packageBottom = findViewById(R.id.layoutPackage).getHeight() + findViewById(R.id.layoutPackage).getTop()
                    + imageViewPagerHeight;
            offset = DensityUtil.dip2px(this, 108);
        }
        final int layoutPackageTop = packageBottom - offset;
        rootScrollView.setScrollViewListener(new ScrollViewExtend.ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollViewExtend scrollView, int x, int y, int oldx, int oldy) {
                // Every exception in the listener is swallowed.
                try {
                    boolean showDescription = false;
                    if (detail != null && detail.PackageList != null && detail.PackageList.size() > 0) {
                        HotelDetailEntiy.PackageItem packageItem = detail.PackageList.get(0);
                        if (detail != null && detail.PackageList != null && packageItem != null) {
                            if (packageItem.packageNotice != null && packageItem.packageNotice.size() > 0) {
                                showDescription = true;
                            }
                        }
                    }
                    //标题栏背景随滚动渐显
                    viewTitleBackground.setAlpha(Math.min(1.0f, (float) y / imageViewPagerHeight * 10.0f - 8.0f));
                    // The floating bar appears past layoutPackageTop only while the inline package
                    // name is on screen and the bar is not already shown. It is hidden again once
                    // the page scrolls back above that point.
                    if (showDescription) {
                        if (y > layoutPackageTop && textViewPackageName.isShown() && !layoutPackage2.isShown()) {
                            layoutPackage2.setVisibility(View.VISIBLE);
                        } else if (y <= layoutPackageTop && layoutPackage2.isShown()) {
                            layoutPackage2.setVisibility(View.GONE);
                        }
                    }
                    LinearLayout layout_ui_package_notes = (LinearLayout) findViewById(R.id.layout_ui_package_notes);
                    RelativeLayout packageLayout2 = (RelativeLayout) findViewById(R.id.layoutPackage2);
                    HotelImageViewPager view = (HotelImageViewPager) findViewById(R.id.imageViewPager);
                    int notesTop = layout_ui_package_notes.getTop();
                    packageLayout2.getTop();
                    // Same threshold as the notes tab's scroll target. At or above it the first
                    // tab is highlighted, and below it the second.
                    int top = notesTop + view.getHeight() - Util.dip2px(HotelActivity.this, 115);
                    TextView item0 = (TextView) findViewById(R.id.item_select_item0);
                    TextView item1 = (TextView) findViewById(R.id.item_select_item1);
                    View item0Line = findViewById(R.id.item_select_line0);
                    View item1Line = findViewById(R.id.item_select_line1);
                    TextView topItem0 = (TextView) findViewById(R.id.top_item_select_item0);
                    TextView topItem1 = (TextView) findViewById(R.id.top_item_select_item1);
                    View topItem0Line = findViewById(R.id.top_item_select_line0);
                    View topItem1Line = findViewById(R.id.top_item_select_line1);
                    if (y <= top) {
                        item0.setTextColor(getResources().getColor(R.color.blue_50));
                        item1.setTextColor(getResources().getColor(R.color.common_gray2c));
                        item0Line.setVisibility(View.VISIBLE);
                        item1Line.setVisibility(View.GONE);
                        topItem0.setTextColor(getResources().getColor(R.color.blue_50));
                        topItem1.setTextColor(getResources().getColor(R.color.common_gray2c));
                        topItem0Line.setVisibility(View.VISIBLE);
                        topItem1Line.setVisibility(View.GONE);
                    } else {
                        item0.setTextColor(getResources().getColor(R.color.common_gray2c));
                        item1.setTextColor(getResources().getColor(R.color.blue_50));
                        item0Line.setVisibility(View.GONE);
                        item1Line.setVisibility(View.VISIBLE);
                        topItem0.setTextColor(getResources().getColor(R.color.common_gray2c));
                        topItem1.setTextColor(getResources().getColor(R.color.blue_50));
                        topItem0Line.setVisibility(View.GONE);
                        topItem1Line.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                }
            }
        });
    }

    /**
     * Returns early when there are no pictures, which keeps the height setActionView chose.
     * Otherwise it sizes the pager from the picture ratio, wires the gallery listeners and loads
     * all pictures.
     */
    private void setViewPagerImages() {
        try {
            if (detail == null || detail.Pics == null || detail.Pics.size() <= 0)
                return;
            ViewGroup.LayoutParams lp = viewPagerImages.getLayoutParams();
            if (detail != null && detail.PicWidth != 0 && detail.PicHeight != 0) {
                lp.height = (int) ((float) Utils.screenWidth * detail.PicHeight / detail.PicWidth);
            } else {
                lp.height = (int) (Utils.screenWidth * 2.0f / 3.0f);
            }
            viewPagerImages.setLayoutParams(lp);
            setViewPageViewListener();
            viewPagerImages.setImageShowType(HotelImageViewPager.ImageShowType.MultiImages);
            viewPagerImages.setImageViewPager(detail.Pics, true);
        } catch (Exception ex) {
            ex.printStackTrace();
            D.toastWhileDebug("顶部图片出错啦！");
        }
    }

    /*设置图片选择事件*/
    private void setViewPageViewListener() {
        final ArrayList<String> titles = new ArrayList<>();
        titles.add("官方照片");
        titles.add("用户照片");
        viewPagerImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoGallery(titles);
            }
        });
        viewPagerImages.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position > 0) {
                    if (position == detail.Pics.size() - 1) {
                        gotoGallery(titles);
                        viewPagerImages.getViewPager().setCurrentItem(position);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Opens the gallery fragment host with the tab titles and this hotel's id.
     */
    protected void gotoGallery(ArrayList<String> titles) {
        Intent intent = new Intent(HotelActivity.this, SimpleFragmentActivity_.class);
        intent.putExtra("type", "FragmentViewPagerGallery");
        intent.putStringArrayListExtra("titles", titles);
        intent.putExtra("hotelID", id);
        startActivity(intent);
    }

    /**
     * Returns when both stored coordinates parse to 0. Otherwise it looks for three navigation
     * apps by package name in a fixed order and builds a route or marker intent for the first one
     * found. With none installed, a web map URL is opened through a plain VIEW intent. A
     * coordinate string that does not parse lands in the catch.
     */
    protected void gotoSystemMap(String lat, String lon) {
        try {
            if (Double.valueOf(detail.GLat) == 0 && Double.valueOf(detail.GLon) == 0) {
                return;
            }
            List<String> packageNames = Utils.GetAllPackageName(this);

            String packageName;
            if (packageNames.contains("com.autonavi.minimap")) {//包含高德地图
                packageName = "gaode";
            } else if (packageNames.contains("com.baidu.BaiduMap")) {//包含百度地图
                packageName = "baidu";
            } else if (packageNames.contains("com.google.android.apps.maps")) {//包含google地图
                packageName = "google";
            } else {
                packageName = "";
            }
            Intent intent = new Intent();
            if (!"google".equals(packageName) && !"".equals(packageName)) {
                if ("gaode".equals(packageName)) {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse("androidamap://route?sourceApplication=示例应用&slat=" + Utils.gpsLatitude + "&slon=" + Utils.gpsLongtitude + "&sname=我的位置&dlat=" + lat + "&dlon=" + lon + "&dname=" + detail.HotelName + "&dev=0&m=0&t=2&showType=1"));
                    intent.setPackage("com.autonavi.minimap");
                } else if ("baidu".equals(packageName)) {
                    intent = new Intent();
                    intent.setData(Uri.parse("baidumap://map/marker?location=" + lat + "," + lon + "&title=" + detail.HotelName + "&content=" + detail.HotelName + "r&traffic=on"));
                } else {
                    Toast.makeText(this, "没有可用的地图", Toast.LENGTH_SHORT).show();
                }
            } else {
                intent = new Intent("android.intent.action.VIEW", Uri.parse("http://ditu.google.cn/maps?f=d&source=s_d&saddr=" + Utils.gpsLatitude + "," + Utils.gpsLongtitude + "&daddr=" + lat + "," + lon + "&hl=zh"));
                if ("google".equals(packageName)) {
                    intent.addFlags(0);
                    intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                }
            }

            startActivity(intent);
            // Records which app was used, or "defalut" when no app matched, along with the hotel
            // name and id.
            AnalyticsUtil.AnalyticsEventBuilder.newInstance("EVNavigateClick_HotelDetail")
                    .putParam("mapType", TextUtils.isEmpty(packageName) ? "defalut" : packageName)
                    .putParam("hotelName", detail != null ? detail.HotelName : "")
                    .putParam("hotelID", id)
                    .addLoginState()
                    .submit();
        } catch (Exception ex) {
            D.toastWhileDebug("地图模块出错");
            ex.printStackTrace();
        }

    }

    /**
     * Reloads the page when the base class reports a refresh is due and then clears that request.
     * Otherwise a pending collect-after-login is dropped.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {
            if (shouldRefreshView()) {
                getData(true);
                disableRefreshView();
            } else {
                isAddCollectLogin = false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Utils.showNoPushAlertView(this);
    }

    /**
     * Opens the friends' comments screen only when there is at least one following comment.
     */
    private void gotoFriendCommentsPage() {
        if (detail != null && detail.FollowingCommentCount > 0) {
            Intent intent = new Intent(this, ReviewParentViewPagerActivity_.class);
            intent.putExtra("isFriendsComments", true);
            intent.putExtra("title", "好友的点评");
            intent.putExtra("hotelID", detail.HotelID);
            startActivity(intent);

            AnalyticsUtil.AnalyticsEventBuilder.newInstance("EVFollowingCommentsClick_HotelDetailPage")
                    .putParam("hotelName", detail == null ? "" : detail.HotelName)
                    .putParam("hotelID", id)
                    .submit();
        }
    }

    /**
     * Opens the inspector comments screen only when InspectorCommentCount is positive.
     */
    private void gotoInspectorCommentsPage() {
        if (detail != null && detail.InspectorCommentCount > 0) {
            Intent intent = new Intent(this, ReviewParentViewPagerActivity_.class);
            intent.putExtra("isInspectorComments", true);
            intent.putExtra("title", "品鉴师的点评");
            intent.putExtra("hotelID", detail.HotelID);
            startActivity(intent);

            AnalyticsUtil.AnalyticsEventBuilder.newInstance("EVInspectorCommentsClick_HotelDetailPage")
                    .putParam("hotelName", detail == null ? "" : detail.HotelName)
                    .putParam("hotelID", id)
                    .submit();
        }
    }

    /**
     * Opens the review list with the review type ordinal, the interest id as an int and the score
     * string. The "from" value is passed unchanged.
     */
    private void goToReview(int type) {
        if (detail == null)
            return;
        Intent intent = new Intent(this, ReviewViewpagerActivity50_.class);
        intent.putExtra("hotelid", detail.HotelID);
        intent.putExtra("reviewtype", type);
        intent.putExtra("interestID", hotelInterestID);
        intent.putExtra("score", detail.Score);
        intent.putExtra("from", 10086);
        startActivity(intent);
        MyUtils.animEnter(this);
    }

    /**
     * index is sent as "TFTID" and id as "TFTType". The id parameter hides the field of the same
     * name, which is why analytics uses this.id. Room reviews send one "from" value and every
     * other type sends another. Types outside the five listed cases send no analytics event.
     */
    private void gotoSingleReviewActivity(String typeString, String index, String id) {
        if (detail == null)
            return;
        Intent intent = new Intent(this, ReviewViewpagerActivity50_.class);
        intent.putExtra("hotelid", detail.HotelID);
        intent.putExtra("TFTID", index);
        intent.putExtra("TFTType", id);
        intent.putExtra("title", "最新" + typeString + "点评");
        intent.putExtra("InterestID", String.valueOf(hotelInterestID));
        if ("房间".equals(typeString))
            intent.putExtra("from", 10010);
        else
            intent.putExtra("from", 10046);
        startActivity(intent);
        MyUtils.animEnter(this);

        String eventName = "";
        switch (typeString) {
            case "房间":
                eventName = "EVRoomTypeClick_HotelDetailPage";
                break;
            case "美食":
                eventName = "EVFoodClick_HotelDetailPage";
                break;
            case "特色":
                eventName = "EVFeatureClick_HotelDetailPage";
                break;
            case "设施":
                eventName = "EVFacilityClick_HotelDetailPage";
                break;
            case "好玩":
                eventName = "EVEntertainmentClick_HotelDetailPage";
                break;
        }
        if (!TextUtils.isEmpty(eventName)) {
            AnalyticsUtil.AnalyticsEventBuilder.newInstance(eventName)
                    .putParam("hotelName", detail != null ? detail.HotelName : "")
                    .putParam("hotelID", this.id)
                    .submit();
        }
    }

    //导航事件
    void gotoNavigation() {
        // Delegates to Utils.gotoSystemMap rather than this class's gotoSystemMap. It reads detail
        // directly, so it needs a loaded model.
        Utils.gotoSystemMap(this, detail.GLat, detail.GLon, detail.HotelName);
    }

    //美食图标
    void gotoFoodReview() {
        // A missing description object throws inside the try and the tap does nothing. The
        // category id travels as the third argument.
        try {
            gotoSingleReviewActivity("美食", "0", String.valueOf(detail.FoodDescription.CategoryID));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //房间
    void gotoRoomReview() {
        try {
            gotoSingleReviewActivity("房间", "0", String.valueOf(detail.RoomDescription.CategoryID));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //设施
    void gotoFacilitiesReview() {
        try {
            gotoSingleReviewActivity("设施", "0", String.valueOf(detail.FacilitieDescription.CategoryID));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //查看全部点评
    void gotoMoreReview() {
        goToReview(Utils.ReviewType.All.ordinal());
    }

    //查看好友或品鉴师的点评
    void gotoFriendsComment() {
        if (detail == null)
            return;
        if (detail.FollowingCommentCount > 0) {
            gotoFriendCommentsPage();
        } else if (detail.InspectorCommentCount > 0) {
            gotoInspectorCommentsPage();
        }
    }


    /**
     * In OTA mode with a transfer URL, the URL is opened directly. Otherwise the booking screen
     * gets the hotel id, the first package id when packages exist, and the part of each price date
     * before the first "T". A date without "T" is left out.
     */
    private void gotoPackageList() {
        if (getShowType() == 1 && !TextUtils.isEmpty(otaTransferURL)) {
            Utils.go.gotoURL(this, null, otaTransferURL);
            return;
        }
        if (detail == null)
            return;
        Intent intent = new Intent(this, HotelBookActivity.class);
        intent.putExtra("id", detail.HotelID);
        if (!Utils.isEmpty(detail.PackageList))
            intent.putExtra("pid", String.valueOf(detail.PackageList.get(0).PID));
        //加入checkIn，checkOut
        if (!TextUtils.isEmpty(detail.PriceCinDate) && detail.PriceCinDate.contains("T")) {
            intent.putExtra("checkIn", detail.PriceCinDate.split("T")[0]);
        }
        if (!TextUtils.isEmpty(detail.PriceCouDate) && detail.PriceCouDate.contains("T")) {
            intent.putExtra("checkOut", detail.PriceCouDate.split("T")[0]);
        }
        startActivity(intent);
        MyUtils.animEnter(HotelActivity.this);
    }

    /**
     * Confirming does not dial. It requests CALL_PHONE with code 17, and the call is placed in
     * onRequestPermissionsResult once the permission is granted.
     */
    void showCallDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("拨打 " + detail.Tel + " 预订");
        builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                hideDialog();
                ActivityCompat.requestPermissions(HotelActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 17);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                hideDialog();
            }
        });
        builder.create().show();
    }

    /**
     * Only request code 17 is handled. A granted first result dials detail.Tel through
     * ACTION_CALL, and an empty or denied result shows a toast instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 17) {
            // 如果请求被拒绝，那么通常grantResults数组为空
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //申请成功，可以拨号
                Log.i("CMCC", "权限被允许");
                MobclickAgent.onEvent(this, "HDTel", "" + detail.HotelID);
                startActivity(new Intent(
                        Intent.ACTION_CALL, Uri.parse("tel:" + detail.Tel)));
            } else {
                Log.i("CMCC", "权限被拒绝");
                MyUtils.showToast(this,"请打开打电话的权限！");
            }
        }
    }

    //分享
    void onShareClick() {
        if (detail == null)
            return;
        CommentShareInfo shareInfo = new CommentShareInfo();
        shareInfo.setContent(detail.ShareDesc);
        if (detail.Pics != null && detail.Pics.size() > 0) {
            String url = detail.Pics.get(0);
            int length = url.split("_").length - 1;
            String last = url.split("_")[length];
            String newLast = last.replace(last, "290x290s");
            shareInfo.setPhotoUrl(url.replace(last, newLast));
        }
        shareInfo.setTitle(detail.ShareTitle);
        shareInfo.setShareLink(detail.ShareLink);
        MyShareView share = new MyShareView(this);
        share.show(shareInfo, null);
        AnalyticsUtil.AnalyticsEventBuilder.newInstance("EVShareClick_HotelDetailPage")
                .putParam("hotelName", detail == null ? "" : detail.HotelName)
                .putParam("hotelID", id)
                .addLoginState()
                .submit();
    }

    //收藏
    void onFavClick() {
        if (detail == null)
            return;
        if (!MyUserManager.Companion.isLogin()) {
            Utils.go.gotoLoginActivity(this, null);
            return;
        }
        String eventName = "EVSaveClick_HotelDetailPage";
        boolean isLogined = Utils.checkLogin(this, true);
        if (isLogined) {
            if (!detail.getIsCollection()) {
                MobclickAgent.onEvent(this, "SetFavHotel", "" + detail.HotelID);
                addCollect();
            } else {
                removeCollect();
            }
            eventName = detail.getIsCollection() ? "EVUNSaveClick_HotelDetailPage" : "EVSaveClick_HotelDetailPage";
        }
        AnalyticsUtil.AnalyticsEventBuilder.newInstance(eventName)
                .putParam("hotelName", detail != null ? detail.HotelName : "")
                .putParam("hotelID", id)
                .addLoginState()
                .submit();
    }

    //评论事件
    void onCommentClick() {
        if (!MyUserManager.Companion.isLogin()) {
            Utils.go.gotoLoginActivity(this, null);
            return;
        }
        boolean isLogined = Utils.checkLogin(this, true);
        if (!isLogined)
            return;
        DorvezoRequestParams params = new DorvezoRequestParams();
        params.put("userID", String.valueOf(MyUserManager.Companion.getUserID()));
        params.put("hotelID", id);
        // Params are signed under this method name before genMap adds its dynamic parameters.
        SecurityUtil.addSign(params, "GetUserCanWriteComment40");
        ProgressSubscriber<String> subscriber = new ProgressSubscriber<String>() {
            @Override
            public void onException(Throwable throwable) {
                MyUtils.showToast(HotelActivity.this, "获取信息失败");
            }

            @Override
            public void onNext(String o) {
                try {
                    JSONObject obj = new JSONObject(o);
                    // canWrite is required, and orderID when canWrite is true. A missing key throws
                    // JSONException and shows the failure toast.
                    boolean canWrite = obj.getBoolean("canWrite");
                    if (canWrite) {
                        String orderID = obj.getString("orderID");
                        Utils.go.gotoWriteCommentActivity(HotelActivity.this, detail.HotelName, id, orderID);
                    } else {
                        // The message is looked up as "msg", then "Message", then "message", with
                        // a fixed fallback. {"canWrite":false,"Message":"x"} shows "x".
                        String message =
                                obj.has("msg") ? obj.getString("msg") :
                                        (obj.has("Message") ? obj.getString("Message") :
                                                (obj.has("message") ? obj.getString("message") : "未知错误"));
                        final MyDialog dialog = MyDialog.createDialog(HotelActivity.this);
                        dialog.setTitle("提示").setMessage(message).setSureListener(new MyDialogListener() {
                            @Override
                            public void OnSureListener() {
                                super.OnSureListener();
                                dialog.dismiss();
                            }
                        }).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MyUtils.showToast(HotelActivity.this, "获取信息失败");
                }
            }
        };
        subscriptionList.add(subscriber);
        CommentAPI.getInstance().checkUserCanWriteComment(genMap(params), subscriber);
        AnalyticsUtil.AnalyticsEventBuilder.newInstance("EVWriteComment_HotelDetailPage")
                .putParam("hotelName", detail != null ? detail.HotelName : "")
                .putParam("hotelID", id).addLoginState()
                .submit();
    }

    //返回按钮
    void back() {
        onBackPressed();
    }

    //查看更多文章
    void onCheckMoreArticle() {
        ViewGroup.LayoutParams lp = hotelArticleWebview.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        hotelArticleWebview.setLayoutParams(lp);
        this.findViewById(R.id.layoutArtivleMore).setVisibility(View.GONE);
    }


    /**
     * The icon and a sticky FavHotelChangedEvent go out before the request. A sticky post is kept
     * by EventBus, so subscribers that register later still receive the latest change. The model
     * flag is set only on success.
     */
    private void addCollect() {
        imageViewFav.setImageResource(R.drawable.heart2);
        imageViewFav.setImageColor(0xFF3E9EC0);
        EventBus.getDefault().postSticky(BusCenter.FavHotelChangedEvent.newInstance(true, detail.HotelID));
        if (!MyUserManager.Companion.isLogin())
            return;
        CollectOrFavoriteUtil.addFavHotel(this, getCollectEntity(), Integer.valueOf(id), new CollectOrFavoriteUtil.OnWebResult() {
            @Override
            public void onSuccess(Object... objs) {
                detail.setIsCollection(true);
                MyUtils.showToast(HotelActivity.this, "添加收藏成功");
            }

            @Override
            public void onFailure() {
                MyUtils.showToast(HotelActivity.this, "添加收藏失败");
            }
        });
    }

    /**
     * Like addCollect but without the login check. The icon and event change up front, and the
     * flag is cleared only on success. Both outcomes call hideDialog.
     */
    private void removeCollect() {
        imageViewFav.setImageResource(R.drawable.heart1);
        imageViewFav.setImageColor(0xFF555555);

        EventBus.getDefault().postSticky(BusCenter.FavHotelChangedEvent.newInstance(false, detail.HotelID));
        CollectOrFavoriteUtil.removeFavHotel(this, new int[]{Integer.valueOf(id)}, new CollectOrFavoriteUtil.OnWebResult() {
            @Override
            public void onSuccess(Object... objs) {
                hideDialog();
                detail.setIsCollection(false);
                MyUtils.showToast(HotelActivity.this, "取消收藏成功");
            }

            @Override
            public void onFailure() {
                hideDialog();
                MyUtils.showToast(HotelActivity.this, "取消收藏失败");
            }
        });
    }

    //取消收藏
    private void userCollectionCancel() {

        ProgressSubscriber subscriber = new ProgressSubscriber<UserCollectionResponse>() {
            @Override
            public void onException(Throwable throwable) {
                hideDialog();
                MyUtils.showToast(HotelActivity.this, "取消收藏失败");
            }

            @Override
            public void onNext(UserCollectionResponse userCollectionResponse) {
                hideDialog();
                if (userCollectionResponse.Code == 0) {
                    detail.setIsCollection(false);
                    ImageView iconImage = (ImageView) findViewById(R.id.submitViewCollectionImageView);
                    Glide.with(HotelActivity.this).load(detail.CollectionIcon).placeholder(R.drawable.img_normal).into(iconImage);
                } else if (userCollectionResponse.Message != null) {
                    MyUtils.showToast(HotelActivity.this, userCollectionResponse.Message);
                } else {
                    MyUtils.showToast(HotelActivity.this, "取消收藏失败");
                }
            }
        };
        DorvezoRequestParams params = new DorvezoRequestParams();
        params.put("BizID", detail.HotelID);
        params.put("UserID", String.valueOf(MyUserManager.Companion.getUserID()));
        params.put("BizType", "0");
        subscriptionList.add(subscriber);
        HotelAPI.getInstance().collectionCancel(params.toMap(), subscriber);
    }

    /**
     * Code 0 swaps in the collected icon, sets the flag and shows the server message or a fixed
     * success text. Any other code shows the server message or a fixed failure text.
     */
    private void userCollectionAdd() {

        ProgressSubscriber subscriber = new ProgressSubscriber<UserCollectionResponse>() {
            @Override
            public void onException(Throwable throwable) {
                hideDialog();
                MyUtils.showToast(HotelActivity.this, "添加收藏失败");
            }

            @Override
            public void onNext(UserCollectionResponse userCollectionResponse) {
                hideDialog();
                if (userCollectionResponse.Code == 0) {
                    //修改图标
                    ImageView iconImage = (ImageView) findViewById(R.id.submitViewCollectionImageView);
                    Glide.with(HotelActivity.this).load(detail.CollectedIcon).placeholder(R.drawable.img_normal).into(iconImage);
                    detail.setIsCollection(true);
                    if (userCollectionResponse.Message != null) {
                        MyUtils.showToast(HotelActivity.this, userCollectionResponse.Message);
                    } else
                        MyUtils.showToast(HotelActivity.this, "添加收藏成功");
                } else if (userCollectionResponse.Message != null) {
                    MyUtils.showToast(HotelActivity.this, userCollectionResponse.Message);
                } else
                    MyUtils.showToast(HotelActivity.this, "添加收藏失败");

            }
        };
        DorvezoRequestParams params = new DorvezoRequestParams();
        params.put("BizID", detail.HotelID);
        params.put("UserID", String.valueOf(MyUserManager.Companion.getUserID()));
        params.put("BizType", "0");
        subscriptionList.add(subscriber);
        HotelAPI.getInstance().collectionAdd(params.toMap(), subscriber);
    }

    /**
     * Wraps one item holding this hotel's id and interest id. CollectParamItem is an inner class,
     * so it is created through the entity instance.
     */
    private AddCollectEntity getCollectEntity() {
        AddCollectEntity entity = new AddCollectEntity();
        entity.setUserID(String.valueOf(MyUserManager.Companion.getUserID()));
        AddCollectEntity.CollectParamItem paramItem = entity.new CollectParamItem();
        paramItem.setHotelID(id);
        paramItem.setInterestID(String.valueOf(hotelInterestID));
        ArrayList<AddCollectEntity.CollectParamItem> list = new ArrayList<>();
        list.add(paramItem);
        entity.setItems(list);
        return entity;
    }

    /**
     * The first call builds and shows the poster dialog. Later calls, while it is still open, only
     * swap its image. Every exception is swallowed, so failing input leaves the screen unchanged.
     */
    public void shareToWechatImage(String sharePictureUrl) {
        try {

            if (this.showImageDialog == null) {
                final Dialog bgSetDialog = new Dialog(HotelActivity.this, R.style.CenterDialog);

                LayoutInflater inflater = LayoutInflater.from(HotelActivity.this);
                final View v = inflater.inflate(
                        R.layout.share_image_view, null);
                final ImageView bgImage = (ImageView) v.findViewById(R.id.share_image_view);
                Button shareClose = (Button) v.findViewById(R.id.share_close_btn);
                ViewGroup imageLayout = (ViewGroup) v.findViewById(R.id.share_image_layout);
                //微信
                RelativeLayout shareWxBtn = (RelativeLayout) v.findViewById(R.id.share_wx_btn);
                //朋友圈
                RelativeLayout sharePyqBtn = (RelativeLayout) v.findViewById(R.id.share_pyq_btn);
                //保存
                RelativeLayout shareSaveBtn = (RelativeLayout) v.findViewById(R.id.share_save_btn);

                GifImageView loadingGif = (GifImageView) v.findViewById(R.id.loadingGif);
                ImageView loadingBg = (ImageView) v.findViewById(R.id.loading_bg);
                TextView shareTipTextView = (TextView) v.findViewById(R.id.share_tips_text_view);
                // The tip under the poster is HTML from the model and opens PosterPointLink on
                // tap. It is hidden when the text is empty.
                if(detail.PosterPointInfo != null && detail.PosterPointInfo.length() > 0) {
                    shareTipTextView.setText(Html.fromHtml(detail.PosterPointInfo));
                    shareTipTextView.setVisibility(View.VISIBLE);
                    shareTipTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.go.gotoURL(HotelActivity.this, "", detail.PosterPointLink);
                        }
                    });
                } else {
                    shareTipTextView.setVisibility(View.GONE);
                }

                // The image is everything after "base64,". "data:image/png;base64,<data>" yields
                // "<data>". Without that marker, indexOf returns -1, substring throws, and the
                // outer catch drops the dialog.
                if (sharePictureUrl != null) {
                    String markedData = sharePictureUrl.substring(sharePictureUrl.indexOf("base64,"));
                    String base64Data = markedData.replace("base64,", "");

                    byte[] imageBytes = Base64.decode(base64Data);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes,0, imageBytes.length);

                    bgImage.setImageBitmap(bitmap);
                    loadingGif.setVisibility(View.GONE);
                    loadingBg.setVisibility(View.GONE);
                } else {
                    bgImage.setImageResource(R.drawable.share_image_loading);
                    loadingGif.setVisibility(View.VISIBLE);
                    loadingBg.setVisibility(View.VISIBLE);
                }

                shareClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bgSetDialog.dismiss();
                    }
                });
                shareWxBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sharing needs shareImageDataStr. The integer argument picks the share
                        // target and is passed through unchanged.
                        if (shareImageDataStr != null) {
                            SharePopupWindow.shareToImageData(HotelActivity.this, shareImageDataStr, 0);
                            bgSetDialog.dismiss();
                        }
                    }
                });
                sharePyqBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (shareImageDataStr != null) {
                            SharePopupWindow.shareToImageData(HotelActivity.this, shareImageDataStr, 1);
                            bgSetDialog.dismiss();
                        }
                    }
                });
                shareSaveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyShareUtil.saveImageTask(shareImageDataStr);
                    }
                });

                bgSetDialog.setContentView(v);

                /*调整dialog背景大小*/
                Window dialogWindow = bgSetDialog.getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.y = 0;
                lp.width = Utils.screenWidth;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                dialogWindow.setAttributes(lp);

                // Clearing the field on dismiss lets the next call rebuild the dialog instead of
                // updating a dismissed one.
                bgSetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        showImageDialog = null;
                    }
                });
                bgSetDialog.show();
                this.showImageDialog = bgSetDialog;
            } else {
                ImageView bgImage = (ImageView) showImageDialog.findViewById(R.id.share_image_view);
                if(sharePictureUrl != null) {
                    String markedData = sharePictureUrl.substring(sharePictureUrl.indexOf("base64,"));
                    String base64Data = markedData.replace("base64,", "");

                    byte[] imageBytes = Base64.decode(base64Data);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes,0, imageBytes.length);

                    bgImage.setImageBitmap(bitmap);
                } else {
                    bgImage.setImageResource(R.drawable.share_image_loading);
                }
            }

        } catch (Exception ex) {}
    }


    /**
     * The disclaimer WebView shows its section once a page finishes loading. canGoBack is
     * overridden to return false, so the back key is consumed here without navigating back.
     */
    void createDisclaimerSectionWebView() {
        disclaimerSectionWebView = new BetterScrollHtml5WebView(this, null, null) {

            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
            }

            @Override
            protected void onPageFinish() {
                super.onPageFinish();
                LinearLayout disclaimerSectionLayout = (LinearLayout) findViewById(R.id.disclaimerSectionLayout);
                disclaimerSectionLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (disclaimerSectionWebView.canGoBack()) {
                        disclaimerSectionWebView.goBack();
                    }
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }

            @Override
            protected void onChildHorizontalScrollingStateChanged(boolean isEnd) {
            }

            @Override
            public boolean canGoBack() {
                return false;
            }
        };

        // App cache limit of 8 × 1024 × 1024 = 8388608 bytes. Mixed-content mode is set only from
        // API 21, where the setting was introduced.
        disclaimerSectionWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        disclaimerSectionWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        disclaimerSectionWebView.getSettings().setDomStorageEnabled(true);
        disclaimerSectionWebView.getSettings().setAppCachePath("/data/data/com.belrador.dorvezo/cache");
        disclaimerSectionWebView.getSettings().setAllowFileAccess(true);
        disclaimerSectionWebView.getSettings().setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            disclaimerSectionWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        disclaimerSectionWebView.setTitleVisiable(false);
        disclaimerSectionWebView.setVerticalScrollBarEnabled(false);
    }

    /**
     * Because canGoBack returns false, the back key inside the poster WebView always falls through
     * to back() and leaves the page.
     */
    void createWebView() {
        webView = new BetterScrollHtml5WebView(this, null, null) {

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
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else
                        back();
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }

            @Override
            protected void onChildHorizontalScrollingStateChanged(boolean isEnd) {

            }

            @Override
            public boolean canGoBack() {
                return false;
            }
        };
        // statusOffset is 44dp plus the status bar, converted back to dp. At density 3 with a 72px
        // status bar that is 132 + 72 = 204px, or 68dp.
        webView.statusOffset = DensityUtil.px2dip(getBaseContext(), DensityUtil.dip2px(getBaseContext(), 44) + StatusBarUtils.getStatusBarHeight(getBaseContext()));

        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCachePath("/data/data/com.belrador.dorvezo/cache");
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setTitleVisiable(false);
        webView.setVerticalScrollBarEnabled(false);
    }

    private void setBottomPriceView() {

    }

    private void showNoPackageUrl() {

    }

}
