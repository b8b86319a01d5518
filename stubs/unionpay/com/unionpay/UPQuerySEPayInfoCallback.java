// Stand-in for the UnionPay SDK (not served): the answer to the phone-pay (SE) query.
package com.unionpay;

import android.os.Bundle;

public interface UPQuerySEPayInfoCallback {
    void onResult(String seName, String seType, int cardCount, Bundle extra);

    void onError(String errorCode, String errorDesc, String merchantId, String reserved);
}
