/*
 * Shows short or long toasts through the context from AppContextHolder, so AppContextHolder.init
 * must have run first. showToast and showSuccess behave the same.
 */
package com.zenmerex.core.utils;

import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.StringRes;

/**
 * Toasts shown on the application context. Call from the main thread.
 */
public class ToastUtils {

    public static void showToast(CharSequence msg) {
        Toast.makeText(AppContextHolder.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToastRes(@StringRes int resId) {
        // resId must name a string; Toast.makeText throws Resources.NotFoundException when it does
        // not.
        Toast.makeText(AppContextHolder.getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * A hint to the user, shown in the middle of the screen.
     */
    public static void showTip(CharSequence msg) {
        Toast toast = Toast.makeText(AppContextHolder.getContext(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * An error stays on screen for the long duration.
     */
    public static void showError(CharSequence msg) {
        Toast.makeText(AppContextHolder.getContext(), msg, Toast.LENGTH_LONG).show();
    }

    public static void showSuccess(CharSequence msg) {
        Toast.makeText(AppContextHolder.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
