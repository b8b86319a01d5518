/*
 * Shows the user's travel contacts fetched from the account API and keeps a list of the ones the
 * user has selected. An earlier selection arrives as a sticky SelectContactListData event during
 * view setup. ContactSelectEvent adds or removes contacts from that selection, and
 * ContactChangeEvent, whether received live or found sticky on resume, triggers a refetch. Each
 * successful fetch stores the response, configures the adapter and rebuilds the rows, marking
 * those already selected. On confirm, the selection is handed out through the notification utility
 * and the screen closes.
 */
package com.belrador.dorvezo.view.shang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.adapter.ContactsListAdapter;
import com.belrador.dorvezo.api.AccountAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.Contact;
import com.belrador.dorvezo.entity.TravelPersonListEntity;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.my.utils.MyNotificationUtil;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.SecurityUtil;
import com.belrador.dorvezo.utils.StatusBarUtils;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.BaseActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactsListActivity extends BaseActivity {
    /**
     * Passed to the adapter together with allowCardTypeList on every successful fetch in getData.
     */
    int maxHotelPeople;
    ArrayList<String> allowCardTypeList;
    /**
     * Membership is tested with contains and remove, so Contact equality decides what counts as a
     * duplicate or a match.
     */
    ArrayList<Contact> selectContactList;
    ListView listView;
    TextView viewSubmit;
    View viewAddContact;
    TravelPersonListEntity travelPersonListEntity;
    ContactsListAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so the onEvent handlers receive events only while
        // the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    void afterInitView() {
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        int statusBarHeightDp = DensityUtil.px2dip(this, statusBarHeight);
        // The app bar gets only the part of the status bar beyond 24dp as extra top margin. For
        // example, 75px at density 3 is 25dp, which gives a 1dp (3px) margin; a status bar shorter
        // than 24dp gives a negative margin.
        int extraTopMarginDp = statusBarHeightDp - 24;
        View appBarLayout = findViewById(R.id.appBarLayout);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) appBarLayout.getLayoutParams();
        layoutParams.topMargin = DensityUtil.dip2px(this, extraTopMarginDp);
        appBarLayout.setLayoutParams(layoutParams);

        // The sticky selection is removed once read, so it is applied only once; without it the
        // list starts empty rather than null, which the event handlers rely on.
        if(EventBus.getDefault().getStickyEvent(BusCenter.SelectContactListData.class) != null) {
            BusCenter.SelectContactListData contactListData = EventBus.getDefault().getStickyEvent(BusCenter.SelectContactListData.class);
            selectContactList = contactListData.getList();
            EventBus.getDefault().removeStickyEvent(BusCenter.SelectContactListData.class);
        }else{
            selectContactList = new ArrayList<>();
        }

        viewSubmit.setOnTouchListener(Utils.animation.getOnTouchStartScaleListener());
        viewAddContact.setOnTouchListener(Utils.animation.getOnTouchStartScaleListener());

        // The adapter must exist before getData, because onNext writes to it.
        adapter = new ContactsListAdapter(this);
        listView.setAdapter(adapter);

        getData();
    }
    void onAddClick(){
        gotoAddContact(null);
    }
    void back(){
        onBackPressed();
    }

    void okAction(){
        // The current selection is published under the "notification_select_contact" key before
        // the screen closes.
        MyNotificationUtil.Companion.getInstance().call("notification_select_contact",selectContactList);
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A change posted as sticky while this screen was hidden is consumed here and causes
        // exactly one refetch.
        if(EventBus.getDefault().getStickyEvent(BusCenter.ContactChangeEvent.class) != null){
            EventBus.getDefault().removeStickyEvent(BusCenter.ContactChangeEvent.class);
            getData();
        }
    }
    public void onEvent(BusCenter.ContactChangeEvent event){
        // When a sticky copy is pending, the refetch is left to onResume, which removes it and
        // fetches.
        if(EventBus.getDefault().getStickyEvent(BusCenter.ContactChangeEvent.class) == null) {
            getData();
        }
    }

    public void onEvent(BusCenter.ContactSelectEvent event){
        // Selecting a contact already in the list is ignored, and deselecting removes the first
        // equal entry.
        if(event.isSelect()){
            if(!selectContactList.contains(event.getContact())) {
                selectContactList.add(event.getContact());
            }
        }else{
            selectContactList.remove(event.getContact());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    void gotoAddContact(Contact contact) {
        Intent intent = new Intent(this, AddContactActivity_.class);
        if (contact != null) {
            intent.putExtra("contact", contact);
        }
        // Card types are forwarded only after a successful fetch; before that, the add screen
        // receives no "allCardTypeList" extra.
        if(travelPersonListEntity!= null)
            intent.putExtra("allCardTypeList",travelPersonListEntity.getCardTypeList());
        Utils.go.animGo(this, intent);
    }

    public void getData() {
        //参数
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", MyUserManager.Companion.getUserID());
        //签名
        SecurityUtil.getCurrentSignOptionMap(paramMap, "GetTravelPersonByUserId");

        // A failed request reaches onException, which does nothing, so the previous entity and
        // rows stay as they were.
        ProgressSubscriber<TravelPersonListEntity> subscriber = new ProgressSubscriber<TravelPersonListEntity>() {
            @Override
            public void onNext(TravelPersonListEntity entity) {
                travelPersonListEntity = entity;
                adapter.setAllCardTypeList(travelPersonListEntity.getCardTypeList());
                adapter.setAllowCardTypeList(allowCardTypeList);
                adapter.setMaxHotelPeople(maxHotelPeople);
                refreshContactList();
            }

            @Override
            public void onException(Throwable e) {

            }
        };
        AccountAPI.getInstance().getContactList(paramMap, subscriber);
    }
    /**
     * Requires travelPersonListEntity to be set, which happens only in onNext. Contacts found in
     * the selection get select=true; this method never sets it to false.
     */
    protected void refreshContactList() {
        adapter.clear();
        List<Contact> list = travelPersonListEntity.getTravelPersonList();
        for (Contact contact : list) {
            if (selectContactList.contains(contact)){
                contact.setSelect(true);
            }
        }
        adapter.addAndNotify(list);
    }
}
