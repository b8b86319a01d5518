/*
 * Builds the JSON body for a custom event request: the constructor stores the event name in a
 * fresh RequestParams2, and fillJson writes that name, an optional duration, and either the
 * positional args or a key-value object. When no args are set, properties loaded for the event
 * name are first merged into the params, so each fillJson call can change the params object.
 */
package com.valbedor.mobilepayment;

import android.content.Context;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomRequest  extends BaseRequest {
    protected RequestParams2 params;
    private long duration;

    public CustomRequest(Context context, int orientation, String eventName, RequestCallback l) {
        super(context, orientation, l);
        this.duration = -1L;
        this.params = new RequestParams2();
        this.params.eventName = eventName;
    }

    @Override
    public RequestType getType() {
        return RequestType.CUSTOM;
    }

    @Override
    public boolean fillJson(JSONObject root) throws JSONException {
        root.put("ei", this.params.eventName);
        // Duration is written only when positive; the constructor starts it at -1, so it is left
        // out by default.
        if(this.duration > 0L) {
            root.put("du", this.duration);
        }

        // Args win over properties, and the two are never both written.
        if(this.params.args != null) {
            root.put("ar", this.params.args);
        } else {
            this.mergeProperties();
            root.put("kv", this.params.properties);
        }

        return true;
    }

    private void mergeProperties() {
        String eventName = this.params.eventName;
        if(eventName != null) {
            Properties props = PropertiesLoader.getProperties(eventName);
            if(props != null && props.size() > 0) {
                // Existing properties are kept and loaded entries overwrite matching keys, e.g.
                // {"a":1} plus a=x and b=y gives {"a":"x","b":"y"}; a failed put is logged and
                // skipped.
                if(this.params.properties != null && this.params.properties.length() != 0) {
                    Iterator iterator = props.entrySet().iterator();

                    while(iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry)iterator.next();

                        try {
                            this.params.properties.put(entry.getKey().toString(), entry.getValue());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    this.params.properties = new JSONObject(props);
                }
            }
        }

    }

    public RequestParams2 getParams() {
        return this.params;
    }
}
