// Stand-in for the UnionPay SDK (not served): this device has no phone-pay (SE) channel, so the
// query always ends in onError.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {
    public static void getSEPayInfo(Context context, UPQuerySEPayInfoCallback callback) {
        callback.onError("01", "no SE pay on this device", "", "");
    }
}
