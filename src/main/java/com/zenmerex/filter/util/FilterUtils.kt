package com.zenmerex.filter.util

import android.content.Context

object FilterUtils {

    /**
     * dp to px, rounded.
     */
    @JvmStatic
    fun dp(context: Context, dp: Int): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
