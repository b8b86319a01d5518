/*
 * Lists saved travellers with a checkbox for picking those who travel on a booking. The adapter
 * holds the shared selection state: hashSetCard keeps the cardHash of each picked contact, which
 * caps the selection at maxHotelPeople and refuses two contacts with the same card. Every accepted
 * change flips the contact's select flag and posts a ContactSelectEvent on EventBus. Only contacts
 * whose ID type is in allowCardTypeList can be checked, and onRender reads that list directly, so
 * it must be set before rows render. Edit opens AddContactActivity_, and a long press offers
 * deletion through AccountAPI.
 */
package com.belrador.dorvezo.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.github.mzule.easyadapter.SingleTypeAdapter;
import com.github.mzule.easyadapter.ViewType;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.api.AccountAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.Contact;
import com.belrador.dorvezo.entity.SuccessMessageBooleanResponse;
import com.belrador.dorvezo.entity.TravelPersonListEntity;
import com.belrador.dorvezo.utils.D;
import com.belrador.dorvezo.utils.SecurityUtil;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.shang.AddContactActivity_;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class ContactsListAdapter extends SingleTypeAdapter {

    /**
     * Card types passed to the edit screen with the contact.
     */
    ArrayList<TravelPersonListEntity.CardType> allCardTypeList;
    List<String> allowCardTypeList;
    int maxHotelPeople;
    /**
     * cardHash of each contact currently selected; it is used both for the duplicate-card check
     * and for the selection count.
     */
    HashSet<Integer> hashSetCard =new HashSet<>();

    public ContactsListAdapter(Context context) {
        super(context);
    }

    public ArrayList<TravelPersonListEntity.CardType> getAllCardTypeList() {
        return allCardTypeList;
    }

    public void setAllCardTypeList(ArrayList<TravelPersonListEntity.CardType> allCardTypeList) {
        this.allCardTypeList = allCardTypeList;
    }

    public List<String> getAllowCardTypeList() {
        return allowCardTypeList;
    }

    public void setAllowCardTypeList(List<String> allowCardTypeList) {
        // The argument is stored as given; only null is replaced by the default list.
        this.allowCardTypeList = allowCardTypeList;
        if (this.allowCardTypeList == null) {
            //未指定时默认只允许证件类型 "1"
            this.allowCardTypeList = new ArrayList<String>();
            this.allowCardTypeList.add("1");
        }
    }

    public int getMaxHotelPeople() {
        return maxHotelPeople;
    }

    /**
     * Left at its default of 0, every check attempt is refused, since a set size of 0 is already
     * >= 0.
     */
    public void setMaxHotelPeople(int maxHotelPeople) {
        this.maxHotelPeople = maxHotelPeople;
    }

    @Override
    protected Class<? extends ViewType> singleViewType() {
        return ContactViewType.class;
    }

    public static class ContactViewType extends ViewType<Contact> {
        View rootView;
        TextView textViewName;
        TextView textViewCredType;
        TextView textViewCredNumber;
        View viewEdit;
        CheckBox checkBox;

        @Override
        public void onCreate() {
            setContentView(R.layout.layout_contact_list_item_edit);
            this.rootView = findViewById(R.id.rootView);
            this.checkBox = (CheckBox) findViewById(R.id.checkBox);
            this.textViewName = (TextView) findViewById(R.id.textViewName);
            this.textViewCredType = (TextView) findViewById(R.id.textViewCredType);
            this.textViewCredNumber = (TextView) findViewById(R.id.textViewCredNumber);
            this.viewEdit = findViewById(R.id.textViewEdit);
        }

        @Override
        public void onRender(int position, final Contact data) {
            // When present, the phone number is appended after four spaces.
            if (data.getPhone() != null)
                this.textViewName.setText(data.getTravelPersonName() + "    " + data.getPhone());
            else this.textViewName.setText(data.getTravelPersonName());
            this.textViewCredType.setText(data.getCardTypeName());
            this.textViewCredNumber.setText(data.getIDNumber());
            // The listener is removed before the checked state is reset, so resetting a recycled
            // row does not run the listener of the contact it showed before.
            checkBox.setOnCheckedChangeListener(null);
            // Rows whose ID type is not allowed are disabled and shown unchecked.
            if (!((ContactsListAdapter) getAdapter()).allowCardTypeList.contains(data.getIDType())) {
                checkBox.setEnabled(false);
                checkBox.setChecked(false);
            } else {
                checkBox.setEnabled(true);
                // A selected row whose card is already in hashSetCard is checked before the
                // listener is attached; otherwise restoring a selected row passes the same checks
                // and adds its card to hashSetCard.
                checkBox.setChecked(data.isSelect() && ((ContactsListAdapter) getAdapter()).hashSetCard.contains(data.cardHash()));
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Checks run in order: phone, duplicate card, limit. A refusal unchecks
                        // the box, which runs this listener again with isChecked false; that card
                        // is not in the set, so nothing more happens.
                        if(isChecked){
                            if(data.getPhone()==null||data.getPhone().length()<=0){
                                D.toast("请先编辑完善出行人信息");
                                checkBox.setChecked(false);
                                return;
                            }
                            //添加之前要先进行限制
                            if(((ContactsListAdapter) getAdapter()).hashSetCard.contains(data.cardHash())){
                                D.toast("证件重复");
                                checkBox.setChecked(false);
                                return;
                            }
                            // Example: with a maximum of 2 and two cards held, a third check shows
                            // "最多只能选择2个出行人" and is undone.
                            if(((ContactsListAdapter) getAdapter()).hashSetCard.size()>=((ContactsListAdapter) getAdapter()).maxHotelPeople){
                                D.toast("最多只能选择" + String.valueOf(((ContactsListAdapter) getAdapter()).maxHotelPeople) + "个出行人");
                                checkBox.setChecked(false);
                                return;
                            }
                            ((ContactsListAdapter) getAdapter()).hashSetCard.add(data.cardHash());
                            data.setSelect(true);
                            EventBus.getDefault().post(BusCenter.ContactSelectEvent.newInstance(data, true));
                        }else{
                            // Events are posted only when the card was in the set, so the unchecks
                            // made by refusals above post nothing.
                            if(((ContactsListAdapter) getAdapter()).hashSetCard.remove(data.cardHash())){
                                data.setSelect(false);
                                EventBus.getDefault().post(BusCenter.ContactSelectEvent.newInstance(data, false));
                            }
                        }
                    }
                });
                // The saved select flag is applied again with the listener attached.
                checkBox.setChecked(data.isSelect());
            }
            viewEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The contact is passed to the edit screen, along with the card types when the
                    // adapter is a ContactsListAdapter.
                    Intent intent = new Intent(getContext(), AddContactActivity_.class);
                    intent.putExtra("contact", data);
                    if (getAdapter() instanceof ContactsListAdapter)
                        intent.putExtra("allCardTypeList", ((ContactsListAdapter) getAdapter()).getAllCardTypeList());
                    Utils.go.animGo(getContext(), intent);
                }
            });
            rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    deleteContact(data);
                    return true;
                }
            });
        }

        /**
         * Asks for confirmation, then sends a delete request for the contact ID signed for
         * "DeleteTravelPerson". On success it posts ContactChangeEvent and leaves the adapter's
         * data unchanged.
         */
        private void deleteContact(final Contact data) {
            new AlertDialog.Builder(getContext()).setMessage("删除这条记录?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    HashMap<String, String> requestMap = new HashMap<>();
                    requestMap.put("ID", data.getID());
                    SecurityUtil.getCurrentSignOptionMap(requestMap, "DeleteTravelPerson");
                    AccountAPI.getInstance().deleteContact(requestMap, new ProgressSubscriber<SuccessMessageBooleanResponse>() {
                        @Override
                        public void onNext(SuccessMessageBooleanResponse successMessageBooleanResponse) {
                            // The server message is passed to D.toastWhileDebug.
                            D.toastWhileDebug(successMessageBooleanResponse.getMessage());
                            if (successMessageBooleanResponse.isSuccess()) {
                                EventBus.getDefault().post(BusCenter.ContactChangeEvent.newInstance());
                            }
                        }

                        @Override
                        public void onException(Throwable t) {

                        }
                    });
                }
            }).setNegativeButton("取消", null).create().show();
        }

    }

}
