/*
 * Small view helpers for the filter widgets: dp conversion and the label shown above a grid.
 */
package com.zenmerex.filter.util

import android.content.Context
import android.widget.TextView

object FilterUtils {

    /**
     * dp to px, rounded.
     */
    @JvmStatic
    fun dp(context: Context, dp: Int): Int {
        // Adding 0.5 rounds to the nearest pixel: 5dp at density 2.75 is 13.75, which gives 14.
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * The grey title shown above a group of a filter grid.
     */
    fun gridLabel(context: Context, label: String): TextView {
        return TextView(context).apply {
            text = label
            textSize = 13f
            setTextColor(0xFF999999.toInt())
            setPadding(dp(context, 15), dp(context, 5), 0, 0)
        }
    }
}
