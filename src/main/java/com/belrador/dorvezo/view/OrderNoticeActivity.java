/*
 * Screen for editing a booking's special requests. Option groups are passed in the intent as
 * "a,b|c,d", and each item becomes a tappable row whose tag "group:item:checked" holds its
 * selection state. initData builds the rows, pre-checks items already found in the incoming
 * notice, and puts the remaining notice text into the free-text box. Click handlers keep the tags
 * and check images in step, with at most one checked item per group. On confirm, the checked items
 * and the free text are joined into one notice and returned together with the invoice extras. The
 * invoice state can be updated by a nested InvoiceActivity round trip.
 */
package com.belrador.dorvezo.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.entity.InvoiceInfo;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.StatusBarUtils;
import com.belrador.dorvezo.utils.Utils;

import java.util.ArrayList;

public class OrderNoticeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Default option string; onCreate replaces it with the "options" extra.
     */
    String Options = "一定要大床,尽量大床|一定要双床,尽量双床|尽量有无线";
    String Notice = "";
    TextView order_notice_finish;
    EditText order_notice_more;
    LinearLayout order_notice_option_block;
    String phone;
    private LinearLayout back;
    /**
     * Holds every inflated option row in creation order; both the confirm step and the per-group
     * deselection scan this list.
     */
    ArrayList<View> OptionViews = new ArrayList<>();

    private void back() {
        // The keyboard is hidden before finishing, using the view that currently has focus.
        MyUtils.HideSoftwareKeyboard(getCurrentFocus());
        MyUtils.animExit(this);
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.order_notice);
        /* 统一处理沉浸式状态栏 */
        int height = StatusBarUtils.getStatusBarHeight(this);
        // The status bar height is converted from px to dip and back to px, and the result becomes
        // the height of the top spacer view, so the content starts below a translucent status bar.
        int statusBarHeight = DensityUtil.px2dip(this, height);
        View mTopSpace = findViewById(R.id.mTopSpace);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTopSpace.getLayoutParams();
        layoutParams.height = DensityUtil.dip2px(this, statusBarHeight);
        mTopSpace.setLayoutParams(layoutParams);
        Options = getIntent().getStringExtra("options");
        Notice = getIntent().getStringExtra("notice");
        phone = getIntent().getStringExtra("phone");
        packageType = getIntent().getStringExtra("PackageType");
        packageID = getIntent().getStringExtra("PID");
        if (Notice == null)
            Notice = "";

        needInvoice = getIntent().getBooleanExtra("needInvoice", false);

        // The instanceof check leaves invoice null when the extra is missing or has another type,
        // instead of throwing a ClassCastException.
        if (getIntent().getSerializableExtra("invoice") instanceof InvoiceInfo) {
            invoice = (InvoiceInfo) getIntent().getSerializableExtra("invoice");
        }

        initVeiw();

        initData();
        // 设置焦点移动到一个不使用的可聚焦view，保证editText处于未获取焦点状态
        TextView text_notuse = (TextView) findViewById(R.id.text_notuse);
        text_notuse.requestFocus();
    }

    public void OnConfirmSucceed() {
        // Only tags ending in "true" count, and the second colon field is the item text. For
        // example, with A and C checked and "X" typed, the loop gives "A,C" and the result is
        // "A,C,X"; with no checks it is just "X".
        String notice = "";
        for (View v : OptionViews) {
            String optionTag = v.getTag().toString();
            if (optionTag.endsWith("true"))
                notice += (notice.equals("") ? "" : ",") + optionTag.split(":")[1];
        }
        String strMore = order_notice_more.getText().toString();
        if (!TextUtils.isEmpty(strMore)) {
            if (TextUtils.isEmpty(notice))
                notice = strMore;
            else notice = notice.concat(",").concat(strMore);
        }

        Intent intent = new Intent();
        intent.putExtra("notice", notice.trim());
        intent.putExtra("invoice", invoice);
        intent.putExtra("needInvoice", needInvoice);
        // The caller must check result code 2015, not RESULT_OK, to read the notice, invoice and
        // needInvoice extras.
        setResult(2015, intent);
        this.finish();
        MyUtils.animExit(this);
    }

    private void initData() {
        // A working copy of the notice; checked items are removed from it below, so the free-text
        // box shows only text that no option covers.
        String finalNotice = Notice;
        if (Options.length() == 0) {
            order_notice_option_block.setVisibility(View.GONE);
        } else {
            // 格式：操作,操作|操作,操作
            String[] optionItems = Options.split("\\|");

            // Counts items across all groups, so the running index reaches this value only at the
            // last item overall. For "A,B|C" the count is 3, and the third row, C, loses its
            // bottom grey line.
            int itemLength = Options.split(",|\\|").length;

            int index = 0;
            for (String option : optionItems) {
                if (!Utils.isEmpty(option)) {
                    // 操作组
                    String[] items = option.split(",");
                    // j is the position within the current group; only the first row of each group
                    // shows the separator line.
                    int j = 0;
                    for (String item : items) {
                        index++;
                        // 加载选项视图
                        View view = LayoutInflater.from(this).inflate(R.layout.order_notice_option, null);

                        TextView order_notice_option_caption = (TextView) view.findViewById(R.id.order_notice_option_caption);
                        ImageView order_notice_option_img = (ImageView) view.findViewById(R.id.order_notice_option_img);
                        View lineView = view.findViewById(R.id.order_notice_line);
                        // A plain substring test: any item whose text appears anywhere in the
                        // incoming notice starts checked.
                        Boolean checked = Notice.indexOf(item) >= 0;
                        if (j == 0)
                            lineView.setVisibility(View.VISIBLE);
                        else
                            lineView.setVisibility(View.GONE);
                        // Items containing "满" are greyed out, and their click only shows a toast.
                        if (!item.contains("满"))
                            order_notice_option_caption.setTextColor(Color.BLACK);
                        else
                            order_notice_option_caption.setTextColor(Color.GRAY);
                        if (index == itemLength) {
                            View greyline = view.findViewById(R.id.order_notice_greyline);
                            greyline.setVisibility(View.GONE);
                        }
                        j = j + 1;
                        order_notice_option_caption.setText(item);
                        if (checked) {
                            // Notice中包含该操作
                            finalNotice = finalNotice.replace(item + ",", "").replace(item, "");
                            order_notice_option_img.setVisibility(View.VISIBLE);
                        } else
                            order_notice_option_img.setVisibility(View.GONE);

                        // The first tag part comes from the group's split array, so all items of
                        // one group share it; the click handler's startsWith test relies on that
                        // shared prefix.
                        view.setTag(items + ":" + item + ":" + String.valueOf(checked));
                        view.setOnClickListener(new View.OnClickListener()    // 相同组同一只能选一个，不同组可以多选
                        {
                            @Override
                            public void onClick(View view) {
                                String tag = view.getTag().toString();
                                String groupName = tag.split(":")[0];            // 组名
                                String opName = tag.split(":")[1];            // 用户选择的
                                String checked = tag.split(":")[2];            // 是否选择
                                if (opName.contains("满"))// 操作组中为满房的
                                    MyUtils.showToast(OrderNoticeActivity.this, "该床型已售馨，请选择其他床型！");
                                else if (opName.contains("床")) // 操作组中为有关床型的
                                {
                                    // Items containing "床" can only be switched on: tapping an
                                    // already checked one does nothing, so a bed choice cannot be
                                    // cleared by tapping it again.
                                    if (checked.endsWith("false")) {
                                        // 如果是床组，除该选择外，其他的全取消选择
                                        for (View v : OptionViews) {
                                            String optionTag = v.getTag().toString();

                                            if (optionTag.startsWith(groupName)) {
                                                // Every row in the same group, including this one,
                                                // is reset to false before this row is marked true,
                                                // so at most one item per group stays checked.
                                                v.setTag(optionTag.replace(":true", ":false"));
                                                ImageView img = (ImageView) v.findViewById(R.id.order_notice_option_img);
                                                img.setVisibility(View.GONE);
                                            }
                                        }
                                        view.setTag(groupName + ":" + opName + ":" + "true");
                                        ImageView img = (ImageView) view.findViewById(R.id.order_notice_option_img);
                                        img.setVisibility(View.VISIBLE);
                                    }
                                } else//  操作组中非床且非满房的，再次点击取消选择
                                {
                                    // Other items toggle: a second tap on a checked item unchecks
                                    // it.
                                    if (checked.endsWith("true")) {
                                        view.setTag(groupName + ":" + opName + ":" + "false");
                                        ImageView img = (ImageView) view.findViewById(R.id.order_notice_option_img);
                                        img.setVisibility(View.GONE);
                                    } else {
                                        // 除该选择外，同组其他的全取消选择
                                        for (View v : OptionViews) {
                                            String optionTag = v.getTag().toString();

                                            if (optionTag.startsWith(groupName)) {
                                                v.setTag(optionTag.replace(":true", ":false"));
                                                ImageView img = (ImageView) v.findViewById(R.id.order_notice_option_img);
                                                img.setVisibility(View.GONE);
                                            }
                                        }
                                        view.setTag(groupName + ":" + opName + ":" + "true");
                                        ImageView img = (ImageView) view.findViewById(R.id.order_notice_option_img);
                                        img.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                        );
                        OptionViews.add(view);
                        order_notice_option_block.addView(view);
                    }
                }
            }
        }
        // The leftover notice text is set only after all rows are built, because the loop keeps
        // removing checked items from it.
        order_notice_more.setText(finalNotice);
        order_notice_finish.setOnClickListener(this);
    }

    private void initVeiw() {
        order_notice_more = (EditText) this.findViewById(R.id.order_notice_more);
        order_notice_option_block = (LinearLayout) this.findViewById(R.id.order_notice_option_block);
        order_notice_finish = (TextView) this.findViewById(R.id.order_notice_finish);
        back = (LinearLayout) findViewById(R.id.order_notice_back);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == back) {
            back();
        } else if (v == order_notice_finish) {
            OnConfirmSucceed();
        }
    }

    private InvoiceInfo invoice;
    private boolean needInvoice;

    private void gotoInvoiceActivity() {
        Intent intent = new Intent(this, InvoiceActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("PackageType", packageType);
        intent.putExtra("PID", packageID);

        // A missing invoice phone is filled from the booking phone before the invoice is sent on.
        if (invoice != null && TextUtils.isEmpty(invoice.getTelPhone())) {
            invoice.setTelPhone(phone);
        }
        intent.putExtra("invoice", invoice);
        intent.putExtra("needInvoice", needInvoice);
        intent.putExtra("hotelID", getIntent().getStringExtra("hotelID"));
        startActivityForResult(intent, REQUEST_CODE_PACKAGE_BOOK_TO_GET_INVOICE);
        MyUtils.animEnter(this);

    }

    private static final int REQUEST_CODE_PACKAGE_BOOK_TO_GET_INVOICE = 9;
    private String packageID;
    private String packageType;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result keeps the current invoice state; only RESULT_OK replaces both invoice
        // and needInvoice.
        if (requestCode == REQUEST_CODE_PACKAGE_BOOK_TO_GET_INVOICE
                && resultCode == RESULT_OK) {
            invoice = (InvoiceInfo) data.getSerializableExtra("invoice");
            needInvoice = data.getBooleanExtra("needInvoice", false);
            showInvoiceText();
        }
    }

    private void showInvoiceText() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 捕获back键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the key, so the default back handling does not run and
            // back() does the keyboard hiding, animation and finish instead.
            back();
            return true;
        }

        return super.onKeyDown(keyCode, event);

    }
}
