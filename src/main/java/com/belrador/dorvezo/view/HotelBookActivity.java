/*
 * Shows the bookable packages of one hotel for a stay range and drives booking from them. getData
 * sends the hotel id, check-in and check-out to HotelAPI and stores the reply in detail, and in
 * firstPagedetail for a first-page load. setBookUI, setPackageBookUI and setOnePackageUI then
 * inflate one block per package group, with room rows whose clicks run night-limit rules, then
 * checkPackageInfo, the VIP prompt and finally PackageBookActivity. A bottom popup calendar, built
 * by showMenu, popupMenu, updateCalendar and selectDate, edits the shared start and end dates
 * through checkDate; once checkDateValid accepts them, the first page is fetched again. PID picks
 * the cached day list in dicPDayItems and the night limits the calendar uses, and each request
 * subscriber joins subscriptionList so onDestroy can cancel it.
 */
package com.belrador.dorvezo.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pedaily.yc.ycdialoglib.dialogFragment.CustomDialogFragment;
import com.umeng.analytics.MobclickAgent;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.api.HotelAPI;
import com.belrador.dorvezo.api.PackageBookAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.BeVIPEntity;
import com.belrador.dorvezo.entity.CheckSubmitOrderResult;
import com.belrador.dorvezo.entity.DateEntity;
import com.belrador.dorvezo.entity.HotelPriceEntity2;
import com.belrador.dorvezo.entity.OTAInfo2;
import com.belrador.dorvezo.entity.PDayItem;
import com.belrador.dorvezo.entity.PackageInfoEntity;
import com.belrador.dorvezo.entity.DorvezoRequestParams;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.utils.D;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.FrescoImageUtils;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.StatusBarUtils;
import com.belrador.dorvezo.utils.UIHelper;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.ViewUtil;
import com.belrador.dorvezo.utils.analytics.AnalyticsUtil;
import com.belrador.dorvezo.view.customview.HotelPackageGroupView;
import com.belrador.dorvezo.view.customview.HotelPackageGroupViewSimple;
import com.belrador.dorvezo.view.customview.HotelPackageInfoDialog;
import com.belrador.dorvezo.view.customview.NoDoubleClickListener;
import com.belrador.dorvezo.view.customview.DorvezoCalendarView;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.internal.util.SubscriptionList;

/**
 * Activity that owns both the package list and the calendar popup; it handles taps on the date
 * bar, the compact date strip and the more-packages link itself through onClick.
 */
public class HotelBookActivity extends BaseActivity implements View.OnClickListener {

    /** 基本控件 **/
    private LinearLayout back, bookLayout, packagebookLayout, packagebookLayout2;
    private TextView date_start, date_end, bookMore_tv, textViewSimpleDate, viewMorePackages;

    /** 数据 **/
    private String selectedSerialNo;
    /**
     * Hotel id from the intent extra "id"; sent as hotelid with every price and calendar request
     * and passed on as hotelID when booking.
     */
    private String id; /* 酒店ID */
    /**
     * detail holds the newest reply, first or later page; firstPagedetail keeps the first-page
     * reply so limit lookups and hasPackage still see first-page groups after a second-page load
     * replaces detail.
     */
    private HotelPriceEntity2 detail, firstPagedetail; /* 预定界面真实数据 */
    /**
     * Day lists from the calendar API keyed by PID; showMenu only fetches when the current PID has
     * no entry, so each package's list is fetched at most once per activity.
     */
    public HashMap<Integer, ArrayList<PDayItem>> dicPDayItems = new HashMap<>(); /* 包 dayItem */
    public ScrollView scrollView;
    /**
     * Focused package id, where 0 means none: the calendar then uses hotel-level limits and
     * isSelectedPackage returns false. It is set from the "pid" extra and by buy clicks, and reset
     * to 0 by a tap on the date bar.
     */
    public Integer PID = 0; /* 套餐 ID */
    private RelativeLayout date_ll;
    /**
     * Only read in back(); while true, back swaps packagebookLayout for bookLayout instead of
     * finishing.
     */
    private boolean isLookJLTour = false;
    /**
     * Nights between start and end as recomputed by SetDate; every price row shows it as the "/N晚"
     * suffix.
     */
    private int nightCount;
    /** 入住与离店日期（年、月、日） **/
    private DateEntity start = new DateEntity(), end = new DateEntity();
    private DorvezoCalendarView dorvezoCalendarView;
    /**
     * Calendar selection as midnight millisecond timestamps: empty, one day, or start then end in
     * ascending order. updateCalendar highlights from it and the confirm button reads it.
     */
    private ArrayList<Long> checkDate = new ArrayList<Long>();
    /**
     * Running index written into each cell's "index" entry while updateCalendar builds lists;
     * reset to 0 after every build.
     */
    private int count = 0;
    private View lineMore;
    /**
     * calToday is set to now by getCalendarStartDate, then replaced by GetTodayDate's midnight
     * copy before each build, so past-day marking compares against midnight.
     */
    private Calendar calToday = Calendar.getInstance();
    /**
     * Moving cursor that updateCalendar walks one day at a time from calStartDate.
     */
    private Calendar calCalendar = Calendar.getInstance();
    private Calendar calSelected = Calendar.getInstance();
    private View viewSimpleDate;
    /**
     * Set on each popup from GetStartDate and GetEndDate: a 42-day span from the Monday on or
     * before the first of the month.
     */
    Calendar startDate = null;
    Calendar endDate = null;
    /**
     * Start of week for the grid; with SUNDAY, UpdateStartDateForMonth moves back to the Sunday on
     * or before the start day.
     */
    private int iFirstDayOfWeek = Calendar.SUNDAY;
    /**
     * Cells handed to DorvezoCalendarView, one string map per non-past day, with year, month
     * (1-based), day, price, select, today, cannotselected, SellState, isStart, isEnd and index.
     */
    private ArrayList<HashMap<String, String>> lists = new ArrayList<HashMap<String, String>>();
    /**
     * Static, so every instance of this activity shares it; getCalendarStartDate rewrites it
     * before each build and updateCalendar starts its walk there.
     */
    public static Calendar calStartDate = Calendar.getInstance();

    /**
     * Gathers every request subscriber so onDestroy can unsubscribe all of them in one call.
     */
    SubscriptionList subscriptionList = new SubscriptionList();

    /**
     * 登录前选中的套餐
     */
    private PackageInfoEntity selectedPackageBrforeLogin;
    /**
     * 登录后自动刷新
     */
    boolean needRefreshAfterLogin = false;
    /**
     * Last package detail dialog opened; buy handlers and onResume dismiss it while it is still
     * showing before they move on.
     */
    HotelPackageInfoDialog currentHotelPackageInfoDialog;

