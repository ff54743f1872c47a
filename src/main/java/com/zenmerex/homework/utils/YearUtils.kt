/*
 * Builds the year filter list from the device calendar, afresh on every read.
 */
package com.zenmerex.homework.utils

import java.util.Calendar

object YearUtils {

    private const val YEAR_COUNT = 10

    /**
     * The year filter's values, newest first: this year and the nine before it, as the digits the
     * search sends ("2023").
     */
    val years: List<String>
        get() {
            val thisYear = Calendar.getInstance().get(Calendar.YEAR)
            // A current year Y gives Y, Y-1, and so on down to Y-9.
            return (0 until YEAR_COUNT).map { (thisYear - it).toString() }
        }
}
