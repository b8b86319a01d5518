/*
 * Carries app-wide configuration strings such as page URLs, tab bar and setting configs, payment
 * endpoints and greeting texts, many of them paired with a TAG_ constant that holds a key string.
 * Getters differ in null handling: some turn a missing value into an empty string, while others
 * return null. A few fields are public, so code can read them without any getter fallback. The
 * nested AppVerEntity turns H5ZIPVer's comma-separated old version, new version and zip URL into
 * values and decides whether an update is due; getH5AppVerEntity reparses that string on every
 * call. Three non-static inner classes mirror the fields of tab bar and setting entries.
 */
package com.belrador.dorvezo.entity;

import com.belrador.dorvezo.utils.Utils;

import java.io.Serializable;
import java.util.List;

public class AppConfigEntity extends BaseHttpResponse {
    public static final String APP_CONFIG = "APP_CONFIG";

    public static final String TAG_APP_USER_RECOMMEND = "RecommendFriend";

    public static final String TAG_APP_TABBAR_CONFIG = "AppTabBarConfig_V2";
    /**
     * Public, so code that reads the field directly gets null when it is unset, whereas
     * getAppTabBarConfig_V2 returns an empty string; the same holds for AppTabBarConfig_V3.
     */
    public String AppTabBarConfig_V2;

    public static final String TAG_APP_TABBAR_CONFIG3 = "AppTabBarConfig_V3";
    public String AppTabBarConfig_V3;

    public static final String TAG_APP_SETTING_CONFIG = "AppSettingViewConfig";
    /**
     * Also public, but getAppSettingViewConfig applies no fallback and returns null when unset.
     */
    public String AppSettingViewConfig;

    public static final String TAG_APP_HOLIDAY_PARTNERS_CONFIG = "ResellerTabBarConfig";
    /**
     * Public as well; getResellerTabBarConfig returns an empty string when this is null or empty.
     */
    public String ResellerTabBarConfig;

    /**
     * Public fields with no accessors in this class; they stay null until assigned from outside.
     */
    public String ServiceCenterH5Url;
    public String ThirdPartyAccountPage;

    /**
     * Each private value from here through HelloName has a TAG_ constant somewhere in the class,
     * and each of their getters returns the raw value, which is null while unset.
     */
    public static final String TAG_APP_HOME_PAGE_60 = "AppHomePage60";
    private String AppHomePage60;

    public static final String TAG_APP_HOME_PAGE_HELLOWORD = "HelloWord";
    private String HelloWord;

    public static final String TAG_APP_HOME_PAGE_HELLOTIP = "HelloTip";
    private String HelloTip;

    public static final String TAG_APP_MAGICALL = "MagiCall";
    private String MagiCall;

    public static final String TAG_APP_SHOW_MAGICALL = "ShowMagiCall";
    private String ShowMagiCall;

    public static final String TAG_APP_FIND_PAGE_URL = "FindPageUrl";
    /**
     * Its key string under TAG_APP_FIND_PAGE_URL is "FindPageUrl", not the field's own name.
     * getFindPageUrl and setFindPageUrl are its only accessors, and both use this field.
     */
    private String FindPageUrl2;

    public static final String TAG_APP_ABOUT_APP = "AboutApp";
    private String AboutApp;

    public static final String TAG_APP_H5ZIP_VER = "H5ZIPVer";
    /**
     * Read by getH5AppVerEntity, which hands it to AppVerEntity.parse and so needs at least three
     * comma-separated parts.
     */
    private String H5ZIPVer;

    public static final String TAG_APP_WELL_PAGE_URL = "WellPageUrl";
    private String WellPageUrl;

    public static final String TAG_FOOLLOW_PAGE_URL = "FollowPageUrl";
    private String FollowPageUrl;

    public static final String TAG_APP_MESSAGE = "AppMessagePage";
    private String AppMessagePage;

    public static final String TAG_APP_PAY_COMPLETE_URL = "PayCompleteUrl";
    private String PayCompleteUrl;

    public static final String TAG_APP_PAY_ORDERPAY_URL = "OrderPayUrl";
    private String OrderPayUrl;

    public static final String TAG_APP_PAY_ALIPAYURL_URL = "AliPayUrl";
    private String AliPayUrl;

