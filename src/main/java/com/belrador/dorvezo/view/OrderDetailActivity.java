/*
 * Shows one order's details, fetched from the order service by the order ID in the launching
 * intent, and offers the actions the order allows: pay or top up, cancel, delete, request a
 * refund, write or view a comment, request an invoice, open attached files and call support. Every
 * load goes through getData. This happens on create, on every resume, after child screens return,
 * after a cancel, and on matching bus or notification events. Its success callback stores the
 * response in orderInfo, inflates a fresh layout, rebinds all view fields in findView, redraws
 * them in fillData and then fetches red-packet data. Click handlers and adapters all read that
 * same orderInfo, so they assume a load has already succeeded.
 */
package com.belrador.dorvezo.view;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.velvatix.rangepickerlibrary.Util;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selnomex.basesdk.base.util.MyAppUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.api.OrderAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.common.MyApplication;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.CommentShareInfo;
import com.belrador.dorvezo.entity.OrderDetailDailyEntity;
import com.belrador.dorvezo.entity.OrderDetailItem;
import com.belrador.dorvezo.entity.OrderInfoEntity;
import com.belrador.dorvezo.entity.OrderRedPacketEntity;
import com.belrador.dorvezo.entity.OutingsInfoModel;
import com.belrador.dorvezo.entity.SettlementItem;
import com.belrador.dorvezo.entity.SuccessMessageResponseLowerCase;
import com.belrador.dorvezo.entity.DorvezoRequestParams;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.my.thirdlibs.ActionSheet;
import com.belrador.dorvezo.my.utils.MyAppUtil;
import com.belrador.dorvezo.my.utils.MyNavigationUtil;
import com.belrador.dorvezo.my.utils.MyNotificationUtil;
import com.belrador.dorvezo.utils.D;
import com.belrador.dorvezo.utils.DateUtil;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.FrescoImageUtils;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.SecurityUtil;
import com.belrador.dorvezo.utils.StatusBarUtils;
import com.belrador.dorvezo.utils.UIHelper;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.analytics.AnalyticsUtil;
import com.belrador.dorvezo.view.customview.OrderDetailRedPacketDialog;
import com.belrador.dorvezo.view.customview.YouHaveCouponDialog;
import com.belrador.dorvezo.view.shang.OutingInfoEditActivity_;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

import kotlin.Unit;

import dorvezo.belrador.com.lib.utils.UtilDate;

