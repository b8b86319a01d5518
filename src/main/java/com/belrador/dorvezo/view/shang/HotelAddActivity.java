/*
 * Collects a hotel name typed by the user and passes it to the comment-writing screen. The save
 * button is enabled only while the field holds some text. Saving trims the name and rejects a
 * blank one with a toast. A valid name is recorded in an analytics event, then the comment screen
 * opens and this screen closes.
 */
package com.belrador.dorvezo.view.shang;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.core.StringUtils;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.analytics.AnalyticsUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.fragment_hotel_add)
public class HotelAddActivity extends BaseFragmentSwitchActivity {

    @ViewById
    View back;
    @ViewById
    EditText editTextHotelName;
    @ViewById
    View buttonSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void init() {
        Utils.shape.setViewDoubleEnableStateDrawable(getApplication(), buttonSave, 5);
        // The button starts disabled because the field is empty when the screen opens;
        // onHotelNameChange enables it on the first typed character.
        buttonSave.setEnabled(false);
    }

    @Click
    void onBackClick() {
        onBackPressed();
    }

    @TextChange
    void onHotelNameChange(TextView hotelName, CharSequence text) {
        // The raw text is tested here, so spaces alone enable the button; onSaveClick then trims
        // them away and shows the toast instead of leaving.
        if (StringUtils.isEmpty(text)) {
            if (buttonSave.isEnabled())
                buttonSave.setEnabled(false);
        } else {
            if (!buttonSave.isEnabled())
                buttonSave.setEnabled(true);
        }

    }

    @Click
    void onSaveClick() {
        String hotelName = editTextHotelName.getText().toString().trim();
        if (TextUtils.isEmpty(hotelName)) {
            MyUtils.showToast(this, "酒店名称不能为空");
            return;
        }

        gotoCommentActivity(hotelName);
    }

    private void gotoCommentActivity(final String hotelName) {
        AnalyticsUtil.AnalyticsEventBuilder.newInstance("EventAddHotelName")
                .putParam("addHotelName", hotelName)
                .submit();

        Utils.go.gotoWriteCommentActivity(this, hotelName, "0",
                "0");
        MyUtils.animEnter(this);
        // Because this screen closes here, going back from the comment screen skips this form.
        finish();
    }

}