    public static final String TAG_APP_PAY_CHINAPAYURL_URL = "ValbeDorUrl";
    private String ValbeDorUrl;

    public static final String TAG_APP_PAY_TENPAYURL_URL = "TenPayUrl";
    private String TenPayUrl;

    /**
     * Key for the UPay field declared further down, which has its own getter and setter.
     */
    public static final String TAG_UPay = "UPay";

    public static final String TAG_CmbPay = "CMBPay";
    /**
     * Two constants refer to this value: TAG_CmbPay holds "CMBPay" and TAG_CMBPayUrl holds
     * "CMBPayUrl", and only the latter spells the field's name.
     */
    private String CMBPayUrl;

    private String PayTypeALL;

    public static final String TAG_HELLO_NAME = "HelloName";
    private String HelloName;

    /**
     * A null field becomes an empty string here, as in the other getters written with the same
     * ternary.
     */
    public String getSearchBarMargin_Android() {
        return SearchBarMargin_Android != null ? SearchBarMargin_Android : "";
    }

    public void setSearchBarMargin(String SearchBarMargin_Android) {
    }

    private String SearchBarMargin_Android;

    /**
     * Read-only in this class; returns an empty string while the field is null.
     */
    public String getMineVipRenewTip() {
        return MineVipRenewTip != null ? MineVipRenewTip : "";
    }

    private String MineVipRenewTip;

    public String getSearchH5Url() {
        return SearchH5Url;
    }

    public void setSearchH5Url(String SearchH5Url) {
        this.SearchH5Url = SearchH5Url;
    }//酒店搜索页面URL


    public void setGobuyCountCardURL(String gobuyCountCardURL) {
        GobuyCountCardURL = gobuyCountCardURL;
    }//礼金卡页面

    public String getGobuyCountCardURL() {
        return GobuyCountCardURL;
    }

    /**
     * Both getters for these two return null when unset, unlike the margin and renew-tip getters
     * above.
     */
    private String SearchH5Url;

    private String GobuyCountCardURL;//礼金卡页面

    public String getServiceHeadImg() {
        return ServiceHeadImg;
    }

    public void setServiceHeadImg(String ServiceHeadImg) {
        this.ServiceHeadImg = ServiceHeadImg;
    }
    private String ServiceHeadImg;

    public void setJumpBlacklist(String jumpBlacklist) {
        this.JumpBlacklist = jumpBlacklist;
    }

    public String getJumpBlacklist() {
        return JumpBlacklist;
    }

    private String JumpBlacklist; //H5跳转黑名单


    public void setHotelPosterLoadPage(String value) {
        HotelPosterLoadPage = value;
    }

    public String getHotelPosterLoadPage() {
        return HotelPosterLoadPage != null ? HotelPosterLoadPage : "";
    }

    private String HotelPosterLoadPage;


    public void setAppTabBarConfig_V2(String appTabBarConfig_V2) {
        AppTabBarConfig_V2 = appTabBarConfig_V2;
    }

    public void setAppTabBarConfig_V3(String appTabBarConfig_V3) {
        AppTabBarConfig_V3 = appTabBarConfig_V3;
    }

    public String getAppTabBarConfig_V2() {
        return AppTabBarConfig_V2 != null ? AppTabBarConfig_V2 : "";
    }

    public String getAppTabBarConfig_V3() {
        return AppTabBarConfig_V3 != null ? AppTabBarConfig_V3 : "";
    }

    public void setAppSettingViewConfig(String appSettingViewConfig) {
        AppSettingViewConfig = appSettingViewConfig;
    }

    public String getAppSettingViewConfig() {
        return AppSettingViewConfig;
    }

    public void setMiniAppId_zmjdlite(String miniAppId_zmjdlite) {
        MiniAppId_zmjdlite = miniAppId_zmjdlite;
    }

    public String getMiniAppId_zmjdlite() {
        return MiniAppId_zmjdlite;
    }

    public void setMiniAppId_liuwalite(String miniAppId_liuwalite) {
        MiniAppId_liuwalite = miniAppId_liuwalite;
    }

    public String getMiniAppId_liuwalite() {
        return MiniAppId_liuwalite;
    }

    public void setSecondTabUrl(String secondTabUrl) {
        SecondTabUrl = secondTabUrl;
    }