    private TextView textViewSuggestDescription1, textViewSuggestAction1;
    View layoutSuggest1;
    /**
     * Set once the user asks for more prices; from then on every first-page load chains a
     * second-page load, so the extra groups return after a date change or reload.
     */
    private boolean hasClickedMorePrice = false;
    /**
     * Fixed stay length for the open calendar from minDateCount(); when above 0, one tap selects a
     * start day and the day that many cells later.
     */
    private int minDateCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotel_book);

        // The status bar height goes to dip and back to px before it sizes the spacer view, so the
        // spacer matches the real bar height up to rounding.
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        int statusBarHeightDip = DensityUtil.px2dip(this, statusBarHeight);
        View viewStatusBar = findViewById(R.id.hotel_book_status_bar);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewStatusBar.getLayoutParams();
        params.height = DensityUtil.dip2px(this, statusBarHeightDip);
        viewStatusBar.setLayoutParams(params);

        id = getIntent().getStringExtra("id");
        /* pid 0时不选择套餐 */
        try {
            // Integer.valueOf throws NumberFormatException for a missing extra (null) as well as
            // for non-numeric text, so either case leaves PID at 0.
            PID = Integer.valueOf(getIntent().getStringExtra("pid"));
        } catch (NumberFormatException e) {
            PID = 0;
        }

        // findView must run before getData, since the request callbacks write into the views it
        // looks up.
        findView();

        // Initial load: isFresh false so the server's CheckIn and CheckOut replace the intent
        // dates, first page, with scrolling allowed.
        getData(false, true, true);

        /** 友盟统计方法事件 **/
        MobclickAgent.onEvent(HotelBookActivity.this, "HotelBook", id + "");
        // Records a page-view event through the analytics helpers, with the hotel id as the label.
        AnalyticsUtil.AnalyticsEventBuilder.newInstance(this, "HotelBook").submit();

        try {
            // Registration failures are caught and printed so the activity still opens; onDestroy
            // unregisters under the same kind of guard.
            EventBus.getDefault().register(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * init view
     **/
    private void findView() {
        scrollView = (ScrollView) findViewById(R.id.hotel_book_scrollView);
        bookMore_tv = (TextView) findViewById(R.id.hotel_book_more_tv);
        // The no-package notice starts hidden; setBookUI shows it only when the first page has no
        // groups.
        bookMore_tv.setVisibility(View.GONE);
        back = (LinearLayout) findViewById(R.id.hotel_book_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same path as the hardware back key, see onKeyDown.
                back();
            }
        });
        bookLayout = (LinearLayout) findViewById(R.id.hotel_book_ll);
        packagebookLayout = (LinearLayout) findViewById(R.id.hotel_package_book_ll);
        packagebookLayout2 = (LinearLayout) findViewById(R.id.hotel_package_book_ll2);

        date_ll = (RelativeLayout) findViewById(R.id.hotel_book_date_ll);
        // Both the full date bar and the compact date strip open the calendar through onClick,
        // which also clears PID.
        date_ll.setOnClickListener(this);
        date_start = (TextView) findViewById(R.id.hotel_book_date_start);
        date_end = (TextView) findViewById(R.id.hotel_book_date_end);
        viewMorePackages = (TextView) findViewById(R.id.viewMorePackages);
        lineMore = findViewById(R.id.lineMore);
        viewSimpleDate = findViewById(R.id.viewSimpleDate);
        textViewSimpleDate = (TextView) findViewById(R.id.textViewSimpleDate);
        textViewSimpleDate.setOnClickListener(this);

        layoutSuggest1 = findViewById(R.id.layoutSuggest1);
        textViewSuggestDescription1 = (TextView) findViewById(R.id.textViewSuggestDescription1);
        textViewSuggestAction1 = (TextView) findViewById(R.id.textViewSuggestAction1);

        // setScrollListener reads the measured heights of date_ll and layoutSuggest1, so those
        // views must already be found.
        setScrollListener();
        initDate();
    }

    /** 设置滚动监听 **/
    private void setScrollListener() {
        if (scrollView == null || viewSimpleDate == null) {
            return;
        }

        // The 100 ms delay lets the date bar and banner be measured first; before layout their
        // measured heights are 0 and the fade would start at the top.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The combined height is captured once when the task runs; later banner changes do
                // not update it.
                final int heightDate = date_ll.getMeasuredHeight() + layoutSuggest1.getMeasuredHeight();
                viewSimpleDate.setVisibility(View.VISIBLE);
                final int heightSimpleDate = DensityUtil.dip2px(getApplicationContext(), 48);
                viewSimpleDate.setAlpha(0);
                scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

                    @Override
                    public void onScrollChanged() {
                        int scrollY = scrollView.getScrollY();
                        // Past five times heightDate the listener returns at once and the last
                        // alpha stays in place.
                        if (scrollY > heightDate * 5) {
                            return;
                        }
                        // Alpha rises linearly with scroll: with heightDate 300 px and
                        // heightSimpleDate 144 px, scrollY 156 gives f = (156 - 300) / 144 + 1 =
                        // 0, and scrollY 170 gives f ≈ 0.097, alpha ≈ 0.97, so the strip fades in
                        // over about 14 px.
                        float f = (float) (scrollY - heightDate) / (float) heightSimpleDate + 1.0f;
                        viewSimpleDate.setAlpha(f * 10);
                    }
                });
            }
        }, 100);

    }

    /**
     * init start date and end date from the intent
     **/
    private void initDate() {
        try {
            String start_s = getIntent().getStringExtra("checkIn");
            String end_s = getIntent().getStringExtra("checkOut");
            if (start_s != null && start_s.length() > 0 && !"0".equals(start_s)) {
                // Expects year-month-day text split on "-"; characters 2 and 3 of the year plus
                // 100 give years since 1900, the base Date.getYear and getData's + 1900 use. Empty
                // or "0" text leaves that DateEntity untouched.
                start.year = Integer.valueOf(start_s.split("-")[0].substring(2, 4)) + 100;
                start.month = Integer.valueOf(start_s.split("-")[1]);
                start.day = Integer.valueOf(start_s.split("-")[2]);
            }
            if (end_s != null && end_s.length() > 0 && !"0".equals(end_s)) {
                end.year = Integer.valueOf(end_s.split("-")[0].substring(2, 4)) + 100;
                end.month = Integer.valueOf(end_s.split("-")[1]);
                end.day = Integer.valueOf(end_s.split("-")[2]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        SetDate();
    }

    /**
     * 显示入住离店日期并计算晚数
     **/
    private void SetDate() {

        date_start.setText(start.getDateWeekString());
        date_end.setText(end.getDateWeekString());
        textViewSimpleDate.setText(start.getDateWeekString().concat(" - ").concat(end.getDateWeekString()));
        // Night count from Utils.getIntervalDaysOfExitDate; the price suffixes and the length
        // checks read nightCount, so SetDate must run whenever start or end changes.
        nightCount = Utils.getIntervalDaysOfExitDate(start.getDate(), end.getDate());
    }

    /**
     * 酒店预定信息获取
     */
    private void getData(final boolean isFresh, final boolean isFirstPage, final boolean needScroll) {
        // A first-page load empties both package containers up front; a second-page load keeps the
        // first page and later appends into packagebookLayout2.
        if (isFirstPage) {
            packagebookLayout.removeAllViews();
            packagebookLayout2.removeAllViews();
        }

        DorvezoRequestParams params = new DorvezoRequestParams();
        params.put("hotelid", id);
        if (start != null) {
            if (start.year != 0) {
                // year counts from 1900, hence + 1900; month and day go out without zero padding,
                // and a side whose year is 0 is sent as "0".
                params.put("checkin", start.year + 1900 + "-" + start.month + "-" + start.day);
            } else {
                params.put("checkin", "0");
            }
        }
        if (end != null) {
            if (end.year != 0) {
                params.put("checkout", end.year + 1900 + "-" + end.month + "-" + end.day);
            } else {
                params.put("checkout", "0");
            }
        }


        params.put("stype", "whandroid");

        // PackageType 1 asks for the first page of groups, 2 for the further prices shown after
        // tapping viewMorePackages.
        String packageType = isFirstPage ? "1" : "2";
        params.put("PackageType", packageType);
        params.put("userid", MyUserManager.Companion.getUserID() + "");
        ProgressSubscriber<HotelPriceEntity2> subscriber = new ProgressSubscriber<HotelPriceEntity2>() {
            @Override
            public void onException(Throwable throwable) {
                // A request failure shows a toast and the base class retry view; onRetryClicked
                // then reloads as on creation.
                MyUtils.showToast(HotelBookActivity.this, "酒店详细获得失败！");
                showRetryView(R.id.layoutRetryRootView);
                throwable.printStackTrace();
            }

            @Override
            public void onNext(HotelPriceEntity2 hotelPriceEntity) {
                // detail always takes the newest reply, so after a second-page load it holds only
                // second-page groups while firstPagedetail keeps the first.
                detail = hotelPriceEntity;

                if (isFirstPage) {
                    firstPagedetail = detail;
                }

                if (detail == null) {
                    MyUtils.showToast(HotelBookActivity.this, "酒店详细获得失败！");
                    showRetryView(R.id.layoutRetryRootView);
                } else {
                    // Only non-fresh loads (creation and retry) copy the server's CheckIn and
                    // CheckOut into start and end; dates chosen in the calendar are sent with
                    // isFresh true and kept.
                    if (!isFresh) {

                        Date dateStart = Utils.stringToDate(detail.CheckIn);
                        Date dateEnd = Utils.stringToDate(detail.CheckOut);
                        // Date.getYear counts from 1900 and getMonth is 0-based, hence the + 1 for
                        // DateEntity's 1-based month.
                        start.year = dateStart.getYear();
                        start.month = dateStart.getMonth() + 1;
                        start.day = dateStart.getDate();

                        end.year = dateEnd.getYear();
                        end.month = dateEnd.getMonth() + 1;
                        end.day = dateEnd.getDate();

                        SetDate();
                    }

                    setBookUI(isFirstPage, needScroll);

                    // Chaining page two after page one keeps the extra prices once asked for;
                    // isFresh true keeps the dates and needScroll false stops the view jumping.
                    if (isFirstPage && hasClickedMorePrice) {
                        getData(true, false, false);
                    }
                }
            }
        };
        // Added before the request starts so onDestroy can cancel it while the reply is still
        // pending.
        subscriptionList.add(subscriber);
        HotelAPI.getInstance().getHotelPrice(params.toMap(), subscriber);

    }

    /**
     * Sorts OTA entries into type 1 (syncable, price above 0), type 2 (syncable, price 0 or less)
     * and type 3 (not syncable), with type 1 first in original order and the rest after it in
     * original order. Example: [A sync 0, B sync 10, C no sync, D sync 5] grows as [A], [B,A],
     * [B,A,C], [B,D,A,C]. Double.parseDouble throws on a null or non-numeric Price.
     */
    private ArrayList<OTAInfo2> getOTAInfoList() {
        if (detail == null || detail.OTAList == null) {
            return new ArrayList<OTAInfo2>();
        }
        int size = detail.OTAList.size();
        ArrayList<OTAInfo2> result = new ArrayList<OTAInfo2>();
        int validCount = 0;
        for (int i = 0; i < size; i++) {
            OTAInfo2 item = detail.OTAList.get(i);
            if (item.CanSyncPrice) {
                if (Double.parseDouble(item.Price) > 0) {
                    item.type = 1;
                    result.add(validCount, item);
                    validCount++;
                } else {
                    item.type = 2;
                    result.add(item);
                }
            } else {
                item.type = 3;
                result.add(item);
            }
        }

        return result;
    }

    /**
     * Called from getData's onNext with a non-null detail; updates the more-prices controls, the
     * first-page benefit banner and the package list.
     */
    private void setBookUI(boolean isFirstPage, boolean needScroll) {

        // 此时数据都获取到了,开始绑定数据

        bookLayout.setVisibility(View.GONE);

        packagebookLayout.setVisibility(View.GONE);

        if (isFirstPage) {
            bookLayout.removeAllViews();
            packagebookLayout.removeAllViews();
            packagebookLayout2.removeAllViews();
        }

        // HaveNotZMJDPackages shows the viewMorePackages link; otherwise the result is nothing, a
        // "暂无更多价格" footer on an empty second page, or a "更多价格" divider above second-page groups.
        if (detail.HaveNotZMJDPackages) {
            viewMorePackages.setVisibility(View.VISIBLE);
            viewMorePackages.setOnClickListener(this);
            lineMore.setVisibility(View.GONE);
        } else {
            if (isFirstPage || Utils.isEmpty(detail.PackageGroups)) {
                viewMorePackages.setVisibility(View.GONE);
                if (!isFirstPage) {
                    lineMore.setVisibility(View.VISIBLE);
                    ((TextView) lineMore.findViewById(R.id.textViewTipMore)).setText("暂无更多价格");
                    lineMore.setBackgroundDrawable(getResources().getDrawable(R.color.white));
                }
            } else {
                viewMorePackages.setVisibility(View.GONE);
                lineMore.setVisibility(View.VISIBLE);
                ((TextView) lineMore.findViewById(R.id.textViewTipMore)).setText("更多价格");

                if (needScroll) {
                    // Waits 500 ms so lineMore is laid out; its top minus the compact strip height
                    // brings the divider to just below the strip.
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollTo(0, lineMore.getTop() -
                                    (viewSimpleDate == null ? 0 : viewSimpleDate.getMeasuredHeight()));
                        }
                    }, 500);
                }
            }
        }

        if (isFirstPage) {
            // The banner shows when either its description or its action text is present; tapping
            // it opens ActionUrl.
            if (detail.HotelBenefitPolicy != null && (!TextUtils.isEmpty(detail.HotelBenefitPolicy.Description) || !TextUtils.isEmpty(detail.HotelBenefitPolicy.Text))) {
                final String actionURL = detail.HotelBenefitPolicy.ActionUrl;
                layoutSuggest1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.go.gotoAction(HotelBookActivity.this, actionURL);
                    }
                });
                textViewSuggestDescription1.setText(detail.HotelBenefitPolicy.Description);
                textViewSuggestAction1.setText(detail.HotelBenefitPolicy.Text);
                ViewUtil.animateShow(layoutSuggest1);

                // After 3 s the banner slides up by its own height while fading, then becomes
                // GONE; the isFinishing check skips this once the activity is closing.
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        AnimatorListenerAdapter adapter = new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                layoutSuggest1.setVisibility(View.GONE);
                            }
                        };
                        layoutSuggest1.animate().translationY(-layoutSuggest1.getMeasuredHeight()).alpha(0).setListener(adapter);
                    }
                }, 3000);
            } else {
                layoutSuggest1.setVisibility(View.GONE);
            }
        }


        // pacakge 套餐预定
        if (isFirstPage && detail.PackageGroups.size() <= 0) {
            // An empty first page shows the no-package notice instead of the list; a second page
            // always goes through setPackageBookUI.
            bookMore_tv.setText("当前日期无可售套餐");
            bookMore_tv.setVisibility(View.VISIBLE);
        } else {
            packagebookLayout.setVisibility(View.VISIBLE);
            setPackageBookUI(detail.PackageGroups, isFirstPage, needScroll);
            bookMore_tv.setVisibility(View.GONE);
        }

        // The group holding PID was placed first, so the list returns to the top to show it.
        if (PID > 0) {
            /** 定位到某个套餐时，滚动到顶部 **/
            scrollView.scrollTo(0, 0);

        }
    }

    /**
     * 套餐预定初始化数据
     */
    private void setPackageBookUI(ArrayList<HotelPriceEntity2.PackageGroup> PackageGroups, boolean isFirstPage, final boolean needScroll) {
        // The section title changes only when groups exist; with none it keeps its layout text.
        if (PackageGroups.size() > 0) {
            ((TextView) findViewById(R.id.hotel_book_title)).setText("特惠套餐预订");
        }
        // Each group becomes one layout_package_50 block whose header shows name, brief, labels
        // and the price of its first room type; setOnePackageUI fills the room rows.
        int size = PackageGroups.size();
        for (int i = 0; i < size; i++) {
            final HotelPriceEntity2.PackageGroup group = PackageGroups.get(i);
            LinearLayout itemLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_package_50, packagebookLayout, false);
            // 优惠信息展示
            boolean isOTAPackage = TextUtils.isEmpty(group.SerialNo) && TextUtils.isEmpty(group.Brief);

            // A group with neither SerialNo nor Brief counts as an OTA group: no header, all rooms
            // listed, no expand toggle.
            if (isOTAPackage) {
                itemLayout.findViewById(R.id.mLayoutPackageInfo).setVisibility(View.GONE);
            } else {
                itemLayout.findViewById(R.id.mLayoutPackageInfo).setVisibility(View.VISIBLE);
                ((TextView) itemLayout.findViewById(R.id.mTextViewPackageName)).setText(group.SerialNo);
                ((TextView) itemLayout.findViewById(R.id.mTextViewBrief)).setText(group.Brief);

                if (!TextUtils.isEmpty(group.SeriaNoDesc)) {
                    ((TextView) itemLayout.findViewById(R.id.mTextViewSellSate)).setText(group.SeriaNoDesc);
                    itemLayout.findViewById(R.id.mTextViewSellSate).setVisibility(View.VISIBLE);
                } else {
                    itemLayout.findViewById(R.id.mTextViewSellSate).setVisibility(View.GONE);
                }

                LinearLayout mLayoutTagIcons = (LinearLayout) itemLayout.findViewById(R.id.mLayoutTagIcons);
                if (mLayoutTagIcons != null && !Utils.isEmpty(group.GroupItemLables)) {
                    mLayoutTagIcons.setVisibility(View.VISIBLE);
                    mLayoutTagIcons.removeAllViews();
                    for (String str : group.GroupItemLables) {
                        // One label image per GroupItemLables entry, loaded at 16 dip through
                        // FrescoImageUtils.
                        SimpleDraweeView imageView = new SimpleDraweeView(HotelBookActivity.this, null, R.style.style_package_lable);
                        mLayoutTagIcons.addView(imageView);
                        FrescoImageUtils.loadPayLabelsUI(imageView, str, DensityUtil.dip2px(HotelBookActivity.this, 16));
                    }
                } else if (mLayoutTagIcons != null) {
                    mLayoutTagIcons.setVisibility(View.GONE);
                }

                final PackageInfoEntity packageListInfo;
                // The header price comes from the first room code's package in dicRoomTypePackage,
                // so every non-OTA group needs at least one room code.
                String roomCode = group.RoomCodes.get(0);// 取第一个房型作为展示
                packageListInfo = group.dicRoomTypePackage.get(roomCode);
                TextView mtextViewPrice = (TextView) itemLayout.findViewById(R.id.mtextViewPrice);
                TextView mtextViewCurrency = (TextView) itemLayout.findViewById(R.id.mtextViewCurrency);
                TextView mtextViewVipPrice = (TextView) itemLayout.findViewById(R.id.mtextViewVipPrice);
                TextView mtextViewIconVipSmall = (TextView) itemLayout.findViewById(R.id.mtextViewIconVipSmall);
                TextView mtextViewNightCount = (TextView) itemLayout.findViewById(R.id.mtextViewNightCount);

                // SeriaNoState 2 recolours currency, VIP icon, night suffix and main price with
                // the fixed colour literal.
                if (group.SeriaNoState == 2) {
                    int normal = 0xFF919191;
                    mtextViewCurrency.setTextColor(normal);
                    mtextViewIconVipSmall.setTextColor(normal);
                    mtextViewNightCount.setTextColor(normal);

                    mtextViewVipPrice.setTextColor(normal);
                }

                // Example: with nightCount 3 the suffix is "/3晚", appended after the main price
                // and inside the small price line.
                String textNight = "/" + nightCount + "晚";

                mtextViewCurrency.setText("￥");
                // With a VIP price the main figure is the VIP price and the small line shows the
                // regular price when it is positive; otherwise the main figure is the regular
                // price with the VIP icon shown.
                if (packageListInfo.VIPPrice > 0) {
                    mtextViewIconVipSmall.setVisibility(View.GONE);
                    mtextViewVipPrice.setText(packageListInfo.VIPPrice + "");
                    mtextViewNightCount.setText(textNight);

                    if (packageListInfo.NotVIPPrice > 0) {
                        mtextViewPrice.setVisibility(View.VISIBLE);
                        mtextViewPrice.setText("普通价￥" + packageListInfo.NotVIPPrice + textNight);
                    } else {
                        itemLayout.findViewById(R.id.layoutPriceSmall).setVisibility(View.GONE);
                    }

                } else {
                    mtextViewIconVipSmall.setVisibility(View.VISIBLE);
                    mtextViewVipPrice.setText(packageListInfo.NotVIPPrice + "");
                    mtextViewNightCount.setText(textNight);

                    if (packageListInfo.VIPPrice > 0) {
                        mtextViewPrice.setText("￥" + packageListInfo.VIPPrice + textNight);
                    } else {
                        itemLayout.findViewById(R.id.layoutPriceSmall).setVisibility(View.GONE);
                    }
                }
            }

            boolean shouldExpended = false;
            // The group whose SerialNo matches selectedSerialNo starts expanded; the field is
            // cleared at once so only the first match expands.
            if (!TextUtils.isEmpty(selectedSerialNo) && group.SerialNo.equals(selectedSerialNo)) {
                shouldExpended = true;
                selectedSerialNo = null;
            }
            setOnePackageUI(PackageGroups, shouldExpended, group, itemLayout, isOTAPackage, needScroll);

            // The group holding PID is inserted at index 0 of its container; all others keep
            // server order.
            if (isSelectedPackage(group)) {
                if (isFirstPage) {
                    packagebookLayout.addView(itemLayout, 0);
                } else {
                    packagebookLayout2.addView(itemLayout, 0);
                }
            } else {
                if (isFirstPage) {
                    packagebookLayout.addView(itemLayout);
                } else {
                    packagebookLayout2.addView(itemLayout);
                }
            }
        }

        // A package tapped before login is checked again once after the post-login reload;
        // gotoBookIfNeed false means only an unavailable popup can follow, no booking starts.
        if (selectedPackageBrforeLogin != null) {
            checkPackageInfo(selectedPackageBrforeLogin, false);
            selectedPackageBrforeLogin = null;
        }

        // Hides the compact date strip after each rebuild; the scroll listener brings it back on
        // the next scroll.
        viewSimpleDate.setAlpha(0);
    }

    /**
     * True when a package in the group has packageBase.ID equal to PID; PID 0, a null group or a
     * null map give false.
     */
    private boolean isSelectedPackage(HotelPriceEntity2.PackageGroup group) {
        if (PID == 0) {
            return false;
        }
        if (group != null && group.dicRoomTypePackage != null) {
            for (PackageInfoEntity infoEntity : group.dicRoomTypePackage.values()) {
                if (infoEntity != null && infoEntity.packageBase.ID.intValue() == PID.intValue()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Last step before booking: VIP users go straight to PackageBookActivity, others first fetch
     * an upgrade prompt built from the package's regular and VIP prices.
     */
    private void getVIPDiscountDescription(final PackageInfoEntity packageInfo) {
        if (!MyUserManager.Companion.isVip()) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("orderTotalPrice", packageInfo.NotVIPPrice + "");
            map.put("orderVipTotalPrice", packageInfo.VIPPrice + "");

            ProgressSubscriber<BeVIPEntity> subscriber = new ProgressSubscriber<BeVIPEntity>() {
                @Override
                public void onNext(final BeVIPEntity descriptionEntity) {
                    // The prompt only appears when ActionUrl is set: "继续支付" continues to booking,
                    // while the negative button, labelled by Text, opens ActionUrl instead.
                    if (descriptionEntity != null && !TextUtils.isEmpty(descriptionEntity.ActionUrl)) {
                        new AlertDialog.Builder(HotelBookActivity.this)
                                .setTitle(descriptionEntity.TipTitle)
                                .setMessage(Html.fromHtml(descriptionEntity.Description))
                                .setPositiveButton("继续支付", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        gotoPackageBookActivity(packageInfo);
                                    }
                                }).setNegativeButton(descriptionEntity.Text, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Utils.go.gotoAction(HotelBookActivity.this, descriptionEntity.ActionUrl);
                            }
                        }).create().show();
                    } else {
                        gotoPackageBookActivity(packageInfo);
                    }
                }

                // If the request fails, no dialog appears and booking proceeds directly.
                @Override
                public void onException(Throwable throwable) {
                    gotoPackageBookActivity(packageInfo);
                }
            };
            subscriptionList.add(subscriber);
            PackageBookAPI.getInstance().getVIPDiscountDescription60(map, subscriber);
        } else {
            gotoPackageBookActivity(packageInfo);
        }
    }

    private void gotoPackageBookActivity(PackageInfoEntity packageListInfo) {
        // Passes hotel name, stay dates as DateEntity.toString(), package id and hotel id; detail
        // must already be loaded.
        Intent intent = new Intent(HotelBookActivity.this, PackageBookActivity.class);
        intent.putExtra("hotelName", detail.Name);
        intent.putExtra("checkIn", start.toString());
        intent.putExtra("checkOut", end.toString());
        intent.putExtra("packageID", packageListInfo.packageBase.ID.toString());
        intent.putExtra("hotelID", id.toString());
        startActivity(intent);
        MyUtils.animEnter(HotelBookActivity.this);
    }

    /**
     * checkpackageinfo and gotoBook
     */
    private void checkPackageInfo(final PackageInfoEntity packageInfo, final boolean gotoBookIfNeed) {
        if(packageInfo == null){
            return;
        }
        // ResultCode 0 means the package can be sold, and with gotoBookIfNeed the flow continues
        // to the VIP step; any other code shows ResponseResult, if present, through
        // showPopupDialog.
        ProgressSubscriber<CheckSubmitOrderResult> subscriber = new ProgressSubscriber<CheckSubmitOrderResult>() {
            @Override
            public void onNext(CheckSubmitOrderResult result) {
                if (result.ResultCode == 0) {
                    // 可售，需要时进入预订
                    if (gotoBookIfNeed) {
                        getVIPDiscountDescription(packageInfo);
                    }
                } else {
                    // 不可售,提示
                    if (result.ResponseResult != null) {
                        showPopupDialog(result.ResponseResult);
                    }
                }
            }

            @Override
            public void onException(Throwable throwable) {
                // A failed check is only reported when a booking was asked for, so the post-login
                // check stays silent.
                if (gotoBookIfNeed) {
                    MyUtils.showToast(HotelBookActivity.this, "套餐可售状态检查失败！");
                }
            }
        };
        DorvezoRequestParams params = new DorvezoRequestParams();
        params.put("pid", packageInfo.packageBase.ID.toString());
        params.put("UserID", MyUserManager.Companion.getUserID() + "");
        params.put("packageType", packageInfo.PackageType + "");
        subscriptionList.add(subscriber);
        HotelAPI.getInstance().checkSubmitOrderBefore(params.toMap(), subscriber);
    }

    /**
     * set some package
     */

    private void setOnePackageUI(final ArrayList<HotelPriceEntity2.PackageGroup> PackageGroups, boolean isShowAll, final HotelPriceEntity2.PackageGroup packageGroup,
            final LinearLayout itemLayout, boolean isOTAPackage, boolean needScroll) {
        // Collapsed non-OTA groups get no room rows: roomCount is 0 unless the group is expanded
        // or OTA. Example: 3 room codes give 0 rows collapsed and 3 expanded.
        int roomCount = (isShowAll || isOTAPackage) ? packageGroup.RoomCodes.size() : 0;

        ViewGroup mLayoutPackage = (ViewGroup) itemLayout.findViewById(R.id.mLayoutPackage);
        // Rows are rebuilt from scratch on every toggle, and their listeners go with them.
        mLayoutPackage.removeAllViews();

        for (int i = 0; i < roomCount; i++) {

            final HotelPackageGroupViewSimple priceView = new HotelPackageGroupViewSimple(this);
            mLayoutPackage.addView(priceView);

            final String roomCode = packageGroup.RoomCodes.get(i);

            // Placeholder; noDoubleClickListener replaces it below.
            priceView.package_detail_cannotbuybutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 不可预订点击无效
                    return;
                }
            });

            // setVo must come before init; it hands over customer type, room code, package, OTA
            // flag, first-buy flag, nights and dates.
            priceView.setVo(detail.CustomerType, roomCode, packageGroup.dicRoomTypePackage.get(roomCode), isOTAPackage,
                    packageGroup.HasForVIPFirstBuy, nightCount, start, end);
            priceView.init();
            /* 绑定中间的房间视图中的背景及布局部分 点击 按钮点击事件到下单操作 */

            final HotelPackageGroupView.OnBuyClickListener onBuyClickListener = new HotelPackageGroupView.OnBuyClickListener() {
                @Override
                public void onBuyClick(boolean checkLogin, PackageInfoEntity listViewSelectPackage) {
                    if (listViewSelectPackage == null) {
                        return;
                    }
                    // Sold-out packages do nothing; ask-price packages open
                    // CustomerAskPrice.ActionUrl when it is present.
                    if (listViewSelectPackage.packageBase.soldOut()) {
                        // 售完
                    } else if (listViewSelectPackage.packageBase.shouldAskPrice()) {
                        // 询价
                        if (listViewSelectPackage.CustomerAskPrice != null
                                && !TextUtils.isEmpty(listViewSelectPackage.CustomerAskPrice.ActionUrl)) {
                            String actionURL = listViewSelectPackage.CustomerAskPrice.ActionUrl;
                            Utils.go.gotoURL(HotelBookActivity.this, null, actionURL);
                        }
                    } else if (checkLogin) {



                        // Not logged in: open login and remember the package and group; onResume
                        // then reloads, and setPackageBookUI checks that package again.
                        if (!Utils.checkLogin(HotelBookActivity.this, false)) {
                            Utils.go.gotoLoginActivity(HotelBookActivity.this, null);

                            needRefreshAfterLogin = true;

                            selectedPackageBrforeLogin = listViewSelectPackage;
                            selectedSerialNo = packageGroup.SerialNo;
                            return;
                        }
                        if (currentHotelPackageInfoDialog != null && currentHotelPackageInfoDialog.isShowing()) {
                            currentHotelPackageInfoDialog.dismiss();
                        }
                        if (currentHotelPackageInfoDialog != null && currentHotelPackageInfoDialog.isShowing()) {
                            currentHotelPackageInfoDialog.dismiss();
                        }

                        // PID and selectedSerialNo follow the package so a later calendar or
                        // reload targets it.
                        PID = listViewSelectPackage.packageBase.ID;
                        selectedSerialNo = packageGroup.SerialNo;

                        String errorMessage = null;
                        int intervalDaysOfExitDate = Utils.getIntervalDaysOfExitDate(start.getDate(), end.getDate());

                        // Night rules: DayLimitMin > 0 with Max 0 needs at least Min; Max equal to
                        // Min needs exactly Min; otherwise the range Min to Max. With Min 0 or
                        // less only a non-zero Max counts. Example: Min 2, Max 4, 5 nights gives
                        // the "最多4晚" message.
                        if (listViewSelectPackage.packageBase.DayLimitMin > 0) {
                            if (listViewSelectPackage.packageBase.DayLimitMax == 0) {
                                if (intervalDaysOfExitDate < listViewSelectPackage.packageBase.DayLimitMin) {
                                    errorMessage = "该产品需" + listViewSelectPackage.packageBase.DayLimitMin + "晚及以上连住，请确定你的入住日期";
                                }
                            } else if (listViewSelectPackage.packageBase.DayLimitMax == listViewSelectPackage.packageBase.DayLimitMin) {
                                if (intervalDaysOfExitDate != listViewSelectPackage.packageBase.DayLimitMin) {
                                    errorMessage = "该产品需" + listViewSelectPackage.packageBase.DayLimitMin + "晚连住，请确定你的入住日期";
                                }
                            } else {
                                if (intervalDaysOfExitDate < listViewSelectPackage.packageBase.DayLimitMin
                                        || intervalDaysOfExitDate > listViewSelectPackage.packageBase.DayLimitMax) {

                                    if (intervalDaysOfExitDate < listViewSelectPackage.packageBase.DayLimitMin) {
                                        errorMessage = "该产品最少" + listViewSelectPackage.packageBase.DayLimitMin + "晚连住，请确定你的入住日期";
                                    } else {
                                        errorMessage = "该产品最多" + listViewSelectPackage.packageBase.DayLimitMax + "晚连住，请确定你的入住日期";
                                    }
                                }
                            }
                        } else {
                            if (listViewSelectPackage.packageBase.DayLimitMax != 0) {
                                if (listViewSelectPackage.packageBase.DayLimitMax < 0
                                        || intervalDaysOfExitDate > listViewSelectPackage.packageBase.DayLimitMax) {
                                    errorMessage = "该产品最多" + listViewSelectPackage.packageBase.DayLimitMax + "晚连住，请确定你的入住日期";
                                }
                            }
                        }

                        // DateStep only errors when the nights exceed it and are not a multiple:
                        // with DateStep 2, 3 nights fails (3 % 2 = 1 and 3 > 2) but 1 night
                        // passes. An earlier limit message takes precedence.
                        if (listViewSelectPackage.DateStep > 1) {
                            if (intervalDaysOfExitDate % listViewSelectPackage.DateStep > 0 && intervalDaysOfExitDate > listViewSelectPackage.DateStep) {
                                if (errorMessage == null) {
                                    errorMessage =
                                            "此产品最少订" + listViewSelectPackage.packageBase.DayLimitMin + "晚，并且需以" + listViewSelectPackage.DateStep
                                                    + "的整数倍选择入住天数，但目前选择了" + intervalDaysOfExitDate + "晚，请重新选择";
                                }
                            }
                        }
                        // All checks passed: server availability check, then the VIP step, then
                        // booking; otherwise the dialog's button opens the calendar for this
                        // package.
                        if (errorMessage == null) {
                            checkPackageInfo(listViewSelectPackage, true);
                        } else {
                            showCustomDialog("选择入住日期", errorMessage, "选择日期", listViewSelectPackage);
                            return;
                        }
                    } else {
                        if (currentHotelPackageInfoDialog != null && currentHotelPackageInfoDialog.isShowing()) {
                            currentHotelPackageInfoDialog.dismiss();
                        }
                        PID = listViewSelectPackage.packageBase.ID;
                        selectedSerialNo = packageGroup.SerialNo;

                        // Without checkLogin the default message says the range holds unbookable
                        // days; the night rules may replace it, and a dialog is shown unless
                        // SellState is 2.
                        String errorMessage = "当前选择包含不可预订的日期，请重新选择";

                        int intervalDaysOfExitDate = Utils.getIntervalDaysOfExitDate(start.getDate(), end.getDate());
                        if (listViewSelectPackage.packageBase.DayLimitMin > 0) {
                            if (listViewSelectPackage.packageBase.DayLimitMax == 0) {
                                if (intervalDaysOfExitDate < listViewSelectPackage.packageBase.DayLimitMin) {
                                    errorMessage = "该产品需" + listViewSelectPackage.packageBase.DayLimitMin + "晚及以上连住，请确定你的入住日期";
                                }
                            } else if (listViewSelectPackage.packageBase.DayLimitMax == listViewSelectPackage.packageBase.DayLimitMin) {
                                if (intervalDaysOfExitDate != listViewSelectPackage.packageBase.DayLimitMin) {
                                    errorMessage = "该产品需" + listViewSelectPackage.packageBase.DayLimitMin + "晚连住，请确定你的入住日期";
                                }
                            } else {
                                if (intervalDaysOfExitDate < listViewSelectPackage.packageBase.DayLimitMin
                                        || intervalDaysOfExitDate > listViewSelectPackage.packageBase.DayLimitMax) {
                                    if (intervalDaysOfExitDate < listViewSelectPackage.packageBase.DayLimitMin) {
                                        errorMessage = "该产品最少" + listViewSelectPackage.packageBase.DayLimitMin + "晚连住，请确定你的入住日期";
                                    } else {
                                        errorMessage = "该产品最多" + listViewSelectPackage.packageBase.DayLimitMax + "晚连住，请确定你的入住日期";
                                    }

                                }
                            }
                        } else {
                            if (listViewSelectPackage.packageBase.DayLimitMax != 0) {
                                if (listViewSelectPackage.packageBase.DayLimitMax < 0
                                        || intervalDaysOfExitDate > listViewSelectPackage.packageBase.DayLimitMax) {
                                    errorMessage = "该产品最多" + listViewSelectPackage.packageBase.DayLimitMax + "晚连住，请确定你的入住日期";
                                }
                            }
                        }

                        // SellState 2 skips the dialog and opens the calendar right after closing
                        // any custom dialog.
                        if (listViewSelectPackage.SellState == 2) {
                            CustomDialogFragment.dismissDialogFragment();
                            showMenu(null);
                            return;
                        }

                        showCustomDialog("选择入住日期", errorMessage, "选择日期", listViewSelectPackage);

                    }
                }
            };

            NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    PackageInfoEntity listViewSelectPackage = packageGroup.dicRoomTypePackage.get(roomCode);
                    // SellState 1 or 3 opens the detail dialog, whose buy callback is
                    // onBuyClickListener; 2 opens the calendar for this package; any other state
                    // runs the night rules and shows the date dialog.
                    if (listViewSelectPackage.SellState == 1 || listViewSelectPackage.SellState == 3) {
                        /* 打开详情界面 */

                        currentHotelPackageInfoDialog = HotelPackageInfoDialog.create(HotelBookActivity.this, detail, roomCode, packageGroup,
                                nightCount);
                        currentHotelPackageInfoDialog.show();
                        currentHotelPackageInfoDialog.setOnBuyClickListener(onBuyClickListener);

                    } else {
                        if (listViewSelectPackage.SellState == 2) {
                            PID = listViewSelectPackage.packageBase.ID;
                            showMenu(listViewSelectPackage);
                            return;
                        }
                        PID = listViewSelectPackage.packageBase.ID;
                        selectedSerialNo = packageGroup.SerialNo;
                        String errorMessage = "当前选择包含不可预订的日期，请重新选择";

                        int intervalDaysOfExitDate = Utils.getIntervalDaysOfExitDate(start.getDate(), end.getDate());
                        if (listViewSelectPackage.packageBase.DayLimitMin > 0) {
                            if (listViewSelectPackage.packageBase.DayLimitMax == 0) {
                                if (intervalDaysOfExitDate < listViewSelectPackage.packageBase.DayLimitMin) {
                                    errorMessage = "该产品需" + listViewSelectPackage.packageBase.DayLimitMin + "晚及以上连住，请确定你的入住日期";
                                }
                            } else if (listViewSelectPackage.packageBase.DayLimitMax == listViewSelectPackage.packageBase.DayLimitMin) {
                                if (intervalDaysOfExitDate != listViewSelectPackage.packageBase.DayLimitMin) {
                                    errorMessage = "该产品需" + listViewSelectPackage.packageBase.DayLimitMin + "晚连住，请确定你的入住日期";
                                }
                            } else {
                                if (intervalDaysOfExitDate < listViewSelectPackage.packageBase.DayLimitMin
                                        || intervalDaysOfExitDate > listViewSelectPackage.packageBase.DayLimitMax) {
                                    if (intervalDaysOfExitDate < listViewSelectPackage.packageBase.DayLimitMin) {
                                        errorMessage = "该产品最少" + listViewSelectPackage.packageBase.DayLimitMin + "晚连住，请确定你的入住日期";
                                    } else {
                                        errorMessage = "该产品最多" + listViewSelectPackage.packageBase.DayLimitMax + "晚连住，请确定你的入住日期";
                                    }

                                }
                            }
                        } else {
                            if (listViewSelectPackage.packageBase.DayLimitMax != 0) {
                                if (listViewSelectPackage.packageBase.DayLimitMax < 0
                                        || intervalDaysOfExitDate > listViewSelectPackage.packageBase.DayLimitMax) {
                                    errorMessage = "该产品最多" + listViewSelectPackage.packageBase.DayLimitMax + "晚连住，请确定你的入住日期";
                                }
                            }
                        }

                        showCustomDialog("选择入住日期", errorMessage, "选择日期", listViewSelectPackage);

                    }
                }
            };

            // Both buttons share one NoDoubleClickListener, which replaces the placeholder set
            // above.
            priceView.package_detail_cannotbuybutton.setOnClickListener(noDoubleClickListener);
            priceView.package_detail_buybutton.setOnClickListener(noDoubleClickListener);
            // Tapping the row itself always opens the detail dialog, whatever the sell state.
            priceView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    currentHotelPackageInfoDialog = HotelPackageInfoDialog.create(HotelBookActivity.this, detail, roomCode, packageGroup,
                            nightCount);
                    currentHotelPackageInfoDialog.show();
                    currentHotelPackageInfoDialog.setOnBuyClickListener(onBuyClickListener);
                }
            });
        }

        // OTA groups hide the expand row and sell-state text; others set arrow and label from
        // isShowAll.
        if (isOTAPackage) {
            itemLayout.findViewById(R.id.mLayoutShowMoreRooms).setVisibility(View.GONE);
            itemLayout.findViewById(R.id.mTextViewSellSate).setVisibility(View.GONE);
        } else {
            ((TextView) itemLayout.findViewById(R.id.textViewIconBottom)).setText(isShowAll ? R.string.icon_font_arrow_up : R.string.icon_font_arrow_down);
            ((TextView) itemLayout.findViewById(R.id.mTextViewBottomDes)).setText(isShowAll ? "收起更多房型" : "查看更多房型");
        }

        // Each call registers a new toggle that captures its own isShowAll and replaces the
        // previous one, so repeated taps alternate expand and collapse; toggles always pass
        // needScroll true.
        NoDoubleClickListener listener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                setOnePackageUI(PackageGroups, !isShowAll, packageGroup, itemLayout, isOTAPackage, true);
            }
        };
        itemLayout.findViewById(R.id.mLayoutShowMoreRooms).setOnClickListener(listener);
        itemLayout.setOnClickListener(listener);

        if (isShowAll && needScroll) {
            // Target is the block's top plus its container's top, minus the compact strip and the
            // visible banner, so the expanded block lands below both; the 500 ms delay waits for
            // layout.
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollTo(0, itemLayout.getTop() +
                            (itemLayout.getParent() == packagebookLayout2 ? packagebookLayout2.getTop() : packagebookLayout.getTop()) -
                            (viewSimpleDate == null ? 0 : viewSimpleDate.getMeasuredHeight()) -
                            (layoutSuggest1 == null || layoutSuggest1.getVisibility() != View.VISIBLE ? 0 : layoutSuggest1.getMeasuredHeight()));
                }
            }, 500);
        }
    }

    /**
     * Two-button dialog: "取消预订" only closes it, okText closes it and opens the calendar for the
     * package, which may be null.
     */
    private void showCustomDialog(String title, String content, String okText, final PackageInfoEntity listViewSelectPackage) {
        CustomDialogFragment.create(getSupportFragmentManager()).setTitle(title).setContent(content).setCancelContent("取消预订")
                .setCancelColor(getResources().getColor(R.color.gray_555)).setOkContent(okText).setOkColor(getResources().getColor(R.color.blue_50))

                .setCancelOutside(true).setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialogFragment.dismissDialogFragment();
            }
        }).setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialogFragment.dismissDialogFragment();
                showMenu(listViewSelectPackage == null ? null : listViewSelectPackage);
            }
        }).show();

    }

    /**
     * With an ActionUrl the positive button finishes this activity with the exit animation and
     * opens the action; without one only a close button is offered.
     */
    private void showPopupDialog(final HotelPriceEntity2.Suggest popMessage) {
        if (!TextUtils.isEmpty(popMessage.ActionUrl)) {
            new AlertDialog.Builder(HotelBookActivity.this).setMessage(popMessage.Description)
                    .setPositiveButton(popMessage.Text, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                            MyUtils.animExit(HotelBookActivity.this);
                            Utils.go.gotoAction(HotelBookActivity.this, popMessage.ActionUrl);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        } else {
            new AlertDialog.Builder(HotelBookActivity.this).setMessage(popMessage.Description)
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Back from a login started by a buy tap: close the detail dialog and reload the first
        // page, which rebuilds the list and runs the pending check. Any other resume clears
        // selectedSerialNo so no remembered group expands on the next build.
        if (needRefreshAfterLogin && MyUserManager.Companion.isLogin()) {
            if (currentHotelPackageInfoDialog != null && currentHotelPackageInfoDialog.isShowing()) {
                currentHotelPackageInfoDialog.dismiss();
            }
            getData(true, true, true);
            needRefreshAfterLogin = false;
        } else {
            selectedSerialNo = null;
        }

        // shouldRefreshView and disableRefreshView come from BaseActivity; when the flag is set
        // the first page reloads once and the flag is cleared.
        if (shouldRefreshView()) {
            getData(true, true, true);
            disableRefreshView();
        }

        Utils.showNoPushAlertView(this);

    }

    /**
     * When a second page has replaced detail, true if either page has groups; otherwise only
     * detail counts, and a null detail gives false.
     */
    private boolean hasPackage() {
        if (null != firstPagedetail && detail != null && firstPagedetail != detail) {
            return detail != null && detail.PackageGroups != null && detail.PackageGroups.size() > 0 ? true :
                    (firstPagedetail != null && firstPagedetail.PackageGroups != null && firstPagedetail.PackageGroups.size() > 0);
        } else {
            return detail != null && detail.PackageGroups != null && detail.PackageGroups.size() > 0;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == date_ll || v == textViewSimpleDate) {
            // Opening the calendar from the date bar clears PID, so hotel-level limits and the
            // non-package calendar apply.
            PID = 0;
            showMenu(null);
        } else if (v == viewMorePackages) {
            // Loads the second page; the flag makes later first-page loads fetch it again.
            getData(true, false, true);
            hasClickedMorePrice = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed through back(), so the isLookJLTour view swap
        // applies to it as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        if (isLookJLTour) {
            packagebookLayout.setVisibility(View.GONE);
            bookLayout.setVisibility(View.VISIBLE);
            isLookJLTour = false;
        } else {
            // Finishing pairs with MyUtils.animExit, as gotoPackageBookActivity pairs
            // startActivity with animEnter.
            finish();
            MyUtils.animExit(this);
        }

    }

    /** 显示日期 **/
    private void showMenu(PackageInfoEntity listViewSelectPackage) {
        // With package data the calendar needs PID's day list: initPackageCanlendarData fetches it
        // and opens the popup on success, or the cached list in dicPDayItems is used. Without
        // packages the popup opens at once.
        if (hasPackage()) {
            if (!dicPDayItems.containsKey(PID)) {
                initPackageCanlendarData(listViewSelectPackage == null ? null : listViewSelectPackage);
            } else {
                popupMenu(listViewSelectPackage == null ? null : listViewSelectPackage);
            }
        } else {
            popupMenu(listViewSelectPackage == null ? null : listViewSelectPackage);
        }
    }

    /**
     * 底层入口
     */
    private void popupMenu(PackageInfoEntity listViewSelectPackage) {
        popupMenu(null, listViewSelectPackage);
    }

    /**
     * 漂浮日历显示
     */
    private void popupMenu(View view, final PackageInfoEntity listViewSelectPackage) {
        // Stops a late calendar reply from opening a popup while the activity is finishing.
        if (isFinishing()) {
            return;
        }
        dorvezoCalendarView = new DorvezoCalendarView(HotelBookActivity.this);
        TextView textViewCanlendarnotice = (TextView) dorvezoCalendarView.findViewById(R.id.textViewCanlendarnotice);
        // Example: a package with DayLimitMin and DayLimitMax both 2 gives minDateCount 2, and the
        // notice adds "此套餐必须2晚连住".
        minDateCount = minDateCount();
        String tipString = minDateCount > 0 ? "*灰色为不可预订日期 *此套餐必须" + minDateCount + "晚连住" : "*灰色为不可预订日期";
        textViewCanlendarnotice.setText(tipString);
        final PopupWindow menu = new PopupWindow(dorvezoCalendarView, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 395));

        String startTimeString = start.year + 1900 + "-" + start.month + "-" + start.day;
        String endTimeString = end.year + 1900 + "-" + end.month + "-" + end.day;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            // checkDate is seeded from the current stay, parsed to midnight in the default zone,
            // so those days appear highlighted when the popup opens.
            checkDate.clear();
            checkDate.add(simpleDateFormat.parse(startTimeString).getTime());
            checkDate.add(simpleDateFormat.parse(endTimeString).getTime());
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        ((Button) dorvezoCalendarView.findViewById(R.id.my_calendar_sure)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Two picks become start and end; one pick makes end equal start, which
                // checkDateValid rejects with "请选择离店日期" when packages exist; no pick just closes
                // the popup.
                int checkDateSize = checkDate.size();

                final DateEntity start_t = new DateEntity(), end_t = new DateEntity();
                if (checkDateSize == 2) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(checkDate.get(0));
                    Date dateStart = calendar.getTime();
                    start_t.year = dateStart.getYear();
                    start_t.month = dateStart.getMonth() + 1;
                    start_t.day = dateStart.getDate();
                    calendar.clear();
                    calendar.setTimeInMillis(checkDate.get(1));
                    Date dateEnd = calendar.getTime();
                    end_t.year = dateEnd.getYear();
                    end_t.month = dateEnd.getMonth() + 1;
                    end_t.day = dateEnd.getDate();
                } else if (checkDateSize == 1) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(checkDate.get(0));
                    Date dateStart = calendar.getTime();
                    start_t.year = dateStart.getYear();
                    start_t.month = dateStart.getMonth() + 1;
                    start_t.day = dateStart.getDate();

                    end_t.year = start_t.year;
                    end_t.month = start_t.month;
                    end_t.day = start_t.day;

                } else {
                    menu.dismiss();
                    return;
                }

                // Only an accepted range replaces start and end, recomputes nights and reloads the
                // first page with isFresh true so the chosen dates are kept.
                boolean finish = checkDateValid(start_t, end_t);
                if (finish) {
                    start = start_t;
                    end = end_t;
                    SetDate();
                    getData(true, true, true);
                    menu.dismiss();
                }
            }
        });
        // Order matters: calStartDate sets where the walk begins, and calToday must be midnight
        // before updateCalendar marks past and today cells.
        calStartDate = getCalendarStartDate();
        startDate = GetStartDate();
        calToday = GetTodayDate();
        endDate = GetEndDate(startDate);

        updateCalendar();
        dorvezoCalendarView.setLists(lists);
        dorvezoCalendarView.refreshView();
        dorvezoCalendarView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With a fixed stay length one tap selects both ends, position and position +
                // minDateCount, as lists indexes of consecutive days. Example: 30 cells and
                // minDateCount 2: position 28 needs 30 > 29 and is refused, position 27 selects 27
                // and 29. If either selectDate fails, the selection is cleared and redrawn.
                if (minDateCount > 0) {
                    if (minDateCount + position > lists.size() - 1) {
                        MyUtils.showToast(HotelBookActivity.this, "不可选择的日期");

                    } else {
                        checkDate.clear();
                        boolean success = selectDate(position, listViewSelectPackage == null ? null : listViewSelectPackage);
                        if (success && selectDate(position + minDateCount, listViewSelectPackage == null ? null : listViewSelectPackage)) {
                        } else {// 恢复原状
                            checkDate.clear();
                            updateCalendar();
                            dorvezoCalendarView.setLists(lists);
                            dorvezoCalendarView.refreshView();
                        }
                    }
                    return;
                } else {
                    selectDate(position, listViewSelectPackage == null ? null : listViewSelectPackage);
                }
            }
        });

        /** 屏幕效果 **/
        menu.setAnimationStyle(R.style.menu_show);
        // 单击自动消失，不可缺少项
        menu.setFocusable(true);
        // The background drawable together with setFocusable and setOutsideTouchable lets a tap
        // outside or the back key close the popup.
        menu.setBackgroundDrawable(getResources().getDrawable(R.color.white));
        // 点击menu外的地方是否消失
        menu.setOutsideTouchable(true);

        menu.showAtLocation(view == null ? dorvezoCalendarView : view, Gravity.BOTTOM, 0, 0);

        menu.update();
        UIHelper.SetWindowAlpha(menu, getWindow(), 0.5f);
    }

    /**
     * Checks a picked range only when packages exist; otherwise every range passes, even a single
     * day. It rejects same-day ranges, ranges covering an unsellable package day, and stays
     * outside the night limits.
     */
    private boolean checkDateValid(DateEntity start_t, DateEntity end_t) {
        if (hasPackage()) {
            // calendar data check

            // 控制天数的限制
            int saleMax = 0;
            int saleMin = 0;
            if (start_t == null || end_t == null) {
                ShowAlertDialog("日期有误");
                return false;
            } else if (start_t.year == end_t.year && start_t.month == end_t.month && start_t.day == end_t.day) {
                // 选中时不能是同一天,起码是一天喀
                ShowAlertDialog("请选择离店日期");
                return false;
            }

            // With a package focused the limits come from that package, searched in detail and
            // then in first-page data; with PID 0 the hotel-level limits apply.
            if (PID != 0) {// 此时为套餐销售
                noLoop:
                for (HotelPriceEntity2.PackageGroup packageGroup : detail.PackageGroups) {
                    for (String roomType : packageGroup.dicRoomTypePackage.keySet()) {
                        PackageInfoEntity packageListInfo = packageGroup.dicRoomTypePackage.get(roomType);
                        if (PID.intValue() == packageListInfo.packageBase.ID.intValue()) {
                            saleMax = packageListInfo.packageBase.DayLimitMax;
                            saleMin = packageListInfo.packageBase.DayLimitMin;
                            break noLoop;
                        }
                    }
                }
                // The first-page groups are searched when another page is shown and the package
                // was not found on it, which leaves both limits at 0.
                if (firstPagedetail != null && firstPagedetail != detail && saleMax == 0 && saleMin == 0) {
                    noLoop:
                    for (HotelPriceEntity2.PackageGroup packageGroup : firstPagedetail.PackageGroups) {
                        for (String roomType : packageGroup.dicRoomTypePackage.keySet()) {
                            PackageInfoEntity packageListInfo = packageGroup.dicRoomTypePackage.get(roomType);
                            if (PID.intValue() == packageListInfo.packageBase.ID.intValue()) {
                                saleMax = packageListInfo.packageBase.DayLimitMax;
                                saleMin = packageListInfo.packageBase.DayLimitMin;
                                break noLoop;
                            }
                        }
                    }
                }

            } else {
                saleMax = detail.DayLimitMax;
                saleMin = detail.DayLimitMin;
            }

            // Both ends are moved back one day, and a day with SellState above 1 fails the range
            // when it lies strictly after the moved start and strictly before the moved end.
            Calendar calendarEnd = end_t.getDate();
            calendarEnd.set(Calendar.DATE, end_t.getDate().get(Calendar.DATE) - 1);
            Calendar calendarStart = start_t.getDate();
            calendarStart.set(Calendar.DATE, start_t.getDate().get(Calendar.DATE) - 1);

            if (dicPDayItems != null) {
                // Reads the cached day list for PID, which initPackageCanlendarData fills before
                // the popup opens.
                ArrayList<PDayItem> canlendar = dicPDayItems.get(PID);
                for (PDayItem item : canlendar) {
                    if (item.SellState > 1) {
                        String pday = item.Day;
                        Date dpd = Utils.stringToDate(pday);// 预订时间
                        // 如果PDAY在离店与入住点之间,及该点包含在内
                        if (calendarStart.getTime().before(dpd) && calendarEnd.getTime().after(dpd)) {

                            D.toast(HotelBookActivity.this, "包含了不可预订的日期");
                            return false;

                        }
                    }

                }
            }

            if (saleMax > 0 || saleMin > 0) {
                // 大于等于一种限制
                int intervalDaysOfExitDate = Utils.getIntervalDaysOfExitDate(start_t.getDate(), end_t.getDate());
                // Example: saleMin 2 and saleMax 5 give "至少选择2晚连住" for 1 night and "至多选择5晚连住" for
                // 6 nights; saleMin and saleMax both 3 give "只能选择3晚连住" for 2 nights.
                if ((saleMax > 0 && saleMax < intervalDaysOfExitDate) || saleMin > 0 && saleMin > intervalDaysOfExitDate) {
                    String errorText = saleMax == saleMin ? ("只能选择" + saleMin + "晚连住") : (saleMin > 0 && intervalDaysOfExitDate < saleMin)
                            ? ("至少选择" + saleMin + "晚连住") : (saleMax > 0 && intervalDaysOfExitDate > saleMax) ? ("至多选择" + saleMax
                            + "晚连住") : (saleMin > 0 && saleMax > 0) ? ("只能选择" + saleMin + "至" + saleMax + "晚连住") : "";
                    ShowAlertDialog("套餐" + errorText + "，请重新选择日期。");
                    return false;
                }
            }
        }
        return true;
    }

    private void ShowAlertDialog(String message) {
        // The message goes into the title of a dialog that has no buttons.
        new AlertDialog.Builder(this).setTitle(message).create().show();
    }

    /**
     * Applies one tap at position in lists to checkDate and redraws; returns false without
     * touching the selection for a past day or a gap that breaks DateStep.
     */
    private boolean selectDate(int position, PackageInfoEntity listViewSelectPackage) {
        HashMap<String, String> map = lists.get(position);
        String yearTemp = map.get("year");
        String monthTemp = map.get("month");
        String dayTemp = map.get("day");
        // Month and day are not zero-padded in the cells; the yyyy-MM-dd parser accepts the
        // one-digit fields between the dashes.
        String selldate = yearTemp + "-" + monthTemp + "-" + dayTemp;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar selectedCalendar = Calendar.getInstance();
        try {
            selectedCalendar.setTime(format.parse(selldate));
        } catch (ParseException e2) {
            e2.printStackTrace();
        }
        // Zeroing the time makes the value equal the midnight timestamps updateCalendar compares
        // against.
        selectedCalendar.set(Calendar.HOUR_OF_DAY, 0);
        selectedCalendar.set(Calendar.MINUTE, 0);
        selectedCalendar.set(Calendar.SECOND, 0);
        selectedCalendar.set(Calendar.MILLISECOND, 0);
        long selectedTime = selectedCalendar.getTimeInMillis();
        Log.e("test", "gv = " + selectedCalendar.getTime());

        Calendar curCalendar = Calendar.getInstance();
        Date cur = new Date();
        curCalendar.setTime(cur);
        curCalendar.set(Calendar.HOUR_OF_DAY, 0);
        curCalendar.set(Calendar.MINUTE, 0);
        curCalendar.set(Calendar.SECOND, 0);
        curCalendar.set(Calendar.MILLISECOND, 0);

        // Days before today's midnight are refused.
        if (selectedTime < curCalendar.getTimeInMillis()) {
            MyUtils.showToast(HotelBookActivity.this, "不可选择过期时间");
            return false;
        }
        hasPackage();
        if (checkDate.contains(selectedTime)) {
            // selectedTime is a long and ArrayList has no remove(long), so this resolves to remove(Object).
            // It removes the matching timestamp, not an index. Tapping a selected endpoint again
            // therefore deselects it.
            checkDate.remove(selectedTime);
        } else {
            // A tap after a full range starts a new range at the tapped day.
            if (checkDate.size() >= 2) {// 已选择两个日期时重新开始选择
                checkDate.clear();
                checkDate.add(selectedTime);
            } else if (checkDate.size() == 1) {// 选择了第一个为选择头部

                // With one day chosen, an earlier tap becomes the start at index 0 and a later one
                // is appended as the end, each after the DateStep check. Example: DateStep 3 and a
                // gap of 4 give 4 % 3 = 1, refused with a toast; a gap of 6 passes.
                if (checkDate.get(0) > selectedTime) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date startDate = new Date(checkDate.get(0));
                    Date endDate = new Date(selectedTime);
                    String strStartDate = simpleDateFormat.format(startDate);
                    String strEndDate = simpleDateFormat.format(endDate);
                    Date dateStart1 = Utils.stringToDate(strStartDate);
                    Date dateEnd1 = Utils.stringToDate(strEndDate);
                    // Gap from Utils.getGapCount between the two days after both go through
                    // yyyy-MM-dd text, made non-negative below.
                    int step = Utils.getGapCount(dateStart1, dateEnd1);
                    if (step < 0) {
                        step = -step;
                    }
                    if (listViewSelectPackage != null && listViewSelectPackage.DateStep != null && listViewSelectPackage.DateStep > 1 && step
                            % listViewSelectPackage.DateStep > 0) {
                        MyUtils.showToast(HotelBookActivity.this, "请以" + listViewSelectPackage.DateStep + "的整数倍选择入住天数");
                        return false;
                    }
                    checkDate.add(0, selectedTime);
                } else {
                    if (checkDate.size() > 0) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Date startDate = new Date(checkDate.get(0));
                        Date endDate = new Date(selectedTime);
                        String strStartDate = simpleDateFormat.format(startDate);
                        String strEndDate = simpleDateFormat.format(endDate);
                        Date dateStart1 = Utils.stringToDate(strStartDate);
                        Date dateEnd1 = Utils.stringToDate(strEndDate);
                        int step = Utils.getGapCount(dateStart1, dateEnd1);
                        if (step < 0) {
                            step = -step;
                        }
                        if (listViewSelectPackage != null && listViewSelectPackage.DateStep != null && listViewSelectPackage.DateStep > 1
                                && step % listViewSelectPackage.DateStep > 0) {
                            MyUtils.showToast(HotelBookActivity.this, "请以" + listViewSelectPackage.DateStep + "的整数倍选择入住天数");
                            return false;
                        }
                    }

                    checkDate.add(selectedTime);
                }
            } else {// 都没选择时,判断该日期有没有问题
                if (checkDate.size() > 0) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date startDate = new Date(checkDate.get(0));
                    Date endDate = new Date(selectedTime);
                    String strStartDate = simpleDateFormat.format(startDate);
                    String strEndDate = simpleDateFormat.format(endDate);
                    Date dateStart1 = Utils.stringToDate(strStartDate);
                    Date dateEnd1 = Utils.stringToDate(strEndDate);
                    int step = Utils.getGapCount(dateStart1, dateEnd1);
                    if (step < 0) {
                        step = -step;
                    }
                    if (listViewSelectPackage != null && listViewSelectPackage.DateStep != null && listViewSelectPackage.DateStep > 1 && step
                            % listViewSelectPackage.DateStep > 0) {
                        MyUtils.showToast(HotelBookActivity.this, "请以" + listViewSelectPackage.DateStep + "的整数倍选择入住天数");
                        return false;
                    }
                }
                // The first day of a range is added with only the past-day test applied.
                checkDate.add(selectedTime);
            }
        }
        // The view gets a fresh lists copy after each accepted tap so highlights and start and end
        // marks follow checkDate.
        updateCalendar();
        dorvezoCalendarView.setLists(lists);
        dorvezoCalendarView.refreshView();

        return true;
    }

    /**
     * 获取套餐日历数据
     */
    private void initPackageCanlendarData(final PackageInfoEntity listViewSelectPackage) {
        // Fetches the day list from today, for PID when it is above 0, where the boolean tells
        // HotelAPI which call to make; the reply is cached under PID and opens the popup, while
        // failure only shows a toast.
        DorvezoRequestParams params = new DorvezoRequestParams();
        params.put("hotelid", id);

        params.put("startDate", Utils.dateToString(new Date(), "MEDIUM"));
        if (PID > 0) {
            params.put("pid", PID + "");
        }

        ProgressSubscriber<List> subscriber = new ProgressSubscriber<List>() {
            @Override
            public void onException(Throwable e) {
                MyUtils.showToast(HotelBookActivity.this, "酒店套餐日历获取失败！");
            }

            @Override
            public void onNext(List result) {
                ArrayList<PDayItem> pDayItems = (ArrayList<PDayItem>) result;
                // Stored under the PID current when the reply arrives, the same key showMenu and
                // updateCalendar read.
                dicPDayItems.put(PID, pDayItems);
                popupMenu(listViewSelectPackage == null ? null : listViewSelectPackage);
            }
        };

        subscriptionList.add(subscriber);
        HotelAPI.getInstance().getPackageCalendar(PID > 0 ? true : false, params.toMap(), subscriber);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops delivery of pending replies, so no request callback runs against
        // this destroyed activity.
        if (subscriptionList != null) {
            subscriptionList.unsubscribe();
        }
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateCalendar() {
        // Rebuilds lists from calStartDate with one cell per non-past day, taking selection from
        // checkDate and, when packages exist, sell state and price from PID's day list.
        calCalendar.setTimeInMillis(calStartDate.getTimeInMillis());

        lists.clear();
        // Without package data 371 days are walked; with a day list, its length plus 7.
        int month_MonthHasDays = 371;
        int pdayPos = -1;

        Date propertyDate = new Date();
        ArrayList<PDayItem> canlendar = dicPDayItems.get(PID);
        if (hasPackage()) {// 套餐数据添加
            try {
                // A missing or empty list for PID makes this throw; the exception is printed and
                // the defaults stay.
                PDayItem firstDayItem = canlendar.get(0);
                propertyDate = Utils.stringToDate(firstDayItem.Day);
                month_MonthHasDays = canlendar.size() + 7;
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        for (int k = 0; k < month_MonthHasDays; k++) {
            int YearTmp = calCalendar.get(Calendar.YEAR);
            int MonthTmp = calCalendar.get(Calendar.MONTH);
            int DayTmp = calCalendar.get(Calendar.DATE);
            boolean isSelected = false;
            Calendar selected = Calendar.getInstance();
            selected.clear();
            selected.set(Calendar.YEAR, YearTmp);
            selected.set(Calendar.MONTH, MonthTmp);
            selected.set(Calendar.DATE, DayTmp);
            selected.set(Calendar.HOUR_OF_DAY, 0);
            selected.set(Calendar.MINUTE, 0);
            selected.set(Calendar.SECOND, 0);
            selected.set(Calendar.MILLISECOND, 0);

            long tsSelected = selected.getTimeInMillis();

            if (checkDate.size() == 0) {
                isSelected = false;
            } else {
                if (checkDate.size() == 1) {
                    // One chosen day highlights only itself; two highlight the inclusive range
                    // between them.
                    if (checkDate.get(0) == tsSelected) {
                        isSelected = true;
                    }
                } else {
                    if (checkDate.get(0) <= tsSelected && tsSelected <= checkDate.get(1)) {
                        isSelected = true;
                    }
                }
            }

            boolean isToday = false;

            if (calToday.get(Calendar.YEAR) == YearTmp && calToday.get(Calendar.MONTH) == MonthTmp && calToday.get(Calendar.DAY_OF_MONTH) == DayTmp) {
                isToday = true;
            }

            // Day-list alignment starts at the cell whose month and day match the first PDayItem,
            // without comparing the year. That cell and each later one take the next item: pdayPos
            // 1 uses item 0, pdayPos 2 uses item 1.
            if (propertyDate.getMonth() == MonthTmp && propertyDate.getDate() == DayTmp) {
                pdayPos = 0;
            }

            boolean isPast = false;

            if (tsSelected < calToday.getTimeInMillis()) {
                isPast = true;
            }

            HashMap<String, String> map = new HashMap<String, String>();

            map.put("year", YearTmp + "");
            map.put("month", (MonthTmp + 1) + "");
            map.put("day", DayTmp + "");

            map.put("price", "0");

            if (isSelected) {
                map.put("select", "1");
            } else {
                map.put("select", "0");
            }

            if (isToday) {
                map.put("today", "1");
            } else {
                map.put("today", "0");
            }

            if (isPast) {
                map.put("cannotselected", "1");
            } else {
                map.put("cannotselected", "0");
            }


            if (pdayPos >= 0 && canlendar != null) {
                pdayPos++;
                // After the last item, continue skips adding the cell and also the day advance at
                // the loop end, so every remaining iteration skips too and the grid ends with the
                // day list.
                if (pdayPos > canlendar.size()) {
                    continue;
                }
                map.put("SellState", canlendar.get(pdayPos - 1).SellState + "");
                map.put("price", "" + canlendar.get(pdayPos - 1).SellPrice);

                // A day whose SellState is not 1 is marked not selectable even when it lies in the
                // future.
                if (canlendar.get(pdayPos - 1).SellState != 1) {
                    map.remove("cannotselected");
                    map.put("cannotselected", "1");
                }

            } else {
                // Without day data, or before alignment starts, cells count as sellable.
                map.put("SellState", "1");
            }

            if (checkDate != null) {
                map.put("isStart", (checkDate.size() >= 1 && checkDate.get(0) == tsSelected) ? "1" : "0");
                map.put("isEnd", (checkDate.size() >= 2 && checkDate.get(1) == tsSelected) ? "1" : "0");
            }
            // Past days are never added, so lists index 0 is the first non-past day of the walk,
            // and index numbers follow from there.
            if (!isPast) {
                map.put("index", String.valueOf(count++));
                lists.add(map);
            }

            // 指向下一天
            calCalendar.add(Calendar.DATE, 1);
        }
        count = 0;
    }

    /**
     * Sets calToday to now and calStartDate to calSelected's time, or to now when calSelected is
     * 0, then moves calStartDate back to the start of its week.
     */
    private Calendar getCalendarStartDate() {

        calToday.setTimeInMillis(System.currentTimeMillis());
        calToday.setFirstDayOfWeek(iFirstDayOfWeek);

        if (calSelected.getTimeInMillis() == 0) {
            calStartDate.setTimeInMillis(System.currentTimeMillis());
            calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);

        } else {
            calStartDate.setTimeInMillis(calSelected.getTimeInMillis());
            calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
        }

        UpdateStartDateForMonth();

        return calStartDate;
    }

    /**
     * Example with SUNDAY first: a Wednesday has DAY_OF_WEEK 4, so iDay is 3 and the start moves
     * back three days to Sunday. Milliseconds are not reset here; updateCalendar builds its own
     * midnight value per cell.
     */
    private void UpdateStartDateForMonth() {
        int iDay = 0;
        calStartDate.set(Calendar.HOUR_OF_DAY, 0);
        calStartDate.set(Calendar.MINUTE, 0);
        calStartDate.set(Calendar.SECOND, 0);

        if (iFirstDayOfWeek == Calendar.MONDAY) {
            iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
            if (iDay < 0) {
                iDay = 6;
            }
        }

        if (iFirstDayOfWeek == Calendar.SUNDAY) {
            iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
            if (iDay < 0) {
                iDay = 6;
            }
        }

        calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
    }

    /**
     * Today at midnight with Monday as first day of week; used for the today and past marks.
     */
    public Calendar GetTodayDate() {
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        now.setFirstDayOfWeek(Calendar.MONDAY);

        return now;
    }

    /**
     * First day of the current month moved back to the Monday on or before it; a Sunday gives 1 -
     * 2 = -1, mapped to 6.
     */
    public Calendar GetStartDate() {
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.set(Calendar.DAY_OF_MONTH, 1);
        calendarStart.set(Calendar.HOUR_OF_DAY, 0);
        calendarStart.set(Calendar.MINUTE, 0);
        calendarStart.set(Calendar.SECOND, 0);
        calendarStart.setFirstDayOfWeek(Calendar.MONDAY);
        int iDay = 0;
        iDay = calendarStart.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
        if (iDay < 0) {
            iDay = 6;
        }
        calendarStart.add(Calendar.DAY_OF_WEEK, -iDay);
        return calendarStart;
    }

    /**
     * End of a 42-day span: the start plus 41 days, taken on a clone so the argument is not
     * changed.
     */
    public Calendar GetEndDate(Calendar Date) {
        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd = (Calendar) Date.clone();
        calendarEnd.add(Calendar.DATE, 41);

        return calendarEnd;
    }

    /**
     * Returns a fixed stay length only when both limits are equal: min 2 with max 2 gives 2, min 2
     * with max 0 gives 0. PID 0 uses the hotel limits; otherwise the package's limits from detail
     * are used.
     */
    private int minDateCount() {

        if (detail == null) {
            return 0;
        }

        int min = 0;
        int max = 0;
        if (PID == 0) {
            max = detail.DayLimitMax;
            min = detail.DayLimitMin;
        } else {
            for (HotelPriceEntity2.PackageGroup packageGroup : detail.PackageGroups) {
                for (String roomType : packageGroup.dicRoomTypePackage.keySet()) {
                    PackageInfoEntity packageListInfo = packageGroup.dicRoomTypePackage.get(roomType);
                    if (null != packageListInfo && PID.intValue() == packageListInfo.packageBase.ID.intValue()) {
                        max = packageListInfo.packageBase.DayLimitMax;
                        min = packageListInfo.packageBase.DayLimitMin;
                        break;
                    }
                }
            }
            // Falls back to first-page groups when a second page is shown and both limits are
            // still 0.
            if (firstPagedetail != null && firstPagedetail != detail && min == 0 && max == 0) {
                for (HotelPriceEntity2.PackageGroup packageGroup : firstPagedetail.PackageGroups) {
                    for (String roomType : packageGroup.dicRoomTypePackage.keySet()) {
                        PackageInfoEntity packageListInfo = packageGroup.dicRoomTypePackage.get(roomType);
                        if (null != packageListInfo && PID.intValue() == packageListInfo.packageBase.ID.intValue()) {
                            max = packageListInfo.packageBase.DayLimitMax;
                            min = packageListInfo.packageBase.DayLimitMin;
                            break;
                        }
                    }

                }
            }
        }

        return max == min ? min : 0;
    }

    @Override
    protected void onRetryClicked() {
        super.onRetryClicked();
        // Retries like the first load: not fresh, so server dates are adopted, and first page with
        // scrolling.
        getData(false, true, true);
    }
}
