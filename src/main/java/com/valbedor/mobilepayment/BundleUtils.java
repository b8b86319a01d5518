/*
 * Reads a string from a Bundle and treats a null Bundle the same as a missing key.
 */
package com.valbedor.mobilepayment;

import android.os.Bundle;

/**
 * Bundle读取工具
 */
public class BundleUtils {

    /**
     * @return bundle为null、没有该键或值不是字符串时返回null
     */
    public static String getString(Bundle bundle, String key) {
        return bundle == null ? null : bundle.getString(key);
    }
}