    public String getSecondTabUrl() {
        return SecondTabUrl != null ? SecondTabUrl : "";
    }

    public void setSecondTabIsMagiCall(String secondTabIsMagiCall) {
        SecondTabIsMagiCall = secondTabIsMagiCall;
    }

    public String getSecondTabIsMagiCall() {
        return SecondTabIsMagiCall != null ? SecondTabIsMagiCall : "";
    }

    /**
     * These four are declared after their accessors. Only the SecondTab getters replace null with
     * an empty string; the MiniAppId getters do not.
     */
    private String MiniAppId_zmjdlite;
    private String MiniAppId_liuwalite;
    private String SecondTabUrl;
    private String SecondTabIsMagiCall;

    public void setHotelPartnerEntranceTip(String hotelPartnerEntranceTip) {
        HotelPartnerEntranceTip = hotelPartnerEntranceTip;
    }

    public void setHotelPartnerEntranceLink(String hotelPartnerEntranceLink) {
        HotelPartnerEntranceLink = hotelPartnerEntranceLink;
    }

    public String getHotelPartnerEntranceTip() {
        return HotelPartnerEntranceTip != null ? HotelPartnerEntranceTip : "";
    }

    public String getHotelPartnerEntranceLink() {
        return HotelPartnerEntranceLink != null ? HotelPartnerEntranceLink : "";
    }

    private String HotelPartnerEntranceTip;
    private String HotelPartnerEntranceLink;

    public void setHotelDisclaimerSectionUrl(String hotelDisclaimerSectionUrl) {
        HotelDisclaimerSectionUrl = hotelDisclaimerSectionUrl;
    }

    public String getHotelDisclaimerSectionUrl() {
        return HotelDisclaimerSectionUrl != null ? HotelDisclaimerSectionUrl : "";
    }

    private String HotelDisclaimerSectionUrl;

    //app版本信息
    public static class AppVerEntity implements Serializable {
        //当前版本号
        int oldVersion;
        //最新版本号
        int newVersion;
        //最新版本zip地址
        String newVersionZipUrl;

        /**
         * Returns null when Utils.isEmpty rejects the input or the input splits into fewer than
         * three parts. Example: "12,15,pkg.zip" gives oldVersion 12, newVersion 15 and zip URL
         * "pkg.zip". "12,15," yields null because String.split drops trailing empty strings, and
         * any parts after the third are ignored.
         */
        public static AppVerEntity parse(String config) {
            if (Utils.isEmpty(config) || config.split(",").length < 3) {
                return null;
            }

            // Split a second time, because the array from the check above is not kept.
            String[] configArr = config.split(",");
            AppVerEntity entity = new AppVerEntity();
            // Integer.valueOf throws NumberFormatException for non-numeric or space-padded parts
            // such as " 15", and parse does not catch it.
            entity.oldVersion = Integer.valueOf(configArr[0]);
            entity.newVersion = Integer.valueOf(configArr[1]);
            // A URL that itself contains a comma is cut off at that comma.
            entity.newVersionZipUrl = configArr[2];
            return entity;
        }

        /**
         * Strictly greater: old 12 against new 15 means an update is due, while 15 against 15 or
         * 16 against 15 means it is not.
         */
        public boolean needUpdate() {
            return (oldVersion < newVersion);
        }

        public int getOldVersion() {
            return oldVersion;
        }

        public int getNewVersion() {
            return newVersion;
        }

        public String getNewVersionZipUrl() {
            return newVersionZipUrl;
        }
    }

    /**
     * Private and reached only through getPushAlertConfig and setPushAlertConfig, with no
     * empty-string fallback.
     */
    private String PushAlertConfig;

    public static final String TAG_PUSH_ALERT_CONFIG = "PushAlertConfig";

    public String getPushAlertConfig() {
        return this.PushAlertConfig;
    }

    public void setPushAlertConfig(String value) {
        this.PushAlertConfig = value;
    }


    public void setAppHomePage60(String appHomePage60) {
        AppHomePage60 = appHomePage60;
    }

    public String getAppHomePage60() {
        return AppHomePage60;
    }

    public void setHelloTip(String helloTip) {
        HelloTip = helloTip;
    }

    public String getHelloTip() {
        return HelloTip;
    }

    public void setHelloWord(String helloWord) {
        HelloWord = helloWord;
    }

