package com.obdario.yhhd.driver.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Flags and small values kept in the app's default SharedPreferences (first start, guides, last
 * mobile). A default may be passed after the key; with none, false or "" is returned.
 */
public class PreferenceHelper {
    private final SharedPreferences sp;

    public PreferenceHelper(Context context) {
        sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public boolean getBoolean(String key, Boolean... def) {
        return sp.getBoolean(key, def.length > 0 && def[0] != null && def[0]);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String... def) {
        return sp.getString(key, def.length > 0 ? def[0] : "");
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
