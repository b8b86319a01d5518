/*
 * Base for requests that copy a transaction id and an open id to and from an Android Bundle under
 * fixed keys; writing also stores the subclass's type code, which reading does not restore.
 */
package com.valbedor.mobilepayment;

import android.os.Bundle;

public abstract class WxBaseReq {
    public String transaction;
    public String openId;
    public abstract int getType();

    public void readFromBundle(Bundle bundle)
    {
        this.transaction = BundleUtils.getString(bundle, "_wxapi_basereq_transaction");
        this.openId = BundleUtils.getString(bundle, "_wxapi_basereq_openid");
    }

    public void writeToBundle(Bundle bundle)
    {
        bundle.putInt("_wxapi_command_type", getType());
        bundle.putString("_wxapi_basereq_transaction", this.transaction);
        bundle.putString("_wxapi_basereq_openid", this.openId);
    }

    public abstract boolean checkValid();
}
