/*
 * Base for requests that carry a context, an orientation value and the caller's callback. Each
 * subclass names its RequestType and writes its own fields into a JSON object, and fillJson's
 * return value reports whether anything was written.
 */
package com.valbedor.mobilepayment;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求的父类：子类给出请求类型，并把自己的字段写入json
 */
public abstract class BaseRequest {
    protected final Context context;
    protected final int orientation;
    protected final RequestCallback callback;

    public BaseRequest(Context context, int orientation, RequestCallback callback) {
        this.context = context;
        this.orientation = orientation;
        this.callback = callback;
    }

    public abstract RequestType getType();

    /**
     * @return 是否写入了内容
     */
    public abstract boolean fillJson(JSONObject root) throws JSONException;
}
