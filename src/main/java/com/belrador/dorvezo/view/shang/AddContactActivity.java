/*
 * Edits one travel contact. The form is filled from the `contact` extra when one is given;
 * otherwise a new empty `Contact` is created and the birthday starts at 1 January 1990. Edits to
 * the name, ID number and phone are debounced, and each debounced edit or card-type selection
 * re-runs `checkInput` through `doAfterChange`. `checkInput` validates the fields in a fixed order
 * and copies them into `contact` only when every check passes. `submit` calls `checkInput` first,
 * then sends an add or an update depending on whether `contact` already has an ID. `deleteContact`
 * asks for confirmation before sending a delete.
 */
package com.belrador.dorvezo.view.shang;

import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.view.ViewEvent;
import com.jakewharton.rxbinding.widget.RxAdapterView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.api.AccountAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.Contact;
import com.belrador.dorvezo.entity.SuccessMessageBooleanResponse;
import com.belrador.dorvezo.entity.TravelPersonListEntity.CardType;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.my.base.views.MyAlertView;
import com.belrador.dorvezo.utils.D;
import com.belrador.dorvezo.utils.IdcardUtils;
import com.belrador.dorvezo.utils.SecurityUtil;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

@EActivity
public class AddContactActivity extends BaseActivity {

    @ViewById
    EditText editTextName;

    @ViewById
    EditText editTextCredNumber;

    @ViewById
    EditText phoneET;

    @ViewById
    Spinner spinnerCredType;

    @ViewById
    TextView editTextBirthday;

    @ViewById
    TextView viewSubmit;

    @ViewById
    TextView viewDelete;

    @ViewById
    View layoutBirthday;

    @ViewById
    View lineBirthday;

    @Extra
    Contact contact;

    /**
     * Supplies the spinner labels and, through `getMapKeyByValue`, maps a selected label back to
     * its `cardTypeID`; replaced by a one-entry ID-card list when absent.
     */
    @Extra
    ArrayList<CardType> allCardTypeList;

    /** 是否输入OK */
    boolean isInputOK = false;

    /** 输入检查错误时的报错信息 */
    String errorMessage;
    /**
     * Holds the date the picker opens on; `onDateSet` writes the picked date back into it.
     */
    Calendar birthday = Calendar.getInstance(Locale.getDefault());


