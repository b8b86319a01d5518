/*
 * Activity for requesting an invoice for one order. It loads invoice defaults from the server
 * using the package, hotel and user, then lets the user choose a company or personal title, the
 * invoice content, and paper or electronic delivery. Paper invoices need a mailing address and may
 * pay postage with points; electronic ones need an email. All choices live in one shared
 * InvoiceEntity that listeners, EventBus selection events and activity results change, and each
 * change is redrawn by refreshView or refreshSubmitBtn. Submitting goes through a confirmation
 * dialog to requestAddInvoice, which opens either a completion screen or the payment page,
 * depending on the returned BizID.
 */
package com.belrador.dorvezo.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pedaily.yc.ycdialoglib.dialogFragment.CustomDialogFragment;
import com.suke.widget.SwitchButton;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.api.AccountAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.AddInvoiceInfoEntity;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.InvoiceEntity;
import com.belrador.dorvezo.entity.InvoicePrintTypeEntity;
import com.belrador.dorvezo.entity.InvoiceTypeEntity;
import com.belrador.dorvezo.entity.NewAddReceivePeopleInfoEntity;
import com.belrador.dorvezo.entity.RequestInvoiceEntity;
import com.belrador.dorvezo.entity.UserCommInfoEntity;
import com.belrador.dorvezo.entity.DorvezoRequestParams;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.StatusBarUtils;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.shang.SimpleFragmentActivity_;

import de.greenrobot.event.EventBus;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements both listener interfaces so that one onClick handles every clickable row and button,
 * and one onCheckedChanged handles the company/personal segmented group.
 */
