/*
 * Shows a fixed number of traveller slots. Each slot is a map that holds a Contact under the key
 * "contact" or holds nothing, and getViewType picks a contact row or an "add traveller" row from
 * that. refreshCount rebuilds every slot from contactList, filling the first count slots in list
 * order and leaving the rest empty. A tap on delete does not change the list here; it sends
 * "notification_delete_contact" with the row position through MyNotificationUtil.
 */
package com.belrador.dorvezo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.github.mzule.easyadapter.MultiTypeAdapter;
import com.github.mzule.easyadapter.ViewType;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.entity.Contact;
import com.belrador.dorvezo.my.utils.MyNotificationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactPeopleAdapter extends MultiTypeAdapter<Map<String, Object>> {
    int count;
    List<Contact> contactList;
    /**
     * Starts with maxContactCount empty slots, so every row begins as an add row while contactList
     * stays null.
     */
    public ContactPeopleAdapter(Context context , int maxContactCount) {
        super(context);
        count = maxContactCount;
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(new HashMap<>());
        }
        add(list);
    }
    /**
     * Only stores the count; the number of slots changes at the next refreshCount.
     */
    public void setMaxContactCount(int maxcount) {
        count = maxcount;
    }

    public void setContactList(List<Contact> contactList) {
        this.contactList = contactList;
        refreshCount();
    }

    /**
     * Example: count 3 and contacts [A] give slots {A}, {}, {}, shown as A's row and then "添加出行人2"
     * and "添加出行人3". Contacts beyond count get no slot.
     */
    public void refreshCount() {
        if (contactList == null) {
            contactList = new ArrayList<>();
        }
        // Existing slots are cleared first, so the new slots replace them instead of being
        // appended.
        clear();
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Map<String, Object> map = new HashMap<>();
            if (i < contactList.size())
                map.put("contact", contactList.get(i));
            list.add(map);
        }
        add(list);
    }

    @Override
    protected void registerViewTypes() {
        registerViewType(ContactViewType.class);
        registerViewType(AddContactViewType.class);
    }

    @Override
    protected Class<? extends ViewType> getViewType(int pos, Map<String, Object> entity) {
        // An empty slot has no "contact" key and so becomes an add row.
        if (entity.get("contact") == null)
            return AddContactViewType.class;
        else
            return ContactViewType.class;
    }

    /**
     * Reads the slots, not contactList, so it returns at most count contacts, in slot order.
     */
    public ArrayList<Contact> getSelectContactList() {
        ArrayList<Contact> list = new ArrayList<>();
        for (Map<String, Object> map : getData()) {
            if (map != null && map.get("contact") instanceof Contact)
                list.add((Contact) map.get("contact"));
        }
        return list;
    }

    /**
     * Changes contactList only; the slots still show the contact until refreshCount runs.
     */
    public void removeContact(Contact contact) {
        contactList.remove(contact);
    }

    public List<Contact> getContactList() {
        // Created lazily so callers get a list even before setContactList.
        if(contactList==null)contactList = new ArrayList<Contact>();
        return contactList;
    }

    public static class ContactViewType extends ViewType<HashMap<String, Object>> {
        View rootView;
        TextView textViewName;
        TextView textViewCredType;
        TextView textViewCredNumber;
        View viewEdit;
        View viewDelete;

        @Override
        public void onCreate() {
            setContentView(R.layout.layout_contact_list_item);
            this.rootView = findViewById(R.id.rootView);
            this.viewDelete = findViewById(R.id.viewDelete);
            this.textViewName = (TextView) findViewById(R.id.textViewName);
            this.textViewCredType = (TextView) findViewById(R.id.textViewCredType);
            this.textViewCredNumber = (TextView) findViewById(R.id.textViewCredNumber);
            this.viewEdit = findViewById(R.id.textViewEdit);
        }
        /**
         * Slots are filled in list order, so a slot position is also the contact's index in
         * contactList; after removal the slots are rebuilt and the list is redrawn.
         */
        public void remove(int position){
            ContactPeopleAdapter adapter= (ContactPeopleAdapter)getAdapter();
            adapter.getContactList().remove(position);
            adapter.refreshCount();
            adapter.notifyDataSetChanged();
        }
        @Override
        public void onRender(int position, HashMap<String, Object> data) {
            // This type is chosen only for slots that hold a contact, so the value is present
            // here.
            final Contact contact = (Contact) data.get("contact");
            this.textViewName.setText(contact.getTravelPersonName());
            this.textViewCredType.setText(contact.getCardTypeName());
            this.textViewCredNumber.setText(contact.getEncodeIDNumber());
            this.viewDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyNotificationUtil.Companion.getInstance().call("notification_delete_contact", position);
                }
            });
        }
    }

    public static class AddContactViewType extends ViewType<HashMap<String, Object>> {
        View rootView;
        TextView textViewAdd;

        @Override
        public void onCreate() {
            setContentView(R.layout.layout_contact_people_add);
            this.rootView = findViewById(R.id.rootView);
            this.textViewAdd = (TextView) findViewById(R.id.textViewAdd);
        }

        @Override
        public void onRender(int position, HashMap<String, Object> data) {
            // Positions are 0-based, so the first empty slot at position 0 reads "添加出行人1".
            this.textViewAdd.setText("添加出行人" + String.valueOf(1 + position));
        }
    }
}
