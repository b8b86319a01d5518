/*
 * Finds the most recent last-known location across the enabled providers. The static instance
 * holds whichever LocationUtils was constructed last, and getInstance returns null before any is
 * made.
 */
package com.belrador.dorvezo.my.base.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 系统定位：取各定位源中最新的最后已知位置
 */
public class LocationUtils {
    private static LocationUtils instance;

    public LocationUtils() {
        instance = this;
    }

    public static LocationUtils getInstance() {
        return instance;
    }

    /**
     * 没有权限或没有位置时返回null
     */
    public Location getLocations(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return null;
        Location best = null;
        // getProviders(true) lists only enabled providers; with none enabled, the result is null.
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                // Keeps the location with the greatest fix time; for example, 2000 ms replaces
                // 1500 ms.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                // A missing permission on any provider ends the whole call with null, dropping a
                // location found earlier.
                return null;
            }
        }
        return best;
    }
}