/**
 * Registered on the default EventBus and on the app notification hub from onCreate until
 * onDestroy. View fields are assigned only in findView, which runs inside the load callback, so
 * before the first successful response they are either unbound or point at views that have been
 * replaced.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Order ID taken from the launching intent as a string. It is sent as the orderid parameter on
     * every request and substituted into the pay URL. It is parsed with Long.valueOf when the
     * activity result is built, so on that path it must be numeric.
     */
    private String OrderID;
    private int PID;
    /**
     * Read from the isFromSubmit extra, defaulting to false. It toggles the success banner, and
     * together with State 2 it selects the submit-page layout in isWholesalerNoPaidOrder.
     */
    private boolean isFromSubmit;//从提交页跳转

    private TextView orderinfo_hotelname;
    private TextView orderinfo_date;
    private TextView orderDetail;
    private TextView orderinfo_roomcount;
    private View layoutOrderOutings;
    private TextView orderinfo_remarks;
    private LinearLayout orderinfo_successinfo;

    private TextView hotelName;
    private TextView packageName;
    private TextView checkDate;
    private TextView orderState;
    private ImageView hotelIconImageView;
    private TextView orderTotalPrice;
    private LinearLayout orderPayUrls;

    private View layoutContactPeople;
    private ListView listViewContactPeople;
    private ListView listViewOutings;
    private LinearLayout orderContactLayout;
    private TextView orderContactName;
    private TextView orderContactPhone;
    private TextView orderContactCountPrompt;

    private LinearLayout orderRoomDescriptionLayout;
    private TextView orderRoomDescriptionContent;

    private LinearLayout orderNoticeLayout;
    private TextView orderNoticeContent;

    private LinearLayout orderSpecialRequirementsLayout;
    private TextView orderSpecialRequirementsContent;

    private LinearLayout orderInvoiceTitleLayout;
    private TextView orderInvoiceTitleContent;
    private LinearLayout orderInvoiceNumberLayout;
    private TextView orderInvoiceNumberContent;
    private LinearLayout orderInvoiceInvoiceTypeLayout;
    private TextView orderInvoiceInvoiceTypeContent;
    private LinearLayout orderInvoicePaymentLayout;
    private TextView orderInvoicePaymentContent;
    private LinearLayout orderInvoiceFormTypeLayout;
    private TextView orderInvoiceFormTypeContent;
    private LinearLayout orderInvoicePayTypeLayout;
    private TextView orderInvoicePayTypeContent;
    private LinearLayout orderInvoiceEmailLayout;
    private TextView orderInvoiceEmailContent;
    private LinearLayout orderInvoiceAddressLayout;
    private TextView orderInvoiceAddressContent;
    private View invoiceFooterView;
    private LinearLayout orderInvoiceStateLayout;
    private TextView orderInvoiceStateContent;
    private LinearLayout orderInvoiceTypeLayout;
    private TextView orderInvoiceTypeContent;
    private View orderInvoiceLine;

    private LinearLayout orderLoadfileLayout;

    private LinearLayout orderInfoLayout;
    private LinearLayout orderIDLayout;
    private TextView orderIDContent;
    private LinearLayout orderSubmitDateLayout;
    private TextView orderSubmitDateContent;
    private LinearLayout orderInfoTotalLayout;
    private TextView orderInfoTotalContent;
    private LinearLayout orderRoomCountLayout;
    private TextView orderRoomCountContent;
    private TextView orderPayInfoContent;
    private TextView orderPayAmountContent;
    private LinearLayout orderInfoCashCouponAmount;
    private TextView orderInfoCashCOuponAmountContent;
    private LinearLayout orderInfoUserCashCouponLayout;
    private TextView orderInfoUserCashCOuponContent;
    private LinearLayout orderInfoUserHousingAmountLayout;
    private TextView orderInfoUserHousingAmountContent;
    /**
     * Set once a cancel request returns. The next successful load copies the order ID, state and
     * state name into the activity result and then clears the flag, so the caller gets the
     * post-cancel state exactly once.
     */
    protected boolean needPutResult = false;//取消订单后返回上一页时需要回传结果以刷新列表

    private LinearLayout orderPayInfoLayout;
    private LinearLayout orderPayAmountLayout;
    private LinearLayout submitBtnsLayout;
    private TextView cancelBtn;
    private TextView payBtn;
    private TextView delBtn;
    private TextView callBtn;
    private TextView navBarRightButton;//申请退款
    private TextView commentBtn;//点评

    View layoutNotice;
    View layoutRemark;
    View laoutState;
    View layoutContact;
    View layoutCustomer;
    View layoutContactPhone;
    View line3;
    View line4;
    View line5;

    private SimpleDraweeView order_redSmallIcon;//小红包
    private OrderInfoEntity orderInfo;
    /**
     * Latest red-packet response. It is reset to null at the start of each red-packet fetch so
     * that a packet from an earlier load never shows.
     */
    private OrderRedPacketEntity redPacketInfo;

    /**
     * Request codes for startActivityForResult. onActivityResult reloads the order for the invoice
     * code and the outing-edit code.
     */
    public static final int REQUEST_CODE_GET_INVOICE = 10086;
    public static final int REQUEST_CODE_OUTING_INFO_EDIT = 10087;
    public static final int REQUEST_CODE_ADDINVOICE_COMPLETE = 10088;
    private LinearLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myorderdetail);

        // Hides the detail body of the initial layout while the first request runs. A successful
        // response replaces the whole content view with a freshly inflated layout.
        View scrollView = findViewById(R.id.scrollView);
        scrollView.setVisibility(View.GONE);
        // Sizes the status-bar spacer to the system status-bar height. The pixel height is
        // converted to dip and back to pixels through DensityUtil before it is applied to the
        // spacer's LinearLayout params.
        int statusHeight = DensityUtil.px2dip(this,
                StatusBarUtils.getStatusBarHeight(this));
        View viewStatus = findViewById(R.id.view_statusbar);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewStatus
                .getLayoutParams();
        params.height = DensityUtil.dip2px(this, statusHeight);
        viewStatus.setLayoutParams(params);

        OrderID = getIntent().getStringExtra("OrderID");
        isFromSubmit = getIntent().getBooleanExtra("isFromSubmit", false);
        // The matching unregister happens in onDestroy. Both onEvent overloads below are delivered
        // through this registration.
        EventBus.getDefault().register(this);
        initData();

        // Reloads the order when a comment is written elsewhere. The lambda returns Unit.INSTANCE
        // because the hub takes a Kotlin function type. It is unregistered in onDestroy.
        MyNotificationUtil.Companion.getInstance().register("my_notification_write_comment_success", this,(o)->{
            getData();
            return Unit.INSTANCE;
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the foreground. Right after onCreate this is a second getData
        // call in addition to the one made by initData.
        Utils.showNoPushAlertView(this);
        getData();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops bus events and notifications from reaching a
        // finished activity. Only the subscriber from the most recent getData call is unsubscribed
        // here.
        EventBus.getDefault().unregister(this);
        MyNotificationUtil.Companion.getInstance().unregister(this);
        super.onDestroy();
        if (subscriber != null) {
            subscriber.unsubscribe();
        }

    }

    /**
     * Binds every view field to the layout that was just set and wires the click listeners. It
     * must run after each setContentView in the load callback, because the earlier views are
     * detached by then. It calls setActionButtons, which reads orderInfo, so orderInfo must
     * already be non-null.
     */
    private void findView() {
        navBarRightButton = (TextView) findViewById(R.id.navbar_right_button);
        orderinfo_hotelname = (TextView) findViewById(R.id.orderinfo_hotelname);
        orderinfo_date = (TextView) findViewById(R.id.orderinfo_date);
        orderDetail = (TextView) findViewById(R.id.order_detail);
        orderinfo_roomcount = (TextView) findViewById(R.id.orderinfo_roomcount);
        orderinfo_remarks = (TextView) findViewById(R.id.package_remark);
        orderinfo_successinfo = (LinearLayout) findViewById(R.id.orderinfo_successinfo);
        // The order-submitted banner appears only when the screen was opened from order
        // submission.
        orderinfo_successinfo.setVisibility(isFromSubmit ? View.VISIBLE : View.GONE);

        order_redSmallIcon = (SimpleDraweeView) findViewById(R.id.layout_orderdetail_redimg);
        order_redSmallIcon.setOnClickListener(this);

        // Re-wires the back control on the new layout. The load-failure paths call this method
        // directly so that the user can still leave the screen.
        setBackButtonAction();
        layoutNotice = findViewById(R.id.layout_notice);
        layoutRemark = findViewById(R.id.layout_remark);
        laoutState = findViewById(R.id.layout_state);
        line3 = findViewById(R.id.line3);
        line4 = findViewById(R.id.line4);
        line5 = findViewById(R.id.line5);
        layoutContact = findViewById(R.id.layout_contact);
        layoutCustomer = findViewById(R.id.layout_customer);
        layoutContactPhone = findViewById(R.id.layout_contact_phone);
        layoutContactPeople = findViewById(R.id.layoutContactPeople);
        listViewContactPeople = (ListView) findViewById(R.id.listViewContactPeople);
        listViewOutings = (ListView) findViewById(R.id.listViewOutingOrderDetail);
        layoutOrderOutings = findViewById(R.id.layoutOrderOutings);
        OrderDetailTipView = findViewById(R.id.OrderDetailTipView);
        textViewOrderDetailTip = (TextView) findViewById(R.id.textViewOrderDetailTip);

        // On each bind this may schedule the delayed cash-back dialog, based on the order just
        // loaded.
        setActionButtons();

        orderContactCountPrompt = (TextView) findViewById(R.id.order_contact_count);
        hotelName = (TextView) findViewById(R.id.hotel_name);
        packageName = (TextView) findViewById(R.id.hotel_packageName);
        checkDate = (TextView) findViewById(R.id.order_checkDate);
        orderState = (TextView) findViewById(R.id.order_state);
        hotelIconImageView = (ImageView) findViewById(R.id.hotel_icon);
        orderTotalPrice = (TextView) findViewById(R.id.order_totalPrice);
        orderPayUrls = (LinearLayout) findViewById(R.id.order_pay_urls);

        orderContactLayout = (LinearLayout) findViewById(R.id.order_contact_layout);
        orderContactName = (TextView) findViewById(R.id.order_contact_name);
        orderContactPhone = (TextView) findViewById(R.id.order_contact_phone);

        orderRoomDescriptionLayout = (LinearLayout) findViewById(R.id.order_roomDescription_layout);
        orderRoomDescriptionContent = (TextView) findViewById(R.id.order_roomDescription_content);

        orderNoticeLayout = (LinearLayout) findViewById(R.id.order_notice_layout);
        orderNoticeContent = (TextView) findViewById(R.id.order_notice_content);
        orderSpecialRequirementsLayout = (LinearLayout) findViewById(R.id.order_orderNotice_layout);
        orderSpecialRequirementsContent = (TextView) findViewById(R.id.order_orderNotice_content);

        orderInvoiceLine = findViewById(R.id.order_invoice_line);
        orderInvoiceTitleLayout = (LinearLayout) findViewById(R.id.order_invoice_title_layout);
        orderInvoiceTitleContent = (TextView) findViewById(R.id.order_invoice_title_content);
        orderInvoiceNumberLayout = (LinearLayout) findViewById(R.id.order_invoice_number_layout);
        orderInvoiceNumberContent = (TextView) findViewById(R.id.order_invoice_number_content);
        orderInvoiceInvoiceTypeLayout = (LinearLayout) findViewById(R.id.order_invoice_invoicetype_layout);
        orderInvoiceInvoiceTypeContent = (TextView) findViewById(R.id.order_invoice_invoicetype_content);
        orderInvoicePaymentContent = (TextView) findViewById(R.id.order_invoice_paymentAmount_content);
        orderInvoicePaymentLayout = (LinearLayout) findViewById(R.id.order_invoice_paymentAmount_layout);
        orderInvoiceFormTypeLayout = (LinearLayout) findViewById(R.id.order_invoice_invoiceformtype_layout);
        orderInvoiceFormTypeContent = (TextView) findViewById(R.id.order_invoice_invoiceformtype_content);
        orderInvoicePayTypeLayout = (LinearLayout) findViewById(R.id.order_invoice_paytype_layout);
        orderInvoicePayTypeContent = (TextView) findViewById(R.id.order_invoice_paytype_content);
        orderInvoiceEmailLayout = (LinearLayout) findViewById(R.id.order_invoice_email_layout);
        orderInvoiceEmailContent = (TextView) findViewById(R.id.order_invoice_email_content);
        orderInvoiceAddressLayout = (LinearLayout) findViewById(R.id.order_invoice_address_layout);
        orderInvoiceAddressContent = (TextView) findViewById(R.id.order_invoice_address_content);
        invoiceFooterView = findViewById(R.id.invoice_footer);
        orderInvoiceStateLayout = (LinearLayout) findViewById(R.id.order_invoice_state_layout);
        orderInvoiceStateContent = (TextView) findViewById(R.id.order_invoice_state_content);
        orderInvoiceTypeLayout = (LinearLayout) findViewById(R.id.order_invoice_type_layout);
        orderInvoiceTypeContent = (TextView) findViewById(R.id.order_invoice_type_content);

        orderInfoLayout = (LinearLayout) findViewById(R.id.order_info_layout);
        orderIDLayout = (LinearLayout) findViewById(R.id.order_info_orderId_layout);
        orderIDContent = (TextView) findViewById(R.id.order_info_orderId_content);
        orderSubmitDateLayout = (LinearLayout) findViewById(R.id.order_info_submitDate_layout);
        orderSubmitDateContent = (TextView) findViewById(R.id.order_info_submitDate_content);
        orderInfoTotalLayout = (LinearLayout) findViewById(R.id.order_info_total_layout);
        orderInfoTotalContent = (TextView) findViewById(R.id.order_info_total_content);
        orderRoomCountLayout = (LinearLayout) findViewById(R.id.order_info_roomCount_layout);
        orderRoomCountContent = (TextView) findViewById(R.id.order_info_roomCount_content);
        orderInfoCashCouponAmount = (LinearLayout) findViewById(R.id.order_info_cash_coupon_amount_layout);
        orderInfoCashCOuponAmountContent = (TextView) findViewById(R.id.order_info_cash_coupon_amount_content);
        orderInfoUserCashCouponLayout = (LinearLayout) findViewById(R.id.order_info_user_cash_coupon_layout);
        orderInfoUserCashCOuponContent = (TextView) findViewById(R.id.order_info_user_cash_coupon_content);
        orderInfoUserHousingAmountLayout = (LinearLayout) findViewById(R.id.order_info_user_housing_amount_layout);
        orderInfoUserHousingAmountContent = (TextView) findViewById(R.id.order_info_user_housing_amount_content);
        orderPayInfoLayout = (LinearLayout) findViewById(R.id.order_info_payInfo_layout);
        orderPayInfoContent = (TextView) findViewById(R.id.order_info_payInfo_content);
        orderPayAmountLayout = (LinearLayout) findViewById(R.id.order_info_payAmount_layout);
        orderPayAmountContent = (TextView) findViewById(R.id.order_info_payAmount_content);

        orderLoadfileLayout = (LinearLayout) findViewById(R.id.order_loadfile_layout);
        submitBtnsLayout = (LinearLayout) findViewById(R.id.order_submit_layout);
        delBtn = (TextView) findViewById(R.id.order_submit_delBtn);
        cancelBtn = (TextView) findViewById(R.id.order_submit_cancelBtn);
        payBtn = (TextView) findViewById(R.id.order_submit_payBtn);
        callBtn = (TextView) findViewById(R.id.order_submit_callBtn);
        commentBtn = (TextView) findViewById(R.id.order_submit_commentBtn);

        callBtn.setOnClickListener(this);
        payBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        delBtn.setOnClickListener(this);
        orderDetail.setOnClickListener(this);
        commentBtn.setOnClickListener(this);

        navBarRightButton.setOnClickListener(this);

        // Repeats the status-bar spacer sizing from onCreate, because the freshly inflated layout
        // has its own spacer at the default height.
        int statusHeight = DensityUtil.px2dip(this,
                StatusBarUtils.getStatusBarHeight(this));
        View viewStatus = findViewById(R.id.view_statusbar);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewStatus
                .getLayoutParams();
        params.height = DensityUtil.dip2px(this, statusHeight);
        viewStatus.setLayoutParams(params);
    }

    private void setBackButtonAction() {
        back = (LinearLayout) findViewById(R.id.orderinfo_back);
        back.setOnClickListener(this);
    }

    private void setActionButtons() {
        setRebateView();
    }

    /**
     * The cash-back dialog is offered only when ActiveRebateState is 0 and ActiveRebate is above
     * 0. For example, state 0 with rebate 20 schedules a dialog showing "20" after
     * DELAY_SHOW_COUPON milliseconds and logs the popup event. A rebate of 0 or any other state
     * shows nothing.
     */
    private void setRebateView() {
        if (orderInfo.ActiveRebateState == 0 && orderInfo.ActiveRebate > 0) {
            showCouponDialog(DELAY_SHOW_COUPON);
            AnalyticsUtil.AnalyticsEventBuilder.newInstance("EVRedPopup_OrderPage").submit();
        }
    }


    /**
     * Delay in milliseconds before the cash-back dialog appears, that is, two seconds.
     */
    private static final int DELAY_SHOW_COUPON = 2000;

    /**
     * Starts a new thread that sleeps for the given delay and then builds and adds the dialog. An
     * interrupt only prints the stack trace, and the dialog is still shown.
     */
    private void showCouponDialog(final int delay) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                showCouponDialog();
            }
        }).start();
    }

    /**
     * Adds the dialog as a fragment into layoutShowFragment under the tag showCouponDialog. The
     * positive action opens ActiveURL and then removes the fragment. The negative action only
     * removes it. Each action logs its own analytics event.
     */
    private void showCouponDialog() {
        final YouHaveCouponDialog couponDialog = YouHaveCouponDialog.newInstance(String.valueOf(orderInfo.ActiveRebate), null, null);
        couponDialog.setPositiveListener(new Runnable() {
            @Override
            public void run() {
                Utils.go.gotoURL(OrderDetailActivity.this, null, orderInfo.ActiveURL);
                getSupportFragmentManager().beginTransaction().remove(couponDialog).commit();
                AnalyticsUtil.onEvent("EVGetCashNow_OrderPage");
            }
        });
        couponDialog.setNegativeListener(new Runnable() {
            @Override
            public void run() {
                getSupportFragmentManager().beginTransaction().remove(couponDialog).commit();
                AnalyticsUtil.onEvent("EVGetCashLater_OrderPage");
            }
        });
        // A fragment commit after the activity state has been saved throws IllegalStateException.
        // Catching it means the dialog is simply skipped in that case.
        try {
            getSupportFragmentManager().beginTransaction().add(R.id.layoutShowFragment, couponDialog, "showCouponDialog").commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept as a separate entry point so that event handlers and the cancel flow can reload through
     * the same path as startup.
     */
    private void initData() {
        getData();
    }

    /**
     * Writes orderInfo into the views bound by findView, one section at a time. Each section is
     * shown or hidden by its own data check, so a reload fully resets visibility from the new
     * response. Dynamic rows are appended to containers that are new on each load, so they are not
     * duplicated.
     */
    private void fillData() {
        int amount = Float.valueOf(orderInfo.UserUseCashCouponAmount).intValue();
        //相关提示的展示
        if (!isWholesalerNoPaidOrder()) {
            if (TextUtils.isEmpty(orderInfo.OrderDetailTip)) {
                OrderDetailTipView.setVisibility(View.GONE);
            } else {
                OrderDetailTipView.setVisibility(View.VISIBLE);
                textViewOrderDetailTip.setText(orderInfo.OrderDetailTip);
            }
            int intAmount = Float.valueOf(orderInfo.UserFinalTotalPayAmount).intValue();
            if (intAmount > 0) {
                float totalAmount = orderInfo.Amount;
            }
        }

        ImageView iv = (ImageView) findViewById(R.id.hotel_icon);
        // Loads the hotel icon with Glide into the icon view of the current layout.
        Glide.with(this).load(orderInfo.HotelIcon).into(iv);

        hotelName.setText(orderInfo.HotelName);
        hotelName.getPaint().setFakeBoldText(true);
        packageName.setText(orderInfo.PackageName);

        // A PayUnit of 100 marks an order paid in uses rather than money. For example, PayAmount 2
        // shows "消耗2次", with the number passed through Utils.formatNumber. Any other unit shows
        // "￥" followed by the final total.
        if (orderInfo.PayUnit == 100) {
            String strAmount = "" + orderInfo.PayAmount;
            orderTotalPrice.setText("消耗" + Utils.formatNumber(strAmount) + "次");
        } else {
            orderTotalPrice.setText("￥" + orderInfo.UserFinalTotalPayAmount);
        }

        // For PackageType 0, the check-out date is derived by parsing CheckIn and adding
        // NightCount days. With NightCount 2 the range shows check-in/check-out with the dashes
        // replaced by slashes. With 0 nights only the check-in date is shown.
        if (orderInfo.PackageType == 0) {
            String sCheckIn = "" + Utils.stringToDate(orderInfo.CheckIn);
            if (orderInfo.NightCount > 0) {
                Calendar checkOutCalendar = DateUtil.parseDateWithT(orderInfo.CheckIn);
                checkOutCalendar.add(Calendar.DATE, orderInfo.NightCount);
                String sCheckOut = UtilDate.formatDateToSimple(checkOutCalendar);
                checkDate.setText("入住日期" + sCheckIn.replace("-", "/") + "-" + sCheckOut.replace("-", "/"));
            } else {
                checkDate.setText("入住日期" + sCheckIn.replace("-", "/"));
            }
        } else {
            // Any other package type shows a single departure date, with slashes in place of
            // dashes.
            String sCheckIn = "" + Utils.stringToDate(orderInfo.CheckIn);
            checkDate.setText(sCheckIn.replace("-", "/") + "出发 ");
        }
        orderState.setText(orderInfo.StateName);

        // Payment label images are rebuilt from PayLabelUrls, and the container is cleared before
        // any are added. Each image is sized to 16 dp by FrescoImageUtils. PayLabelUrls must be
        // non-null because its size is read directly.
        if (orderInfo.PayLabelUrls.size() > 0) {
            orderPayUrls.setVisibility(View.VISIBLE);
            orderPayUrls.removeAllViews();
            for (String host : orderInfo.PayLabelUrls
            ) {
                SimpleDraweeView imgView = new SimpleDraweeView(OrderDetailActivity.this, null, R.style.style_package_lable);
                orderPayUrls.addView(imgView);
                FrescoImageUtils.loadPayLabelsUI(imgView, host, DensityUtil.dip2px(OrderDetailActivity.this, 16));
            }
        } else {
            orderPayUrls.setVisibility(View.GONE);
        }

        // Both list sections handle a null orderInfo and empty lists themselves.
        setOutingsUI();
        setContactPeopleUI();

        // The contact block is shown whenever Contact is non-null, even if the phone is null.
        if (orderInfo.Contact != null) {
            orderContactLayout.setVisibility(View.VISIBLE);
            orderContactName.setText(orderInfo.Contact);
            orderContactPhone.setText(orderInfo.ContactPhone);
        } else {
            orderContactLayout.setVisibility(View.GONE);
        }


        // Builds one styled block for all days. Each day adds the RoomDescription line, followed
        // by one line per item: the description converted to HTML, plus a grey "(价值N)" suffix when
        // Price is non-zero.
        if (orderInfo.DailyItems.size() > 0) {
            OrderDetailDailyEntity daily;
            OrderDetailItem item;
            SpannableStringBuilder roomText = new SpannableStringBuilder();
            orderRoomDescriptionLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < orderInfo.DailyItems.size(); i++) {
                daily = orderInfo.DailyItems.get(i);
                roomText.append(orderInfo.RoomDescription).append("\n");
                for (int j = 0; j < daily.Items.size(); j++) {
                    item = daily.Items.get(j);
                    String price = "";
                    if (item.Price == 0) {
                        price = "";
                    } else {
                        price = "<font color=\"#999999\">" + "(价值" + item.Price + ")" + "</font>";
                    }
                    // No newline is added after the very last item of the last day, so the text
                    // has no trailing blank line. With 2 days of 2 items each, only day 2 item 2
                    // ends without "\n".
                    if (i == (orderInfo.DailyItems.size() - 1) && j == (daily.Items.size() - 1)) {
                        roomText.append(Html.fromHtml(UIHelper.transToHTML(item.Description.trim()) + price));
                    } else {
                        roomText.append(Html.fromHtml(UIHelper.transToHTML(item.Description.trim()) + price)).append("\n");
                    }
                }
            }
            orderRoomDescriptionContent.setText(roomText);
        } else {
            orderRoomDescriptionLayout.setVisibility(View.GONE);
        }

        OrderDetailItem item;

        // Concatenates the notice items. Every item except the last gets a "<br>" before HTML
        // parsing. Appending each parsed result to a String keeps only its characters.
        if (orderInfo.Notice.size() > 0) {
            String noticeText = "";
            for (int i = 0; i < orderInfo.Notice.size(); i++) {
                item = orderInfo.Notice.get(i);
                if (i == orderInfo.Notice.size() - 1) {
                    noticeText += Html.fromHtml(UIHelper.transToHTML(item.Description));
                } else {
                    noticeText += Html.fromHtml(UIHelper.transToHTML(item.Description + "<br>"));
                }
            }
            orderNoticeLayout.setVisibility(View.VISIBLE);
            orderNoticeContent.setText(noticeText);
        } else {
            orderNoticeLayout.setVisibility(View.GONE);
        }

        // Special requests are shown only when OrderNotice is non-null and not empty.
        if (orderInfo.OrderNotice != null && orderInfo.OrderNotice.length() > 0) {
            orderSpecialRequirementsLayout.setVisibility(View.VISIBLE);
            orderSpecialRequirementsContent.setText(orderInfo.OrderNotice);
        } else {
            orderSpecialRequirementsLayout.setVisibility(View.GONE);
        }

        // With invoice info present, all invoice rows are first made visible, and the rows below
        // then hide themselves when their own data is missing. Without it, every invoice row, the
        // divider and the footer are hidden.
        if (orderInfo.InvoiceInfo != null) {
            orderInvoiceLine.setVisibility(View.VISIBLE);
            orderInvoiceTitleContent.setVisibility(View.VISIBLE);
            orderInvoiceNumberLayout.setVisibility(View.VISIBLE);
            orderInvoiceAddressContent.setVisibility(View.VISIBLE);
            orderInvoiceStateContent.setVisibility(View.VISIBLE);
            orderInvoiceTypeContent.setVisibility(View.VISIBLE);

            orderInvoiceTitleLayout.setVisibility(View.VISIBLE);
            orderInvoiceNumberLayout.setVisibility(View.VISIBLE);
            orderInvoiceAddressLayout.setVisibility(View.VISIBLE);
            orderInvoiceStateLayout.setVisibility(View.VISIBLE);
            orderInvoiceTypeLayout.setVisibility(View.VISIBLE);
            orderInvoiceFormTypeLayout.setVisibility(View.VISIBLE);

            invoiceFooterView.setVisibility(View.VISIBLE);

            orderInvoiceStateContent.setText(orderInfo.InvoiceInfo.getState());
            orderInvoiceTypeContent.setText(orderInfo.InvoiceInfo.InvoicePrintTypeName);
            orderInvoiceTitleContent.setText(orderInfo.InvoiceInfo.getTitle());

            // getTaxNum must return non-null here because its length is read directly. An empty
            // tax number hides the row.
            if (orderInfo.InvoiceInfo.getTaxNum().length() > 0) {
                orderInvoiceNumberLayout.setVisibility(View.VISIBLE);
                orderInvoiceNumberContent.setText(orderInfo.InvoiceInfo.getTaxNum());
            } else {
                orderInvoiceNumberLayout.setVisibility(View.GONE);
            }

            // The payment row is shown only when an invoice type exists. PaymentAmount is parsed
            // as a float, so it must be a numeric string. The pattern "###.##" drops trailing
            // zeros: "128.50" shows as ¥128.5 and "100.00" shows as ¥100.
            if (orderInfo.InvoiceInfo.getType() != null) {
                orderInvoiceInvoiceTypeContent.setText(orderInfo.InvoiceInfo.getType());
                Float fPaymentAmount = Float.parseFloat(orderInfo.PaymentAmount);
                DecimalFormat df = new DecimalFormat("###.##");
                String paymentFormatString = df.format(fPaymentAmount);
                orderInvoicePaymentContent.setText("¥" + paymentFormatString);
                orderInvoiceInvoiceTypeLayout.setVisibility(View.VISIBLE);
                orderInvoicePaymentLayout.setVisibility(View.VISIBLE);
            } else {
                orderInvoiceInvoiceTypeLayout.setVisibility(View.GONE);
                orderInvoicePaymentLayout.setVisibility(View.GONE);
            }

            // Form type 1 is a paper invoice, which has no email row. A PayType of 1 shows
            // PostagePrice in orange. Any other PayType shows PostagePoints in black. The postage
            // row hides when the chosen value is null.
            if (orderInfo.InvoiceInfo.InvoiceFormType == 1) {
                orderInvoiceFormTypeContent.setText("纸质发票");
                orderInvoiceEmailLayout.setVisibility(View.GONE);
                if (orderInfo.InvoiceInfo.PayType == 1) {
                    if (orderInfo.InvoiceInfo.PostagePrice != null) {
                        orderInvoicePayTypeContent.setText(orderInfo.InvoiceInfo.PostagePrice);
                        orderInvoicePayTypeContent.setTextColor(getResources().getColor(R.color.orange));
                        orderInvoicePayTypeLayout.setVisibility(View.VISIBLE);
                    } else {
                        orderInvoicePayTypeLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (orderInfo.InvoiceInfo.PostagePoints != null) {
                        orderInvoicePayTypeContent.setText(orderInfo.InvoiceInfo.PostagePoints);
                        orderInvoicePayTypeContent.setTextColor(getResources().getColor(R.color.black));
                        orderInvoicePayTypeLayout.setVisibility(View.VISIBLE);
                    } else {
                        orderInvoicePayTypeLayout.setVisibility(View.GONE);
                    }
                }

            } else {
                // Every form type other than 1 is shown as an electronic invoice. It shows the
                // email row only for a non-empty Email and never shows a postage row.
                orderInvoiceFormTypeContent.setText("电子发票");
                if (orderInfo.InvoiceInfo.Email != null && orderInfo.InvoiceInfo.Email.length() > 0) {
                    orderInvoiceEmailLayout.setVisibility(View.VISIBLE);
                    orderInvoiceEmailContent.setText(orderInfo.InvoiceInfo.Email);
                } else {
                    orderInvoiceEmailLayout.setVisibility(View.GONE);
                }
                orderInvoicePayTypeLayout.setVisibility(View.GONE);
            }

            // The address row appears for a non-empty address. Its text is "contact phone" on the
            // first line and the address on the second. A null contact or phone is skipped, but
            // the space and the newline are always added.
            if (orderInfo.InvoiceInfo.getAddress().length() > 0) {
                orderInvoiceAddressLayout.setVisibility(View.VISIBLE);

                String addressText = "";
                if (orderInfo.InvoiceInfo.getContact() != null) {
                    addressText = orderInfo.InvoiceInfo.getContact();
                }

                addressText += " ";

                if (orderInfo.InvoiceInfo.getTelPhone() != null) {
                    addressText += orderInfo.InvoiceInfo.getTelPhone();
                }

                addressText += "\n";

                if (orderInfo.InvoiceInfo.getAddress() != null) {
                    addressText += orderInfo.InvoiceInfo.getAddress();
                }

                orderInvoiceAddressContent.setText(addressText);
            } else {
                orderInvoiceAddressLayout.setVisibility(View.GONE);
            }
        } else {
            orderInvoiceLine.setVisibility(View.GONE);
            orderInvoiceTitleContent.setVisibility(View.GONE);
            orderInvoiceNumberLayout.setVisibility(View.GONE);
            orderInvoiceAddressContent.setVisibility(View.GONE);
            orderInvoiceStateContent.setVisibility(View.GONE);
            orderInvoiceTypeContent.setVisibility(View.GONE);

            orderInvoiceTitleLayout.setVisibility(View.GONE);
            orderInvoiceNumberLayout.setVisibility(View.GONE);
            orderInvoiceAddressLayout.setVisibility(View.GONE);
            orderInvoiceStateLayout.setVisibility(View.GONE);
            orderInvoiceTypeLayout.setVisibility(View.GONE);

            orderInvoiceInvoiceTypeLayout.setVisibility(View.GONE);
            orderInvoiceFormTypeLayout.setVisibility(View.GONE);

            orderInvoicePayTypeLayout.setVisibility(View.GONE);
            orderInvoiceEmailLayout.setVisibility(View.GONE);

            invoiceFooterView.setVisibility(View.GONE);
        }

        orderIDContent.setText(orderInfo.OrderID);
        // SubmitDate is expected in ISO form with at least 16 characters. Keeping the first 16 and
        // replacing "T" turns "yyyy-MM-ddTHH:mm:ss" into "yyyy-MM-dd HH:mm".
        String submitdate = orderInfo.SubmitDate.substring(0, 16);
        orderSubmitDateContent.setText(submitdate.replace("T", " "));
        // For use-based orders with a positive money part, both parts are shown. For example,
        // amount 50 and cost 3 render as "¥50+3次". With no money part, only the count is shown.
        // Money orders show just the yen total.
        if (orderInfo.PayUnit == 100) {
            String strAmount = "" + orderInfo.UserFinalTotalPayCost;
            if (orderInfo.UserFinalTotalPayAmount > 0) {
                orderInfoTotalContent.setText("¥" + orderInfo.UserFinalTotalPayAmount + "+" + Utils.formatNumber(strAmount) + "次");
            } else {
                orderInfoTotalContent.setText(Utils.formatNumber(strAmount) + "次");
            }

        } else {
            orderInfoTotalContent.setText("¥" + orderInfo.UserFinalTotalPayAmount);
        }

        orderRoomCountContent.setText("" + orderInfo.RoomCountDesc);


        // CashCouponDiscount may be null. The row appears only when its integer part is at least
        // 1, so 0.5 is hidden.
        if (orderInfo.CashCouponDiscount != null && orderInfo.CashCouponDiscount.intValue() > 0) {
            orderInfoCashCouponAmount.setVisibility(View.VISIBLE);
            orderInfoCashCOuponAmountContent.setText("-¥" + orderInfo.CashCouponDiscount);
        } else {
            orderInfoCashCouponAmount.setVisibility(View.GONE);
        }

        if (orderInfo.UserUseCashCouponAmount > 0) {
            orderInfoUserCashCouponLayout.setVisibility(View.VISIBLE);
            orderInfoUserCashCOuponContent.setText("-¥" + orderInfo.UserUseCashCouponAmount);
        } else {
            orderInfoUserCashCouponLayout.setVisibility(View.GONE);
        }

        // UserUseHousingFundAmount is unboxed without a null check, so it must be present. As with
        // the coupon discount, a value below 1 hides the row.
        if (orderInfo.UserUseHousingFundAmount.intValue() > 0) {
            orderInfoUserHousingAmountLayout.setVisibility(View.VISIBLE);
            orderInfoUserHousingAmountContent.setText("-¥" + orderInfo.UserUseHousingFundAmount);
        } else {
            orderInfoUserHousingAmountLayout.setVisibility(View.GONE);
        }

        orderPayInfoContent.setText(orderInfo.PayInfo);
        // The first-payment count row exists only for use-based orders and is hidden for money
        // orders.
        if (orderInfo.PayUnit == 100) {
            String strAmount = "" + orderInfo.UserFirstPayAmount;
            TextView first_pay_amount = (TextView) findViewById(R.id.first_pay_amount);
            first_pay_amount.setText("消耗" + Utils.formatNumber(strAmount) + "次");
        } else {
            LinearLayout first_pay_amount_layout = (LinearLayout) findViewById(R.id.first_pay_amount_layout);
            first_pay_amount_layout.setVisibility(View.GONE);
        }
        // The first coupon deduction row and the first payment amount row each hide when their
        // value is not positive.
        if (orderInfo.UserFirstCouponPayPrice > 0) {
            TextView user_first_coupon_pay_price = (TextView) findViewById(R.id.user_first_coupon_pay_price);
            user_first_coupon_pay_price.setText("抵扣¥" + orderInfo.UserFirstCouponPayPrice);

        } else {
            View user_first_coupon_pay_price_layout = findViewById(R.id.user_first_coupon_pay_price_layout);
            user_first_coupon_pay_price_layout.setVisibility(View.GONE);
        }

        if (orderInfo.UserFirstPayPrice > 0) {
            orderPayAmountContent.setText("¥" + orderInfo.UserFirstPayPrice);
        } else {
            orderPayAmountLayout.setVisibility(View.GONE);
        }

        // Settlement rows are appended to the order-info container, with separators and spacing
        // switched to match. Since the layout is freshly inflated on each load, earlier rows are
        // not present.
        if (orderInfo.SettlementList != null && orderInfo.SettlementList.size() > 0) {
            findViewById(R.id.order_info_settlement_line).setVisibility(View.VISIBLE);
            findViewById(R.id.order_info_settlement_space).setVisibility(View.VISIBLE);
            findViewById(R.id.order_info_none_settlement_space).setVisibility(View.GONE);
            findViewById(R.id.order_info_settlement_bottom_space).setVisibility(View.VISIBLE);
            for (int i = 0; i < orderInfo.SettlementList.size(); i++) {
                RelativeLayout relativeLayout = createSettlementItemView(orderInfo.SettlementList.get(i));
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // The top margin is 8 dp for the first row and 6 dp for the rest. The bottom
                // margin is 22 px, only on the last row. With 3 items the margins are 8/0, 6/0 and
                // 6/22.
                lp.setMargins(0, Util.dip2px(this, i == 0 ? 8.0f : 6.0f), 0, i == orderInfo.SettlementList.size() - 1 ? 22 : 0);
                relativeLayout.setLayoutParams(lp);
                orderInfoLayout.addView(relativeLayout);
            }
        } else {
            findViewById(R.id.order_info_none_settlement_space).setVisibility(View.VISIBLE);
            findViewById(R.id.order_info_settlement_line).setVisibility(View.GONE);
            findViewById(R.id.order_info_settlement_space).setVisibility(View.GONE);
            findViewById(R.id.order_info_settlement_bottom_space).setVisibility(View.GONE);
        }


        // The file section shows when there are attached files or when InvoiceType is 0, which
        // adds an invoice request button even if the file list is empty.
        if (orderInfo.LoadFile.size() > 0 || orderInfo.InvoiceType == 0) {
            orderLoadfileLayout.setVisibility(View.VISIBLE);
            orderLoadfileLayout.removeAllViews
                    ();

            // One params object is shared by every button in this section: 18 px vertical margins
            // and a fixed height of 100 px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 18, 0, 18);
            params.height = 100;
            for (Map<String, String> a : orderInfo.LoadFile
            ) {
                // Each LoadFile entry maps "Key" to the button label and "Value" to the link
                // opened with ACTION_VIEW.
                final String downloadKey = a.get("Key");
                final String downloadUrl = a.get("Value");
                TextView btn = new TextView(this);
                btn.setText(downloadKey);
                btn.setTextSize(14);
                btn.setTextColor(getResources().getColor(R.color.blue_50));
                btn.setGravity(Gravity.CENTER);
                btn.setLayoutParams(params);
                orderLoadfileLayout.addView(btn);

                btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Uri uri = Uri.parse(downloadUrl);
                        if (uri != null) {
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                        } else {
                            D.toast("下载链接错误！");
                        }
                    }
                });
            }

            // Only InvoiceType 0 adds the apply-for-invoice button, placed after the file buttons.
            // It opens the invoice screen for a result.
            switch (orderInfo.InvoiceType) {
                case 0:
                    TextView invoiceBtn = new TextView(this);
                    invoiceBtn.setText("申请发票");
                    invoiceBtn.setTextSize(14);
                    invoiceBtn.setTextColor(getResources().getColor(R.color.blue_50));
                    invoiceBtn.setGravity(Gravity.CENTER);
                    invoiceBtn.setLayoutParams(params);
                    invoiceBtn.setOnClickListener(view -> gotoGetInvoiceInfo());
                    orderLoadfileLayout.addView(invoiceBtn);
                    break;
            }
        } else {
            orderLoadfileLayout.setVisibility(View.GONE);
        }

        submitBtnsLayout.setVisibility(View.VISIBLE);

        if (orderInfo.canDelete()) {
            delBtn.setVisibility(View.VISIBLE);
        } else {
            delBtn.setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE keeps the nav bar's layout space when no refund can be
        // requested.
        if (orderInfo.canRefund()) {
            //不能申请退款时隐藏但保留占位
            navBarRightButton.setVisibility(View.VISIBLE);
        } else {
            navBarRightButton.setVisibility(View.INVISIBLE);
        }

        //取消订单、取消支付
        if (orderInfo.canCancel() || orderInfo.canCancelpay()) {
            cancelBtn.setVisibility(View.VISIBLE);
            if(orderInfo.canCancelpay()){
                cancelBtn.setText(" 取消支付 ");
            }else{
                cancelBtn.setText(" 取消订单 ");
            }
        } else {
            cancelBtn.setVisibility(View.GONE);
        }

        orderInfo.canWriteComment();
        // The comment button is shown only for OrderShowState 20 or 21. Otherwise it is made
        // INVISIBLE, which keeps its space.
        if (orderInfo.OrderShowState == 20 || orderInfo.OrderShowState == 21) {
            commentBtn.setVisibility(View.VISIBLE);
        } else {
            commentBtn.setVisibility(View.INVISIBLE);
        }

        //是否已点评，UI控制
        if (orderInfo.CommentID > 0) {
            commentBtn.setText("查看点评");
            commentBtn.setTextColor(getResColor(R.color.black60));
            commentBtn.setBackground(getDrawable(R.drawable.corners_bg_black12));
        } else {
            commentBtn.setText("点评");
            commentBtn.setTextColor(getResColor(R.color.themeColor));
            commentBtn.setBackground(getDrawable(R.drawable.corners_bg_blue));
        }

        // canAddPay takes priority for the label, matching gotopay, which opens the top-up URL in
        // that case.
        if (orderInfo.canAddPay() || orderInfo.canPay()) {
            payBtn.setVisibility(View.VISIBLE);
            if (orderInfo.canAddPay()) {
                payBtn.setText(" 补汇款 ");
            } else {
                payBtn.setText(" 支付 ");
            }
        } else {
            payBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one settlement row with the text "Title: Amount". State 4 colours the whole title
     * orange. Any other state colours only the amount black.
     */
    private RelativeLayout createSettlementItemView(SettlementItem item) {
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(OrderDetailActivity.this).inflate(R.layout.settlement_item, null);
        TextView title = (TextView) view.findViewById(cn.udesk.R.id.title);
        TextView date = (TextView) view.findViewById(R.id.date);

        String show = item.Title + ": " + item.Amount;
        SpannableStringBuilder style = new SpannableStringBuilder(show);
        if (item.State == 4) {
            title.setTextColor(getResources().getColor(R.color.orangeColor_ZMJD));
        } else {
            // The span starts after the title and the two-character ": " separator. For example, a
            // title of length 6 gives a span from index 8 to the end.
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), item.Title.length() + 2, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The finish-time label hides when FinishTime is null or empty.
        if (item.FinishTime == null || item.FinishTime.length() <= 0) {
            date.setVisibility(View.GONE);
        } else {
            date.setText(item.FinishTime);
        }

        title.setText(style);
        return view;
    }

    /**
     * Downloads and decodes an image over HTTP on the calling thread, with a 6000 ms connect
     * timeout and no caching. Android forbids network calls on the main thread, so callers must
     * run it elsewhere. Any failure, including a bad URL or undecodable data, returns null.
     */
    public static Bitmap getURLimage(String url) {
        Bitmap bmp = null;
        try {
            URL myurl = new URL(url);
            // 获得连接
            HttpURLConnection conn = (HttpURLConnection) myurl.openConnection();
            conn.setConnectTimeout(6000);//设置超时
            conn.setDoInput(true);
            conn.setUseCaches(false);//不缓存
            conn.connect();
            InputStream is = conn.getInputStream();//获得图片的数据流
            bmp = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

    private void setLoadfileButtons() {


        for (Map<String, String> item
                : orderInfo.LoadFile) {
            final String key = item.get("Key");
            final String value = item.get("Value");
            // Entries with an empty label or link are skipped.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                Button btn = new Button(this);
                btn.setBackgroundColor(Color.WHITE);
                btn.setText(key);
                btn.setTextColor(getResources().getColor(R.color.blueColor_ZMJD));
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Uri uri = Uri.parse(value);
                        if (uri != null) {
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                        } else {
                            D.toast("下载链接错误！");
                        }
                    }
                });
            }

        }
    }

    /**
     * Opens a local file with an app matched by the MIME type derived from its extension. Nothing
     * happens if the file does not exist.
     */
    private void openPDF(File file) {

        if (file.exists()) {
            //得到文件的url
            Uri fileUri = Uri.fromFile(file);
            Intent intent = new Intent("android.intent.action.VIEW");

            String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

            intent.setDataAndType(fileUri, type);
            //设置intent的data和Type属性。
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            try {
                //跳转
                startActivity(intent);
            } catch (Exception e) {
                // If no app can open the file, a failure toast is shown and a content picker is
                // tried on the file's parent directory. A failure there is only printed.
                D.toast("打开失败");
                File parentDir = new File(file.getParent());
                Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
                pickIntent.setDataAndType(Uri.fromFile(parentDir), "*/*");
                pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
                try {
                    startActivity(pickIntent);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

        }
    }

    /**
     * Shows one row per outing contact, each with upload or edit state. A null or empty
     * OrderContactList hides the section and the list.
     */
    private void setOutingsUI() {
        if (orderInfo == null) return;
        if (Utils.isEmpty(orderInfo.OrderContactList)) {
            layoutOrderOutings.setVisibility(View.GONE);
            listViewOutings.setVisibility(View.GONE);
            return;
        }

        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return orderInfo.OrderContactList.size();
            }

            @Override
            public Object getItem(int position) {
                return orderInfo.OrderContactList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                if (convertView == null) {
                    // Rows are inflated once and then reused through convertView, so every field
                    // is set again on each call.
                    convertView = getLayoutInflater().inflate(R.layout.layout_outing_list_item_in_order, null);
                }
                final OutingsInfoModel infoModel = orderInfo.OrderContactList.get(position);

                TextView name = (TextView) convertView.findViewById(R.id.textViewOutingName);
                TextView state = (TextView) convertView.findViewById(R.id.textViewOutingState);
                Button editBtn = (Button) convertView.findViewById(R.id.outinginfoDditButton);
                name.setText(infoModel.getCName());
                state.setText(infoModel.getDocumentTip());
                // DocumentTipState 0 styles the row as needing an upload, with an orange state and
                // a blue filled button. State 1 styles it as editable, with a blue outline button.
                if (infoModel.DocumentTipState == 0) {
                    editBtn.setText("上传");
                    state.setTextColor(getResources().getColor(R.color.orangeColor_ZMJD));
                    editBtn.setTextColor(Color.WHITE);
                    editBtn.setBackgroundColor(getResColor(R.color.blue_50));
                    editBtn.setBackgroundResource(R.drawable.corners_blue_button);
                } else if (infoModel.DocumentTipState == 1) {
                    editBtn.setText("编辑");
                    editBtn.setTextColor(getResColor(R.color.blue_50));
                    editBtn.setBackgroundResource(R.drawable.corners_bg_blue);
                    state.setTextColor(getResources().getColor(R.color.blueColor_ZMJD));
                }
                // Opens the outing editor for this contact ID. Its result, whatever the result
                // code, triggers a reload in onActivityResult.
                editBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(OrderDetailActivity.this, OutingInfoEditActivity_.class);
                        intent.putExtra("contactid", String.valueOf(infoModel.getID()));
                        startActivityForResult(intent, REQUEST_CODE_OUTING_INFO_EDIT);
                    }
                });
                return convertView;
            }
        };

        listViewOutings.setAdapter(adapter);
        // The height is set after the list has been laid out, so the child rows can be measured by
        // Utils.setListViewHeightBasedOnChildren.
        listViewOutings.post(new Runnable() {
            @Override
            public void run() {
                Utils.setListViewHeightBasedOnChildren(listViewOutings);
            }
        });
    }

    /**
     * Shows travellers with name, ID-card type and number. A null or empty TravelPersonList hides
     * the section. The height is fixed after layout, as in the outing list.
     */
    private void setContactPeopleUI() {
        if (orderInfo == null) return;
        if (Utils.isEmpty(orderInfo.TravelPersonList)) {
            layoutContactPeople.setVisibility(View.GONE);
            listViewContactPeople.setVisibility(View.GONE);
            return;
        } else {
            layoutContactPeople.setVisibility(View.VISIBLE);
            listViewContactPeople.setVisibility(View.VISIBLE);
        }

        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return orderInfo.TravelPersonList.size();
            }

            @Override
            public Object getItem(int position) {
                return orderInfo.TravelPersonList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.layout_contact_list_item_in_order, null);
                }

                TextView nameTextView = (TextView) convertView.findViewById(R.id.textViewName);
                TextView cardTypeNameTextView = (TextView) convertView.findViewById(R.id.textViewCredType);
                TextView cardNumberTextView = (TextView) convertView.findViewById(R.id.textViewCredNumber);

                nameTextView.setText(orderInfo.TravelPersonList.get(position).getTravelPersonName());
                cardTypeNameTextView.setText(orderInfo.TravelPersonList.get(position).getCardTypeName());
                cardNumberTextView.setText(orderInfo.TravelPersonList.get(position).getCardNum());

                return convertView;
            }
        };

        listViewContactPeople.setAdapter(adapter);
        listViewContactPeople.post(new Runnable() {
            @Override
            public void run() {
                Utils.setListViewHeightBasedOnChildren(listViewContactPeople);
            }
        });
    }

    /**
     * Builds per-day package views. Each day gets a formatted date and the room description, with
     * its items listed below using the same grey price suffix as in fillData. Notices of
     * Description type are shown normally and Important ones in red.
     */
    private void setPackageBookUI() {
        ((TextView) (findViewById(R.id.package_name))).setText(orderInfo.PackageName);

        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.package_detail_content);
        OrderDetailDailyEntity daily;
        for (Iterator<OrderDetailDailyEntity> dailyIterator = orderInfo.DailyItems.iterator(); dailyIterator.hasNext(); ) {
            daily = dailyIterator.next();
            View view = LayoutInflater.from(this).inflate(R.layout.package_detail_day_item, null);
            view.findViewById(R.id.textView).setVisibility(View.GONE);
            TextView dateTextView = (TextView) view.findViewById(R.id.package_detail_day_item_date);
            TextView roomTextView = (TextView) view.findViewById(R.id.package_detail_day_item_room);
            dateTextView.setText(UIHelper.FormatDate(daily.Day));
            roomTextView.setText(orderInfo.RoomDescription);
            LinearLayout contentBlock = (LinearLayout) view.findViewById(R.id.package_detail_day_item_contentblock);
            OrderDetailItem item;
            for (Iterator<OrderDetailItem> itemIterator = daily.Items.iterator(); itemIterator.hasNext(); ) {
                item = itemIterator.next();
                View contentItemView = LayoutInflater.from(this).inflate(R.layout.package_detail_day_item_content, null);
                TextView desTextView = (TextView) contentItemView.findViewById(R.id.package_detail_day_item_content_des);
                String price = "";
                if (item.Price == 0) {
                    price = "";
                } else {
                    price = "<font color=\"#999999\">" + "(价值" + item.Price + ")" + "</font>";
                }

                desTextView.setText(Html.fromHtml(UIHelper.transToHTML(item.Description.trim()) + price));
                contentBlock.addView(contentItemView);
            }
            contentLayout.addView(view);
        }

        LinearLayout noticeLayout = (LinearLayout) findViewById(R.id.package_detail_notice);
        OrderDetailItem notice;
        for (Iterator<OrderDetailItem> noticeIterator = orderInfo.Notice.iterator(); noticeIterator.hasNext(); ) {
            notice = noticeIterator.next();
            // Notice types are compared with the ordinals of Utils.PackageItemType. Items of any
            // other type are left out.
            if (notice.Type == Utils.PackageItemType.Description.ordinal()) {
                noticeLayout.addView(GenNoticeItem(notice.Description, false));
            } else if (notice.Type == Utils.PackageItemType.Important.ordinal()) {
                noticeLayout.addView(GenNoticeItem(notice.Description, true));
            }
        }
        // The notice container hides when no item matched.
        if (noticeLayout.getChildCount() == 0) {
            noticeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one notice row and renders the description as HTML. isImportant is unboxed, so it
     * must not be null.
     */
    private View GenNoticeItem(String description, Boolean isImportant) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View item = inflater.inflate(R.layout.package_detail_item, null);
        TextView textView = (TextView) item.findViewById(R.id.package_detail_item_content);
        if (isImportant) {
            textView.setTextColor(Color.RED);
        }
        textView.setText(Html.fromHtml(UIHelper.transToHTML(description)));
        return item;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through back(), so it gets the same exit animation as the on-screen
        // back control. Returning true consumes the event.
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


    /**
     * Subscriber of the most recent order load. Each getData call replaces it, and onDestroy
     * unsubscribes whichever is current.
     */
    ProgressSubscriber<OrderInfoEntity> subscriber;

    /**
     * Requests the order with orderid, userid and a signature for GetPackageOrderInfo40. The
     * subscriber is also added to the inherited subscriptionList.
     */
    private void getData() {
        DorvezoRequestParams params = new DorvezoRequestParams();
        params.put("orderid", "" + OrderID);
        params.put("userid", "" + MyUserManager.Companion.getUserID());
        SecurityUtil.addSign(params, "GetPackageOrderInfo40");
        subscriber = new ProgressSubscriber<OrderInfoEntity>() {
            @Override
            public void onException(Throwable e) {
                MyUtils.showToast(OrderDetailActivity.this, "订单加载失败！");
                e.printStackTrace();
                setBackButtonAction();
            }

            @Override
            public void onNext(OrderInfoEntity responseBody) {
                orderInfo = responseBody;
                // A null body is treated like a failure: the progress dialog is closed, an error
                // toast is shown and the back control is re-wired.
                if (orderInfo == null) {
                    UIHelper.CloseDialog();
                    MyUtils.showToast(OrderDetailActivity.this, "订单加载失败！");
                    setBackButtonAction();
                    return;
                }
                // The order matters here. The layout depends on orderInfo, findView must bind the
                // new views before fillData writes to them, and the red-packet fetch comes last
                // because it updates the icon bound by findView.
                setContentView(isWholesalerNoPaidOrder() ? R.layout.myorderdetail_from_submit : R.layout.myorderdetail);
                findView();
                MobclickAgent.onEvent(OrderDetailActivity.this, "MyOrderDetail", "" + orderInfo.PID);
                fillData();
                UIHelper.CloseDialog();

                // Reached on the load that follows a cancel. It returns RESULT_OK with the numeric
                // order ID and the new state, then clears the flag so later reloads leave the
                // result alone.
                if (needPutResult) {
                    Intent data = new Intent();
                    data.putExtra("orderId", Long.valueOf(OrderID));
                    data.putExtra("orderState", orderInfo.State.intValue());
                    data.putExtra("orderStateName", orderInfo.StateName);
                    setResult(RESULT_OK, data);
                    needPutResult = false;
                }

                getRedPacketData();
            }
        };
        subscriptionList.add(subscriber);
        OrderAPI.getInstance().getOrder(params.toMap(), subscriber);
    }

    /**
     * True only for an order in State 2 that was opened from order submission. It reads orderInfo
     * without a null check.
     */
    public boolean isWholesalerNoPaidOrder() {
        return orderInfo.State == 2 && isFromSubmit;
    }

    private void getRedPacketData() {
        // Clearing and hiding first means the icon stays hidden while the request runs and also if
        // it fails.
        redPacketInfo = null;
        showORHideRedPacketSmallIcon();
        if (orderInfo == null)
            return;
        DorvezoRequestParams params = new DorvezoRequestParams();
        params.put("orderid", "" + OrderID);
        params.put("userid", "" + MyUserManager.Companion.getUserID());
        params.put("orderType", "3");
        // The total price is sent as an integer with the fraction cut off: 199.9 is sent as "199".
        params.put("totalPrice", "" + Float.valueOf(orderInfo.UserFinalTotalPayAmount).intValue());
        ProgressSubscriber subscriber = new ProgressSubscriber<OrderRedPacketEntity>() {

            // Failures are ignored, and the icon stays hidden.
            @Override
            public void onException(Throwable e) {
            }

            @Override
            public void onNext(OrderRedPacketEntity responseBody) {
                redPacketInfo = responseBody;
                showORHideRedPacketSmallIcon();
            }
        };
        subscriptionList.add(subscriber);
        OrderAPI.getInstance().getRedPacket(params.toMap(), subscriber);
    }

    //小红包
    private void showORHideRedPacketSmallIcon() {
        //没有可用红包时隐藏
        if (redPacketInfo == null) {
            // The icon shows only for a response with RedState 1. Any other state, or no response,
            // hides it.
            order_redSmallIcon.setVisibility(View.GONE);
            return;
        } else if (redPacketInfo.RedState != 1) {
            order_redSmallIcon.setVisibility(View.GONE);
            return;
        }
        order_redSmallIcon.setVisibility(View.VISIBLE);
        FrescoImageUtils.loadImage(order_redSmallIcon, redPacketInfo.SmallPicture);
    }


    /**
     * Handles every view that findView wires to this listener. Most cases read orderInfo, so they
     * assume a successful load.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_orderdetail_redimg:
                showRedPacketDioalogInfo();//大红包
                break;
            case R.id.orderinfo_back:
                back();
                break;
            case R.id.navbar_right_button:
                // OrderCancelCustomSetting must contain a Boolean IsSubmit, because it is cast and
                // unboxed. If a request was already submitted, only a toast is shown. Otherwise a
                // path such as "h5/order/refund/123/45/true/false" is built from order ID, hotel
                // ID, IsNeedReason and IsNeedFiles.
                Map cancelSetting = orderInfo.OrderCancelCustomSetting;
                boolean isSubmit = (boolean) cancelSetting.get("IsSubmit");
                if (isSubmit){
                    MyAppUtils.showToast("如需再次申请取消，请联系客服");
                    return;
                }
                String htmlStr = "h5/order/refund/";
                String orderID = ""+orderInfo.OrderID;
                String hotelID = ""+orderInfo.HotelID;
                htmlStr += orderID + "/";
                htmlStr += hotelID + "/";
                htmlStr += cancelSetting.get("IsNeedReason") + "/";
                htmlStr += cancelSetting.get("IsNeedFiles");
                MyNavigationUtil.Companion.intoH5PageWithPath(htmlStr);
                break;
            case R.id.order_detail:
                // A non-empty LookDetailURL takes priority. Otherwise the hotel detail screen
                // opens.
                if (orderInfo.LookDetailURL != null && orderInfo.LookDetailURL.length() > 0) {
                    Utils.go.gotoAction(this, orderInfo.LookDetailURL);
                } else {
                    gotoHotelDetailActivity();
                }
                break;
            case R.id.layout_hotel_info:
                gotoHotelDetailActivity();
                AnalyticsUtil.AnalyticsEventBuilder.newInstance("EVCheckHotelDetail_OrderPage").putParam("hotelName", orderInfo.HotelName).putParam("hotelID", String.valueOf(orderInfo.HotelID)).submit();
                break;
            case R.id.order_submit_delBtn:
                showDeleteDialog();
                AnalyticsUtil.onEvent("EVDeleteOrder_OrderPage");
                break;
            case R.id.order_submit_cancelBtn:
                showCancelDialog();
                AnalyticsUtil.onEvent("EVCancelOrder_OrderPage");
                break;
            case R.id.order_submit_payBtn:
                gotopay();
                AnalyticsUtil.onEvent("EVPay_OrderPage");
                break;
            case R.id.order_submit_commentBtn:
                // An existing comment opens its page at
                // "h5/ugc/comment/hotel/{HotelID}/{CommentID}". Otherwise the comment editor opens
                // and the write event is logged.
                if (orderInfo.CommentID > 0) {
                    //如果点评过，点击跳转查看点评页
                    String path = "h5/ugc/comment/hotel/" + orderInfo.HotelID + "/"+orderInfo.CommentID;
                    MyNavigationUtil.Companion.intoH5PageWithPath(path);
                } else {
                    gotoCommentActivity();
                    AnalyticsUtil.onEvent("EVWriteComment_OrderPage");
                }
                break;
            case R.id.order_submit_callBtn:
                showCallDialog();
                AnalyticsUtil.AnalyticsEventBuilder.newInstance("EVCall_OrderPage").submit();
                break;

            default:
                break;
        }
    }

    //大红包的点击
    private void showRedPacketDioalogInfo() {
        // Shows the red-packet dialog. Its share action closes the dialog and, for a non-null
        // share info, stores it with state "OrderDetail" and opens the share window.
        final OrderDetailRedPacketDialog redDialog = OrderDetailRedPacketDialog.create(OrderDetailActivity.this, redPacketInfo);
        redDialog.show();
        redDialog.setShareClickListener(new OrderDetailRedPacketDialog.OnShareClickListener() {
            @Override
            public void onShareClick(CommentShareInfo sharePackageInfo) {
                redDialog.dismiss();
                if (sharePackageInfo == null) {
                    return;
                }
                if (sharePackageInfo != null) {
                    commentShareInfo = sharePackageInfo;
                    commentShareInfo.setState("OrderDetail");
                    // A completed or cancelled share both open the stored ReturnUrl when it
                    // exists. Errors and start do nothing.
                    Utils.go.PDShowShareWindow(OrderDetailActivity.this, sharePackageInfo, new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            if (commentShareInfo != null && commentShareInfo.getReturnUrl() != null) {
                                Utils.go.gotoAction(OrderDetailActivity.this, commentShareInfo.getReturnUrl());
                            }
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            if (commentShareInfo != null && commentShareInfo.getReturnUrl() != null) {
                                Utils.go.gotoAction(OrderDetailActivity.this, commentShareInfo.getReturnUrl());
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * Share info from the last red-packet share. It is read by the share callbacks and by the
     * OnWeXinShareSuccess event to find the return URL.
     */
    private CommentShareInfo commentShareInfo;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // An OK invoice result satisfies both checks, so it triggers two reloads. Outing-edit
        // results and non-OK invoice results trigger one.
        if (REQUEST_CODE_GET_INVOICE == requestCode && resultCode == RESULT_OK) {
            getData();
        }
        if (REQUEST_CODE_OUTING_INFO_EDIT == requestCode || REQUEST_CODE_GET_INVOICE == requestCode) {
            getData();
        }
        // Forwards every result to the share SDK so that its share callbacks complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Follows the stored return URL after a share-success bus event, if a share info with a URL is
     * present.
     */
    public void onEvent(BusCenter.OnWeXinShareSuccess event) {
        if (commentShareInfo != null && commentShareInfo.getReturnUrl() != null) {
            Utils.go.gotoAction(this, commentShareInfo.getReturnUrl());
        }
    }

    /**
     * Package type and ID as strings for the invoice screen. They are refreshed from orderInfo on
     * each invoice request.
     */
    private String packageType;
    private String packageID;

    private void gotoGetInvoiceInfo() {
        if (orderInfo != null) {
            packageType = orderInfo.Type.toString();
            packageID = orderInfo.PID.toString();
        }
        Intent intent = new Intent(this, NewInvoiceActivity.class);
        intent.putExtra("hotelID", String.valueOf(orderInfo.HotelID));
        intent.putExtra("PackageType", packageType);
        intent.putExtra("PID", packageID);
        intent.putExtra("orderId", orderInfo.OrderID);
        // A null PaymentAmount is passed as "0".
        intent.putExtra("PaymentAmount", orderInfo.PaymentAmount != null ? orderInfo.PaymentAmount : "0");
        startActivityForResult(intent, REQUEST_CODE_GET_INVOICE);
        // Build.VERSION.SDK is the API level as a string. It is parsed to decide whether to play
        // the enter animation.
        if (Integer.valueOf(Build.VERSION.SDK) >= 5) {
            MyUtils.animEnter(this);
        }
    }

    /**
     * Deletes only after confirmation. The outcome arrives later as an OrderChangeEvent handled in
     * onEvent.
     */
    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定删除这个订单？").setPositiveButton("是",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        deleteOrder();
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Declining only closes the shared progress dialog through UIHelper.
                UIHelper.CloseDialog();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void deleteOrder() {
        Utils.httpAction.deleteOrder(this, OrderID);
    }

    /**
     * Receives every event posted on the default bus, because each event is an Object. The
     * progress dialog is closed first, whatever the event type.
     */
    public void onEvent(Object eventObject) {
        UIHelper.CloseDialog();
        if (eventObject instanceof BusCenter.OrderChangeEvent) {
            final BusCenter.OrderChangeEvent busEvent = (BusCenter.OrderChangeEvent) eventObject;

            // Every delete event shows the success toast. The screen closes only when the deleted
            // ID matches the loaded order.
            if (busEvent.isHasDelete()) {
                MyAppUtils.showToast("订单删除成功");
                if (orderInfo != null && busEvent.getOrderID().equals(String.valueOf(orderInfo.OrderID))) {
                    finish();
                }
            } else {
                // For non-delete change events, type 0 shows the event's message.
                if (busEvent.getType() == 0) { //option fail
                    MyAppUtils.showToast(busEvent.getMessage());
                }
            }
        } else if (eventObject instanceof BusCenter.AddCommentEvent) {
            BusCenter.AddCommentEvent event = (BusCenter.AddCommentEvent) eventObject;
            if (orderInfo != null && event.getHotelID().equals(String.valueOf(orderInfo.HotelID))) {
                initData();
            }
        }
        //添加了发票
        else if (eventObject instanceof BusCenter.OnAddInvoiceInfoResponse) {
            // A successful invoice submission for this order shows the returned message and
            // reloads.
            BusCenter.OnAddInvoiceInfoResponse event = (BusCenter.OnAddInvoiceInfoResponse) eventObject;
            if (event.isSuccess() && event.getOrderID().equals(OrderID)) {
                D.toast(event.getMsg());
                initData();
            }
        } else if (eventObject instanceof BusCenter.OnDocumentFileDowloadFinishEvent) { //文档下载完成
            // A finished document download is opened from its root path through openPDF.
            String filePath = ((BusCenter.OnDocumentFileDowloadFinishEvent) eventObject).getRootPath();
            File file = new File(filePath);
            openPDF(file);
        }
    }

    private void gotoHotelDetailActivity() {
        // Opens the hotel detail screen for the loaded hotel, passing 0 as the third argument.
        Utils.go.gotoHotelDetailActivity(this, orderInfo.HotelID, 0);
    }

    /**
     * Opens the comment editor with the hotel name, hotel ID and order ID as strings.
     */
    private void gotoCommentActivity() {
        Utils.go.gotoWriteCommentActivity(this, orderInfo.HotelName, String.valueOf(orderInfo.HotelID), String.valueOf(OrderID));
    }


    /**
     * Kept in a field so that the sheet's own click lambdas can dismiss it.
     */
    ActionSheet actionSheet;

    /**
     * Builds a support sheet with two entries: a hotline call, which first asks for the CALL_PHONE
     * permission, and an online support chat. Both dismiss the sheet before acting.
     */
    private void showCallDialog() {
        actionSheet = new ActionSheet.DialogBuilder(this).setCancel("取消").setCancelTextColor(Color.parseColor("#99000000")).setSheetTextColor(MyAppUtil.Companion.getColor(R.color.themeColor)).setSheetTextColor2(MyAppUtil.Companion.getColor(R.color.black80)).addSheet("客服电话：400-123-4567", v -> {
            // Request code 17 ties this permission request to the dialing step in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(OrderDetailActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 17);
            actionSheet.dismiss();
        }).addSheet("在线客服", v -> {
            actionSheet.dismiss();
            MyApplication.gotoUDesk(null);
        }).addCancelListener(v -> actionSheet.dismiss()).create();

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request 17, a granted first result dials the hotline with ACTION_CALL. Any denial,
        // including an empty result array, shows a toast asking for the permission.
        if (requestCode == 17) {
            // 判断用户是否允许权限
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i("CMCC", "权限被允许");
                Intent intent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:4001234567");
                intent.setData(data);
                startActivity(intent);
            } else {
                Log.i("CMCC", "权限被拒绝");
                MyUtils.showToast(this, "请打开打电话的权限！");
            }
        }
    }

    //支付或补汇款
    public void gotopay() {
        // A top-up order opens OrderAddPayURL. Otherwise the configured pay URL template gets
        // "{orderid}" replaced case-insensitively. For example, "pay/{OrderID}" with order 123
        // becomes "pay/123".
        if (orderInfo.canAddPay()) {
            Utils.go.gotoPayActivity(this, null, orderInfo.OrderAddPayURL);
        } else {
            String url = Utils.common.getConfigOrderPayUrl(this);
            String orderID = OrderID;
            url = url.replaceAll("(?i)\\{orderid\\}", String.valueOf(orderID));
            Utils.go.gotoPayActivity(this, null, url);
        }
    }

    /**
     * Cancels only after confirmation. Declining just closes the shared progress dialog.
     */
    private void showCancelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定取消这个订单吗？");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                cancelOrder();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                UIHelper.CloseDialog();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Sends orderid and userid to the cancel endpoint. A network failure only shows a toast and
     * leaves the screen and needPutResult unchanged.
     */
    private void cancelOrder() {
        DorvezoRequestParams params = new DorvezoRequestParams();
        params.put("orderid", "" + OrderID);
        params.put("userid", "" + MyUserManager.Companion.getUserID());
        ProgressSubscriber subscriber = new ProgressSubscriber<SuccessMessageResponseLowerCase>() {

            @Override
            public void onException(Throwable e) {
                MyUtils.showToast(OrderDetailActivity.this, "取消订单失败，请稍后重试");
            }

            @Override
            public void onNext(SuccessMessageResponseLowerCase responseBody) {
                // A success field of 0 means the cancel went through. The change is then posted on
                // the bus, and any other value shows the server message.
                if (responseBody.getSuccess() == 0) {
                    MyUtils.showToast(OrderDetailActivity.this, "取消订单成功！");
                    EventBus.getDefault().post(BusCenter.OrderChangeEvent.newInstance(2, null, String.valueOf(OrderID)));
                } else {
                    MyUtils.showToast(OrderDetailActivity.this, "取消订单失败！\n" + responseBody.getMessage());
                }
                // The reload is asynchronous, so setting needPutResult right after initData still
                // lands before the response. The reload then writes the post-cancel state as the
                // result, whether the cancel succeeded or not.
                initData();
                needPutResult = true;
            }
        };
        subscriptionList.add(subscriber);
        OrderAPI.getInstance().cancelOrder(params.toMap(), subscriber);
    }


    /**
     * Tip container and its text, bound in findView and filled from OrderDetailTip in fillData.
     */
    View OrderDetailTipView;
    TextView textViewOrderDetailTip;

}
