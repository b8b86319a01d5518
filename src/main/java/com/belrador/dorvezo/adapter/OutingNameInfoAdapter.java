/*
 * Keeps a list of name-entry rows, one map per traveler, sized to a target count. The constructor
 * adds maxCount empty maps. setMaxContactCount only records a new target, and refreshCount then
 * pads the list with empty maps or trims it from the end. As the user types, each row writes its
 * text into its own map under "cname". getEditedOutingNamesList returns the non-empty names in row
 * order.
 */
package com.belrador.dorvezo.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.github.mzule.easyadapter.MultiTypeAdapter;
import com.github.mzule.easyadapter.ViewType;
import com.belrador.dorvezo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OutingNameInfoAdapter extends MultiTypeAdapter<Map<String,Object>> {

    /**
     * Target number of rows; it affects the data only when refreshCount runs.
     */
    int count;

    public OutingNameInfoAdapter(Context context, int maxCount) {
        super(context);
        count = maxCount;
        List<Map<String, Object>> temp = new ArrayList<>();
        for (int i = 0; i < maxCount; ++i) {
            HashMap<String, Object> hashMap = new HashMap<>();
            temp.add(hashMap);
        }
        add(temp);
    }

    /**
     * Changes no rows by itself; call refreshCount afterwards to apply the new size.
     */
    public void setMaxContactCount(int max) {
        count = max;
    }

    /**
     * Example: with 2 rows and count 4, two empty maps are added at indices 2 and 3; with 5 rows
     * and count 3, indices 4 then 3 are removed, so the first three rows keep their typed names.
     * Removing from the highest index down keeps the lower indices from shifting.
     */
    public void refreshCount() {
        List<Map<String,Object>> temp = new ArrayList<>();
        // Rows are copied into a separate list first, so they survive clear() even if getData
        // hands back the adapter's own list.
        temp.addAll(getData());
        int dataSize = temp.size();
        if (dataSize < count) {
            for (int i = dataSize; i < count; i++) {
                HashMap<String, Object> hashMap = new HashMap<>();
                temp.add(hashMap);
            }
        } else if (dataSize > count) {
            for (int i = dataSize-1; i >= count; i--) {
                temp.remove(i);
            }
        }
        clear();
        add(temp);
    }

    @Override
    protected void registerViewTypes() {
        registerViewType(OutingNameEditViewType.class);
    }

    @Override
    protected Class<? extends ViewType> getViewType(int position, Map hashMap) {
        return OutingNameEditViewType.class;
    }

    /**
     * Skips null maps and names that are null or empty, so blank rows do not appear in the result.
     */
    public ArrayList<String> getEditedOutingNamesList() {
        ArrayList<String> nameList = new ArrayList<>();
        List<Map<String, Object>> listData = getData();
        for (Map<String, Object> mapItem : listData) {
            if (mapItem != null) {
                String itemName = (String)mapItem.get("cname");
                if (!TextUtils.isEmpty(itemName)) {
                    nameList.add(itemName);
                }
            }
        }
        return nameList;
    }

    public static class OutingNameEditViewType extends ViewType<HashMap<String, Object>> {

        View rootView;
        EditText textViewNameInput;
        TextView titleTextView;
        /**
         * The listener attached at the last render, kept so it can be detached before this view
         * shows another row.
         */
        TextWatcher watcher;

        @Override
        public void onCreate() {
            setContentView(R.layout.layout_outing_name_info);
            rootView = findViewById(R.id.rootView);
            textViewNameInput = (EditText) findViewById(R.id.editTextOutingNameInfo);
            titleTextView = (TextView) findViewById(R.id.textViewOutingNameTitle);
        }

        @Override
        public void onRender(final int position, final HashMap<String, Object> data) {
            // The old watcher must go before setText; otherwise filling a reused view would write
            // this row's text into the map of the row it showed before.
            if (watcher != null) {
                textViewNameInput.removeTextChangedListener(watcher);
            }
            String itemData = (String)data.get("cname");
            if (!TextUtils.isEmpty(itemData)) {
                textViewNameInput.setText(itemData);
            } else {
                textViewNameInput.setText("");
            }
            // Titles count from one: position 0 shows "出行人1".
            titleTextView.setText("出行人" + (position+1));
            textViewNameInput.addTextChangedListener(watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Each keystroke stores the full current text in the map this row was rendered
                    // with, which is what getEditedOutingNamesList later reads.
                    data.put("cname", charSequence.toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

        }
    }
}
