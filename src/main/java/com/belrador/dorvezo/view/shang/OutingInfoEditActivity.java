/*
 * Edits one traveller's booking details and their photo documents, then uploads any new photos and
 * submits the result. The record for the contact id in the launching intent is loaded and shown in
 * the form. Document and preview taps and upload progress arrive as EventBus events on the main
 * thread. Saving walks a fixed chain: collect photos with no server name, upload them one at a
 * time on background threads, count results per event, then validate and post the form. infoModel
 * and the three upload lists are shared state, so infoModel must be loaded before any save or
 * document event.
 */
package com.belrador.dorvezo.view.shang;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.promeg.pinyinhelper.Pinyin;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxAdapterView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.adapter.OutingsInfoEditListAdapter;
import com.belrador.dorvezo.api.AccountAPI;
import com.belrador.dorvezo.api.PackageBookAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.OutingInfoPhotoModel;
import com.belrador.dorvezo.entity.OutingInfoToSubmitModel;
import com.belrador.dorvezo.entity.OutingsInfoDocumentModel;
import com.belrador.dorvezo.entity.OutingsInfoModel;
import com.belrador.dorvezo.entity.SuccessMessageBooleanResponse;
import com.belrador.dorvezo.upyun.UpYunUtil;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.StatusBarUtils;
import com.belrador.dorvezo.utils.UIHelper;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.BaseActivity;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Subscribes itself to EventBus for its lifetime so the photo, preview and upload events below
 * reach its onEventMainThread handlers.
 */
public class OutingInfoEditActivity extends BaseActivity {

    Button buildenamebtn;
    DatePickerDialog dialog;
    EditText editTextCardNumber;
    EditText editTextEFirstName;
    EditText editTextELastName;
    EditText editTextEMail;
    EditText editTextName;
    EditText editTextPhonenum;
    KProgressHUD hud;
    OutingsInfoModel infoModel;
    OutingsInfoEditListAdapter listAdapter;
    View outingEditTipView;
    ListView outingInfoEditListView;
    OutingInfoToSubmitModel outingInfoToSubmitModel;
    Spinner spinnerCredType;
    TextView textViewBirthDate, textViewOutingEditTip, textViewOutingInfoSave;
    String contactid;
    /**
     * Holds the chosen birthday. It seeds the date picker and is overwritten by a parsed server
     * date or by a date the user picks.
     */
    Calendar birthday = Calendar.getInstance(Locale.getDefault());
    //=====图片上传相关
    private final static int MESSAGE_UPLOAD_START = 2;

    /**
     * Flags carried by OutingImageUploadEvent. Each photo posts START, then exactly one of SUCCESS
     * or FAILURE, and only the last two are counted.
     */
    private final static int MESSAGE_UPLOAD_SUCCESS = 3;

    private final static int MESSAGE_UPLOAD_FAILURE = 7;

    /**
     * Pairs the photo editor launched with startActivityForResult with the check in
     * onActivityResult.
     */
    private static final int REQUESTCODE = 1;


    /**
     * Photos in the current upload round, and the two lists that sort them by outcome. A round is
     * complete when successes plus failures equal the first list's size.
     */
    ArrayList<OutingInfoPhotoModel> tryToUploadImagePathList = new ArrayList<>();
    ArrayList<OutingInfoPhotoModel> imageUploadSuccessList = new ArrayList<>();
    ArrayList<OutingInfoPhotoModel> imageUploadFailedList = new ArrayList<>();
    /**
     * Starts at -1 so the first getNextUploadImageIndex call returns 0. It is reset to -1 at the
     * start of every upload round.
     */
    int nextUploadImageIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must come before any event is posted, and onDestroy undoes it, so handlers
        // never run on a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Places the toolbar, starts loading the record, attaches an empty document list and wires the
     * listeners. The form is filled later, when the response arrives.
     */
    void afterInitView() {


        int statusHeight = DensityUtil.px2dip(this, StatusBarUtils.getStatusBarHeight(this));

        View toolbar = findViewById(R.id.toolbar);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)toolbar.getLayoutParams();
        // The top margin becomes the status bar height in dp minus 24 dp. For example, a 25 dp
        // status bar gives a 1 dp margin.
        layoutParams.topMargin = DensityUtil.dip2px(this, statusHeight - 24);
        toolbar.setLayoutParams(layoutParams);