    public String getHelloWord() {
        return HelloWord;
    }

    /**
     * MePageUrl has no setter in this class; its key is TAG_ME_PAGE_UEL, whose string is
     * "MePageUrl".
     */
    public String getMePageUrl() {
        return MePageUrl;
    }

    public static final String TAG_ME_PAGE_UEL = "MePageUrl";
    /**
     * Key for MyOrder, whose setter is named setTagMyOrder rather than setMyOrder.
     */
    public static final String TAG_MY_ORDER = "MyOrder";

    public static final String TAG_PayTypeALL = "PayTypeALL";

    public static final String TAG_CMBPayUrl = "CMBPayUrl";

    private String MePageUrl;

    /**
     * May be null. The getter hands back the stored list itself, so callers that change it change
     * this object's state.
     */
    private List<String> TabbarItemImages;

    public List<String> getTabbarItemImages() {
        return TabbarItemImages;
    }

    public void setTabbarItemImages(List<String> TabbarItemImages) {
        this.TabbarItemImages = TabbarItemImages;
    }

    public void setShieldedLinks(String shieldedLinks) {
        ShieldedLinks = shieldedLinks;
    }

    public String getShieldedLinks() {
        return ShieldedLinks;
    }

    /**
     * Separate from JumpBlacklist, which carries the same description; each has its own accessors,
     * and neither getter supplies a default.
     */
    private String ShieldedLinks;//跳转黑名单

    public String getMyWallet() {
        return MyWallet;
    }

    public void setMyWallet(String MyWallet) {
        this.MyWallet = MyWallet;
    }

    public String getMyCashList() {
        return MyCashList;
    }

    public void setMyCashList(String MyCashList) {
        this.MyCashList = MyCashList;
    }

    public String getUPay() {
        return UPay;
    }

    public void setUPay(String UPay) {
        this.UPay = UPay;
    }

    public static final String TAG_MY_WALLET = "MyWallet";
    public static final String TAG_MY_CASH_LIST = "MyCashList";
    private String MyWallet;
    private String MyCashList;
    /**
     * Its key constant is TAG_UPay, declared with the payment tags near the top.
     */
    private String UPay;

    public String getFreeInspectHotelList() {
        return this.FreeInspectHotelList;
    }

    public long getServiceLocalTimeDifference() {
        return this.ServiceLocalTimeDifference;
    }

    public void computeTimeDifference() {
    }

    public void setFreeInspectHotelList(String freeInspectHotelList) {
        this.FreeInspectHotelList = freeInspectHotelList;
    }

    public static final String TAG_FREE_INSPECT_HOTEL_LIST = "FreeInspectHotelList";
    public static final String TAG_TIME_DIFFERENCE = "ServiceLocalTimeDifference";
    private String FreeInspectHotelList;
    /**
     * A long that defaults to 0 and has no setter here, so getServiceLocalTimeDifference returns 0
     * unless something outside this class's methods assigns it.
     */
    private long ServiceLocalTimeDifference;

    public String getInspectorRules() {
        return InspectorRules;
    }

    public String getInspectorExplainWithUserID() {
        return InspectorExplainWithUserID;
    }

    public void setInspectorExplainWithUserID(String inspectorExplainWithUserID) {
        InspectorExplainWithUserID = inspectorExplainWithUserID;
    }

    public void setInspectorRules(String inspectorRules) {
        InspectorRules = inspectorRules;
    }

    public static final String TAG_INSPECTOR_RULES = "InspectorRules";
    public static final String TAG_INSPECTOR_EXPLAIN_WITH_USERID = "InspectorExplainWithUserID";
    private String InspectorRules;
    private String InspectorExplainWithUserID; //探店说明含有userid的前台页面地址

    public String getRegistUserAgreement() {
        return RegistUserAgreement;
    }

    public void setRegistUserAgreement(String registUserAgreement) {
        RegistUserAgreement = registUserAgreement;
    }

    public static final String TAG_REGIST_USER_AGREEMENT = "RegistUserAgreement";
    private String RegistUserAgreement;

    public String getCashCouponSelectUrl() {
        return CashCouponSelectUrl;
    }

    public void setCashCouponSelectUrl(String value) {
        CashCouponSelectUrl = value;
    }

