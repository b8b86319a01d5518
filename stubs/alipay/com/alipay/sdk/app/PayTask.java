// Stand-in for the Alipay SDK (not served): nobody pays here. pay() answers as Alipay does when
// the payer backs out: a result string whose resultStatus is not 9000.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