        // The id is kept so outingInfoSaved can request the record again if the first load did not
        // set infoModel.
        contactid = getIntent().getStringExtra("contactid");
        getOutingData(contactid);
        listAdapter = new OutingsInfoEditListAdapter(OutingInfoEditActivity.this);
        outingInfoEditListView.setAdapter(listAdapter);
        // Posted so the height adjustment runs after the list has been laid out with its adapter.
        outingInfoEditListView.post(new Runnable() {
            @Override
            public void run() {
                Utils.setListViewHeightBasedOnChildren(outingInfoEditListView);
            }
        });
        addListeners();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and routed through back(). Returning true stops the default key
        // handling from running as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Requests the record by id. A received model replaces infoModel and refills the whole form.
     * Errors are ignored in this callback, so infoModel keeps its previous value, possibly null.
     */
    private void getOutingData(final String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        ProgressSubscriber subscriber = new ProgressSubscriber<OutingsInfoModel>() {
            @Override
            public void onNext(OutingsInfoModel outingsInfoModel) {
                infoModel = outingsInfoModel;
                configUIWithModel(infoModel);
            }

            @Override
            public void onException(Throwable e) {

            }
        };
        AccountAPI.getInstance().getOutingInfos(map, subscriber);
    }


    /**
     * Copies every field of the model into the views. A null model leaves the form untouched. The
     * header tip view is hidden when HeadTip is empty.
     */
    private void configUIWithModel(OutingsInfoModel outingInfoModel) {
        if (outingInfoModel == null) {
            return;
        }
        if (TextUtils.isEmpty(outingInfoModel.HeadTip)) {
            outingEditTipView.setVisibility(View.GONE);
        } else {
            outingEditTipView.setVisibility(View.VISIBLE);
            textViewOutingEditTip.setText(outingInfoModel.HeadTip);
        }
        editTextName.setText(outingInfoModel.CName);
        editTextELastName.setText(outingInfoModel.ESurName);
        editTextEFirstName.setText(outingInfoModel.EName);
        editTextEMail.setText(outingInfoModel.Email);
        editTextPhonenum.setText(outingInfoModel.PhoneNum);
        editTextCardNumber.setText(outingInfoModel.CardNum);
        List<String> cardTypeValueList = new ArrayList<>();
        // With no card types from the server, a one-entry list with key "1" is stored back into
        // the model. getMapKeyByValue then still finds a key when the form is saved.
        if (outingInfoModel.CardTypeList == null) {
            outingInfoModel.CardTypeList = new ArrayList<>();
            outingInfoModel.CardTypeList.add(new OutingsInfoModel.OutingCardType("1", "身份证"));
        }
        for (OutingsInfoModel.OutingCardType cardType : outingInfoModel.CardTypeList) {
            cardTypeValueList.add(cardType.Value);
        }
        ArrayAdapter<String> cardTypeAdapter = new ArrayAdapter<String>(this, R.layout.item_simple_sprinner, cardTypeValueList) {
            @Override
            public View getView(int positon, View convertView, ViewGroup parent) {
                return super.getView(positon, convertView, parent);
            }
        };

        cardTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCredType.setAdapter(cardTypeAdapter);
        // CardType is turned into its display value through the model, and the spinner selects
        // that value's index in the list. For example, key "1" maps to the first entry in the
        // default list, index 0.
        int cardTypeIndex = cardTypeAdapter.getPosition(outingInfoModel.getCardTypeValueFromKey(outingInfoModel.CardType + ""));
        spinnerCredType.setSelection(cardTypeIndex);

        // Only the date part before "T" is used. For example, "1990-05-12T00:00:00" shows
        // "1990-05-12" and sets the calendar to that day. If parsing fails the text is cleared,
        // but the calendar keeps its earlier value.
        if (!TextUtils.isEmpty(outingInfoModel.BirthDay)) {
            try {
                textViewBirthDate.setText(outingInfoModel.BirthDay.split("T")[0]);
                birthday.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(outingInfoModel.BirthDay.split("T")[0]));
            } catch (Exception e) {
                textViewBirthDate.setText("");
            }
        }

