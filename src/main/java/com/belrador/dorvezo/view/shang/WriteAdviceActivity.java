/*
 * Lets the signed-in user write a free-text suggestion and posts it, with the user ID, through
 * CommonAPI. init hides the user and hotel views, fills in the title, hint and button text, and
 * leaves the submit button disabled. onHotelNameChange then turns the button on only while the
 * text it is given is non-empty. onSaveClick copies the edited text into reviewContent before
 * submit builds, signs and sends the request. A successful response sets RESULT_OK and closes the
 * screen; anything else shows a toast and keeps the screen open.
 */
package com.belrador.dorvezo.view.shang;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrador.dorvezo.api.CommonAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.core.StringUtils;
import com.belrador.dorvezo.entity.SuccessMessageBooleanResponse;
import com.belrador.dorvezo.entity.DorvezoRequestParams;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.SecurityUtil;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.BaseActivity;

public class WriteAdviceActivity extends BaseActivity {

    String hotelInfo;

    String reviewContent;

    String commentID;

    String parentReviewID;


    Button buttonSave;
    EditText editText;
    TextView hotelName;
    TextView textViewUser;
    TextView teViewTittle;
    View back;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    void init() {
        teViewTittle.setText("意见反馈");
        // 用户
        textViewUser.setVisibility(View.GONE);

        // 酒店信息
        hotelName.setVisibility(View.GONE);

        editText.setHint("写下您宝贵的意见吧");
        buttonSave.setText("提交");
        Utils.shape.setViewDoubleEnableStateDrawable(getApplication(), buttonSave, 5);
        // Starts disabled so that nothing can be submitted until onHotelNameChange receives
        // non-empty text.
        buttonSave.setEnabled(false);
        //光标定位到文字的末尾
        editText.setSelection(editText.getText().toString().length());

        // 酒店信息
        hotelName.setText(hotelInfo);
    }


    void back() {
        Utils.hideSoftInput(this);
        onBackPressed();
    }

    void onHotelNameChange(TextView textView, CharSequence text) {
        // setEnabled runs only when the state has to change. For example, "" with the button
        // enabled disables it, and "a" with the button disabled enables it; further typing while
        // text is present does nothing.
        if (StringUtils.isEmpty(text) && buttonSave.isEnabled()) {
            buttonSave.setEnabled(false);
        } else if (!StringUtils.isEmpty(text) && !buttonSave.isEnabled()) {
            buttonSave.setEnabled(true);
        }
    }

    void onSaveClick() {
        // submit reads reviewContent rather than the EditText, so the text must be copied here
        // first.
        reviewContent = editText.getText().toString();
        submit();
    }

    private void submit() {

        DorvezoRequestParams params = new DorvezoRequestParams();
        params.put("UserID", MyUserManager.Companion.getUserID());
        params.put("Content", reviewContent);
        // Signs the parameters under the operation name AddSuggesstions after both fields have
        // been added.
        SecurityUtil.addSign(params, "AddSuggesstions");

        ProgressSubscriber<SuccessMessageBooleanResponse> subscriber = new ProgressSubscriber<SuccessMessageBooleanResponse>() {

            @Override
            public void onNext(SuccessMessageBooleanResponse response) {
                // A null response and a server-side failure both show a failure toast; only the
                // second one appends the server's message.
                if (response == null) {
                    MyUtils.showToast(getApplication(), "提交失败，请稍后再试");
                } else if (response.isSuccess()) {
                    MyUtils.showToast(getApplication(), "提交成功！\n感谢您的反馈！");
                    // The result is set before back() so that the caller receives RESULT_OK when
                    // onBackPressed finishes the activity.
                    setResult(Activity.RESULT_OK);
                    back();
                } else {
                    MyUtils.showToast(getApplication(), "提交失败，请稍后再试：\n" + response.getMessage());
                }
            }

            // Exceptions produce no toast here, so the user sees feedback only when a response
            // arrives.
            @Override
            public void onException(Throwable e) {
            }
        };
        // Kept in the inherited subscriptionList together with the activity's other subscribers.
        subscriptionList.add(subscriber);

        CommonAPI.getInstance().addSuggestions(params.toMap(), subscriber);
    }
}
