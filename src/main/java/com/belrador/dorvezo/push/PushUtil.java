package com.belrador.dorvezo.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.my.base.common.MyUserManager;

/**
 * Binds the signed-in user's id as the push alias. The push service is a stand-in with no alias
 * call, so the binding is kept in the "push" preferences (key "alias").
 */
public class PushUtil {

    public static final String SP_NAME = "push";
    public static final String KEY_ALIAS = "alias";

    private static SharedPreferences sp() {
        return DorvezoApp.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void addUserIDAlias() {
        if (!MyUserManager.Companion.isLogin()) {
            return;
        }
        sp().edit().putString(KEY_ALIAS, MyUserManager.Companion.getUserID()).apply();
    }

    public static void removeUserIDAlias() {
        sp().edit().remove(KEY_ALIAS).apply();
    }
}
