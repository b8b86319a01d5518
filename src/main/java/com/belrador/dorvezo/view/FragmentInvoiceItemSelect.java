/*
 * Shows one invoice field's choices as a list plus a free-text input, and reports the user's pick
 * through EventBus. Title, current value and choices arrive as fragment arguments, and the
 * AndroidAnnotations-generated FragmentInvoiceItemSelect_ injects them along with the views. The
 * field kind comes from the host activity's intent as invoiceItemType and goes into every posted
 * OnInvoiceItemSelectEvent. Either a row tap or a valid submitted input posts the event, then
 * leaves through back with an exit animation. The nested view type and adapter render
 * Boolean/String pairs with a check mark.
 */
package com.belrador.dorvezo.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.Pair;
import android.view.View;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mzule.easyadapter.SingleTypeAdapter;
import com.github.mzule.easyadapter.ViewType;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.FragmentItemEntity;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.IdcardUtils;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.StatusBarUtils;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.shang.BaseFragment;
import com.belrador.dorvezo.view.shang.SimpleFragmentActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

@EFragment(R.layout.activity_fragment_item_select)
public class FragmentInvoiceItemSelect extends BaseFragment<SimpleFragmentActivity> {

    @ViewById
    ListView listView;

    @ViewById
    TextView textViewTitle;

    @ViewById
    EditText textViewInput;

    @ViewById
    View viewInputSubmit;

    @ViewById
    View mTopSpace;

    @ViewById
    RelativeLayout submitLayout;

    /**
     * Filled once in start from items. onSelect uses the clicked position to index into it, so its
     * order must match the list rows.
     */
    List<FragmentItemEntity> dataArray = new ArrayList<>();

    @FragmentArg
    String title;

    @FragmentArg
    String selectItemText;

    @FragmentArg
    ArrayList<String> items;

    /**
     * Copied from the intent in start (-1 when the extra is missing), so the click handlers can
     * put it in the event.
     */
    int invoiceItemType;


