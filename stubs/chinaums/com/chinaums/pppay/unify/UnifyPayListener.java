// Stand-in for the ChinaUMS unified pay SDK (not served): the pay result; "0000" means paid.
package com.chinaums.pppay.unify;

public interface UnifyPayListener {
    void onResult(String resultCode, String resultInfo);
}
