/*
 * Wraps one private SharedPreferences file named "util_share". It offers typed accessors for a few
 * fixed keys, the city search history stored as JSON in two separate lists (home and the other
 * search), and free-form string keys that other classes share. Every write uses apply(), which
 * returns before the value reaches disk, while reads in the same process see the new value at
 * once.
 */
package com.belrador.dorvezo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.entity.CityEntity;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Small values kept in the "util_share" preferences: city search history, the local H5 zip version, plain data.
 */
public class UtilShare {

    private static final String SP_NAME = "util_share";
    private static final String KEY_UNREAD_MAGICALL = "unreadMagiCall";
    private static final String KEY_CITY_HISTORY_HOME = "cityHistoryHome";
    private static final String KEY_CITY_HISTORY_FOUND = "cityHistoryFound";
    private static final String KEY_APP_ZIP_VERSION = "localAppZipVersion";

    /**
     * Looked up through the application instance on each call; the platform caches the instance
     * per file name.
     */
    private static SharedPreferences sp() {
        return DorvezoApp.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void setUnreadMagiCall(boolean unread) {
        sp().edit().putBoolean(KEY_UNREAD_MAGICALL, unread).apply();
    }

    public static List<CityEntity> getCityHistory(boolean isHome) {
        String json = sp().getString(isHome ? KEY_CITY_HISTORY_HOME : KEY_CITY_HISTORY_FOUND, null);
        if (json == null) {
            // Returns null, not an empty list, when nothing has been saved yet.
            return null;
        }
        return new Gson().fromJson(json, new TypeToken<List<CityEntity>>() {
        }.getType());
    }

    public static void saveCityHistory(List<CityEntity> list, boolean isHome) {
        // A null list is stored as the JSON text "null", which Gson reads back as null.
        sp().edit().putString(isHome ? KEY_CITY_HISTORY_HOME : KEY_CITY_HISTORY_FOUND, new Gson().toJson(list)).apply();
    }

    public static int getLocalAppZipVersion() {
        return sp().getInt(KEY_APP_ZIP_VERSION, 0);
    }

    public static void saveLocalAppZipVersion(int version) {
        sp().edit().putInt(KEY_APP_ZIP_VERSION, version).apply();
    }

    public static String getDataString(String key) {
        return sp().getString(key, null);
    }

    public static void saveData(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static void saveDataByUser(Context context, String key, boolean value) {
        // The key gets "_" plus the user id appended (key "tip" and user 42 give "tip_42"), so
        // each account keeps its own flag in the same file. It opens the file through the passed
        // context instead of the application instance.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(key + "_" + MyUserManager.Companion.getUserID(), value).apply();
    }
}