public class NewInvoiceActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private String packageID;               // 酒店packageID
    private String hotelID;                 // 酒店ID
    private String orderId;                 // 订单号
    /**
     * Arrives as a raw number string in the intent, then is replaced in initData by a formatted
     * string that is only used for display.
     */
    private String PaymentAmount;           // 订单费用

    private RelativeLayout tipsLayout;      // 申请提示
    private TextView tipsTextView;

    private SegmentedGroup companySegmented; // 个人or公司
    private RadioButton companyButton;      // 公司
    private RadioButton personalButton;     // 个人

    private RelativeLayout titleLayout;     // 发票抬头
    private TextView titleTextView;

    private RelativeLayout invoiceTypeLayout; // 发票内容
    private TextView invoicetTypeTextView;

    private RelativeLayout taxNumLayout;
    private EditText taxNumEditText;        // 发票税号

    private TextView typeTextView;          // 发票种类

    private Button paperButton;             // 纸质发票
    private Button notPaperButton;          // 电子发票

    private RelativeLayout emailLayout;     // 邮箱
    private EditText emailEditText;

    private RelativeLayout addressLayout;   // 收件地址
    private TextView addressTextView;

    private RelativeLayout expressLayout;   // 快递类型
    private TextView expressTextView;

    private View postageTopLine;
    private RelativeLayout postageLayout;   // 邮寄费用
    private TextView postageTextView;

    private View postageLine;
    private RelativeLayout pointLayout;     // 积分抵扣
    private TextView pointTextView;
    private SwitchButton pointSwitchButton;

    private LinearLayout invoiceTipsLayout; // 签收提示
    private TextView invoiceTipsTextView;

    private Button submitButton;            // 提交

    /**
     * The single source of truth for the form. It starts as a local entity, is replaced by the
     * server result in requestData, and is read by refreshView, isCouldSubmit and
     * requestAddInvoice.
     */
    private InvoiceEntity invoice;

    /**
     * Request code for the address picker; onActivityResult only reacts to results that carry this
     * code.
     */
    private int REQUEST_ADD_ADDRESS_CODE = 100;

    /**
     * Forwarded unchanged to the server in requestData as the PackageType parameter.
     */
    private String packageType;

    private TextView paymentAmountTextView; // 开票金额


    /**
     * Milliseconds within which a second tap on the dialog's confirm button is ignored, so one
     * confirmation sends one add-invoice request.
     */
    private static final int FAST_CLICK_DELAY_TIME = 500;  // 快速点击间隔

    /**
     * Time of the last accepted confirm tap. It starts at 0, so the first tap always passes the
     * interval check.
     */
    private long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // findView must run before initData: initData checks the company button and refreshView
        // writes to these views, so all references have to be bound first.
        setContentView(R.layout.activity_new_invoice);
        findView();
        initData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData, so that selection events stop reaching this
        // finished activity.
        EventBus.getDefault().unregister(this);
    }

    private void findView(){
        titleLayout = (RelativeLayout) findViewById(R.id.invoice_title_layout);
        tipsLayout = (RelativeLayout) findViewById(R.id.invoice_tips_layout);
        tipsTextView = (TextView) findViewById(R.id.invoice_tipe_textView);
        companySegmented = (SegmentedGroup) findViewById(R.id.invoice_company_segment);
        companyButton = (RadioButton) findViewById(R.id.invoice_segmented_company);
        personalButton = (RadioButton) findViewById(R.id.invoice_segmented_personal);
        titleTextView = (TextView) findViewById(R.id.invoice_title_content);
        taxNumLayout = (RelativeLayout) findViewById(R.id.invoice_taxNum_layout);
        taxNumEditText = (EditText)findViewById(R.id.invoice_taxNum_content);
        invoiceTypeLayout = (RelativeLayout) findViewById(R.id.invoice_invoiceType_layout);
        invoicetTypeTextView = (TextView) findViewById(R.id.invoice_invoiceType_content);
        typeTextView = (TextView) findViewById(R.id.invoice_type_content);
        paperButton = (Button) findViewById(R.id.invoice_paper_button);
        notPaperButton = (Button) findViewById(R.id.invoice_notPaper_button);
        emailLayout = (RelativeLayout) findViewById(R.id.invoice_email_layout);
        emailEditText = (EditText)findViewById(R.id.invoice_email_content);
        addressLayout = (RelativeLayout) findViewById(R.id.invoice_address_layout);
        addressTextView = (TextView) findViewById(R.id.invoice_address_content);
        expressLayout = (RelativeLayout) findViewById(R.id.invoice_express_layout);
        expressTextView = (TextView) findViewById(R.id.invoice_express_content);
        postageTopLine = findViewById(R.id.invoice_postage_top_line);
        postageLayout = (RelativeLayout)findViewById(R.id.invoice_postage_layout);
        postageTextView = (TextView) findViewById(R.id.invoice_postage_content);
        postageLine = findViewById(R.id.invoice_postage_line);
        pointLayout = (RelativeLayout) findViewById(R.id.invoice_point_layout);
        pointTextView = (TextView) findViewById(R.id.invoice_point_title);
        pointSwitchButton = (SwitchButton)findViewById(R.id.invoice_point_switchButton);
        invoiceTipsLayout = (LinearLayout) findViewById(R.id.invoice_invoiceTips_layout);
        invoiceTipsTextView = (TextView) findViewById(R.id.invoice_invoiceTips_content);
        submitButton = (Button) findViewById(R.id.invoice_submit_button);
        paymentAmountTextView = (TextView) findViewById(R.id.invoice_paymentAmount);

        // The back arrow and the submit button share onClick and are told apart by view id.
        submitButton.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        pointSwitchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            // Toggling points only changes IsIntegral; refreshView then re-renders the point row.
            // requestAddInvoice reads the flag to choose PayType 2 (points) or 1 (pay).
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                invoice.IsIntegral = isChecked;
                refreshView();
            }
        });

        // Only the after-change callback is used. Each edit copies the tax number into the entity
        // and re-evaluates the submit button, whose rule needs a length of 15 to 20.
        taxNumEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                invoice.TaxNumber = editable.toString();
                refreshSubmitBtn();
            }
        });

        // Same pattern as the tax number: the typed email is mirrored into the entity, and the
        // button is re-checked against the email pattern in isCouldSubmit.
        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                invoice.Email = editable.toString();
                refreshSubmitBtn();
            }
        });

        tipsLayout.setOnClickListener(this);
        titleLayout.setOnClickListener(this);
        invoiceTypeLayout.setOnClickListener(this);
        // The segmented group reports through this activity's onCheckedChanged, which flips
        // IsCompanyTitleType.
        companySegmented.setOnCheckedChangeListener(this);
        paperButton.setOnClickListener(this);
        notPaperButton.setOnClickListener(this);
        addressLayout.setOnClickListener(this);


        companySegmented.setTintColor(getResources().getColor(R.color.blue_50));

        // Sizes the placeholder view at the top of the layout to the status bar height. The pixel
        // value is converted to dp and back to pixels before being assigned as the layout height.
        int statusHeight = StatusBarUtils.getStatusBarHeight(this);
        int dpHeight = DensityUtil.px2dip(this, statusHeight);

        View statusBar = findViewById(R.id.activity_new_invoice_statusBar);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)statusBar.getLayoutParams();
        params.height = DensityUtil.dip2px(this, dpHeight);
        statusBar.setLayoutParams(params);

    }

    private void initData(){

        // Runs before invoice is created. If this check fires the group listener,
        // onCheckedChanged's null guard and refreshView's null fallback cover that case.
        companyButton.setChecked(true);
        personalButton.setChecked(false);

        invoice = new InvoiceEntity();

        // Paper is the local default, but requestData's onNext replaces the whole entity, so the
        // server's IsPaper value wins once it arrives.
        invoice.IsPaper = true;

        packageType = getIntent().getStringExtra("PackageType");
        packageID = getIntent().getStringExtra("PID");
        hotelID = getIntent().getStringExtra("hotelID");
        orderId = getIntent().getStringExtra("orderId");
        PaymentAmount = getIntent().getStringExtra("PaymentAmount");

        // PaymentAmount must be present and numeric, because Float.parseFloat throws on null or
        // non-numeric text.
        float paymentAmountValue = Float.parseFloat(PaymentAmount);

        // The pattern drops trailing zeros and keeps at most two decimals. For example, "128.50"
        // becomes 128.5 and is shown as "128.5", and "100.00" is shown as "100".
        DecimalFormat df = new DecimalFormat("###.##");
        PaymentAmount = df.format(paymentAmountValue);


        // 注册一个BUS广播
        EventBus.getDefault().register(this);
        // Registration comes before the request, so selection events raised from pickers opened
        // later are delivered to onEvent.
        requestData();

    }

    private void requestData(){

        DorvezoRequestParams params = new DorvezoRequestParams();
        // Prefixing "" turns each value into a string; a missing extra or user field is sent as
        // the text "null".
        params.put("Pid", "" + packageID);
        params.put("UserID", "" + MyUserManager.Companion.getUserID());
        params.put("Phone", "" + MyUserManager.Companion.getPhone());
        params.put("HotelId", "" + hotelID);
        params.put("PackageType", "" + packageType);

        ProgressSubscriber subscriber = new ProgressSubscriber<InvoiceEntity>(){
            @Override
            public void onException(Throwable e) {
                MyUtils.showToast(NewInvoiceActivity.this, "获取信息失败");
            }

            @Override
            public void onNext(InvoiceEntity result) {

                // The whole entity is replaced. Any choice made before the response, such as the
                // paper default, is lost unless the server returns it.
                invoice = result;

                if (invoice.Title != null && invoice.Title.size() > 0){
                    // A title already chosen by the server is kept; otherwise the first saved
                    // title becomes the default.
                    if (invoice.SelTitle == null){
                        invoice.SelTitle = invoice.Title.get(0);
                    }

                }

                if (invoice.InvoiceType != null && invoice.InvoiceType.size() > 0 ){
                    // An out-of-range index is reset to the first entry. For example, an index of
                    // 3 with two content types becomes 0. Type is then taken from that entry so it
                    // always matches the displayed name.
                    if (invoice.InvoiceTypeIndex >= invoice.InvoiceType.size()){
                        invoice.InvoiceTypeIndex = 0;
                    }
                    InvoiceTypeEntity entity = invoice.InvoiceType.get(invoice.InvoiceTypeIndex);
                    invoice.Type = entity.TypeId;
                }

                refreshView();
            }
        };
        AccountAPI.getInstance().getInvoice(params.toMap(), subscriber);
    }

    /**
     * Builds the submission from the current entity. Which address, email and payment fields are
     * sent depends on IsCompanyTitleType and IsPaper.
     */
    private void requestAddInvoice(){

        AddInvoiceInfoEntity request = new AddInvoiceInfoEntity();
        request.OrderId = orderId;
        request.ReceivePeopleInformationId = invoice.ReceivePeopleInformationId;
        request.invoice = new RequestInvoiceEntity();
        request.invoice.Title = invoice.SelTitle;           // 发票抬头
        request.invoice.Type = invoice.Type;            // 发票内容

        // Only the first shipping type is ever sent, matching the one refreshView displays.
        if (invoice.ShippingType != null && invoice.ShippingType.size() > 0){
            request.invoice.ShippingType = invoice.ShippingType.get(0); // 快递类型
        }

        if (invoice.IsCompanyTitleType){                                        // 发票抬头类型
            request.invoice.TicketOpeningType = "1";
            // A blank tax number is left unset instead of being sent as an empty string.
            if (invoice.TaxNumber != null && invoice.TaxNumber.length() > 0){   // 发票抬头税号
                request.invoice.TaxNumber = invoice.TaxNumber;
            }
        }else{
            // The personal case always sends the literal personal title, whatever SelTitle holds.
            request.invoice.Title = "个人";
            request.invoice.TicketOpeningType = "0";
        }

        // Paper form code 1 carries the address fields; PayType is 2 when postage is paid with
        // points and 1 when it must be paid.
        if (invoice.IsPaper){                                                   // 纸质发票
            request.invoice.InvoiceFormType = "1";                              // 发票类型
            request.invoice.Address = invoice.Address;                          // 详细地址
            request.invoice.Contact = invoice.Contact;                          // 收件人
            request.invoice.TelPhone = invoice.TelPhone;                        // 收件人电话

            if (invoice.IsIntegral){                                            // 积分抵消
                request.invoice.PayType = "2";
            }else{
                request.invoice.PayType = "1";
            }
        }else{
            // Electronic form code 0 carries only the email, and PayType 0 means nothing to pay.
            request.invoice.InvoiceFormType = "0";
            request.invoice.Email = invoice.Email;
            request.invoice.PayType = "0";
        }

        ProgressSubscriber subscriber = new ProgressSubscriber<NewAddReceivePeopleInfoEntity>(){
            @Override
            public void onException(Throwable e) {
                MyUtils.showToast(NewInvoiceActivity.this, "获取信息失败");
            }

            @Override
            public void onNext(NewAddReceivePeopleInfoEntity result) {

                // Success 0 means the server accepted the invoice; any other value shows the
                // server's Message and keeps the user on this screen.
                if (result.Success == 0){
                    // A null or non-positive BizID means nothing is owed, so the completion screen
                    // opens. A positive BizID is an order to pay and goes to gotoPay. The value
                    // must be numeric for Integer.valueOf.
                    if (result.BizID == null || Integer.valueOf(result.BizID) <= 0){

                        Intent intent = new Intent(NewInvoiceActivity.this, AddInvoiceCompleteActivity.class);
                        startActivityForResult(intent, 10086);

                        // The activity finishes right after starting the next screen, so the user
                        // cannot return to an already submitted form.
                        NewInvoiceActivity.this.finish();
                        MyUtils.animEnter(NewInvoiceActivity.this);

                    }else{
                        String orderIDStr = result.BizID;
                        gotoPay(orderIDStr);
                    }
                }else{
                    MyUtils.showToast(NewInvoiceActivity.this, result.Message);
                }

            }
        };
        AccountAPI.getInstance().addInvoice(request, subscriber);

    }

    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.invoice_tips_layout:
                // Opens the description URL sent by the server; the tips row is only visible when
                // a description exists.
                Utils.go.gotoURL(this, null, invoice.DescriptionURL);
                break;

            case R.id.invoice_title_layout:
                // Personal invoices have a fixed title, so the picker opens only for company
                // titles.
                if (invoice.IsCompanyTitleType){
                    gotoSelectItem(1);
                }
                break;

            case R.id.invoice_invoiceType_layout:
                gotoSelectItem(8);
                break;

            case R.id.invoice_paper_button:
                // Switching form only flips the flag; refreshView swaps the email and address rows
                // and recomputes the submit button.
                invoice.IsPaper = true;
                refreshView();
                break;
            case R.id.invoice_notPaper_button:
                invoice.IsPaper = false;
                refreshView();
                break;

            case R.id.invoice_address_layout:
                Intent intent = new Intent(this, AddAddressActivity.class);
                // Passes the current address id so the picker can mark it; the choice returns
                // through onActivityResult with the same request code.
                intent.putExtra("sel_id", invoice.ReceivePeopleInformationId);
                startActivityForResult(intent, REQUEST_ADD_ADDRESS_CODE);
                MyUtils.animEnter(this);
                break;

            case R.id.invoice_submit_button:
                String message;
                String messageBtn;

                String price = invoice.PaperInvoicePrice;
                String point = invoice.PaperInvoicePoints;

                // Strips a trailing ".0" for display. For example, a price of "12.0" becomes "12"
                // and 200.0 points becomes "200".
                if (price != null && price.endsWith(".0")){
                    price = price.replace(".0", "");
                }

                if (point != null && point.endsWith(".0")){
                    point = point.replace(".0", "");
                }

                // The dialog text and confirm label depend on the form and on points: a points
                // deduction, a paid postage ("submit and pay"), or a free electronic invoice.
                if (invoice.IsPaper){

                    if (invoice.IsIntegral){

                        message = "你选择使用" + point + "积分抵扣￥" + price + "邮费，发票将于信息提交后10日内发出，发票信息提交后不可更改。";
                        messageBtn = "确认提交";

                    }else{
                        message = "纸质发票需要支付￥" + price + "快递费，发票将于信息提交后10日内发出，发票信息提交后不可更改。";
                        messageBtn = "提交并支付";
                    }

                }else{

                    message = "电子发票在信息提交后10日内，发送至您的指定邮箱，发票信息提交后不可修改。";
                    messageBtn = "确定提交";
                }

                showCustomDialog("提交信息", message, messageBtn);

                break;

            case R.id.back:
                onBackPressed();
                break;

            default:
                break;

        }

    }

    /**
     * Shows a two-button confirmation. Cancel only dismisses it; confirm dismisses it and sends
     * the request. Tapping outside also closes it.
     */
    private void showCustomDialog(String mTitle, String mContent, String buyBtn){

        CustomDialogFragment.create(getSupportFragmentManager())
                .setTitle(mTitle)
                .setContent(mContent)
                .setCancelContent("取消")
                .setCancelColor(getResources().getColor(R.color.gray_555))
                .setOkContent(buyBtn)
                .setOkColor(getResources().getColor(R.color.blue_50))
                .setCancelOutside(true)
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialogFragment.dismissDialogFragment();
                    }
                }).setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce: with an accepted tap at 1000 ms, a second tap at 1300 ms returns here
                // because 300 is less than 500.
                if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();//更新最后点击时间

                CustomDialogFragment.dismissDialogFragment();
                requestAddInvoice();
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the address picker's result is handled. Selections from the item picker arrive
        // through onEvent instead.
        if (requestCode == REQUEST_ADD_ADDRESS_CODE){

            if (resultCode == Activity.RESULT_OK){

                // A returned sel_id means an address was chosen, and its contact, phone and
                // address text are copied into the entity for display and submission.
                String receivePeopleInformationId = data.getStringExtra("sel_id");
                if (receivePeopleInformationId != null){

                    String contact = data.getStringExtra("name");
                    String telPhone = data.getStringExtra("phone");
                    String address = data.getStringExtra("address");

                    invoice.ReceivePeopleInformationId = receivePeopleInformationId;
                    invoice.Contact = contact;
                    invoice.TelPhone = telPhone;
                    invoice.Address = address;

                }else{
                    // With no sel_id, the address is cleared only when the picker reports isNull;
                    // otherwise the previous address is kept.
                    Boolean isNull = data.getBooleanExtra("isNull", false);
                    if (isNull){
                        invoice.ReceivePeopleInformationId = null;
                        invoice.Contact = null;
                        invoice.TelPhone = null;
                        invoice.Address = null;
                    }
                }


                // Redraws so the address row and the submit button reflect the new or cleared
                // address.
                refreshView();

            }

        }

    }

    /**
     * 选择条目类型
     *
     *  1       发票抬头
     *  8       发票内容
     */
    void gotoSelectItem(int itemType){

        // The picker is started without a result code. Its choice comes back as a
        // BusCenter.OnInvoiceItemSelectEvent carrying the same item type.
        Intent intent = new Intent(this, SimpleFragmentActivity_.class);

        ArrayList<String> items = new ArrayList<String>();
        String titles = null;
        switch (itemType){

            case 8:          // 发票内容
                titles = "发票内容";

                if (invoice.InvoiceType != null && invoice.InvoiceType.size() > 0){
                    for (InvoiceTypeEntity typeEntity: invoice.InvoiceType) {
                        items.add(typeEntity.TypeName);
                    }

                    // Preselects the current content type by name, using the index that
                    // requestData keeps in range.
                    InvoiceTypeEntity entity = invoice.InvoiceType.get(invoice.InvoiceTypeIndex);
                    intent.putExtra("selectItemText", entity.TypeName);
                }
                break;

            case 1:         // 发票抬头
                titles = "添加发票抬头";
                // The title picker gets the server's title list as is, and may add to it, as its
                // heading suggests.
                items = invoice.Title;
                if (invoice.SelTitle != null){
                    intent.putExtra("selectItemText", invoice.SelTitle);
                }
                break;

            default:
                break;
        }

        // Any type other than 1 or 8 leaves titles null, so nothing is launched.
        if (titles == null){
            return;
        }

        intent.putExtra("type", "FragmentInvoiceItemSelect");
        intent.putExtra("invoiceItemType", itemType);
        intent.putExtra("title", titles);
        intent.putStringArrayListExtra("items", items);

        startActivity(intent);
        MyUtils.animEnter(this);

    }

    /**
     * 选择条目
     */
    public void onEvent(BusCenter.OnInvoiceItemSelectEvent event){

        int invoiceType = event.getInvoiceType();

        switch (invoiceType){

            case 8:
                String typeName = event.getEntity().getInfo();
                // Finds the content type by exact name; the first match wins. If nothing matches,
                // the index and Type keep their old values, but the label still shows the picked
                // name.
                for (int i = 0; i < invoice.InvoiceType.size(); i++) {
                    InvoiceTypeEntity entity = invoice.InvoiceType.get(i);
                    if (entity.TypeName.equals(typeName)){
                        invoice.InvoiceTypeIndex = i;
                        invoice.Type = entity.TypeId;
                        break;
                    }
                }
                invoicetTypeTextView.setText(typeName);

                break;

            case 1:
                // Only the title and its label change here. The submit button is recomputed on the
                // next refreshView or text edit.
                invoice.SelTitle = event.getEntity().getInfo();
                titleTextView.setText(event.getEntity().getInfo());
                titleTextView.setTextColor(getResources().getColor(R.color.common_gray2c));

                break;
            default:
                break;
        }

    }


    /**
     * Converts entities into a list of their info strings, in order, in the shape the item
     * picker's list extra takes.
     */
    public ArrayList<String> mapStringList(List<UserCommInfoEntity> list) {

        ArrayList<String> items = new ArrayList<String>();
        for (UserCommInfoEntity entity: list) {
            items.add(entity.getInfo());
        }

        return items;
    }


    /**
     * Rebuilds every view from the entity, so it can be called after any change. It ends by
     * recomputing the submit button.
     */
    private void refreshView(){

        // The fallback keeps the rendering below from failing when it runs before initData or
        // requestData has set an entity.
        if (invoice == null){
            invoice = new InvoiceEntity();
        }

        if (invoice.Description != null && invoice.Description.length() > 0){
            tipsLayout.setVisibility(View.VISIBLE);
            tipsTextView.setText(invoice.Description);
        }else{
            tipsLayout.setVisibility(View.GONE);
        }

        if (invoice.IsCompanyTitleType){
            companyButton.setChecked(true);
            personalButton.setChecked(false);
        }else{
            companyButton.setChecked(false);
            personalButton.setChecked(true);
        }

        if (invoice.SelTitle != null && invoice.SelTitle.length() > 0){
            titleTextView.setText(invoice.SelTitle);
            titleTextView.setTextColor(getResources().getColor(R.color.common_gray2c));
        }else{
            titleTextView.setText("请填写发票抬头");
            titleTextView.setTextColor(getResources().getColor(R.color.shang_bg_c0));
        }

        paymentAmountTextView.setText(PaymentAmount);

        // The company case shows the tax number row and the picker arrow. The personal case hides
        // them and overrides the title label with the fixed personal title, keeping the colour set
        // above.
        if (invoice.IsCompanyTitleType){

            taxNumLayout.setVisibility(View.VISIBLE);
            if (invoice.TaxNumber != null && invoice.TaxNumber.length() > 0){
                taxNumEditText.setText(invoice.TaxNumber);
            }

            if (invoice.SelTitle != null && invoice.SelTitle.length() > 0){
                titleTextView.setText(invoice.SelTitle);
                titleTextView.setTextColor(getResources().getColor(R.color.common_gray2c));
            }else{
                titleTextView.setText("请填写发票抬头");
                titleTextView.setTextColor(getResources().getColor(R.color.shang_bg_c0));
            }

            findViewById(R.id.invoice_title_arrow).setVisibility(View.VISIBLE);

        }else {
            taxNumLayout.setVisibility(View.GONE);
            titleTextView.setText("个人");
            findViewById(R.id.invoice_title_arrow).setVisibility(View.GONE);
        }

        if (invoice.InvoicePrintType != null && invoice.InvoicePrintType.size() > 0){
            InvoicePrintTypeEntity invoicePrintType = invoice.InvoicePrintType.get(0);
            typeTextView.setText(invoicePrintType.Text);
        }

        if (invoice.InvoiceType != null && invoice.InvoiceType.size() > 0){

            // Relies on InvoiceTypeIndex being in range, which requestData ensures for server
            // data.
            InvoiceTypeEntity entity = invoice.InvoiceType.get(invoice.InvoiceTypeIndex);
            invoicetTypeTextView.setText(entity.TypeName);
            invoicetTypeTextView.setTextColor(getResources().getColor(R.color.common_gray2c));

        }else{
            invoicetTypeTextView.setText("请填写发票内容");
            invoicetTypeTextView.setTextColor(getResources().getColor(R.color.shang_bg_c0));
        }

        // Builds a two-line button label, e.g. "纸质发票\n需支付￥12快递费". Characters 0–4 are the
        // four-character heading, 4 is the newline, and 5 to the end is the price line. The span
        // ranges below depend on this layout.
        String postageStr = invoice.PaperInvoicePrice != null ? invoice.PaperInvoicePrice : "0";

        if (postageStr.endsWith(".0")){
            postageStr = postageStr.replace(".0", "");
        }

        postageStr = "纸质发票\n需支付￥" + postageStr + "快递费";

        SpannableStringBuilder paperSb = new SpannableStringBuilder(postageStr);

        // The electronic label has length 7: a four-character heading at 0–4, the newline at 4,
        // and a two-character line at 5–7.
        SpannableStringBuilder notPaperSb = new SpannableStringBuilder("电子发票\n免费");

        // The selected option's heading is tinted blue and everything else is grey. Font sizes are
        // applied after the branch for both states.
        if (invoice.IsPaper){

            paperButton.setSelected(true);
            notPaperButton.setSelected(false);

            paperSb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_50)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            paperSb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.shang_gray_text_91)), 4, postageStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            notPaperSb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.shang_gray_text_91)), 0, notPaperSb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            emailLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.VISIBLE);
            if (invoice.Address != null){
                addressTextView.setTextColor(getResources().getColor(R.color.common_gray2c));
                // Shows contact and phone on the first line and the address below. It only checks
                // Address, so the contact or phone may print as "null".
                String addressStr = invoice.Contact + "  " + invoice.TelPhone + "\n" + invoice.Address;
                addressTextView.setText(addressStr);
            }else{
                addressTextView.setText("请选择收件信息");
                addressTextView.setTextColor(getResources().getColor(R.color.shang_bg_c0));
            }

            expressLayout.setVisibility(View.VISIBLE);

            if (invoice.ShippingType != null && invoice.ShippingType.size() > 0){
                expressTextView.setText(invoice.ShippingType.get(0));
                expressTextView.setTextColor(getResources().getColor(R.color.common_gray2c));
            }

            postageTopLine.setVisibility(View.VISIBLE);
            postageLayout.setVisibility(View.VISIBLE);

            // When points can be used, the switch shows IsIntegral. When they cannot, the row
            // shows an insufficient-points line and the switch is disabled.
            if (invoice.IsCanPoint){

                pointLayout.setVisibility(View.VISIBLE);

                postageLine.setBackgroundColor(getResources().getColor(R.color.common_gray_line));

                pointTextView.setVisibility(View.VISIBLE);
                pointSwitchButton.setVisibility(View.VISIBLE);

                if (invoice.PaperInvoicePointsDesc != null){
                    // The appended line is 7 characters (newline plus six), which is where the +7
                    // span end comes from.
                    SpannableStringBuilder pointSb = new SpannableStringBuilder(invoice.PaperInvoicePointsDesc + "\n当前积分不足");
                    pointSb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.shang_gray_text_91)), invoice.PaperInvoicePointsDesc.length(), invoice.PaperInvoicePointsDesc.length() + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    pointSb.setSpan(new AbsoluteSizeSpan(12, true),invoice.PaperInvoicePointsDesc.length(), invoice.PaperInvoicePointsDesc.length() + 7, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                    pointTextView.setText(pointSb);
                }
                // With a non-empty description this plain text replaces the spanned one. The
                // appended line only stays when the description is the empty string.
                if (invoice.PaperInvoicePointsDesc != null && invoice.PaperInvoicePointsDesc.length() > 0){
                    pointTextView.setText(invoice.PaperInvoicePointsDesc);
                }

                if (invoice.IsIntegral){
                    pointSwitchButton.setChecked(true);
                }else{
                    pointSwitchButton.setChecked(false);
                }

            }else{
                pointLayout.setVisibility(View.VISIBLE);

                pointTextView.setVisibility(View.VISIBLE);
                pointSwitchButton.setVisibility(View.VISIBLE);

                postageLine.setBackgroundColor(getResources().getColor(R.color.common_gray_line));

                if (invoice.PaperInvoicePointsDesc != null && invoice.PaperInvoicePointsDesc.length() > 0){

                    SpannableStringBuilder pointSb = new SpannableStringBuilder(invoice.PaperInvoicePointsDesc + "\n当前积分不足");
                    pointSb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.shang_gray_text_91)), invoice.PaperInvoicePointsDesc.length(), invoice.PaperInvoicePointsDesc.length() + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    pointSb.setSpan(new AbsoluteSizeSpan(12, true),invoice.PaperInvoicePointsDesc.length(), invoice.PaperInvoicePointsDesc.length() + 7, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                    pointTextView.setText(pointSb);
                }

                pointSwitchButton.setEnabled(false);

            }



        }else {

            paperButton.setSelected(false);
            notPaperButton.setSelected(true);

            // Electronic selected: the paper label is all grey, the electronic heading is blue,
            // and its second line (5–7) is grey.
            paperSb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.shang_gray_text_91)), 0, postageStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            notPaperSb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_50)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            notPaperSb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.shang_gray_text_91)), 5, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            emailLayout.setVisibility(View.VISIBLE);
            if (invoice.Email != null && invoice.Email.length() > 0){
                emailEditText.setText(invoice.Email);
            }

            addressLayout.setVisibility(View.GONE);
            expressLayout.setVisibility(View.GONE);

            postageTopLine.setVisibility(View.GONE);
            postageLayout.setVisibility(View.GONE);

            pointLayout.setVisibility(View.GONE);
        }

        // The heading (0–4) is 14dp and the rest from index 5 is 12dp on both labels, whichever
        // option is selected.
        paperSb.setSpan(new AbsoluteSizeSpan(14, true),0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        paperSb.setSpan(new AbsoluteSizeSpan(12, true),5, postageStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        notPaperSb.setSpan(new AbsoluteSizeSpan(14, true),0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        notPaperSb.setSpan(new AbsoluteSizeSpan(12, true),5, 7, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        paperButton.setText(paperSb);
        notPaperButton.setText(notPaperSb);

        if (invoice.Tips != null && invoice.Tips.length() > 0){
            invoiceTipsTextView.setText(invoice.Tips);
        }else{
            invoiceTipsTextView.setText("");
        }

        refreshSubmitBtn();

    }

    /**
     * 刷新提交按钮背景
     */
    private void refreshSubmitBtn(){

        // Enabled and selected are set together, so the button's background follows the same rule
        // that allows the click.
        if (isCouldSubmit()){
            submitButton.setEnabled(true);
            submitButton.setSelected(true);
        }else{
            submitButton.setEnabled(false);
            submitButton.setSelected(false);
        }
    }

    /**
     * The checks are applied in turn: company needs a tax number of 15–20 characters and a title,
     * electronic needs a valid email, and paper needs a non-empty address. For example, a
     * 14-character tax number fails and an 18-character one passes.
     */
    private Boolean isCouldSubmit(){

        if (invoice == null){
            return false;
        }

        if (invoice.IsCompanyTitleType){
            if (invoice.TaxNumber == null || invoice.TaxNumber.length() < 15 || invoice.TaxNumber.length() > 20){
                return false;
            }
        }

        if (invoice.IsCompanyTitleType) {
            if (invoice.SelTitle == null || invoice.SelTitle.length() == 0) {
                return false;
            }
        }

        if (!invoice.IsPaper) {
            if (!isMobileNO(invoice.Email)) {
                return false;
            }
        }

        if (invoice.IsPaper){
            if (invoice.Address == null || invoice.Address.length() == 0) {
                return false;
            }
        }

        return true;
    }

    //验证邮箱的正则表达式
    public boolean isMobileNO(String mobiles) {
        if (mobiles == null) return false;
        String telRegex = "^[a-zA-Z0-9._-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$";
        Pattern pattern = Pattern.compile(telRegex);
        Matcher matcher = pattern.matcher(mobiles);
        return matcher.matches();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i){

            case R.id.invoice_segmented_company:
                companyButton.setChecked(true);
                personalButton.setChecked(false);
                if (invoice != null){
                    invoice.IsCompanyTitleType = true;
                }
                refreshView();
                break;

            case R.id.invoice_segmented_personal:
                personalButton.setChecked(true);
                companyButton.setChecked(false);
                if (invoice != null){
                    invoice.IsCompanyTitleType = false;
                }
                refreshView();
                break;

            default:
                break;

        }
    }

    @Override
    public void onBackPressed() {
        finish();
        MyUtils.animExit(this);
    }

    /**
     * 跳转到支付界面
     */
    public void gotoPay(String orderIDAppend) {

        // The payment URL comes from configuration, and its {orderid} placeholder is replaced
        // without regard to case.
        String url = Utils.common.getConfigOrderPayUrl(this);

        // For example, a template ending in "id={OrderId}" with BizID "8842" becomes one ending in
        // "id=8842".
        Utils.go.gotoPayActivity(this, null, url.replaceAll("(?i)\\{orderid\\}", String.valueOf(orderIDAppend)));

        // This screen is closed so that going back from payment does not return to the submitted
        // form.
        finish();
        MyUtils.animExit(this);

    }

}