    public String getMyOrder() {
        return MyOrder;
    }

    /**
     * Sets MyOrder, the value getMyOrder returns, despite the "Tag" in its name.
     */
    public void setTagMyOrder(String MyOrder) {
        this.MyOrder = MyOrder;
    }

    public static final String TAG_CASHCOUPON_SELECT_URL = "CashCouponSelectUrl";
    private String CashCouponSelectUrl;
    private String MyOrder;


    /**
     * Keys for these two are TAG_COMMENT_SCORE_RULE and TAG_HOTEL_DETAIL_SHARE_LINK, declared
     * below the accessors.
     */
    private String CommentScoreRule;
    private String HotelDetailShareLink;

    public String getCommentScoreRule() {
        return CommentScoreRule;
    }

    public void setCommentScoreRule(String commentScoreRule) {
        CommentScoreRule = commentScoreRule;
    }

    public String getHotelDetailShareLink() {
        return HotelDetailShareLink;
    }

    public void setHotelDetailShareLink(String hotelDetailShareLink) {
        HotelDetailShareLink = hotelDetailShareLink;
    }

    public static final String TAG_COMMENT_SCORE_RULE = "CommentScoreRule";
    public static final String TAG_HOTEL_DETAIL_SHARE_LINK = "HotelDetailShareLink";


    public static final String TAG_COMMENT_RULE = "CommentRule";
    /**
     * Starts lower-case, unlike its neighbours, while TAG_COMMENT_RULE holds "CommentRule".
     */
    private String commentRule;

    public String getCommentRule() {
        return commentRule;
    }

    public void setCommentRule(String commentRule) {
        this.commentRule = commentRule;
    }


    public void setResellerTabBarConfig(String ResellerTabBarConfig) {
        this.ResellerTabBarConfig = ResellerTabBarConfig;
    }

    public String getResellerTabBarConfig() {
        // Null and zero-length values both give an empty string; any other value comes back
        // unchanged.
        return ResellerTabBarConfig != null && ResellerTabBarConfig.length() > 0 ? ResellerTabBarConfig : "";
    }

    /**
     * The getter falls back to an empty string; no TAG_ constant is defined for this value.
     */
    private String HotelPostDetailExplain;

    public String getHotelPostDetailExplain() {
        return HotelPostDetailExplain != null ? HotelPostDetailExplain : "";
    }

    public void setHotelPostDetailExplain(String hotelPostDetailExplain) {
        this.HotelPostDetailExplain = hotelPostDetailExplain;
    }


    /**
     * Its key constant TAG_SEARCH_BGP appears further down, next to TAG_APP_INVITATION_CODE_TIP.
     */
    private String SearchBGP;

    public String getSearchBGP() {
        return SearchBGP;
    }

    public void setSearchBGP(String searchBGP) {
        this.SearchBGP = searchBGP;
    }

    public String getRecommendFriend() {
        return RecommendFriend;
    }

    public void setRecommendFriend(String RecommendFriend) {
        this.RecommendFriend = RecommendFriend;
    }

    /**
     * Its key string is TAG_APP_USER_RECOMMEND, declared at the top with the value
     * "RecommendFriend".
     */
    private String RecommendFriend;

    public String getMagiCall() {
        return MagiCall;
    }

    public void setMagiCall(String MagiCall) {
        this.MagiCall = MagiCall;
    }

    public String getShowMagiCall() {
        return ShowMagiCall;
    }

    public void setShowMagiCall(String ShowMagiCall) {
        this.ShowMagiCall = ShowMagiCall;
    }

    public String getFindPageUrl() {
        return FindPageUrl2;
    }

    public void setFindPageUrl(String FindPageUrl) {
        this.FindPageUrl2 = FindPageUrl;
    }

    public String getAboutApp() {
        return AboutApp;
    }

    public void setAboutApp(String AboutApp) {
        this.AboutApp = AboutApp;
    }

    public String getH5ZIPVer() {
        return H5ZIPVer;
    }

    public void setH5ZIPVer(String h5ZIPVer) {
        H5ZIPVer = h5ZIPVer;
    }

    /**
     * Parses H5ZIPVer afresh on each call, so repeated calls build new objects. Returns null when
     * the string is missing or has too few parts, and lets a NumberFormatException escape.
     */
    public AppVerEntity getH5AppVerEntity() {
        return AppVerEntity.parse(this.H5ZIPVer);
    }

