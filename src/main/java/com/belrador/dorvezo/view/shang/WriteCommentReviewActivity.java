/*
 * Lets the user write a reply to an existing comment and posts it through CommentAPI. The request
 * carries commentID, parentReviewID, the current user as sender, receiveUser and the typed text.
 * init sizes a spacer view to the status bar height, shows hotelInfo and leaves the save button
 * disabled. The button becomes enabled only once onHotelNameChange receives non-empty text. On
 * success the screen sets RESULT_OK and closes; a null or unsuccessful response shows a toast and
 * the screen stays open.
 */
package com.belrador.dorvezo.view.shang;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.api.CommentAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.core.StringUtils;
import com.belrador.dorvezo.entity.SuccessMessageBooleanResponse;
import com.belrador.dorvezo.entity.DorvezoRequestParams;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.SecurityUtil;
import com.belrador.dorvezo.utils.StatusBarUtils;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.BaseActivity;

public class WriteCommentReviewActivity extends BaseActivity {

    String reviewContent;

    String commentID;

    String parentReviewID;

    /**
     * Sent as the ReceiveUser parameter of the reply.
     */
    String receiveUser;

    String hotelInfo;

    Button buttonSave;
    EditText editText;
    TextView hotelName;
    View back;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    void init() {
        // The status bar height is converted from px to dp here and back to px below. At density
        // 3, a 72 px bar becomes 24 dp and then about 72 px again, so the spacer matches the bar
        // within DensityUtil's rounding.
        int statusHeight = DensityUtil.px2dip(this, StatusBarUtils.getStatusBarHeight(this));
        View viewDistance = findViewById(R.id.view_distance);
        // The cast assumes view_distance sits in a LinearLayout; any other parent type throws
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewDistance.getLayoutParams();
        layoutParams.height = DensityUtil.dip2px(this, statusHeight);
        // The changed params are set back on the view so that the new height is applied.
        viewDistance.setLayoutParams(layoutParams);

        Utils.shape.setViewDoubleEnableStateDrawable(getApplication(), buttonSave, 5);
        // Disabled until onHotelNameChange reports non-empty text, so an empty reply can't be
        // sent.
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
        // The button is toggled only on a real change. Empty text turns an enabled button off, and
        // non-empty text turns a disabled button on.
        if (StringUtils.isEmpty(text) && buttonSave.isEnabled()) {
            buttonSave.setEnabled(false);
        } else if (!StringUtils.isEmpty(text) && !buttonSave.isEnabled()) {
            buttonSave.setEnabled(true);
        }
    }

    void onSaveClick() {
        // The field is captured before submit, because submit sends reviewContent and does not
        // read the EditText.
        reviewContent = editText.getText().toString();
        submit();
    }

    private void submit() {

        DorvezoRequestParams params = new DorvezoRequestParams();
        params.put("CommentID", commentID);
        params.put("ParentReviewID", parentReviewID);
        params.put("SendUser", MyUserManager.Companion.getUserID());
        params.put("ReviewContent", reviewContent);
        params.put("ReceiveUser", receiveUser);
        // The signature is added under AddCommentReview only after all five fields have been put.
        SecurityUtil.addSign(params, "AddCommentReview");

        ProgressSubscriber<SuccessMessageBooleanResponse> subscriber = new ProgressSubscriber<SuccessMessageBooleanResponse>() {

            @Override
            public void onNext(SuccessMessageBooleanResponse response) {
                // A null response gets a plain failure toast, while a rejected one also shows the
                // server's message.
                if (response == null) {
                    MyUtils.showToast(getApplication(), "提交评论失败");
                } else if (response.isSuccess()) {
                    MyUtils.showToast(getApplication(), "提交评论成功！");
                    // RESULT_OK is set before back() so that the calling screen sees it when this
                    // activity finishes.
                    setResult(Activity.RESULT_OK);
                    back();
                } else {
                    MyUtils.showToast(getApplication(), "提交评论失败：\n" + response.getMessage());
                }
            }

            // Replaces the default progress tip with the "submitting" text while the request runs.
            @Override
            protected String getProgressTip() {
                return "正在提交...";
            }

            @Override
            public void onException(Throwable e) {
            }
        };

        // Registered in the inherited subscriptionList alongside the activity's other
        // subscriptions.
        subscriptionList.add(subscriber);

        CommentAPI.getInstance().addCommentReview(params.toMap(), subscriber);
    }
}
