/*
 * Turns an optional year into display text ending in 年.
 */
package com.zenmerex.homework.utils

object YearFormatUtils {

    /**
     * The year as shown on a book: 2023 gives "2023年". No year (null or not above 0) gives "", so
     * callers can hide the label.
     */
    fun format(year: Int?): String {
        if (year == null || year <= 0) return ""
        return "${year}年"
    }
}
