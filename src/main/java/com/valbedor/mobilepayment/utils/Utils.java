package com.valbedor.mobilepayment.utils;

import android.content.Context;

import com.unionpay.UPQuerySEPayInfoCallback;
import com.valbedor.mobilepayment.global.ResultInfo;

/**
 * Stand-in for the mobile-payment SDK's utilities: no secure-element pay is available, and no
 * payment result is ever recorded (unpaid).
 */
public class Utils {
    private static String packageName;
    private static ResultInfo resultInfo;

    public static void getSEPayinfo(Context context, UPQuerySEPayInfoCallback callback) {
        callback.onError("01", "no SE pay", null, null);
    }

    public static void setPackageName(String name) {
        packageName = name;
    }

    /**
     * null：还没有支付结果
     */
    public static ResultInfo getResultInfo() {
        return resultInfo;
    }
}