    @AfterViews
    void afterInject() {
        viewSubmit.setOnTouchListener(Utils.animation.getOnTouchStartScaleListener());
        viewDelete.setOnTouchListener(Utils.animation.getOnTouchStartScaleListener());
        // Built in the same order as `allCardTypeList`, so spinner positions line up with the card
        // types.
        List<String> cardTypeStr = new ArrayList<>();

        // Without the extra, the only choice is the ID card, whose description "身份证" is the label
        // the validation code compares against.
        if (allCardTypeList == null) {
            allCardTypeList = new ArrayList<>();
            allCardTypeList.add(new CardType("1", "身份证"));
        }
        for (CardType cardType : allCardTypeList) {
            cardTypeStr.add(cardType.cardTypeDes);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddContactActivity.this,
                R.layout.item_simple_sprinner, cardTypeStr) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return super.getView(position, convertView, parent);
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCredType.setAdapter(adapter);

        // Editing an existing contact: each field is copied in and the delete button stays
        // visible.
        if (contact != null) {
            editTextName.setText(contact.getTravelPersonName());
            // Puts the cursor after the last character of the name.
            editTextName.setSelection(contact.getTravelPersonName().length());
            editTextCredNumber.setText(contact.getIDNumber());
            phoneET.setText(contact.getPhone());
            // The spinner position is found by matching the contact's card type name against the
            // adapter's labels.
            spinnerCredType.setSelection(adapter.getPosition(contact.getCardTypeName()));
            try {
                // The stored birthday carries a time after a "T"; only the date part is used, so
                // "1990-01-01T00:00:00" becomes "1990-01-01" and is parsed as yyyy-MM-dd.
                editTextBirthday.setText(contact.getBirthday().split("T")[0]);
                birthday.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                        .parse(contact.getBirthday().split("T")[0]));
            } catch (Exception ex) {
                // If the birthday is missing or fails to parse, the field is cleared and the
                // calendar keeps its previous value.
                editTextBirthday.setText("");
            }
        } else {
            // A new contact has no ID, so there is nothing to delete, and a later submit takes the
            // add path.
            viewDelete.setVisibility(View.GONE);
            contact = new Contact();
            birthday = Calendar.getInstance(Locale.getDefault());
            birthday.set(Calendar.YEAR, 1990);
            birthday.set(Calendar.MONTH, 0);
            birthday.set(Calendar.DAY_OF_MONTH, 1);
        }
        // Listeners are attached only after `contact` is set, because each validation pass writes
        // into it.
        addListeners();
    }

    @Click(R.id.viewDelete)
    void deleteContact() {
        // Without an ID the server has no record to remove, so the click is ignored.
        if (contact == null || contact.getID() == null) {
            return;
        } else {
            MyAlertView.Companion.show(this,
                    "删除出行人",
                    "确定要删除当前出行人吗?",
                    new String[]{"取消", "确定"},
                    value -> {
                        // The callback gets the index of the pressed button; 1 is the second
                        // button, "确定".
                        if (value == 1) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("ID", contact.getID());
                            // The "DeleteTravelPerson" action name is passed along with the map to
                            // `SecurityUtil` before the request is sent.
                            SecurityUtil.getCurrentSignOptionMap(map, "DeleteTravelPerson");
                            ProgressSubscriber<SuccessMessageBooleanResponse> preferentialSubscriberSubscriber
                                    = new ProgressSubscriber<SuccessMessageBooleanResponse>() {
                                @Override
                                public void onNext(SuccessMessageBooleanResponse successMessageBooleanResponse) {
                                    // The server message is shown either way; the change event is
                                    // posted and the screen closed only on success.
                                    D.toast(successMessageBooleanResponse.getMessage());
                                    if (successMessageBooleanResponse.isSuccess()) {
                                        EventBus.getDefault().post(BusCenter.ContactChangeEvent.newInstance());
                                        onBackPressed();
                                    }
                                }

                                @Override
                                public void onException(Throwable e) {

                                }
                            };
                            AccountAPI.getInstance().deleteContact(map, preferentialSubscriberSubscriber);
                        }
                        // The callback is a Kotlin function type, so the lambda has to return
                        // `Unit`.
                        return Unit.INSTANCE;
                    });
        }
    }

    /**
     * Created on the first birthday click and reused afterwards; the click filter in
     * `addListeners` also reads it.
     */
    DatePickerDialog dialog;

    void submit() {
        // Validates the current field values before sending.
        checkInput();
        // Nothing is sent while validation fails; the message from the first failing check is
        // shown instead.
        if (!isInputOK) {
            Utils.go.showMessageDialog(this, errorMessage, "我知道了");
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        // The contact is tied to the current user before it is serialized.
        contact.setUserID(MyUserManager.Companion.getUserID());
        map.put("travelPerson", contact.myDesInstance());

        // On a failed response the message is shown and the screen stays open. On success a sticky
        // change event is posted, which an EventBus subscriber can still receive after it
        // registers later, and the screen exits.
        ProgressSubscriber<SuccessMessageBooleanResponse> saveSubscriber = new ProgressSubscriber<SuccessMessageBooleanResponse>() {
            @Override
            public void onNext(SuccessMessageBooleanResponse successMessageBooleanResponse) {
                if (!successMessageBooleanResponse.isSuccess()) {
                    D.toast(successMessageBooleanResponse.getMessage());
                    return;
                }
                D.toastWhileDebug(successMessageBooleanResponse.getMessage());
                EventBus.getDefault().postSticky(BusCenter.ContactChangeEvent.newInstance());
                animExit();
            }

            @Override
            protected String getProgressTip() {
                return "正在保存出行人信息";
            }

            @Override
            public void onException(Throwable ex) {

            }
        };

        // An empty ID means a new contact, so the request is signed as "AddTravelPerson" and
        // added; otherwise it is signed as "UpdateTravelPerson" and updated.
        if (Utils.isEmpty(contact.getID())) {
            SecurityUtil.getCurrentSignOptionObjectMap(map, "AddTravelPerson");
            AccountAPI.getInstance()
                    .addContact(map, saveSubscriber);
        } else {
            SecurityUtil.getCurrentSignOptionObjectMap(map, "UpdateTravelPerson");
            AccountAPI.getInstance()
                    .updateContact(map, saveSubscriber);
        }
    }

    @Click
    void back() {
        onBackPressed();
    }

    private void onDateClick() {
        if (dialog == null) {
    		// Changes the process-wide default locale to the resource locale before the dialog is
    		// built.
    		Locale.setDefault(getResources().getConfiguration().locale);
            // The picker opens on the `birthday` date at the moment of first creation. Because the
            // dialog is reused, later openings show whatever the dialog itself last held.
            dialog = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                            birthday.set(Calendar.YEAR, year);
                            birthday.set(Calendar.MONTH, month);
                            birthday.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            // The picker month is zero-based, so 1 is added and nothing is padded.
                            // Picking 5 March 2000 gives month = 2 and the text "2000-3-5".
                            editTextBirthday.setText(String.valueOf(year).concat("-").concat(String.valueOf(month + 1)).concat("-")
                                    .concat(String.valueOf(dayOfMonth)));
                            doAfterChange();
                        }
                    },
                    birthday.get(Calendar.YEAR),
                    birthday.get(Calendar.MONTH),
                    birthday.get(Calendar.DAY_OF_MONTH));
            // Limits the picker to today or earlier.
            dialog.getDatePicker().setMaxDate(Calendar.getInstance(Locale.getDefault()).getTimeInMillis());
            // Shows only the spinner-style picker, without the calendar grid.
            dialog.getDatePicker().setCalendarViewShown(false);
        }
        dialog.show();
    }

    /**
     * Runs the checks in order: name, then ID number (with the birthday for non-ID-card types),
     * then phone. It stops at the first failure, leaving `isInputOK` false and `errorMessage` set;
     * for example, the name "王" has trimmed length 1 and gets "请填写有效姓名".
     */
    void checkInput() {
        isInputOK = false;
        if (TextUtils.isEmpty(editTextName.getText().toString().trim())) {
            errorMessage = "请填写姓名";
            return;
        } else if (editTextName.getText().toString().trim().length() <= 1) {
            errorMessage = "请填写有效姓名";
            return;
        } else {
            String name = editTextName.getText().toString().trim();
            // Names containing the titles 先生, 小姐 or 女士 are rejected.
            if (name.contains("先生") || name.contains("小姐") || name.contains("女士")) {
                errorMessage = "请填写有效姓名";
                return;
            }
            // This check receives the untrimmed name, unlike the earlier checks.
            if (!IdcardUtils.valiContactName(editTextName.getText().toString())) {
                errorMessage = "姓名只能包含汉字和拼音,请检查";
                return;
            } else if (TextUtils.isEmpty(editTextCredNumber.getText().toString().trim())) {
                errorMessage = "证件号不能为空,请检查";
                return;
            } else if ("身份证".equals(spinnerCredType.getSelectedItem())) {
                if (!IdcardUtils.validateIdCard18(editTextCredNumber.getText().toString())) {
                    errorMessage = "身份证号码输入不正确,请检查";
                    return;
                }
            } else {
                //其他证件只要包含 数字和字母即可
                if (!IdcardUtils.valiCredNumber(editTextCredNumber.getText().toString())) {
                    errorMessage = "证件号只能包含数字和字母,请检查";
                    return;
                    //其他证件类型 需要时间期
                } else if (TextUtils.isEmpty(editTextBirthday.getText())) {
                    errorMessage = "出生日期不能为空,请检查";
                    return;
                }
            }

        }
        // Only emptiness and a minimum trimmed length of 11 are checked; "1380013800" has 10
        // characters and is rejected.
        if (TextUtils.isEmpty(phoneET.getText().toString().trim())) {
            errorMessage = "请填写手机号";
            return;
        } else if (phoneET.getText().toString().trim().length() < 11) {
            errorMessage = "请填写正确的手机号";
            return;
        }

        // Every check has passed, so the fields are copied into `contact` below; on failure
        // `contact` is left unchanged.
        isInputOK = true;

        contact.setTravelPersonName(editTextName.getText().toString().trim());
        // Upper-casing turns a trailing lowercase check letter "x" into "X".
        contact.setIDNumber(editTextCredNumber.getText().toString().trim().toUpperCase(Locale.CHINA));
        // For the ID-card type, or when the birthday field is empty, the birth date is read from
        // the ID number.
        contact.setBirthday("身份证".equals(spinnerCredType.getSelectedItem())
                || editTextBirthday.getText().toString().isEmpty() ?
                IdcardUtils.getBirthByIdCard(editTextCredNumber.getText().toString()) :
                editTextBirthday.getText().toString());
        // Stores the type's ID rather than its label; this is null when the label matches no
        // entry.
        contact.setIDType(getMapKeyByValue(spinnerCredType.getSelectedItem()));
        contact.setPhone(phoneET.getText().toString().trim());
    }

    /**
     * Searches `allCardTypeList` linearly and returns the ID of the first entry whose description
     * equals the label, or null.
     */
    private String getMapKeyByValue(Object value) {
        if (value != null) {
            for (CardType cardType : allCardTypeList) {
                if (value.equals(cardType.cardTypeDes)) {
                    return cardType.cardTypeID;
                }
            }
        }
        return null;
    }


    /**
     * Hides the birthday row for the ID-card type and shows it for the others, then re-validates.
     * The three text streams are merged and debounced together, so typing across fields triggers
     * one check after 400 ms without edits. Spinner selections bypass the debounce.
     */
    private void addListeners() {
        final ProgressSubscriber<ViewEvent<? extends View>> changeSubscriber = new ProgressSubscriber<ViewEvent<? extends View>>() {
            @Override
            public void onNext(ViewEvent<? extends View> viewEvent) {
                if ("身份证".equals(spinnerCredType.getSelectedItem())) {
                    layoutBirthday.setVisibility(View.GONE);
                    lineBirthday.setVisibility(View.GONE);
                } else {
                    layoutBirthday.setVisibility(View.VISIBLE);
                    lineBirthday.setVisibility(View.VISIBLE);
                }
                doAfterChange();
            }

            @Override
            public void onException(Throwable e) {

            }

            @Override
            protected boolean showProgressbar() {
                // These frequent checks run without a progress indicator.
                return false;
            }
        };
        // The subscriber is kept in the inherited `subscriptionList`.
        subscriptionList.add(changeSubscriber);
        Observable.merge(RxTextView.afterTextChangeEvents(editTextCredNumber)
                        .mergeWith(RxTextView.afterTextChangeEvents(editTextName))
                        .mergeWith(RxTextView.afterTextChangeEvents(phoneET))
                        .debounce(400, TimeUnit.MILLISECONDS),
                RxAdapterView.selectionEvents(spinnerCredType))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(changeSubscriber);

        // Clicks are dropped while the dialog is showing, so repeated taps cannot stack dialogs.
        RxView.clicks(editTextBirthday)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<Void, Boolean>() {
                    @Override
                    public Boolean call(Void aVoid) {
                        return ((dialog == null || (!dialog.isShowing())));
                    }
                })
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        onDateClick();
                    }
                });
    }

    /**
     * Re-validates after each change and sets the submit text color. Because `checkInput` also
     * copies valid fields into `contact`, the model follows the form whenever the input is valid.
     */
    protected void doAfterChange() {
        checkInput();
        if (isInputOK) {
            //设置成 成功 白字
            viewSubmit.setTextColor(getResources().getColor(R.color.white));
        } else {
            viewSubmit.setTextColor(getResources().getColor(R.color.white));
        }
    }
}
