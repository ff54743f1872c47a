/*
 * Converts with the system's display metrics, so no Context is needed, but the app's own
 * configuration overrides are not seen.
 */
package com.zenmerex.core.utils;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Conversions from the system display metrics.
 */
public class DensityUtils {

    public static float dp2px(float dp) {
        // The result is not rounded: 16dp at density 2.0 gives 32.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * In pixels.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
