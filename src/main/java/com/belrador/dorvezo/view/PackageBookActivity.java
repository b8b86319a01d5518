/*
 * Runs the package booking screen: after login it loads the package from the intent's IDs, fills
 * the form, and lets the user set the package count, room types, specs, contacts, coupon, housing
 * fund and room upgrade. init binds the views, derives the count limits and step in initData, then
 * starts the coupon and VIP lookups. Each count change goes through updateOrderCount, which
 * rewrites roomCount and totalPrice before coupon, fund and VIP state are recomputed. useCoupon
 * redraws the payable total from totalPrice, userUseCouponAmount and userUseHousingFund.
 * Submission runs trySubmit, CheckValid, an optional VIP prompt, then SubmitOrder with GenOrder,
 * and routes by the server result.
 */
package com.belrador.dorvezo.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.velvatix.rangepickerlibrary.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnomex.basesdk.base.util.MyAppUtils;
import com.selnomex.basesdk.base.util.MyStringUtil;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigText;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.TextParams;
import com.umeng.analytics.MobclickAgent;
import com.vondear.rxui.view.dialog.RxDialogSure;
import com.vondear.rxui.view.dialog.RxDialogSureCancel;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.adapter.ContactPeopleAdapter;
import com.belrador.dorvezo.adapter.OutingNameInfoAdapter;
import com.belrador.dorvezo.api.AccountAPI;
import com.belrador.dorvezo.api.HotelAPI;
import com.belrador.dorvezo.api.OrderAPI;
import com.belrador.dorvezo.api.PackageBookAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.BeVIPEntity;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.CashCouponEntity;
import com.belrador.dorvezo.entity.Contact;
import com.belrador.dorvezo.entity.HotelPriceEntity2;
import com.belrador.dorvezo.entity.HotelSpecsEntity;
import com.belrador.dorvezo.entity.HotelSpecsItemEntity;
import com.belrador.dorvezo.entity.InvoiceInfo;
import com.belrador.dorvezo.entity.OrderEntity;
import com.belrador.dorvezo.entity.OrderMainEntity;
import com.belrador.dorvezo.entity.OrderPackageEntity;
import com.belrador.dorvezo.entity.OrderSubmitResult;
import com.belrador.dorvezo.entity.PackageInfoEntity;
import com.belrador.dorvezo.entity.UserCanUseCashCouponAmountEntity;
import com.belrador.dorvezo.entity.VipTipsEntity;
import com.belrador.dorvezo.entity.DorvezoRequestParams;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.my.base.views.MyAlertView;
import com.belrador.dorvezo.my.base.views.MySelectExTypeAlertView;
import com.belrador.dorvezo.my.base.views.MySelectHourseTypeAlertView;
import com.belrador.dorvezo.my.modules.order.ZMRoomTypeModel;
import com.belrador.dorvezo.my.utils.MyNotificationUtil;
import com.belrador.dorvezo.my.utils.MyRequestUtil;
import com.belrador.dorvezo.utils.D;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.IdcardUtils;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.PopupLayout;
import com.belrador.dorvezo.utils.SecurityUtil;
import com.belrador.dorvezo.utils.StatusBarUtils;
import com.belrador.dorvezo.utils.UIHelper;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.shang.ContactsListActivity_;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import kotlin.Unit;

import dorvezo.belrador.com.lib.utils.UtilDate;

/**
 * Screen state lives in fields shared by network callbacks and click handlers. packageInfo must be
 * set before init, findView or the handlers attached in them run. The view fields stay null until
 * findView binds them.
 */
public class PackageBookActivity extends BaseNeedLoginActivity implements OnClickListener {
    ContactPeopleAdapter contactPeopleAdapter;
    OutingNameInfoAdapter outingNameInfoAdapter;
    /**
     * Last suggestion returned by a failed order submission; showPopupDialog shows it when it has
     * a description or button text.
     */
    public HotelPriceEntity2.Suggest TipsMsg;
    /**
     * Set from a successful submit result and read by gotoPay and gotoShowSuccess to build the
     * next page.
     */
    private long OrderID;
    private View specsSpace;
    private RelativeLayout specsLayout;
    private TextView specsTextView;
    private TextView dayTV, inTipTV, inTV, outTipTV, outTV;
    /**
     * Unit price of one package, copied from packageInfo.Price in init; initData and
     * updateOrderCount recompute totalPrice as price * roomCount.
     */
    private int price;
    private int totalPrice;
    private String pCode, packageType;
    /**
     * hotelID and pid come from packageBase in init. nightCount is recomputed from the dates in
     * initData and divides the night limits. roomCount is the package count that drives price,
     * check-in rows and contact capacity.
     */
    private int hotelID, pid, nightCount = 1, roomCount = 1;
    private TextView package_book_hotelname;
    private TextView package_book_roomtype;
    private EditText exET;
    private TextView package_book_date;
    private TextView package_book_notice;
    private LinearLayout back, layout_coupon;
    private ImageView delIV, addIV;
    private TextView orderNumTV, roomTypeTV;
    private TextView package_book_totalprice;
    View layoutVipTip;
    TextView package_book_phone, package_book_nextstep, textView_beVip;
    private LinearLayout check_in_peoples_layout;
    private ArrayList<LinearLayout> checkInPeoplesLayoutArray;
    private Date checkIn, checkOut;
    private boolean _isAskPrice = false;
    private RelativeLayout houseTypeLayout;
    private RelativeLayout exTypeLayout;
    /**
     * Bounds for the +/- buttons, in packages; initData derives both, and the buttons refuse a
     * change that would cross them.
     */
    private int maxRoomCount = 1, minRoomCount = 1;
    private String hotelName;
    private PackageInfoEntity packageInfo;
    /**
     * Filled by getBecomVipTips; trySubmit shows the VIP discount prompt only while this is false.
     */
    private Boolean isVip = false;
    /**
     * Discount the server granted for the current coupon, in whole currency units;
     * updateCashUseView resets it to 0 when the coupon is missing or rejected.
     */
    private int userUseCouponAmount = 0;
    private View imageViewCheckMark;
    private LinearLayout layoutContactPeople;
    private ListView listViewContactPeople, listViewOutingPeople;
    private LinearLayout layoutPurchaseNotes, layoutOutingInfo;
    private View layoutHousingFund, layoutRoomUpgrade;
    // 使用公积金
    private boolean isUseHousingFund = true;
    /**
     * userUseHousingFund is the fund amount actually applied, derived in useCoupon;
     * userCanUseHousingFund is the available balance from getCouponInfo and caps it.
     */
    private int userUseHousingFund = 0;
    private int userCanUseHousingFund = 0;

    // 升级房型
    private boolean isUpgradeRoom = true;

    /**
     * Both switches are made non-clickable in findView; taps go to their rows, and the
     * state-change methods set the checked state.
     */
    private Switch switch_houseFund, switch_upgradeRoom;
    private TextView textViewRoomUpgrade, textViewHousingFund;
    private TextView textViewCancelPolicy, textViewTipContactPeople, textViewPurchaseNotesText, textViewPurchaseNotesDescription;
    private TextView textViewOutingHeaderTip;
    private TextView package_book_totalprice_no_coupon, textViewAllCoupon, textViewAllHousingFund;
    private TextView textViewSaveMoney;
    private TextView orderContactCount;
    /**
     * Coupon ID sent to the coupon page and to validation: 0 lets the server pick the best coupon,
     * a negative value means coupons were declined, and a positive ID is validated against the
     * current count and price.
     */
    private long seletedCashCouponID = 0;
    /**
     * Holds the entity only when the server reported Success; GenOrder attaches coupon details
     * only while this is non-null.
     */
    private CashCouponEntity currentCashCouponEntity;
    private RelativeLayout layoutCheck;
    /**
     * From packageBase.CanUseCoupon; when false, updateCashUseView hides the coupon row and
     * returns before touching userUseCouponAmount.
     */
    private boolean canUseCoupon = false;
    /**
     * Set when the user leaves for the VIP purchase page, so the next doUniqueActionAfterLogin
     * fetches the package again instead of reusing it.
     */
    boolean hasClickBuyVIP = false;
    /**
     * Filled from the invoice page result; GenOrder copies invoice into the order only while
     * needInvoice is true.
     */
    private boolean needInvoice;
    private InvoiceInfo invoice;
    private String packageBaseBrief,notice;
    private TextView package_book_can_use_coupon;

    /**
     * Set by updateOrderCount so the following coupon check asks for the best coupon instead of
     * revalidating the earlier one, unless coupons were declined.
     */
    private boolean needSelBestCoupon = false;
    // 当前预定的套餐数量，不是最少需要预订多少套
    private int currentOrderCount = 1, currentStep = 1;
    //存储当前用户选择的房型
    private HashMap<String, Integer> currentHouseSelect = new HashMap<>();
    //存储房型数据
    private ArrayList<ZMRoomTypeModel> roomTypeModels = new ArrayList<>();
    private ScrollView scrollView;
    /**
     * Working copy of SpecJson, parsed by showSpecsAlert or trySubmit; each group's Content holds
     * the chosen option, and the list is sent as OrderSpecList.
     */
    private ArrayList<HotelSpecsEntity> specsJsonArrayList;
    /**
     * Parallel to specsJsonArrayList: entry i holds group i's option TextViews in Options order,
     * which refreshSpecsView uses to repaint by index.
     */
    private ArrayList<ArrayList> specsItemTextViewsArrayList;
    /**
     * Special option map picked in the extra-type dialog; null until one is picked, and GenOrder
     * sends it under SpecialOptions.
     */
    private Map<String, Object> currentEx;