    public static FragmentInvoiceItemSelect newInstance(String title, String selectItemText, ArrayList<String> items) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("selectItemText", selectItemText);
        args.putStringArrayList("items", items);
        FragmentInvoiceItemSelect_ fragment = new FragmentInvoiceItemSelect_();
        fragment.setArguments(args);
        return fragment;
    }


    @AfterViews
    void start() {

        int barHei = DensityUtil.px2dip(getContext(), StatusBarUtils.getStatusBarHeight(getContext()));
        LinearLayout.LayoutParams topViewParams = (LinearLayout.LayoutParams) mTopSpace.getLayoutParams();
        topViewParams.height = DensityUtil.dip2px(getContext(), barHei);

        mTopSpace.setLayoutParams(topViewParams);
        textViewTitle.setText(this.title);
        listView.setDividerHeight(0);

        final int invoiceItemType = getActivity().getIntent().getIntExtra("invoiceItemType", -1);
        this.invoiceItemType = invoiceItemType;

        // Type 5 switches to numeric input. The filter discards any inserted text that
        // IdcardUtils.valiNumber rejects: returning "" drops the insertion, while null keeps it
        // unchanged.
        if (invoiceItemType == 5) {
            //设置模式为数字模式
            textViewInput.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
            textViewInput.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            textViewInput.setFilters(new InputFilter[]{
                    new InputFilter() {
                        @Override
                        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                            boolean isNumeric = IdcardUtils.valiNumber(source.toString());
                            if (!isNumeric) {
                                return "";
                            } else
                                return null;
                        }
                    }
            });
        }
        // The submit control starts unselected; the text listener below then marks it selected
        // only while the trimmed input is not blank.
        viewInputSubmit.setSelected(false);

        // Stays true unless some item equals selectItemText; in that case the current value is
        // shown as a checked row instead of being prefilled into the input.
        boolean isNeedInput = true;

        // 如果是 发票内容 不需要显示提交按钮
        if(title.equals("发票内容")) {
            submitLayout.setVisibility(View.GONE);
        } else {
            submitLayout.setVisibility(View.VISIBLE);
        }

        RxTextView.afterTextChangeEvents(textViewInput).subscribe(new Action1<TextViewAfterTextChangeEvent>() {
            @Override
            public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                viewInputSubmit.setSelected(!textViewInput.getText().toString().trim().isEmpty());
            }
        });

        // For example, items [A, B, C] with selectItemText B check row B and leave the input
        // empty. With selectItemText X, no row is checked and the input is prefilled with X, with
        // the cursor at the end.
        if (this.items != null && this.items.size() > 0) {
            int idx = 0;
            for (String str : this.items) {
                // A null item is never checked, even when selectItemText is null too.
                boolean isSelected = str != null && str.equals(selectItemText);

                if (isSelected) {
                    isNeedInput = false;
                }
                FragmentItemEntity entity = new FragmentItemEntity();
                entity.title = str;
                entity.isChecked = isSelected;

                // 如果是 发票内容 字段 最后一个添加 isLast属性
                if (title.equals("发票内容") && idx == this.items.size() - 1) {
                    entity.isLast = true;
                } else {
                    entity.isLast = false;
                }
                idx++;
                dataArray.add(entity);
            }
        }

        FragmentItemAdapter adapter = new FragmentItemAdapter(getContext(), R.layout.activity_fragment_item, dataArray);
        listView.setAdapter(adapter);
        // Sizes the list's height from its rows through a helper.
        Utils.setListViewHeightBasedOnChildren(listView);

        if (isNeedInput && this.selectItemText != null) {
            textViewInput.setText(this.selectItemText);
            textViewInput.setSelection(this.selectItemText.length());
        }
    }


    @ItemClick(R.id.listView)
    void onSelect(int position) {
        // Posts the clicked row's title with the stored field type, then closes the screen.
        EventBus.getDefault().post(BusCenter.OnInvoiceItemSelectEvent.newInstance(this.invoiceItemType, dataArray.get(position).title));
        getActivity().onBackPressed();
        MyUtils.animExit( getActivity());
    }

    @Click
    void onInputSubmitClick() {
        // Writes the trimmed text back into the field, so the checks and the posted value all use
        // the trimmed form.
        textViewInput.setText(textViewInput.getText().toString().trim());

        if (textViewInput.getText().toString().isEmpty())
            return;
        if (title.equals("添加纳税人识别号")) {
            // For a taxpayer id, the length must be from 15 to 20 inclusive. For example, 18
            // characters pass, while 14 or 21 show a toast and stop.
            if (textViewInput.getText().length() < 15 || textViewInput.getText().length() > 20) {
                MyUtils.showToast(getApplication(), "请输入正确的15~20位纳税人识别号");
                return;
            }
        }
        EventBus.getDefault().post(BusCenter.OnInvoiceItemSelectEvent.newInstance(this.invoiceItemType, textViewInput.getText().toString()));
        getActivity().onBackPressed();
        MyUtils.animExit( getActivity());
    }

    @Click
    void back() {
        onBackPressed();
        MyUtils.animExit( getActivity());
    }

    /**
     * The pair's first value is the checked flag and the second is the shown text; the Checkable
     * methods only track that flag.
     */
    public static class FragmentInvoiceItemViewType extends ViewType<Pair<Boolean, String>> implements Checkable {

        boolean isChecked;

        ImageView checkImageView;

        TextView textView;

        @Override
        public void onCreate() {
            setContentView(R.layout.item_invoice_select);
            checkImageView = (ImageView) findViewById(R.id.item_invoice_select_img);
            textView = (TextView) findViewById(R.id.textView);
        }

        @Override
        public void onRender( int position,  final Pair<Boolean, String> data) {
            setChecked(data.first);
            textView.setText(data.second);

            // The check image is visible only for the checked row and is removed from layout for
            // the others.
            if (data.first) {
                checkImageView.setVisibility(View.VISIBLE);
            } else {
                checkImageView.setVisibility(View.GONE);
            }
            new View.OnClickListener() {
                @Override
                public void onClick( View v) {
                    EventBus.getDefault().post(BusCenter.OnInvoiceItemSelectEvent.newInstance(((FragmentInvoiceItemAdapter) getAdapter()).getInvoiceType(), data.second));
                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).onBackPressed();
                    }
                }
            };
        }

        @Override
        public void setChecked( boolean isChecked) {
            this.isChecked = isChecked;
        }

        @Override
        public boolean isChecked() {
            return this.isChecked;
        }

        @Override
        public void toggle() {
            setChecked(!isChecked);
        }
    }

    /**
     * Renders every row with the single view type and keeps the invoice type, which view types can
     * read through getInvoiceType.
     */
    public static class FragmentInvoiceItemAdapter extends SingleTypeAdapter<Pair<Boolean, String>> {

        int invoiceType;

        public FragmentInvoiceItemAdapter(Context context, int invoiceType) {
            super(context);
            this.invoiceType = invoiceType;
        }

        @Override
        protected Class<? extends ViewType> singleViewType() {
            return FragmentInvoiceItemViewType.class;
        }

        public int getInvoiceType() {
            return this.invoiceType;
        }
    }
}
