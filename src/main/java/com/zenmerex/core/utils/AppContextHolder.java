/*
 * Keeps one static Context for code that has none; the helpers that read it fail if init has not
 * run.
 */
package com.zenmerex.core.utils;

import android.content.Context;

/**
 * Holds the application context, set once at start by the application.
 */
public class AppContextHolder {
    private static Context context;

    public static void init(Context ctx) {
        // Stores the application context, so an activity passed in is not kept alive.
        context = ctx.getApplicationContext();
    }

    /**
     * Null until init has run.
     */
    public static Context getContext() {
        return context;
    }
}