    public String getWellPageUrl() {
        return WellPageUrl;
    }

    public void setWellPageUrl(String wellPageUrl) {
        WellPageUrl = wellPageUrl;
    }

    public String getMagiCallHello() {
        return MagiCallHello;
    }

    public void setMagiCallHello(String magiCallHello) {
        MagiCallHello = magiCallHello;
    }

    public static final String TAG_MAGI_CALL_HELLO_URL = "MagiCallHello";
    private String MagiCallHello;


    public String getFollowPageUrl() {
        return FollowPageUrl;
    }

    public void setFollowPageUrl(String FollowPageUrl) {
        this.FollowPageUrl = FollowPageUrl;
    }

    public float getHomeTopBannerRate() {
        return this.HomeTopBannerRate;
    }

    public void setHomeTopBannerRate(float value) {
        this.HomeTopBannerRate = value;
    }

    /**
     * Float that stays 0 until setHomeTopBannerRate is called; keyed by TAG_HOME_TOP_BANNER_RATE.
     */
    private float HomeTopBannerRate;

    public static final String TAG_HOME_TOP_BANNER_RATE = "HomeTopBannerRate";

    public String getAppMessagePage() {
        return AppMessagePage;
    }

    public void setAppMessagePage(String AppMessagePage) {
        this.AppMessagePage = AppMessagePage;
    }

    public static final String TAG_SEARCH_BGP = "SearchBGP";
    public static final String TAG_APP_INVITATION_CODE_TIP = "InvitationCodeTip";

    /**
     * Keyed by TAG_APP_INVITATION_CODE_TIP; its getter returns null while unset.
     */
    private String InvitationCodeTip;

    public String getInvitationCodeTip() {
        return this.InvitationCodeTip;
    }

    public void setInvitationCodeTip(String value) {
        this.InvitationCodeTip = value;
    }

    public String getPayCompleteUrl() {
        return PayCompleteUrl;
    }

    /**
     * PayTypeALL, CMBPayUrl, OrderPayUrl, TenPayUrl, AliPayUrl, ValbeDorUrl and HelloName have
     * getters only in this class, and each may return null.
     */
    public String getPayTypeALL() {
        return PayTypeALL;
    }

    public String getCMBPayUrl() {
        return CMBPayUrl;
    }

    public String getOrderPayUrl() {
        return OrderPayUrl;
    }

    public String getTenPayUrl() {
        return TenPayUrl;
    }

    public String getAliPayUrl() {
        return AliPayUrl;
    }

    public String getValbeDorUrl() {
        return ValbeDorUrl;
    }

    public String getHelloName() {
        return HelloName;
    }

    public void setPayCompleteUrl(String PayCompleteUrl) {
        this.PayCompleteUrl = PayCompleteUrl;
    }

    /**
     * tabbar配置
     */
    public class AppTabBarConfigItem implements Serializable {
        public String text;
        public String iconPath;
        public String selectedIconPath;
        /**
         * Colours are kept as strings; nothing here parses or checks them.
         */
        public String textSelectedColor;
        public String textNormalColor;
        public String url;
        public String redIconPath;
        public String redSelectedIconPath;
    }

    /**
     * Same eight fields as AppTabBarConfigItem. Both, like AppSettingViewConfigItem, are
     * non-static inner classes: creating one needs an enclosing AppConfigEntity, and Java
     * serialization of one also writes that enclosing object.
     */
    public class ResellerTabBarConfigItem implements Serializable {
        public String text;
        public String iconPath;
        public String selectedIconPath;
        public String textSelectedColor;
        public String textNormalColor;
        public String url;
        public String redIconPath;
        public String redSelectedIconPath;
    }

    /**
     * Each int defaults to 0, which the field docs define as closed, so switches that are never
     * set read as off.
     */
    public class AppSettingViewConfigItem implements Serializable {
        /**
         * 是否显示关于我们：0=关闭，1=开启
         */
        public int ShowAboutUs;
        /**
         * 是否显示地址：0=关闭，1=开启
         */
        public int ShowAddress;
        /**
         * 是否显示探店：0=关闭，1=开启
         */
        public int ShowInspector;
    }
}
