/*
 * Adds or cancels the current user's collection of a hotel by posting to one of two endpoints,
 * then reports the outcome to a listener. Both branches send the same three parameters and differ
 * only in the endpoint. The listener's value reflects the action that succeeded, not a server
 * field.
 */
package com.belrador.dorvezo.my.common;

import com.selnomex.basesdk.base.config.MyAppListener;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.my.utils.MyRequestUtil;

import java.util.HashMap;

import kotlin.Unit;

public class ZMCommonRequest {
    public static void collect(int nAct, int hotelID, MyAppListener<Boolean> listener){
        HashMap<String,Object> param  = new HashMap<String,Object>();
        String apiName;
        // An nAct of 0 adds; any other value cancels.
        if (nAct == 0) {
            apiName = "Collect/UserCollectionAdd";
            // BizID is sent as a string, so hotel 123 becomes "123".
            param.put("BizID",""+ hotelID);
            param.put("UserID", MyUserManager.Companion.getUserID());
            param.put("BizType","4");
        } else {
            apiName = "Collect/UserCollectionCancel";
            param.put("BizID",""+ hotelID);
            param.put("UserID", MyUserManager.Companion.getUserID());
            param.put("BizType","4");
        }
        MyRequestUtil.Companion.postOld(apiName, param, (code,data)->{
            // Only code 0 reaches the listener. A failed request leaves it uncalled. On success it
            // gets true after an add and false after a cancel, which is the hotel's new collected
            // state.
            if (code == 0) {
                if (nAct == 0) {
                    listener.finish(true);
                } else {
                    listener.finish(false);
                }
            }
            // The Kotlin callback type needs a Unit return.
            return Unit.INSTANCE;
        });
    }
}
