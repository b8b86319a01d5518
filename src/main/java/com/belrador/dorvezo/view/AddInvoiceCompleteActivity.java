/*
 * Shows the invoice-submitted confirmation with fixed title, tip and button texts. The finish
 * button and the back view both call onBackPressed, so each way out closes the screen through the
 * same path.
 */
package com.belrador.dorvezo.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.utils.MyUtils;

/**
 * 发票申请提交成功：opened by NewInvoiceActivity when the invoice needs no postage payment.
 */
public class AddInvoiceCompleteActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_invoice_complete);

        ((TextView) findViewById(R.id.invoice_complete_title)).setText("开具发票");
        ((TextView) findViewById(R.id.invoice_complete_tip)).setText("发票申请已提交，我们会尽快为您开具");
        TextView button = (TextView) findViewById(R.id.invoice_complete_button);
        button.setText("完成");
        // The finish button has no action of its own and exits exactly like the system back key.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView back = (TextView) findViewById(R.id.invoice_complete_back);
        back.setText("返回");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Overrides the default back handling so the back key, the finish button and the back view
        // all end here. MyUtils.animExit runs after finish.
        finish();
        MyUtils.animExit(this);
    }
}
