/*
 * Lets a logged-in user change their nickname and keeps the locally cached account in step with
 * the server. init places the title under the status bar, scrolls the focused field into view when
 * the keyboard shows, shows the current user name and disables submit. Typing enables submit once
 * the trimmed nickname is non-empty. On submit, a signed request built from the new name and the
 * cached account's ID and stored password is sent. A success code of 0 rewrites the cached
 * account, drops its nickname-change privilege, broadcasts a user-info event and closes the
 * screen.
 */
package com.belrador.dorvezo.view.useraccount;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.api.AccountAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.SuccessMessageResponse;
import com.belrador.dorvezo.entity.UserAccountInfo;
import com.belrador.dorvezo.entity.DorvezoRequestParams;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.utils.AccountHelper;
import com.belrador.dorvezo.utils.AndroidBug5497Workaround;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.SecurityUtil;
import com.belrador.dorvezo.utils.StatusBarUtils;
import com.belrador.dorvezo.view.BaseActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

import dorvezo.belrador.com.lib.view.DorvezoButton;
import dorvezo.belrador.com.lib.view.DorvezoFormEditText;

@EActivity(R.layout.activity_modify_nickname)
public class ModifyNickNameActivity extends BaseActivity{
    @ViewById
    RelativeLayout layoutTitle;

    @ViewById
    DorvezoFormEditText editTextNickName;
    @ViewById
    DorvezoButton viewSubmit;

    @ViewById
    TextView textViewYourNickName;

    /**
     * Trimmed text of the nickname field, set by onTextChanged and reused both in the request and
     * when updating the cache.
     */
    private String newNickName;

    @AfterViews
    void init(){
        // Same margin rule as elsewhere: the status bar height in dp minus 24. For example, 32 dp
        // gives an 8 dp top margin, and 24 dp gives none.
        int toppadding = DensityUtil.px2dip(this, StatusBarUtils.getStatusBarHeight(this));
        toppadding -= 24;
        LinearLayout.LayoutParams relativeParams = (LinearLayout.LayoutParams) layoutTitle.getLayoutParams();
        relativeParams.topMargin = DensityUtil.dip2px(this, toppadding);
        layoutTitle.setLayoutParams(relativeParams);
        // 当软键盘弹出时，会触发调用onKeyboardShow方法
        AndroidBug5497Workaround.assistActivity(this, new AndroidBug5497Workaround.OnKeyboardShowListener() {
            @Override
            public void onKeyboardShow() {
                // 找到当前获得焦点的EditText
                View focusView = getCurrentFocus();

                if (null != focusView) {
                    ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView); // 父容器ScrollView
                    int top = focusView.getTop(); // 子View距离父容器的高度

                    // 让ScrollView滚动到当前的focusView
                    scrollView.smoothScrollTo(0, top);
                }
            }
        });
        viewSubmit.setEnabled(false);
        viewSubmit.setErrorMessage("请输入新的昵称");

        // Shows getUserName from the cached account; the success path later changes that account's
        // UserName.
        textViewYourNickName.setText(AccountHelper.GetUserAccout(this).getUserName());
    }

    @Click(R.id.viewBack)
    void back(){
        onBackPressed();
    }

    @TextChange(R.id.editTextNickName)
    void onTextChanged(){
        // Whitespace-only input trims to empty and keeps submit disabled; "  abc " is sent as
        // "abc".
        newNickName = editTextNickName.getText().toString().trim();

        if(TextUtils.isEmpty(newNickName)){
            viewSubmit.setEnabled(false);
            viewSubmit.setErrorMessage("请输入新的昵称");
        }else {
            viewSubmit.setEnabled(true);
        }
    }

    @Click(R.id.viewSubmit)
    void onSubmitClick(){
        DorvezoRequestParams params = new DorvezoRequestParams();
        params.put("nickName", SecurityUtil.des(newNickName));

        // The user ID becomes a string by concatenation. The password comes from the account's
        // getDesPassword rather than being encrypted here, while the nickname is encrypted with
        // SecurityUtil.des.
        params.put("userID", AccountHelper.GetUserAccout(this).UserID + "");

        params.put("password", AccountHelper.GetUserAccout(this).getDesPassword());

        // Signing is applied after all three params are put.
        SecurityUtil.addSign(params, "UpdateNickName40");

        ProgressSubscriber<SuccessMessageResponse> subscriber = new ProgressSubscriber<SuccessMessageResponse>() {

            @Override
            public void onNext(SuccessMessageResponse successMessageResponse) {
                // Here 0 means success. Any other value shows the server message and leaves the
                // cached account unchanged.
                if (successMessageResponse.getSuccess() == 0) {
                    MyUtils.showToast(ModifyNickNameActivity.this, "修改昵称成功");
                    //更新缓存的昵称，并去掉修改昵称的权限
                    UserAccountInfo userAccountInfo = AccountHelper.GetUserAccout(ModifyNickNameActivity.this);
                    userAccountInfo.UserName = newNickName;

                    // remove deletes only the first matching entry and does nothing if the
                    // privilege is absent. The edited list is set back before the account is
                    // saved.
                    ArrayList<String> privilegeList = userAccountInfo.getUserPrivilegeNames();
                    privilegeList.remove("ModifyNickname");
                    userAccountInfo.setUserPrivilegeNames(privilegeList);

                    AccountHelper.SaveUserAccountInfo(ModifyNickNameActivity.this, userAccountInfo);

                    // Posted after the account is saved. The event carries MyUserManager's user,
                    // not the local userAccountInfo object.
                    EventBus.getDefault().post(BusCenter.UserInfoChangeEvent.newInstance(MyUserManager.Companion.getUser()));
                    onBackPressed();
                } else {
                    MyUtils.showToast(ModifyNickNameActivity.this, successMessageResponse.getMessage());
                }
            }

            @Override
            public void onException(Throwable e) {
                e.printStackTrace();
                MyUtils.showToast(ModifyNickNameActivity.this, "修改失败，请检查昵称！");
            }
        };

        // The subscriber is added to the inherited subscriptionList before the request is started.
        subscriptionList.add(subscriber);

        AccountAPI.getInstance().updateNickName(params.toMap(), subscriber);
    }

}
