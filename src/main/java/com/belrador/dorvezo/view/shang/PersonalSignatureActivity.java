/*
 * Lets the user edit and save their personal signature. init pads the top for the status bar,
 * reads the length limit and current signature from the stored account, pre-fills the field and
 * applies the limit. Text changes enable the save button only while the field is non-empty. Saving
 * sends a signed request; on success the returned signature is written to the stored account, a
 * user-change event is posted and the screen closes.
 */
package com.belrador.dorvezo.view.shang;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.api.AccountAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.core.StringUtils;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.UpdatePersonalSigntureResult;
import com.belrador.dorvezo.entity.UserAccountInfo;
import com.belrador.dorvezo.entity.DorvezoRequestParams;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.utils.AccountHelper;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.SecurityUtil;
import com.belrador.dorvezo.utils.StatusBarUtils;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.BaseActivity;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_personal_signature)
public class PersonalSignatureActivity extends BaseActivity {

    @ViewById
    View mTopSpace;
    @ViewById
    TextView textViewTip;
    @ViewById
    View back;
    @ViewById
    EditText editText;
    @ViewById
    TextView buttonSave;

    /**
     * Length limit for the signature; init replaces a stored value of 0 with Integer.MAX_VALUE,
     * which then means no limit.
     */
    private int maxLength = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void init() {
        //状态栏高度
        int statusHeight = DensityUtil.px2dip(this, StatusBarUtils.getStatusBarHeight(this));
        // The status bar height is converted to dp and back to px, then set as the spacer's height
        // so the content starts below the status bar.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTopSpace.getLayoutParams();
        layoutParams.height = DensityUtil.dip2px(this, statusHeight);
        mTopSpace.setLayoutParams(layoutParams);

        maxLength = AccountHelper.GetUserAccout(this).getPersonalSignatureMaxLength();
        if (maxLength == 0) maxLength = Integer.MAX_VALUE;

        Utils.shape.setViewDoubleEnableStateDrawable(getApplication(), buttonSave, 5);
        // Save starts disabled and becomes enabled only through onHotelNameChange once the text is
        // non-empty.
        buttonSave.setEnabled(false);

        editText.setText(AccountHelper.GetUserAccout(getApplication()).getPersonalSignature());
        // Puts the cursor after the pre-filled signature.
        editText.setSelection(editText.getText().toString().length());
        // The filter is added after the existing text is set, so it limits later edits; with
        // Integer.MAX_VALUE it never trims.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

        // With no limit the tip is hidden while still keeping its space; for a limit of 30 it
        // reads "您最多能输入30字".
        if (maxLength == 0 || maxLength == Integer.MAX_VALUE) {
            textViewTip.setVisibility(View.INVISIBLE);
        } else {
            textViewTip.setText("您最多能输入" + maxLength + "字");
            textViewTip.setVisibility(View.VISIBLE);
        }

    }

    @Click(R.id.back)
    void back() {
        Utils.hideSoftInput(this);
        onBackPressed();
    }

    @TextChange(R.id.editText)
    void onHotelNameChange(TextView tv, CharSequence text) {
        // The state is changed only when it differs: clearing the whole field disables save, and
        // typing the first character enables it again.
        if (StringUtils.isEmpty(text) && buttonSave.isEnabled()) {
            buttonSave.setEnabled(false);
        } else if (!StringUtils.isEmpty(text) && !buttonSave.isEnabled()) {
            buttonSave.setEnabled(true);
        }
    }

    @Click(R.id.buttonSave)
    void onSaveClick() {
        submit();
    }

    private void submit() {
        // The request carries the current user id and the typed text, and addSign signs these
        // parameters for the UpdatePersonalSignature call.
        DorvezoRequestParams params = new DorvezoRequestParams();
        params.put("userID", AccountHelper.getCurrentUserID(getApplication()));
        params.put("personalSignature", editText.getText().toString());
        SecurityUtil.addSign(params, "UpdatePersonalSignature");
        ProgressSubscriber<UpdatePersonalSigntureResult> subscriber = new ProgressSubscriber<UpdatePersonalSigntureResult>() {
            @Override
            public void onNext(final UpdatePersonalSigntureResult result) {
                // A null result and a result that is not a success both show a failure toast and
                // keep the screen open; only success changes stored data.
                if (result == null) {
                    MyUtils.showToast(getApplication(), "更新失败");
                } else {
                    if (result.isSuccess()) {
                        MyUtils.showToast(getApplication(), "更新成功！");
                        UserAccountInfo curInfo = AccountHelper.GetUserAccout(getApplication());
                        // Stores the signature returned in the result rather than the typed text,
                        // then saves the account and posts the change event before closing.
                        curInfo.setPersonalSignature(result.getPersonalSignature());
                        AccountHelper.SaveUserAccountInfo(getApplication(), curInfo);
                        EventBus.getDefault().post(BusCenter.UserInfoChangeEvent.newInstance(MyUserManager.Companion.getUser()));
                        // back() hides the soft keyboard and then leaves the screen.
                        back();
                    } else {
                        MyUtils.showToast(getApplication(), "更新失败：\n" + result.getMessage());
                    }
                }
            }

            @Override
            public void onException(Throwable e) {
            }
        };
        // The subscriber is added to subscriptionList before the request starts.
        subscriptionList.add(subscriber);
        AccountAPI.getInstance().updatePersonalSignatrue(params.toMap(), subscriber);
    }

}
