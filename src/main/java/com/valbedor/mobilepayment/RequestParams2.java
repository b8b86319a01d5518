/*
 * Holds an event's name and its payload, either positional args or a properties object, and bases
 * equality and hashing on a text form of those fields.
 */
package com.valbedor.mobilepayment;

import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestParams2 {


    public String eventName;

    public JSONArray args;

    public JSONObject properties;

    public RequestParams2() {
        this.properties = null;
    }

    /**
     * Properties take precedence over values; with neither, properties becomes an empty object, so
     * args is set only when values alone are given.
     */
    public RequestParams2(String eventName, String[] values, Properties properties) {
        this.eventName = eventName;
        if(properties != null) {
            this.properties = new JSONObject(properties);
        } else if(values != null) {
            this.args = new JSONArray();
            String[] items = values;
            int count = values.length;

            for(int i = 0; i < count; ++i) {
                String value = items[i];
                this.args.put(value);
            }
        } else {
            this.properties = new JSONObject();
        }

    }

    /**
     * Two params are equal when their text forms match, so equal objects also share a hash code.
     */
    public boolean equals(Object o) {
        if(o == null) {
            return false;
        } else if(this == o) {
            return true;
        } else if(o instanceof RequestParams2) {
            RequestParams2 sig = (RequestParams2)o;
            return this.toString().equals(sig.toString());
        } else {
            return false;
        }
    }

    public int hashCode() {
        return this.toString().hashCode();
    }

    /**
     * Yields the name, a comma, then the args and properties text, e.g. name pay with one arg 1
     * gives pay,["1"]; a null name appears as null.
     */
    public String toString() {
        StringBuilder buf = new StringBuilder(32);
        buf.append(this.eventName);
        buf.append(",");
        if(this.args != null) {
            buf.append(this.args.toString());
        }

        if(this.properties != null) {
            buf.append(this.properties.toString());
        }

        return buf.toString();
    }
}
