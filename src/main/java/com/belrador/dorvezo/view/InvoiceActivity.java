/*
 * An Android screen where the user chooses whether an invoice is wanted and fills in its title,
 * tax number, recipient, address, phone, invoice type and shipping method, then hands the result
 * back to the screen that opened it. onCreate reads the intent extras and wires the views, then
 * getData loads the user's saved invoice details from the server; onNext passes them to
 * sortInfoList, which builds one list per field and picks default selections, and then fills the
 * three spinners. Tapping a field opens a picker screen through gotoSelectItem, and each choice
 * comes back as an EventBus event to onEvent, which updates the matching select* field and text
 * view. Finishing validates through saveInvoice and returns an InvoiceInfo with needInvoice true,
 * while going back after unchecking a box that started checked returns one with needInvoice false.
 * Wherever a value is read, the select* field wins and the text view is only the fallback.
 */
package com.belrador.dorvezo.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.api.AccountAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.InvoiceInfo;
import com.belrador.dorvezo.entity.InvoiceTemplate;
import com.belrador.dorvezo.entity.UserCommInfoEntity;
import com.belrador.dorvezo.entity.DorvezoRequestParams;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.SecurityUtil;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.shang.SimpleFragmentActivity_;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class InvoiceActivity extends BaseActivity
        implements View.OnClickListener {

    View buttonFinish;
    TextView textViewTitle;
    TextView textViewTaxNum;
    TextView textViewAddress;
    TextView textViewName;
    TextView textViewPhone;

    Spinner spinnerInvoiceType;
    List<String> invoiceTypeListStirng;
    Spinner spinnerInvoiceShipping;
    List<String> invoiceShippingListStirng;
    Spinner spinnerInvoiceCategory;
    View taxNumView;
    TextView textViewDescription;
    List<String> invoiceCategoryStirng;

    ArrayAdapter<InvoiceTemplate.InvoiceTypeBean> adapterInvoiceType;
    ArrayAdapter<String> adapterShipping;
    ArrayAdapter<String> adapterInvoiceCategory;

    String hotelID;
    InvoiceTemplate model;
    ImageView imageViewCheck;
    ScrollView scrollViewMain;
    /**
     * Current choice for each field. Null means nothing is chosen yet, and readers then fall back
     * to the text in the matching view.
     */
    UserCommInfoEntity selectTitle; // 抬头
    UserCommInfoEntity selectTaxNum;
    UserCommInfoEntity selectName; //  收件人
    UserCommInfoEntity selectAddress; //  快递地址
    UserCommInfoEntity selectType; //  发票类型
    UserCommInfoEntity selectPhone; //  手机号
    UserCommInfoEntity selectShipping; // 运输方式

    /**
     * Saved entries for each field, rebuilt by sortInfoList from the server model. Each entity is
     * tagged with the field's code: 1 title, 2 address, 3 recipient, 4 type, 5 phone, 6 shipping,
     * 7 tax number.
     */
    ArrayList<UserCommInfoEntity> invoiceTitleList = new ArrayList<>();
    ArrayList<UserCommInfoEntity> invoiceTaxNumList = new ArrayList<>();
    ArrayList<UserCommInfoEntity> invoiceNameList = new ArrayList<>();
    ArrayList<UserCommInfoEntity> invoiceAddressList = new ArrayList<>();
    ArrayList<UserCommInfoEntity> invoiceTypeList = new ArrayList<>();
    ArrayList<UserCommInfoEntity> invoicePhoneList = new ArrayList<>();
    ArrayList<UserCommInfoEntity> invoiceShippingList = new ArrayList<>();
    /**
     * Phone from the intent, or the account phone when the intent has none. It is sent with the
     * load request and offered first in the phone picker.
     */
    String phone;
    String packageID;
    String packageType;
    /**
     * Invoice passed in by the caller. When present, its values replace the saved defaults in both
     * sortInfoList and onNext.
     */
    private InvoiceInfo invoice = null;


    /**
     * Checkbox state, changed only through setCheckView. onFinishPressed and onBackPressed both
     * branch on it.
     */
    boolean needInvoice = false;
    /**
     * True for the company category (spinner position 0), false for personal (position 1). It
     * controls whether the tax-number row is shown, checked and returned.
     */
    boolean isCompanyCategory = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        EventBus.getDefault().register(this);
        // Spinner order matters: index 0 is company and index 1 is personal, which the category
        // listener and onNext rely on.
        invoiceCategoryStirng = new ArrayList<>();
        invoiceCategoryStirng.add("公司");
        invoiceCategoryStirng.add("个人");
        needInvoice = getIntent().getBooleanExtra("needInvoice", false);
        // Keeps the checkbox state as it was on entry, so onBackPressed can tell when the user has
        // unchecked a box that started checked.
        realNeedInvoice = needInvoice;
        phone = getIntent().getStringExtra("phone");
        if (phone == null || phone.length() == 0)
            phone = MyUserManager.Companion.getPhone();
        hotelID = getIntent().getStringExtra("hotelID");
        packageType = getIntent().getStringExtra("PackageType");
        packageID = getIntent().getStringExtra("PID");

        imageViewCheck = (ImageView) findViewById(R.id.imageViewCheck);
        scrollViewMain = (ScrollView) findViewById(R.id.scrollViewMain);
        textViewTitle = (TextView) findViewById(R.id.tvInvoiceTitle);
        textViewTaxNum = (TextView) findViewById(R.id.tvInvoiceTaxNum);
        taxNumView = findViewById(R.id.layoutTaxNum);
        textViewAddress = (TextView) findViewById(R.id.tvInvoiceAddress);
        textViewName = (TextView) findViewById(R.id.tvInvoiceName);
        textViewPhone = (TextView) findViewById(R.id.tvInvoicePhone);
        spinnerInvoiceType = (Spinner) findViewById(R.id.spinnerInvoiceType);
        spinnerInvoiceShipping = (Spinner) findViewById(R.id.spinnerInvoiceShipping);
        spinnerInvoiceCategory = (Spinner) findViewById(R.id.spinnerInvoiceCategory);
        // Spinners also report a selection when onNext sets the adapter and position, so the
        // category restored from a passed invoice reaches both the flag and the tax-number row.
        spinnerInvoiceCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                isCompanyCategory = position == 0;
                if (isCompanyCategory) {
                    taxNumView.setVisibility(View.VISIBLE);
                } else {
                    taxNumView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        textViewDescription = (TextView) findViewById(R.id.textViewDescription);


        textViewTitle.setOnClickListener(this);
        textViewAddress.setOnClickListener(this);
        textViewName.setOnClickListener(this);
        textViewPhone.setOnClickListener(this);

        findViewById(R.id.layoutTitle).setOnClickListener(this);
        findViewById(R.id.layoutTaxNum).setOnClickListener(this);
        findViewById(R.id.layoutName).setOnClickListener(this);
        findViewById(R.id.layoutAddress).setOnClickListener(this);
        findViewById(R.id.layoutPhone).setOnClickListener(this);
        buttonFinish = findViewById(R.id.buttonFinish);
        buttonFinish.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        imageViewCheck.setOnClickListener(this);

        setCheckView(needInvoice);
        // The instanceof test also rejects a missing extra, because null is never an instance. In
        // that case invoice stays null.
        if (getIntent().getSerializableExtra("invoice") instanceof InvoiceInfo) {
            invoice = (InvoiceInfo) getIntent().getSerializableExtra("invoice");
            // A passed invoice with an empty tax number is treated as personal, so onNext later
            // selects position 1.
            if (invoice.getTaxNum().length() == 0)
                isCompanyCategory = false;
            else
                isCompanyCategory = true;
        }

        // Runs last because the callback writes into the views and reads invoice, both of which
        // are set up above.
        getData();
    }

    private void getData() {
        final DorvezoRequestParams requestParams = new DorvezoRequestParams();
        requestParams.put("UserId", MyUserManager.Companion.getUserID() + "");
        // The phone is sent through SecurityUtil.des rather than as plain text. The + "" turns a
        // null phone into text before the call.
        requestParams.put("Phone", SecurityUtil.des(phone + ""));
        requestParams.put("InfoType", "1000");
        requestParams.put("PackageType", packageType);
        requestParams.put("PID", packageID);
        if (!TextUtils.isEmpty(hotelID))
            requestParams.put("hotelId", hotelID);
        // Called after every put, so a parameter added below this line would not be covered by the
        // signing step.
        SecurityUtil.addSign(requestParams, "GetUserCommInvoiceInfo");
        ProgressSubscriber subscriber = new ProgressSubscriber<InvoiceTemplate>() {
            @Override
            public void onException(Throwable e) {
                MyUtils.showToast(InvoiceActivity.this, "获取数据失败！");
            }

            @Override
            public void onNext(final InvoiceTemplate model) {
                InvoiceActivity.this.model = model;
                // Must run before the adapters are built: it creates invoiceShippingListStirng,
                // adds a default type and shipping entry when the server sends none, and sets the
                // selectType and selectShipping read below.
                sortInfoList(model);
                adapterInvoiceType = new ArrayAdapter<InvoiceTemplate.InvoiceTypeBean>(InvoiceActivity.this, R.layout.item_simple_sprinner,
                        model.getInvoiceType()) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // The closed spinner and its dropdown inflate different layouts, and both
                        // go through getSpinnerView so that they show the type name.
                        return InvoiceActivity.this.getSpinnerView(position, convertView, parent, model, R.layout.item_simple_sprinner);
                    }

                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        return InvoiceActivity.this.getSpinnerView(position, convertView, parent, model, R.layout.item_sprinner_invoice_type);
                    }
                };
                adapterShipping = new ArrayAdapter<String>(InvoiceActivity.this, R.layout.item_simple_sprinner, invoiceShippingListStirng) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        return super.getView(position, convertView, parent);
                    }
                };
                adapterInvoiceCategory = new ArrayAdapter<String>(InvoiceActivity.this, R.layout.item_simple_sprinner, invoiceCategoryStirng) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        return super.getView(position, convertView, parent);
                    }
                };
                adapterInvoiceType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                adapterShipping.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                adapterInvoiceCategory.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                textViewDescription.setText(model.getDescribe());

                // Finds the type whose id, as text, equals selectType's info and falls back to
                // index 0 when none matches. For example, ids [3, 5] with info "5" give position
                // 1.
                int positionType = 0;
                for (int i = 0; i < model.getInvoiceType().size(); i++) {
                    if (String.valueOf(model.getInvoiceType().get(i).getTypeId()).equals(selectType.getInfo())) {
                        positionType = i;
                        break;
                    }
                }
                spinnerInvoiceType.setAdapter(adapterInvoiceType);
                spinnerInvoiceType.setSelection(positionType);
                spinnerInvoiceShipping.setAdapter(adapterShipping);
                // indexOf returns -1 for a shipping method not in the list, and Math.max turns
                // that into the first entry.
                spinnerInvoiceShipping.setSelection(Math.max(invoiceShippingListStirng.indexOf(selectShipping.getInfo()), 0));
                int positionCategory = 0;
                if (!isCompanyCategory) {
                    positionCategory = 1;
                }
                spinnerInvoiceCategory.setAdapter(adapterInvoiceCategory);
                spinnerInvoiceCategory.setSelection(positionCategory);


                // A passed invoice overwrites what sortInfoList showed. This includes the tax
                // number, which sortInfoList leaves unselected in that case, so saveInvoice later
                // reads it from the text view.
                if (invoice != null) {
                    textViewAddress.setText(invoice.getAddress());
                    textViewName.setText(invoice.getContact());
                    textViewTitle.setText(invoice.getTitle());
                    textViewTaxNum.setText(invoice.getTaxNum());
                    textViewPhone.setText(invoice.getTelPhone());
                } else {
                    // With no passed invoice, the intent or account phone replaces the first saved
                    // phone in the view. selectPhone is set to the same phone, because saveInvoice
                    // reads selectPhone first.
                    if (!TextUtils.isEmpty(phone)) {
                        textViewPhone.setText(phone);
                        selectPhone = UserCommInfoEntity.newInstance(5, phone);
                    }
                }
            }
        };
        // Added to the inherited subscriptionList before the request starts.
        subscriptionList.add(subscriber);
        AccountAPI.getInstance().getUserCommInvoiceInfo(requestParams.toMap(), subscriber);
    }

    /**
     * Reuses convertView when given and inflates the layout otherwise. The description is filled
     * only when the layout has a textViewDes, so a layout without one shows just the type name.
     */
    protected View getSpinnerView(int position, View convertView, ViewGroup parent, InvoiceTemplate model, int source) {
        if (convertView == null) {
            LayoutInflater inflater = this.getLayoutInflater();
            convertView = inflater.inflate(source, parent, false);
        }
        TextView textViewDes = (TextView) convertView.findViewById(R.id.textViewDes);
        TextView label = (TextView) convertView.findViewById(android.R.id.text1);
        label.setText(model.getInvoiceType().get(position).getTypeName());
        if (textViewDes != null) {
            textViewDes.setText(model.getInvoiceType().get(position).getTypeDescribe());
        }
        return convertView;
    }

    /**
     * EventBus finds this handler by its onEvent name. The codes match those passed to
     * gotoSelectItem (1 title, 2 address, 3 recipient, 5 phone, 7 tax number), and any other code
     * is ignored.
     */
    public void onEvent(BusCenter.OnInvoiceItemSelectEvent event) {
        switch (event.getInvoiceType()) {
            case 1:
                selectTitle = event.getEntity();
                textViewTitle.setText(selectTitle.getInfo());
                break;
            case 2:
                selectAddress = event.getEntity();
                textViewAddress.setText(selectAddress.getInfo());
                break;
            case 3:
                selectName = event.getEntity();
                textViewName.setText(selectName.getInfo());
                break;
            case 5:
                selectPhone = event.getEntity();
                textViewPhone.setText(selectPhone.getInfo());
                break;
            case 7:
                selectTaxNum = event.getEntity();
                textViewTaxNum.setText(selectTaxNum.getInfo());
                break;
        }
    }


    /**
     * Replaces every list on each call instead of appending, so a repeated load cannot duplicate
     * entries. The default type and shipping entries are added to the model's own lists, which the
     * spinner adapters later show.
     */
    private void sortInfoList(InvoiceTemplate model) {
        if (model == null) return;
        invoiceTitleList = new ArrayList<>();
        for (String str : model.getTitle()) {
            invoiceTitleList.add(UserCommInfoEntity.newInstance(1, str));
        }

        invoiceNameList = new ArrayList<>();
        for (String str : model.getContactPeople()) {
            invoiceNameList.add(UserCommInfoEntity.newInstance(3, str));
        }

        invoiceAddressList = new ArrayList<>();
        for (String str : model.getAddress()) {
            invoiceAddressList.add(UserCommInfoEntity.newInstance(2, str));
        }

        invoicePhoneList = new ArrayList<>();
        for (String str : model.getTelPhone()) {
            invoicePhoneList.add(UserCommInfoEntity.newInstance(5, str));
        }
        invoiceTaxNumList = new ArrayList<>();
        for (String str : model.getTaxNumber()) {
            invoiceTaxNumList.add(UserCommInfoEntity.newInstance(7, str));
        }
        if (Utils.isEmpty(model.getInvoiceType())) {
            model.getInvoiceType().add(InvoiceTemplate.InvoiceTypeBean.newInstance(0, "代订房费"));
        }
        if (Utils.isEmpty(model.getShippingType())) {
            model.getShippingType().add("快递到付");
        }

        invoiceTypeList = new ArrayList<>();
        invoiceTypeListStirng = new ArrayList<>();
        for (InvoiceTemplate.InvoiceTypeBean str : model.getInvoiceType()) {
            invoiceTypeList.add(UserCommInfoEntity.newInstance(4, str.getTypeName()));
            invoiceTypeListStirng.add(str.getTypeName());
        }
        invoiceShippingList = new ArrayList<>();
        invoiceShippingListStirng = new ArrayList<>();
        for (String str : model.getShippingType()) {
            invoiceShippingList.add(UserCommInfoEntity.newInstance(6, str));
            invoiceShippingListStirng.add(str);
        }
        // With a passed invoice, each selection is built from it even when that value is not in
        // the saved lists. The tax number is not set here.
        if (invoice != null) {
            selectTitle = new UserCommInfoEntity();
            selectTitle.setInfo(invoice.getTitle());
            selectAddress = new UserCommInfoEntity();
            selectAddress.setInfo(invoice.getAddress());
            selectName = new UserCommInfoEntity();
            selectName.setInfo(invoice.getContact());
            selectPhone = new UserCommInfoEntity();
            selectPhone.setInfo(invoice.getTelPhone());
            selectType = new UserCommInfoEntity();
            // The invoice type holds whatever the passed invoice stored; saveInvoice stores the
            // type id as text, which is what onNext compares against.
            selectType.setInfo(invoice.getType());
            selectShipping = new UserCommInfoEntity();
            selectShipping.setInfo(invoice.getShippingType());
        } else {

            // Each default is taken only while the selection is still null, so a choice already
            // picked through onEvent is kept across reloads. An empty list leaves the selection
            // null.
            if (selectTitle == null && invoiceTitleList.size() > 0) {
                selectTitle = invoiceTitleList.get(0);
            }
            if (selectAddress == null && invoiceAddressList.size() > 0) {
                selectAddress = invoiceAddressList.get(0);
            }
            if (selectTaxNum == null && invoiceTaxNumList.size() > 0) {
                selectTaxNum = invoiceTaxNumList.get(0);
            }
            if (selectName == null && invoiceNameList.size() > 0) {
                selectName = invoiceNameList.get(0);
            }
            if (selectPhone == null && invoicePhoneList.size() > 0) {
                selectPhone = invoicePhoneList.get(0);
            }
            if (selectType == null && invoiceTypeList.size() > 0) {
                selectType = invoiceTypeList.get(0);
            }
            if (selectShipping == null && invoiceShippingList.size() > 0) {
                selectShipping = invoiceShippingList.get(0);
            }
        }
        // A field with no selection shows empty text instead of a stale value.
        textViewTitle.setText(selectTitle == null ? "" : selectTitle.getInfo());
        textViewAddress.setText(selectAddress == null ? "" : selectAddress.getInfo());
        textViewName.setText(selectName == null ? "" : selectName.getInfo());
        textViewPhone.setText(selectPhone == null ? "" : selectPhone.getInfo());
        textViewTaxNum.setText(selectTaxNum == null ? "" : selectTaxNum.getInfo());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.buttonFinish:
                onFinishPressed();
                break;
            // Each field responds both to its row and to its inner text view, and both open the
            // same picker.
            case R.id.layoutTitle:
            case R.id.tvInvoiceTitle:
                gotoSelectItem(1);
                break;
            case R.id.layoutTaxNum:
            case R.id.tvInvoiceTaxNum:
                gotoSelectItem(7);
                break;
            case R.id.layoutAddress:
            case R.id.tvInvoiceAddress:
                gotoSelectItem(2);
                break;
            case R.id.layoutName:
            case R.id.tvInvoiceName:
                gotoSelectItem(3);
                break;
            case R.id.layoutPhone:
            case R.id.tvInvoicePhone:
                gotoSelectItem(5);
                break;

            case R.id.layoutInvoiceInfo:
                break;
            // Toggles the invoice flag and shows or hides the form.
            case R.id.imageViewCheck:
                setCheckView(!needInvoice);
                break;
        }
    }

    /**
     * Builds the picker for one field code: a screen title, the saved strings and the value to
     * mark as selected. A code with no case leaves title null and opens nothing.
     */
    void gotoSelectItem(int type) {
        String title = null;
        ArrayList<String> invoiceItemStringList = new ArrayList<>();
        String selectInfo = null;
        switch (type) {
            case 1:
                title = "添加发票抬头";
                invoiceItemStringList = mapStringList(invoiceTitleList);
                selectInfo = selectTitle == null ? textViewTitle.getText().toString() : selectTitle.getInfo();
                break;
            case 7:
                title = "添加纳税人识别号";
                invoiceItemStringList = mapStringList(invoiceTaxNumList);
                selectInfo = selectTaxNum == null ? textViewTaxNum.getText().toString() : selectTaxNum.getInfo();
                break;
            case 2:
                title = "添加地址";
                invoiceItemStringList = mapStringList(invoiceAddressList);
                selectInfo = selectAddress == null ? textViewAddress.getText().toString() : selectAddress.getInfo();
                break;
            case 3:
                title = "添加收件人";
                invoiceItemStringList = mapStringList(invoiceNameList);
                selectInfo = selectName == null ? textViewName.getText().toString() : selectName.getInfo();
                break;
            case 5:
                title = "添加手机号";
                invoiceItemStringList = mapStringList(invoicePhoneList);
                // The intent or account phone goes first unless it is already saved. For example,
                // saved [A, B] with phone C gives [C, A, B], while phone A leaves [A, B].
                if (!TextUtils.isEmpty(phone) && !invoiceItemStringList.contains(phone))
                    invoiceItemStringList.add(0, phone);
                selectInfo = selectPhone == null ? textViewPhone.getText().toString() : selectPhone.getInfo();
                break;
        }
        if (title == null) return;
        Intent intent = new Intent(this, SimpleFragmentActivity_.class);
        intent.putExtra("type", "FragmentInvoiceItemSelect");
        intent.putExtra("invoiceItemType", type);
        intent.putExtra("title", title);
        intent.putStringArrayListExtra("items", invoiceItemStringList);
        intent.putExtra("selectItemText", selectInfo);
        // Started with startActivity, not for a result: this screen learns the choice only through
        // onEvent.
        startActivity(intent);
    }


    /**
     * Copies each entity's info in list order. An empty list gives an empty result.
     */
    public ArrayList<String> mapStringList(List<UserCommInfoEntity> list) {
        ArrayList<String> invoiceItemStringList = new ArrayList<>();
        for (UserCommInfoEntity entity : list) {
            invoiceItemStringList.add(entity.getInfo());
        }
        return invoiceItemStringList;
    }

    /**
     * 界面点击完成
     */
    public void onFinishPressed() {

        // With the box unchecked no invoice is wanted: the screen closes as back does. Otherwise it
        // closes only when validation passes, and a toast explains the problem.
        if (!needInvoice) {
            onBackPressed();
        } else if (saveInvoice()) {
            MyUtils.HideSoftwareKeyboard(getCurrentFocus());
            MyUtils.animExit(this);
            finish();
        }
    }

    /**
     * Set once in onCreate and never changed, unlike needInvoice.
     */
    boolean realNeedInvoice = false;

    @Override
    public void onBackPressed() {
        MyUtils.HideSoftwareKeyboard(getCurrentFocus());
        MyUtils.animExit(this);


        // True only when the box started checked and is now unchecked. The caller then still
        // receives the entered details, marked with needInvoice false. In every other case no
        // result is set, so Android reports RESULT_CANCELED.
        if (!needInvoice && needInvoice != realNeedInvoice) {
            Intent intent = new Intent();
            InvoiceInfo info = new InvoiceInfo();
            String address = selectAddress == null ? textViewAddress.getText().toString() : selectAddress.getInfo();
            String contact = selectName == null ? textViewName.getText().toString() : selectName.getInfo();
            String title = selectTitle == null ? textViewTitle.getText().toString() : selectTitle.getInfo();
            String taxNum = selectTaxNum == null ? textViewTaxNum.getText().toString() : selectTaxNum.getInfo();
            String phone = selectPhone == null ? textViewPhone.getText().toString() : selectPhone.getInfo();

            info.setAddress(address);
            info.setContact(contact);
            info.setTitle(title);
            // The personal category returns an empty tax number even when one was entered.
            info.setTaxNumber(isCompanyCategory ? taxNum : "");
            info.setTelPhone(phone);
            // Both spinners hold the adapters set in onNext only after a successful load. With no
            // adapter, getSelectedItem returns null and that field is left unset.
            if (spinnerInvoiceShipping.getSelectedItem() != null)
                info.setShippingType(spinnerInvoiceShipping.getSelectedItem().toString());
            if (spinnerInvoiceType.getSelectedItem() != null)
                info.setType(String.valueOf(((InvoiceTemplate.InvoiceTypeBean) spinnerInvoiceType.getSelectedItem()).getTypeId()));

            intent.putExtra("invoice", info);
            intent.putExtra("needInvoice", false);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * 界面提交发票信息
     */
    private boolean saveInvoice() {
        // Checks run in order and the first failure shows its toast and returns false, so the user
        // fixes one problem at a time. Only a full pass sets the result and returns true.
        Intent intent = new Intent();
        InvoiceInfo info = new InvoiceInfo();
        String address = selectAddress == null ? textViewAddress.getText().toString() : selectAddress.getInfo();
        String contact = selectName == null ? textViewName.getText().toString() : selectName.getInfo();
        String title = selectTitle == null ? textViewTitle.getText().toString() : selectTitle.getInfo();
        String taxNum = selectTaxNum == null ? textViewTaxNum.getText().toString() : selectTaxNum.getInfo();
        String phone = selectPhone == null ? textViewPhone.getText().toString() : selectPhone.getInfo();

        if (title == null || title.trim().length() == 0) {
            MyUtils.showToast(this, "发票抬头不能为空，请检查");
        } else if (isCompanyCategory && (taxNum == null || taxNum.trim().length() == 0)) {
            if (isCompanyCategory) {
                MyUtils.showToast(this, "发票纳税人识别号不能为空，请检查");
            }
        } else if (isCompanyCategory && (taxNum.trim().length() < 15 || taxNum.trim().length() > 20)) {
            MyUtils.showToast(this, "请输入正确的纳税人识别号");
        } else if (contact == null || contact.trim().length() == 0) {
            MyUtils.showToast(this, "收件人不能为空，请检查");
        } else if (address == null || address.trim().length() == 0) {
            MyUtils.showToast(this, "快递地址不能为空，请检查");
        } else if (phone == null || phone.trim().length() == 0) {
            MyUtils.showToast(this, "联系电话不能为空，请检查");
        } else if (spinnerInvoiceShipping.getSelectedItem() == null || spinnerInvoiceType.getSelectedItem() == null) {
            MyUtils.showToast(this, "获取数据失败！");
        } else {
            // The stored values are the untrimmed strings. Trimming is used only for the checks
            // above.
            info.setAddress(address);
            info.setContact(contact);
            info.setTitle(title);
            info.setTaxNumber(isCompanyCategory ? taxNum : "");
            info.setTelPhone(phone);
            info.setShippingType(spinnerInvoiceShipping.getSelectedItem().toString());
            info.setType(String.valueOf(((InvoiceTemplate.InvoiceTypeBean) spinnerInvoiceType.getSelectedItem()).getTypeId()));

            intent.putExtra("invoice", info);
            intent.putExtra("needInvoice", true);
            setResult(RESULT_OK, intent);
            return true;
        }

        return false;
    }

    /**
     * Updates the flag together with the checkbox icon and the form's visibility, so the three
     * cannot drift apart.
     */
    private void setCheckView(boolean isCheck) {
        needInvoice = isCheck;
        if (imageViewCheck != null) {
            imageViewCheck.setImageResource(isCheck ? R.drawable.btn_07 : R.drawable.btn_04);
        }
        if (scrollViewMain != null) {
            scrollViewMain.setVisibility(isCheck ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate. Without it, EventBus would keep delivering to,
        // and holding a reference to, the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
