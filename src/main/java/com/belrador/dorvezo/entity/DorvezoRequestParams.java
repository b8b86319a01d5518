package com.belrador.dorvezo.entity;

import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Request parameters: loopj RequestParams that also take any value (kept as its string) and hand
 * the pairs to the Retrofit APIs as a map.
 */
public class DorvezoRequestParams extends RequestParams {

    public void put(String key, Object value) {
        if (value != null) {
            put(key, String.valueOf(value));
        }
    }

    public Map<String, String> toMap() {
        return new HashMap<>(urlParams);
    }
}
