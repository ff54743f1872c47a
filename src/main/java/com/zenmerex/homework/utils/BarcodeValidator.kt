/*
 * EAN-13 and ISBN-13 checksum tests on plain digit strings.
 */
package com.zenmerex.homework.utils

object BarcodeValidator {

    /**
     * True for a well-formed EAN-13: thirteen digits whose last is the check digit of the first
     * twelve (weights 1 and 3 alternating).
     */
    fun isValid(code: String?): Boolean {
        if (code == null || code.length != 13 || !code.all { it in '0'..'9' }) return false
        var sum = 0
        for (i in 0 until 12) {
            val digit = code[i] - '0'
            sum += if (i % 2 == 0) digit else digit * 3
        }
        // Example, 978030640615 followed by 7: the weighted sum is 93, and 10 - 3 gives the check
        // digit 7. The outer % 10 turns a sum ending in 0 into a check digit of 0.
        val check = (10 - sum % 10) % 10
        return check == code[12] - '0'
    }

    /**
     * True for an ISBN-13: a valid EAN-13 in the book range, starting 978 or 979.
     */
    fun isValidIsbn(isbn: String?): Boolean {
        if (!isValid(isbn)) return false
        // The !! cannot fail, because isValid already returned false for null.
        return isbn!!.startsWith("978") || isbn.startsWith("979")
    }
}