        // The document rows are replaced rather than appended, so reloading the record does not
        // duplicate them.
        listAdapter.clear();

        listAdapter.addAndNotify(infoModel.DocumentIfonList);
        outingInfoEditListView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Utils.setListViewHeightBasedOnChildren(outingInfoEditListView);
                                        }
                                    }
        );
    }

    /**
     * Sets up the birthday tap handling and the button that fills the English name fields from the
     * Chinese name.
     */
    private void addListeners() {
        Observable.merge(
                RxTextView.afterTextChangeEvents(editTextCardNumber).debounce(400, TimeUnit.MILLISECONDS),
                RxAdapterView.selectionEvents(spinnerCredType)
        ).observeOn(AndroidSchedulers.mainThread());

        // A tap is dropped while the picker is already showing, so repeated taps cannot open it
        // twice.
        RxView.clicks(textViewBirthDate).observeOn(AndroidSchedulers.mainThread()).filter(new Func1<Void, Boolean>() {
            @Override
            public Boolean call(Void aVoid) {
                return dialog == null || !dialog.isShowing();
            }
        }).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                onDateClick();
            }
        });
        // The first character is always treated as the surname and the rest as the given name.
        // Pinyin uses an empty separator, so the syllables are joined with no spaces.
        buildenamebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editTextName.getText().length() > 0) {
                    String surname = editTextName.getText().toString().substring(0, 1);
                    editTextELastName.setText(Pinyin.toPinyin(surname, "")
                    );


                    // A one-character name updates only the surname field and leaves the
                    // given-name field as it was.
                    if (editTextName.getText().length() > 1) {
                        String givenName = editTextName.getText().toString().substring(1, editTextName.getText().length());
                        editTextEFirstName.setText(Pinyin.toPinyin(givenName, "")
                        );
                    }

                }
            }
        });
    }

    /**
     * The picker is built once and reused, so a later opening starts from the last date picked in
     * it.
     */
    private void onDateClick() {
        if (dialog == null) {
            // The default locale is set from the resources' configuration before the dialog is
            // built, so the picker is created under that locale.
            Locale.setDefault(getResources().getConfiguration().locale);

            // The picker opens on the current birthday calendar value. That is today unless a
            // server date was parsed or a date was already picked.
            dialog = new DatePickerDialog(this, R.style.ThemeDialog, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    birthday.set(Calendar.YEAR, year);
                    birthday.set(Calendar.MONTH, monthOfYear);
                    birthday.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                    // Months from the picker start at 0, hence the +1. The parts are not
                    // zero-padded, so year 1990, month 4, day 3 is shown as "1990-5-3".
                    textViewBirthDate.setText(String.valueOf(year)
                            .concat("-")
                            .concat(String.valueOf(monthOfYear + 1))
                            .concat("-")
                            .concat(String.valueOf(dayOfMonth)));
                    doAfterChange();


                }
            }, birthday.get(Calendar.YEAR), birthday.get(Calendar.MONTH), birthday
                    .get(Calendar.DAY_OF_MONTH));
            // Dates after the moment the dialog is first built cannot be chosen.
            dialog.getDatePicker().setMaxDate(Calendar.getInstance(Locale.getDefault()).getTimeInMillis());
            dialog.getDatePicker().setCalendarViewShown(false);
        }
        dialog.show();
    }

    /**
     * Called after each birthday pick. It does nothing here, and because it is protected a
     * subclass can add behaviour.
     */
    protected void doAfterChange() {
    }


    /**
     * Reads the current views into one reused submit model, creating it on first use. Order and
     * user ids come from infoModel, so infoModel must not be null.
     */
    private void syncOutingInfoToSubmitModelFromUI() {
        if (outingInfoToSubmitModel == null) {
            outingInfoToSubmitModel = new OutingInfoToSubmitModel();
        }
        outingInfoToSubmitModel.OrderId = infoModel.OrderId;
        outingInfoToSubmitModel.UserId = infoModel.UserId;
        outingInfoToSubmitModel.CName = editTextName.getText().toString();
        outingInfoToSubmitModel.EName = editTextEFirstName.getText().toString();
        outingInfoToSubmitModel.ESurName = editTextELastName.getText().toString();
        outingInfoToSubmitModel.PhoneNum = editTextPhonenum.getText().toString();
        outingInfoToSubmitModel.Email = editTextEMail.getText().toString();
        // The spinner shows display values, so the card type key is found by reverse lookup and
        // can be null.
        outingInfoToSubmitModel.CardType = getMapKeyByValue(spinnerCredType.getSelectedItem());
        outingInfoToSubmitModel.CardNum = editTextCardNumber.getText().toString();
        outingInfoToSubmitModel.BirthDay = textViewBirthDate.getText().toString();
    }


    /**
     * Syncs the form, then checks the fields in a fixed order and stops at the first failure,
     * showing one dialog. Names, phone, email and card number are trimmed before the empty check;
     * the birthday text is not.
     */
    private boolean checkCurrentParamBody() {
        syncOutingInfoToSubmitModelFromUI();
        if (TextUtils.isEmpty(outingInfoToSubmitModel.CName.trim())) {
            Utils.go.showMessageDialog(this, "姓名不能为空", "我知道了");
            return false;
        }
        if (TextUtils.isEmpty(outingInfoToSubmitModel.EName.trim())) {
            Utils.go.showMessageDialog(this, "请输入正确英文名", "我知道了");
            return false;
        }
        if (TextUtils.isEmpty(outingInfoToSubmitModel.ESurName.trim())) {
            Utils.go.showMessageDialog(this, "请输入正确英文姓", "我知道了");
            return false;
        }


        if (TextUtils.isEmpty(outingInfoToSubmitModel.PhoneNum.trim())) {
            Utils.go.showMessageDialog(this, "请输入正确手机号", "我知道了");
            return false;
        }

        if (TextUtils.isEmpty(outingInfoToSubmitModel.Email.trim())) {
            Utils.go.showMessageDialog(this, "请输入正确邮箱", "我知道了");
            return false;
        }

        if (TextUtils.isEmpty(outingInfoToSubmitModel.CardNum.trim())) {
            Utils.go.showMessageDialog(this, "请输入正确证件号码", "我知道了");
            return false;
        }

        if (TextUtils.isEmpty(outingInfoToSubmitModel.BirthDay)) {
            Utils.go.showMessageDialog(this, "请选择出生日期", "我知道了");
            return false;
        }
        //单独验证文件夹的照片
        for (OutingsInfoDocumentModel infoDocumentModel : infoModel.DocumentIfonList) {
            // Each document needs at least one real photo with a server name. An entry marked
            // isAddItemType never counts. Photos just uploaded qualify because the upload sets
            // their Name.
            String fileNames = "";
            for (OutingInfoPhotoModel photoModel : infoDocumentModel.PhotoList) {
                if (!photoModel.isAddItemType && !TextUtils.isEmpty(photoModel.Name)) {
                    fileNames += (fileNames.length() > 0 ? "," : "") + photoModel.Name;
                }
            }
            // The first document with no named photo stops the check, and its Name is shown in the
            // message.
            if (fileNames.length() == 0) {
                Utils.go.showMessageDialog(this, "请添加" + infoDocumentModel.Name, "我知道了");
                return false;
            }
        }

        return true;
    }

    /**
     * Builds the string map posted to the server from a fresh sync. Numeric ids are turned into
     * text by concatenating with "".
     */
    private Map<String, String> getCurrentOutingInfoParamBody() {
        syncOutingInfoToSubmitModelFromUI();


        Map<String, String> json = new HashMap<>();
        // The record's own ID comes from infoModel, not from the submit model.
        json.put("ID", infoModel.getID() + "");
        json.put("UserId", outingInfoToSubmitModel.UserId + "");
        json.put("OrderId", outingInfoToSubmitModel.OrderId + "");
        json.put("CName", outingInfoToSubmitModel.CName);

        json.put("EName", outingInfoToSubmitModel.EName);
        json.put("ESurName", outingInfoToSubmitModel.ESurName);
        json.put("PhoneNum", outingInfoToSubmitModel.PhoneNum);
        json.put("Email", outingInfoToSubmitModel.Email);
        json.put("CardNum", outingInfoToSubmitModel.CardNum);
        json.put("CardType", outingInfoToSubmitModel.CardType);
        json.put("BirthDay", outingInfoToSubmitModel.BirthDay);
        //拼接各文件夹已上传照片的名称
        for (OutingsInfoDocumentModel infoDocumentModel : infoModel.DocumentIfonList) {
            String fileNames = "";
            for (OutingInfoPhotoModel photoModel : infoDocumentModel.PhotoList) {
                if (!photoModel.isAddItemType && !TextUtils.isEmpty(photoModel.Name)) {
                    fileNames += (fileNames.length() > 0 ? "," : "") + photoModel.Name;
                }
            }
            // A document's value is its photo names joined by commas under its TypeName key, for
            // example "a.jpg,b.jpg". A document with no named photo adds no key.
            if (fileNames.length() > 0) {
                json.put(infoDocumentModel.TypeName, fileNames);
            }
        }
        return json;
    }


    /**
     * Returns the Key of the first card type whose Value equals the selected item. It returns null
     * when nothing is selected or nothing matches.
     */
    private String getMapKeyByValue(Object val) {
        if (val != null) {
            for (OutingsInfoModel.OutingCardType cardType : infoModel.CardTypeList) {
                if (val.equals(cardType.Value)) {
                    return cardType.Key;
                }
            }
        }
        return null;
    }

    void back() {
        onBackPressed();
    }

    /**
     * Entry point for saving. Without a loaded record it only requests the record again and saves
     * nothing. Otherwise it uploads pending photos, and submitting follows from that.
     */
    void outingInfoSaved() {
        if (infoModel == null) {
            getOutingData(contactid);
            return;
        }

        uploadOutingPhotoIfNeed();
    }


    //===========照片相关事件
    public void onEventMainThread(BusCenter.OutingEditPhotoEvent event) {
        // The position indexes DocumentIfonList, so the list must already be loaded and in the
        // same order as the rows shown.
        int position = event.getPosition();
        final OutingsInfoDocumentModel model = infoModel.DocumentIfonList.get(position);
        //尚无照片且有提示时，先弹出资料要求
        if (model.PhotoList.size() < 1 && !TextUtils.isEmpty(model.BouncedTip)) {
            // When a document has no photos yet and carries a tip, the tip is shown as HTML before
            // the editor opens. BouncedTipNote, if present, follows after two line breaks in a
            // second color.
            String msg = "<font font color=#2c2c2c>" + model.BouncedTip + "</font>";
            if (!TextUtils.isEmpty(model.BouncedTipNote)) {
                msg += "<br/><br/><font color=#fe8000>" + model.BouncedTipNote + "</font>";
            }

            // Only the positive button opens the photo editor. Cancel just closes the dialog.
            AlertDialog dialog = new AlertDialog.Builder(OutingInfoEditActivity.this)
                    .setTitle("资料要求")
                    .setMessage(Html.fromHtml(msg))
                    .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //「我知道了」代码
                            Intent intent = new Intent(OutingInfoEditActivity.this, OutingInfoEditPhotoActivity_.class);
                            intent.putExtra("OutingsInfoDocumentModel", model);
                            startActivityForResult(intent, REQUESTCODE);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //「取消」时代码
                        }
                    }).create();
            dialog.show();
        } else {
            // With photos already present, or no tip, the document goes straight to the photo
            // editor.
            Intent intent = new Intent(this, OutingInfoEditPhotoActivity_.class);
            intent.putExtra("OutingsInfoDocumentModel", model);
            startActivityForResult(intent, REQUESTCODE);
        }
    }

    /**
     * Opens a preview of the tapped photo. No result is expected back.
     */
    public void onEventMainThread(BusCenter.OutingEditPreviewEvent event) {
        Intent intent = new Intent(this, OutingInfoEditPreviewActivity_.class);
        intent.putExtra("photomodel", event.getPhotoModel());
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 222 from the photo editor is handled, and it then needs an intent
        // carrying "photos" and "TypeName".
        if (resultCode == 222 && requestCode == REQUESTCODE) {
            ArrayList<OutingInfoPhotoModel> Photos = (ArrayList<OutingInfoPhotoModel>) data.getSerializableExtra("photos");
            String typename = data.getStringExtra("TypeName");

            // The document is matched by TypeName. Its photo list is replaced by the returned one
            // and its state label is set. Photos with no Name here are uploaded on the next save.
            for (OutingsInfoDocumentModel doc : infoModel.DocumentIfonList) {
                if (doc.TypeName.equals(typename)) {
                    doc.PhotoList = Photos;
                    doc.StateName = "待保存";
                    break;
                }
            }
            // Setting the same adapter again makes the list rebuild its rows from the changed
            // models.
            outingInfoEditListView.setAdapter(listAdapter);
        }
    }


    /**
     * Notes:上传照片相关
     */
    private ArrayList<OutingInfoPhotoModel> getUploadImagesList() {
        // A photo needs uploading when it is a real photo, not the add placeholder, and has no
        // server name yet.
        ArrayList<OutingInfoPhotoModel> uploadList = new ArrayList<>();
        for (OutingsInfoDocumentModel infoDocumentModel : infoModel.DocumentIfonList) {
            for (OutingInfoPhotoModel photoModel : infoDocumentModel.PhotoList) {
                if (!photoModel.isAddItemType && TextUtils.isEmpty(photoModel.Name)) {
                    //需要上传到服务器的图片
                    uploadList.add(photoModel);
                }
            }
        }
        return uploadList;
    }

    /**
     * Uploads run only when at least one photo lacks a server name. With none, the form is
     * validated and submitted at once.
     */
    private void uploadOutingPhotoIfNeed() {

        ArrayList<OutingInfoPhotoModel> uploadImages = getUploadImagesList();
        if (uploadImages.size() > 0) {
            // The round list is replaced, not appended to, so photos from an earlier round are not
            // uploaded twice.
            tryToUploadImagePathList.clear();
            tryToUploadImagePathList.addAll(uploadImages);
            submitImagesByUpYun();
        } else {
            submitOutingInfo();
        }

    }


    /**
     * 描述：提交住客信息
     */
    private void submitOutingInfo() {

        // A failed check has already shown its message, so nothing is sent.
        if (!checkCurrentParamBody()) {
            return;
        }
        Map<String, String> outingInfoParam = getCurrentOutingInfoParamBody();
        // Only a reply whose isSuccess() returns true sets RESULT_OK and closes the screen.
        // Otherwise the user stays on the form, and errors are ignored in this callback.
        PackageBookAPI.getInstance().submitOutingInfo(outingInfoParam, new ProgressSubscriber<SuccessMessageBooleanResponse>() {
            @Override
            public void onNext(SuccessMessageBooleanResponse successMessageBooleanResponse) {
                if (successMessageBooleanResponse.isSuccess()) {
                    OutingInfoEditActivity.this.setResult(RESULT_OK, new Intent());
                    OutingInfoEditActivity.this.finish();
                }
            }

            @Override
            public void onException(Throwable e) {

            }
        });
    }

    /**
     * Synchronized because it is called from each upload's background thread. With two photos,
     * calls return 0, then 1, then -1, and -1 ends the chain.
     */
    private synchronized int getNextUploadImageIndex() {
        nextUploadImageIndex++;
        if (nextUploadImageIndex < tryToUploadImagePathList.size()) {
            return nextUploadImageIndex;
        }
        return -1;
    }


    private void submitImagesByUpYun() {
        // Starts a round. The counts shown begin at 0 of the round's size.
        if (tryToUploadImagePathList.size() > 0) {      // 如果存在图片需要上传
            getHud().setLabel("提交照片中：" + "0" + "/" + tryToUploadImagePathList.size()).show();
            imageUploadFailedList.clear();
            imageUploadSuccessList.clear();
            // The outcome lists and index are reset before the first upload. A retry round
            // therefore counts only its own photos.
            nextUploadImageIndex = -1;
            if (tryToUploadImagePathList.size() > 0) {
                submitOneImagesByUpYun(getNextUploadImageIndex());
            }
        } else {
            submitOutingInfo();
        }
    }


    /**
     * Creates the progress indicator once and reuses it, so each label update changes the same
     * overlay.
     */
    private KProgressHUD getHud() {
        if (hud == null) {
            hud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f);
        }
        return hud;
    }


    /**
     * Runs on the main thread for every upload event. A START event changes no counter.
     */
    public void onEventMainThread(BusCenter.OutingImageUploadEvent event) {
        OutingInfoPhotoModel finishedPhotoModel = event.photoModel;
        switch (event.flag) {
            case MESSAGE_UPLOAD_SUCCESS:
                imageUploadSuccessList.add(finishedPhotoModel);
                getHud().setLabel("提交照片中：" + imageUploadSuccessList.size() + "/" + tryToUploadImagePathList.size()).show();
                break;
            case MESSAGE_UPLOAD_FAILURE:
                imageUploadFailedList.add(finishedPhotoModel);
                break;
        }
        // The round ends when every photo has reported. For example, with 3 photos, 2 successes
        // and 1 failure make 3, so the overlay is dismissed and the retry dialog offers 1 photo.
        if (imageUploadSuccessList.size() + imageUploadFailedList.size() == tryToUploadImagePathList.size()) {
            getHud().dismiss();
            // With no failures, every photo now has its Name, so validation and submission follow
            // directly.
            if (imageUploadFailedList.size() == 0) {
                UIHelper.CloseDialog();
                submitOutingInfo();
            } else {
                UIHelper.CloseDialog();
                showOnImageUploadfailureDialog();

            }
        }
    }


    /**
     * Offers to re-upload only the failed photos. Cancel leaves them without a name, so a later
     * save picks them up again.
     */
    private void showOnImageUploadfailureDialog() {
        AlertDialog dialog = new AlertDialog.Builder(OutingInfoEditActivity.this)
                .setTitle("提示")
                .setMessage("有" + imageUploadFailedList.size() + "张照片上传失败，重新上传？")
                .setPositiveButton("继续上传", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //「继续上传」代码
                        UIHelper.showBlackDialog(OutingInfoEditActivity.this, "上传照片…", 0);
                        // The failed photos are copied into the round list before
                        // submitImagesByUpYun clears the failed list. Reversing this order would
                        // start a retry with nothing to upload.
                        tryToUploadImagePathList.clear();
                        tryToUploadImagePathList.addAll(imageUploadFailedList);
                        submitImagesByUpYun();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //「取消」时代码
                    }
                }).create();
        dialog.show();
    }


    /**
     * Uploads one photo and then chains to the next index. Each photo runs on a thread started by
     * the previous one, so uploads are sequential. An index outside the list, including -1, ends
     * the chain.
     */
    private void submitOneImagesByUpYun(final int index) {
        if (index < 0 || index >= tryToUploadImagePathList.size()) {
            return;
        }

        // The local file path is taken from the photo's photoInfo.
        final OutingInfoPhotoModel imageInfo = tryToUploadImagePathList.get(index);
        final String file = imageInfo.photoInfo.getPhotoPath();
        TextUtils.isEmpty(file);

        // START is posted before the upload thread begins.
        BusCenter.OutingImageUploadEvent.post(MESSAGE_UPLOAD_START, imageInfo);
        // The upload blocks, so it runs off the main thread. Results go back only through events,
        // which the handlers receive on the main thread.
        new Thread(new Runnable() {
            public void run() {
                //上传照片到又拍云
                HashMap<String, String> sResult = UpYunUtil.uploadCommentImage(file, index);

                if (sResult == null) {
                    BusCenter.OutingImageUploadEvent.post(MESSAGE_UPLOAD_FAILURE, imageInfo);
                } else {
                    // The server name from the "PhotoSURL" entry is stored on the shared photo
                    // object. That same object is what the document lists and the submit map read.
                    imageInfo.Name = sResult.get("PhotoSURL");
                    BusCenter.OutingImageUploadEvent.post(MESSAGE_UPLOAD_SUCCESS, imageInfo);
                }

                //继续上传下一个图片
                int nextIndex = getNextUploadImageIndex();
                // Called even when this upload failed, so one failure does not stop the remaining
                // photos in the round.
                submitOneImagesByUpYun(nextIndex);
            }
        }).start();
    }

}
