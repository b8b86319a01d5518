/*
 * Returns a per-device identifier. It prefers the system ANDROID_ID; otherwise it uses a random
 * UUID kept in private preferences, so the value survives restarts. The first result is held in a
 * static field for later calls.
 */
package com.selnomex.basesdk.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.selnomex.basesdk.base.config.MyApp;

import java.util.UUID;

/**
 * 设备ID
 */
class MyDeviceIDUtil {
    private static String deviceId;

    /**
     * ANDROID_ID，取不到时生成一个UUID并保存
     *
     * @return
     */
    public static String getDeviceId() {
        if (deviceId != null) return deviceId;
        // MyApp.applicationContext must be set before the first call, since it is the only context
        // used here.
        Context context = MyApp.applicationContext;
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            SharedPreferences sp = context.getSharedPreferences("my_device_id", Context.MODE_PRIVATE);
            id = sp.getString("deviceId", "");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                sp.edit().putString("deviceId", id).apply();
            }
        }
        deviceId = id;
        return deviceId;
    }
}
