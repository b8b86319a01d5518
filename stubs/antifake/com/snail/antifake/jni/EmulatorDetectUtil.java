// Stand-in for AntiFake's (com.snail.antifake) emulator detector: answers from the android.os.Build
// values that the stock emulators report (generic fingerprint, SDK model, goldfish / ranchu
// hardware, sdk product).
package com.snail.antifake.jni;

import android.content.Context;
import android.os.Build;

public class EmulatorDetectUtil {

    public static boolean isEmulator(Context context) {
        return startsWith(Build.FINGERPRINT, "generic")
                || contains(Build.MODEL, "google_sdk")
                || contains(Build.MODEL, "Emulator")
                || contains(Build.MODEL, "Android SDK built for x86")
                || contains(Build.MANUFACTURER, "Genymotion")
                || contains(Build.HARDWARE, "goldfish")
                || contains(Build.HARDWARE, "ranchu")
                || (startsWith(Build.BRAND, "generic") && startsWith(Build.DEVICE, "generic"))
                || startsWith(Build.PRODUCT, "sdk");
    }

    private static boolean startsWith(String value, String prefix) {
        return value != null && value.startsWith(prefix);
    }

    private static boolean contains(String value, String part) {
        return value != null && value.contains(part);
    }
}