    // 只允许输入英文字母
    InputFilter typeFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Android passes only the text being inserted; returning "" drops it and null keeps
            // it. The whole inserted chunk must be 1–25 ASCII letters, so typing "a" passes, while
            // pasting "Ann Lee" (with a space) or 26 letters inserts nothing. A deletion has an
            // empty source, fails the match and returns "", which leaves the deletion as it was.
            if (!Pattern.compile("^[A-Za-z]{1,25}$").matcher(source.toString()).matches()) {
                return "";
            }
            return null;
        }
    };

    // 只允许输入英文字母或汉字
    InputFilter typeFilterCN = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Same contract as the letter-only filter, with the CJK unified ideograph range
            // U+4E00–U+9FA5 added to the accepted characters.
            if (!Pattern.compile("^[a-zA-Z|\u4e00-\u9fa5]{1,25}$").matcher(source.toString()).matches()) {
                return "";
            }
            return null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.package_book);
        EventBus.getDefault().register(this);

        // The title's spacer view is sized to the status bar height so the title starts below the
        // status bar.
        int height = DensityUtil.dip2px(this, DensityUtil.px2dip(this, StatusBarUtils.getStatusBarHeight(this)));
        View titleStatusBarView = findViewById(R.id.titleStatusBarView);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)titleStatusBarView.getLayoutParams();
        linearParams.height = height;// 高度设为状态栏高度
        titleStatusBarView.setLayoutParams(linearParams);

        // Contacts chosen on the contact list page arrive as a List<Contact>; the adapter's list
        // is replaced in place, then the list height and the button label are refreshed. This
        // handler uses contactPeopleAdapter, which setContactPeopleUI creates only for packages
        // that don't need document information.
        MyNotificationUtil.Companion.getInstance().register("notification_select_contact", this, (it) -> {
            List<Contact> contactList = (List<Contact>)it;
            List<Contact> mContactList = contactPeopleAdapter.getContactList();
            mContactList.clear();
            mContactList.addAll(contactList);
            contactPeopleAdapter.setContactList(mContactList);
            refreshContactPeopleListViewUI();
            setBookUI();
            return Unit.INSTANCE;
        });
        // Receives the position of a contact to remove; it indexes the adapter's current contact
        // list.
        MyNotificationUtil.Companion.getInstance().register("notification_delete_contact", this, (it) -> {
            int index = (int)it;
            contactPeopleAdapter.removeContact(contactPeopleAdapter.getContactList().get(index));
            refreshContactPeopleListViewUI();
            setBookUI();
            return Unit.INSTANCE;
        });

    }


    @Override
    protected void onDestroy() {
        // Both subscriptions made in onCreate are dropped here, so the bus and the notification
        // centre keep no reference to the finished activity.
        EventBus.getDefault().unregister(this);
        MyNotificationUtil.Companion.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void doUniqueActionAfterLogin() {
        // Dates, name and type are read from the intent on every call, because init and initData
        // work from these fields.
        hotelName = getIntent().getStringExtra("hotelName");
        checkIn = Utils.stringToDate(getIntent().getStringExtra("checkIn"));
        checkOut = Utils.stringToDate(getIntent().getStringExtra("checkOut"));
        packageType = getIntent().getStringExtra("packageType");

        // A loaded package is reused unless the user went to buy VIP; in that case the flag is
        // cleared and the package is fetched again with the same intent parameters.
        if (packageInfo != null && !hasClickBuyVIP) {

            init();
        } else {

            hasClickBuyVIP = false;

            String strPackageID = getIntent().getStringExtra("packageID");
            String strHotelID = getIntent().getStringExtra("hotelID");

            // hotelId and packageType are optional; checkIn and checkOut are sent as the raw
            // intent strings, not the parsed Dates.
            Map<String, String> params = new HashMap<>();
            params.put("pId", strPackageID);
            if (strHotelID != null) {
                params.put("hotelId", strHotelID);
            }
            if (packageType != null) {
                params.put("packageType", packageType);
            }
            params.put("checkIn", getIntent().getStringExtra("checkIn"));
            params.put("checkOut", getIntent().getStringExtra("checkOut"));

            // A failed request and a null body both close the screen after a toast; a loaded
            // entity is stored and init runs on it.
            ProgressSubscriber progressSubscriber = new ProgressSubscriber<PackageInfoEntity>() {
                @Override
                public void onException(Throwable e) {
                    D.toast("套餐不存在~");
                    onBackPressed();
                }

                @Override
                public void onNext(PackageInfoEntity packageInfoEntity) {
                    packageInfo = packageInfoEntity;
                    if (packageInfo == null) {
                        D.toast("套餐不存在~");
                        onBackPressed();
                        return;
                    }
                    // A SpecJson of three characters or fewer, such as "[]", is treated as no
                    // specs, which hides the specs row in initData and skips the spec check in
                    // trySubmit.
                    if (packageInfo.SpecJson != null && packageInfo.SpecJson.length() <= 3) {
                        packageInfo.SpecJson = null;
                    }

                    init();
                }
            };
            subscriptionList.add(progressSubscriber);
            HotelAPI.getInstance().getPackageInfo(params, progressSubscriber);
        }
        MobclickAgent.onEvent(this, "ReservePackage", "" + pid);
    }


    private void init() {
        // Does nothing until packageInfo is loaded; both doUniqueActionAfterLogin paths call it
        // only after it is set.
        if (packageInfo == null)
            return;
        if (scrollView != null) {
            scrollView.setVisibility(View.VISIBLE);
        }

        if (packageInfo.RoomInfoOptions != null) {
            // RoomTypes is an untyped list of maps whose numbers arrive as doubles, so RoomType
            // and Count are parsed via Double.parseDouble and truncated: "2.0" becomes 2. The list
            // is cleared first so a reload does not append duplicates.
            List<Map<String, Object>> roomTypes = (List<Map<String, Object>>) packageInfo.RoomInfoOptions.get("RoomTypes");
            roomTypeModels.clear();
            for (Map<String, Object> entry : roomTypes) {
                ZMRoomTypeModel zmRoomTypeModel = new ZMRoomTypeModel();
                zmRoomTypeModel.setRoomType((int) Double.parseDouble(entry.get("RoomType").toString()));

                zmRoomTypeModel.setCount((int) Double.parseDouble(entry.get("Count").toString()));
                zmRoomTypeModel.setRoomTypeName(entry.get("RoomTypeName").toString());
                roomTypeModels.add(zmRoomTypeModel);
            }
        }

        // These fields must be set before findView and initData, which read them.
        price = packageInfo.Price;

        hotelID = packageInfo.packageBase.HotelID;
        pid = packageInfo.packageBase.ID;
        pCode = packageInfo.packageBase.Code;
        canUseCoupon = packageInfo.packageBase.CanUseCoupon;
        hotelName = packageInfo.HotelName;
        packageBaseBrief = packageInfo.packageBase.Brief;

        // findView must run before initData, which writes to the bound views and attaches click
        // listeners.
        findView();
        exET.clearFocus();
        initData();
        //获取抵用券信息
        if (packageInfo.packageBase.PayUnit != 100) {
            // PayUnit 100 marks a package paid in usage counts, not money; that path skips the
            // balance and coupon requests and calls useCoupon directly to draw the count-based
            // totals. Otherwise the balance request runs, plus the best-coupon request when
            // coupons are allowed.
            getCouponInfo();
            // 获取最优抵用券信息
            if (canUseCoupon) {
                getTheBestCouponInfoForOrder();
            }
        } else {
            //直接调用（计算一些相关的信息）
            useCoupon();
        }
        // VIP status is looked up for every package, count-paid ones included.
        getBecomVipTips();

    }

    private void gotoPhoneConfirm() {

        // onActivityResult branches on the result code the called page returns, 2014 for the phone
        // page.
        Intent intent = new Intent(this, PhoneConfirmActivity.class);
        startActivityForResult(intent, 2014);
        MyUtils.animEnter(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches test resultCode, not requestCode, so each page must return its own code: 2014
        // phone, 2015 invoice, 1188 coupon. The 2014 branch reads data without a null check.
        if (resultCode == 2014) {//手机号确认界面回来
            String phoneStr = data.getStringExtra("phoneNum");
            package_book_phone.setText(phoneStr);
        } else if (resultCode == 2015) {//发票信息回来
            // The invoice is taken only when the extra is an InvoiceInfo; otherwise invoice and
            // needInvoice keep their earlier values.
            if (data.getSerializableExtra("invoice") instanceof InvoiceInfo) {
                invoice = (InvoiceInfo) data.getSerializableExtra("invoice");
                needInvoice = data.getBooleanExtra("needInvoice", false);
            }
        } else if (resultCode == 1188) {//选择抵用券回来
            if (data != null) {
                // The coupon page returns a map whose couponid is a numeric string; "-1" leads to
                // the declined-coupon branch of checkSelectedCashCouponInfoForOrder and "57" to
                // validating coupon 57.
                HashMap<String, Object> back = (HashMap<String, Object>) data.getSerializableExtra("data");
                String couponid = (String) back.get("couponid");

                checkSelectedCashCouponInfoForOrder(Long.parseLong(couponid));
            }
        }
    }

    private void gotoCashCouponPage() {

        // The page URL is a configured template; each {name} placeholder is matched
        // case-insensitively and replaced with the current value, e.g. {BuyCount} with roomCount
        // and {totalprice} with totalPrice before any discount. An empty template leaves the tap
        // without effect.
        String cashCouponPageUrl = Utils.common.getCashCouponSelectUrl(this);
        if (TextUtils.isEmpty(cashCouponPageUrl)) {
            return;
        }
        cashCouponPageUrl = cashCouponPageUrl.replaceAll("(?i)\\{selectedcashcouponid\\}", seletedCashCouponID + "");
        cashCouponPageUrl = cashCouponPageUrl.replaceAll("(?i)\\{buycount\\}", roomCount + "");
        cashCouponPageUrl = cashCouponPageUrl.replaceAll("(?i)\\{totalprice\\}", totalPrice + "");
        cashCouponPageUrl = cashCouponPageUrl.replaceAll("(?i)\\{selecteddatefrom\\}", getIntent().getStringExtra("checkIn"));
        cashCouponPageUrl = cashCouponPageUrl.replaceAll("(?i)\\{selecteddateto\\}", getIntent().getStringExtra("checkOut"));
        cashCouponPageUrl = cashCouponPageUrl.replaceAll("(?i)\\{ordersourceid\\}", pid + "");
        // Fixed at 1, the same value the coupon requests send as OrderTypeID.
        cashCouponPageUrl = cashCouponPageUrl.replaceAll("(?i)\\{ordertypeid\\}", 1 + "");
        Intent intent = new Intent(this, HotelOTAPageActivity.class);
        intent.putExtra("url", Utils.detailUrl(this, cashCouponPageUrl));
        intent.putExtra("canGoBack", true);
        intent.putExtra("isFromThemeList", true);
        // Requested with code 1188; the page must also return result code 1188 for the choice to
        // be applied.
        startActivityForResult(intent, 1188);
        MyUtils.animEnter(this);
    }

    private void showSpecsAlert() {
        // The picker is rebuilt from scratch on every opening.
        specsItemTextViewsArrayList = new ArrayList<ArrayList>();

        Gson mGson = new Gson();
        // Parsing SpecJson yields a fresh list each time, so choices made in the dialog stay out
        // of packageInfo until confirm serializes them back; closing the popup discards them.
        Type type = new TypeToken<List<HotelSpecsEntity>>() {
        }.getType();

        //深复制
        specsJsonArrayList = mGson.fromJson(packageInfo.SpecJson, type);


        View specsEditLayout = getLayoutInflater().inflate(R.layout.specs_alert_layout, null);

        LinearLayout specsBaseLayout = (LinearLayout) specsEditLayout.findViewById(R.id.spwcs_layout);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(Util.dip2px(this, 18), Util.dip2px(this, 12), 0, 0);
        // paddingTop sums the pixel height of all groups to size the scroll area; noDeals stays
        // true only when no option in any group is enabled.
        int paddingTop = 0;
        boolean noDeals = true;
        for (int i = 0; i < specsJsonArrayList.size(); i++) {

            ArrayList textViewArrayList = new ArrayList();

            // Each group adds 36dp for its title, and after its options the top margin of its last
            // row plus 36dp for that row.
            paddingTop += Util.dip2px(this, 36);
            HotelSpecsEntity mHotelSpecsEntity = specsJsonArrayList.get(i);
            final HotelSpecsEntity hotelSpecsEntity = mHotelSpecsEntity;
            TextView titleTexView = new TextView(this);
            titleTexView.setText(mHotelSpecsEntity.Name);
            titleTexView.setTextSize(16);
            titleTexView.setTextColor(getResources().getColor(R.color.black80));
            titleTexView.setLayoutParams(layoutParams);
            specsBaseLayout.addView(titleTexView);

            RelativeLayout mRelativeLayout = new RelativeLayout(this);
            mRelativeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            specsBaseLayout.addView(mRelativeLayout);

            // Options flow left to right inside the group's RelativeLayout, placed by margins from
            // its top-left corner.
            int marginLeft = Util.dip2px(this, 18);
            // 规格项在本组内的上边距
            int marginTop = Util.dip2px(this, 12);

            for (int j = 0; j < mHotelSpecsEntity.Options.size(); j++) {
                final HotelSpecsItemEntity hotelSpecsItemEntity = mHotelSpecsEntity.Options.get(j);

                TextView specsTipTextView = new TextView(this);
                RelativeLayout.LayoutParams specsTipTextViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, Util.dip2px(this, 36));
                specsTipTextView.setTextColor(getResources().getColor(R.color.black60));
                specsTipTextView.setTextSize(13);
                specsTipTextView.setLayoutParams(specsTipTextViewParams);
                specsTipTextView.setGravity(Gravity.CENTER);
                specsTipTextView.setText(hotelSpecsItemEntity.Name);

                // Disabled options are greyed and can't be selected; an enabled option is
                // highlighted when its name equals the group's Content.
                if (!hotelSpecsItemEntity.Enabled) {//是否可选（要根据下单日期进行判断可用性）
                    //disable
                    specsTipTextView.setTextColor(Color.rgb(187, 187, 187));
                    specsTipTextView.setBackground(getResources().getDrawable(R.drawable.corners_specs_normal));
                } else {
                    //可选
                    noDeals = false;
                    //选我！
                    if (mHotelSpecsEntity.Content != null && mHotelSpecsEntity.Content.equals(hotelSpecsItemEntity.Name)) {
                        specsTipTextView.setTextColor(getResources().getColor(R.color.themeRed));
                        specsTipTextView.setBackground(getResources().getDrawable(R.drawable.corners_specs_s));
                    } else {
                        specsTipTextView.setTextColor(getResources().getColor(R.color.black60));
                        specsTipTextView.setBackground(getResources().getDrawable(R.drawable.corners_specs_normal));
                    }
                }

                final int sectionIndex = i;
                // Taps on disabled options do nothing. Tapping an enabled option makes it the
                // group's Content; tapping the selected one again keeps it, so a group can't be
                // cleared here. Only this group's views are repainted.
                specsTipTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (hotelSpecsItemEntity.Enabled) {
                            if (hotelSpecsEntity.Content == null || !hotelSpecsEntity.Content.equals(hotelSpecsItemEntity.Name)) {
                                //选我！
                                hotelSpecsEntity.Content = hotelSpecsItemEntity.Name;
                            }

                            refreshSpecsView(sectionIndex);
                        }
                    }
                });

                int w = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);

                specsTipTextView.measure(w, h);//先执行measure，否则getMeasuredWidth()会返回0
                int width = specsTipTextView.getMeasuredWidth();

                // Wraps when the option would pass the screen width less an 18dp right margin. At
                // density 3 (18dp = 54px, 10dp = 30px) on a 1080px screen: a 300px option sits at
                // left 54 and moves the cursor to 384; a following 700px option would end at 1084
                // > 1026, so it drops by 46dp (138px) and starts again at 54.
                if ((marginLeft + width) > (Utils.screenWidth - Util.dip2px(this, 18))) {
                    marginTop += Util.dip2px(this, 46);
                    marginLeft = Util.dip2px(this, 18);
                }
                specsTipTextViewParams.setMargins(marginLeft, marginTop, 0, 0);

                marginLeft = marginLeft + width + Util.dip2px(this, 10);
                mRelativeLayout.addView(specsTipTextView);

                textViewArrayList.add(specsTipTextView);
            }

            specsItemTextViewsArrayList.add(textViewArrayList);

            paddingTop += marginTop + Util.dip2px(this, 36);
        }


        TextView bottomBtn = (TextView) specsEditLayout.findViewById(R.id.bottom_btn);
        TextView closeBtn = (TextView) specsEditLayout.findViewById(R.id.specs_close_btn);

        PopupLayout mPopupLayout = PopupLayout.init(this, specsEditLayout);
        // Confirm walks the groups in order, stops at the first one without Content and toasts its
        // name. When all are chosen it saves the list as JSON in packageInfo.SpecJson, closes the
        // popup and shows the choices joined with "、", e.g. "Large" and "Breakfast" give
        // "Large、Breakfast".
        bottomBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String contentString = "";
                String hintString = "";
                for (int i = 0; i < specsJsonArrayList.size(); i++) {
                    HotelSpecsEntity mHotelSpecsEntity = specsJsonArrayList.get(i);
                    if (mHotelSpecsEntity.Content == null || mHotelSpecsEntity.Content.length() == 0) {
                        hintString = mHotelSpecsEntity.Name;
                        break;
                    } else {
                        if (i == 0) {
                            contentString = mHotelSpecsEntity.Content;
                        } else {
                            contentString += "、" + mHotelSpecsEntity.Content;
                        }
                    }
                }
                if (hintString != null && hintString.length() > 0) {
                    //请选择规格
                    D.toast("请选择" + hintString);
                    return;
                } else {
                    packageInfo.SpecJson = mGson.toJson(specsJsonArrayList);//更新规格数据
                    mPopupLayout.dismiss();
                    specsTextView.setText("已选择“" + contentString + "”");
                }

            }
        });

        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupLayout.dismiss();
            }
        });

        // The popup spans the full screen width, passed in dp.
        mPopupLayout.setWidth(Util.px2dip(this, Utils.screenWidth),true);
        mPopupLayout.mPopupDialog.setCancelable(true);
        mPopupLayout.setUseRadius(true);

        ScrollView specsBaseLayoutScrollView = (ScrollView) specsEditLayout.findViewById(R.id.scrollView);
        RelativeLayout.LayoutParams scrollViewParams = (RelativeLayout.LayoutParams) specsBaseLayoutScrollView.getLayoutParams();

        specsBaseLayoutScrollView.setEnabled(false);

        int maxWH = Utils.screenHeight / 3;
        // The scroll area gets the summed height plus 12px; the popup adds 97dp for its fixed
        // parts and 25dp more when the tip line shows.
        paddingTop += 12;
        scrollViewParams.height = paddingTop;
        specsBaseLayoutScrollView.setLayoutParams(scrollViewParams);

        int defaultDialogHeight = scrollViewParams.height + Util.dip2px(this, 97);

        //smallTitle   规格提示
        TextView smallTitle = (TextView) specsEditLayout.findViewById(R.id.tip_textView);
        smallTitle.setVisibility(View.GONE);
        if (isShowTip()) {
            defaultDialogHeight += Util.dip2px(this, 25);
            smallTitle.setVisibility(View.VISIBLE);
            // With no enabled option for the chosen dates the tip asks the user to contact
            // support; otherwise it says different specs need separate orders.
            if (noDeals) {
                smallTitle.setText("注：当前选定的入住日期无可选规格，请联系客服处理");
            } else {
                smallTitle.setText("注：多份套餐如需选择不同规格，请分开下单");
            }
        }

        mPopupLayout.setHeight(defaultDialogHeight, false);
        mPopupLayout.show(PopupLayout.POSITION_BOTTOM);
        mPopupLayout.setDismissListener(new PopupLayout.DismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    public boolean isShowTip() {
        // The minimum is the first non-zero of RoomNightLimitMin, DayLimitMin and CustomBuyMin,
        // with 1 as the fallback; showSpecsAlert uses the result to decide whether to add the tip
        // line.
        int minCount = packageInfo.packageBase.RoomNightLimitMin;
        int dayLimitMin = packageInfo.packageBase.DayLimitMin;
        int customBuyMin = packageInfo.CustomBuyMin;
        if (minCount == 0) {
            if (dayLimitMin != 0) {
                minCount = dayLimitMin;
            } else if (customBuyMin != 0) {
                minCount = customBuyMin;
            } else {
                minCount = 1;
            }
        }

        if ((currentOrderCount * nightCount) < minCount * 2) {
            return true;
        } else {
            return true;
        }
    }

    private void refreshSpecsView(int sectionIndex) {
        // Repaints one group after a tap with the same rules as showSpecsAlert; it indexes the
        // stored TextViews by option position, so both lists must keep the order showSpecsAlert
        // built.
        HotelSpecsEntity hotelSpecsEntity = specsJsonArrayList.get(sectionIndex);
        ArrayList arrayList = specsItemTextViewsArrayList.get(sectionIndex);


        for (int j = 0; j < hotelSpecsEntity.Options.size(); j++) {
            HotelSpecsItemEntity hotelSpecsItemEntity = hotelSpecsEntity.Options.get(j);
            TextView specsTipTextView = (TextView) arrayList.get(j);
            if (!hotelSpecsItemEntity.Enabled) {//是否可选（要根据下单日期进行判断可用性）
                //disable
                specsTipTextView.setTextColor(Color.rgb(187, 187, 187));
                specsTipTextView.setBackground(getResources().getDrawable(R.drawable.corners_specs_normal));
            } else {
                //可选
                //选我！
                if (hotelSpecsEntity.Content != null && hotelSpecsEntity.Content.equals(hotelSpecsItemEntity.Name)) {
                    specsTipTextView.setTextColor(getResources().getColor(R.color.themeRed));
                    specsTipTextView.setBackground(getResources().getDrawable(R.drawable.corners_specs_s));
                } else {
                    specsTipTextView.setTextColor(getResources().getColor(R.color.black60));
                    specsTipTextView.setBackground(getResources().getDrawable(R.drawable.corners_specs_normal));
                }
            }
        }
    }

    private void initData() {

        // The stored phone number fills the contact phone field; the phone confirmation page can
        // replace it later.
        String phone = MyUserManager.Companion.getPhone();
        if (phone.length() == 0) {
            package_book_phone.setText(MyUserManager.Companion.getPhone());
        } else {
            package_book_phone.setText(phone);
        }

        // nightCount divides the night limits below, so it is taken from the interval between the
        // two intent dates first.
        nightCount = Utils.getIntervalDaysOfExitDate(checkIn, checkOut);

        if (checkInPeoplesLayoutArray == null) {
            checkInPeoplesLayoutArray = new ArrayList<LinearLayout>();
        }
        layoutVipTip.setVisibility(View.GONE);
        // For money-paid packages the coupon row starts in its empty state before any coupon
        // request returns.
        if (packageInfo.packageBase.PayUnit != 100) {
            updateCashUseView(null);
        }
        // This first cap of 8 is replaced by the limit calculation further down.
        maxRoomCount = packageInfo.packageBase.PackageCount > 8 ? 8 : packageInfo.packageBase.PackageCount;

        houseTypeLayout.setOnClickListener(this);
        exTypeLayout.setOnClickListener(this);
        orderContactCount.setText("需与证件保持一致,须填写" + roomCount + "人");

        // Minimum packages with both limits set: the smaller of CustomBuyMin and RoomNightLimitMin
        // / nightCount. Example: CustomBuyMin 3, RoomNightLimitMin 4 and 2 nights give min(3, 2) =
        // 2. Division truncates, so a 3-night limit over 2 nights gives 1.
        if (packageInfo.CustomBuyMin > 0 && packageInfo.packageBase.RoomNightLimitMin > 0) {
            minRoomCount = (packageInfo.CustomBuyMin < (packageInfo.packageBase.RoomNightLimitMin / nightCount)) ? packageInfo.CustomBuyMin : (packageInfo.packageBase.RoomNightLimitMin / nightCount);
        } else if (packageInfo.CustomBuyMin > 0 && packageInfo.packageBase.RoomNightLimitMin == 0) { //最小预订N套
            minRoomCount = packageInfo.CustomBuyMin;
        } else if (packageInfo.CustomBuyMin == 0 && packageInfo.packageBase.RoomNightLimitMin > 0) { //最少需要去房N晚
            minRoomCount = packageInfo.packageBase.RoomNightLimitMin / nightCount;
        } else {
            minRoomCount = 1;
        }

        // A night limit below nightCount divides to 0 (e.g. 1 / 2), so the minimum is raised to 1;
        // roomCount is then lifted to the minimum.
        if (minRoomCount == 0)
            minRoomCount = 1;
        if (roomCount < minRoomCount) {
            roomCount = minRoomCount;
        }

        // With a date step, a stay whose nights are not a multiple of it forces at least one step
        // of packages. Example: RoomDateStep 2 and 3 nights leave remainder 1, so roomCount and
        // minRoomCount become 2.
        if (packageInfo.RoomDateStep > 1) {
            if (nightCount % packageInfo.RoomDateStep != 0) {
                if (roomCount < packageInfo.RoomDateStep) {
                    roomCount = packageInfo.RoomDateStep;
                    if (minRoomCount < roomCount)
                        minRoomCount = roomCount;
                }
            }
        } else if (packageInfo.RoomStep > 1) {
            currentStep = packageInfo.RoomStep;
        }


        // Maximum packages with both limits set: the larger of CustomBuyMax and RoomNightLimitMax
        // / nightCount; with one set, that one; with none, unbounded. The result is then capped at
        // PackageCount, and 0 becomes 1.
        if (packageInfo.CustomBuyMax > 0 && packageInfo.packageBase.RoomNightLimitMax > 0) {
            maxRoomCount = packageInfo.CustomBuyMax < (packageInfo.packageBase.RoomNightLimitMax / nightCount) ? (packageInfo.packageBase.RoomNightLimitMax / nightCount) : packageInfo.CustomBuyMax;
        } else if (packageInfo.CustomBuyMax == 0 && packageInfo.packageBase.RoomNightLimitMax > 0) { //最多需要去房N晚
            maxRoomCount = packageInfo.packageBase.RoomNightLimitMax / nightCount;
        } else if (packageInfo.CustomBuyMax > 0 && packageInfo.packageBase.RoomNightLimitMax == 0) {
            maxRoomCount = packageInfo.CustomBuyMax;
        } else {
            maxRoomCount = Integer.MAX_VALUE;
        }
        if (maxRoomCount > packageInfo.packageBase.PackageCount) {
            maxRoomCount = packageInfo.packageBase.PackageCount;
        }
        if (maxRoomCount == 0) {
            maxRoomCount = 1;
        }
        // Check-in rows follow roomCount: extra rows are removed from the end together with what
        // was typed in them, missing rows are inflated, and hints are then set on every row.
        if (checkInPeoplesLayoutArray.size() > roomCount) {
            while (checkInPeoplesLayoutArray.size() > roomCount) {
                LinearLayout checkInLayout = checkInPeoplesLayoutArray.get(checkInPeoplesLayoutArray.size() - 1);
                check_in_peoples_layout.removeView(checkInLayout);
                checkInPeoplesLayoutArray.remove(checkInPeoplesLayoutArray.size() - 1);
            }
        } else if (checkInPeoplesLayoutArray.size() < roomCount) {
            LayoutInflater inflater = LayoutInflater.from(this);
            while (checkInPeoplesLayoutArray.size() < roomCount) {
                LinearLayout checkInLayout = (LinearLayout) inflater.inflate(R.layout.check_in_item_china, null);
                check_in_peoples_layout.addView(checkInLayout);
                checkInPeoplesLayoutArray.add(checkInLayout);
            }
        }

        for (int i = 0; i < checkInPeoplesLayoutArray.size(); i++) {

            LinearLayout checkInLayout = checkInPeoplesLayoutArray.get(i);
            EditText usernameEditText = (EditText) checkInLayout.findViewById(R.id.package_book_username);
            EditText lastNameEditText = (EditText) checkInLayout.findViewById(R.id.package_book_lastname);
            TextView usernameTitleTextView = (TextView) checkInLayout.findViewById(R.id.package_book_usernametitle);
            // Domestic packages take one full name per row and hide the second field; others take
            // a surname and a given name, which GenOrder joins with "//".
            if (packageInfo.InChina) {
                checkInLayout.findViewById(R.id.package_book_nameLine).setVisibility(View.GONE);
                lastNameEditText.setVisibility(View.GONE);//姓名问题。
                usernameTitleTextView.setVisibility(View.VISIBLE);
                usernameEditText.setHint("添加姓名");
            } else {
                usernameEditText.setHint("拼音姓 例\"ZHANG\"");
                lastNameEditText.setHint("拼音名 例\"XIAOSHUAI\"");

                usernameTitleTextView.setVisibility(View.GONE);
            }
        }

        // Initial total before any coupon or fund.
        totalPrice = price * roomCount;

        // currentStep is how many packages one +/- tap moves. When the nights exceed RoomDateStep:
        // 1 if the nights are a multiple of it, else the step. Otherwise step / nights when that
        // divides evenly, else the step. Examples: step 4 with 2 nights gives 2; step 3 with 6
        // nights gives 1; step 3 with 2 nights gives 3.
        if (packageInfo.RoomDateStep > 1) {
            if (nightCount > packageInfo.RoomDateStep) {
                if (nightCount % packageInfo.RoomDateStep == 0) {
                    currentStep = 1;
                } else {
                    currentStep = packageInfo.RoomDateStep;
                }
            } else {

                if (packageInfo.RoomDateStep % nightCount == 0) {
                    currentStep = packageInfo.RoomDateStep / nightCount;
                } else {
                    currentStep = packageInfo.RoomDateStep;
                }
            }
            //需要纠正创建后select的时候的值
            maxRoomCount = ((maxRoomCount - roomCount) / currentStep) * currentStep + roomCount;
            // maxRoomCount has just been snapped down to roomCount plus whole steps: max 9,
            // roomCount 2, step 2 give (7 / 2) * 2 + 2 = 8, so + stops at 8 instead of reaching
            // 10.
            if (maxRoomCount > (((maxRoomCount - roomCount) / currentStep) * currentStep + roomCount)) {
                maxRoomCount = ((maxRoomCount - roomCount) / currentStep) * currentStep + roomCount;
            }
        } else if (packageInfo.RoomStep > 1) {
            currentStep = packageInfo.RoomStep;
        }

        // currentOrderCount mirrors roomCount from here on; the buttons change it by currentStep
        // and updateOrderCount copies it back into roomCount.
        currentOrderCount = roomCount;
        orderNumTV.setText(currentOrderCount + "");
        // + is refused when one more step would pass maxRoomCount; otherwise the count is applied
        // first, and addOrDelPackage then only adjusts the per-type room counts.
        addIV.setOnClickListener(v -> {
            if ((currentOrderCount + currentStep) > maxRoomCount) {
                MyUtils.showToast(this, "最多可预订" + maxRoomCount + "套");
                return;
            }
            currentOrderCount += currentStep;
            updateOrderCount();
            addOrDelPackage(true);
        });
        // - is refused when one step less would fall below minRoomCount, which initData keeps at 1
        // or more.
        delIV.setOnClickListener(v -> {
            if ((currentOrderCount - currentStep) < minRoomCount) {
                MyUtils.showToast(this, "最少需预订" + minRoomCount + "套");
                return;
            }
            currentOrderCount -= currentStep;
            updateOrderCount();
            addOrDelPackage(false);
        });

        package_book_roomtype.setText(packageBaseBrief);
        package_book_date.setText(UIHelper.formatDate2(checkIn, checkOut));
        inTipTV.setVisibility(View.VISIBLE);
        inTV.setVisibility(View.VISIBLE);
        // DateSelectType 2 marks a departure-date package: only the start date shows, and the
        // check-out and night views are hidden.
        if (packageInfo.packageBase.DateSelectType == 2) {
            package_book_date.setText(checkIn + "出发");
            inTipTV.setText("出发日期");
            dayTV.setVisibility(View.INVISIBLE);
            outTipTV.setVisibility(View.INVISIBLE);
            outTV.setVisibility(View.INVISIBLE);
        } else {
            inTipTV.setText("入住日期");
            dayTV.setVisibility(View.VISIBLE);
            outTipTV.setVisibility(View.VISIBLE);
            outTV.setVisibility(View.VISIBLE);

            String startDate = checkIn.toString().replace("-", "/");
            String enddDate = checkOut.toString().replace("-", "/");

            package_book_date.setText(startDate + " - " + enddDate);

            Calendar checkoutdate = Calendar.getInstance();
            checkoutdate.setTime(checkOut);
            outTV.setText(UtilDate.getDateAndWeekInfo(checkoutdate));
            // This local nightCount only feeds the label and hides the field of the same name.
            int nightCount = UtilDate.daysBetween(checkIn, checkOut);
            dayTV.setText(nightCount + "晚");
        }
        Calendar checkindate = Calendar.getInstance();
        checkindate.setTime(checkIn);
        inTV.setText(UtilDate.getDateAndWeekInfo(checkindate));

        // PackageType 1 and 2 show the package serial number in the title in place of the hotel
        // name.
        if (packageInfo.PackageType == 1 || packageInfo.PackageType == 2) {
            package_book_hotelname.setText(packageInfo.packageBase.SerialNO);
        } else {
            package_book_hotelname.setText(hotelName);
        }

        // The specs row shows only when SpecJson survived the length check in
        // doUniqueActionAfterLogin.
        if (packageInfo.SpecJson != null && packageInfo.SpecJson.length() > 0) {
            specsLayout.setVisibility(View.VISIBLE);
            specsSpace.setVisibility(View.VISIBLE);
        } else {
            specsLayout.setVisibility(View.GONE);
            specsSpace.setVisibility(View.GONE);
        }
        findViewById(R.id.layoutBottom).setVisibility(View.VISIBLE);

        // 初始化消耗次数
        if (packageInfo.packageBase.PayUnit == 100) {
            // Count-paid packages show PayCost * roomCount uses, e.g. 1.5 * 2 = 3.0 before
            // Utils.formatNumber, and hide the currency label.
            package_book_totalprice.setText("消耗" + Utils.formatNumber(Float.valueOf(packageInfo.PayCost) * roomCount + "") + "次");
            findViewById(R.id.textView40).setVisibility(View.GONE);
        } else {
            package_book_totalprice.setText(totalPrice + "");
        }


        package_book_phone.setOnClickListener(this);
        package_book_nextstep.setOnClickListener(this);
        //JSON字段为CancelPolicy
        textViewCancelPolicy.setText(packageInfo.CancelPolicy);

        // Purchase notes appear only when an action URL exists; tapping the row opens that action.
        if (packageInfo.PurchaseNotes != null && !TextUtils.isEmpty(packageInfo.PurchaseNotes.ActionUrl)) {
            layoutPurchaseNotes.setVisibility(View.VISIBLE);
            textViewPurchaseNotesDescription.setText(packageInfo.PurchaseNotes.Description);
            textViewPurchaseNotesText.setText(packageInfo.PurchaseNotes.Text);
            layoutPurchaseNotes.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.go.gotoAction(PackageBookActivity.this,packageInfo.PurchaseNotes.ActionUrl);
                }
            });
        } else {
            layoutPurchaseNotes.setVisibility(View.GONE);
        }

        // These three read roomCount, so they run after it is final.
        setOutingInfoUI();
        setRoomUpgradeUI();
        setContactPeopleUI();

        // The room-type and special-option rows show when their flags parse as "true",
        // case-insensitively; the per-type selection is initialised even when the room-type row
        // stays hidden.
        if (packageInfo.RoomInfoOptions != null) {
            if (packageInfo.RoomInfoOptions.get("IsShowRoomTypes") != null && Boolean.valueOf(packageInfo.RoomInfoOptions.get("IsShowRoomTypes").toString())) {
                houseTypeLayout.setVisibility(View.VISIBLE);
            }else{
                houseTypeLayout.setVisibility(View.GONE);
            }
            if (packageInfo.RoomInfoOptions.get("IsShowSpecialOptions") != null && Boolean.valueOf(packageInfo.RoomInfoOptions.get("IsShowSpecialOptions").toString())) {
                exTypeLayout.setVisibility(View.VISIBLE);
            }else{
                exTypeLayout.setVisibility(View.GONE);
            }
            initHouseTypeView();
        }
    }


    private void initHouseTypeView() {
        //第一步  初始化currentHouseSelect属性
        int orderCount = Integer.parseInt(orderNumTV.getText().toString());
        // Starting from the count shown in orderNumTV, rooms are assigned to types in list order,
        // each up to its Count. Example: type A (Count 2) and B (Count 3) with 4 packages give
        // A=2, B=2. If all types together hold fewer than the count, each is filled to capacity
        // and the rest goes unassigned.
        for (ZMRoomTypeModel zmRoomTypeModel : roomTypeModels) {
            int maxCountForType = zmRoomTypeModel.getCount();
            if (maxCountForType >= orderCount) {
                currentHouseSelect.put(zmRoomTypeModel.getRoomType() + "", orderCount);
                break;
            } else {
                orderCount = orderCount - maxCountForType;
                currentHouseSelect.put(zmRoomTypeModel.getRoomType() + "", maxCountForType);
            }
        }
        updateHouseTypeView();
    }

    private void updateHouseTypeView() {
        // Builds "Name * n" entries in room-type list order, skipping types at 0, joined with "、":
        // A=2, B=0, C=1 shows "A * 2、C * 1". The trailing separator is cut below.
        String text = "";
        if (currentHouseSelect.size() > 0) {
            text = "";
            for (int i = 0; i < roomTypeModels.size(); i++) {
                ZMRoomTypeModel model = roomTypeModels.get(i);
                String key = model.getRoomType() + "";
                if (currentHouseSelect.containsKey(key)) {
                    if (currentHouseSelect.get(key) > 0) {
                        text += String.format("%s * %d", model.getRoomTypeName(), currentHouseSelect.get(key));
                        text += "、";
                    }
                }
            }
        }
        if (text.endsWith("、"))
            text = text.substring(0, text.length() - 1);
        roomTypeTV.setText(text);
    }

    private void addOrDelPackage(boolean isAdd) {
        if (isAdd) {//当前房型下如果已经超过房型的最大值。需要将增加的房间数量分摊到下个房型
            // Each of the currentStep units goes to the first type still under its Count; when
            // every type is full that unit is not placed. Example: A=2 of 2 and B=1 of 3 with step
            // 2 put both units on B, giving B=3.
            for (int i = 0; i < currentStep; i++) {
                for (ZMRoomTypeModel model : roomTypeModels) {
                    int selectedCount = currentHouseSelect.containsKey(model.getRoomType() + "") ? currentHouseSelect.get(model.getRoomType() + "") : 0;
                    if (selectedCount < model.getCount()) {
                        selectedCount++;
                        currentHouseSelect.put(model.getRoomType() + "", selectedCount);
                        break;
                    }
                }
            }
        } else {
            // Removal takes each unit from the last type in the list that still has a positive
            // count, the mirror of adding. Example: A=2, B=1 with step 2: B drops to 0, then A to
            // 1.
            for (int i = 0; i < currentStep; i++) {
                for (int ii = roomTypeModels.size() - 1; ii >= 0; ii--) {
                    ZMRoomTypeModel model = roomTypeModels.get(ii);
                    if (currentHouseSelect.containsKey(model.getRoomType() + "")) {
                        int selectedCount = currentHouseSelect.get(model.getRoomType() + "");
                        if (selectedCount > 0) {
                            selectedCount--;
                            currentHouseSelect.put(model.getRoomType() + "", selectedCount);
                            break;
                        }
                    } else {
                        continue;
                    }
                }
            }

        }
        updateHouseTypeView();
    }

    /***
     * 更新选中的套餐数量
     */
    private void updateOrderCount() {
        // A count of 0 changes nothing.
        if (currentOrderCount == 0)
            return;
        orderNumTV.setText(currentOrderCount + "");
        //是否需要重新选取最优现金券
        needSelBestCoupon = true;
        // roomCount and totalPrice must change first, because the people lists, useCoupon, the
        // coupon request and the VIP tips request all read them. Example: price 300 and count 3
        // give totalPrice 900 before any discount.
        roomCount = currentOrderCount;
        totalPrice = price * roomCount;
        changeUserList(roomCount);
        changeMaxContactPeopleCount(roomCount);
        useCoupon();

        setRoomUpgradeUI();//判断该套餐是否有升级套餐
        // needSelBestCoupon was set above, so unless coupons were declined this asks for the best
        // coupon for the new count and price instead of keeping the earlier one.
        checkSelectedCashCouponInfoForOrder(seletedCashCouponID);
        getBecomVipTips();
    }

    private void setRoomUpgradeUI() {
        // Without upgrade info the upgrade is turned off and hidden; otherwise the description is
        // shown and the current choice re-applied, which hides the row again when roomCount is
        // above 1.
        if (packageInfo.UpGradePackageInfo == null) {
            isUpgradeRoom = false;
            layoutRoomUpgrade.setVisibility(View.GONE);
            return;
        }
        textViewRoomUpgrade.setText(packageInfo.UpGradePackageInfo.OrderDescription);//用来描述该升级套餐
        onRoomUpgradeCheckStateChanged(isUpgradeRoom);
    }

    private void setContactPeopleUI() {
        //有最多出行人并且不需要做出行人信息
        if (packageInfo.MaxHotelPeople > 0 && packageInfo.IsNeedDocumentInformation == false) {
            // Contact-picker mode: capacity is MaxHotelPeople per package, so 2 per package and 3
            // packages allow 6 contacts. The list height is set in a posted runnable, after the
            // adapter is attached and the list laid out.
            layoutContactPeople.setVisibility(View.VISIBLE);
            contactPeopleAdapter = new ContactPeopleAdapter(this, packageInfo.MaxHotelPeople * roomCount);
            textViewTipContactPeople.setText(packageInfo.TravelPersonDescribe);
            listViewContactPeople.setAdapter(contactPeopleAdapter);
            listViewContactPeople.post(new Runnable() {
                @Override
                public void run() {
                    Utils.setListViewHeightBasedOnChildren(listViewContactPeople);
                }
            });
            // Tapping a row posts the current selection as a sticky event and opens the contact
            // list page with the allowed card types and capacity; the chosen contacts come back
            // through the notification registered in onCreate.
            listViewContactPeople.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(PackageBookActivity.this, ContactsListActivity_.class);
                    intent.putExtra("allowCardTypeList", packageInfo.CardTypeList);
                    intent.putExtra("maxHotelPeople", packageInfo.MaxHotelPeople * roomCount);
                    EventBus.getDefault().postSticky(BusCenter.SelectContactListData.newInstance(contactPeopleAdapter.getSelectContactList()));
                    PackageBookActivity.this.startActivity(intent);
                }
            });
            orderContactCount.setText("需与证件保持一致,须填写" + roomCount + "人");
        } else {
            layoutContactPeople.setVisibility(View.GONE);
        }
    }

    private void setOutingInfoUI() {
        //有最多出行人并且需要做出行人信息
        if (packageInfo.MaxHotelPeople > 0 && packageInfo.IsNeedDocumentInformation) {
            // Name-entry mode, used instead of the contact picker when document information is
            // needed; capacity is again MaxHotelPeople * roomCount.
            layoutOutingInfo.setVisibility(View.VISIBLE);
            outingNameInfoAdapter = new OutingNameInfoAdapter(this, packageInfo.MaxHotelPeople * roomCount);
            textViewOutingHeaderTip.setText("需添加出行人信息，证件信息支付订单后补填");
            listViewOutingPeople.setAdapter(outingNameInfoAdapter);
            listViewOutingPeople.post(new Runnable() {
                @Override
                public void run() {
                    Utils.setListViewHeightBasedOnChildren(listViewOutingPeople);
                }
            });
        } else {
            layoutOutingInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Needs outingNameInfoAdapter, which exists only in name-entry mode; callers check it or rely
     * on IsNeedDocumentInformation.
     */
    private ArrayList<String> getOutingNames() {
        return outingNameInfoAdapter.getEditedOutingNamesList();
    }


    private void changeMaxContactPeopleCount(int roomCount) {
        // Without a people limit neither adapter exists, so nothing is resized. Otherwise the
        // adapter picked by the same IsNeedDocumentInformation test used at creation gets
        // roomCount * MaxHotelPeople.
        if (packageInfo.MaxHotelPeople <= 0) {
            return;
        }
        //需要做出行人
        //出行人填写信息
        if (packageInfo.IsNeedDocumentInformation) {
            outingNameInfoAdapter.setMaxContactCount(roomCount * packageInfo.MaxHotelPeople);
            refreshOutingPeopleListViewUI();
        }
        //有最多出行人并且不需要做出行人信息
        else {
            contactPeopleAdapter.setMaxContactCount(roomCount * packageInfo.MaxHotelPeople);
            refreshContactPeopleListViewUI();
        }
    }

    private void refreshOutingPeopleListViewUI() {
        // refreshCount updates the adapter's row count; the height is measured again after layout
        // so the list height matches the new rows.
        outingNameInfoAdapter.refreshCount();
        outingNameInfoAdapter.notifyDataSetChanged();
        listViewOutingPeople.post(new Runnable() {
            @Override
            public void run() {
                Utils.setListViewHeightBasedOnChildren(listViewOutingPeople);
            }
        });
    }

    private void refreshContactPeopleListViewUI() {
        contactPeopleAdapter.refreshCount();
        contactPeopleAdapter.notifyDataSetChanged();
        listViewContactPeople.post(new Runnable() {
            @Override
            public void run() {
                Utils.setListViewHeightBasedOnChildren(listViewContactPeople);
            }
        });
    }



    /***
     * 设置公积金
     */
    private void setHousingFund() {
        // Shows the fund row with the available balance only when it is positive.
        if (userCanUseHousingFund > 0) {
            layoutHousingFund.setVisibility(View.VISIBLE);
            textViewHousingFund.setText("￥".concat(String.valueOf(userCanUseHousingFund)));
        } else {
            layoutHousingFund.setVisibility(View.GONE);
        }
    }

    private int getTotalVIPPrice() {
        int vip = 0;
        // VIP total for the current count, 0 before packageInfo loads: VIPPrice 280 and 3 packages
        // give 840.
        if (packageInfo != null) {
            vip = packageInfo.VIPPrice * roomCount;
        }
        return vip;
    }

    /***
     * 获取用户的抵用券信息
     */
    private void getCouponInfo() {
        // Skipped for guests. The request carries a signature added by SecurityUtil.addSign over
        // the params, so every param must be put before that call.
        if (!MyUserManager.Companion.isLogin()) {
            return;
        }

        DorvezoRequestParams params = new DorvezoRequestParams();
        params.put("UserID", MyUserManager.Companion.getUserID() + "");
        params.put("packagePayType", packageInfo.PayType + "");

        SecurityUtil.addSign(params, "GetUserCanUseCashCouponAmount");

        ProgressSubscriber progressSubscriber = new ProgressSubscriber<UserCanUseCashCouponAmountEntity>() {

            @Override
            public void onException(Throwable e) {
                Log.d("sssss", "onException: sss");
            }

            @Override
            public void onNext(UserCanUseCashCouponAmountEntity userCanUseCashCouponAmountEntity) {
                // Only the fund balance is taken from the response; the coupon section is revealed
                // and totals redrawn so the fund applies. After a failure the section stays hidden
                // as findView left it.
                userCanUseHousingFund = userCanUseCashCouponAmountEntity.UserCanUseHousingFundAmount;
                boolean isShowLayoutHousingFund = userCanUseHousingFund > 0;
                if (isShowLayoutHousingFund) {
                    layoutHousingFund.setVisibility(View.VISIBLE);
                } else {
                    layoutHousingFund.setVisibility(View.GONE);
                }
                layout_coupon.setVisibility(View.VISIBLE);
                useCoupon();

            }


            // No progress indicator for this background lookup.
            @Override
            protected boolean showProgressbar() {
                return false;
            }
        };
        subscriptionList.add(progressSubscriber);
        AccountAPI.getInstance().getUserCanUseCashCouponAmount(params.toMap(), progressSubscriber);
    }

    private void getBecomVipTips() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", MyUserManager.Companion.getUserID());

        // First step: the endpoint reports whether the user is VIP; code 0 with body "true" shows
        // the separator line and hides the tip. Any other body marks the user non-VIP and asks for
        // tips using the current total and VIP total. A non-zero code leaves isVip unchanged.
        MyRequestUtil.Companion.postOld("Accounts/IsVIPCustomer", params,(code, o)->{
            if(code == 0){
                if(o.toString().equals("true")){
                    this.isVip = true;
                    //已经是VIP了
                    View lineBelongTotalPrice = findViewById(R.id.lineBelongTotalPrice);

                    lineBelongTotalPrice.setVisibility(View.VISIBLE);
                    layoutVipTip.setVisibility(View.GONE);
                }else{
                    this.isVip = false;
                    Map<String, String> vipParams = new HashMap<>();

                    vipParams.put("orderTotalPrice", totalPrice + "");
                    vipParams.put("orderVipTotalPrice", getTotalVIPPrice() + "");

                    ProgressSubscriber progressSubscriber = new ProgressSubscriber<VipTipsEntity>() {

                        @Override
                        public void onException(Throwable e) {
                        }

                        @Override
                        public void onNext(VipTipsEntity vipTipsEntity) {
                            // The tip row is shown, then hidden again when the response is null,
                            // says the user is already VIP, or says the user can't become VIP;
                            // when becoming VIP is possible the submit button text is replaced,
                            // overriding setBookUI's label.
                            layoutVipTip.setVisibility(View.VISIBLE);
                            findViewById(R.id.lineBelongTotalPrice).setVisibility(View.GONE);
                            if (vipTipsEntity == null) {
                                layoutVipTip.setVisibility(View.GONE);
                            } else {
                                boolean isCanBeVip = vipTipsEntity.IsCanBeVip;
                                boolean isVip = vipTipsEntity.IsVip;
                                String vipTip = "";
                                if (vipTipsEntity.Tips != null)
                                    vipTip = vipTipsEntity.Tips.Description;
                                if (isVip) {
                                    layoutVipTip.setVisibility(View.GONE);
                                }
                                if (isCanBeVip) {
                                    package_book_nextstep.setText(R.string.beVip);
                                } else {
                                    layoutVipTip.setVisibility(View.GONE);
                                }
                            }
                        }
                    };
                    subscriptionList.add(progressSubscriber);
                    PackageBookAPI.getInstance().getBecomeVIPTips(vipParams, progressSubscriber);
                }
            }
            return Unit.INSTANCE;
        });

    }


    /***
     * 获取成为VIP提醒
     */
    private void getVIPDiscountDescription() {
        Map<String, String> params = new HashMap<>();
        params.put("orderTotalPrice", totalPrice + "");
        params.put("orderVipTotalPrice", getTotalVIPPrice() + "");

        // This lookup never blocks submission: a failure or a response without an action URL
        // submits at once. Otherwise a dialog offers to continue paying or to open the VIP page;
        // the latter sets hasClickBuyVIP and clears mHasDoLoginAction, so the next
        // doUniqueActionAfterLogin fetches the package again.
        ProgressSubscriber progressSubscriber = new ProgressSubscriber<BeVIPEntity>() {

            @Override
            public void onException(Throwable e) {
                SubmitOrder();
            }

            @Override
            public void onNext(BeVIPEntity beVIPEntity) {
                if (beVIPEntity == null || TextUtils.isEmpty(beVIPEntity.ActionUrl)) {
                    SubmitOrder();
                }else{
                    new AlertDialog.Builder(PackageBookActivity.this).setTitle("还不是VIP会员？").setMessage(Html.fromHtml(beVIPEntity.Description)).setPositiveButton("继续支付", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            SubmitOrder();
                        }
                    }).setNegativeButton(beVIPEntity.Text, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Utils.go.gotoAction(PackageBookActivity.this, beVIPEntity.ActionUrl);
                            hasClickBuyVIP = true;
                            mHasDoLoginAction = false;
                        }
                    }).create().show();
                }
            }
        };
        subscriptionList.add(progressSubscriber);
        PackageBookAPI.getInstance().getVIPDiscountDescription(params, progressSubscriber);
    }

    /***
     * 获取最优抵用券
     */
    private void getTheBestCouponInfoForOrder() {
        // SelectedCashCouponID 0 asks for the best coupon for this count, total and date range. A
        // returned coupon becomes the selection, and the view is updated even for an empty result,
        // which shows the choose-coupon prompt. Failures only log and leave the previous display.
        Map<String, String> params = new HashMap<>();
        params.put("BuyCount", roomCount + "");
        params.put("OrderTypeID", "1");
        params.put("OrderSourceID", pid + "");
        params.put("SelectedCashCouponID", "0");
        params.put("TotalOrderPrice", totalPrice + "");
        params.put("UserID", MyUserManager.Companion.getUserID() + "");
        params.put("SelectedDateFrom", getIntent().getStringExtra("checkIn"));
        params.put("SelectedDateTo", getIntent().getStringExtra("checkOut"));

        ProgressSubscriber progressSubscriber = new ProgressSubscriber<CashCouponEntity>() {

            @Override
            public void onException(Throwable e) {
                Log.d("sdfsdf", "onException: ");
            }

            @Override
            public void onNext(CashCouponEntity cashCouponEntity) {
               if(cashCouponEntity!=null&&cashCouponEntity.CashCouponInfo!=null) {
                   seletedCashCouponID = cashCouponEntity.CashCouponInfo.IDX;
               }
                updateCashUseView(cashCouponEntity);

            }
        };
        subscriptionList.add(progressSubscriber);
        PackageBookAPI.getInstance().getTheBestCouponInfoForOrder(params, progressSubscriber);
    }

    /***
     * 更新一次选择
     */
    private void checkSelectedCashCouponInfoForOrder(final long couponID) {
        //不用现金券(该状态没问题既能更新数量也能更新最优现金券)
        if (couponID < 0) {
            // Negative ID: coupons were declined, so the discount drops to 0 and the flag is
            // cleared. This branch wins even right after a count change, so a declined coupon
            // stays declined.
            seletedCashCouponID = couponID;

            if (packageInfo.packageBase.PayUnit != 100) {
                updateCashUseView(null);
            }
            needSelBestCoupon = false;

        }
        //选择了自定义现金券(更新数量)
        else if (couponID != 0 && !needSelBestCoupon) {
            // A chosen coupon with no best-coupon request pending is revalidated for the current
            // count and price, e.g. coupon 57 after returning from the coupon page. A failed
            // request shows the row in its empty state with no discount.
            seletedCashCouponID = couponID;

            Map<String, String> params = new HashMap<>();
            needSelBestCoupon = false;
            params.put("BuyCount", roomCount + "");
            params.put("OrderTypeID", "1");
            params.put("OrderSourceID", pid + "");
            params.put("SelectedCashCouponID", couponID + "");
            params.put("TotalOrderPrice", totalPrice + "");
            params.put("UserID", MyUserManager.Companion.getUserID() + "");
            params.put("SelectedDateFrom", getIntent().getStringExtra("checkIn"));
            params.put("SelectedDateTo", getIntent().getStringExtra("checkOut"));

            ProgressSubscriber progressSubscriber = new ProgressSubscriber<CashCouponEntity>() {

                @Override
                public void onException(Throwable e) {
                    Log.d("aa", "onException: ");
                    if (packageInfo.packageBase.PayUnit != 100) {
                        updateCashUseView(null);
                    }
                }

                @Override
                public void onNext(CashCouponEntity cashCouponEntity) {
                    seletedCashCouponID = couponID;
                    if (packageInfo.packageBase.PayUnit != 100) {
                        updateCashUseView(cashCouponEntity);
                    }
                }
            };
            subscriptionList.add(progressSubscriber);
            PackageBookAPI.getInstance().checkSelectedCashCouponInfoForOrder(params, progressSubscriber);
        }
        //自动选择最优现金券
        else {
            // Reached for ID 0 or after a count change: the server picks the best coupon, and the
            // flag is cleared.
            getTheBestCouponInfoForOrder();
            needSelBestCoupon = false;//不用再选最优了
        }
    }

    /***
     * 更新抵用券的UI
     */
    private void updateCashUseView(CashCouponEntity cashCouponEntity) {
        // currentCashCouponEntity is cleared first, so GenOrder sends coupon details only for a
        // coupon accepted in this response. When coupons are not allowed the row hides and totals
        // are not redrawn here.
        currentCashCouponEntity = null;
        if (!canUseCoupon) {
            layoutCheck.setVisibility(View.GONE);
            return;
        } else {

            layoutCheck.setVisibility(View.VISIBLE);
            userUseCouponAmount = 0;
            textViewAllCoupon.setTextColor(0xffc0c0c0);

            if (cashCouponEntity == null) {
                //没有现金券
                textViewAllCoupon.setText("请选择现金券");
            } else {
                if (TextUtils.isEmpty(cashCouponEntity.CashCouponShowName)) {
                    textViewAllCoupon.setText("");
                } else
                    textViewAllCoupon.setText(cashCouponEntity.CashCouponShowName + "");

                // Only a successful check sets the discount and dark text; otherwise the coupon
                // name stays grey with no discount. useCoupon then recomputes fund and payable
                // total from the new amount.
                if (cashCouponEntity.Success) {
                    userUseCouponAmount = cashCouponEntity.OrderCanDiscountAmount;
                    textViewAllCoupon.setTextColor(0xff2c2c2c);
                    currentCashCouponEntity = cashCouponEntity;
                } else {
                    userUseCouponAmount = 0;
                }
            }
        }
        useCoupon();
    }


    private void changeUserList(int tmpCount) {
        // Same row resizing as initData: shrinking drops the last rows and their input, growing
        // keeps existing rows and inflates new ones with hints for domestic or foreign guests.
        if (checkInPeoplesLayoutArray.size() > tmpCount) {
            while (checkInPeoplesLayoutArray.size() > tmpCount) {
                LinearLayout linearLayout = checkInPeoplesLayoutArray.get(checkInPeoplesLayoutArray.size() - 1);
                check_in_peoples_layout.removeView(linearLayout);
                checkInPeoplesLayoutArray.remove(checkInPeoplesLayoutArray.size() - 1);
            }
        } else if (checkInPeoplesLayoutArray.size() < tmpCount) {
            LayoutInflater inflater = LayoutInflater.from(this);
            while (checkInPeoplesLayoutArray.size() < tmpCount) {
                LinearLayout rowLayout = (LinearLayout) inflater.inflate(R.layout.check_in_item_china, null);
                check_in_peoples_layout.addView(rowLayout);
                checkInPeoplesLayoutArray.add(rowLayout);

                EditText usernameEditText = rowLayout.findViewById(R.id.package_book_username);
                EditText lastNameEditText = rowLayout.findViewById(R.id.package_book_lastname);

                TextView usernameTitleTextView = rowLayout.findViewById(R.id.package_book_usernametitle);
                if (packageInfo.InChina) {
                    rowLayout.findViewById(R.id.package_book_nameLine).setVisibility(View.GONE);
                    lastNameEditText.setVisibility(View.GONE);//姓名问题。
                    usernameEditText.setHint("添加姓名");
                    usernameTitleTextView.setVisibility(View.VISIBLE);
                } else {
                    usernameEditText.setHint("拼音姓 例\"ZHANG\"");
                    lastNameEditText.setHint("拼音名 例\"XIAOSHUAI\"");

                    usernameTitleTextView.setVisibility(View.GONE);
                }
            }
        }
        orderContactCount.setText("需与证件保持一致,须填写" + roomCount + "人");
    }

    //点击下次提交
    private boolean SubmitOrder() {

        // Returns false with no request when validation fails, so trySubmit can re-enable the
        // button; true means the order was sent and the callbacks re-enable it.
        if (CheckValid()) {

            OrderEntity orderEntity = GenOrder();
            if (checkInPeoplesLayoutArray.size() > 0) {
                LinearLayout checkInLayout = checkInPeoplesLayoutArray.get(0);

                EditText usernameEditText = (EditText) checkInLayout.findViewById(R.id.package_book_username);
                EditText lastNameEditText = (EditText) checkInLayout.findViewById(R.id.package_book_lastname);

                String usernameStr = "" + usernameEditText.getText().toString();
                if (!packageInfo.InChina) {
                    usernameStr += "//" + lastNameEditText.getText().toString();
                }
            }

            ProgressSubscriber progressSubscriber = new ProgressSubscriber<OrderSubmitResult>() {
                @Override
                public void onException(Throwable e) {
                    package_book_nextstep.setEnabled(true);
                    MyUtils.showToast(PackageBookActivity.this, "订单提交失败，请稍后再试，谢谢！");
                }

                @Override
                public void onNext(OrderSubmitResult orderSubmitResult) {
                    package_book_nextstep.setEnabled(true);
                    // Success needs ErrorCode "0" and an OrderID other than 0. A NextURL takes
                    // priority. Without one, an empty PayChannels list opens the order detail page
                    // and otherwise the payment page opens.
                    if (orderSubmitResult.ErrorCode.equals("0") && orderSubmitResult.OrderID != 0) {
                        //提交成功     NextURL为空就走原逻辑
                        OrderID = orderSubmitResult.OrderID;
                        Utils.CurOrderID = OrderID;
                        EventBus.getDefault().post(BusCenter.OrderChangeEvent.newInstance(1, null, String.valueOf(OrderID)));

                        if (Utils.isEmpty(orderSubmitResult.NextURL)) {
                            //付款方式为空跳转到提交订单成功页
                            if (Utils.isEmpty(packageInfo.PayChannels)) {
                                gotoShowSuccess();
                            } else {
                                gotoPay(packageInfo.PayChannels);
                            }
                        } else {
                            Utils.go.gotoAction(PackageBookActivity.this, orderSubmitResult.NextURL);
                            MyUtils.animEnter(PackageBookActivity.this);
                            PackageBookActivity.this.finish();
                        }
                    } else {
                        // Error code 19 opens the count-card renewal prompt with the server
                        // message.
                        if (orderSubmitResult.ErrorCode.equals("19")) {
                            showCountCardAlertView(orderSubmitResult.ErrorMessage);
                        } else {
                            //提交失败
                            TipsMsg = orderSubmitResult.TipsMsg;
                            // A server suggestion with a description or button text takes over;
                            // both of its buttons close this screen.
                            if (TipsMsg != null && (!TipsMsg.Description.equals("") || !"".equals(TipsMsg.Text))) {
                                showPopupDialog(TipsMsg);

                            } else {

                                // Otherwise a modal dialog shows the server message, or an
                                // unknown-error text when it is empty.
                                String errMsg = !TextUtils.isEmpty(orderSubmitResult.ErrorMessage) ? orderSubmitResult.ErrorMessage : "未知错误";

                                final CircleDialog.Builder builder = new CircleDialog.Builder(PackageBookActivity.this)
                                        .setGravity(Gravity.CENTER)
                                        .setCanceledOnTouchOutside(false)
                                        .setCancelable(false)
                                        .setRadius(20);

                                builder.setText(errMsg);
                                builder.setTextColor(getResources().getColor(R.color.shang_gray_text_555));
                                builder.setPositive("确定", null);

                                ConfigText configText = new ConfigText() {
                                    @Override
                                    public void onConfig(TextParams params) {
                                        params.textSize = Util.dip2px(PackageBookActivity.this, 16);
                                    }
                                };
                                ConfigButton configButton = new ConfigButton() {
                                    @Override
                                    public void onConfig(ButtonParams params) {
                                        params.textColor = getResources().getColor(R.color.shang_gray_text_555);
                                        params.textSize = Util.dip2px(PackageBookActivity.this, 16);
                                    }
                                };
                                builder.configPositive(configButton);
                                builder.configPositive(configButton);

                                builder.configText(configText);
                                builder.show(getSupportFragmentManager());
                            }
                        }
                    }
                }
            };
            subscriptionList.add(progressSubscriber);
            OrderAPI.getInstance().submitOrder(orderEntity, progressSubscriber);
            return true;
        } else {
            return false;
        }
    }

    private void showCountCardAlertView(String Message) {
        // Modal prompt for too few remaining uses: the renew button opens the configured
        // count-card purchase URL and closes the prompt; the other button only closes it.
        View countCardAlertView = getLayoutInflater().inflate(R.layout.home_custom_alertview_layout, null);
        TextView contentTextView = (TextView) countCardAlertView.findViewById(R.id.contentTextView);
        contentTextView.setText(Message);
        TextView titleTextView = (TextView) countCardAlertView.findViewById(R.id.titleTextView);
        titleTextView.setText("兑换次数不足");

        Button agreeBtn = (Button) countCardAlertView.findViewById(R.id.agreeBtn);
        agreeBtn.setText("续卡");

        final PopupLayout countCardAlert = PopupLayout.init(this, countCardAlertView);
        agreeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                String url = Utils.common.getAppConfigEntity().getGobuyCountCardURL();
                Utils.go.gotoURL(PackageBookActivity.this, "星河旅行", url);
                countCardAlert.dismiss();
            }
        });
        Button noAgreeBtn = (Button) countCardAlertView.findViewById(R.id.noAgreeBtn);
        noAgreeBtn.setText("暂不购买");
        noAgreeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                countCardAlert.dismiss();
            }
        });

        countCardAlert.setWidth(Util.px2dip(this, Utils.screenWidth) - 70, true);
        countCardAlert.show(PopupLayout.POSITION_CENTER);
        countCardAlert.mPopupDialog.setCancelable(false);

        countCardAlert.setDismissListener(new PopupLayout.DismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * 弹出对话框显示规则款项
     */
    private void showPopupDialog(final HotelPriceEntity2.Suggest popMessage) {

        // Both buttons finish this screen with the exit animation; the positive button, labelled
        // with popMessage.Text, then opens popMessage.ActionUrl.
        new AlertDialog.Builder(this)

                .setMessage(popMessage.Description)

                .setPositiveButton(popMessage.Text, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        PackageBookActivity.this.finish();
                        MyUtils.animExit(PackageBookActivity.this);
                        Utils.go.gotoAction(PackageBookActivity.this,  popMessage.ActionUrl);
                    }

                })

                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        PackageBookActivity.this.finish();
                        MyUtils.animExit(PackageBookActivity.this);

                    }

                })

                .create()

                .show();
    }


    /***
     * 下单成功后去支付
     */
    public void gotoPay(ArrayList<String> payChannels) {
        // The configured pay URL's {orderid} placeholder, matched case-insensitively, is replaced
        // with OrderID, which a successful submit must have set first.
        String url = Utils.common.getConfigOrderPayUrl(this).replaceAll("(?i)\\{orderid\\}", OrderID + "");
        Utils.go.gotoPayActivity(this, null, url);
        finish();
    }

    /**
     * 去支付成功页
     */
    private void gotoShowSuccess() {
        // Opens the order detail page for the new order; on the path from SubmitOrder PayChannels
        // is empty, so isFromSubmit is set there.
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("OrderID", OrderID + "");
        intent.putExtra("PackageType", packageInfo.PackageType.toString());
        intent.putExtra("PID", packageInfo.packageBase.ID.toString());
        intent.putExtra("packageID", packageInfo.packageBase.ID.toString());
        if (packageInfo != null && Utils.isEmpty(packageInfo.PayChannels)) {//是面付
            intent.putExtra("isFromSubmit", true);
        }
        startActivity(intent);
        MyUtils.animEnter(this);
        finish();
    }

    /**
     * 组装订单实体
     */
    private OrderEntity GenOrder() {
        OrderEntity orderEntity;

        String phoneStr = package_book_phone.getText().toString();

        // Guest names are joined per row with ","; foreign rows add "//" and the given name.
        // Example: two foreign rows A/B and C/D become "A//B,C//D", while two domestic rows give
        // "name1,name2".
        String usernameStr = "";
        for (int i = 0; i < checkInPeoplesLayoutArray.size(); i++) {
            LinearLayout checkInLayout = checkInPeoplesLayoutArray.get(i);

            EditText usernameEditText = (EditText) checkInLayout.findViewById(R.id.package_book_username);
            EditText lastNameEditText = (EditText) checkInLayout.findViewById(R.id.package_book_lastname);

            if (i > 0) {
                usernameStr += ",";
            }
            usernameStr += usernameEditText.getText().toString();
            if (!packageInfo.InChina) {
                usernameStr += "//" + lastNameEditText.getText().toString();
            }
        }

        orderEntity = new OrderEntity();

        //主表实体
        OrderMainEntity orderMainEntity = new OrderMainEntity();
        orderMainEntity.UserID = Long.parseLong(MyUserManager.Companion.getUserID());
        // Amount is the price before coupon and fund; those discounts travel separately in the
        // package part.
        orderMainEntity.Amount = totalPrice;

        orderMainEntity.ID = 0L;
        //酒店id
        orderMainEntity.HotelID = hotelID;
        //渠道为空就传0
        orderMainEntity.ChannelID = 0;
        //3是android
        orderMainEntity.TerminalID = 3;

        //套餐类型
        orderMainEntity.Type = packageInfo.PackageType;
        //支付方式(100为消耗次数)
        orderMainEntity.PayUnit = packageInfo.packageBase.PayUnit;
        //套餐使用次数（只有在PayUnit为100的情况下有效）
        orderMainEntity.PayAmount = Utils.formatNumber(Float.valueOf(packageInfo.PayCost) * roomCount + "");
        //支付方式是次数时金额为0
        if (orderMainEntity.PayUnit == 100) {
            orderMainEntity.Amount = 0;
        }

        //================套餐的具体内容
        OrderPackageEntity orderPackageEntity = new OrderPackageEntity();
        // Contact names and phone pass through SecurityUtil.des before sending; the note is sent
        // as typed.
        orderPackageEntity.CheckIn = checkIn.toString();//入住日期
        orderPackageEntity.Contact = SecurityUtil.des(usernameStr);//联系人，用逗号分隔
        orderPackageEntity.ContactPhone = SecurityUtil.des(phoneStr);
        orderPackageEntity.NightCount = nightCount;//晚数
        orderPackageEntity.PID = pid;
        //预定房间数量
        orderPackageEntity.RoomCount = roomCount;
        orderPackageEntity.Note = exET.getText().toString();
        //用户使用的抵用券金额
        orderPackageEntity.UserUseCashCouponAmount = userUseCouponAmount;

        //房型
        List<Map<String, Object>> orderRoomInfoOptions = getHourseTypeParam();
        // RoomTypes is added only when getHourseTypeParam returns entries, so an empty list is
        // never sent.
        HashMap<String, List<Map<String, Object>>> map = new HashMap<String, List<Map<String, Object>>>();
        if (orderRoomInfoOptions.size() > 0) {
            map.put("RoomTypes", orderRoomInfoOptions);
        }
        if(currentEx!=null){
            ArrayList<Map<String, Object>> specialOptions = new ArrayList<>();
            // SpecialOptionType is rewritten in currentEx as an int, because the picked map holds
            // it as a double such as 2.0; the change stays in currentEx.
            currentEx.put("SpecialOptionType",(int)Double.parseDouble(currentEx.get("SpecialOptionType").toString()));
            specialOptions.add(currentEx);
            map.put("SpecialOptions", specialOptions);
        }
        orderEntity.RoomInfoOption = map;

        //用户所用的抵用券信息
        if (currentCashCouponEntity != null) {
            // Coupon details go only with a coupon the server accepted; CashCouponType is fixed at
            // 1 and UseCashAmount repeats userUseCouponAmount.
            HashMap<String,Long> useCashCouponInfo = new HashMap<>();
            useCashCouponInfo.put("CashCouponID",currentCashCouponEntity.CashCouponInfo.IDX);
            useCashCouponInfo.put("CashCouponType",1L);
            useCashCouponInfo.put("UseCashAmount",(long) userUseCouponAmount);
            orderPackageEntity.UseCashCouponInfo = useCashCouponInfo;
        }
        //用户使用了公积金
        int userUseHousingFundInt = 0;
        // The fund amount is sent only while the fund switch is on, matching the total useCoupon
        // shows.
        if (isUseHousingFund) {
            userUseHousingFundInt = userUseHousingFund;
        }
        orderPackageEntity.UserUseHousingFundAmount = userUseHousingFundInt;
        if (needInvoice) {
            orderEntity.invoiceInfo = new Gson().fromJson(new Gson().toJson(invoice), InvoiceInfo.class);
        }

        // orderEntity.invoiceInfo is a copy of the invoice field, so the stored invoice keeps the
        // plain values.
        if (orderEntity.invoiceInfo != null) {
            orderEntity.invoiceInfo.setAddress(SecurityUtil.des(orderEntity.invoiceInfo.getAddress()));
            orderEntity.invoiceInfo.setContact(SecurityUtil.des(orderEntity.invoiceInfo.getContact()));
            orderEntity.invoiceInfo.setTitle(SecurityUtil.des(orderEntity.invoiceInfo.getTitle()));
            orderEntity.invoiceInfo.setTelPhone(SecurityUtil.des(orderEntity.invoiceInfo.getTelPhone()));
            orderEntity.invoiceInfo.setTaxNumber(SecurityUtil.des(orderEntity.invoiceInfo.getTaxNum()));
        }

        // Contact-picker mode sends the selected contacts' IDs; name-entry mode sends each
        // non-blank name as a CName entry.
        if(contactPeopleAdapter!=null){
            List<String> travelIds = new ArrayList<>();
            for(Contact contact:contactPeopleAdapter.getSelectContactList()){
                travelIds.add(contact.getID());
            }
            orderEntity.TravelID = travelIds;
        }
        if(outingNameInfoAdapter!=null){
            List<Map<String, String>> OrderContactList = new ArrayList<>();
            for(String str:getOutingNames()){
                if(TextUtils.isEmpty(str))
                    continue;
                Map<String,String> contact = new HashMap<>();
                contact.put("CName",str);
                OrderContactList.add(contact);
            }
            orderEntity.OrderContactList = OrderContactList;
        }
        // Upgrade fields go only when upgrade info exists; IsUpgradeRoom is false when roomCount
        // is above 1, as onRoomUpgradeCheckStateChanged sets it.
        if (packageInfo.UpGradePackageInfo != null) {

            orderPackageEntity.IsUpgradeRoom = isUpgradeRoom;
            orderPackageEntity.UpgradeRoomName = packageInfo.UpGradePackageInfo.OrderDescription;
            orderPackageEntity.PriceGap = packageInfo.UpGradePackageInfo.PriceGap;
        }

        // Carries the spec choices from the dialog or from trySubmit's parse.
        orderEntity.OrderSpecList = specsJsonArrayList;
        orderEntity.Main = orderMainEntity;
        orderEntity.Package = orderPackageEntity;

        return orderEntity;
    }

    private List<Map<String, Object>> getHourseTypeParam() {
        List<Map<String, Object>> orderRoomInfoOptions = new ArrayList<Map<String, Object>>();
        // When the room-type row is hidden, the whole count goes to the first room type: 3
        // packages give one entry of that type with Count 3. When it is shown, there is one entry
        // per type with a positive selection, in list order.
        if(packageInfo.RoomInfoOptions.get("IsShowRoomTypes")==null||!Boolean.valueOf(packageInfo.RoomInfoOptions.get("IsShowRoomTypes").toString())){
            if (roomTypeModels.size() > 0) {
                ZMRoomTypeModel zmRoomTypeModel = roomTypeModels.get(0);
                HashMap<String, Object> roomTypeSelectData = new HashMap<>();
                roomTypeSelectData.put("RoomType", zmRoomTypeModel.getRoomType());
                roomTypeSelectData.put("RoomTypeName", zmRoomTypeModel.getRoomTypeName());
                roomTypeSelectData.put("Count", currentOrderCount);
                orderRoomInfoOptions.add(roomTypeSelectData);
            }
        }else{
            if (currentHouseSelect.keySet().size() > 0) {
                for (ZMRoomTypeModel model : roomTypeModels) {
                    String key = model.getRoomType() + "";
                    if (currentHouseSelect.containsKey(key)) {
                        int count = currentHouseSelect.get(key);
                        if (count > 0) {
                            HashMap<String, Object> roomTypeSelectData = new HashMap<>();
                            roomTypeSelectData.put("RoomType", model.getRoomType());
                            roomTypeSelectData.put("RoomTypeName", model.getRoomTypeName());
                            roomTypeSelectData.put("Count", count);
                            orderRoomInfoOptions.add(roomTypeSelectData);
                        }
                    }
                }
            }
        }
        return orderRoomInfoOptions;
    }

    /**
     * 验证字段的正确性
     *
     * @return true:验证ok，false:验证失败
     */
    private Boolean CheckValid() {

        // 英文姓名格式不正确时的默认提示
        String errStr = "填写英文姓名请用“/”隔开，如Snow/Jon";

        // 这里判断填写的入离人数
        int peoplecount = getPeopleCount();
        // Checks run in order: enough people for MinHotelPeople per package (own dialog, early
        // return), phone, each check-in row, then entered names. errStr starts as the English-name
        // format hint, which is what shows when a row stops the loop without setting its own
        // message.
        int mincount = packageInfo.MinHotelPeople * roomCount;
        int maxcount = packageInfo.MaxHotelPeople;
        int roomCount = this.roomCount;

        if (peoplecount < mincount) {
            showDialog("信息不完整", "该订单需要提供至少".concat(String.valueOf(mincount)).concat("名出行人的信息哦"), "我知道了");
            return false;
        }

        String phoneStr = package_book_phone.getText().toString().trim();

        // An empty or invalid mobile number skips the name checks.
        if (phoneStr.equals("") || !Utils.isMobileNo(phoneStr)) {
            errStr = "请填写手机号！";
        } else {
            // 中文姓名长度不符时不中断校验，全部入住人校验完后再提示
            String nameLengthErrStr = "";
            int i = 0;

            for (; i < checkInPeoplesLayoutArray.size(); i++) {

                LinearLayout checkInPeople = checkInPeoplesLayoutArray.get(i);
                EditText usernameEditText = (EditText) checkInPeople.findViewById(R.id.package_book_username);
                EditText lastNameEditText = (EditText) checkInPeople.findViewById(R.id.package_book_lastname);
                String username = usernameEditText.getText().toString().trim();
                String lastName = lastNameEditText.getText().toString().trim();

                // A row fails at once when the name is empty, or for foreign packages when the
                // given name is empty.
                if ((!packageInfo.InChina && lastName.equals("")) || username.equals("")) {
                    errStr = "请每间房填写一个入住人员信息";
                    break;
                }
                String bareName = username.replaceAll("/", "");
                if (bareName == "test") {
                    errStr = nameLengthErrStr;
                    break;
                }
                // Digits, including non-ASCII ones, and characters from isHasExString's list are
                // rejected; "/" is not on that list, so "Snow/Jon" passes this step.
                if (isContainsNum(username) || isHasExString(username)) {
                    errStr = "入住人姓名中不可包含数字字符";
                    break;
                }
                // A name with Chinese characters must not contain "/" and must be 2–15 characters
                // long; a length problem is only remembered and reported after the loop, so later
                // rows are still checked for the other errors.
                if (MyAppUtils.isChinese(bareName)) {
                    //含有中文只能含有中文或纯英文。相当于不支持中英文结合
                    if (username.contains("/")) {
                        errStr = "请填写正确的中文名或英文名";
                        break;
                    }
                    if (bareName.length() <= 1) {
                        nameLengthErrStr = "中文姓名不可少于2个汉字";
                    } else if (bareName.length() > 15) {
                        nameLengthErrStr = "中文姓名不可多于15个汉字";
                    }
                } else {
                    //不含有中文
                    if (!MyStringUtil.isLetter(bareName)) {
                        //不含有英文
                        errStr = "请填写正确的中文名或英文名";
                        break;
                    } else {
                        //验证/是否有效
                        String splitStrArr[] = username.split("/");
                        // Without Chinese characters the name, minus slashes, must be letters and
                        // must split on "/" into exactly two parts; "Snow Jon" has no slash and
                        // "A/B/C" has three parts, and both leave the default format hint as the
                        // error.
                        if (!username.contains("/") || splitStrArr.length != 2) {
                            break;
                        }
                    }
                }

                // Names containing a Chinese honorific (sir, miss, madam) are rejected as not real
                // names.
                if (username.contains("先生") || username.contains("小姐") || username.contains("女士")) {
                    errStr = "请填写真实入住人姓名";
                    break;
                }
            }
            // Only a loop that checked every row replaces errStr with the remembered length
            // message, which is empty when all lengths were fine.
            if (i >= checkInPeoplesLayoutArray.size()) {
                errStr = nameLengthErrStr;
            }
        }
        // Non-blank entered names are checked even when an earlier step set an error, and a bad
        // name replaces that error; each must be longer than one character, pass
        // IdcardUtils.valiContactName and contain no honorific.
        if (outingNameInfoAdapter!=null){
            ArrayList<String> nameList = new ArrayList<>();
            nameList = getOutingNames();
            for (String name: nameList){
                if (TextUtils.isEmpty(name))
                    continue;
                if (name.length()<=1 || !IdcardUtils.valiContactName(name) ||  name.contains("先生")
                        || name.contains("小姐") || name.contains("女士")){
                    errStr = "请输入有效出行人姓名";
                    break;
                }
            }
        }

        // Any non-empty message is shown in a one-button dialog and fails validation; an empty
        // message means every check passed.
        if (!errStr.equals("")) { //非法
            final RxDialogSure rxDialogSure = new RxDialogSure(this);
            rxDialogSure.getSureView().setText("确定");
            rxDialogSure.getSureView().setTextColor(getResources().getColor(R.color.black));
            rxDialogSure.getSureView().setTextSize(18);
            rxDialogSure.getTitleView().setText("提示");
            rxDialogSure.getTitleView().setTextColor(getResources().getColor(R.color.black));
            rxDialogSure.getTitleView().setTextSize(18);


            rxDialogSure.getContentView().setText(errStr);
            rxDialogSure.getContentView().setTextSize(16);
            rxDialogSure.getContentView().setTextColor(getResources().getColor(R.color.gray_555));
            rxDialogSure.getSureView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    rxDialogSure.cancel();
                }
            });
            rxDialogSure.show();
            return false;
        } else {
            return true;
        }
    }
    //判断输入内容的特殊字符的方法
    public  static boolean isHasExString(String input){
        boolean flag = false;

        // The string is a plain character list, not a regex: each input character is looked up
        // with contains. It holds ASCII punctuation, brackets, braces, comma and a space, so "Jon
        // Snow" is rejected for the space.
        String forbiddenChars = "[~`!@#$%^&*()_+-=[]|{};':\",.<>?]{,} ";

        int length = input.length();

        for(int i=0; i<length; i++){
            String character = String.valueOf(input.charAt(i));
            if(forbiddenChars.contains(character)){
                flag = true;
                break;
            }
        }
        return flag;
    }
    /**
     * 判断输入的字符串中是否包含数字的方法
     */
    public static  boolean isContainsNum(String input){
        // Character.isDigit also matches non-ASCII digits such as full-width ones.
        boolean isContains = false;
        int length = input.length();
        for(int i=0;i<length;i++){
            if(Character.isDigit(input.charAt(i))){
                isContains = true;
                break;
            }
        }
        return isContains;
    }

    private void showDialog(String title, String content, String sure) {
        // One-button dialog with fixed styling; the button only cancels it.
        final RxDialogSure rxDialogSure = new RxDialogSure(this);
        rxDialogSure.getSureView().setText(sure);
        rxDialogSure.getSureView().setTextColor(getResources().getColor(R.color.black));
        rxDialogSure.getSureView().setTextSize(18);
        rxDialogSure.getTitleView().setText(title);
        rxDialogSure.getTitleView().setTextColor(getResources().getColor(R.color.black));
        rxDialogSure.getTitleView().setTextSize(18);
        rxDialogSure.getContentView().setText(content);
        rxDialogSure.getContentView().setTextSize(16);
        rxDialogSure.getContentView().setTextColor(getResources().getColor(R.color.gray_555));
        rxDialogSure.getSureView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rxDialogSure.cancel();
            }
        });
        rxDialogSure.show();
    }

    private void showDialog(String title, String content, String sure, String cancel, OnClickListener mOnClickListener) {
        // Two-button variant; the caller's listener handles the confirm button, and no listener is
        // set on the cancel button here.
        final RxDialogSureCancel rxDialogSureCancel = new RxDialogSureCancel(this);
        rxDialogSureCancel.getSureView().setText(sure);
        rxDialogSureCancel.getSureView().setTextColor(getResources().getColor(R.color.black));
        rxDialogSureCancel.getSureView().setTextSize(18);
        rxDialogSureCancel.getTitleView().setText(title);
        rxDialogSureCancel.getTitleView().setTextColor(getResources().getColor(R.color.black));
        rxDialogSureCancel.getTitleView().setTextSize(18);
        rxDialogSureCancel.getContentView().setText(content);
        rxDialogSureCancel.getContentView().setTextSize(16);
        rxDialogSureCancel.getContentView().setTextColor(getResources().getColor(R.color.gray_555));
        rxDialogSureCancel.getCancelView().setText(cancel);
        rxDialogSureCancel.getCancelView().setTextColor(getResources().getColor(R.color.black));
        rxDialogSureCancel.getCancelView().setTextSize(18);
        rxDialogSureCancel.getSureView().setOnClickListener(mOnClickListener);
        rxDialogSureCancel.show();
    }

    private void findView() {

        // Binds views once packageInfo is loaded; init calls this before initData, which needs
        // these references.
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.setVisibility(View.VISIBLE);
        package_book_hotelname = (TextView) findViewById(R.id.package_book_hotelname);
        package_book_roomtype = (TextView) findViewById(R.id.package_book_roomtype);
        package_book_date = (TextView) findViewById(R.id.package_book_date);
        inTipTV = (TextView) findViewById(R.id.time_tip_tv1);
        inTV = (TextView) findViewById(R.id.time_tv1);
        dayTV = (TextView) findViewById(R.id.day_tv);
        outTipTV = (TextView) findViewById(R.id.time_tip_tv2);
        exET = (EditText) findViewById(R.id.ex_et);
        outTV = (TextView) findViewById(R.id.time_tv2);
        delIV = (ImageView) findViewById(R.id.del_iv);
        orderNumTV = (TextView) findViewById(R.id.num_tv);
        addIV = (ImageView) findViewById(R.id.add_iv);
        package_book_totalprice = (TextView) findViewById(R.id.package_book_totalprice);
        textView_beVip = (TextView)findViewById(R.id.textView_beVip);
        layoutVipTip = findViewById(R.id.layoutVipTip);

        check_in_peoples_layout = (LinearLayout) findViewById(R.id.check_in_peoples_layout);

        package_book_phone = (TextView) findViewById(R.id.package_book_phone);
        package_book_nextstep = (TextView) findViewById(R.id.package_book_nextstep);

        back = (LinearLayout) findViewById(R.id.package_book_back);
        back.setOnClickListener(this);

        houseTypeLayout = (RelativeLayout) findViewById(R.id.select_bedtype_layout);
        roomTypeTV = (TextView) findViewById(R.id.bedtype_tv);

        exTypeLayout = (RelativeLayout) findViewById(R.id.select_extype_layout);

        // The info icon opens a help page on filling in guest details, with a single dismiss
        // button.
        findViewById(R.id.p_icon).setOnClickListener((it) -> MyAlertView.Companion.show(this, "入住人填写说明",
                "https://www.stellar-travel.example/active/activepage?pageid=9637", new String[]{"我知道了"},
                ((position) -> {
                    return Unit.INSTANCE;
                })));
        package_book_notice = (TextView) findViewById(R.id.package_book_notice);

        // setBookUI runs once the submit button is bound, since it writes that button's label.
        setBookUI();


        specsLayout = (RelativeLayout) findViewById(R.id.specsLayout);
        specsSpace = findViewById(R.id.specsSpace);
        specsTextView = (TextView) findViewById(R.id.specsTextView);


        layoutCheck = (RelativeLayout) findViewById(R.id.layoutCheck);
        layoutCheck.setOnClickListener(this);
        layout_coupon = (LinearLayout) findViewById(R.id.layout_coupon);
        // The coupon section stays hidden until the balance request in getCouponInfo succeeds.
        layout_coupon.setVisibility(View.GONE);
        package_book_can_use_coupon = (TextView) findViewById(R.id.package_book_can_use_coupon);
        textViewAllCoupon = (TextView) findViewById(R.id.textViewAllCoupon);
        textViewAllHousingFund = (TextView) findViewById(R.id.textViewAllHousingFund);
        package_book_totalprice_no_coupon = (TextView) findViewById(R.id.package_book_totalprice_no_coupon);
        imageViewCheckMark = findViewById(R.id.imageViewCheckMark);
        textViewCancelPolicy = (TextView) findViewById(R.id.textViewCancelPolicy);
        textViewSaveMoney = (TextView) findViewById(R.id.textViewSaveMoney);
        layoutHousingFund = findViewById(R.id.layoutHousingFund);
        textViewHousingFund = (TextView) findViewById(R.id.packageBookHousingFund);
        switch_houseFund = (Switch) findViewById(R.id.switch_houseFund);
        // The switches only mirror state; their rows receive the taps in onClick.
        switch_houseFund.setClickable(false);
        switch_houseFund.setChecked(isUseHousingFund);
        layoutHousingFund.setOnClickListener(this);

        layoutContactPeople = (LinearLayout) findViewById(R.id.layoutContactPeople);
        listViewContactPeople = (ListView) findViewById(R.id.listViewContactPeople);
        textViewTipContactPeople = (TextView)findViewById(R.id.textViewTipContactPeople);
        layoutRoomUpgrade = findViewById(R.id.layoutRoomUpgrade);
        textViewRoomUpgrade = (TextView) findViewById(R.id.textViewRoomUpgrade);
        switch_upgradeRoom = (Switch) findViewById(R.id.switch_upgradeRoom);
        switch_upgradeRoom.setChecked(isUpgradeRoom);
        switch_upgradeRoom.setClickable(false);
        layoutRoomUpgrade.setOnClickListener(this);

        layoutPurchaseNotes = (LinearLayout)findViewById(R.id.layoutPurchaseNotes);
        textViewPurchaseNotesDescription = (TextView)findViewById(R.id.textViewPurchaseNotesDescription);
        textViewPurchaseNotesText = (TextView)findViewById(R.id.textViewPurchaseNotesText);

        layoutOutingInfo = (LinearLayout)findViewById(R.id.layoutOutingInfo);
        listViewOutingPeople = (ListView)findViewById(R.id.listViewOutingPeople);
        textViewOutingHeaderTip = (TextView)findViewById(R.id.textViewOutingHeaderTip);

        orderContactCount = (TextView)findViewById(R.id.order_contact_count);

        specsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                showSpecsAlert();
            }
        });
    }

    private void setBookUI() {
        // Label by payment type: count-paid packages redeem, packages without pay channels just
        // submit the order, others go on to payment.
        if (packageInfo.packageBase.PayUnit == 100) {
            package_book_nextstep.setText("兑换");
        } else {
            if (Utils.isEmpty(packageInfo.PayChannels)) {
                package_book_nextstep.setText("提交订单");
            } else {
                package_book_nextstep.setText("支付");
            }
        }
    }

    /***
     * 判断是否可以立即预定了
     */
    private boolean canBook() {

        // True when the selected or entered people reach MinHotelPeople per package.
        int peoplecount = getPeopleCount();
        int mincount = packageInfo.MinHotelPeople * roomCount;

        if (peoplecount >= mincount) {
            return true;
        } else {
            return false;
        }
    }

    /***
     * 获取当前出行人
     */
    private int getPeopleCount() {
        // Contact-picker mode counts selected contacts and name-entry mode counts the entries of
        // the name list; with neither adapter the count is 0.
        if (contactPeopleAdapter != null) {
            return contactPeopleAdapter.getSelectContactList().size();
        } else if (outingNameInfoAdapter != null) {
            return getOutingNames().size();
        }

        return 0;
    }

    /***
     * 尝试提交预定
     */
    private void trySubmit() {

        // CheckValid runs first, then the spec check, then the people count picks the path.
        if (!CheckValid()) {
            return;
        }
        // 这里判断填写的入离人数
        int peoplecount = getPeopleCount();
        int mincount = packageInfo.MinHotelPeople * roomCount;
        int maxcount = packageInfo.MaxHotelPeople * roomCount;

        // Specs must all be chosen even if the dialog was never opened: the stored SpecJson is
        // parsed here, and a group without Content stops submission with a toast.
        if (packageInfo.SpecJson != null && packageInfo.SpecJson.length() > 0) {
            if (specsJsonArrayList == null || specsJsonArrayList.size() == 0) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<HotelSpecsEntity>>() {
                }.getType();
                specsJsonArrayList = gson.fromJson(packageInfo.SpecJson, type);
            }

            String contentString = "";
            String hintString = "";
            for (int i = 0; i < specsJsonArrayList.size(); i++) {
                HotelSpecsEntity mHotelSpecsEntity = specsJsonArrayList.get(i);
                if (mHotelSpecsEntity.Content == null || mHotelSpecsEntity.Content.length() == 0) {
                    hintString = mHotelSpecsEntity.Name;
                    break;
                } else {
                    if (i == 0) {
                        contentString = mHotelSpecsEntity.Content;
                    } else {
                        contentString += "、" + mHotelSpecsEntity.Content;
                    }
                }
            }
            if (hintString != null && hintString.length() > 0) {
                //请选择规格
                D.toast("请选择规格");
                return;
            }
        }

        // Example: MinHotelPeople 1, MaxHotelPeople 2 and 2 packages give min 2, max 4; with 3
        // people the dialog says 1 more can be set and offers to continue. At 4 or more, non-VIP
        // users get the VIP prompt and VIP users submit with the button disabled until the request
        // ends.
        if (peoplecount < mincount) {
            showDialog("信息不完整", "该订单需要提供至少".concat(String.valueOf(mincount)).concat("名出行人的信息哦"), "我知道了");
        } else if ((peoplecount >= mincount) && (peoplecount < maxcount)) {
            new AlertDialog.Builder(this)
                    .setTitle("信息不完整")
                    .setMessage("该订单可设置".concat(String.valueOf(maxcount)).concat("名出行人。").concat("当前还有").concat(String.valueOf(maxcount - peoplecount)).concat("名没有设置,\n是否返回设置?"))
                    .setPositiveButton("返回设置", null)
                    .setNegativeButton("继续购买", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SubmitOrder();
                        }
                    }).create().show();

        } else if (!isVip) {
            getVIPDiscountDescription();
        } else {
            package_book_nextstep.setEnabled(false);
            if (!SubmitOrder()) {
                package_book_nextstep.setEnabled(true);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes with the exit animation, bypassing the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        finish();
        MyUtils.animExit(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus moves to the date text on every resume, so no input field holds it.
        if (package_book_date != null) {
            package_book_date.setFocusable(true);
            package_book_date.requestFocus();
            package_book_date.setFocusableInTouchMode(true);
        }
        Utils.showNoPushAlertView(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.package_book_back:
                back();
                break;
            case R.id.package_book_nextstep:
                trySubmit();
                break;
            case R.id.package_book_phone:
                //开始确认手机号的页面
                gotoPhoneConfirm();
                break;
            case R.id.layoutCheck:
                gotoCashCouponPage();
                break;
            // Row taps flip the fund or upgrade state; the state-change methods update the switch
            // and the totals.
            case R.id.layoutHousingFund:
                onHousingCheckStateChanged(!isUseHousingFund);
                break;
            case R.id.layoutRoomUpgrade:
                onRoomUpgradeCheckStateChanged(!isUpgradeRoom);
                break;
            case R.id.select_bedtype_layout:
                // The dialog works on a copy of the selection, so closing it without confirming
                // leaves currentHouseSelect unchanged; confirming replaces the map and redraws the
                // summary.
                HashMap<String, Integer> select = new HashMap<>();
                select.putAll(currentHouseSelect);
                String title = packageInfo.RoomInfoOptions.get("RoomTypesDesc").toString();
                MySelectHourseTypeAlertView selectHourseTypeAlertView = new MySelectHourseTypeAlertView(this);
                selectHourseTypeAlertView.show(title, roomTypeModels, currentOrderCount, select, it->{
                    currentHouseSelect = it;
                    //刷新一下UI
                    updateHouseTypeView();
                    return Unit.INSTANCE;
                });
                break;
            case R.id.select_extype_layout:
                // The picked special option replaces currentEx, and its name is shown in the
                // notice text.
                MySelectExTypeAlertView exTypeAlertView = new MySelectExTypeAlertView(this);
                ArrayList<Map<String,Object>> list = (ArrayList<Map<String,Object>>)packageInfo.RoomInfoOptions.get("SpecialOptions");
                exTypeAlertView.show(list,currentEx,it->{
                    currentEx = (Map<String,Object>)it;
                    package_book_notice.setText(currentEx.get("SpecialOptionName").toString());
                    return Unit.INSTANCE;
                });

                break;
            default:
                break;
        }
    }

    /***
     * 使用现金券，适用于计算公积金等
     */
    private void useCoupon() {
        userUseCouponAmount = userUseCouponAmount;
        // The fund covers what the coupon leaves, up to the available balance. Example: total
        // 1000, coupon 200 and balance 1500 give fund 800 and payable 0; a balance of 300 gives
        // fund 300 and payable 500.
        userUseHousingFund = Math.min(totalPrice-userUseCouponAmount,this.userCanUseHousingFund);
        DecimalFormat df = new DecimalFormat("##0");
        String priceTotal = df.format(totalPrice);

        if (packageInfo.packageBase.PayUnit == 100){//消耗次数商品
            package_book_totalprice_no_coupon.setText("消耗" + Utils.formatNumber(Float.valueOf(packageInfo.PayCost) * roomCount + "") + "次");
        }else {
            package_book_totalprice_no_coupon.setText("\u00A5" + priceTotal);
        }
        if (userUseCouponAmount > 0) {
            package_book_can_use_coupon.setVisibility(View.VISIBLE);
            package_book_can_use_coupon.setText("-\u00A5"+String.valueOf(userUseCouponAmount));
        } else {
            package_book_can_use_coupon.setVisibility(View.GONE);
        }

        // Payable total from getShouldPayAtAll; count-paid packages show uses instead.
        int shouldPayAtAll = getShouldPayAtAll();
        //次数支付模块下，显示消耗次数

        if (packageInfo.packageBase.PayUnit == 100){
            package_book_totalprice.setText("消耗" + Utils.formatNumber(Float.valueOf(packageInfo.PayCost) * roomCount + "") + "次");

        }else {
            package_book_totalprice.setText(String.valueOf(shouldPayAtAll));

        }
        // The saving line appears only for money payments when something was deducted, with two
        // decimals: a 200 coupon plus 300 fund shows 500.00.
        if (shouldPayAtAll < totalPrice&&packageInfo.packageBase.PayUnit != 100) {
            textViewSaveMoney.setVisibility(View.VISIBLE);
            DecimalFormat df2 = new DecimalFormat("##0.00");
            String priceSave = df2.format(totalPrice - shouldPayAtAll);
            textViewSaveMoney.setText("已优惠\u00A5" + priceSave);
        } else {
            textViewSaveMoney.setVisibility(View.GONE);
        }

        // The fund line shows only while the switch is on, but the row label always shows the
        // amount the fund can cover.
        if (isUseHousingFund)
        {
            textViewHousingFund.setVisibility(View.VISIBLE);
            textViewHousingFund.setText("-\u00A5"+String.valueOf(userUseHousingFund));
        }
        else {
            textViewHousingFund.setVisibility(View.GONE);
        }
        textViewAllHousingFund.setText("可抵\u00A5"+String.valueOf(userUseHousingFund));
    }

    /***
     * 应付总额
     * @return
     */
    private int getShouldPayAtAll() {
        // Payable is totalPrice minus the coupon, minus the fund while the fund switch is on.
        int shouldPayAtAll = totalPrice - userUseCouponAmount;
        if (isUseHousingFund) {//减去公积金金额
            shouldPayAtAll -= userUseHousingFund;
        }
        return shouldPayAtAll;
    }

    /***
     * 是否使用公积金状态改变了
     *
     * @param _isUseHousingFund
     */
    private void onHousingCheckStateChanged(boolean _isUseHousingFund) {
        // Toggles the fund and redraws every total.
        isUseHousingFund = _isUseHousingFund;
        switch_houseFund.setChecked(isUseHousingFund);
        useCoupon();
    }

    private void onRoomUpgradeCheckStateChanged(boolean _isUpgradeRoom) {
        // The upgrade is offered only for a single package; with more it is forced off and hidden.
        // The shown cancellation policy follows the upgrade choice.
        if (packageInfo.UpGradePackageInfo != null && roomCount <= 1) {
            layoutRoomUpgrade.setVisibility(View.VISIBLE);
            isUpgradeRoom = _isUpgradeRoom;
            switch_upgradeRoom.setChecked(isUpgradeRoom);
            if (_isUpgradeRoom) {
                textViewCancelPolicy.setText(packageInfo.UpGradePackageInfo.CancelPolicy);
            } else {
                textViewCancelPolicy.setText(packageInfo.CancelPolicy);
            }
        } else {
            isUpgradeRoom = false;
            layoutRoomUpgrade.setVisibility(View.GONE);
            textViewCancelPolicy.setText(packageInfo.CancelPolicy);
        }
    }

    private void updateCheckInPeoples() {

    }

}
