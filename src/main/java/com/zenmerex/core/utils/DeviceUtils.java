/*
 * Reads the device name, the system screen density and the secure Android id.
 */
package com.zenmerex.core.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;

/**
 * Device facts sent with every request.
 */
public class DeviceUtils {

    /**
     * The manufacturer and the model, for example "Google Pixel 4".
     */
    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * The logical density, for example 2.0 for xhdpi.
     */
    public static float getScreenDensity() {
        // Comes from the system metrics, so it needs no Context.
        return Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * An empty string when the device has no id (as under Robolectric), since request params
     * must not be null.
     */
    public static String getAndroidId(Context context) {
        // Secure.getString returns null when the setting is absent, and the next line maps that
        // null to "".
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
