package com.valbedor.mobilepayment.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Stand-in for the mobile-payment SDK's entry screen (银联). Bank payment is a billing service that
 * is not rebuilt here: the screen takes no payment, says so and closes. It records no payment
 * result, so Utils.getResultInfo() stays null and the order stays unpaid.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "银联支付暂不可用，订单未支付", Toast.LENGTH_LONG).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
