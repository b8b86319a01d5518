/*
 * Reads the app's version name and code from the package manager once and caches them in static
 * fields. Later calls return the cached values.
 */
package com.selnomex.basesdk.base.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.selnomex.basesdk.base.config.MyApp;

/**
 * 获取APP信息
 */
class MyAppInfoUtil {
    private static String versionName;
    private static int versionCode;

    /**
     * 获取当前版本号字符串
     *
     * @return
     */
    public static String getAppVersionName() {
        // A null cache means not yet read; if the lookup fails, the field stays null and the next
        // call tries again.
        if (versionName != null) return versionName;
        try {
            PackageManager pm = MyApp.applicationContext.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(MyApp.applicationContext.getPackageName(), 0);
            versionName = packageInfo.versionName;

        } catch (Exception e) {

        }
        return versionName;
    }

    /**
     * 获取版本号对应Code
     *
     * @return
     */
    public static int getAppVersionCode() {
        // Zero marks not yet read, so an app whose version code really is 0 queries the package
        // manager on every call.
        if (versionCode != 0) return versionCode;
        try {
            PackageManager pm = MyApp.applicationContext.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(MyApp.applicationContext.getPackageName(), 0);
            versionCode = packageInfo.versionCode;

        } catch (Exception e) {
        }

        return versionCode;
    }
}
