/*
 * Lets the user change a nickname after confirming their password. Nickname availability is
 * tracked as a status that every edit resets and that is checked online when the field loses focus
 * or when Submit is pressed. Submit sets shouldSubmit, so that when a check later reports the name
 * as available, the update continues on its own. The update first verifies the password, then
 * sends a signed request with the nickname and password DES-encrypted. On success it rewrites the
 * cached account, drops the "ModifyNickname" privilege, posts a user-change event and goes back.
 */
package com.belrador.dorvezo.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.api.AccountAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.CheckUserIDAndPasswordItem;
import com.belrador.dorvezo.entity.CheckUserIDAndPasswordResponse;
import com.belrador.dorvezo.entity.SuccessMessageResponse;
import com.belrador.dorvezo.entity.UserAccountInfo;
import com.belrador.dorvezo.entity.DorvezoRequestParams;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.utils.AccountHelper;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.SecurityUtil;
import com.belrador.dorvezo.utils.UIHelper;
import com.belrador.dorvezo.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 修改昵称Activity
 */
public class ModifyNicknameActivity extends BaseActivity implements View.OnClickListener {

    private TextView viewSubmit;
    private View viewBack;
    private EditText editTextNewNickname, editTextPassword;
    /**
     * Gets the raw text on every edit and the trimmed text on Submit; both the availability check
     * and the update send this value.
     */
    private String newNickName = "";
    private ImageView imageViewNotice;
    private TextView textViewWarning;
    /**
     * Server message for an unavailable name; it is assigned before the switch to status 2, so
     * that state can display it.
     */
    private String warningNotice = "";
    //有效性效验：0 未检查，1 可用，2 不可用
    private int nickNameCheckStatu = 0;
    /**
     * Set by a Submit that passes input checks; while it is true, reaching status 1 runs
     * tryUpdateNickname. It is cleared on a wrong password and again once the update request has
     * been sent.
     */
    private boolean shouldSubmit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_nickname);
        initView();
        viewBack.setOnClickListener(this);
        viewSubmit.setOnClickListener(this);
        editTextNewNickname.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                newNickName = s.toString();
                // Each edit resets the status to 0, so an earlier availability result never
                // applies to new text; shouldSubmit is left as it is.
                onNickNameCheckStatuChange(0);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editTextNewNickname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // This listener is attached only to the nickname field, so the id check always
                // matches here.
                if (v.getId() == R.id.modify_nickname_nickname) {
                    if (hasFocus) {
                        onNickNameCheckStatuChange(0);
                    } else {
                        checkNicknameOnline();//查询是否可用
                    }
                }
            }
        });
    }

    private void onNickNameCheckStatuChange(int newStatu) {
        // The status is stored before the UI switch, so any code that runs from here, including
        // tryUpdateNickname, sees the new value.
        nickNameCheckStatu = newStatu;
        switch (newStatu) {
            case 0:
                imageViewNotice.setVisibility(View.GONE);
                textViewWarning.setText("");
                textViewWarning.setVisibility(View.GONE);
                break;
            case 1:
                // 审核成功
                imageViewNotice.setImageResource(R.drawable.icon_yes);
                imageViewNotice.setVisibility(View.VISIBLE);
                textViewWarning.setText("");
                textViewWarning.setVisibility(View.GONE);
                // This is how a Submit pressed while the status is 0 finishes: the online check
                // arrives here with status 1 and carries on to the update.
                if (shouldSubmit) {
                    // 可提交的话
                    tryUpdateNickname();
                }
                break;
            case 2:
                //审核失败
                imageViewNotice.setImageResource(R.drawable.icon_del);
                imageViewNotice.setVisibility(View.VISIBLE);
                textViewWarning.setText(warningNotice);
                textViewWarning.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void initView() {
        editTextNewNickname = (EditText) findViewById(R.id.modify_nickname_nickname);
        editTextPassword = (EditText) findViewById(R.id.modify_nickname_newphone);
        textViewWarning = (TextView) findViewById(R.id.textViewWarning);
        viewSubmit = (TextView) findViewById(R.id.modify_nickname_submit);
        imageViewNotice = (ImageView) findViewById(R.id.imageViewNotice);
        viewBack = findViewById(R.id.modify_nickname_back);
        imageViewNotice.setVisibility(View.GONE);
        textViewWarning.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click, before the switch.
        Utils.hideSoftInput(this);
        switch (v.getId()) {
            case R.id.modify_nickname_back:
                onBackPressed();
                break;
            case R.id.modify_nickname_submit:
                // 点击确定按钮
                newNickName = editTextNewNickname.getText().toString().trim();
                if (checkInput()) {
                    shouldSubmit = true;
                    // Status 0 starts the online check, and the update then continues from case 1
                    // of onNickNameCheckStatuChange. Status 1 updates at once. Status 2 only shows
                    // a toast.
                    switch (nickNameCheckStatu) {
                        case 0:
                            //查询是否可用
                            checkNicknameOnline();
                            break;
                        case 1:
                            tryUpdateNickname();
                            break;
                        case 2:
                            MyUtils.showToast(ModifyNicknameActivity.this, "昵称已被使用，请更换");
                            break;
                    }

                }
                break;
        }
    }


    /**
     * 在线检查昵称是否可用
     */
    private void checkNicknameOnline() {
        DorvezoRequestParams params = new DorvezoRequestParams();
        params.put("nickName", newNickName);
        params.put("userID", "" + AccountHelper.GetUserAccout(ModifyNicknameActivity.this).UserID);
        ProgressSubscriber<SuccessMessageResponse> subscriber = new ProgressSubscriber<SuccessMessageResponse>() {
            @Override
            protected boolean showProgressbar() {
                // No progress bar, because this check can also run silently when the field loses
                // focus.
                return false;
            }

            @Override
            public void onException(Throwable e) {
                MyUtils.showToast(ModifyNicknameActivity.this, "查询失败");
                // Going back to status 0 makes the next Submit check again; shouldSubmit stays
                // set, so a later successful check still goes on to the update.
                onNickNameCheckStatuChange(0);
            }

            @Override
            public void onNext(SuccessMessageResponse successMessageResponse) {
                // Success 0 means the name is free; any other value is treated as unavailable and
                // the server's message is shown.
                if (successMessageResponse.getSuccess() == 0) {
                    warningNotice = "";
                    onNickNameCheckStatuChange(1);
                } else {
                    warningNotice = successMessageResponse.getMessage();
                    onNickNameCheckStatuChange(2);
                }
            }
        };
        // The subscriber is added to subscriptionList, a field inherited from BaseActivity, before
        // the request starts.
        subscriptionList.add(subscriber);
        AccountAPI.getInstance().checkNickName(params.toMap(), subscriber);
    }

    private boolean checkInput() {
        // 检验输入格式是否正确
        if (newNickName.length() == 0) {
            MyUtils.showToast(ModifyNicknameActivity.this, "昵称录入不正确，请检查！");
        } else if (editTextPassword.getText().toString().length() == 0) {
            MyUtils.showToast(ModifyNicknameActivity.this, "密码录入不正确，请检查！");
        } else {
            return true;
        }
        return false;
    }

    private boolean tryUpdateNickname() {
        UserAccountInfo userInfo = AccountHelper.GetUserAccout(this);

        CheckUserIDAndPasswordItem checkItem = new CheckUserIDAndPasswordItem();
        // The password is DES-encrypted before verification, and the user id comes from the
        // locally cached account.
        checkItem.password = SecurityUtil.des(editTextPassword.getText().toString());
        checkItem.userid = userInfo.UserID;
        AccountAPI.getInstance().checkUserIdAndPassword(checkItem, new ProgressSubscriber<CheckUserIDAndPasswordResponse>() {
            @Override
            public void onException(Throwable e) {
                MyUtils.showToast(ModifyNicknameActivity.this, "检验用户信息失败，请稍后再试，谢谢！");
            }

            @Override
            public void onNext(CheckUserIDAndPasswordResponse checkUserIDAndPasswordResponse) {

                if (!checkUserIDAndPasswordResponse.UserIDAndPasswordCorrect) {
                    MyUtils.showToast(ModifyNicknameActivity.this, "密码不正确！");
                    // Clearing shouldSubmit stops a later status 1 from re-submitting with the
                    // wrong password; the dialog is closed through UIHelper.
                    shouldSubmit = false;
                    UIHelper.CloseDialog();
                } else {
                    doUpdateNickname();
                }
            }
        });
        return false;
    }

    private void doUpdateNickname() {
        DorvezoRequestParams params = new DorvezoRequestParams();
        // The nickname and password are sent DES-encrypted and the user id in plain form; addSign
        // runs after every put, with the "UpdateNickName40" name.
        params.put("nickName", SecurityUtil.des(newNickName));
        params.put("userID", "" + AccountHelper.GetUserAccout(ModifyNicknameActivity.this).UserID);
        params.put("password", SecurityUtil.des("" + editTextPassword.getText().toString()));
        SecurityUtil.addSign(params, "UpdateNickName40");
        ProgressSubscriber<SuccessMessageResponse> subscriber = new ProgressSubscriber<SuccessMessageResponse>() {

            @Override
            public void onException(Throwable e) {
                MyUtils.showToast(ModifyNicknameActivity.this, "修改失败，请检查昵称！");
            }

            @Override
            public void onNext(SuccessMessageResponse successMessageResponse) {
                if (successMessageResponse.getSuccess() == 0) {
                    MyUtils.showToast(ModifyNicknameActivity.this, "修改昵称成功！");
                    UserAccountInfo userInfo = AccountHelper.GetUserAccout(ModifyNicknameActivity.this);
                    // The cached account is updated locally so the new name shows without
                    // reloading it from the server.
                    userInfo.UserName = newNickName;
                    ArrayList<String> newUserPrivilegeNames = userInfo.getUserPrivilegeNames();
                    // Removing "ModifyNickname" from the saved privilege list marks the one change
                    // as used in the local account.
                    newUserPrivilegeNames.remove("ModifyNickname");
                    userInfo.setUserPrivilegeNames(newUserPrivilegeNames);
                    AccountHelper.SaveUserAccountInfo(ModifyNicknameActivity.this, userInfo);
                    // The event is posted after saving, with the user taken from MyUserManager, so
                    // listeners read the updated data.
                    EventBus.getDefault().post(BusCenter.UserInfoChangeEvent.newInstance(MyUserManager.Companion.getUser()));
                    //返回
                    onBackPressed();
                } else {
                    MyUtils.showToast(ModifyNicknameActivity.this, "修改昵称失败！");
                }
            }
        };
        subscriptionList.add(subscriber);
        AccountAPI.getInstance().updateNickName(params.toMap(), subscriber);
        // Cleared as soon as the request is sent, not when it answers, so a later availability
        // result cannot start a second update.
        shouldSubmit = false;

    }
}
