/*
 * Gives stateless access to one preferences file. Every call resolves the context through
 * AppContextHolder, so AppContextHolder.init must have run before the first read or write;
 * otherwise the call fails with a NullPointerException.
 */
package com.zenmerex.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences, the default preferences file of the package. The preferences are
 * looked up from AppContextHolder on every call.
 */
public class PreferenceHelper {
    private static final PreferenceHelper instance = new PreferenceHelper();

    private PreferenceHelper() {}

    public static PreferenceHelper getInstance() {
        return instance;
    }

    private SharedPreferences getPreferences() {
        Context context = AppContextHolder.getContext();
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * An absent key gives an empty string, never null.
     */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        // With a null defValue, an absent key gives null.
        return getPreferences().getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // it sees the new value.
        getPreferences().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }
}
