/*
 * A dialog with a month wheel and a year wheel for picking a card expiry date. The constructor
 * only stores the year range, the starting values and the callback. onCreate builds the layout,
 * finds the wheels and fills them from NumericRangeAdapter. Both wheels share one
 * DateConfirmListener, which reads both positions on confirm and hands them to the
 * OnDateSelectedListener.
 */
package com.dallanex.creditcard.android.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dallanex.quickpay.DatePickerLayout;

/**
 * 年月选择器，扩展自<code>android.app.Dialog</code>
 * 
 */
public final class ExpiryDateDialog extends Dialog implements
		View.OnClickListener {
	private Context context;																									// 所属的Context
	private Button confirmButton;
	private int initialMonth;                            						      												      // 初始月份
	private int minYear;                                 						                                  // 最小年份
    private int initialYear;  																								// 初始年份
    /**
     * Created during field initialisation with this dialog. It only touches the wheels when a
     * confirm arrives, which must come after onCreate has assigned them.
     */
    private OnConfirmListener confirmListener = new DateConfirmListener(this);                            				// 选择器监听
    OnDateSelectedListener callback;             	                                                            			// 回调接口
    WheelView monthPicker;          			     					                                                	// 月视图选择器
    WheelView yearPicker;             	                                                                   	     	// 年视图选择器

	/**
	 * 构造器。为年月选择器指定回调、最小年份、初始年份和初始月份
	 * 
	 * @param context
	 * @param minYear
	 * @param initialYear
	 * @param initialMonth
	 * @param callback
	 */
	public ExpiryDateDialog(Context context, int minYear, int initialYear,
			int initialMonth, OnDateSelectedListener callback) {
		super(context);
		this.callback = callback;
        this.minYear = minYear;
        this.initialYear = initialYear;
        this.initialMonth = initialMonth;
        this.context = context;
	}
	
	@Override
	public final void onClick(View v) {
		// The button only closes the dialog; the date reaches the callback only through the
		// wheels' confirm listener.
		this.dismiss();
	}
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new DatePickerLayout(context).build());
		setTitle("银行卡有效期选择");
		// findViewById searches the layout just set, so these ids must exist in it or the result
		// is null.
		confirmButton = (Button) findViewById(6997);
		confirmButton.setOnClickListener(this);
		// 初始化月视图选择器
        monthPicker = (WheelView) findViewById(9896);
        monthPicker.setAdapter(new NumericRangeAdapter(1, 12, "%02d"));
        monthPicker.setLabel("月");
        monthPicker.setCyclic(true);
        // Positions are zero-based: initialMonth 3 selects position 2, shown as "03", and the
        // cyclic wheel wraps from 12 back to 01.
        monthPicker.setCurrentItem(initialMonth - 1);
        monthPicker.setOnConfirmListener(confirmListener);
        // 初始化年视图选择器
        yearPicker = (WheelView) findViewById(6897);
        // An inclusive range of 21 years that does not wrap. With minYear 24 and initialYear 27
        // the wheel starts at position 3.
        yearPicker.setAdapter(new NumericRangeAdapter(minYear, minYear + 20, "%02d"));
        yearPicker.setLabel("年");
        yearPicker.setCyclic(false);
        yearPicker.setCurrentItem(initialYear - minYear);
        yearPicker.setOnConfirmListener(confirmListener);
	}

}
