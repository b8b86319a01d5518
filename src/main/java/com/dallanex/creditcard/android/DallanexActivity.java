package com.dallanex.creditcard.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the card-payment SDK's entry screen (U付). Bank payment is a billing service that is
 * not rebuilt here: the screen takes no payment and answers at once that the order is not paid,
 * in the form the caller reads (result code 88888 with a "resultCode" other than "0000" and a
 * "umpResultMessage" to show).
 */
public class DallanexActivity extends Activity {

	/** 返回给调用方的结果码 */
	public static final int RESULT_CODE = 88888;

	/** 未支付；"0000"才是支付成功 */
	public static final String RESULT_NOT_PAID = "9999";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("resultCode", RESULT_NOT_PAID);
		data.putExtra("umpResultMessage", "银行卡支付暂不可用，订单未支付");
		setResult(RESULT_CODE, data);
		finish();
	}
}
