/*
 * Lets the user add, edit or delete one receiving address made of a name, a phone and an address.
 * Edit mode depends only on the launching intent carrying an "address" extra. In that case an
 * AddressEntity is built from the extras, the fields are prefilled, the delete row is shown and
 * submit sends an update; otherwise submit sends an add. Every text change reruns the same
 * validation to recolor the submit button, and the submit click runs it again before any request.
 * A successful request returns RESULT_OK with the affected id under a key that tells the caller
 * which action happened, then finishes with an exit animation.
 */
package com.belrador.dorvezo.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.alertview.OnItemClickListener;
import com.pedaily.yc.ycdialoglib.dialogFragment.CustomDialogFragment;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.api.AccountAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.AddReceivePeopleInfoEntity;
import com.belrador.dorvezo.entity.AddressEntity;
import com.belrador.dorvezo.entity.NewAddReceivePeopleInfoEntity;
import com.belrador.dorvezo.entity.DorvezoRequestParams;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.StatusBarUtils;

public class EditAddressActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener {

    EditText nameEditText;

    EditText phoneEditText;

    EditText addressEditText;

    LinearLayout delLayout;

    TextView delTextView;

    TextView submitTextView;

    /**
     * Null means add mode and non-null means edit mode. It is set only in onCreate, before
     * findView reads it.
     */
    AddressEntity addressEntity;


    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activice_address_edit);

        String ReceiveName = getIntent().getStringExtra("name");
        String ReceivePhone = getIntent().getStringExtra("phone");
        String ReceiveAddress = getIntent().getStringExtra("address");
        String ID = getIntent().getStringExtra("sel_id");

        // Only the address extra decides edit mode, so name, phone and ID can still be null inside
        // the entity.
        if(ReceiveAddress != null) {
            addressEntity = new AddressEntity();
            addressEntity.ReceiveName = ReceiveName;
            addressEntity.ReceivePhone = ReceivePhone;
            addressEntity.ReceiveAddress = ReceiveAddress;
            addressEntity.ID = ID;
        }

        // findView must run after addressEntity is set, because it prefills the fields and picks
        // the delete row's visibility from it.
        findView();
        // Sizes the top spacer view from the status bar height, converted to dip and then back to
        // pixels, so the content starts below the status bar.
        int barHei = DensityUtil.px2dip(this, StatusBarUtils.getStatusBarHeight(this));
        View view = findViewById(R.id.view);
        LinearLayout.LayoutParams topViewParams = (LinearLayout.LayoutParams)view.getLayoutParams();
        topViewParams.height = DensityUtil.dip2px(this, barHei);
        view.setLayoutParams(topViewParams);
    }

    private void findView() {
        nameEditText = (EditText)findViewById(R.id.invoice_address_edit_name_edittext);
        phoneEditText = (EditText)findViewById(R.id.invoice_address_edit_phone_edittext);
        addressEditText = (EditText)findViewById(R.id.invoice_address_edit_address_edittext);
        delLayout = (LinearLayout)findViewById(R.id.invoice_address_edit_del_layout);
        submitTextView = (TextView) findViewById(R.id.invoice_address_edit_submit_button);

        TextView titleView = (TextView)findViewById(R.id.titleText);
        if (addressEntity != null) {
            nameEditText.setText(addressEntity.ReceiveName);
            phoneEditText.setText(addressEntity.ReceivePhone);
            addressEditText.setText(addressEntity.ReceiveAddress);
            delLayout.setVisibility(View.VISIBLE);
            // Only edit mode changes the title; add mode keeps whatever title the layout defines.
            titleView.setText("编辑收件地址");
        } else {
            delLayout.setVisibility(View.GONE);
        }

        delLayout.setOnClickListener(this);
        submitTextView.setOnClickListener(this);

        // The three watchers are identical: after each edit they recolor the submit button from
        // the current contents of all three fields.
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged( Editable s) {
                refreshSubmitBtn();
            }
        });

        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged( Editable s) {
                refreshSubmitBtn();
            }
        });

        addressEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged( Editable s) {
                refreshSubmitBtn();
            }
        });

        findViewById(R.id.back).setOnClickListener(this);
        // The initial call makes the button color match any prefilled edit-mode text before the
        // user types anything.
        refreshSubmitBtn();
    }

    /**
     * Only the text color changes; the button stays clickable, which is why onClick checks
     * isCanSubmit again.
     */
    private void refreshSubmitBtn() {
        if (isCanSubmit()) {
            submitTextView.setTextColor(getResources().getColor(R.color.blue_50));
        } else {
            submitTextView.setTextColor(getResources().getColor(R.color.shang_gray_text_91));
        }
    }

    /**
     * Name and address must be non-blank after trimming. Phone must be exactly 11 characters
     * after trimming.
     */
    private Boolean isCanSubmit() {
        if (nameEditText.getText() == null || nameEditText.getText().toString().trim().length() == 0) {
            return false;
        }
        // Only the length is checked, not the digits. For example, " 13800000000 " trims to 11
        // characters and passes, while a 10-character value fails.
        if (phoneEditText.getText() == null || phoneEditText.getText().toString().trim().length() != 11) {
            return false;
        }
        if (addressEditText.getText() == null || addressEditText.getText().toString().trim().length() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Sends the entity's ID under the lowercase key "id". The delete row that leads here is
     * visible only in edit mode.
     */
    private void requestDelAddress() {
        DorvezoRequestParams params = new DorvezoRequestParams();
        params.put("id", this.addressEntity.ID);
        ProgressSubscriber<AddReceivePeopleInfoEntity> getAddReceivePeopleInfo = new ProgressSubscriber<AddReceivePeopleInfoEntity>() {
            @Override
            public void onException( Throwable t) {
                MyUtils.showToast( EditAddressActivity.this, "删除失败！");
            }

            @Override
            public void onNext( AddReceivePeopleInfoEntity info) {
                // This response type reports success as a boolean, while the add response uses the
                // number 0 for success.
                if (info.Success) {
                    // Hides the keyboard before finishing, so it does not stay up over the
                    // previous screen.
                    MyUtils.HideSoftwareKeyboard(getCurrentFocus());
                    Intent intent = new Intent();
                    intent.putExtra("del_id", addressEntity.ID);
                    // The caller receives the deleted id under "del_id".
                    EditAddressActivity.this.setResult(RESULT_OK, intent);
                    EditAddressActivity.this.finish();
                    MyUtils.animExit(EditAddressActivity.this);
                } else {
                    // On a server-side failure the activity stays open and shows the server's
                    // message.
                    MyUtils.showToast( EditAddressActivity.this, info.Message);
                }
            }
        };
        AccountAPI.getInstance().delReceivePeopleInfo(params.toMap(), getAddReceivePeopleInfo);
    }

    /**
     * Sends the phone trimmed. Add also strips newlines from name and address.
     */
    private void requestUpdateAddress() {
        DorvezoRequestParams params = new DorvezoRequestParams();
        // Update sends the existing ID under "ID" with the current user id, which is turned into a
        // String by concatenation.
        params.put("ID", this.addressEntity.ID);
        params.put("UserId", MyUserManager.Companion.getUserID() + "");
        params.put("ReceiveAddress", addressEditText.getText().toString().trim());
        params.put("ReceivePhone", phoneEditText.getText().toString().trim());
        params.put("ReceiveName", nameEditText.getText().toString().trim());
        ProgressSubscriber<AddReceivePeopleInfoEntity> getAddReceivePeopleInfo = new ProgressSubscriber<AddReceivePeopleInfoEntity>() {
            @Override
            public void onException( Throwable t) {
                MyUtils.showToast( EditAddressActivity.this, "获取数据失败！");
            }

            @Override
            public void onNext( AddReceivePeopleInfoEntity info) {
                if (info.Success) {
                    Intent intent = new Intent();
                    // The "edit_id" key tells the caller that an update succeeded, as opposed to
                    // "del_id" or "add_id".
                    intent.putExtra("edit_id", addressEntity.ID);
                    EditAddressActivity.this.setResult(RESULT_OK, intent);
                    EditAddressActivity.this.finish();
                    MyUtils.animExit(EditAddressActivity.this);
                } else {
                    MyUtils.showToast( EditAddressActivity.this, info.Message);
                }
            }
        };
        AccountAPI.getInstance().updateReceivePeopleInfo(params.toMap(), getAddReceivePeopleInfo);
    }

    private void requestAddAddress() {
        DorvezoRequestParams params = new DorvezoRequestParams();
        // Add sends no ID; the id of the new record comes back in the response as BizID.
        params.put("UserId", MyUserManager.Companion.getUserID() + "");
        params.put("ReceiveAddress",  addressEditText.getText().toString().trim().replace("\n", ""));
        params.put("ReceivePhone",  phoneEditText.getText().toString().trim());
        params.put("ReceiveName", nameEditText.getText().toString().trim().replace("\n", ""));
        ProgressSubscriber<NewAddReceivePeopleInfoEntity> getAddReceivePeopleInfo = new ProgressSubscriber<NewAddReceivePeopleInfoEntity>() {
            @Override
            public void onException( Throwable t) {
                MyUtils.showToast( EditAddressActivity.this, "获取数据失败！");
            }

            @Override
            public void onNext( NewAddReceivePeopleInfoEntity info) {
                // For this response type, Success equal to 0 means success; any other value shows
                // the server's message.
                if (info.Success == 0) {
                    Intent intent = new Intent();
                    // The server-assigned BizID is returned to the caller under "add_id".
                    intent.putExtra("add_id", info.BizID);
                    EditAddressActivity.this.setResult(RESULT_OK, intent);
                    EditAddressActivity.this.finish();
                    MyUtils.animExit(EditAddressActivity.this);
                } else {
                    MyUtils.showToast( EditAddressActivity.this, info.Message);
                }
            }
        };
        AccountAPI.getInstance().addReceivePopleInfo( params.toMap(), getAddReceivePeopleInfo);
    }

    @Override
    public void onClick( View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.invoice_address_edit_del_layout:
                String content = "您确定要删除吗？";
                String okContent = "确定";
                // Delete is never sent directly from the row click: it waits for the confirm
                // dialog's OK button.
                showCustomDialog("提示", content, okContent);
                break;
            case R.id.invoice_address_edit_submit_button:

                // If the form is invalid, the click silently does nothing; the gray color is the
                // only hint.
                if (isCanSubmit()) {
                    // The same edit-mode test used in onCreate chooses between update and add.
                    if (addressEntity != null) {
                        requestUpdateAddress();
                    } else {
                        requestAddAddress();
                    }
                }

                break;
        }
    }

    private void showCustomDialog(String title, String content, String okContent) {
        // Touching outside the dialog also cancels it, so no delete is sent in that case.
        CustomDialogFragment.create(getSupportFragmentManager()).setTitle(title)
                .setContent(content)
                .setCancelContent("取消").setCancelColor(getResources().getColor(R.color.gray_555))
                .setOkContent(okContent)
                .setOkColor(getResources().getColor(R.color.blue_50))
                .setCancelOutside(true)
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick( View v) {
                        CustomDialogFragment.dismissDialogFragment();
                    }
                })
                .setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick( View v) {
                        // The dialog is dismissed before the request starts, so a second tap
                        // cannot trigger a second delete.
                        CustomDialogFragment.dismissDialogFragment();
                        requestDelAddress();
                    }
                }).show();
    }

    @Override
    public void onItemClick( Object o, int position) {
        // Position 0 deletes at once, with no confirm dialog in this path.
        if (position == 0) {
            requestDelAddress();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        MyUtils.HideSoftwareKeyboard(getCurrentFocus());
        this.finish();
        MyUtils.animExit(this);
    }
}
