/*
 * Tells whether an activity can still be used, for code that runs after the activity may have
 * gone.
 */
package com.zenmerex.core.http.util;

import android.app.Activity;

public class ActivityHelper {

    /**
     * True when the activity is null, finishing or destroyed.
     */
    public static boolean isUnavailable(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
